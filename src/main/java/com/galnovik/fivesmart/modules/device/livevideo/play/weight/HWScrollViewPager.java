/*
 * A `ViewPager` whose horizontal drags are filtered by direction, using two flags: left drags are
 * allowed and right drags are blocked by default. Both touch methods share `beforeX` and compare
 * each move with the previous x position. When a finger lifts in `onTouchEvent`, all input is
 * blocked until a `Handler` message sent 500 ms later sets `isCanScroll` back to true.
 */
package com.galnovik.fivesmart.modules.device.livevideo.play.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.utils.HWLogUtils;

/**
 * 功能：可左右滑动的ViewPager
 */
public class HWScrollViewPager extends ViewPager {

	public HWScrollViewPager(Context context) {
		super(context);
	}

	public HWScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isCanRightScroll = false;
	private boolean isCanLeftScroll = true;
	
	private boolean isCanScroll = true;
	
	private final int HANDLER_CAN_SCROLL = 1001;
	
	/**
	 * The delayed `HANDLER_CAN_SCROLL` message lands here and ends the pause after a finger lift.
	 */
	private Handler mHandler = new Handler () {
		public void handleMessage(Message msg) {
			isCanScroll = true;
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// During the pause, returning true keeps events from reaching the child pages, while
		// `onTouchEvent` returns false so the pager itself does not scroll either.
		if(!isCanScroll) {
			return true;
		}
		if (isCanLeftScroll || isCanRightScroll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Negative means the finger moved left. For example, `beforeX` 200 and x 180 give
				// -20; if left drags are off, returning false stops the pager from taking over the
				// gesture.
				float movedX = event.getX() - beforeX;
				if (!isCanLeftScroll && movedX < 0) {
					HWLogUtils.e("禁止左滑动！！！");
					return false;
				}

				if (!isCanRightScroll && movedX > 0) {
					HWLogUtils.e("禁止右滑动！！！");
					return false;
				}
				// Updating `beforeX` after each allowed move means the check uses the step since
				// the last event, not the total distance since the finger went down.
				beforeX = event.getX();
				break;
			}
		} else {
			return false;
		}

		return super.onInterceptTouchEvent(event);
	}
	
	float  beforeX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(!isCanScroll) {
			return false;
		}
		if (isCanLeftScroll || isCanRightScroll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float movedX = event.getX() - beforeX;
				if (!isCanLeftScroll && movedX < 0) {
					HWLogUtils.e("禁止左滑动！！！");
					return false;
				}

				if (!isCanRightScroll && movedX > 0) {
					HWLogUtils.e("禁止右滑动！！！");
					return false;
				}
				
				beforeX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				isCanScroll = false;
				// The `hasMessages` check keeps only one pending message, so several lifts within
				// the window do not stack extra timers.
				if(!mHandler.hasMessages(HANDLER_CAN_SCROLL)) {
					mHandler.sendEmptyMessageDelayed(HANDLER_CAN_SCROLL, 500);
				}
				break;
			}
		} else {
			return false;
		}

		return super.onTouchEvent(event);
	}

	public void setCanRightScroll(boolean isCanRightScroll) {
		this.isCanRightScroll = isCanRightScroll;
	}

	public void setCanLeftScroll(boolean isCanLeftScroll) {
		this.isCanLeftScroll = isCanLeftScroll;
	}

	public boolean isCanRightScroll() {
		return isCanRightScroll;
	}

	public boolean isCanLeftScroll() {
		return isCanLeftScroll;
	}
}
