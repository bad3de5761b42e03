package com.galnovik.fivesmart.common.widget.dialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.galnovik.fivesmart.R;

/**
 * Download progress bar that shows the percentage in a bubble above the thumb. It only displays
 * progress: touches do not move it.
 */
public class HWNumberSeekBar extends SeekBar {

    private Paint mTextPaint;
    private Paint mBubblePaint;
    private RectF mBubbleRect = new RectF();

    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    /**
     * Horizontal shift of the bubble, and the gap between the bubble and the bar.
     */
    private int mImageOffsetX;
    private int mImageGap;

    /**
     * Shift of the text inside the bubble.
     */
    private int mTextOffsetX;
    private int mTextOffsetY;

    public HWNumberSeekBar(Context context) {
        this(context, null);
    }

    public HWNumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HWNumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(getResources().getColor(R.color.hw_main_color));
        mPaddingLeft = getPaddingLeft();
        mPaddingTop = getPaddingTop();
        mPaddingRight = getPaddingRight();
        mPaddingBottom = getPaddingBottom();
        updatePadding();
    }

    /**
     * @param textSize text size in pixels
     */
    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        updatePadding();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Padding around the bar; the room for the bubble is added above it.
     */
    public void setMyPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        updatePadding();
    }

    /**
     * @param offsetX horizontal shift of the bubble
     * @param gap     space between the bubble and the bar
     */
    public void setImagePadding(int offsetX, int gap) {
        mImageOffsetX = offsetX;
        mImageGap = gap;
        updatePadding();
    }

    /**
     * Shift of the text inside the bubble.
     */
    public void setTextPadding(int offsetX, int offsetY) {
        mTextOffsetX = offsetX;
        mTextOffsetY = offsetY;
        invalidate();
    }

    private float getBubbleHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * 1.5f;
    }

    private void updatePadding() {
        setPadding(mPaddingLeft, mPaddingTop + (int) Math.ceil(getBubbleHeight()) + mImageGap,
                mPaddingRight, mPaddingBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float bubbleHeight = getBubbleHeight();
        float bubbleWidth = mTextPaint.measureText("100%") + (fm.descent - fm.ascent);

        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float thumbX = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
        float left = thumbX - bubbleWidth / 2 + mImageOffsetX;
        left = Math.max(0, Math.min(left, getWidth() - bubbleWidth));
        float top = mPaddingTop;
        mBubbleRect.set(left, top, left + bubbleWidth, top + bubbleHeight);
        canvas.drawRoundRect(mBubbleRect, bubbleHeight / 4, bubbleHeight / 4, mBubblePaint);

        float baseline = mBubbleRect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, mBubbleRect.centerX() + mTextOffsetX, baseline + mTextOffsetY, mTextPaint);
    }
}
