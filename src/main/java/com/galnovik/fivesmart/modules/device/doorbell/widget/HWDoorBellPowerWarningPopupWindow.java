/*
 * A drop-down popup that shows a power warning text under an anchor view, entering with a
 * right-to-left animation style.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellPowerWarningPopupWindow extends PopupWindow {

    private Activity mActivity;
    private TextView mWarningText;

    public HWDoorBellPowerWarningPopupWindow(final Activity context){
        this.mActivity = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hw_door_bell_power_warning_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor outside-touchable, so touches outside it go to the
        // window below and do not dismiss it; it has to be dismissed in code.
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        // A color drawable with value 0 gives a transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.AnimationRightToLeft);

        mWarningText = view.findViewById(R.id.tv_warning);
    }

    public void showPopupWindow(View v){
        // Showing is skipped while the activity is finishing, since its window can no longer host
        // a popup.
        if (!mActivity.isFinishing()){
            showAsDropDown(v);
        }
    }

    public void setWarningText(String text){
        mWarningText.setText(text);
    }
}
