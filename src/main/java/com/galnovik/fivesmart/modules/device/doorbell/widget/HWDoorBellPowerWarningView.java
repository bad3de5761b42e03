/*
 * A layered warning view made of an image used as the backdrop and a warning text over it, both
 * set by the caller after inflation.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDoorBellPowerWarningView extends RelativeLayout {

    private ImageView mBackgroundImg;
    private TextView mWarningTxt;

    public HWDoorBellPowerWarningView(Context context) {
        this(context, null);
    }

    public HWDoorBellPowerWarningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDoorBellPowerWarningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        View v = View.inflate(context, R.layout.hw_door_bell_power_warning_layout, this);
        mBackgroundImg = v.findViewById(R.id.iv_background);
        // Looked up on this view rather than on the inflated result; both search the same tree,
        // because the layout was attached to this.
        mWarningTxt = findViewById(R.id.tv_warning);
    }

    /**
     * An overload that takes a drawable resource id: it sets the inner image view's picture, not
     * this view's own background.
     */
    public void setBackground(int background) {
        if (mBackgroundImg != null){
            mBackgroundImg.setImageResource(background);
        }
    }

    public void setWarningText(String text) {
        if (mWarningTxt != null){
            mWarningTxt.setText(text);
        }
    }
}
