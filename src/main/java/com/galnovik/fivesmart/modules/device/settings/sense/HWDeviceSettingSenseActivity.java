/*
 * Screen for the camera's motion-sense setting. A switch turns arming on or off, and a row opens a
 * sensitivity menu. In onCreate the adapter from getActivityAdapter is bound to the views and
 * registered for manager broadcasts; onDestroy unregisters it. Going back reports the switch state
 * to the caller as result code 140 when on and 141 when off.
 */
package com.galnovik.fivesmart.modules.device.settings.sense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;

public class HWDeviceSettingSenseActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener{

    private HWDeviceSettingSenseActivityAdapter mSenseActivityAdapter;
    SwitchButton switchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_sense_activity);
        RelativeLayout setSenseBtn = (RelativeLayout) findViewById(R.id.device_setting_sense_sensitivity_btn);
        setSenseBtn.setOnClickListener(this);
        TextView senseStatus = (TextView) findViewById(R.id.hw_device_setting_sense_state);
        ImageView backBtn = (ImageView) findViewById(R.id.device_camare_settings_titlebar_back_btn);
        backBtn.setOnClickListener(this);
        switchButton = (SwitchButton) findViewById(R.id.device_setting_sense_switch_btn);
        // The cast relies on the base class's mAdapter being the sense adapter that
        // getActivityAdapter below returns.
        mSenseActivityAdapter = (HWDeviceSettingSenseActivityAdapter) mAdapter;
        mSenseActivityAdapter.init(this,switchButton,setSenseBtn,senseStatus);
        // Registration comes after init because it uses the context that init stores.
        mSenseActivityAdapter.settingsRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive this activity.
        mSenseActivityAdapter.settingsUnregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (switchButton.isChecked()){
            setResult(140,intent);

        }else {
            setResult(141,intent);
        }

        // Goes through the base finish(), which plays the close transition.
        finish();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWDeviceSettingSenseActivityAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This layout's own back arrow routes through onBackPressed, so the result code is set
            // before finishing.
            case R.id.device_camare_settings_titlebar_back_btn:
                onBackPressed();
                break;
            case R.id.device_setting_sense_sensitivity_btn:
                mSenseActivityAdapter.showBottomMenu();
                break;
        }
    }
}
