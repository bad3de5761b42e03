/*
 * Draws a grey ring and a coloured arc over it, both with the same stroke width and bounding oval.
 * The setters store max or progress under the object's lock and call postInvalidate, which may be
 * called from a non-UI thread. onDraw takes the same lock, so it never reads a max and a progress
 * from two different updates.
 */
package com.galnovik.fivesmart.modules.device.add.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * Round progress bar: a grey ring with an arc that grows clockwise from the top as progress
 * approaches max. Progress may be set from any thread.
 */
public class HWRoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public HWRoundProgressBar(Context context) {
        super(context);
        init();
    }

    public HWRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HWRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = HWUIUtils.dip2px(3);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.hw_main_color));
    }

    /**
     * A max of zero or less makes onDraw draw only the ring, since the arc step is skipped to
     * avoid dividing by zero.
     */
    public synchronized void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    /**
     * Values above max are drawn as a full ring.
     */
    public synchronized void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke width
        // to keep the whole ring inside the view.
        float inset = mRingPaint.getStrokeWidth() / 2;
        // The ring is a circle on the shorter side, centred in the longer one.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - inset * 2, top + size - inset * 2);
        canvas.drawOval(mOval, mRingPaint);
        if (mMax > 0) {
            // Progress is clamped to max before scaling, so progress 25 of 100 sweeps 90 degrees
            // and progress 150 of 100 sweeps 360.
            float sweep = 360f * Math.min(mProgress, mMax) / mMax;
            // A start angle of -90 degrees is the top of the circle, and a positive sweep runs
            // clockwise.
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }
    }
}
