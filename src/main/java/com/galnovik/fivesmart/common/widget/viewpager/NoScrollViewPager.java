package com.galnovik.fivesmart.common.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovik.fivesmart.widget.ScrollbleViewPager;

/**
 * ViewPager that never swipes; the index tabs change its page with setCurrentItem.
 */
public class NoScrollViewPager extends ScrollbleViewPager {

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollble(false);
    }
}
