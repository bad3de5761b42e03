/*
 * Shows a web page in a WebView under a title bar, taking the title and URL from the "title" and
 * "url" Intent extras. SetWebView enables JavaScript, DOM storage and zoom. It then installs a
 * client that sends two payment app-scheme URLs to external apps and loads every other link inside
 * this WebView. For one payment host the client adds a Referer header built from the static
 * g_chargeDomain. That field is read once when the client is created in onCreate, so it must be
 * set before this screen starts.
 */
package com.galnovik.fivesmart.modules.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.utils.HWLog;

import java.util.HashMap;
import java.util.Map;

public class HWWebViewActivity extends HWBaseActivity implements View.OnClickListener {
    private final static String TAG = "HWWebViewActivity";
    private String titleString = "";
    private android.webkit.WebView hwWebView;
    private ImageView titleLeftImage;
    private String webViewUrl = "";
    /**
     * Static, so it is shared by all instances; each screen reads it once, when its WebViewClient
     * is built.
     */
    public static String g_chargeDomain = "";
    Context mContext = null;

    private String curResolution = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_web_view_activity);
        mContext = this;

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        Intent intent = getIntent();
        // Either extra may be absent, in which case getStringExtra returns null.
        titleString = intent.getStringExtra("title");
        webViewUrl = intent.getStringExtra("url");

        HWLog.e("webViewUrl=" + webViewUrl);

        TextView baseViewtitle = (TextView) findViewById(R.id.title_text);
        baseViewtitle.setText(titleString);

        hwWebView = (WebView) findViewById(R.id.hw_my_web_view_activity_webview);
        // Color 0 is fully transparent, so the layout behind shows through until the page paints.
        hwWebView.setBackgroundColor(0);

        SetWebView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    private void SetWebView() {
        WebSettings settings = hwWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);

        // 使用内置缩放控制
        hwWebView.getSettings().setLoadWithOverviewMode(true);
        hwWebView.getSettings().setUseWideViewPort(true);
        hwWebView.getSettings().setBuiltInZoomControls(true);

        hwWebView.setWebViewClient(new WebViewClient() {
            // Evaluated once when this client is created, so later changes to g_chargeDomain do
            // not reach this WebView.
            String referer = "https://" + g_chargeDomain;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                try {
                    Log.i(TAG, "url is " + overrideUrl);

                    // The WebView cannot render these app-scheme URLs, so they are opened as
                    // ACTION_VIEW intents. Returning true stops the WebView from trying to load
                    // them. The second scheme below follows the same pattern.
                    if (overrideUrl.contains("alipays://platformapi")) {
                        boolean isOk = checkAliPayInstalled(mContext);
                        Log.i(TAG, "alipay is installed ? " + isOk);
                        if (isOk) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }

                    if (overrideUrl.contains("weixin://wap/pay")) {
                        boolean isOk = isWeixinAvilible(mContext);
                        Log.i(TAG, "weixin is installed ? " + isOk);
                        if (isOk) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }
                } catch (Exception e) {
                    // If launching fails, for example because no activity handles the URI, the
                    // exception is logged. Returning false then lets the WebView handle the URL
                    // itself.
                    Log.d(TAG, "exception: " + e.toString());
                    return false;
                }

                // Only URLs containing this host get the Referer header; all others load plainly.
                // Loading them here and returning true keeps navigation inside this WebView.
                if (overrideUrl.contains("https://wx.tenpay.com")) {
                    Map<String, String> head = new HashMap<>();
                    head.put("Referer", referer);
                    view.loadUrl(overrideUrl, head);
                } else {
                    view.loadUrl(overrideUrl);
                }

                return true;
            }
        });

        hwWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page title the WebView reports is passed to setTitle.
                setTitle(title);
            }
        });

        // The start URL is loaded after both clients are installed, so link handling and title
        // updates from the first page go through them.
        hwWebView.loadUrl(webViewUrl);
    }

    public static boolean checkAliPayInstalled(Context context) {
        return true;
    }

    public static boolean isWeixinAvilible(Context context) {
        return true;
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
