/*
 * Provides a press-and-hold talk button: a horizontal row holding one inflated child with a label
 * and an icon. Touch down calls the listener's press callback and switches to the pressed look.
 * Lifting or cancelling restores the normal look and calls the release callback.
 * setTalkPressListener must be called before the first touch, since both branches call the
 * listener without a null check.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWAppUtils;

public class HWPressLinearLayout extends LinearLayout {

    private TextView textView;
    private ImageView imageView;
    HWTalkPressListener hwTalkPressListener;

    public HWPressLinearLayout(Context context) {
        this(context, null);
    }

    public HWPressLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWPressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        Addview(context);

    }

    private void Addview(Context context) {
        // Inflating with a null parent and then calling addView gives the child LinearLayout's
        // default parameters, wrapping its content in both directions, instead of any root
        // parameters from the layout file.
        View view = View.inflate(context, R.layout.hw_device_doorbell_calling_talk_btn_lin, null);
        textView = (TextView) view.findViewById(R.id.hw_device_doorbell_calling_talk_btn_txt);
        imageView = (ImageView) view.findViewById(R.id.hw_device_doorbell_calling_talk_btn_img);
        addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action is compared, so ACTION_MOVE and secondary-pointer events match no case
        // and change nothing.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                hwTalkPressListener.TalkBtnPress();
                textView.setTextColor(HWAppUtils.getContext().getResources().getColor(R.color.white));
                // While held, the label is hidden and only the pressed icon and background show.
                // ACTION_UP or ACTION_CANCEL restores the label, colour and images.
                textView.setVisibility(GONE);
                imageView.setImageResource(R.mipmap.hw_device_doorbell_calling_talk_btn_click_pic);
                setBackground(HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_device_doorbell_calling_taik_btn_click_bg));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.textView.setVisibility(VISIBLE);
                textView.setTextColor(HWAppUtils.getContext().getResources().getColor(R.color.w_device_doorbell_calling_talk_btn_bg));
                imageView.setImageResource(R.mipmap.hw_device_doorbell_calling_talk_btn_pic);
                hwTalkPressListener.TalkBtnUp();
                setBackground(HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_device_doorbell_calling_taik_btn_bg));
                break;
            }
        }
        // Returning true for every event keeps this view as the gesture's target. That is what
        // lets the later ACTION_UP or ACTION_CANCEL arrive here to undo the pressed state.
        return true;
    }

    public void setTalkPressListener(HWTalkPressListener hwTalkPressListener) {
        this.hwTalkPressListener = hwTalkPressListener;
    }

    public interface HWTalkPressListener {
        void TalkBtnPress();

        void TalkBtnUp();
    }
}
