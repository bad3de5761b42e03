package com.galnovik.fivesmart.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same pager as common.widget.photoview.HackyViewPager, under the name the message and doorbell
 * picture screens use.
 */
public class HackyViewPager extends com.galnovik.fivesmart.common.widget.photoview.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
