/*
 * Draws a filled curved shape hanging from the top edge of the view, behind a 20dp pause icon
 * centred in it. The shape takes one of two colour resources depending on `setPause`, and
 * `setGone` hides both the icon and the shape. Each setter calls `invalidate()` so `onDraw` runs
 * again with the new state.
 */
package com.galnovik.fivesmart.modules.device.livevideo.play.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 *
 * 功能：视频窗口小三角显示
 */
public class HWDeviceCameraLivePauseHintView extends RelativeLayout {

	private boolean isPause;
	private boolean isGone;
	Paint p;
	ImageView mPauseImg;

	public HWDeviceCameraLivePauseHintView(Context context) {
		this(context, null);
	}

	public HWDeviceCameraLivePauseHintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWDeviceCameraLivePauseHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context ctx){
		// A `RelativeLayout` is a `ViewGroup`, which by default skips its own `onDraw`; clearing
		// this flag lets the curve be painted.
		setWillNotDraw(false);
		mPauseImg = new ImageView(ctx);
		mPauseImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mPauseImg.setImageResource(R.mipmap.hw_device_live_pause);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(HWUIUtils.dip2px(20), HWUIUtils.dip2px(20));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mPauseImg, layoutParams);
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
		invalidate();
	}

	public boolean isPause() {
		return isPause;
	}

	public void setGone(boolean isGone) {
		this.isGone = isGone;
		if (isGone) {
			mPauseImg.setVisibility(GONE);
		} else {
			mPauseImg.setVisibility(VISIBLE);
		}
		invalidate();
	}

	public boolean isGone() {
		return isGone;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isGone) return ;
		// The `Paint` is created once on the first draw and reused; only its colour changes
		// between draws.
		if (p == null) {
			p = new Paint();
		}
		if (isPause) {
			p.setColor(getResources().getColor(R.color.hw_device_live_pause_hint_color));
		} else {
			p.setColor(getResources().getColor(R.color.hw_device_live_play_hint_color));
		}

		int drawWidth = getMeasuredWidth();

		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		Path path = new Path();
		path.moveTo(0, 0);
		// The control point sits at twice the view height, and a quadratic curve reaches half of
		// that at its midpoint. For example, with width 100 and height 20 the control point is
		// (50, 40), so the curve's lowest point is (50, 20), which touches the bottom edge.
		// Filling closes the shape along the top edge from (0, 0) to (width, 0).
		path.quadTo(drawWidth / 2, getMeasuredHeight() * 2, drawWidth, 0);
		canvas.drawPath(path, p);
	}
}
