/*
 * Shows a full-screen, centered popup with a non-looping wheel of days running back from today,
 * and sends the chosen date string to a listener on confirm. The number of days comes from the
 * cached value under "MESSAGE_CACHE_TIME_SP_KEY", defaulting to 30. setClickListener stores the
 * listener and then builds and shows the popup, and the start position chooses the initial row,
 * with 0 meaning today. Confirm does not close the popup, so the caller closes it with
 * dismissPopup. Cancel closes it directly, and every dismissal restores the window alpha.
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

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HWMessageCheckSelectTimePopup {
    private Context context;
    private PopupWindow mPopWindow;
    private SureBtnOnClickListener sureBtnOnClickListener;
    /**
     * Number of days back from today for the initially selected row; it must be below the number
     * of rows generated.
     */
    private int startPosition = 0;
    /**
     * Holds the date currently shown in dateText, which is the value sent on confirm.
     */
    private String selectTime = "";
    public HWMessageCheckSelectTimePopup(Context context,int position){
        this.context = context;
        this.startPosition = position;
    }
    public void setClickListener(SureBtnOnClickListener SureBtnOnClickListener){
        this.sureBtnOnClickListener = SureBtnOnClickListener;
        showPopupWindow();
    }

    /**
     * Does nothing if the popup was never built, so it can be called before setClickListener.
     */
    public void dismissPopup() {
        if (mPopWindow == null){
            return;
        }
        mPopWindow.dismiss();
    }

    private void showPopupWindow(){
        View inflate = LayoutInflater.from(context).inflate(R.layout.hw_message_check_select_time_popu,null);
        mPopWindow = new PopupWindow(inflate, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(inflate);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        RelativeLayout packView = (RelativeLayout)inflate.findViewById(R.id.hw_message_check_select_time_popup_packview_rel);
        final LoopView news_day_pv = new LoopView(context);
        final List<String> listData = new ArrayList<String>();//时间列表
        long currentTimeMillis = System.currentTimeMillis();
        HWMessageManager.getInstance();
        // 按缓存天数(默认30天)生成日期列表
        for (int i = 0;i > -HWCacheUtil.getInt(HWAppUtils.getContext(), "MESSAGE_CACHE_TIME_SP_KEY", 30); i--){
            String s = HWDateUtil.beforNumberDay(new Date(currentTimeMillis), i);
            // The helper's string is cut into slices of four, two and two characters, so it must
            // have at least eight characters; the slices are joined with five spaces for display.
            listData.add(s.substring(0, 4)+ "     " + s.substring(4, 6)+ "     " + s.substring(6, 8));
        }
        news_day_pv.setNotLoop();
        news_day_pv.setItems(listData);
        // The same start position is used below to seed selectTime, keeping the wheel and the
        // result in agreement.
        news_day_pv.setInitPosition(startPosition);
        news_day_pv.setTextSize(18);
        news_day_pv.setPadding(15, 5, 15, 5);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(0, 0);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        packView.addView(news_day_pv,rl);
        TextView sureBtn = (TextView)inflate.findViewById(R.id.hw_message_check_select_time_popup_sure);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current selection but leaves the popup open; closing it is left to the
                // caller.
                sureBtnOnClickListener.sureBtnEven(selectTime);
            }
        });
        TextView cancelBtn = (TextView)inflate.findViewById(R.id.hw_message_check_select_time_popup_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        final TextView dateText = (TextView)inflate.findViewById(R.id.news_select_day_data_text);
        // Starts as the date at startPosition, so confirming without scrolling returns that date.
        selectTime = "" + HWDateUtil.beforNumDay(new Date(currentTimeMillis), -startPosition);
        // The shown and sent text comes from beforNumDay, a different helper from the one that
        // builds the wheel labels, so the result's format follows that helper rather than the
        // spaced labels.
        dateText.setText(HWDateUtil.beforNumDay(new Date(currentTimeMillis), -startPosition) + "");
        news_day_pv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The clock is read again on each scroll, so the date is counted back from that
                // moment; index 3 gives three days before now.
                long currentTimeMillis = System.currentTimeMillis();
                dateText.setText(HWDateUtil.beforNumDay(new Date(currentTimeMillis), -index) + "");
                // Taken from the trimmed text view, so the value sent always matches what the user
                // sees.
                selectTime = dateText.getText().toString().trim();
            }
        });
        // This inflated layout serves only as the anchor for centering the popup on screen.
        View rooView = LayoutInflater.from(context).inflate(R.layout.hw_message_check_activity, null);
        mPopWindow.showAtLocation(rooView, Gravity.CENTER, 0, 0);
    }
    public void backgroundAlpha(float bgAlpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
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
