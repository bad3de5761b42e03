/*
 * Builds the test widgets for the custom view test screen: a plain dialog, a two-button dialog, a
 * dialog with an edit box, a bottom popup menu and a download dialog. The download dialog drives
 * its progress through downloadHandler, which updates the dialog's builder and re-posts itself
 * until arg1 is 0. The isSucceed flag, set by the button pressed, decides whether that final step
 * shows the success or the failure text. The popup menu is kept in a field so a later call can
 * dismiss it.
 */
package com.galnovik.fivesmart.common.test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.utils.HWAppUtils;

/**
* 类名称：HWCustomViewTestActivityAdapter
*/
public class HWCustomViewTestActivityAdapter extends HWBaseActivityAdapter {

    /**
     * Set to true by the confirm button and false by the cancel button of the download dialog;
     * read when the handler reaches arg1 0.
     */
    boolean isSucceed = true;

    /**
     * 普通Dialog
     *
     * @param context
     */
    public void showDialog(Context context) {

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        builder.setTitle("标题");
        builder.setMessage("这里是消息balalalalala");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 只有取消和确定按钮的Dialog
     *
     * @param context
     */
    public void showDialog1(Context context) {

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        builder.setTitle("标题");
        builder.setMessage("这里是消息balalalalala");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 带编辑框的Dialog
     *
     * @param context
     */
    public void showEditDialog(Context context) {

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        builder.setTitle("标题");
        builder.setEditHint("编辑框的提示");
        builder.setIsCancelable(true);
        builder.setPositiveButton("获得内容", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder is final so this listener can read its edit box; the text is trimmed
                // before the toast shows it.
                String content= builder.getEditText().getText().toString().trim();
                Toast.makeText(HWAppUtils.getContext(), content, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    HWBottomMenuPopupWindow mBottomMenuPopupWindow;

    /**
     * Each call replaces the earlier menu reference. The activity must be an HWBaseActivity, or
     * the cast throws ClassCastException.
     */
    public void showBottomMenuPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        mBottomMenuPopupWindow = new HWBottomMenuPopupWindow((HWBaseActivity) activity, itemsOnClick, R.layout.hw_device_split_team_bottom_menu_layout, R.drawable.bg_item_normal_state);
        mBottomMenuPopupWindow.showPopupWindowToBottom();
    }

    /**
     * Must follow showBottomMenuPopupWindow, since the field is only assigned there and is null
     * before that.
     */
    public void dismissBottomMenuPopupWindow() {
        mBottomMenuPopupWindow.dismiss();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this adapter, so the
     * dialog updates run on that thread.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HWCustomSpecialDialog.Builder builder = (HWCustomSpecialDialog.Builder) msg.obj;
            // Each step first moves the bar to arg1. A message with arg1 0 ends the chain with the
            // result text. Any other value posts a new message after 50 ms with arg1 plus one,
            // carrying the same builder.
            builder.updateNumberSeekBar(msg.arg1);
            if (msg.arg1 == 0) {

                if (isSucceed)
                    builder.updateSuccess(HWAppUtils.getContext().getResources().getString(R.string.hw_update_succeed));
                else
                    builder.updateFail(HWAppUtils.getContext().getResources().getString(R.string.hw_update_fail));

                return;
            }

            // obtainMessage reuses a pooled Message; the builder rides along in obj so each step
            // updates the same dialog.
            Message message = downloadHandler.obtainMessage();
            message.arg1 = msg.arg1 + 1;
            message.obj = builder;
            downloadHandler.sendMessageDelayed(message, 50);
        }
    };


    public void showDwonloadDialog(Activity activity) {
        final HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(activity);
        builder.setTitle("1111111");
        builder.setMessage("2222222");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSucceed = false;
                // Posts arg1 0, so the first handler step sets the bar to 0 and at once shows the
                // failure text.
                Message message = downloadHandler.obtainMessage();
                message.arg1 = 0;
                message.obj = builder;
                downloadHandler.sendMessage(message);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSucceed = true;
                // gotoDownload runs before the first message, and since arg1 starts at 0 the
                // handler reports success on its first step.
                builder.gotoDownload("更新标题", "更新内容");
                Message message = downloadHandler.obtainMessage();
                message.arg1 = 0;
                message.obj = builder;
                downloadHandler.sendMessage(message);
            }
        });

        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        builder.create().show();


    }
}
