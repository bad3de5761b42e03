/*
 * Builds a themed dialog from hw_custom_dialog_layout. Builder collects texts, listeners and
 * edit-box settings, and create() inflates the layout, fills or hides the title, message, edit box
 * and three buttons, and wires the buttons. A part whose value was never set is hidden. A message
 * and a custom content view exclude each other, and the message wins. Each create() builds a new
 * dialog and replaces the EditText that getEditText returns.
 */
package com.galnovik.fivesmart.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;

/**
 * 通用提示框：标题、消息或编辑框、最多三个按钮
 */

public class HWCustomDialog extends Dialog {

    public HWCustomDialog(Context context) {
        super(context);
    }

    public HWCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings up to create(). The button listeners get the dialog and decide
     * themselves whether to dismiss it, so a listener can keep the dialog open (for example after
     * rejecting empty input).
     */
    public static class Builder {
        /**
         * Used both for resolving string resources in the int setters and for inflating in create,
         * so resource ids are turned into text at setter time.
         */
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String bottomButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener bottomButtonClickListener;
        /**
         * Passed to Dialog.setCancelable in create; when false, Back and outside taps do not close
         * the dialog.
         */
        private boolean isCancelable = true;

        private String editHint;
        private String editText;
        /**
         * Any value of 0 or less means no length filter, and on its own does not show the edit
         * box.
         */
        private int editMaxLength = -1;
        /**
         * Set by each create() call and overwritten by the next one.
         */
        private EditText mEditText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The resource is resolved right away with the builder's context; a later locale
            // change does not update a message that is already stored.
            this.message = context.getString(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            // Ignored by create whenever a message is set.
            this.contentView = v;
            return this;
        }

        public Builder setIsCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Any of the edit setters shows the edit box.
         */
        public Builder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public Builder setEditText(String editText) {
            this.editText = editText;
            return this;
        }

        public Builder setEditMaxLength(int maxLength) {
            this.editMaxLength = maxLength;
            return this;
        }

        /**
         * The edit box of the dialog built by create(); null before create().
         */
        public EditText getEditText() {
            return mEditText;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A third, full-width button under the positive/negative row. It reports BUTTON_NEUTRAL.
         */
        public Builder setBottomButton(int bottomButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.bottomButtonText = context.getString(bottomButtonText);
            this.bottomButtonClickListener = listener;
            return this;
        }

        public Builder setBottomButton(String bottomButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.bottomButtonText = bottomButtonText;
            this.bottomButtonClickListener = listener;
            return this;
        }

        public HWCustomDialog create() {
            // Centres the message text.
            return create(Gravity.CENTER);
        }

        /**
         * @param gravity gravity of the message text
         */
        public HWCustomDialog create(int gravity) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every dialog uses the R.style.Dialog theme; only the message gravity can be chosen
            // through create.
            final HWCustomDialog dialog = new HWCustomDialog(context, R.style.Dialog);
            // Inflated without a parent, so the layout's root size attributes are not applied;
            // setContentView at the end gives it full width and wrapped height instead.
            View layout = inflater.inflate(R.layout.hw_custom_dialog_layout, null);

            // set title
            TextView titleText = (TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt);
            if (title != null) {
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }

            dialog.setCancelable(isCancelable);
            // A button given without a listener closes the dialog.
            View.OnClickListener dismissOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            Button positiveButton = (Button) layout.findViewById(R.id.hw_custom_dialog_positive_button);
            Button negativeButton = (Button) layout.findViewById(R.id.hw_custom_dialog_negative_button);
            // set the confirm button
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    // The listener receives the dialog and BUTTON_POSITIVE but the dialog is not
                    // closed for it, so the listener must call dismiss when it is done.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    positiveButton.setOnClickListener(dismissOnClick);
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
                // The separator between the two buttons is hidden whenever either button is
                // missing. The remaining button then gets the rounded bottom background so it
                // fills the row alone; with both buttons missing, both are hidden.
                layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
                negativeButton.setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    // As with the positive button, the dialog stays open unless the listener
                    // dismisses it.
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    negativeButton.setOnClickListener(dismissOnClick);
                }
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
                positiveButton.setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }
            // set the bottom button
            Button bottomButton = (Button) layout.findViewById(R.id.hw_custom_dialog_bottom_button);
            if (bottomButtonText != null) {
                bottomButton.setText(bottomButtonText);
                if (bottomButtonClickListener != null) {
                    // Reports BUTTON_NEUTRAL and, like the other buttons, leaves closing the
                    // dialog to the listener.
                    bottomButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            bottomButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                } else {
                    bottomButton.setOnClickListener(dismissOnClick);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
                // The bottom separator goes away with its button, so no stray line is left above
                // an empty space.
                layout.findViewById(R.id.hw_custom_dialog_bottom_line).setVisibility(View.GONE);
            }

            // set the edit box
            mEditText = (EditText) layout.findViewById(R.id.hw_custom_dialog_edit);
            // Any one edit setting shows the box. For example, setEditMaxLength(16) alone shows an
            // empty box that accepts at most 16 characters.
            if (editHint != null || editText != null || editMaxLength > 0) {
                if (editHint != null) {
                    mEditText.setHint(editHint);
                }
                if (editMaxLength > 0) {
                    // Replaces any filters set in the layout with this single length filter.
                    mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength)});
                }
                if (editText != null) {
                    mEditText.setText(editText);
                    // Puts the cursor after the preset text so that typing appends to it. A preset
                    // text longer than editMaxLength is not cut, because the filter applies only
                    // to input.
                    mEditText.setSelection(mEditText.getText().length());
                }
            } else {
                mEditText.setVisibility(View.GONE);
            }

            // set message
            TextView messageText = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
            // The message and the content view are exclusive: with a message set, contentView is
            // never added.
            if (message != null) {
                messageText.setText(message);
                messageText.setGravity(gravity);
            } else {
                messageText.setVisibility(View.GONE);
                if (contentView != null) {
                    LinearLayout content = (LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout);
                    // Added at full width and wrapped height, below the parts already in the
                    // content layout.
                    content.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }
    }
}
