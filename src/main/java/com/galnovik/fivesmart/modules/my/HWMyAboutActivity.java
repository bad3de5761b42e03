/*
 * Shows the about page: a title bar, a WebView that loads the about URL from HWUserManager, a
 * progress bar and a failure overlay. SetWebView configures the WebView, ties its progress and
 * error callbacks to the bar and overlay, and starts loading; tapping the overlay runs it again as
 * a retry. When PushSDK reports a push type, five quick taps on the logo copy that pair to the
 * clipboard, and a Handler clears the tap count after a pause.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PushSDK;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWDialogUtils;

/**
 * 关于我们
 */
public class HWMyAboutActivity extends HWBaseActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    //WebView框
    private WebView hwWebView;
    //加载失败提示框
    private RelativeLayout failRel;
    //进度条
    private ProgressBar hwProgreaabar;
    private String hwHelpUrl = "";
    private LinearLayout webviewLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_about_activity);
        init();
    }

    private void init() {
        failRel = (RelativeLayout) findViewById(R.id.hw_my_about_activity_webview_fail_rel);
        failRel.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user_about));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        hwWebView = (WebView) findViewById(R.id.hw_my_help__activity_webview);
        // Colour 0 is fully transparent, so the layout behind shows through until the page paints.
        hwWebView.setBackgroundColor(0);
        hwProgreaabar = (ProgressBar) findViewById(R.id.hw_my_about__activity_progressbar);
        webviewLin = (LinearLayout) findViewById(R.id.webview_lin);

        hwHelpUrl = HWUserManager.getInstance().getAboutUrl();
        SetWebView();

        // pushType is read once here and captured by the click listener below, so the listener
        // does not see a new Pair assigned to PushSDK's field later.
        Pair pushType = PushSDK.getInstance().pushType;
        if (pushType != null) {
            findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap within 500 ms of the previous one adds to the count; e.g. taps at
                    // 0, 300, 600, 900 and 1200 ms reach 5 on the last one and copy the text,
                    // while a 600 ms gap lets the handler reset the count first.
                    clickCount++;
                    if (clickCount >= 5) {
                        clickCount = 0;
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard text is the pair's first and second values joined by a CR
                        // LF line break.
                        ClipData mClipData = ClipData.newPlainText("Label", pushType.first + "\r\n" + pushType.second);
                        cm.setPrimaryClip(mClipData);
                        HWDialogUtils.showToast(HWMyAboutActivity.this,getString(R.string.hw_copied_to_clipboard));
                    }
                    // Drops any pending reset and schedules a new one, so the count is cleared 500
                    // ms after the latest tap.
                    mUIHandler.removeMessages(0);
                    mUIHandler.sendEmptyMessageDelayed(0,500);

                }
            });
        }
    }

    /**
     * Tap counter for the logo gesture, changed by the click listener above and cleared by
     * mUIHandler.
     */
    int clickCount = 0;
    /**
     * Any message resets the tap count; returning false lets the Handler's own handleMessage run
     * as well.
     */
    Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            clickCount = 0;
            return false;
        }
    });


    /**
     * Called from init and again on each retry; each call applies the same settings, replaces both
     * clients and reloads hwHelpUrl from the start.
     */
    private void SetWebView() {
        hwWebView.getSettings().setBuiltInZoomControls(true);
        hwWebView.getSettings().setJavaScriptEnabled(true);
        hwWebView.getSettings().setSupportZoom(true);
        hwWebView.getSettings().setJavaScriptEnabled(true);
        hwWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                hwProgreaabar.setProgress(newProgress);
                // Progress reaches 100 when loading ends, so the bar is hidden here as well as in
                // onPageFinished.
                if (newProgress == 100) {
                    hwProgreaabar.setVisibility(View.GONE);
                }
            }
        });

        hwWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                hwProgreaabar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载完成隐藏进度条
                hwProgreaabar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the WebView's own error page with an empty document so only the failure
                // overlay is seen.
                view.loadData("", "text/html", "utf-8");
                //加载错误显示错误提示,隐藏进度条
                failRel.setVisibility(View.VISIBLE);
                hwProgreaabar.setVisibility(View.GONE);
            }

            // Returning false keeps link navigation inside this WebView instead of handing the URL
            // to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }
        });
        hwWebView.loadUrl(hwHelpUrl);
        // setDisplayZoomControls exists from API 11; it hides the on-screen zoom buttons while
        // pinch zoom stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hwWebView.getSettings().setBuiltInZoomControls(true);
            hwWebView.getSettings().setDisplayZoomControls(false);
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            // Retry: hides the overlay, shows the bar and WebView, then SetWebView reloads the
            // URL; a new error shows the overlay again.
            case R.id.hw_my_about_activity_webview_fail_rel:
                failRel.setVisibility(View.GONE);
                hwProgreaabar.setVisibility(View.VISIBLE);
                hwWebView.setVisibility(View.VISIBLE);
                SetWebView();
                break;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;

    }
}
