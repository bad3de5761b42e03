/*
 * Draws two periods of a sine curve across the view's width as one path, built a pixel at a time.
 * Each onDraw advances mPhase by a fixed step and asks for another draw 50 ms later, so the view
 * drives its own animation. Once the view is no longer VISIBLE, a draw schedules nothing further
 * and the wave stops moving.
 */
package com.galnovik.fivesmart.modules.device.add.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.fivesmart.R;

/**
 * Voice line shown while the sound wave plays: a sine line across the view that keeps moving
 * while the view is visible.
 */
public class HWVoiceLineView extends View {

    private static final long FRAME_DELAY = 50;
    private static final float PHASE_STEP = 0.3f;
    private static final int WAVE_COUNT = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPhase;

    public HWVoiceLineView(Context context) {
        super(context);
        init();
    }

    public HWVoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HWVoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(getResources().getColor(R.color.hw_main_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        // The peaks stop one stroke width short of the top and bottom edges, so the curve is not
        // clipped.
        float amplitude = getHeight() / 2f - mPaint.getStrokeWidth();
        mPath.reset();
        mPath.moveTo(0, centerY);
        for (int x = 1; x <= width; x++) {
            // For a width of 200 and a phase of 0, x = 25 gives an angle of pi/2 and a peak below
            // the centre in screen coordinates, and x = 50 gives pi, back on the centre line.
            double angle = 2 * Math.PI * WAVE_COUNT * x / width + mPhase;
            mPath.lineTo(x, centerY + (float) (amplitude * Math.sin(angle)));
        }
        canvas.drawPath(mPath, mPaint);
        // The next frame is scheduled only while the view is shown.
        if (getVisibility() == VISIBLE) {
            // Moving the phase by 0.3 radians every 50 ms shifts the whole wave sideways a little
            // on each frame.
            mPhase += PHASE_STEP;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
