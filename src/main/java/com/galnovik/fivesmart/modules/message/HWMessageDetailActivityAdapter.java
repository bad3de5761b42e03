/*
 * Shows a share popup at the bottom of the screen and dims the host activity's window while it is
 * open. showSharePopup builds the popup on its first call, stores the activity as context and
 * wires the five share buttons to one caller-supplied listener. The dismiss listener then restores
 * full opacity through backgroundAlpha. backgroundAlpha and dismissSharePopup both depend on state
 * set by the first showSharePopup, so neither may be called before it.
 */
package com.galnovik.fivesmart.modules.message;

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

public class HWMessageDetailActivityAdapter extends HWBaseActivityAdapter {

    private PopupWindow mPopWindow;
    private Context context;

    /**
     * 分享弹出框
     */
    public void showSharePopup(Activity activity,View.OnClickListener onClickListener) {

        //加载弹出框的布局
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.hw_share_popup, null);
        // The PopupWindow is built only on the first call and reused afterwards.
        if (mPopWindow == null) {

            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The context is captured only on the first call, so later calls keep dimming the
            // first activity's window.
            this.context = activity;

        }
        // A freshly inflated view is swapped in on every call, so the click listeners below always
        // sit on the view that is shown.
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        ((RelativeLayout) contentView.findViewById(R.id.hw_share_weixin_btn)).setOnClickListener(onClickListener);
        ((RelativeLayout) contentView.findViewById(R.id.hw_share_wxcircle_btn)).setOnClickListener(onClickListener);
        ((RelativeLayout) contentView.findViewById(R.id.hw_share_sina_btn)).setOnClickListener(onClickListener);
        ((RelativeLayout) contentView.findViewById(R.id.hw_share_qq_btn)).setOnClickListener(onClickListener);
        ((RelativeLayout) contentView.findViewById(R.id.hw_share_qzone_btn)).setOnClickListener(onClickListener);
        // This layout is inflated only to supply the parent argument for showAtLocation; with
        // Gravity.BOTTOM and offsets 0, 0 the popup sits at the bottom edge.
        View contentView1 = LayoutInflater.from(activity)
                .inflate(R.layout.hw_my_album_activity, null);
        mPopWindow.showAtLocation(contentView1,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置背景透明程度
     */
    public void backgroundAlpha(float bgAlpha) {
        // context must already be an Activity set by showSharePopup: 0.5 dims the window and 1.0
        // restores it.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 1.0为完全不透明
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void dismissSharePopup() {

        // mPopWindow is null until showSharePopup has run once.
        mPopWindow.dismiss();
    }

    /**
     * Puts the window back to alpha 1 however the popup closes, whether by a button or by touching
     * outside it.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);//0.0-1.0
        }

    }


}
