/*
 * Builds and shows a bottom share popup over an activity, dimming that activity's window while the
 * popup is open. showSharePopup inflates the share layout, reuses one PopupWindow across calls and
 * wires its five platform buttons to the caller's listener, and the dismiss listener restores full
 * opacity. context is stored only when the window is first created, so dimming always targets the
 * activity from the first call.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

/** 
 * 类描述：弹出分享控件
 */

public class HWMyAlbumShowPicActivityAdapter extends HWBaseActivityAdapter {
	/**
	 * Created on the first showSharePopup and reused afterwards; call dismissSharePopup only after
	 * that has happened.
	 */
	private PopupWindow mPopWindow;

	private Context context;

	public void showSharePopup(Activity ctx, View.OnClickListener onClickListener) {

		initPopuptWindowForTakePhoto(ctx,onClickListener);
	}

	private void initPopuptWindowForTakePhoto(Activity ctx, View.OnClickListener onClickListener) {
		// A fresh view is inflated on every call and swapped into the existing window, so the
		// listeners are bound to the view being shown.
		View popView = LayoutInflater.from(ctx).inflate(R.layout.hw_share_popup, null);
		if(mPopWindow == null) {
			mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			context = ctx;
		}
		mPopWindow.setContentView(popView);

		mPopWindow.setFocusable(true);

		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Halves the activity window's opacity until onDismiss sets it back to 1.
		backgroundAlpha(0.5f);//0.0-1.0
		mPopWindow.setOnDismissListener(new poponDismissListener());

		RelativeLayout weixin = (RelativeLayout) popView.findViewById(R.id.hw_share_weixin_btn);
		RelativeLayout wxcircle = (RelativeLayout) popView.findViewById(R.id.hw_share_wxcircle_btn);
		RelativeLayout sina = (RelativeLayout) popView.findViewById(R.id.hw_share_sina_btn);
		RelativeLayout qq = (RelativeLayout) popView.findViewById(R.id.hw_share_qq_btn);
		RelativeLayout qzone = (RelativeLayout) popView.findViewById(R.id.hw_share_qzone_btn);
		weixin.setOnClickListener(onClickListener);
		wxcircle.setOnClickListener(onClickListener);
		sina.setOnClickListener(onClickListener);
		qq.setOnClickListener(onClickListener);
		qzone.setOnClickListener(onClickListener);
		View rootview = ctx.getWindow().getDecorView();
		// Anchored to the decor view with bottom gravity and no offset, so the popup sits at the
		// bottom of the screen.
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp =((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	public void dismissSharePopup() {
		mPopWindow.dismiss();
	}

	class poponDismissListener implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
}
