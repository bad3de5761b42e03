/*
 * Base for device settings screens. On every start it wires the title bar's back button to
 * finish(), and finish() plays a fixed close animation. A subclass layout must hold a view with id
 * device_settings_titlebar, or the listener call in onStart throws.
 */
package com.galnovik.fivesmart.modules.device.settings.base;

import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;

public abstract class HWDeviceSettingsBaseActivity extends HWBaseActivity {

    @Override
    protected void onStart() {
        HWDeviceSettingsTitleBar mSettingsTitleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_titlebar);
        mSettingsTitleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
            @Override
            public void titleBarBackClick(View backBtn) {
                HWDeviceSettingsBaseActivity.this.finish();
            }
        });
        super.onStart();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override has to come right after super.finish() to replace the default
        // exit animation.
        overridePendingTransition(R.anim.immobility_skip_anim, R.anim.hw_setting_activitys_close_anim);
    }
}
