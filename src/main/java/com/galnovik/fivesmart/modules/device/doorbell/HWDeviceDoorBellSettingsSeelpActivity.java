/*
 * Lets the user pick one of two mutually exclusive switches that turn a doorbell's no-sleep mode
 * on or off. onCreate reads the device item and the starting no-sleep flag from the intent,
 * closing the screen if either the intent or the device is absent, and then initView wires both
 * switches. A change to either switch flips the other to the opposite state and calls setNoSleep.
 * setNoSleep sends the matching command through HWAPIManeger and shows a success or failure toast
 * on the UI thread.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWSwitchSettingItemView;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;

public class HWDeviceDoorBellSettingsSeelpActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    private static final String TAG = "HWDeviceDoorBellSettingsSeelpActivity";

    private HWSwitchSettingItemView record_all;
    private HWSwitchSettingItemView record_move;

    private HWBaseDeviceItem mDeviceItem;

    /**
     * Starting state read from the intent under No_Seelp: 1 pre-selects record_all, and any other
     * value, including the default 0, pre-selects record_move.
     */
    private int no_seelp = 0;
    public static final String No_Seelp = "no_seelp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_seelp_activity);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The device arrives as a Serializable extra under "intent_key_device"; setNoSleep needs
        // its device id, so without it the screen closes.
        mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
        if (mDeviceItem == null) {
            finish();
            return;
        }
        no_seelp = intent.getIntExtra(No_Seelp, 0);
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        record_all = findViewById(R.id.device_not_sleep_1);
        record_move = findViewById(R.id.device_not_sleep_0);

        record_all.setSwitchEnable(true);
        record_all.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The command follows this switch's state: no-sleep is on when it is
                // checked.
                record_move.setChecked(!isChecked, false);
                setNoSleep(isChecked);
                Log.e("TGA", "andy_test_record_all_isChecked = " + isChecked);
            }
        });

        record_move.setSwitchEnable(true);
        record_move.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Keeps the pair exclusive: checking this switch unchecks record_all, and
                // unchecking it checks record_all.
                record_all.setChecked(!isChecked, false);
                Log.e("TGA", "andy_test_record_move_isChecked = " + isChecked);
                // This switch sends the opposite: no-sleep is off when it is checked.
                setNoSleep(!isChecked);
            }
        });

        // Only one switch is set here, for example no_seelp 1 checks record_all, and the other
        // stays in its layout default.
        if (no_seelp == 1) {
            record_all.setChecked(true, false);
        } else {
            record_move.setChecked(true, false);
        }
    }

    /**
     * Turns the flag into a byte, 1 for true and 0 for false, and sends it for the device id. The
     * toasts go through runOnUiThread because the callback is not assumed to arrive on the main
     * thread.
     */
    void setNoSleep(final boolean isChecked) {
        if (mDeviceItem == null)
            return;
        int devid = mDeviceItem.getnDevID();
        HWAPIManeger.HwsdkDevSetNoSleep(devid,isChecked?(byte) 1: (byte) 0, new HWCallBack() {
            @Override
            public void callback(final Object result, Object extend) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is unboxed as an int, so the callback must pass an Integer; 0
                        // is taken as success and any other code as failure.
                        if ((int)result == 0) {
                            Toast.makeText(HWDeviceDoorBellSettingsSeelpActivity.this,
                                    R.string.hw_modification_succeed_hint,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HWDeviceDoorBellSettingsSeelpActivity.this,
                                    R.string.hw_modification_failed_hint,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * This screen supplies no activity adapter to its base class.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
