/*
 * Runs the message-retention picker: it tracks whether 7, 15 or 30 days is chosen, swaps the three
 * ImageViews between selected and unselected icons, stores the choice with
 * HWMessageManager.setCacheTime and toasts success. initDate must come first, since every other
 * method reads the views and activity it stores. A longer period is applied at once; a shorter one
 * first goes through the confirmation dialog from goto_check_update, whose positive button applies
 * it.
 */
package com.galnovik.fivesmart.modules.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.utils.HWDateUtil;

import java.util.Date;

public class HWMessageSaveDayActivityAdapter extends HWBaseActivityAdapter {

    private ImageView sevevDay;
    private ImageView fifteenDay;
    private ImageView thirtyDay;
    /**
     * The period in effect; initDate replaces this 30. The gotoSelect methods compare against it
     * to choose between doing nothing, asking for confirmation and applying.
     */
    private  int selectedDays = 30;

    private Activity activity;

    /**
     * Counts other than 7, 15 or 30 still compare: with 20, choosing 7 or 15 asks for confirmation
     * and choosing 30 applies at once.
     */
    public void initDate(Activity activityF, ImageView sevevDayF, ImageView fifteenDayF, ImageView thirtyDayF,int selectedDaysF){
        sevevDay = sevevDayF;
        fifteenDay = fifteenDayF;
        thirtyDay = thirtyDayF;
        activity = activityF;
        selectedDays = selectedDaysF;
    }

    /**
     * Below 7 this does nothing, since only a shorter period reaches the dialog.
     */
    public void gotoSelectSevevDay(){
        if(selectedDays == 7){
            return;
        }else if(selectedDays > 7){
            goto_check_update(7);
        }
    }

    /**
     * From 30 the change is confirmed first; from 7 it is a lengthening and is applied here with
     * the same steps the dialog uses.
     */
    public void gotoSelectFifteenDay(){
        if(selectedDays == 15){
            return;
        }else if(selectedDays > 15){
            goto_check_update(15);
        } else {
            sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
            fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
            thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
            selectedDays = 15;
            HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_cACHE_TIME_15);
            Toast.makeText(activity,activity.getResources().getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoSelectThirtyDay(){
        if(selectedDays == 30){
            return;
        }
        sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
        fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
        thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty);
        selectedDays = 30;
        HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_30);
        Toast.makeText(activity,activity.getResources().getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirms a shortening to days, which is 7 or 15 here. The message formats
     * HWDateUtil.beforNumDay of now and the negated count, e.g. -7 for seven days. selectedDays
     * and the stored cache time change only in the positive handler.
     */
    private void goto_check_update(final int days) {
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setMessage(String.format(activity.getResources().getString(R.string.hw_message_receive_select_save_day_prompt_message_android),
                HWDateUtil.beforNumDay(new Date(System.currentTimeMillis()),-days)));

        builder.setPositiveButton(activity.getResources().getString(R.string.hw_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(days == 7){
                    sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven);
                    fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen_un);
                    thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
                    selectedDays = 7;
                    HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_7);
                    Toast.makeText(activity,activity.getResources().getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
                } else if(days == 15) {
                    sevevDay.setImageResource(R.mipmap.hw_message_save_day_seven_un);
                    fifteenDay.setImageResource(R.mipmap.hw_message_save_day_fifteen);
                    thirtyDay.setImageResource(R.mipmap.hw_message_save_day_thirty_un);
                    selectedDays = 15;
                    HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_cACHE_TIME_15);
                    Toast.makeText(activity,activity.getResources().getString(R.string.hw_set_succeed_hint), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, leaving the icons, selectedDays and the stored cache time
        // unchanged.
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
