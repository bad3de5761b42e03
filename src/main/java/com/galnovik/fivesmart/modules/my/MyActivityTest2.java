/*
 * Test screen that shows two loading animations: onCreate inflates a test layout, looks up a
 * four-ball loading view and a loading indicator view, and sets the indicator's style by name.
 */
package com.galnovik.fivesmart.modules.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.weight.HWLoadingIndicatorView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview.HWFourBallLoading;

/**
 * 测试用
 * */
public class MyActivityTest2 extends Activity implements View.OnClickListener {

    private Button button;
    private HWLoadingIndicatorView hwLoadingIndicatorView;
    private HWFourBallLoading fourBallLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_add_a_test);
        fourBallLoading = (HWFourBallLoading) findViewById(R.id.test1);
        hwLoadingIndicatorView = (HWLoadingIndicatorView) findViewById(R.id.indicator);
        // The style is chosen by passing its name as a string.
        hwLoadingIndicatorView.setIndicator("LineScalePulseOutRapidIndicator");

    }

    @Override
    public void onBackPressed() {
        // Back only does the default handling.
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
