package com.galnovik.fivesmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.fivesmart.R;

/**
 * A bar under a row of equal tabs that slides with the pager: the view's width is split into
 * count parts and the bar covers the part of the current page, moved by the scroll offset.
 */
public class SimpleViewPagerIndicator extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount = 1;
    /**
     * Current page plus scroll offset, e.g. 0.5 when halfway from page 0 to page 1.
     */
    private float mPosition;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.hw_main_color));
    }

    /**
     * Number of tabs; must be at least 1.
     */
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    /**
     * @param position page on the left of the visible area
     * @param offset   how far (0..1) the pager has moved from it toward the next page
     */
    public void scroll(int position, float offset) {
        mPosition = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = getWidth() / (float) mCount;
        float left = tabWidth * mPosition;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), mPaint);
    }
}
