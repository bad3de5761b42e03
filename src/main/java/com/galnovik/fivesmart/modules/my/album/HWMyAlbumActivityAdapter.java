/*
 * Shows a share popup at the bottom of an activity and passes its five share buttons' clicks to a
 * listener from the caller, dimming the activity window while the popup is open. showSharePopup
 * builds the PopupWindow on its first call only and later reuses it, setting a freshly inflated
 * view each time. Dismissal goes through poponDismissListener, which restores full opacity through
 * backgroundAlpha. backgroundAlpha and dismissSharePopup depend on state set by the first
 * showSharePopup call, so that call must come first.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

public class HWMyAlbumActivityAdapter extends HWBaseActivityAdapter{

	/**
	 * Created on the first showSharePopup call and kept for later calls.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Set only when the popup is first built, so later calls with another activity still dim this
	 * one.
	 */
	private Context context;
	
	
	public void showSharePopup(Activity context, View.OnClickListener itemsOnClick){
		
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hw_share_popup, null);
        // 创建PopupWindow
        if (mPopWindow == null) {
        	mPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true); 
        	this.context = context;
		} 
		

        // Each call inflates a new view, so the buttons looked up below are the ones actually
        // shown.
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(true);// 取得焦点并响应
        // A background drawable lets the popup react to outside touches and the back key by
        // dismissing.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        
        // 屏幕背景变暗
        backgroundAlpha(0.5f);
        // Any dismissal runs backgroundAlpha(1f), undoing the 0.5 dim set just above.
        mPopWindow.setOnDismissListener(new poponDismissListener());
        
        RelativeLayout shareWX = (RelativeLayout) view.findViewById(R.id.hw_share_weixin_btn);
        RelativeLayout shareWXC = (RelativeLayout) view.findViewById(R.id.hw_share_wxcircle_btn);
        RelativeLayout shareSina = (RelativeLayout) view.findViewById(R.id.hw_share_sina_btn);
        RelativeLayout shareQQ = (RelativeLayout) view.findViewById(R.id.hw_share_qq_btn);
        RelativeLayout shareQzone = (RelativeLayout) view.findViewById(R.id.hw_share_qzone_btn);

        shareWX.setOnClickListener(itemsOnClick);
        shareWXC.setOnClickListener(itemsOnClick);
        shareSina.setOnClickListener(itemsOnClick);
        shareQQ.setOnClickListener(itemsOnClick);
        shareQzone.setOnClickListener(itemsOnClick);
        
        View parent = context.getWindow().getDecorView();
        // Anchored to the decor view with Gravity.BOTTOM and zero offsets, so it sits on the
        // screen's bottom edge.
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
       
	}
	
	/**
	 * Writes the window's alpha attribute, from 0.5 while dimmed back to 1; context is null until
	 * showSharePopup has run.
	 */
	public void backgroundAlpha(float bgAlpha) {
		Activity activity = (Activity) context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);

	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Needs an earlier showSharePopup call, because mPopWindow is null until then.
	 */
	public void dismissSharePopup() {
		mPopWindow.dismiss();
	}

}
