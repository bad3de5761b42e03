/*
 * Shows the guide layout and, right after setting it, asks HWIntentUtil to start a guide activity
 * with the value 1 and the device-record guide layout; this screen supplies no activity adapter.
 */
package com.galnovik.fivesmart.modules.my;

import android.os.Bundle;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.utils.HWIntentUtil;

public class HWGuideActivity extends HWBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_guide_activity_layout);
        HWIntentUtil.startGuideActivity(this, 1,
                R.layout.hw_device_record_guide_layout);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
