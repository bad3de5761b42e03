/*
 * Backs a ListView of Wi-Fi networks. setData copies the given entries, orders them strongest
 * first and refreshes the list, and getView shows each name with an icon. One reserved name turns
 * its row into a manual-entry label with the icon hidden.
 */
package com.galnovik.fivesmart.modules.device.settings.wifi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HWDeviceSettingWifiListAdapter extends BaseAdapter {

    private ArrayList<HWWifiInfo> mWifiDataBeans = new ArrayList<>();

    /**
     * 更新数据，数据按强度排序
     */
    public void setData(ArrayList<HWWifiInfo> dataBeans){
        // Copying into a new list leaves the caller's list in its original order.
        ArrayList<HWWifiInfo> validList = new ArrayList<>();
        for(int i=0; i<dataBeans.size(); i++){
            validList.add(dataBeans.get(i));
        }

        try{
            Collections.sort(validList, new Comparator<HWWifiInfo>() {
                @Override
                public int compare(HWWifiInfo data1, HWWifiInfo data2) {
                    // The arguments are reversed to sort in descending order, so qualities -70,
                    // -40, -90 become -40, -70, -90.
                    return Byte.compare(data2.quality, data1.quality);
                }
            });
        }catch (Exception e){
            // A failed sort is only logged, and the list still replaces the current data.
            e.printStackTrace();
        }

        mWifiDataBeans = validList;
        HWLogUtils.e("DeviceWifiList " + ".mWifiDataBeans=" + mWifiDataBeans.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWifiDataBeans.size();
    }

    @Override
    public HWWifiInfo getItem(int position) {
        return mWifiDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when Android passes a convertView; only new rows are inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_setting_wifi_list_item, parent, false);
        }

        ImageView wifiImg = convertView.findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_img);
        TextView wifiNameTxt = convertView.findViewById(R.id.device_settings_wifi_item_txt);

        String wifiName = mWifiDataBeans.get(position).apEssid;

        if("wifi_address_input_manually".equals(wifiName)){
            // INVISIBLE keeps the icon's space, so the label lines up with the other rows.
            wifiImg.setVisibility(View.INVISIBLE);
            wifiNameTxt.setText("手动输入");
        }else{
            wifiImg.setVisibility(View.VISIBLE);
            wifiNameTxt.setText(wifiName);
        }
        return convertView;
    }
}
