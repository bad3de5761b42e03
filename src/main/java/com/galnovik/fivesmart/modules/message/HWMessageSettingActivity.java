/*
 * Shows the message settings screen: a push on/off switch, a row for the receive time slot and a
 * row with how many days messages are kept. Work on the switch and time slot is handed to
 * HWMessageSettingActivityAdapter, which init wires to the views before any click can arrive. Two
 * child screens report back through onActivityResult: request 111 from the time-slot picker
 * started by the adapter, and 112 from HWMessageSaveDayActivity, after which the retention label
 * is read again from HWCacheUtil.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;

/**
 * 消息设置
 */
public class HWMessageSettingActivity extends HWBaseActivity implements View.OnClickListener{

    private HWMessageSettingActivityAdapter hwMessageSettingActivityAdapter;

    private ImageView titleLeftImage;
    private RelativeLayout saveRel;
    private TextView recevieText;
    private SwitchButton imageSwitch;
    private RelativeLayout recevieRel;
    private TextView saveDay;
    private HWMessagePushTimeBean[] dayTimes;
    private HWMessagePushTimeBean[] nightTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_setting_activity);
        // The cast assumes the base class's mAdapter holds an HWMessageSettingActivityAdapter; any
        // other type throws ClassCastException before init runs.
        hwMessageSettingActivityAdapter = (HWMessageSettingActivityAdapter) mAdapter;
        init();
    }

    private void init() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(this.getResources().getString(R.string.hw_message_setting));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        saveRel = (RelativeLayout) findViewById(R.id.hw_message_setting_save_day_rel);
        saveRel.setOnClickListener(this);
        imageSwitch = (SwitchButton) findViewById(R.id.hw_message_setting_alarm_switch);
        recevieRel = (RelativeLayout) findViewById(R.id.hw_message_setting_receive_rel);
        recevieRel.setOnClickListener(this);
        recevieText = (TextView) findViewById(R.id.hw_message_setting_receive_time_text);
        // Has to follow the lookups of the views it receives, because the adapter stores them,
        // starts the server fetch and attaches the switch listener right away.
        hwMessageSettingActivityAdapter.setRecevieText(HWMessageSettingActivity.this,recevieText,recevieRel,imageSwitch);
        saveDay = (TextView) findViewById(R.id.hw_message_setting_save_day_text);

        Context context = HWAppUtils.getContext();
        HWMessageManager.getInstance();
        // The label is the stored count, read with 30 as the fallback, followed by the day suffix,
        // e.g. 15 gives "15" and that suffix.
        saveDay.setText(HWCacheUtil.getInt(context,"MESSAGE_CACHE_TIME_SP_KEY",30)+getResources().getString(R.string.hw_message_day));

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMessageSettingActivityAdapter();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HWLogUtils.e("requestCode="+requestCode+"resultCode="+resultCode);
        if(111 == requestCode){
            if(Activity.RESULT_OK == resultCode){
                HWLogUtils.e("000000000");
                // The slot comes from the result extra, and the day and night arrays are read from
                // the "days" and "nights" keys that goToSelectActivity saved before starting the
                // picker. A missing extra yields 5, which reSetData's final branch shows with the
                // night label.
                int timeSlot = data.getIntExtra("timeSlot", 5);

                dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(HWMessageSettingActivity.this,"days");
                nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(HWMessageSettingActivity.this,"nights");
                hwMessageSettingActivityAdapter.reSetData(timeSlot,dayTimes,nightTimes);
            }
        }else if(112 == requestCode){

            // Runs whatever resultCode is, re-reading the same stored value init shows.
            Context context = HWAppUtils.getContext();
            HWMessageManager.getInstance();
            saveDay.setText(HWCacheUtil.getInt(context,"MESSAGE_CACHE_TIME_SP_KEY",30)+getResources().getString(R.string.hw_message_day));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_message_setting_save_day_rel:
                // Request code 112 ties this launch to the retention-label refresh in
                // onActivityResult.
                startActivityForResult(new Intent(HWMessageSettingActivity.this,HWMessageSaveDayActivity.class),112);
                break;
            case R.id.hw_message_setting_receive_rel:
                hwMessageSettingActivityAdapter.goToSelectActivity();
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

}
