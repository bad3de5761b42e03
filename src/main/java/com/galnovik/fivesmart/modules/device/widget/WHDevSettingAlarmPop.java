/*
 * Shows a bottom popup with two choices and a cancel button and dims the host activity while it is
 * open. show builds a new PopupWindow each time, highlights the choice that matches alarmType, and
 * reports taps through the callback set by setBtnCb. The dismiss listener restores full window
 * opacity, so any way of closing the popup undoes the dimming.
 */
package com.galnovik.fivesmart.modules.device.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class WHDevSettingAlarmPop {
    private Context context;
    private PopupWindow mPopWindow;
    private int alarmType; //1:全部
    private AlarmPopCb mCb;

    public WHDevSettingAlarmPop(Context context,int alarmType) {
        this.context = context;
        this.alarmType = alarmType;
    }

    public void show() {
        //加载布局
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hw_dev_setting_alarm_pop, null);
        // The last argument makes the popup focusable, so it receives key events such as Back.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Only poponDismissListener undoes this dim, so it must stay registered on every popup
        // shown.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        TextView allBtn = view.findViewById(R.id.hw_dev_setting_alarm_pop_all_btn);
        TextView alarmBtn = view.findViewById(R.id.hw_dev_setting_alarm_pop_alarm_btn);
        TextView cancelBtn = view.findViewById(R.id.hw_dev_setting_alarm_pop_cancel_btn);
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice closes the popup before calling back; mCb is read at tap time, so
                // setBtnCb works whether it is called before or after show.
                mPopWindow.dismiss();
                if(mCb != null){
                    mCb.AllBtnCb();
                }
            }
        });
        alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                if(mCb != null){
                    mCb.AlarmCb();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        // A value of 1 highlights the all button in the main color; any other value highlights the
        // alarm button instead.
        if(alarmType == 1){
            allBtn.setTextColor(context.getResources().getColor(R.color.hw_main_color));
            alarmBtn.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            allBtn.setTextColor(context.getResources().getColor(R.color.black));
            alarmBtn.setTextColor(context.getResources().getColor(R.color.hw_main_color));
        }
        View rootview = LayoutInflater.from(context).inflate(R.layout.hw_dev_setting_alarm_pop, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * pop的背景颜色变化
     **/
    public void backgroundAlpha(float bgAlpha) {
        // The cast fails if the popup was built with a context that is not an Activity.
        Activity activity = (Activity)context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    public void setBtnCb(AlarmPopCb cb){
        mCb = cb;
    }

    public interface AlarmPopCb{
        void AllBtnCb();
        void AlarmCb();
    }

}
