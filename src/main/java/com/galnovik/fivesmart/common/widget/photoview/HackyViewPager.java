package com.galnovik.fivesmart.common.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galnovik.fivesmart.modules.my.album.frament.HWViewPager;

/**
 * Pager of zoomable pictures. A pinch that starts inside a PhotoView can make ViewPager's
 * intercept code read a pointer that is already gone, which throws IllegalArgumentException;
 * such an event is simply not intercepted.
 */
public class HackyViewPager extends HWViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
