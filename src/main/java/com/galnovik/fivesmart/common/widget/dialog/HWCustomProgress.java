package com.galnovik.fivesmart.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

/**
 * 加载中对话框：转圈加提示文字
 */

public class HWCustomProgress extends Dialog {

    public HWCustomProgress(Context context) {
        super(context);
    }

    public HWCustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the loading dialog but does not display it: callers keep the instance and call
     * show() when the work starts and dismiss() when it ends.
     *
     * @param message        text under the spinner; null or empty hides the text
     * @param cancelable     whether Back closes the dialog
     * @param cancelListener called when the dialog is cancelled; may be null
     */
    public static HWCustomProgress show(Context context, CharSequence message, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        HWCustomProgress dialog = new HWCustomProgress(context, R.style.Dialog_NoTitle_Fullscreen);
        dialog.setContentView(R.layout.hw_loading_small_dialog);
        TextView messageText = (TextView) dialog.findViewById(R.id.txt_small_loading);
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
