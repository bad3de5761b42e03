/*
 * An `ImageView` that keeps its touch gestures away from an enclosing `ViewPager`. Once a pager is
 * set, every touch event tells that pager not to intercept, so dragging on the image does not turn
 * pages.
 */
package com.galnovik.fivesmart.modules.device.livevideo.play.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * 功能：针对ImageView进行一个去除ViewPager触发
 */
public class HWNoViewPagerTouchImageView extends ImageView {

	public HWNoViewPagerTouchImageView(Context context) {
		super(context);
	}

	public HWNoViewPagerTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HWNoViewPagerTouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	private ViewPager mParentViewPager;

	/**
	 * Until a pager is set, touches behave exactly as in a plain `ImageView`.
	 */
	public void setParentViewPager(ViewPager pager) {
		this.mParentViewPager = pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mParentViewPager != null) {
            /*
             * 禁止ViewPager拦截事件
             */
			mParentViewPager.requestDisallowInterceptTouchEvent(true);
		}
		// The `ImageView`'s own result decides whether the rest of the gesture's events are
		// delivered here.
		return super.onTouchEvent(event);
	}

}
