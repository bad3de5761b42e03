package com.galnovik.fivesmart.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galnovik.fivesmart.modules.my.HWWebViewActivity;

/**
 * Link inside a dialog's text: a tap opens the url in HWWebViewActivity with the link text as
 * the page title. The dialog stays open underneath, so the user comes back to it with Back.
 */
public class CustomUrlSpan extends ClickableSpan {

    private Context context;
    private String url;
    private String text;

    /**
     * @param dialog the dialog that shows the text; it is left open while the page is shown
     */
    public CustomUrlSpan(Context context, String url, Dialog dialog, String text) {
        this.context = context;
        this.url = url;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, HWWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", text);
        context.startActivity(intent);
    }

    /**
     * Keeps the colour the text already has (the caller sets it with its own span) and drops the
     * link underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
