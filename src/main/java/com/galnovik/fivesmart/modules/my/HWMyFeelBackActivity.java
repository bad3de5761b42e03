/*
 * Feedback screen that collects a message and a phone number and leaves the rest to
 * HWMyFeelBackActivityAdapter. init hands the two fields and the submit button to that adapter,
 * and a tap on the button calls its gotoFeelBack. Results with request codes 11 and 12 are passed
 * on to SuspendedViewManager.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.widget.SuspendedView.SuspendedViewManager;

/**
 * 反馈
 */
public class HWMyFeelBackActivity extends HWBaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private EditText contentEdt, phoneEdt;
    private Button sureBtn;
    private HWMyFeelBackActivityAdapter hwMyFeelBackActivityAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_feelback_activity);
        // The inherited mAdapter is cast to this screen's adapter type; init uses it, so this line
        // must run before init.
        hwMyFeelBackActivityAdapter = (HWMyFeelBackActivityAdapter) mAdapter;
        init();
    }

    private void init() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_feel_back));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        contentEdt = (EditText) findViewById(R.id.my_feelback_edt);
        phoneEdt = (EditText) findViewById(R.id.my_input_you_phone_edt);
        sureBtn = (Button) findViewById(R.id.hw_my_feelback_finish_btn);
        sureBtn.setOnClickListener(this);
        // Starts unclickable; this file does not enable it again, and the adapter receives the
        // button in init.
        sureBtn.setClickable(false);
        hwMyFeelBackActivityAdapter.init(HWMyFeelBackActivity.this, contentEdt, phoneEdt, sureBtn);

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Each call builds a new adapter instance.
        return new HWMyFeelBackActivityAdapter();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.hw_my_feelback_finish_btn:
                hwMyFeelBackActivityAdapter.gotoFeelBack();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 11 and 12 both go to SuspendedViewManager with this activity; any other request
        // code is ignored.
        switch (requestCode) {
            case 11:
                //处理开启悬浮窗逻辑
                SuspendedViewManager.getInstance().onActivityResult(HWMyFeelBackActivity.this,requestCode, resultCode, data);
                break;
            case 12:
                SuspendedViewManager.getInstance().onActivityResult(HWMyFeelBackActivity.this,requestCode, resultCode, data);
                break;
        }
    }
}
