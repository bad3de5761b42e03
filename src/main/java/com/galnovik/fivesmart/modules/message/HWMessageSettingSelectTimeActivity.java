/*
 * Lets the user choose when message pushes arrive: all day, a day window or a night window, and
 * opens another screen to edit those windows. The day and night window arrays are loaded from the
 * cache keys "days" and "nights" and handed, with the views, to the adapter, which draws them and
 * sends the choice to the message manager. The add-time screen sends its edits back through the
 * same cache keys, so every hand-off writes the cache before leaving and reads it after returning.
 * On exit both arrays are written back and the current slot is returned to the caller.
 */
package com.galnovik.fivesmart.modules.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.utils.HWCacheUtil;

public class HWMessageSettingSelectTimeActivity extends HWBaseActivity implements View.OnClickListener {
    // ==========基本=================
    private HWMessageSettingSelectTimeActivityAdapter adapter;
    // ==========外观（空间）=========
    private ImageView timeDay;
    private ImageView timeNight;
    private ImageView allDay;
    private RelativeLayout dayChage;
    private RelativeLayout nightChage;
    private TextView day1;
    private TextView night1;
    private TextView day2;
    private TextView night2;
    private TextView day3;
    private TextView night3;
    private ImageView titleLeftImage;
    // ==========数据（值）===========
    private int timeSlot;
    private HWMessagePushTimeBean[] dayTimes;//白天时间段
    private HWMessagePushTimeBean[] nightTimes;//晚上时间段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_setting_select_time_activity);
        // mAdapter comes from the base class and is cast here, so it must be the object built by
        // getActivityAdapter below.
        adapter = (HWMessageSettingSelectTimeActivityAdapter) mAdapter;
        // Both arrays need at least one element before init runs, because the adapter's setView
        // reads index 0 of each.
        dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "days");
        nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "nights");
        timeSlot = getIntent().getIntExtra("timeSlot", 5);
        init();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMessageSettingSelectTimeActivityAdapter();
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        // Saving both arrays before finishing keeps the cache in step with what this screen
        // showed, so the next reader of "days" or "nights" sees the same windows.
        HWCacheUtil.saveObject(this, "days", dayTimes);
        HWCacheUtil.saveObject(this, "nights", nightTimes);
        // 设置结果，并进行传送
        mIntent.putExtra("timeSlot", timeSlot);
        // -1 is Activity.RESULT_OK, and the caller reads the chosen slot from the "timeSlot"
        // extra.
        this.setResult(-1, mIntent);
        HWMessageSettingSelectTimeActivity.this.finish();
    }

    private void init() {
        TextView title = findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.hw_message_receive_time));
        titleLeftImage = findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        this.dayChage = findViewById(R.id.text_day_chage_btn);
        this.dayChage.setOnClickListener(this);
        this.nightChage = findViewById(R.id.text_night_chage_btn);
        this.nightChage.setOnClickListener(this);

        this.allDay = findViewById(R.id.hw_message_select_time_all_day_img);
        this.allDay.setOnClickListener(this);
        this.timeDay = findViewById(R.id.hw_message_select_time_day_img);
        this.timeDay.setOnClickListener(this);
        this.timeNight = findViewById(R.id.hw_message_select_time_night_img);
        this.timeNight.setOnClickListener(this);

        // The day and night icons start unselected, and setData then marks the one that matches
        // timeSlot.
        timeDay.setImageDrawable(getResources().getDrawable(R.mipmap.hw_message_select_time_img_2_un));
        timeNight.setImageDrawable(getResources().getDrawable(R.mipmap.hw_message_select_time_img_3_un));

        day1 = findViewById(R.id.text_day_t1);
        night1 = findViewById(R.id.text_night_t1);
        day2 = findViewById(R.id.text_day_t2);
        night2 = findViewById(R.id.text_night_t2);
        day3 = findViewById(R.id.text_day_t3);
        night3 = findViewById(R.id.text_night_t3);

        //在Adapter的setView()中匹配控件数据
        adapter.setData(this, allDay, timeDay, timeNight, timeSlot, dayTimes, nightTimes, day1, day2, day3, night1, night2, night3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code both change buttons below use, and 120 is the result code
        // expected from the add-time screen, which also returns the edited slot. Any other pair, a
        // cancel included, leaves the screen untouched.
        if (110 == requestCode && 120 == resultCode) {
            timeSlot = data.getIntExtra("timeSlot", 5);

            // Only the edited array is reread from the cache, because the add-time screen was
            // given just that one, and the other array keeps its in-memory value. A returned slot
            // of 0 or 5 changes timeSlot but redraws nothing.
            if (timeSlot == 1) {
                //修改时间段，该值并没有经过set、get方法，不知道这样写的妥当吗？----
                dayTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "days");
                adapter.reSetView(timeSlot, dayTimes, nightTimes);
            } else if (timeSlot == 2) {
                //修改时间段，该值并没有经过set、get方法，不知道这样写的妥当吗？----
                nightTimes = (HWMessagePushTimeBean[]) HWCacheUtil.readObject(this, "nights");
                adapter.reSetView(timeSlot, dayTimes, nightTimes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three slot icons set timeSlot at once and ask the adapter to apply the choice. The
        // adapter keeps its own copy of the slot and updates it only when the manager reports
        // success. The all-day case sends null beans, since no window applies.
        switch (v.getId()) {
            case R.id.hw_message_select_time_all_day_img: {
                timeSlot = 0;
                adapter.gotoSelectTimeSlot(null, HWMessageManager.HWMessagePushTimeType.PNTQ_ALL);
            }
            break;
            case R.id.hw_message_select_time_day_img: {
                timeSlot = 1;
                adapter.gotoSelectTimeSlot(dayTimes, HWMessageManager.HWMessagePushTimeType.PNTQ_DAY);
            }
            break;
            case R.id.hw_message_select_time_night_img: {
                timeSlot = 2;
                adapter.gotoSelectTimeSlot(nightTimes, HWMessageManager.HWMessagePushTimeType.PNTQ_NIGHT);
            }
            break;
            case R.id.title_left_image: {
                HWMessageSettingSelectTimeActivity.this.onBackPressed();
            }
            break;
            case R.id.text_day_chage_btn: {
                // The intent carries only the slot number, so the array itself has to travel
                // through the "days" cache key, which is why it is saved before launching.
                Intent intent = new Intent(this, HWMessageSettingAddTimeActivity.class);
                HWCacheUtil.saveObject(this, "days", dayTimes);
                intent.putExtra("timeSlot", 1);
                startActivityForResult(intent, 110);
            }
            break;
            case R.id.text_night_chage_btn: {
                // Same hand-off as the day button, using the "nights" key and slot 2. Both buttons
                // share request code 110 and are told apart on return by the slot extra.
                Intent intent = new Intent(this, HWMessageSettingAddTimeActivity.class);
                HWCacheUtil.saveObject(this, "nights", nightTimes);
                intent.putExtra("timeSlot", 2);
                startActivityForResult(intent, 110);
            }
            break;
            default:
                break;
        }
    }

}
