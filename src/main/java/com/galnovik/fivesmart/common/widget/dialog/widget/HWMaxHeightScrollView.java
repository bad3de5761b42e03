/*
 * Caps this ScrollView's height at one third of the display height by rewriting the height measure
 * spec before ScrollView's own measuring runs.
 */
package com.galnovik.fivesmart.common.widget.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that wraps its content but grows no taller than a third of the screen; longer
 * content scrolls inside it.
 */
public class HWMaxHeightScrollView extends ScrollView {

    public HWMaxHeightScrollView(Context context) {
        super(context);
    }

    public HWMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 3;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED spec, or one larger than the cap, becomes AT_MOST the cap. Example on a
        // 1920 px screen: EXACTLY 800 turns into AT_MOST 640, while EXACTLY 500 or AT_MOST 500
        // pass through unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
