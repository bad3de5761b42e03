package com.galnovik.fivesmart.modules.message.widget.HWSelsctDayPickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of text items with the selected one on the centre line between two
 * dividers. Drag or fling to turn it; when it comes to rest on an item the listener is told that
 * item's index. By default the wheel loops (after the last item comes the first).
 * <p>
 * It sizes itself from its items (widest text, itemsVisible rows); a zero size in the layout
 * params counts as "wrap content".
 */
public class LoopView extends View {

    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    /**
     * Row height as a multiple of the text size.
     */
    private static final float ROW_HEIGHT_RATIO = 2.0f;
    private static final int SETTLE_DURATION = 250;
    private static final int CENTER_TEXT_COLOR = 0xFF313131;
    private static final int OUTER_TEXT_COLOR = 0xFFAFAFAF;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    /**
     * Rows shown at once; odd, so one row sits on the centre line.
     */
    public int itemsVisible = 7;

    private List<String> mItems = new ArrayList<String>();
    private boolean isLoop = true;
    /**
     * Item on the centre line, in items; fractional while the wheel turns.
     */
    private float mPosition;
    /**
     * A fling is running; the wheel settles on an item after it.
     */
    private boolean mFlinging;

    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OverScroller mScroller;
    private GestureDetector mGestureDetector;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(DIVIDER_COLOR);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(DEFAULT_TEXT_SIZE_SP);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mFlinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mPosition = clampPosition(mPosition + distanceY / getRowHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int rowHeight = getRowHeight();
                int minY = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int maxY = isLoop ? Integer.MAX_VALUE / 2 : (mItems.size() - 1) * rowHeight;
                mFlinging = true;
                mScroller.fling(0, Math.round(mPosition * rowHeight), 0, (int) -velocityY,
                        0, 0, minY, maxY);
                invalidate();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        mItems = items;
        mPosition = clampPosition(mPosition);
        requestLayout();
        invalidate();
    }

    /**
     * Puts this item on the centre line without telling the listener.
     */
    public void setInitPosition(int position) {
        mScroller.forceFinished(true);
        mFlinging = false;
        mPosition = clampPosition(position);
        invalidate();
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    /**
     * The wheel stops at the first and the last item instead of going round.
     */
    public void setNotLoop() {
        isLoop = false;
        mPosition = clampPosition(mPosition);
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getRowHeight() {
        return Math.max(1, (int) (mTextPaint.getTextSize() * ROW_HEIGHT_RATIO));
    }

    private float clampPosition(float position) {
        if (isLoop) {
            return position;
        }
        return Math.max(0, Math.min(position, mItems.size() - 1));
    }

    private int getSelectedIndex() {
        int index = Math.round(mPosition);
        if (isLoop) {
            return wrap(index);
        }
        return index;
    }

    /**
     * Index into the items for a looping wheel, e.g. -1 is the last item.
     */
    private int wrap(int index) {
        int size = mItems.size();
        return (index % size + size) % size;
    }

    /**
     * Turns the wheel to the nearest item; the listener hears that item when it gets there.
     */
    private void settle() {
        int rowHeight = getRowHeight();
        int startY = Math.round(mPosition * rowHeight);
        int endY = Math.round(clampPosition(Math.round(mPosition))) * rowHeight;
        if (startY == endY) {
            onSettled();
        } else {
            mScroller.startScroll(0, startY, 0, endY - startY, SETTLE_DURATION);
            invalidate();
        }
    }

    private void onSettled() {
        mPosition = Math.round(mPosition);
        invalidate();
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onItemSelected(getSelectedIndex());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mPosition = mScroller.getCurrY() / (float) getRowHeight();
            if (mScroller.isFinished()) {
                if (mFlinging) {
                    mFlinging = false;
                    settle();
                } else {
                    onSettled();
                }
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlinging) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : mItems) {
            maxTextWidth = Math.max(maxTextWidth, mTextPaint.measureText(item));
        }
        int contentWidth = (int) Math.ceil(maxTextWidth) + getPaddingLeft() + getPaddingRight();
        int contentHeight = getRowHeight() * itemsVisible + getPaddingTop() + getPaddingBottom();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && widthSize > 0
                ? widthSize : contentWidth;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightSize > 0
                ? heightSize : contentHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        int rowHeight = getRowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float halfVisible = itemsVisible / 2f;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        int firstIndex = (int) Math.floor(mPosition);
        float fraction = mPosition - firstIndex;
        int reach = itemsVisible / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = firstIndex + i;
            if (isLoop) {
                index = wrap(index);
            } else if (index < 0 || index >= mItems.size()) {
                continue;
            }
            // Distance of this row from the centre line, in rows.
            float distance = Math.abs(i - fraction);
            if (distance > halfVisible) {
                continue;
            }
            float rowCenterY = centerY + (i - fraction) * rowHeight;
            mTextPaint.setColor(distance < 0.5f ? CENTER_TEXT_COLOR : OUTER_TEXT_COLOR);
            mTextPaint.setAlpha((int) (255 * (1f - 0.6f * distance / halfVisible)));
            canvas.drawText(mItems.get(index), centerX,
                    rowCenterY - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        canvas.restore();

        canvas.drawLine(getPaddingLeft(), centerY - rowHeight / 2f,
                getWidth() - getPaddingRight(), centerY - rowHeight / 2f, mDividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + rowHeight / 2f,
                getWidth() - getPaddingRight(), centerY + rowHeight / 2f, mDividerPaint);
    }
}
