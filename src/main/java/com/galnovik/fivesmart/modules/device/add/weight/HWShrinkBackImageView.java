package com.galnovik.fivesmart.modules.device.add.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Back image of the add-device screens. While pressed it shrinks and shows the pressed image;
 * releasing it inside the view restores it and reports a click through ClickListener.
 */
public class HWShrinkBackImageView extends ImageView {

    private static final float SHRINK_SCALE = 0.85f;

    private int mNormalRes;
    private int mPressedRes;
    private ClickListener mClickListener;

    public HWShrinkBackImageView(Context context) {
        super(context);
    }

    public HWShrinkBackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWShrinkBackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without this call the view keeps the image from its layout in both states.
     */
    public void setImageRes(int normalRes, int pressedRes) {
        mNormalRes = normalRes;
        mPressedRes = pressedRes;
        setImageResource(normalRes);
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                showPressed(false);
                // A finger lifted outside the view is not a click.
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                showPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mClickListener != null) {
            mClickListener.onClick();
        }
        return true;
    }

    private void showPressed(boolean pressed) {
        float scale = pressed ? SHRINK_SCALE : 1.0f;
        setScaleX(scale);
        setScaleY(scale);
        int res = pressed ? mPressedRes : mNormalRes;
        if (res != 0) {
            setImageResource(res);
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
