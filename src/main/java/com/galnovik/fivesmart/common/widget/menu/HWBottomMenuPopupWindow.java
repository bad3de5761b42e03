/*
 * Builds a bottom-sheet style menu dialog from a caller-supplied layout, wiring one click listener
 * to every direct child of the layout's root and optionally giving TextView children a background
 * drawable. The constructor does all the setup, and showPopupWindowToBottom then stretches the
 * window to screen width, pins it to the bottom with an animation style and shows it. If inflation
 * fails, the constructor logs and returns before setContentView, so mMenuView stays null and the
 * dialog has no content.
 */
package com.galnovik.fivesmart.common.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;

public class HWBottomMenuPopupWindow extends Dialog {

    private Activity mActivity;
    private ViewGroup mMenuView;

    public HWBottomMenuPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layoutRes, int menuItemClickSate) {
        super(context, R.style.HWPopupDialogStyle);
        this.mActivity = context;
        //获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //再通过layoutRes指定的资源去获取布局
        try {
            // The cast throws if the layout's root is not a ViewGroup, which the catch below
            // reports.
            mMenuView = (ViewGroup) inflater.inflate(layoutRes, null);
        } catch (Exception e) {
            HWLogUtils.outError("menuView create fail.", "layoutRes必须是一个布局（继承ViewGroup）");
            return;
        }
        //为popupWindow设置布局
        setContentView(mMenuView);
        final int childCount = mMenuView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                // A value of 0 means no background; non-TextView children skip this but still get
                // the listener.
                if (menuItemClickSate != 0 && mMenuView.getChildAt(i) instanceof TextView) {
                    mMenuView.getChildAt(i).setBackgroundResource(menuItemClickSate);
                }
            } catch (Exception e) {
                HWLogUtils.e("mMenuView.setBackgroundResource fail,check resource file.");
            }
            // Kept outside the try so a bad background resource never leaves an item without its
            // click listener.
            mMenuView.getChildAt(i).setOnClickListener(itemsOnClick);
        }
    }

    public void showPopupWindowToBottom() {
        Window parentWindow = getWindow();
        WindowManager.LayoutParams parentWindowLp = parentWindow.getAttributes();
        parentWindowLp.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        parentWindow.setAttributes(parentWindowLp);
        parentWindow.setGravity(Gravity.BOTTOM);
        parentWindow.setWindowAnimations(R.style.HWBottomMenuPopupAnimation);
        show();
    }

}
