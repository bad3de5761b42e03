/*
 * Main screen that hosts the tabbed fragments and turns a tapped push into a saved alert message.
 * onCreate wires the radio group and pager through HWIndexActivityAdapter and starts auto-login.
 * It then starts two RxJava timers: one waits for the device list and then parses push content
 * from the intent, and the other polls push status and reconciles the remote and local enable
 * flags. onNewIntent repeats the push parsing for intents delivered to an instance that is already
 * running. onDestroy disposes both timers, and Back sends the user to the home screen instead of
 * finishing.
 */
package com.galnovik.fivesmart.modules.index;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.PushCallback;
import com.PushSDK;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.widget.radiogroup.NestRadioGroup;
import com.galnovik.fivesmart.common.widget.viewpager.NoScrollViewPager;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.widget.SuspendedView.SuspendedViewManager;
import com.log.DPSLogger;
import com.daldavia.PushContentBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HWIndexActivity extends HWBaseActivity {

	private static final String TAG = "HWIndexActivity";
	/**
	 * Public, and assigned in resetRadioBtnLayoutParams, so it is null until onCreate has made
	 * that call.
	 */
	public RadioButton messageRbtn;

	private Gson gson;
	/**
	 * Handle of the device-list wait in checkPushContentInterval. Each new intent overwrites it,
	 * so onDestroy disposes only the latest one.
	 */
	private Disposable checkPushContentDisposable;
	/**
	 * Handle of the push-status poll. It is disposed after the first check that completes, or in
	 * onDestroy.
	 */
	private Disposable checkPushDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_index_activity);
		// Runs app-wide init here when the flag shows it has not succeeded, because the welcome
		// screen calls startInit only when all storage permissions were granted.
		if (!HWAPIManeger.initSuccess) {
			HWBaseApplication.startInit();
		}
		// The cast holds only if the base class's mAdapter is an HWIndexActivityAdapter, the type
		// getActivityAdapter returns.
		HWIndexActivityAdapter mAdapter = (HWIndexActivityAdapter) this.mAdapter;
		mAdapter.init(this, (NestRadioGroup) findViewById(R.id.index_radiogroup),
				(NoScrollViewPager) findViewById(R.id.index_viewpager));
		resetRadioBtnLayoutParams();
		mAdapter.autoLogin();
		// gson must exist before checkPushContentInterval starts, because its ticks call
		// checkPushContent, which parses with it.
		gson = new Gson();
		checkPushContentInterval(getIntent());
		checkPushInterval();
		// The floating view is created only when the cached switch equals 1. A missing key
		// defaults to 0 and skips it.
		if (HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0) == 1) {
			SuspendedViewManager.getInstance().create(HWIndexActivity.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkPushContentInterval(intent);
	}

	private void checkPushContentInterval(final Intent intent) {
		if (intent == null) {
			Toast.makeText(this, "checkPushContentInterval intent is null", Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle bundle = intent.getExtras();
		Log.e(TAG, "extras: " + bundle);
		// Logging only: each value is read as a String, and as an int if that read throws. Nothing
		// here changes the intent.
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Log.e(TAG, "extras key: " + key);
				try {
					Log.e(TAG, "extras value: " + bundle.getString(key));
				} catch (Exception e) {
					try {
						Log.e(TAG, "extras value: " + bundle.getInt(key));
					} catch (Exception e1) {
					}
				}
			}
		}
		// A push can only be matched to a listed device, and the list may still be loading. This
		// emits ticks 0..39 every 500 ms, starting at once, so it gives up after about 19.5 s
		// without saving anything. Results arrive on the main thread, so the first accept runs
		// after this assignment finishes and the handle is set inside it.
		final Disposable[] self = new Disposable[1];
		self[0] = Observable
				.intervalRange(0, 40, 0, 500, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) {
						List<HWBaseDeviceItem> allDeviceList = HWDevicesManager.getInstance().getAllDeviceList();
						// The timer is disposed before parsing, so later ticks never call
						// checkPushContent again and one intent saves at most one item.
						if (null != allDeviceList && !allDeviceList.isEmpty()) {
							self[0].dispose();
							checkPushContent(intent);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						if (throwable == null) {
							Log.e(TAG, "checkPushContentDisposable throwable");
						} else {
							Log.e(TAG, "checkPushContentDisposable throwable : " + throwable.getLocalizedMessage());
						}
					}
				});
		checkPushContentDisposable = self[0];
	}

	public void checkPushContent(Intent intent) {
		// Push content has three sources, tried in order: a parcelable bean, then JSON in the
		// "title" extra, then JSON in a Base64 "payload" extra. The payload is used only when
		// title is absent.
		PushContentBean pushContentBean = (PushContentBean) intent.getParcelableExtra("EXTRA_PUSH_CONTENT_BEAN");
		if (pushContentBean == null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String title = bundle.getString("title");
				// A title that is present but empty blocks the payload path, and TextUtils.isEmpty
				// then skips parsing, so nothing is saved.
				if (title == null && bundle.containsKey("payload")) {
					String pstr = bundle.getString("payload");
					try {
						// The payload is Base64 without line wrapping. The decoded bytes become
						// the JSON text, read with the platform default charset.
						byte[] decode = Base64.decode(pstr.getBytes("UTF8"), android.util.Base64.NO_WRAP);
						pstr = new String(decode);
						title = pstr;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(title)) {
					try {
						// Malformed JSON leaves the bean null, so the method returns below without
						// saving.
						pushContentBean = gson.fromJson(title, PushContentBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (pushContentBean == null) {
			return;
		}
		// A push whose id matches no listed device serial is dropped without saving.
		HWBaseDeviceItem deviceItem = getDeviceItem(pushContentBean);
		if (deviceItem == null) {
			return;
		}
		HWMessageAlertorInfoItem infoItem = new HWMessageAlertorInfoItem();
		// Device fields come from the matched list entry; channel, alarm and time fields come from
		// the push.
		infoItem.setDeviceIndex(deviceItem.getnDevID());

		infoItem.setChannal(pushContentBean.getCh());
		infoItem.setChannalType(deviceItem.getChnType());

		infoItem.setAlmInputType(pushContentBean.getAit());
		infoItem.setAlmType(pushContentBean.getAt());

		long timestamp = pushContentBean.getT();
		infoItem.setAlertorTimeTimestamp(timestamp);

		// The same push time t is stored three ways: raw, formatted as yyyy-MM-dd HH:mm:ss through
		// HWDateUtil.getUtcTime, and as a message date string.
		infoItem.setAlertorTime(HWDateUtil.getUtcTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), timestamp));
		infoItem.setSrvTime(HWDateUtil.getMessageStringDate(timestamp));

		List<String> list1 = new ArrayList<>();
		// The single picture reference becomes a one-element list, holding null if getP returns
		// null.
		list1.add(pushContentBean.getP());
		infoItem.setPictures(list1);
		infoItem.save();
	}

	/**
	 * Linear search comparing the push id to each device serial with TextUtils.equals. Entries
	 * with a null or empty serial are skipped, and the first match wins, so duplicate serials
	 * resolve to the earlier entry.
	 */
	private HWBaseDeviceItem getDeviceItem(PushContentBean pushContentBean) {
		if (pushContentBean == null) {
			return null;
		}
		List<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getAllDeviceList();
		if (deviceItems == null || deviceItems.isEmpty()) {
			return null;
		}
		for (HWBaseDeviceItem deviceItem : deviceItems) {
			String deviceSerialNumber = deviceItem.getnDevSN();
			if (deviceSerialNumber == null || deviceSerialNumber.isEmpty()) {
				continue;
			}
			if (TextUtils.equals(pushContentBean.getId(), deviceSerialNumber)) {
				return deviceItem;
			}
		}
		return null;
	}

	public void resetRadioBtnLayoutParams() {
		Drawable deviceDrawable = ContextCompat.getDrawable(this, R.drawable.hw_index_actionbar_device_seleor);
		// Each tab icon is sized to 27 dp square, converted to pixels, and set as the top
		// drawable. setCompoundDrawables uses these bounds as given rather than the drawable's
		// intrinsic size.
		deviceDrawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
		RadioButton deviceRbtn = (RadioButton) findViewById(R.id.index_device_rbtn);
		deviceRbtn.setCompoundDrawables(null, deviceDrawable, null, null);

		Drawable messageDrawable = ContextCompat.getDrawable(this, R.drawable.hw_index_actionbar_message_seleor);
		messageDrawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
		messageRbtn = (RadioButton) findViewById(R.id.index_message_rbtn);
		messageRbtn.setCompoundDrawables(null, messageDrawable, null, null);

		Drawable myDrawable = ContextCompat.getDrawable(this, R.drawable.hw_index_actionbar_my_seleor);
		myDrawable.setBounds(0, 0, HWUIUtils.dip2px(27), HWUIUtils.dip2px(27));
		RadioButton myRbtn = (RadioButton) findViewById(R.id.index_my_rbtn);
		myRbtn.setCompoundDrawables(null, myDrawable, null, null);
	}
	
	@Override
	public void onBackPressed() {
		// Goes to the launcher instead of finishing, so this activity and its timers stay alive in
		// the background.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After fragment cleanup, both timers are disposed so no tick runs against the destroyed
		// activity.
		HWIndexFragmentFactory.clearAllFragment();
		if (checkPushDisposable != null) {
			checkPushDisposable.dispose();
		}
		if (checkPushContentDisposable != null) {
			checkPushContentDisposable.dispose();
		}
	}
	
	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWIndexActivityAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 11 and 12 both go to the floating-view manager; any other code is ignored.
		switch (requestCode) {
			case 11:
				SuspendedViewManager.getInstance().onActivityResult(HWIndexActivity.this, requestCode, resultCode, data);
				break;
			case 12:
				SuspendedViewManager.getInstance().onActivityResult(HWIndexActivity.this, requestCode, resultCode, data);
				break;
		}
	}

	private void checkPushInterval() {
		// The first check runs after 10 s and then every 10 s on the io scheduler. Polling stops
		// after the first check that completes, because its callback disposes the handle.
		checkPushDisposable = Observable.interval(10, 10, TimeUnit.SECONDS, Schedulers.io()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) {
				checkPush(new PushCallback<Void>() {
					@Override
					public void onComplete(PushCallbackResult<Void> result) {
						if (HWIndexActivity.this.checkPushDisposable != null) {
							HWIndexActivity.this.checkPushDisposable.dispose();
						}
					}
				});
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {

			}
		});
	}

	private void checkPush(final PushCallback<Void> pushCallback) {
		PushSDK.getInstance().getPushHandler().checkPush(new PushCallback<Void>() {
			@Override
			public void onComplete(final PushCallbackResult<Void> result) {
				// The local flag decides. When the two flags disagree, the remote state is
				// switched to match the local one; when they agree, nothing is sent. For example,
				// remote code 0 with the local flag off calls disablePush.
				boolean isRemotePushStatusEnable = (result.getCode() == 0);
				boolean isLocalPushStatusEnable = HWDevicesManager.getInstance().isLocalPushStatusEnable();
				DPSLogger.writeLog("HWIndexActivity check push status isRemotePushStatusEnable : " + isRemotePushStatusEnable + " & isLocalPushStatusEnable : " + isLocalPushStatusEnable);
				if (isRemotePushStatusEnable) {
					if (!isLocalPushStatusEnable) {
						disablePush();
					}
				} else {
					if (isLocalPushStatusEnable) {
						enablePush();
					}
				}
				// The caller's callback runs as soon as the enable or disable request is sent,
				// without waiting for that request's own result.
				if (pushCallback != null) {
					pushCallback.onComplete(result);
				}
			}
		});
	}

	private void enablePush() {
		PushSDK.getInstance().getPushHandler().enablePush(new PushCallback<Void>() {
			@Override
			public void onComplete(final PushCallbackResult result) {
				// The local flag changes only on success code 0; any other code leaves it as it
				// was.
				if (result.getCode() == 0) {
					HWDevicesManager.getInstance().setLocalPushStatusEnable();
				}
			}
		});
	}

	private void disablePush() {
		PushSDK.getInstance().getPushHandler().disablePush(new PushCallback<Void>() {
			@Override
			public void onComplete(final PushCallbackResult result) {
				if (result.getCode() == 0) {
					HWDevicesManager.getInstance().setLocalPushStatusDisable();
				}
			}
		});
	}
}
