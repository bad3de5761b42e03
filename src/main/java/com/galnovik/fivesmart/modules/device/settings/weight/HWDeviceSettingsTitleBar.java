/*
 * Builds a title bar with a back button and a title label, applies optional XML attributes for the
 * back image and title, and forwards back taps to a host listener. Both constructors run initView,
 * so the setters can rely on the child views being present.
 */
package com.galnovik.fivesmart.modules.device.settings.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

public class HWDeviceSettingsTitleBar extends RelativeLayout{

    ImageView backImgBtn;
    TextView titleTxt;

    public HWDeviceSettingsTitleBar(Context context) {
        super(context);
        initView(context, null);
    }

    public HWDeviceSettingsTitleBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs){
        // Inflated with attachToRoot false so the views can be wired up first and then added once
        // by addView at the end of initView.
        View v = LayoutInflater.from(context).inflate(R.layout.hw_device_settings_titlebar_layout, this, false);
        backImgBtn = (ImageButton) v.findViewById(R.id.device_camare_settings_titlebar_back_btn);
        titleTxt = v.findViewById(R.id.device_camare_settings_titlebar_title_txt);
        // The listener is read at tap time, so setOnTitleBarBackListener may be called before or
        // after inflation; with none set, a tap does nothing.
        backImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTitleBarBackListener != null){
                    mTitleBarBackListener.titleBarBackClick(v);
                }
            }
        });

        handleTypedArray(context, attrs);
        addView(v);
    }

    private void handleTypedArray(Context context, AttributeSet attrs){
        // Null when the view is built in code with the one-argument constructor; the layout's own
        // image and text are then kept.
        if(attrs == null){
            return;
        }
        // Without a back-image attribute the default mipmap is used, and a missing title yields
        // null text; recycle must come after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDeviceSettingsTitleBar);
        // index 0: back image, index 1: title text
        backImgBtn.setImageResource(typedArray.getResourceId(0, R.mipmap.hw_all_title_back_ing));
        titleTxt.setText(typedArray.getText(1));
        typedArray.recycle();
    }

    HWDeviceSettingsTitleBarBackListener mTitleBarBackListener;
    public void setOnTitleBarBackListener(HWDeviceSettingsTitleBarBackListener l){
        mTitleBarBackListener = l;
    }
    public interface HWDeviceSettingsTitleBarBackListener{
        void titleBarBackClick(View view);
    }

    public void setTitleTxt(String text){
        titleTxt.setText(text);
    }

    public void setBackImageViewResource(int resourceId){
        backImgBtn.setImageResource(resourceId);
    }

}
