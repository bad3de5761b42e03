/*
 * Shows a bottom popup with an hour wheel and a minute wheel and hands the chosen "HH:mm" string
 * to a listener. The constructor only stores the starting index, the initial hour and minute
 * positions and the time that must not be chosen. setClickListener stores the listener and then
 * builds and shows the popup, so it is the call that actually displays anything. Minute choices
 * are only "00" and "30", held in two parallel lists, one padded for display and one plain for the
 * result. The hour wheel's listener rewrites both lists when certain hours are reached, and the
 * activity window is dimmed to half alpha while the popup is open.
 */
package com.galnovik.fivesmart.modules.message.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.util.ArrayList;
import java.util.List;

public class HWMessageAddTimePopup{
    private Context context;
    private PopupWindow mPopWindow;
    private SureBtnOnClickListener sureBtnOnClickListener;
    private int startPosition;
    /**
     * Cleared when the starting index is above 10, which switches the hour listener to its other
     * branches for indexes 23, 24 and 0.
     */
    private boolean fromDay = true;// 天
    private String startTime;
    private int startChangePositionHour;
    private int startChangePositionMinute;
    RelativeLayout hour_pv,minute_pv;
    /**
     * timeH and timeM are joined with ":" on confirm; showPopupWindow overwrites both from the
     * start positions, so confirming without scrolling sends the starting time.
     */
    String timeH = "08";
    String timeM = "00";
    public HWMessageAddTimePopup(Context context,int position,int startChangePositionH, int startChangePositionM,String startTime){
        this.context = context;
        this.startPosition = position;
        this.startTime = startTime;
        this.startChangePositionHour = startChangePositionH;
        this.startChangePositionMinute = startChangePositionM;
        HWLogUtils.e("startChangePositionHour="+startChangePositionH+"   startChangePositionMinute="+startChangePositionM);
        if (position > 10){
            //开始时间大于夜 按朝之前逻辑
            fromDay = false;
        }
    }
    public void setClickListener(SureBtnOnClickListener SureBtnOnClickListener){
        this.sureBtnOnClickListener = SureBtnOnClickListener;
        showPopupWindow();
    }
    /**
     * Casts the context to Activity, so the popup must be created with an Activity; it sets window
     * alpha to 0.5 while open and back to 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
    private void showPopupWindow(){
        View inflate = LayoutInflater.from(context).inflate(R.layout.hw_message_add_time_popup,null);
        mPopWindow = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(inflate);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        minute_pv = (RelativeLayout)inflate.findViewById(R.id.minute_pv);
        hour_pv = (RelativeLayout)inflate.findViewById(R.id.hour_pv);
        final LoopView loopView = new LoopView(context);
        final LoopView loopView2 = new LoopView(context);
        // mimute holds the padded labels and mimute2 the plain values at the same indexes; the
        // wheel index is looked up in mimute2, so every edit must keep the two lists in step.
        final List<String> mimute = new ArrayList<String>();//开始时间 分
        final List<String> mimute2 = new ArrayList<String>();//开始时间 分
        mimute2.add("00");
        mimute2.add("30");
        mimute.add("   00     "+0);
        mimute.add("   30     "+0);
        loopView.setItems(mimute);
        // Hour position 24 keeps only "00" and position 0 keeps only "30"; for example, a start
        // hour of 0 leaves mimute2 as ["30"].
        if (startChangePositionHour == 24){
            mimute.remove(1);
            mimute2.remove(1);
        }
        if (startChangePositionHour == 0){
            mimute.remove(0);
            mimute2.remove(0);
        }
        // A start minute above 10, such as 30, selects the second entry when both remain; if only
        // one entry is left, the wheel starts at index 0.
        if (startChangePositionMinute > 10 && mimute.size() > 1){
            loopView.setInitPosition(1);
        }else{
            loopView.setInitPosition(0);
        }
        // Seeds the minute result from the start minute, so it is set before the user touches the
        // wheel.
        timeM = ""+HWStringUtils.twoNumber(startChangePositionMinute);
        loopView.setTextSize(18);
        loopView.itemsVisible = 5;
        // Only the minute wheel is made non-looping; the hour wheel gets no such call.
        loopView.setNotLoop();
        RelativeLayout.LayoutParams minuteParams = new RelativeLayout.LayoutParams(0, 0);
        minuteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 此处将组件定位到了父组件的左上侧
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                timeM = mimute2.get(index);
            }
        });
        final List<String> data = new ArrayList<String>();//时间列表  小时
        final List<String> data2 = new ArrayList<String>();//开始时间 小时
        int number;
        // The hour list has 25 entries (00 to 24) when the start index is above 10, and otherwise
        // 24 entries (00 to 23).
        if (startPosition > 10){
            //开始时间大于夜 按朝之前逻辑
            number = 25;
        }else{
            number = 24;
        }
        // Builds both hour lists in step; for i = 7, data2 gets "07" and data gets "   07     0".
        for (int i = 0;i < number; i++){
            if (i < 10){
                data2.add("0"+i);
            }else {
                data2.add(""+i);
            }
            if (i < 10){
                data.add("   0"+i+"     "+0);
            }else {
                data.add("   "+i+"     "+0);
            }
        }
        loopView2.setItems(data);
        // The start hour is used directly as a wheel index, so it must be below the list size
        // chosen above.
        loopView2.setInitPosition(startChangePositionHour);// 自定义初始位置
        loopView2.setTextSize(18);
        loopView2.itemsVisible = 5;
        RelativeLayout.LayoutParams hourParams = new RelativeLayout.LayoutParams(0, 0);
        hourParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 此处将组件定位到了父组件的左上侧
        minute_pv.addView(loopView,minuteParams);
        hour_pv.addView(loopView2,hourParams);
        loopView2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Sets timeH from the plain list and then may reshape the minute lists; every
                // rewrite puts the minute wheel back at index 0 and sets timeM directly.
                timeH = data2.get(index);
                // At hour index 23 with fromDay cleared, a single remaining minute gets its
                // counterpart appended, so both choices are available again.
                if (index == 23 && !fromDay){
                    if (!fromDay){
                        if (mimute.size() == 1){
                            if (mimute2.get(0).equals("00")){
                                mimute.add("   30     "+0);
                                mimute2.add("30");
                                loopView.setItems(mimute);
                                loopView.setInitPosition(0);
                                timeM = "00";
                            }else {
                                mimute.add("   00     "+0);
                                mimute2.add("00");
                                loopView.setItems(mimute);
                                loopView.setInitPosition(0);
                                timeM = "30";
                            }
                        }
                    }
                }else if (index == 24){
                    if (!fromDay){
                        mimute.clear();
                        mimute.add("   00     "+0);
                        mimute2.clear();
                        mimute2.add("00");
                        loopView.setItems(mimute);
                        loopView.setInitPosition(0);
                        timeM = "00";
                    }
                }else if (index == 0){
                    if (!fromDay){
                        mimute.clear();
                        mimute.add("   30     "+0);
                        mimute2.clear();
                        mimute2.add("30");
                        loopView.setItems(mimute);
                        loopView.setInitPosition(0);
                        timeM = "30";
                    }else {
                        if (mimute.size() == 1){
                            mimute.add("   00     "+0);
                            mimute2.add("00");
                            loopView.setItems(mimute);
                            loopView.setInitPosition(0);
                            timeM = "30";
                        }
                    }
                }else{
                    if (mimute.size() == 1){
                        if (fromDay){
                            mimute.add("   00     "+0);
                            mimute2.add("00");
                            loopView.setItems(mimute);
                            loopView.setInitPosition(0);
                            timeM = "30";
                        }else {
                            if (mimute2.get(0).equals("30")){
                                mimute.add("   00     "+0);
                                mimute2.add("00");
                                loopView.setItems(mimute);
                                loopView.setInitPosition(0);
                                timeM = "30";
                            }else {
                                mimute.add("   30     "+0);
                                mimute2.add("30");
                                loopView.setItems(mimute);
                                loopView.setInitPosition(0);
                                timeM = "00";
                            }
                        }

                    }
                }
            }
        });

        // The hour result is seeded after the listeners are attached, so without scrolling it
        // reflects the start hour.
        timeH = ""+HWStringUtils.twoNumber(startChangePositionHour);
        TextView sureBtn = (TextView)inflate.findViewById(R.id.hw_message_add_time_popup_sure);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A choice equal to startTime shows a toast and keeps the popup open; with
                // startTime "08:00", picking "08" and "00" is refused.
                if ((timeH+":"+timeM).equals(startTime)){
                    Toast.makeText(context, context.getResources().getString(R.string.hw_message_receive_time_start_cannot_equal_end), Toast.LENGTH_SHORT).show();
                }else {
                    sureBtnOnClickListener.sureBtnEven(timeH+":"+timeM);
                    mPopWindow.dismiss();
                }
            }
        });
        TextView cancelBtn = (TextView)inflate.findViewById(R.id.hw_message_add_time_popup_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // This inflated layout serves only as the anchor view for showAtLocation at the bottom of
        // the screen.
        View rooView = LayoutInflater.from(context).inflate(R.layout.hw_message_setting_add_time_activity, null);
        mPopWindow.showAtLocation(rooView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Restores full window alpha however the popup is closed, whether by confirm, cancel or an
     * outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    public interface SureBtnOnClickListener{
        void sureBtnEven(String time);
    }
}
