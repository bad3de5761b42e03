package com.galnovik.fivesmart.modules.my.album.frament;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the picture screens. Callers name its listener type as
 * HWViewPager.OnPageChangeListener, which is the one inherited from ViewPager.
 */
public class HWViewPager extends ViewPager {

    public HWViewPager(Context context) {
        super(context);
    }

    public HWViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
