/*
 * Drives a software-update dialog through its stages after it has been built. The Builder gathers
 * text, buttons and listeners through chained setters. create() inflates the layout, looks up the
 * views, loads the animations and keeps all of them in Builder fields. gotoDownload,
 * updateNumberSeekBar, updateSuccess, updateFail and VisibleClose act on those stored views, so
 * they must be called on the same Builder after create() has run. The layout holds three panels:
 * before download, downloading and downloaded. Each of the three stage methods shows one panel and
 * hides the other two.
 */
package com.galnovik.fivesmart.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.dialog.animation.OptAnimationLoader;
import com.galnovik.fivesmart.common.widget.dialog.animation.SuccessTickView;
import com.galnovik.fivesmart.common.widget.dialog.widget.HWMaxHeightScrollView;
import com.galnovik.fivesmart.common.widget.dialog.widget.HWNumberSeekBar;
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 特殊场景使用
 */

public class HWCustomSpecialDialog extends Dialog {

    /**
     * Uses the context's default dialog theme; create() uses the themed constructor below instead.
     */
    public HWCustomSpecialDialog(Context context) {
        super(context);
    }

    /**
     * create() calls this with R.style.Dialog, which gives the dialog its look.
     */
    public HWCustomSpecialDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One Builder backs one dialog. create() overwrites every view field, so if it runs twice, the
     * stage methods only affect the dialog built last.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Stays null unless setVersion is called; create() only touches the version view when this
         * is non-null.
         */
        private String versionNumber = null;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener closeImgClickListener;
        /**
         * These three panels take turns being visible: create() shows the first, gotoDownload the
         * second, and updateSuccess/updateFail the third.
         */
        private LinearLayout hwCostomBialogDownloadBefor;
        private RelativeLayout hwCostomBialogDownloading;
        private RelativeLayout hwCostomBialogDownloaded;
        /**
         * Stays null until create() runs, which is why getSeekBarProgress checks it for null.
         */
        private HWNumberSeekBar hwNumberSeekBar;
        private TextView downloadPrompt;
        private TextView downloadPromptUp;
        private TextView titleText;
        private TextView versionText;
        private TextView sureBtn;
        private TextView hwCostomBialogDownloadedText;

        /**
         * The success and error views below are filled in by create() and animated only by
         * updateSuccess and updateFail.
         */
        private FrameLayout mErrorFrame;
        private FrameLayout mSuccessFrame;
        private SuccessTickView mSuccessTick;
        private ImageView mErrorX;
        private View mSuccessLeftMask;
        private View mSuccessRightMask;
        private Animation mErrorInAnim;
        private AnimationSet mErrorXInAnim;
        /**
         * Its first two child animations go to the left and right success masks, in that order.
         */
        private AnimationSet mSuccessLayoutAnimSet;
        private Animation mSuccessBowAnim;

        private TextView singleMessageText;
        /**
         * Defaults to false, so the dialog cannot be cancelled unless setIsCancelable(true) is
         * called before create().
         */
        private boolean isCancelable;
        private ImageView closeImg;
        private LinearLayout messageListLin;
        /**
         * When true, a message with a single line still gets the numbered list layout instead of
         * plain text.
         */
        private boolean mShowSingleListNumber;
        /**
         * Header for the numbered list; if it is empty, create() uses a built-in string resource
         * instead.
         */
        private String mListContentTitle;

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
            // The resource is resolved right away against the builder's context, so the stored
            // text is whatever the resource gives at the moment of this call.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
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
         * Set the Dialog versionNumber from String
         */
        public Builder setVersion(String versionNumber) {
            this.versionNumber = versionNumber;
            return this;
        }

        /**
         * Uses getString, so the header keeps the resource's characters but loses any styling.
         */
        public Builder setListContentTitle(int id) {
            this.mListContentTitle = context.getString(id);
            return this;
        }

        /**
         * Set if show message number in the message-list [1.2.3]
         */
        public Builder setShowSingleListNumber(boolean b) {
            // Read only in create(), so it must be set before create() is called.
            this.mShowSingleListNumber = b;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            // Used only when no message is set; if a message exists, create() ignores this view.
            this.contentView = v;
            return this;
        }

        /**
         * Passed to Dialog.setCancelable inside create().
         */
        public Builder setIsCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Set before create(). A null text hides this button; a null listener leaves it
            // showing but unwired.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Same as the resource version, but with the text given directly.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Set before create(). A null text hides this button and its divider line.
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
        /**
         * This listener serves both the close image and the OK button shown after download. Both
         * report BUTTON_NEGATIVE. The OK handler is only attached if this is set before create().
         */
        public Builder setCloseImg(DialogInterface.OnClickListener listener) {
            this.closeImgClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Same as the resource version, but with the text given directly.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Switches to the downloading panel and puts a fixed update title in place of the caller's
         * title. The OK button is hidden again and only comes back through updateNumberSeekBar,
         * updateSuccess or updateFail.
         */
        public void gotoDownload(String updatingTextString, String updatingPromptTextString) {
            hwCostomBialogDownloaded.setVisibility(View.GONE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.VISIBLE);
            titleText.setText(context.getResources().getString(R.string.hw_update_prompt));
            downloadPrompt.setText(updatingPromptTextString);
            downloadPromptUp.setText(updatingTextString);
            sureBtn.setVisibility(View.GONE);
        }

        /**
         * create() hides the close image; this is the only method that shows it again.
         */
        public void VisibleClose() {
            closeImg.setVisibility(View.VISIBLE);
        }

        /**
         * Checks the bar's own reading after setting it, so OK appears only when the bar reports
         * exactly 100. For example, a call with 100 shows OK, while a call with 99 leaves it as it
         * was.
         */
        public void updateNumberSeekBar(int progress) {
            hwNumberSeekBar.setProgress(progress);
            if (hwNumberSeekBar.getProgress() == 100) {
                sureBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The null guard lets this be called before create(), in which case it returns 0.
         */
        public int getSeekBarProgress() {
            if (hwNumberSeekBar == null) {
                return 0;
            }
            return hwNumberSeekBar.getProgress();
        }

        /**
         * Shows the downloaded panel with its success frame and hint text, then runs the mask and
         * tick animations. OK appears only when the tick animation ends.
         */
        public void updateSuccess(String hintStr) {
            hwCostomBialogDownloaded.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.GONE);

            mSuccessFrame.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setText(hintStr);

            // Indexes 0 and 1 assume the success mask animation resource lists the left-mask
            // animation first and the right-mask animation second.
            mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
            mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));
            mSuccessTick.startTickAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reveals OK only after the tick has finished drawing.
                    sureBtn.setVisibility(View.VISIBLE);
                }
            });
            // A view holds one animation at a time, so this bow animation replaces the mask
            // animation just started on the right mask.
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }

        /**
         * Shows the downloaded panel with the hint text and the error frame, then animates the
         * frame and its X mark.
         */
        public void updateFail(String hintStr) {
            hwCostomBialogDownloaded.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.GONE);

            hwCostomBialogDownloadedText.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setText(hintStr);

            mErrorFrame.setVisibility(View.VISIBLE);
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);

            // The listener is checked when the frame animation ends, so OK appears once the error
            // frame has finished animating in.
            mErrorInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sureBtn.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Builds the dialog in the before-download state, with the close image and OK button
         * hidden. It stores every view the stage methods need, fills in the title, version and
         * buttons, then shows either the message (as plain text or a numbered list) or the custom
         * content view.
         */
        public HWCustomSpecialDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Builds the dialog with the themed constructor and R.style.Dialog.
            final HWCustomSpecialDialog dialog = new HWCustomSpecialDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.hw_custom_dialog_special_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Kept in fields, not locals, because the stage methods reach these panels after
            // create() returns.
            hwCostomBialogDownloadBefor = (LinearLayout) layout.findViewById(R.id.hw_costom_dialog_download_befor);

            hwCostomBialogDownloading = (RelativeLayout) layout.findViewById(R.id.hw_costom_dialog_downloading);
            hwCostomBialogDownloaded = (RelativeLayout) layout.findViewById(R.id.hw_costom_dialog_downloaded);


            closeImg = (ImageView) layout.findViewById(R.id.hw_custom_dialog_special_close_pic);
            // Stays hidden until VisibleClose is called.
            closeImg.setVisibility(View.GONE);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close image reports to the caller as a negative click on this dialog.
                    closeImgClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            // Sets the starting state: only the before-download panel is visible.
            hwCostomBialogDownloadBefor.setVisibility(View.VISIBLE);
            hwCostomBialogDownloading.setVisibility(View.GONE);
            hwCostomBialogDownloaded.setVisibility(View.GONE);

            hwNumberSeekBar = (HWNumberSeekBar) layout.findViewById(R.id.hw_number_seekbar);
            // The text size is 13dp converted to pixels by dip2px.
            hwNumberSeekBar.setTextSize(HWUIUtils.dip2px(13));
            hwNumberSeekBar.setTextColor(Color.WHITE);
            hwNumberSeekBar.setMyPadding(10, 10, 10, 20);
            hwNumberSeekBar.setImagePadding(0, 1);
            hwNumberSeekBar.setTextPadding(0,0);

            sureBtn = (TextView) layout.findViewById(R.id.hw_custom_dialog_ok_btn);
            // Hidden until a stage method shows it: progress reaching 100, the tick ending, or the
            // error frame ending.
            sureBtn.setVisibility(View.GONE);

            hwCostomBialogDownloadedText = (TextView) layout.findViewById(R.id.hw_costom_dialog_downloaded_text);

            // Get all of the notification views
            mErrorFrame = (FrameLayout) layout.findViewById(R.id.hw_costom_dialog_error_frame);
            mSuccessFrame = (FrameLayout) layout.findViewById(R.id.hw_costom_dialog_success_frame);
            mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.hw_costom_dialog_success_tick);
            mErrorX = (ImageView) layout.findViewById(R.id.hw_costom_dialog_error_x);
            mSuccessLeftMask = mSuccessFrame.findViewById(R.id.hw_costom_dialog_mask_left);
            mSuccessRightMask = mSuccessFrame.findViewById(R.id.hw_costom_dialog_mask_right);

            // Load the animations
            mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.dialog_error_frame_in);
            mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.dialog_error_x_in);
            mSuccessBowAnim = OptAnimationLoader.loadAnimation(context, R.anim.dialog_success_bow_roate);
            mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.dialog_success_mask_layout);
            // Checked here in create(), so setCloseImg must be called before create() for OK to
            // react at all.
            if (closeImgClickListener != null) {
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops every success and error animation before handing off. Any
                        // exception is printed and does not block the callback below.
                        try {
                            mErrorFrame.clearAnimation();
                            mErrorX.clearAnimation();
                            mSuccessTick.clearAnimation();
                            mSuccessLeftMask.clearAnimation();
                            mSuccessRightMask.clearAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        closeImgClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            downloadPrompt = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_download_prompt);
            downloadPromptUp = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_download_prompt_up);

            // set title
            titleText = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_title_txt);
            // A null title leaves the text view empty, since TextView shows null as empty text.
            titleText.setText(title);
            ImageView pic = (ImageView)layout.findViewById(R.id.hw_custom_dialog_special_pic_corner);
            // Turns the title background drawable into a bitmap with corners rounded to 5dp,
            // converted to pixels.
            Bitmap bitmap = HWBitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.mipmap.hw_custom_dialog_special_title_txt_bg));
            Bitmap roundBitmap = HWBitmapUtil.getRoundedCornerBitmap(bitmap, HWUIUtils.dip2px(5));
            pic.setImageBitmap(roundBitmap);

            // set versionNumber
            if (versionNumber != null) {
                versionText = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_version_txt);
                versionText.setText(versionNumber);
                versionText.setVisibility(View.VISIBLE);
            }

            // Applies the flag from setIsCancelable, which defaults to false.
            dialog.setCancelable(isCancelable);

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.hw_custom_dialog_special_positive_button))
                        .setText(positiveButtonText);
                // Without a listener, the button shows its text but has no click handler set here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hw_custom_dialog_special_positive_button))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.hw_custom_dialog_special_positive_button).setVisibility(
                        View.GONE);
                // With no positive button, the divider and positive button go away, and the
                // negative button takes the rounded bottom background alone.
                layout.findViewById(R.id.hw_custom_dialog_special_button_line).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_special_negative_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.hw_custom_dialog_special_negative_button))
                        .setText(negativeButtonText);
                // Same rule as for the positive button: text without a listener gives a button
                // that has no handler set here.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hw_custom_dialog_special_negative_button))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.hw_custom_dialog_special_negative_button).setVisibility(
                        View.GONE);
                // With no negative button, the divider goes away and the positive button takes the
                // rounded bottom background.
                layout.findViewById(R.id.hw_custom_dialog_special_button_line).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_special_positive_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }

            // set message
            if (message != null) {
                // set the message if message is not null
                singleMessageText = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_message_txt);
                // Splits only on CRLF pairs, so a message using bare "\n" stays as one element.
                // Java's split also drops trailing empty strings.
                String[] messages = message.split("\\r\\n");
                // A single line with numbering off goes into the plain text view; anything else is
                // built as a header row plus numbered rows.
                if (messages.length == 1 && (!mShowSingleListNumber)) {
                    singleMessageText.setText(messages[0]);
                } else {
                    singleMessageText.setVisibility(View.GONE);
                    messageListLin = (LinearLayout) layout.findViewById(R.id.hw_custom_dialog_special_content_message_list_layout);
                    // The header row reuses the list-item layout with its number hidden. Its text
                    // is set to 14sp bold.
                    View listMsgView = View.inflate(context, R.layout.hw_custom_special_dialog_content_messge_list_item, null);
                    ((TextView) listMsgView.findViewById(R.id.hw_custom_dialog_content_message_number)).setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mListContentTitle)) {
                        ((TextView) listMsgView.findViewById(R.id.hw_custom_dialog_content_message_text)).setText(context.getResources().getString(R.string.hw_update_update_content));
                    } else {
                        ((TextView) listMsgView.findViewById(R.id.hw_custom_dialog_content_message_text)).setText(mListContentTitle);
                    }
                    ((TextView) listMsgView.findViewById(R.id.hw_custom_dialog_content_message_text)).setTextSize(14f);
                    ((TextView) listMsgView.findViewById(R.id.hw_custom_dialog_content_message_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    messageListLin.addView(listMsgView);
                    // Starts at -1 and is raised before use, so numbers count only non-empty
                    // lines. For example, "A\r\n\r\nB" splits into ["A", "", "B"] and gives the
                    // rows "1、A" and "2、B".
                    int mTextNumber = -1;
                    for (int i = 0; i < messages.length; i++) {
                        if (!TextUtils.isEmpty(messages[i])) {
                            mTextNumber++;
                            listMsgView = View
                                    .inflate(context,
                                            R.layout.hw_custom_special_dialog_content_messge_list_item, null);
                            ((TextView) listMsgView
                                    .findViewById(R.id.hw_custom_dialog_content_message_number))
                                    .setText(mTextNumber + 1 + "\u3001");
                            ((TextView) listMsgView
                                    .findViewById(R.id.hw_custom_dialog_content_message_text))
                                    .setText(messages[i]);
                            messageListLin.addView(listMsgView);
                        }
                    }
                }
            } else if (contentView != null) {
                ((HWMaxHeightScrollView) layout.findViewById(R.id.hw_custom_dialog_special_content_layout))
                        .removeAllViews();
                ((HWMaxHeightScrollView) layout.findViewById(R.id.hw_custom_dialog_special_content_layout))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Sets the same inflated layout as the dialog's content view, after all views have
            // been configured.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
