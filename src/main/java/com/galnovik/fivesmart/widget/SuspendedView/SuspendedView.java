/*
 * A floating overlay layout holding a debug text area and a small toggle button;
 * SuspendedViewManager adds it to the WindowManager, and it shares that manager's
 * WindowManager.LayoutParams. Dragging writes raw screen coordinates into those shared params and
 * calls updateViewLayout, and on release the window snaps to the left or right edge. A short,
 * nearly stationary touch counts as a tap and toggles the debug text, and the zoom listener is
 * told so it can resize the window. Debug lines are prepended, newest first.
 */
package com.galnovik.fivesmart.widget.SuspendedView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class SuspendedView extends RelativeLayout {

	/**
	 * Button side length in dp, passed to HWUIUtils.dip2px for both width and height.
	 */
	private static final int RADIUS_BTN_FLOAT = 30;

	private boolean isMove = false;

	/**
	 * Latest raw touch position; y has the status bar height subtracted.
	 */
	private float x;
	private float y;

	/**
	 * Touch point inside this view at ACTION_DOWN; subtracted while dragging so the view keeps the
	 * same offset under the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;

	/**
	 * Raw positions at ACTION_DOWN and ACTION_UP, compared to tell a tap from a drag.
	 */
	private float mLastX;
	private float mLastY;

	private float mStartX;
	private float mStartY;

	/**
	 * Time of ACTION_DOWN in milliseconds, checked against the 800 ms tap limit.
	 */
	private long mLastTime;

	/**
	 * Starts false, so the view first shows only the button.
	 */
	private boolean mShowContent;

	private WindowManager wm = (WindowManager) getContext().getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);

	/**
	 * The same params object the manager later fills in and passes to addView, so position changes
	 * made here move the managed window.
	 */
	private WindowManager.LayoutParams wmParams = SuspendedViewManager.getInstance().getWMParams();

	/**
	 * Read once at construction; sW / 2 is the threshold for the left or right snap.
	 */
	int sW;
	int sH;

	/**
	 * -1 when the reflective lookup fails, in which case y ends up one pixel below the raw
	 * position.
	 */
	private final int statusHeight;

	private SuspendedEditText mEdtSDKDebug;
	private SuspendedButton mSuspendedButton;


	public SuspendedView(Context context) {
		this(context, null);
	}

	public SuspendedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuspendedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		sW = HWScreenUtil.getScreenWidth(context);
		sH = HWScreenUtil.getScreenHeight(context);
		statusHeight = getStatusHeight(context);

		mEdtSDKDebug = new SuspendedEditText(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.leftMargin = 50;
		params1.topMargin = 50;
		mEdtSDKDebug.setHint("SDK Debug信息");
		// Not focusable, so it never takes input; text reaches it only through addSDKDebugInfo.
		mEdtSDKDebug.setFocusable(false);
		mEdtSDKDebug.setVerticalScrollBarEnabled(true);
		// Shows at most nine lines at a time.
		mEdtSDKDebug.setMaxLines(9);
		mEdtSDKDebug.setBackground(null);
		mEdtSDKDebug.setPadding(50, 0, 50, 0);
		mEdtSDKDebug.setTextColor(ActivityCompat.getColor(context, R.color.white));
		addView(mEdtSDKDebug, params1);

		mSuspendedButton = new SuspendedButton(context);
		mSuspendedButton.setBackgroundResource(R.drawable.bg_suspended_button);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				HWUIUtils.dip2px(RADIUS_BTN_FLOAT),
				HWUIUtils.dip2px(RADIUS_BTN_FLOAT));
		mSuspendedButton.setLayoutParams(params2);
		addView(mSuspendedButton);

		// Applies the initial hidden state; no zoom listener is set yet during construction, so
		// nothing is notified.
		showContent(mShowContent);
	}

	/**
	 * Shows or hides the text area and tells the listener, where true means expanded.
	 */
	private void showContent(boolean showContent) {
		mEdtSDKDebug.setVisibility(showContent ? VISIBLE : GONE);
		if (mOnZoomListener != null) {
			mOnZoomListener.onZoom(showContent);
		}
	}

	interface OnZoomListener {
		void onZoom(boolean isZoomOut);
	}

	private OnZoomListener mOnZoomListener;

	public void setOnZoomListener(OnZoomListener l) {
		mOnZoomListener = l;
	}

	public void addSDKDebugInfo(String debugData) {
		// Prepends the entry so the newest is on top; nothing is trimmed, so the text keeps
		// growing.
		mEdtSDKDebug.setText(debugData + "\r\n" + mEdtSDKDebug.getText());
	}

	// 获取状态栏高度
	public static int getStatusHeight(Context context){

		// Reads the internal status_bar_height resource id by reflection and resolves it to
		// pixels; any failure is printed and -1 is returned.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		y = event.getRawY() - statusHeight; //状态栏高度
		Log.i("currP", "currX" + x + "====currY" + y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            //获取相对View的坐标，即以此View左上角为原点
            //记录按下时点击点的横纵坐标
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();

			// Unshifted raw coordinates, compared with the raw ACTION_UP position for tap
			// detection.
			mStartX = event.getRawX();
			mStartY = event.getRawY();

			mLastTime = System.currentTimeMillis();

			Log.i("startP", "startX" + mTouchStartX + "====startY"+ mTouchStartY);
			isMove = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Each move repositions the window under the finger.
			updateViewPosition();
			isMove = true;
			break;

		case MotionEvent.ACTION_UP:
			//抬起时吸附到屏幕左边或右边
			mLastX = event.getRawX();
			mLastY = event.getRawY();

			// Snaps by the window's current left edge, e.g. with sW 1080 an x of 600 becomes 1080
			// and an x of 400 becomes 0.
			wmParams.x = wmParams.x > sW / 2 ? sW : 0;
			// y is recomputed from the final touch position, so the vertical drag is kept.
			wmParams.y = (int) (y - mTouchStartY);
			wm.updateViewLayout(this, wmParams);

			// 点击操作
			if (System.currentTimeMillis() - mLastTime < 800
					&& Math.abs(mStartX - mLastX) < 10.0
					&& Math.abs(mStartY - mLastY) < 10.0) {
				// A tap is under 800 ms with under 10 px of travel on each axis, e.g. a 300 ms
				// press that moves 4 px flips mShowContent.
				mShowContent = !mShowContent;
				showContent(mShowContent);
			}
			break;
		}
		// Returning true on ACTION_DOWN is what makes the framework deliver the following MOVE and
		// UP events here.
		return true;
	}

	/**
	 * Puts the window's top-left where the touch point keeps its ACTION_DOWN offset, e.g. a finger
	 * at (500, 800) after the status bar shift, pressed 20 px into the view on each axis, gives x
	 * = 480 and y = 780.
	 */
	private void updateViewPosition() {
		//更新浮动窗口位置参数
        //相对于屏幕左上角的x坐标
		wmParams.x = (int) (x - mTouchStartX);
        //相对于屏幕左上角的y坐标
		wmParams.y = (int) (y - mTouchStartY);
		//将悬浮窗的新位置更新到窗口
		wm.updateViewLayout(this, wmParams);
	}
}
