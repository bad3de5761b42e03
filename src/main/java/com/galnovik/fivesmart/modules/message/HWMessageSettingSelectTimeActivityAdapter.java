/*
 * Draws the push-time screen and carries out slot changes for its activity. setData stores the
 * views, the slot and the day and night window arrays. setView then formats each window as
 * HH:MM-HH:MM into up to three rows per period, marks the selected slot icon and builds a fresh
 * Handler. gotoSelectTimeSlot shows the progress dialog and asks the message manager to apply a
 * slot, and its callback posts a message whose what code routes back to the handler, which swaps
 * the icons or shows the error and dismisses the dialog. setData must run before
 * gotoSelectTimeSlot, because setView creates both the dialog and the handler.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.utils.HWCacheUtil;

public class HWMessageSettingSelectTimeActivityAdapter extends HWBaseActivityAdapter {

    ImageView timeDay;
    ImageView timeNight;
    ImageView allDay;
    TextView day1;
    TextView night1;
    TextView day2;
    TextView night2;
    TextView day3;
    TextView night3;
    Activity activity;
    Handler myHandler;//收集消息
    /**
     * Same codes as the activity: 0 all day, 1 day, 2 night. The callback in gotoSelectTimeSlot
     * changes it only after the manager reports success.
     */
    int timeSlot;
    HWCustomProgress hwCustomProgress;//自定义Dialog
    HWMessagePushTimeBean[] dayTimes;
    HWMessagePushTimeBean[] nightTimes;

    public HWMessageSettingSelectTimeActivityAdapter() {
    }

    /**
     * The parameter order differs from the field list: allDay comes before timeDay, and the day
     * rows come before the night rows, matching the order in which the activity passes them.
     */
    public void setData(Activity activity, ImageView allDay, ImageView timeDay, ImageView timeNight, int timeSlot, HWMessagePushTimeBean[] dayTimes, HWMessagePushTimeBean[] nightTimes, TextView day1, TextView day2, TextView day3, TextView night1, TextView night2, TextView night3) {
        this.activity = activity;
        this.allDay = allDay;
        this.timeDay = timeDay;
        this.timeNight = timeNight;
        this.timeSlot = timeSlot;
        this.dayTimes = dayTimes;
        this.nightTimes = nightTimes;

        this.day1 = day1;
        this.day2 = day2;
        this.day3 = day3;
        this.night1 = night1;
        this.night2 = night2;
        this.night3 = night3;

        setView();
    }

    /**
     * Used after the add-time screen returns, so the text rows and icons show the reread cache
     * without the views being bound again.
     */
    public void reSetView(int timeSlot, HWMessagePushTimeBean[] dayTimes, HWMessagePushTimeBean[] nightTimes) {
        this.timeSlot = timeSlot;
        this.dayTimes = dayTimes;
        this.nightTimes = nightTimes;
        setView();
    }

    /**
     * 后去时间段数据转换为00:00-10:00的方式
     */
    public String transmutTime(HWMessagePushTimeBean timeBean) {
        // Each part is zero-padded only when it is below 10, so a window from 7:5 to 22:30 becomes
        // "07:05-22:30" while 10:00 stays "10:00".
        String dayFromHour = timeBean.getFromHour() + "";
        String dayFromMinute = timeBean.getFromMinute() + "";
        String dayToHour = timeBean.getToHour() + "";
        String dayToMinute = timeBean.getToMinute() + "";
        String day = (timeBean.getFromHour() < 10 ? "0" + timeBean.getFromHour() : dayFromHour) + ":" + (timeBean.getFromMinute() < 10 ? "0" + timeBean.getFromMinute() : dayFromMinute) +
                "-" + (timeBean.getToHour() < 10 ? "0" + timeBean.getToHour() : dayToHour) + ":" + (timeBean.getToMinute() < 10 ? "0" + timeBean.getToMinute() : dayToMinute);
        return day;
    }

    /**
     * set界面布局及数据展示
     */
    public void setView() {
        //展示加载dialog
        hwCustomProgress = HWCustomProgress.show(activity, activity.getResources().getString(R.string.hw_loading), true, null);

        // Index 0 is read without a length check, so each array needs at least one window. Rows
        // two and three show only when the array has that many entries and are hidden otherwise,
        // and a fourth or later entry is never displayed.
        String day = transmutTime(dayTimes[0]);

        day1.setText(day);
        if (dayTimes.length >= 2) {
            day2.setVisibility(View.VISIBLE);
            String day12 = transmutTime(dayTimes[1]);
            day2.setText(day12);
            if (dayTimes.length >= 3) {
                day3.setVisibility(View.VISIBLE);
                String day13 = transmutTime(dayTimes[2]);
                day3.setText(day13);
            } else {
                day3.setVisibility(View.GONE);
            }
        } else {
            day2.setVisibility(View.GONE);
            day3.setVisibility(View.GONE);
        }

        String night = transmutTime(nightTimes[0]);

        night1.setText(night);
        // Same rule as the day rows: a two-entry array shows night1 and night2 and hides night3.
        if (nightTimes.length >= 2) {
            night2.setVisibility(View.VISIBLE);
            String night12 = transmutTime(nightTimes[1]);
            night2.setText(night12);
            if (nightTimes.length >= 3) {
                night3.setVisibility(View.VISIBLE);
                String night13 = transmutTime(nightTimes[2]);
                night3.setText(night13);
            } else {
                night3.setVisibility(View.GONE);
            }
        } else {
            night2.setVisibility(View.GONE);
            night3.setVisibility(View.GONE);
        }

        // A slot outside 0 to 2, such as the activity's default 5, leaves all three icons as they
        // were.
        if (timeSlot == 0) {
            goto_select_all_day();
        } else if (timeSlot == 1) {
            goto_select_day();
        } else if (timeSlot == 2) {
            goto_select_night();
        }

        //用Handler统一处理设置推送时间段的回调结果，并关闭dialog
        myHandler = new Handler() {

            // The handler is built with no Looper argument, so it is tied to the thread that runs
            // setView. The manager's callbacks post to it, and the icon and toast work then runs
            // on that thread.
            @Override
            public void handleMessage(Message msg) {
                // What codes 0 to 2 match the slot codes and come from a successful
                // gotoSelectTimeSlot, while 5 carries the manager's error text in obj. Each of
                // these cases dismisses the dialog that setView created and gotoSelectTimeSlot
                // showed again, and any other code leaves it open.
                switch (msg.what) {
                    case 0:
                        goto_select_all_day();
                        hwCustomProgress.dismiss();
                        break;
                    case 1:
                        goto_select_day();
                        hwCustomProgress.dismiss();
                        break;
                    case 2:
                        goto_select_night();
                        hwCustomProgress.dismiss();
                        break;
                    case 5:
                        Toast.makeText(activity, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        hwCustomProgress.dismiss();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 选择时间段，设置推送时间后通过myHandler更新界面
     */
    public void gotoSelectTimeSlot(final HWMessagePushTimeBean[] pushTimeBeans, final HWMessageManager.HWMessagePushTimeType pushTimeType) {
        // Reuses the dialog created in setView. The result arrives only through myHandler, so this
        // method returns before the icons or the slot change.
        hwCustomProgress.show();
        HWMessageManager.getInstance().setMessagePushTime(pushTimeBeans, pushTimeType, new HWMessageCallBack() {
            @Override
            public void finish(Object obj) {
                Message messager = Message.obtain();
                // The message is sent before timeSlot and the cache are updated, and both updates
                // run on the callback's thread. For all day, pushTimeBeans is null and nothing is
                // cached.
                switch (pushTimeType) {
                    case PNTQ_ALL:
                        messager.what = 0;
                        myHandler.sendMessage(messager);
                        timeSlot = 0;
                        break;
                    case PNTQ_DAY:
                        messager.what = 1;
                        myHandler.sendMessage(messager);
                        timeSlot = 1;
                        // Storing the accepted beans under "days" keeps the key that the activity
                        // and the add-time screen read in step with the window just applied.
                        HWCacheUtil.saveObject(activity, "days", pushTimeBeans);
                        break;
                    case PNTQ_NIGHT:
                        messager.what = 2;
                        myHandler.sendMessage(messager);
                        timeSlot = 2;
                        HWCacheUtil.saveObject(activity, "nights", pushTimeBeans);
                        break;
                }
            }

            @Override
            public void error(String e) {
                // The error text goes into obj because the handler's case 5 calls toString on it.
                // The slot and the cache stay unchanged.
                Message messager = Message.obtain();
                messager.what = 5;
                messager.obj = e;
                myHandler.sendMessage(messager);
            }
        });
    }

    /**
     * 选择显示全天
     */
    public void goto_select_all_day() {
        // Each of these three methods gives one icon its selected image and the other two their
        // "_un" images, so exactly one slot looks selected.
        timeDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_2_un));
        timeNight.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_3_un));
        allDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_1));
    }
    /**
     * 选择显示白天
     */
    public void goto_select_day() {
        allDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_1_un));
        timeNight.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_3_un));
        timeDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_2));
    }
    /**
     * 选择显示晚上
     */
    public void goto_select_night() {
        // Called from setView for slot 2 and from the handler for what code 2.
        timeDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_2_un));
        allDay.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_1_un));
        timeNight.setImageDrawable(activity.getResources().getDrawable(R.mipmap.hw_message_select_time_img_3));
    }

}
