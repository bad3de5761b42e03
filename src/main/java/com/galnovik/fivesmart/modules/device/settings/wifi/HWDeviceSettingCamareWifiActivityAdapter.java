/*
 * Turns Wi-Fi on if needed, reads the system's latest scan results, and feeds them to the list
 * adapter as HWWifiInfo entries. init must run first, because it creates the WifiManager and the
 * list adapter that resetWifiData uses.
 */
package com.galnovik.fivesmart.modules.device.settings.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.modules.device.settings.wifi.adapter.HWDeviceSettingWifiListAdapter;
import com.galnovik.fivesmart.utils.HWAppUtils;

import java.util.ArrayList;
import java.util.List;

public class HWDeviceSettingCamareWifiActivityAdapter extends HWBaseActivityAdapter {

    TextView wifiNameTxt;
    ListView wifiListView;
    HWDeviceSettingWifiListAdapter mListAdapter;


    private WifiManager wifiManager;

    public void init(ListView wifiListView, TextView wifiNameTxt){
        this.wifiListView = wifiListView;
        this.wifiNameTxt = wifiNameTxt;

        mListAdapter = new HWDeviceSettingWifiListAdapter();
        wifiListView.setAdapter(mListAdapter);

        wifiManager = (WifiManager) HWAppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        openWifi();
        resetWifiData();
    }

    public void resetWifiData() {
        // getScanResults returns the results of the last completed scan and does not start a new
        // one, so the list shows what was already found.
        List<ScanResult> wifiDataBeans = wifiManager.getScanResults();
        ArrayList<HWWifiInfo> datas = new ArrayList<>();
        for(ScanResult bean : wifiDataBeans){
            HWWifiInfo b = new HWWifiInfo();
            b.apEssid = bean.SSID;
            // Level is in dBm, and the byte cast keeps values in -128..127 unchanged, so -62 stays
            // -62; the list adapter sorts on this value.
            b.quality = (byte) bean.level;
            datas.add(b);
        }
        mListAdapter.setData(datas);

    }

    /**
     * Turn on WIFI
     */
    private void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }



}
