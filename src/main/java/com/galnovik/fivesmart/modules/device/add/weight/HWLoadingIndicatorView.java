/*
 * Animates five rounded bars from one shared play time instead of one animator per bar.
 * setIndicator builds an endless 900 ms ValueAnimator whose update listener turns its 0 to 1
 * fraction into mPlayTime and invalidates the view. onDraw then shifts that time by each bar's
 * delay to get the bar's phase, scale and height. Detaching from the window cancels the animator
 * and a later attach starts it again; any other indicator name leaves no animator and an empty
 * view.
 */
package com.galnovik.fivesmart.modules.device.add.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galnovik.fivesmart.R;

/**
 * Loading indicator picked by name. The only indicator drawn is
 * "LineScalePulseOutRapidIndicator": five vertical bars that shrink and grow again, the middle bar
 * first and the outer bars last. Until setIndicator names it, the view draws nothing.
 */
public class HWLoadingIndicatorView extends View {

    public static final String LINE_SCALE_PULSE_OUT_RAPID = "LineScalePulseOutRapidIndicator";

    private static final int LINE_COUNT = 5;
    /**
     * Length of one full shrink-and-grow cycle in ms; every entry of DELAYS must stay at or below
     * it, or the modulo in onDraw could get a negative left side and give a negative phase.
     */
    private static final long DURATION = 900;
    /**
     * Start delay of each bar in ms, left to right.
     */
    private static final long[] DELAYS = {400, 200, 0, 200, 400};
    /**
     * Height of a bar at mid-phase, as a fraction of the view height.
     */
    private static final float MIN_SCALE = 0.3f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mIndicatorName;
    private ValueAnimator mAnimator;
    /**
     * Position within the current cycle, 0 to DURATION ms, written by the animator listener and
     * read by onDraw.
     */
    private long mPlayTime;

    public HWLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public HWLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HWLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.hw_main_color));
    }

    public void setIndicator(String indicatorName) {
        mIndicatorName = indicatorName;
        // The old animator is cancelled and dropped first, so two listeners never write mPlayTime
        // at once.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (LINE_SCALE_PULSE_OUT_RAPID.equals(indicatorName)) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofFloat(0f, 1f) makes the animated value a Float in 0..1, so a value of 0.5
                    // gives a play time of 450 ms.
                    mPlayTime = (long) ((Float) animation.getAnimatedValue() * DURATION);
                    invalidate();
                }
            });
            mAnimator.start();
        }
        // Redraws at once even when no animator was made, so switching to an unknown name clears
        // the bars.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting the animator that setIndicator already started;
        // after a detach has cancelled it, isStarted is false and it starts here again.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mAnimator is cancelled but kept, so onAttachedToWindow can start it again.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!LINE_SCALE_PULSE_OUT_RAPID.equals(mIndicatorName)) {
            return;
        }
        // Bars and gaps share the width: 5 bars with a gap of one bar width between them.
        float lineWidth = getWidth() / (LINE_COUNT * 2f - 1);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < LINE_COUNT; i++) {
            // Phase 0..1 of this bar; the scale goes 1 -> MIN_SCALE -> 1 over one phase.
            float phase = ((mPlayTime - DELAYS[i] + DURATION) % DURATION) / (float) DURATION;
            // At mPlayTime 300 the middle bar has phase 300/900 = 0.333 and scale 0.3 + 0.7 *
            // 0.333 = 0.533; the leftmost bar has (300 - 400 + 900) % 900 = 800, phase 0.889 and
            // scale 0.3 + 0.7 * 0.778 = 0.844.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * Math.abs(1 - 2 * phase);
            float halfHeight = getHeight() / 2f * scale;
            // Bars sit in the even slots: for a width of 90 the bar width is 10 and bars start at
            // 0, 20, 40, 60 and 80, so the last one ends at the right edge.
            float left = i * lineWidth * 2;
            mRect.set(left, centerY - halfHeight, left + lineWidth, centerY + halfHeight);
            // A corner radius of half the bar width gives each bar fully rounded ends.
            canvas.drawRoundRect(mRect, lineWidth / 2, lineWidth / 2, mPaint);
        }
    }
}
