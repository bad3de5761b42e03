/*
 * Draws a row of grey dots, one per adapter page, centred in the view, plus a coloured dot whose x
 * follows the pager's fractional scroll position. setViewPager ties it together: it registers a
 * page listener that updates mPosition and redraws, and a data-set observer that remeasures when
 * the page count changes. Until setViewPager is called, getCount is 0, so the view measures to its
 * padding and draws nothing. onMeasure and onDraw use the same radius, gap and selected radius, so
 * the measured width fits the row plus the coloured dot's extra size.
 */
package com.galnovik.fivesmart.common.widget.circleIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;

/**
 * One dot per page of a ViewPager; a coloured dot slides over the dots as the pages scroll.
 */
public class CircleIndicator extends View {

    /**
     * INSIDE: the moving dot has the size of the page dots and covers them.
     * OUTSIDE: the moving dot is larger and stands out around the page dot.
     */
    public enum Mode {
        INSIDE,
        OUTSIDE
    }

    /**
     * Sizes in dp, converted once in the constructor. At density 3, RADIUS_DP gives a 9 px radius
     * and GAP_DP a 24 px gap.
     */
    private static final int RADIUS_DP = 3;
    private static final int GAP_DP = 8;
    /**
     * In OUTSIDE mode a 9 px radius becomes 13.5 px, so the coloured dot sticks out 4.5 px around
     * a page dot.
     */
    private static final float OUTSIDE_SCALE = 1.5f;
    private static final int DOT_COLOR = 0xFFCCCCCC;

    private ViewPager mViewPager;
    private Mode mMode = Mode.INSIDE;
    private float mRadius;
    private float mGap;
    /**
     * Current page plus scroll offset.
     */
    private float mPosition;
    private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageViewChangeListsner mOnPageViewChangeListsner;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mGap = GAP_DP * density;
        mDotPaint.setColor(DOT_COLOR);
        mSelectedPaint.setColor(getResources().getColor(R.color.hw_main_color));
    }

    /**
     * The pager must already have its adapter; the dots follow that adapter's count.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 2 with offset 0.25 gives 2.25, which puts the coloured dot a quarter
                // step past dot 2 while the user drags.
                mPosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Reports only settled page selections, not scroll progress. With no listener set,
                // the page change is ignored here.
                if (mOnPageViewChangeListsner != null) {
                    mOnPageViewChangeListsner.onPageChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // getAdapter must not be null here or this call throws. The observer keeps the dot count
        // in step with notifyDataSetChanged.
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
    }

    public void setIndicatorMode(Mode mode) {
        mMode = mode;
        requestLayout();
        invalidate();
    }

    public void setOnPageViewChangeListsner(OnPageViewChangeListsner listener) {
        mOnPageViewChangeListsner = listener;
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    private float getSelectedRadius() {
        return mMode == Mode.OUTSIDE ? mRadius * OUTSIDE_SCALE : mRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float selectedRadius = getSelectedRadius();
        // Row width plus the coloured dot's overhang on both sides. With 4 pages, a 9 px radius
        // and a 24 px gap, INSIDE mode gives 72 + 72 = 144 px; OUTSIDE mode adds (13.5 - 9) × 2 =
        // 9 px, for 153 px, before padding.
        int width = (int) Math.ceil(count * mRadius * 2 + Math.max(count - 1, 0) * mGap
                + (selectedRadius - mRadius) * 2) + getPaddingLeft() + getPaddingRight();
        // Height is the coloured dot's diameter, the taller of the two dot sizes.
        int height = (int) Math.ceil(selectedRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = mRadius * 2 + mGap;
        float rowWidth = count * mRadius * 2 + (count - 1) * mGap;
        // Centre x of dot 0, with the row centred in the content area. For a 200 px wide view with
        // no padding and a 144 px row, it is (200 - 144) / 2 + 9 = 37.
        float firstX = (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2
                + getPaddingLeft() + mRadius;
        float centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, centerY, mRadius, mDotPaint);
        }
        // Drawn last so it covers the page dots. Multiplying the fractional mPosition by step
        // makes it glide between dots instead of jumping.
        canvas.drawCircle(firstX + mPosition * step, centerY, getSelectedRadius(), mSelectedPaint);
    }

    public interface OnPageViewChangeListsner {
        void onPageChange(int position);
    }
}
