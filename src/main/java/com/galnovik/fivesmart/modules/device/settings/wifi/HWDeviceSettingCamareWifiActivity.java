/*
 * Shows the camera Wi-Fi settings screen and hands its list and current-name views to the adapter,
 * which fills the list with nearby networks.
 */
package com.galnovik.fivesmart.modules.device.settings.wifi;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;

public class HWDeviceSettingCamareWifiActivity extends HWDeviceSettingsBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_wifi_activity);
        // The views are looked up after setContentView, and the cast below requires mAdapter to be
        // the adapter type that getActivityAdapter returns.
        TextView wifiNameTxt = findViewById(R.id.device_setting_wifi_present_name);
        ListView wifiListView = findViewById(R.id.device_setting_wifi_list);
        ((HWDeviceSettingCamareWifiActivityAdapter)mAdapter).init(wifiListView, wifiNameTxt);

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWDeviceSettingCamareWifiActivityAdapter();
    }


}
