/*
 * Launch screen that puts the app behind a privacy consent dialog and asks for storage
 * permissions. It then routes to the guide on the first run, or to the index screen after a
 * two-second delay on later runs. showPrivacy reads a "protocol" flag in the "privacy"
 * preferences; once the user accepts, the flag is stored as false and later launches skip the
 * dialog. initPermissions runs initOthers whether or not the permissions are granted, but calls
 * startInit only when all of them are granted. Both routes clear the task and finish this
 * activity.
 */
package com.galnovik.fivesmart.modules.guide;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.widget.dialog.HWPrivacyDialog;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Set;

public class HWWelcomeActivity extends HWBaseActivity {
	/**
	 * Cached flag that defaults to true. It is set false on the first run that reaches initOthers,
	 * so the guide is shown once.
	 */
	private static final String FIRST_OPEN = "HW_FIRST_OPEN";
	/**
	 * Cached flag that defaults to true, meaning the album scan has not run yet. It is set false
	 * just before the scan thread starts.
	 */
	private static final String UPGRADE = "readAlbum";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_welcome_activity);
		showPrivacy();
	}
	
	private void showPrivacy() {
		final SharedPreferences sp_protocol = getSharedPreferences("privacy", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install with no stored value shows the dialog.
		boolean checkProtocol = sp_protocol.getBoolean("protocol", true);
		if (checkProtocol) {
			HWPrivacyDialog.Builder builder = new HWPrivacyDialog.Builder(this);
			// The user must press a button. Declining finishes the activity without saving
			// anything, so the dialog appears again on the next launch.
			builder.setIsCancelable(false);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// commit writes synchronously, so the flag is stored before permissions are
					// requested.
					sp_protocol.edit().putBoolean("protocol", false).commit();
					HWUIUtils.makeStatusBarTransparent(HWWelcomeActivity.this);
					initPermissions();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show();
		} else {
			HWUIUtils.makeStatusBarTransparent(this);
			initPermissions();
		}
	}

	private void initPermissions() {
		// Both storage permissions are requested. App-wide startInit runs only when all are
		// granted, while initOthers runs in either case.
		PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
			@Override
			public void onAllGranted() {
				HWBaseApplication.startInit();
				initOthers();
			}
			@Override
			public void onNotAllGranted() {
				initOthers();
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

    /**
     * Scans album set 0 and then set 1 off the main thread. A Thread can be started only once; the
     * UPGRADE flag limits this to one start per install.
     */
    private Thread albumThread = new Thread() {
        @Override
        public void run() {
            super.run();
			HWFileUtil.albumFileDetailStorageBD(0);
			HWFileUtil.albumFileDetailStorageBD(1);
        }
    };

	private void initOthers() {
		RxPermissions rxPermissions = new RxPermissions(this);
		// Checked again here because onNotAllGranted also leads to this method, and the album scan
		// runs only when both permissions are held.
		boolean allGranted = PermissionsChecker.isAllRequestedPermissionsGranted(rxPermissions, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (allGranted) {
			HWLogUtils.i("permissions->initOthers all granted!");
			boolean isNotReadAlbum = HWCacheUtil.getBoolean(HWAppUtils.getContext(), UPGRADE, true);
			if(isNotReadAlbum) {
				HWCacheUtil.putBoolean(HWAppUtils.getContext(),UPGRADE,false);
				albumThread.start();
			}
		}
		boolean isFirstOpen = HWCacheUtil.getBoolean(HWAppUtils.getContext(), FIRST_OPEN, true);
		// On the first run the app goes to the guide with no delay. The flag is cleared before
		// leaving, so the next launch takes the delayed route below.
		if (isFirstOpen) {
			HWCacheUtil.putBoolean(HWAppUtils.getContext(), FIRST_OPEN, false);
			Intent intent = new Intent();
			intent.setClass(HWWelcomeActivity.this, HWNavigationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			HWWelcomeActivity.this.finish();
		} else {
			TextView textView = (TextView) findViewById(R.id.hw_welcome_image_text);
			textView.setText(getResources().getString(R.string.hw_welcome_bottom_text_android));
			// Shows the bottom text, then opens the index 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoIndex();
				}
			}, 2000);
		}
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWWelcomeActivityAdapter();
	}
	
	private void gotoIndex() {
		// Only this route forwards the launching intent's extras; the first-run guide route drops
		// them.
		Bundle bundle = getIntent().getExtras();
		Intent intent = new Intent();
		intent.setClass(this, HWIndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
			Set<String> ks = bundle.keySet();
			// Launch extras (a tapped push's content) are passed on as they are, for HWIndexActivity
			// to read, only when there is at least one key.
			if (ks != null && !ks.isEmpty()) {
				for (String k : ks) {
					HWLogUtils.d("HWWelcomeActivity getIntent <k, v> : <" + k + ", " + bundle.get(k) + ">");
				}
				intent.putExtras(bundle);
			}
		}
		startActivity(intent);
		HWWelcomeActivity.this.finish();
	}
}
