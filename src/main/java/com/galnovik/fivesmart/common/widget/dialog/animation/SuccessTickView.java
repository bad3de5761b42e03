/*
 * Animates a check mark. startTickAnim runs a plain Animation whose applyTransformation copies the
 * interpolated time into mProgress and calls invalidate. onDraw turns that progress into partial
 * line segments. The first 40% of the progress draws the short leg, and the rest draws the long
 * leg from the shared bottom corner.
 */
package com.galnovik.fivesmart.common.widget.dialog.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galnovik.fivesmart.R;

/**
 * A tick mark that draws itself stroke by stroke: the short leg first, then the long one.
 */
public class SuccessTickView extends View {

    /**
     * Length of one full tick drawing, in milliseconds.
     */
    private static final long TICK_DURATION = 750;
    /**
     * Part of the animation spent on the short leg.
     */
    private static final float SHORT_LEG_PART = 0.4f;

    private Paint mPaint;
    /**
     * 0 draws nothing, 1 draws the whole tick.
     */
    private float mProgress = 0;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.hw_color_5ead5a));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0) {
            return;
        }
        // The tick is laid out in a square of the smaller side, centred in the view, so a
        // non-square view keeps its proportions; the stroke is 8% of that side.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mPaint.setStrokeWidth(size * 0.08f);

        float startX = left + size * 0.22f;
        float startY = top + size * 0.52f;
        float bottomX = left + size * 0.42f;
        float bottomY = top + size * 0.72f;
        float endX = left + size * 0.78f;
        float endY = top + size * 0.32f;

        // Example: mProgress 0.2 gives shortPart 0.5, so half the short leg is drawn. From 0.4 on,
        // the short leg is whole and longPart runs from 0 to 1, so 0.7 gives (0.7 - 0.4) / 0.6 =
        // 0.5 of the long leg.
        float shortPart = Math.min(mProgress / SHORT_LEG_PART, 1f);
        canvas.drawLine(startX, startY,
                startX + (bottomX - startX) * shortPart, startY + (bottomY - startY) * shortPart, mPaint);
        if (mProgress > SHORT_LEG_PART) {
            float longPart = (mProgress - SHORT_LEG_PART) / (1f - SHORT_LEG_PART);
            canvas.drawLine(bottomX, bottomY,
                    bottomX + (endX - bottomX) * longPart, bottomY + (endY - bottomY) * longPart, mPaint);
        }
    }

    /**
     * Clears the tick and draws it again; the listener hears the end of the drawing.
     */
    public void startTickAnim(Animation.AnimationListener listener) {
        // Resets to blank first, so a replayed tick starts empty instead of briefly showing the
        // last finished mark.
        mProgress = 0;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mProgress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(TICK_DURATION);
        tickAnim.setAnimationListener(listener);
        startAnimation(tickAnim);
    }
}
