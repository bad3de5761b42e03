/*
 * Draws a small battery icon: an outlined body, a solid cap, a fill whose width follows the power
 * level, and a charging image when charging. All sizes are fixed dp values computed once in
 * initView, and drawing is shifted inward by a fixed padding. setPower accepts an encoded value:
 * 0..100 is the plain level, and values above 100 mean charging, with the level equal to the value
 * minus 100. It then rebuilds the fill rectangle and redraws. onMeasure wraps to the icon plus
 * padding unless the parent gives an exact size.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * @Description: 电池视图
 */
public class HWDoorBellBatteryView extends View {

    /**
     * Level that fills the inner area completely; also the offset that marks a charging value in
     * setPower.
     */
    private static final int FULL_POWER_VALUE = 100;

    /**
     * In dp; the same padding is added on every side.
     */
    private static final int DEFAULT_PADDING = 8;

    private Paint mBatteryPaint;
    private Paint mPowerPaint;
    private RectF mBatteryRect;
    private RectF mPowerRect;
    private RectF mCapRect;
    private RectF mChargeRect;

    private int mPower = 0;
    private int mBatteryWidth;
    private int mBatteryHeight;
    private int mBatteryStroke;
    private int mCapWidth;
    private int mCapHeight;
    private int mPowerWidth;
    private int mPowerHeight;
    private int mPowerPadding;
    private float mCornerRadiusX;
    /**
     * Replaced by a dp value in initView before any drawing.
     */
    private float mCornerRadiusY = 6;
    private int mPadding;
    private int measureWidth;
    private int measureHeight;
    private boolean isCharging = false;

    public HWDoorBellBatteryView(Context context) {

        this(context, null);
    }

    public HWDoorBellBatteryView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public HWDoorBellBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        mBatteryStroke = HWUIUtils.dip2px(1);
        mBatteryWidth = HWUIUtils.dip2px(22);
        mBatteryHeight = HWUIUtils.dip2px(12);
        mCapWidth = HWUIUtils.dip2px(2);
        mCapHeight = HWUIUtils.dip2px(4);
        mPowerPadding = HWUIUtils.dip2px(1);
        // Inner fill span is the body minus the stroke and the gap on each side: 22-2-2 = 18dp
        // wide and 12-2-2 = 8dp high.
        mPowerWidth = mBatteryWidth - mBatteryStroke * 2 - mPowerPadding * 2;
        mPowerHeight = mBatteryHeight - mBatteryStroke * 2 - mPowerPadding * 2;
        mCornerRadiusX = HWUIUtils.dip2px(2);
        mCornerRadiusY = HWUIUtils.dip2px(2);
        mPadding = HWUIUtils.dip2px(DEFAULT_PADDING);

        mBatteryPaint = new Paint();
        mBatteryPaint.setColor(ContextCompat.getColor(getContext(), R.color.hw_color_5ead5a));
        mBatteryPaint.setAntiAlias(true);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(mBatteryStroke);

        mPowerPaint = new Paint();
        mPowerPaint.setColor(ContextCompat.getColor(getContext(), R.color.hw_color_5ead5a));
        mPowerPaint.setAntiAlias(true);
        mPowerPaint.setStyle(Paint.Style.FILL);
        mPowerPaint.setStrokeWidth(mBatteryStroke);

        mBatteryRect = new RectF(0, 0, mBatteryWidth, mBatteryHeight);
        // The cap sits right of the body and is vertically centred: top (12-4)/2 = 4dp, bottom
        // 8dp.
        mCapRect = new RectF(mBatteryWidth, (mBatteryHeight - mCapHeight) / 2, mBatteryWidth + mCapWidth, (mBatteryHeight - mCapHeight) / 2 + mCapHeight);
        // The right edge is pulled in by the unfilled fraction of the span. mPower starts at 0, so
        // the fill has zero width. At 50 the right edge is 22-1-1-18*0.5 = 11dp, from a left edge
        // of 2dp.
        mPowerRect = new RectF(mBatteryStroke + mPowerPadding, mBatteryStroke + mPowerPadding, mBatteryWidth - mBatteryStroke - mPowerPadding - mPowerWidth * ((FULL_POWER_VALUE - mPower) / (float)FULL_POWER_VALUE), mBatteryHeight - mBatteryStroke - mPowerPadding);
        // Centred horizontally in the fill area, extending 10 raw pixels (not dp) to each side.
        mChargeRect = new RectF(mBatteryStroke + mPowerPadding + mPowerWidth / 2 - 10, mBatteryStroke + mPowerPadding, mBatteryStroke + mPowerPadding + mPowerWidth / 2 + 10, mBatteryHeight - mBatteryStroke - mPowerPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saved so the padding translate is undone by restore and does not shift later drawing.
        canvas.save();

        canvas.translate(mPadding, mPadding);

        canvas.drawRoundRect(mBatteryRect, mCornerRadiusX, mCornerRadiusY, mBatteryPaint);
        // Drawn with the fill paint, so the cap is solid while the body is only outlined.
        canvas.drawRoundRect(mCapRect, mCornerRadiusX, mCornerRadiusY, mPowerPaint);
        canvas.drawRect(mPowerRect, mPowerPaint);
        if (isCharging) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hw_device_door_bell_chargeing);
            // The charging image is scaled into mChargeRect, over the fill.
            canvas.drawBitmap(bitmap, null, mChargeRect, null);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth = measureWidth(widthMeasureSpec);
        measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            // Natural width is body + cap + padding on both sides (22+2+16 = 40dp), capped by the
            // parent's limit.
            case MeasureSpec.AT_MOST:
                result = mBatteryWidth + mCapWidth + mPadding * 2;
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = mBatteryWidth + mCapWidth + mPadding * 2;
                break;

            default:
                result = specSize;
                break;

        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Natural height is 12 + 16 = 28dp.
                result = mBatteryHeight + mPadding * 2;
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = mBatteryHeight + mPadding * 2;
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Negative input becomes 0. An input above 100 has 100 subtracted and sets charging, so 150
     * shows a half fill with the charging image.
     */
    public void setPower(int power) {

        mPower = power;
        if (power < 0) {
            mPower = 0;
        }
        if (mPower > FULL_POWER_VALUE) {
            mPower = mPower - FULL_POWER_VALUE;
            isCharging = true;
        } else {
            isCharging = false;
        }
        // Same formula as in initView, applied to the new level.
        mPowerRect = new RectF(mBatteryStroke + mPowerPadding, mBatteryStroke + mPowerPadding, mBatteryWidth - mBatteryStroke - mPowerPadding - mPowerWidth * ((FULL_POWER_VALUE - mPower) / (float)FULL_POWER_VALUE), mBatteryHeight - mBatteryStroke - mPowerPadding);
        invalidate();
    }
}
