/*
 * Outlines the whole view with a 1dp reddish stroke, but only while selected. `setIsSeletor`
 * stores the flag and calls `invalidate()`, so the border appears or disappears on the next draw.
 */
package com.galnovik.fivesmart.modules.device.livevideo.play.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 *
 * 功能：视频选中框显示
 */
public class HWDeviceCameraLiveSeletorHintView extends View {

	private boolean isSeletor = false;

	public HWDeviceCameraLiveSeletorHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public HWDeviceCameraLiveSeletorHintView(Context context) {
		this(context, null);
	}

	public HWDeviceCameraLiveSeletorHintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setIsSeletor(boolean isSeletor) {
		this.isSeletor = isSeletor;
		invalidate();
	}

	public boolean isSeletor() {
		return isSeletor;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isSeletor){
			// A new `Paint` is built on every draw that shows the border; nothing is drawn and no
			// `Paint` is created while unselected.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(HWUIUtils.dip2px(1));
			paint.setColor(0xffF06D6D);
			// A stroke is centred on the rectangle's edges, so half of its width lies outside the
			// view's bounds.
			canvas.drawRect(0,0,getMeasuredWidth(),getMeasuredHeight(),paint);
		}
	}

	private void initView(Context ctx){

	}
}
