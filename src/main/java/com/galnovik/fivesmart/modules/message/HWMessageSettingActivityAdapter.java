/*
 * Drives the push part of the message settings screen: it loads the receive time slot from the
 * server, keeps the day and night schedules and the slot index, and turns push on and off through
 * PushSDK. setRecevieText must be the first call, since it stores the activity and views, creates
 * the Handler and starts the first fetch. Manager callbacks post a what code to myHandler instead
 * of setting the label themselves. goToSelectActivity hands the cached schedules and timeSlot to
 * the time picker, and reSetData replaces them when the picker returns.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PushCallback;
import com.PushSDK;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.HWMessageManager.HWMessagePushTimeType;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeItem;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWMessageSettingActivityAdapter extends HWBaseActivityAdapter {

    private Activity activity;
    private TextView textRecevie;
    private RelativeLayout recevieRel;
    private SwitchButton imageSwitch;
    /**
     * Slot index shared with the picker, 0 all day, 1 day, 2 night; only a successful fetch or
     * reSetData sets it, so an off result keeps the previous value.
     */
    private int timeSlot;
    /**
     * what codes: 0 to 2 show the all-day, day and night labels, 3 and 4 only close the progress
     * dialog, 5 toasts msg.obj, 6 fetches again.
     */
    private Handler myHandler;
    /**
     * Replaced on each getDataFromNet, so the handler and gotoSelectTimeSlot act on the latest
     * progress dialog.
     */
    private HWCustomProgress hwCustomProgress;
    /**
     * Schedules from the last fetch; a failed fetch sets both to null, and goToSelectActivity
     * saves them as they are.
     */
    private HWMessagePushTimeBean[] dayTimes;
    private HWMessagePushTimeBean[] nightTimes;



    void setRecevieText(Activity activityF, TextView textF, RelativeLayout recevieRelF, SwitchButton imageSwitchF) {
        activity = activityF;
        textRecevie = textF;
        recevieRel = recevieRelF;
        imageSwitch = imageSwitchF;
        // The no-argument Handler binds to the calling thread's Looper, so this method has to run
        // on the UI thread for handleMessage to update views there.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        hwCustomProgress.dismiss();
                        textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_all_time));
                        break;
                    case 1:
                        hwCustomProgress.dismiss();
                        textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_day_time));
                        break;
                    case 2:
                        hwCustomProgress.dismiss();
                        textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_night));
                        break;
                    case 3:
                        hwCustomProgress.dismiss();
                        break;
                    case 4:
                        hwCustomProgress.dismiss();
                        break;
                    case 5:
                        // Needs a non-null obj; within this class only the error path of
                        // gotoSelectTimeSlot sends 5, and it puts the manager's message there.
                        Toast.makeText(activity, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        getDataFromNet();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        getDataFromNet();
        // Initial state comes from the locally stored flag, not from the push service; the
        // listener is attached afterwards, so this call does not reach it.
        imageSwitch.setChecked(HWDevicesManager.getInstance().isLocalPushStatusEnable(),false);
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no network nothing is sent: a toast is shown and the switch is flipped back
                // to its previous position.
                if (HWNetUtil.isNetworkAvailable(HWMessageSettingActivityAdapter.this.activity)) {
                    if (isChecked) {
                        enablePush();
                    } else {
                        // Turning off needs confirmation in showDialog; turning on is sent right
                        // away.
                        showDialog();
                    }
                } else {
                    HWUIUtils.showToast(HWMessageSettingActivityAdapter.this.activity, "" + activity.getResources().getString(R.string.hw_invalid_net_hint));
                    imageSwitch.setChecked(!isChecked, false);
                }
            }
        });
    }

    /**
     * The result is handled inside runOnUiThread because it shows toasts and moves the switch.
     * Code 0 records the enabled flag locally; any other code sets the switch back to off.
     */
    private void enablePush() {
        PushSDK.getInstance().getPushHandler().enablePush(new PushCallback<Void>() {
            @Override
            public void onComplete(final PushCallbackResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 0) {
                            Toast.makeText(activity, activity.getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
                            HWDevicesManager.getInstance().setLocalPushStatusEnable();
                        } else {
                            imageSwitch.setChecked(false, false);
                            Toast.makeText(activity, activity.getString(R.string.hw_set_fail_hint), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors enablePush: code 0 stores the disabled flag, any other code sets the switch back to
     * on.
     */
    private void disablePush() {
        PushSDK.getInstance().getPushHandler().disablePush(new PushCallback<Void>() {
            @Override
            public void onComplete(final PushCallbackResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 0) {
                            Toast.makeText(activity, activity.getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
                            HWDevicesManager.getInstance().setLocalPushStatusDisable();
                        } else {
                            imageSwitch.setChecked(true, false);
                            Toast.makeText(activity, activity.getString(R.string.hw_set_fail_hint), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Each call shows a new progress dialog and asks HWMessageManager for the push time; the
     * handler message sent from the result closes it.
     */
    private void getDataFromNet() {
        hwCustomProgress = HWCustomProgress.show(activity, activity.getResources().getString(R.string.hw_loading), true, null);
        hwCustomProgress.show();
        HWMessageManager.getInstance().getMessagePushTime(new HWMessageCallBack() {
            @Override
            public void finish(Object obj) {
                HWMessagePushTimeItem item = (HWMessagePushTimeItem) obj;
                HWMessagePushTimeType type = item.getPntq();
                Message message = Message.obtain();
                // A PNTQ_DAY result, for example, sends 1, sets timeSlot to 1 and leads to the day
                // label. PNTQ_OFF sends 3, which closes the dialog but leaves the label and
                // timeSlot unchanged.
                switch (type) {
                    case PNTQ_ALL:
                        message.what = 0;
                        myHandler.sendMessage(message);
                        timeSlot = 0;
                        break;
                    case PNTQ_DAY:
                        message.what = 1;
                        myHandler.sendMessage(message);
                        timeSlot = 1;
                        break;
                    case PNTQ_NIGHT:
                        message.what = 2;
                        myHandler.sendMessage(message);
                        timeSlot = 2;
                        break;
                    case PNTQ_OFF:
                        message.what = 3;
                        myHandler.sendMessage(message);
                        break;
                }
                dayTimes = item.getDayPushTimeBeans();
                nightTimes = item.getNightPushTimeBeans();
            }

            @Override
            public void error(String msg) {
                Message message = Message.obtain();
                message.what = 3;
                myHandler.sendMessage(message);
                dayTimes = null;
                nightTimes = null;
            }
        });

    }

    /**
     * Saves the schedules under "days" and "nights" and sends timeSlot as an extra; request code
     * 111 brings the result back to the activity's onActivityResult, which calls reSetData.
     */
    void goToSelectActivity(){
        Intent intent = new Intent(activity, HWMessageSettingSelectTimeActivity.class);
        HWCacheUtil.saveObject(activity,"days",dayTimes);
        HWCacheUtil.saveObject(activity,"nights",nightTimes);
        intent.putExtra("timeSlot",timeSlot);
        activity.startActivityForResult(intent,111);
    }

    /**
     * Applies the picker's result without a server round trip: any slot other than 0 or 1 gets the
     * night label, e.g. 2 and also 5.
     */
    void reSetData(int timeSlotF,HWMessagePushTimeBean[] days,HWMessagePushTimeBean[] nights){
        timeSlot = timeSlotF;
        dayTimes = days ;
        nightTimes = nights;
        if(timeSlotF == 0){
            textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_all_time));
        } else if(timeSlotF == 1){
            textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_day_time));
        } else {
            textRecevie.setText(activity.getResources().getString(R.string.hw_message_receive_night));
        }
    }

    /**
     * 开启推送时间功能（夜间 or 白天 or 全天）
     *
     * @param dialog        未使用
     * @param pushTimeBeans HWMessagePushTimeBean[] 设定的推送时间段
     * @param pushTimeType  推送时间类型
     */
    private void gotoSelectTimeSlot(final DialogInterface dialog, HWMessagePushTimeBean[] pushTimeBeans, final HWMessagePushTimeType pushTimeType) {

        // Reuses the dialog made by the last getDataFromNet, which setRecevieText runs first.
        hwCustomProgress.show();
        HWMessageManager.getInstance().setMessagePushTime(pushTimeBeans, pushTimeType, new HWMessageCallBack() {
            @Override
            public void finish(Object obj) {
                hwCustomProgress.dismiss();
                HWLogUtils.e("messageCallBack.finish3" + ((HWMessagePushTimeItem) obj).getPntq());
                // Switches on the requested type, not the returned one: all, day and night send 6
                // so the handler fetches the saved setting again, and off sends 3, which only
                // closes the dialog.
                switch (pushTimeType) {
                    case PNTQ_ALL:
                        Message message = Message.obtain();
                        message.what = 6;
                        myHandler.sendMessage(message);
                        break;
                    case PNTQ_DAY:
                        message = Message.obtain();
                        message.what = 6;
                        myHandler.sendMessage(message);
                        break;
                    case PNTQ_NIGHT:
                        message = Message.obtain();
                        message.what = 6;
                        myHandler.sendMessage(message);
                        break;
                    case PNTQ_OFF:
                        message = Message.obtain();
                        message.what = 3;
                        myHandler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void error(String msg) {
                // The error text travels in message.obj for handler case 5 to toast.
                hwCustomProgress.dismiss();
                HWLogUtils.e("messageCallBack.error3");
                Message message = Message.obtain();
                message.what = 5;
                message.obj = msg;
                myHandler.sendMessage(message);
            }
        });
    }

    /**
     * Only the positive button calls disablePush; cancel puts the switch back on, since the
     * listener has already moved it to off.
     */
    public void showDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setMessage(activity.getResources().getString(R.string.hw_message_receive_close_prompt_text));

        builder.setPositiveButton(activity.getResources().getString(R.string.hw_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                disablePush();
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imageSwitch.setChecked(true, false);
            }
        });
        builder.create().show();
    }

    /**
     * Re-sends the stored open type: all with no schedule, day or night with the cached arrays.
     * PNTQ_OFF matches no case, so nothing is sent.
     */
    private void getCloseBeforeState(){
        HWMessagePushTimeType type = HWMessageManager.getInstance().getMessagePushTimeOpenType();
        switch(type) {
            case PNTQ_ALL:
                gotoSelectTimeSlot(null,null, HWMessagePushTimeType.PNTQ_ALL);
                break;
            case PNTQ_DAY:
                gotoSelectTimeSlot(null,dayTimes, HWMessagePushTimeType.PNTQ_DAY);
                break;
            case PNTQ_NIGHT:
                gotoSelectTimeSlot(null,nightTimes, HWMessagePushTimeType.PNTQ_NIGHT);
                break;
        }
    }
}
