/*
 * Draws an on/off switch with no drawables: onMeasure asks for a default size in dp plus padding,
 * and onDraw paints a rounded track coloured by the checked and enabled state, with a white thumb
 * at the matching end. Each setChecked call invalidates so the new state is redrawn, and
 * setChecked(checked, false) briefly detaches the listener to change the state without a callback.
 */
package com.galnovik.fivesmart.common.widget.swith;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.galnovik.fivesmart.R;

/**
 * On/off switch: a rounded track with a round thumb at the left (off) or right (on). A tap
 * toggles it.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 51;
    private static final int DEFAULT_HEIGHT_DP = 31;
    private static final int OFF_TRACK_COLOR = 0xFFE5E5E5;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mTrackRect = new RectF();
    /**
     * Copy of the listener passed to setOnCheckedChangeListener, kept so setChecked(checked,
     * false) can reattach it after detaching it.
     */
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without a button style the view is not clickable, and a tap would not toggle it.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        mListener = listener;
    }

    /**
     * @param notify false changes the state without calling the OnCheckedChangeListener
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // With the listener detached, super.setChecked fires no callback; the overridden
        // setChecked still invalidates, and the stored listener is restored afterwards.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 with no padding this asks for 102 by 62 px; resolveSize keeps that unless
        // the spec is EXACTLY or an AT_MOST limit is smaller.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2;

        // setColor replaces the alpha too, so the half alpha for a disabled switch must be applied
        // again after each setColor.
        mPaint.setColor(isChecked() ? getResources().getColor(R.color.hw_main_color) : OFF_TRACK_COLOR);
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        mTrackRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // For a height of 62 px the track radius is 31 and the thumb radius is 27.28, leaving a
        // 3.72 px rim; its centre sits one track radius in from the chosen end.
        float thumbRadius = radius - height * 0.06f;
        float thumbX = isChecked() ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawCircle(thumbX, top + radius, thumbRadius, mPaint);
    }
}
