/*
 * Builds a full-screen privacy-policy dialog with agree and decline buttons. The Builder collects
 * cancelability and the two listeners. create() inflates the layout, wires each text button to its
 * listener and assembles the notice from three string resources. The middle part is colored, made
 * clickable through a CustomUrlSpan, and points at a policy page chosen by locale.
 */
package com.galnovik.fivesmart.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWPhoneInfoUtil;

/**
 * 隐私政策弹出框
 */


public class HWPrivacyDialog extends Dialog {

    public HWPrivacyDialog(Context context) {
        super(context);
    }

    public HWPrivacyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Holds the same object as context, typed as Activity.
         */
        Activity mActivity;

        private int type = 10;

        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean isCancelable;

        private ImageView mEditTextImg;

        /**
         * Requires an Activity, which is used both as the context and as mActivity.
         */
        public Builder(Activity context) {
            this.context = context;
            this.mActivity = context;
        }

        /**
         * 是否可以取消
         */
        public Builder setIsCancelable(boolean isCancelable) {
            // Defaults to false; create() passes it to setCancelable.
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 样式类型
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            // This field is read when the agree button is clicked, not when create() runs.
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button listener
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            // This field is read when the decline button is clicked, not when create() runs.
            this.negativeButtonClickListener = listener;
            return this;
        }

        public HWPrivacyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HWPrivacyDialog dialog = new HWPrivacyDialog(context, R.style.Dialog);

            View privacyLayout;

            privacyLayout = inflater.inflate(R.layout.hw_dialog_privacy, null);

            dialog.addContentView(privacyLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Sizes the window to fill the screen in both directions so the layout can match its
            // parent.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setCancelable(isCancelable);

            // set the buttons
            final TextView noBtn = (TextView) privacyLayout.findViewById(R.id.hw_privacy_dialog_no_btn);
            final TextView yesBtn = (TextView) privacyLayout.findViewById(R.id.hw_privacy_dialog_yes_btn);
            //取消按钮
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decline button reports to the caller as a negative click on this dialog.
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            //同意按钮
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agree button reports to the caller as a positive click on this dialog.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView tipsText = (TextView) privacyLayout.findViewById(R.id.hw_privacy_dialog_tips);
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getText(R.string.hw_privacy_dialog_tips_2));
            // Colors the whole middle part of the notice, from index 0 to its full length.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0074ff")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String url;
            // Picks the Chinese policy page when isZhCN() is true, and the English page otherwise.
            if (HWPhoneInfoUtil.isZhCN()) {
                url = "http://apps.vendor.example/privacy/privacy-cn.html";
            } else {
                url = "http://apps.vendor.example/privacy/privacy-en.html";
            }
            // Makes the same full range clickable. The span receives the dialog, the page address
            // and the link text.
            builder.setSpan(new CustomUrlSpan(context, url, dialog, context.getText(R.string.hw_privacy_dialog_tips_2).toString()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The notice reads tips_1, then the colored link, then tips_3, in that order.
            tipsText.setText(context.getText(R.string.hw_privacy_dialog_tips_1));
            tipsText.append(builder);
            tipsText.append(context.getText(R.string.hw_privacy_dialog_tips_3));

            // Without LinkMovementMethod, taps on the text would not reach the clickable span.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());

            dialog.setContentView(privacyLayout);
            return dialog;
        }


    }
}
