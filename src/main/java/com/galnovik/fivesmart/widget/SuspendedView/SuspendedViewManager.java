/*
 * Shows, resizes and removes the floating debug window. create builds a permission dialog, then
 * checks overlay permission: two named manufacturers use an app-op check and every other device
 * uses Settings.canDrawOverlays. If permission is granted, the SuspendedView is added at once;
 * otherwise the dialog can open the matching settings page, and onActivityResult re-checks by
 * request code. Once created, the manager receives SDK debug text from HWAPIManeger, posts it
 * through SVMHandler to the view, and re-adds the window with a new size whenever the view reports
 * a zoom change. Its single LayoutParams object is shared with the view.
 */
package com.galnovik.fivesmart.widget.SuspendedView;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.modules.permission.AndroidROMAdapter;
import com.galnovik.fivesmart.utils.HWHandler;
import com.galnovik.fivesmart.utils.HWScreenUtil;

import java.lang.reflect.Method;

public class SuspendedViewManager implements HWAPIManeger.HwsdkSDKDebugInfoListener, SuspendedView.OnZoomListener {

	/**
	 * Request codes: 11 for the manufacturer settings pages, 12 for the standard
	 * overlay-permission screen; onActivityResult matches on them to finish setup.
	 */
	public static final int REQ_CODE_11 = 11;
	public static final int REQ_CODE_12 = 12;
	private static final int MSG_ADD_SDK_DEBUG_INFO = 0;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile SuspendedViewManager mSuspendedViewManager;

	private WindowManager mWM;
	/**
	 * Created on first request and shared with SuspendedView, so both edit the same position and
	 * size.
	 */
	private WindowManager.LayoutParams mWMParams;
	private SuspendedView mSuspendedView;

	private SVMHandler mHandler;

	/**
	 * Rebuilt on each create call, so it is tied to the latest activity.
	 */
	private HWCustomDialog mDialog;

	private SuspendedViewManager() {
	}

	WindowManager.LayoutParams getWMParams() {
		if (mWMParams == null) {
			mWMParams = new WindowManager.LayoutParams();
		}
		return mWMParams;
	}

	public static SuspendedViewManager getInstance() {
		if (mSuspendedViewManager == null) {
			synchronized (SuspendedViewManager.class) {
				if (mSuspendedViewManager == null) {
					mSuspendedViewManager = new SuspendedViewManager();
				}
			}
		}
		return mSuspendedViewManager;
	}

	public void create(final Activity activity) {
		// Setup is skipped only while an existing view is visible.
		if (mSuspendedView == null || mSuspendedView.getVisibility() != View.VISIBLE) {
			// The dialog is built first because checkPermissions may show it.
			createNoticeDialog(activity);
			checkPermissions(activity);
		}
	}

	private void createNoticeDialog(final Activity activity) {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
		builder.setTitle("悬浮窗权限管理");
		builder.setMessage("是否去开启悬浮窗权限？");
		builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openSetting(activity);
			}
		});
		builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDialog = builder.create();
	}

	private void checkPermissions(Activity activity) {
		// The two named manufacturers use the app-op check; all other devices go through the
		// platform overlay check.
		if (AndroidROMAdapter.isSpecificManufacturer("xiaomi")) {
			checkPermission();
		} else if (AndroidROMAdapter.isSpecificManufacturer("meizu")) {
			checkPermission();
		} else {
			checkPermissionOnOtherPhones(activity);
		}
	}

	private void checkPermission() {
		boolean result = isFloatWindowOpAllowed(HWBaseApplication.getApplication());
		if (result) {
			createSuspendedView();
		} else {
			mDialog.show();
		}
	}

	private void checkPermissionOnOtherPhones(Activity activity) {
		// Below API 23 no runtime overlay check is made and the view is created directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(activity)) {
				mDialog.show();
			} else {
				createSuspendedView();
			}
		} else {
			createSuspendedView();
		}
	}

	private void createSuspendedView() {
		// The handler and the debug listener are set before the view exists; SVMHandler ignores
		// messages while mSuspendedView is null.
		mHandler = new SVMHandler(this);

		// To get sdk debug info
		HWAPIManeger.setHwsdkSDKDebugInfoListener(SuspendedViewManager.this);

		mWM = (WindowManager) HWBaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);

		mWMParams = getWMParams();
		// TYPE_APPLICATION_OVERLAY is the overlay type required from API 26; older versions use
		// TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		mWMParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so key input and touches outside the window still
		// reach the app below.
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// START|TOP gravity makes x and y offsets from the top-left, matching the raw coordinates
		// SuspendedView writes while dragging.
		mWMParams.gravity = Gravity.START | Gravity.TOP;
		mWMParams.x = 0;
		mWMParams.y = 0;
		mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Built with the application context, so the window does not hold a reference to the
		// activity.
		mSuspendedView = new SuspendedView(HWBaseApplication.getApplication());
		mSuspendedView.setBackground(null);
		mSuspendedView.setOnZoomListener(this);

		mWM.addView(mSuspendedView, mWMParams);
	}

	/**
	 * Clears mSuspendedView after removal so a later create adds a new window.
	 */
	public void closeSuspendedView() {
		if (mWM != null && mSuspendedView != null) {
			mWM.removeView(mSuspendedView);
			mSuspendedView = null;
		}
	}

	/**
	 * From API 19 it asks AppOpsManager about the overlay op; below that it tests a single bit of
	 * ApplicationInfo.flags.
	 */
	private static boolean isFloatWindowOpAllowed(Context context) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= 19) {
			return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
		} else {
			if ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static boolean checkOp(Context context, int op) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= 19) {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Class.forName(manager.getClass().getName());
				// checkOp is looked up by reflection with an (int op, int uid, String package)
				// signature, and only MODE_ALLOWED counts as granted; any reflection failure falls
				// through to false.
				Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class,
						String.class);
				int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(),context.getPackageName());
				Log.e("399", " property: " + property);
				if (AppOpsManager.MODE_ALLOWED == property) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("399", "Below API 19 cannot invoke!");
		}
		return false;
	}

	/**
	 * Opens the settings page that matches the check checkPermissions used; the manufacturer pages
	 * use REQ_CODE_11.
	 */
	private void openSetting(Activity activity) {
		if (AndroidROMAdapter.isSpecificManufacturer("xiaomi")) {
			AndroidROMAdapter.gotoMIUIPermissionsSettingPage(activity, REQ_CODE_11);
		} else if (AndroidROMAdapter.isSpecificManufacturer("meizu")) {
			AndroidROMAdapter.gotoFlymePermissionsSettingPage(activity, REQ_CODE_11);
		} else {
			requestPermissionOnOtherPhones(activity);
		}
	}

	private void requestPermissionOnOtherPhones(Activity activity) {
		// Below API 23 nothing is opened, so no result comes back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			activity.startActivityForResult(intent, REQ_CODE_12);
		}
	}

	@Override
	public void onDebugInfoOutput(String debugData) {
		// Posts the text as a message, so SVMHandler adds it to the view instead of this callback
		// doing so directly.
		mHandler.obtainMessage(MSG_ADD_SDK_DEBUG_INFO, debugData).sendToTarget();
	}

	@Override
	public void onZoom(boolean isZoomOut) {
		// True means expanded: full screen width and 500 px tall with a background; false returns
		// to wrapping the button with no background.
		if (isZoomOut) {
			mWMParams.width = HWScreenUtil.getScreenWidth(HWBaseApplication.getApplication());
			mWMParams.height = 500;
			mSuspendedView.setBackgroundResource(R.drawable.suspended_view_left_top_corner_bg);
		} else {
			mSuspendedView.setBackground(null);
			mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// Applies the new size by removing and re-adding the view with the shared params, which
		// also carry the current x and y.
		mWM.removeView(mSuspendedView);
		mWM.addView(mSuspendedView, mWMParams);
	}

	/**
	 * Drops debug text while the view is null, for example after closeSuspendedView, and shows a
	 * null payload as the word null.
	 */
	private static class SVMHandler extends HWHandler<SuspendedViewManager> {

		SVMHandler(SuspendedViewManager manager) {
			super(manager);
		}

		@Override
		public void handleMessage(SuspendedViewManager manager, Message msg) {
			switch (msg.what) {
				case MSG_ADD_SDK_DEBUG_INFO: {
					if (manager.mSuspendedView != null) {
						manager.mSuspendedView.addSDKDebugInfo(msg.obj == null ? "null" : msg.obj.toString());
					}
					break;
				}
			}
		}
	}

	/**
	 * To be called from the activity's onActivityResult: code 11 re-runs the app-op check and code
	 * 12 the platform check, each creating the view on success or showing a toast otherwise.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CODE_11) {
			if (isFloatWindowOpAllowed(activity)) {
				createSuspendedView();
			} else {
				Toast.makeText(activity, "开启悬浮窗失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQ_CODE_12) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(activity)) {
					Toast.makeText(activity, "权限授予失败, 无法开启悬浮窗", Toast.LENGTH_SHORT).show();
				} else {
					createSuspendedView();
				}
			}
		}
	}
}
