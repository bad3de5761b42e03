/*
 * Shows a help or about page in a WebView, picking the mode from the "about" intent extra in
 * onCreate. The page address in hwHelpUrl comes from a local h5.html file or from HWUserManager.
 * When it is empty, gotoCheckUpdate fetches client info, and its callbacks replace the address and
 * call SetWebView again. SetWebView installs the clients that drive the progress bar and switch to
 * the fail layout when a load fails; tapping that layout repeats the fetch and the reload. The
 * back key walks the WebView history before leaving, and onDestroy nulls hwWebView so late
 * callbacks stop.
 */
package com.galnovik.fivesmart.modules.my;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;

import java.io.File;

/**
 * 用户帮助
 */
public class HWMyHelpAcvitity extends HWBaseActivity implements View.OnClickListener {

	private ImageView titleLeftImage;

	private WebView hwWebView;

	private RelativeLayout failRel;

	private String hwHelpUrl = "";

	private ProgressBar hwProgreaabar;

	/**
	 * Starts true and is cleared in onCreate unless the intent carries an "about" string extra of
	 * any value.
	 */
	private boolean fromAbout = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_help_activity);
		if (getIntent().getStringExtra("about") == null) {
			fromAbout = false;
		}
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through pages visited inside the WebView; only with no history left
		// does the default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && hwWebView.canGoBack()) {
			hwWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		if (fromAbout) {
			TextView titleText = (TextView) findViewById(R.id.title_text);
			titleText.setText(getResources().getString(R.string.hw_user_about));
		} else {
			TextView titleText = (TextView) findViewById(R.id.title_text);
			titleText.setText(getResources().getString(R.string.hw_user_help));
		}
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);

		hwWebView = (WebView) findViewById(R.id.hw_my_help__activity_webview);
		hwProgreaabar = (ProgressBar) findViewById(R.id.hw_my_help__activity_progressbar);
		if (fromAbout) {
			String filePath = HWFileUtil.getApkSavePath(HWMyHelpAcvitity.this)
					+ "h5.html";
			Uri uri = Uri.fromFile(new File(filePath));
			HWLogUtils.e("1111123=" + uri.toString());
			hwHelpUrl = uri.toString();
		} else {
			hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
		}

		failRel = (RelativeLayout) findViewById(R.id.hw_my_help__activity_webview_fail_rel);
		failRel.setOnClickListener(this);
		// An empty help address starts a client-info fetch, but SetWebView still runs right after
		// with the empty address; the fetch callback loads the real one later.
		if (hwHelpUrl.equals("")) {
			gotoCheckUpdate();
		}
		SetWebView();
	}

	/**
	 * Applies settings, installs the clients and loads hwHelpUrl. It runs on every load, at start,
	 * after a fetch and after a fail-layout tap, so the clients are replaced each time.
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
				// The bar is hidden at 100 here and also in onPageFinished, whichever comes first.
				if (newProgress == 100) {
					hwProgreaabar.setVisibility(View.GONE);
				}
			}

		});

		hwWebView.setWebViewClient(new WebViewClient() {
			// 开始
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				hwProgreaabar.setVisibility(View.VISIBLE);
			}

			// 结束
			public void onPageFinished(WebView view, String url) {
				hwProgreaabar.setVisibility(View.GONE);
			}

			// 得到错误的回调
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error page is blanked and the WebView hidden for the fail layout; tapping it
				// reloads.
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadData("", "text/html", "utf-8");
				hwWebView.setVisibility(View.GONE);
				failRel.setVisibility(View.VISIBLE);
				hwProgreaabar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}

		});
		hwWebView.loadUrl(hwHelpUrl);
		// setDisplayZoomControls exists only from API 11; this hides the on-screen zoom buttons
		// while pinch zoom stays on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hwWebView.getSettings().setBuiltInZoomControls(true);
			hwWebView.getSettings().setDisplayZoomControls(false);
		}
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: the view is shown and reloaded at once with the current address, and the fetch
		// started just before reloads it again when it answers.
		case R.id.hw_my_help__activity_webview_fail_rel:
			gotoCheckUpdate();
			failRel.setVisibility(View.GONE);
			hwProgreaabar.setVisibility(View.VISIBLE);
			hwWebView.setVisibility(View.VISIBLE);
			SetWebView();
			break;
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after destroy is what the null checks in the gotoCheckUpdate callbacks
		// rely on.
		hwWebView.freeMemory();
		hwWebView.destroy();
		hwWebView = null;
		super.onDestroy();
	}

	/**
	 * Both callbacks do the same thing, so a failed fetch still reloads with whatever address
	 * HWUserManager holds. In about mode the address then becomes getAboutUrl instead of the local
	 * file.
	 */
	private void gotoCheckUpdate() {

		HWUserManager.getInstance().HwsdkMngGetClientInfo(new HWUserCallBack() {

			@Override
			public void finish(Object obj) {
				// The fetch can answer after onDestroy; returning here avoids touching a destroyed
				// WebView.
				if (hwWebView == null) {
					return;
				}
				if (fromAbout) {
					hwHelpUrl = HWUserManager.getInstance().getAboutUrl();
				} else {
					hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
				}
				hwProgreaabar.setVisibility(View.VISIBLE);
				hwWebView.setVisibility(View.VISIBLE);
				SetWebView();
			}

			@Override
			public void error(Object obj) {
				if (hwWebView == null) {
					return;
				}

				if (fromAbout) {
					hwHelpUrl = HWUserManager.getInstance().getAboutUrl();
				} else {
					hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
				}
				hwProgreaabar.setVisibility(View.VISIBLE);
				hwWebView.setVisibility(View.VISIBLE);
				SetWebView();

			}

		});

	}

}
