/*
 * Lets the user pick how many days messages are kept: 7, 15 or 30. The stored value is read
 * through HWCacheUtil under MESSAGE_CACHE_TIME_SP_KEY, with 30 as the default. It is passed with
 * the three image buttons to the adapter and decides which image is shown as selected. Clicks on
 * the day buttons go to the adapter's select methods, and the back image closes the screen.
 */
package com.galnovik.fivesmart.modules.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;

/**
 * 消息保存天数
 */
public class HWMessageSaveDayActivity extends HWBaseActivity implements View.OnClickListener{


    private HWMessageSaveDayActivityAdapter hwMessageSaveDayActivityAdapter;

    private ImageView titleLeftImage;
    private ImageView sevevDay;
    private ImageView fifteenDay;
    private ImageView thirtyDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_message_save_day_activity);

        // The cast expects mAdapter to be the HWMessageSaveDayActivityAdapter that
        // getActivityAdapter returns, and it must happen before init, which uses the field.
        hwMessageSaveDayActivityAdapter = (HWMessageSaveDayActivityAdapter) mAdapter;

        init();

    }


    private void init() {

        TextView title = findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.hw_message_save_time));
        titleLeftImage = findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        sevevDay = findViewById(R.id.hw_message_save_day_seven_btn);
        sevevDay.setOnClickListener(this);
        fifteenDay = findViewById(R.id.hw_message_save_day_fifteen_btn);
        fifteenDay.setOnClickListener(this);
        thirtyDay = findViewById(R.id.hw_message_save_day_thirty_btn);
        thirtyDay.setOnClickListener(this);

        // Passes the stored retention days, or 30 when nothing has been saved yet.
        hwMessageSaveDayActivityAdapter.initDate(HWMessageSaveDayActivity.this,sevevDay,fifteenDay,thirtyDay,HWCacheUtil.getInt(HWAppUtils.getContext(), HWMessageManager.getInstance().MESSAGE_CACHE_TIME_SP_KEY,30));

        // Any stored value other than 7 or 15 takes the last branch: a stored 10 or the default 30
        // both highlight the thirty-day image.
        if (HWCacheUtil.getInt(HWAppUtils.getContext(), HWMessageManager.getInstance().MESSAGE_CACHE_TIME_SP_KEY,30) == 7) {
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
        } else if (HWCacheUtil.getInt(HWAppUtils.getContext(), HWMessageManager.getInstance().MESSAGE_CACHE_TIME_SP_KEY,30) == 15) {
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
        } else {
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty);
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {

        return new HWMessageSaveDayActivityAdapter();
    }

    @Override
    public void onClick(View view) {

        // Any other view id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.title_left_image :
                finish();
                break;
            case R.id.hw_message_save_day_seven_btn :
                hwMessageSaveDayActivityAdapter.gotoSelectSevevDay();
                break;
            case R.id.hw_message_save_day_fifteen_btn :
                hwMessageSaveDayActivityAdapter.gotoSelectFifteenDay();
                break;

            case R.id.hw_message_save_day_thirty_btn :
                hwMessageSaveDayActivityAdapter.gotoSelectThirtyDay();
                break;


        }

    }
}
