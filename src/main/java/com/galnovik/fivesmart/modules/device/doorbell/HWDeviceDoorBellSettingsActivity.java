/*
 * Settings screen for one doorbell device. It builds the setting rows, then sends their clicks,
 * switch changes and volume drags to a HWDeviceDoorBellSettingsActivityAdapter, which does the
 * device and network work. The adapter reports back through this class's public setters, which
 * fill in messages, checked states, visibility and loading indicators. Most switches start
 * disabled and stay that way until the adapter enables them. Lifecycle calls bracket the adapter's
 * work: receiver registration and initData in onCreate, notifyEnter/notifyExit on resume and
 * pause, and receiver unregistration in onDestroy.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.doorbell.bean.HWDoorBellRingBean;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellRingsDialog;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWNormalSettingItemView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWSeekSettingItemView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWSwitchSettingItemView;
import com.galnovik.fivesmart.modules.device.settings.storage.HWDevIceSettingVideoStorageActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.modules.my.HWWebViewActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

public class HWDeviceDoorBellSettingsActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener {

    /**
     * Public key strings naming the PIR and human-detect warning types, so other classes can refer
     * to the same text.
     */
    public static final String LuWarningType_pir = "LuWarningType_pir";
    public static final String LuWarningType_human_detect = "LuWarningType_human_detect";
    /**
     * Typed view of the base class's adapter. Every device action started from this screen goes
     * through it, and so do the adapter's callbacks to this screen.
     */
    private HWDeviceDoorBellSettingsActivityAdapter mActivityAdapter;
    private HWNormalSettingItemView mIdSettingItemView;
    private HWNormalSettingItemView mNameSettingItemView;
    private HWNormalSettingItemView mRingsSettingItemView;
    private HWNormalSettingItemView mWifiSettingItemView;
    private HWNormalSettingItemView mSimChargeItemView;
    private HWNormalSettingItemView mPasswordSettingItemView;
    private HWNormalSettingItemView mShareSettingItemView;
    private HWNormalSettingItemView mProofreadTimeSettingItemView;
    private HWNormalSettingItemView mVideoStorageItemView;
    private HWNormalSettingItemView mFirmwareSettingItemView;
    private HWNormalSettingItemView mUnbindSettingItemView;
    /**
     * Ring picker, created once in onCreate and filled through setRingList before it is shown from
     * onClick.
     */
    private HWDoorBellRingsDialog mRingsDialog;
    private HWSwitchSettingItemView mSenseSettingItemView;
    private HWNormalSettingItemView mResetFactoryDataItemView;
	private HWNormalSettingItemView mRebootItemView;
    /**
     * Shared loading dialog, shown and hidden through showDialog/dismissDialog; those methods
     * rebuild it if it is null.
     */
    private Dialog mDialog;
    private HWSeekSettingItemView mIndoorHostVolumeItemView;
    private HWSeekSettingItemView mOutdoorSubMachineVolumeItemView;
    private HWSwitchSettingItemView mSleepSettingItemView;
    private HWSwitchSettingItemView mTurnOffLedIndicatorLightItemView;
    private HWSwitchSettingItemView mSetIrLedManuallyItemView;
    private HWSwitchSettingItemView mTurnOnIrLedItemView;
    private HWSwitchSettingItemView mRotatePictureItemView;
    private HWSwitchSettingItemView switch_human_detect;
    /**
     * Progress dialog used while the device is being unbound, handled through
     * showUnbindDialog/dismissUnbindDialog.
     */
    private Dialog mRemoveDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_activity);
        // This cast only works if mAdapter is a HWDeviceDoorBellSettingsActivityAdapter, which is
        // the type getActivityAdapter below creates.
        mActivityAdapter = (HWDeviceDoorBellSettingsActivityAdapter) mAdapter;
        HWDeviceSettingsTitleBar settingsTitleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.door_bell_settings_title_bar);
        settingsTitleBar.setOnTitleBarBackListener(this);
        mIdSettingItemView = (HWNormalSettingItemView) findViewById(R.id.door_bell_id);
        mNameSettingItemView = (HWNormalSettingItemView) findViewById(R.id.door_bell_name);
        mNameSettingItemView.setOnClickListener(this);
        mPasswordSettingItemView = (HWNormalSettingItemView) findViewById(R.id.device_password);
        mPasswordSettingItemView.setOnClickListener(this);
        mShareSettingItemView = (HWNormalSettingItemView) findViewById(R.id.device_share);
        mShareSettingItemView.setOnClickListener(this);
        mProofreadTimeSettingItemView = (HWNormalSettingItemView) findViewById(R.id.proofread_device_time);
        mProofreadTimeSettingItemView.setOnClickListener(this);
        mRingsSettingItemView = (HWNormalSettingItemView) findViewById(R.id.door_bell_ring);
        // The ring row starts without a spinner. The spinner is shown only when a ring list must
        // be fetched, and setCurrentRingName clears it.
        mRingsSettingItemView.showLoading(false);
        mWifiSettingItemView = (HWNormalSettingItemView) findViewById(R.id.set_wifi);
        mWifiSettingItemView.setOnClickListener(this);
        mSimChargeItemView = (HWNormalSettingItemView) findViewById(R.id.item_sim_charge);
		mSimChargeItemView.setOnClickListener(this);
        mIndoorHostVolumeItemView = (HWSeekSettingItemView) findViewById(R.id.indoor_host_volume);
        // Both volume rows start disabled. Their listeners send a value only when a drag ends;
        // setVolume and setSlaveVolume move the bars to match the device.
        mIndoorHostVolumeItemView.setEnabled(false);
        mIndoorHostVolumeItemView.setOnSeekBarChangeListener(new OnMainMachineVolumeSeekBarChangeListener());
        mOutdoorSubMachineVolumeItemView = (HWSeekSettingItemView) findViewById(R.id.outdoor_sub_machine_volume);
        mOutdoorSubMachineVolumeItemView.setEnabled(false);
        mOutdoorSubMachineVolumeItemView.setOnSeekBarChangeListener(new OnSubMachineVolumeSeekBarChangeListener());
        mSenseSettingItemView = (HWSwitchSettingItemView) findViewById(R.id.detected_then_take_photo);
        // Stays disabled until the adapter calls setSenseSwitchEnable, so the user cannot toggle
        // PIR before the device state is known.
        mSenseSettingItemView.setSwitchEnable(false);
        mSenseSettingItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Turning PIR off goes through the adapter's closePirDialog instead of sending at
                // once; turning it on sends setPIR(true) directly. Human detect below works the
                // other way round: turning it on opens a dialog and turning it off sends at once.
                if (!isChecked) {
                    mActivityAdapter.closePirDialog();
                } else {
                    mActivityAdapter.setPIR(isChecked);
                }
            }
        });
        // Hidden and shown by setViewsStateByDoorBellState and setSupportHumanDetect, based on
        // whether the device is online and supports human detection.
        switch_human_detect = (HWSwitchSettingItemView) findViewById(R.id.switch_human_detect);
        switch_human_detect.setSwitchEnable(false);
        switch_human_detect.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    mActivityAdapter.openHumanDetectDialog();
                } else {
                    mActivityAdapter.setHumanDetect(isChecked);
                }
            }
        });

        // These switch rows start hidden and disabled. setNoSleepSwitchEnable,
        // setIrLedManuallySwitchEnable and setTurnOnIrLedSwitchEnable also set visibility.
        // setTurnOffLedSwitchEnable and setRotatePictureSwitchEnable only enable their switch, so
        // no code in this class shows those two rows again.
        mSleepSettingItemView = (HWSwitchSettingItemView) findViewById(R.id.device_not_sleep);
        mSleepSettingItemView.setVisibility(View.GONE);
        mSleepSettingItemView.setSwitchEnable(false);
        mSleepSettingItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mActivityAdapter.setNoSleep(isChecked);
            }
        });
        mTurnOffLedIndicatorLightItemView = (HWSwitchSettingItemView) findViewById(R.id.turn_off_led_indicator_light);
        mTurnOffLedIndicatorLightItemView.setVisibility(View.GONE);
        mTurnOffLedIndicatorLightItemView.setSwitchEnable(false);
        mTurnOffLedIndicatorLightItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mActivityAdapter.turnOffLedIndicatorLight(isChecked);
            }
        });
        mSetIrLedManuallyItemView = (HWSwitchSettingItemView) findViewById(R.id.set_ir_led_manually);
        mSetIrLedManuallyItemView.setVisibility(View.GONE);
        mSetIrLedManuallyItemView.setSwitchEnable(false);
        mSetIrLedManuallyItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Both IR switches send the pair (manual, turn-on) together. Each sends its own
                // new value plus the other switch's current state, so the adapter always gets the
                // full IR setting.
                mActivityAdapter.setIrLed(isChecked, mTurnOnIrLedItemView.isChecked());
            }
        });
        mTurnOnIrLedItemView = (HWSwitchSettingItemView) findViewById(R.id.turn_on_ir_led);
        mTurnOnIrLedItemView.setVisibility(View.GONE);
        mTurnOnIrLedItemView.setSwitchEnable(false);
        mTurnOnIrLedItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mActivityAdapter.setIrLed(mSetIrLedManuallyItemView.isChecked(), isChecked);
            }
        });
        mRotatePictureItemView = (HWSwitchSettingItemView) findViewById(R.id.rotate_the_picture_180_degrees);
        mRotatePictureItemView.setVisibility(View.GONE);
        mRotatePictureItemView.setSwitchEnable(false);
        mRotatePictureItemView.setOnCheckedChangeListener(new HWSwitchSettingItemView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                mActivityAdapter.rotatePicture(isChecked);
            }
        });
        mVideoStorageItemView = (HWNormalSettingItemView) findViewById(R.id.video_storage);
        mVideoStorageItemView.setOnClickListener(this);
        mFirmwareSettingItemView = (HWNormalSettingItemView) findViewById(R.id.firmware_version);
        // Hidden here, then shown again by setViewsStateByDoorBellState when the doorbell is
        // online. The new-version badge stays off until noticeNewFirmwareVersionAvailable(true).
        mFirmwareSettingItemView.setVisibility(View.GONE);
        mFirmwareSettingItemView.setMessageImgVisible(false);
        mFirmwareSettingItemView.setOnClickListener(this);
        mUnbindSettingItemView = (HWNormalSettingItemView) findViewById(R.id.unbind_door_bell);
        mUnbindSettingItemView.setOnClickListener(this);
        mResetFactoryDataItemView = (HWNormalSettingItemView) findViewById(R.id.reset_factory_data);
        mResetFactoryDataItemView.setVisibility(View.GONE);
        mResetFactoryDataItemView.setOnClickListener(this);
		mRebootItemView = (HWNormalSettingItemView) findViewById(R.id.reboot);
		mRebootItemView.setVisibility(View.GONE);
		mRebootItemView.setOnClickListener(this);
        // The dialogs are built up front. showDialog and showUnbindDialog still rebuild them if
        // they are null.
        mRingsDialog = new HWDoorBellRingsDialog(this);
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), true);
        mRemoveDialog = HWDialogUtils.creatSmallDialog(this,getResources().getString(R.string.hw_device_settings_remove_loading),false);
        // The argument is not read. setNetMode chooses between the SIM-charge row and the Wi-Fi
        // row from the device's 4G support alone.
        setNetMode(0);
        // Registration is paired with devicesUnregisterReceiver in onDestroy.
        // setViewsStateByDoorBellState runs last, so its visibility choices override the ones made
        // above; for example, the firmware row hidden earlier becomes visible when the doorbell is
        // online.
        mActivityAdapter.devicesRegisterReceiver();
        mActivityAdapter.initData();
        setViewsStateByDoorBellState();
    }

    @Override
    protected void onResume() {
        // notifyEnter here and notifyExit in onPause tell the adapter each time the screen becomes
        // or stops being the foreground page.
        super.onResume();
        if (mActivityAdapter != null) {
            mActivityAdapter.notifyEnter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityAdapter != null) {
            mActivityAdapter.notifyExit();
        }
    }

    /**
     * 根据门铃状态设置view
     */
    private void setViewsStateByDoorBellState() {
        //门铃在线才显示部分
        if (mActivityAdapter.isDoorBellOnline()) {
            // Password, time sync, video storage, firmware and PIR need a reachable device. Human
            // detect is also gated on the adapter's isSupportHumanDetect flag.
            mPasswordSettingItemView.setVisibility(View.VISIBLE);
            mProofreadTimeSettingItemView.setVisibility(View.VISIBLE);
            mVideoStorageItemView.setVisibility(View.VISIBLE);
            mFirmwareSettingItemView.setVisibility(View.VISIBLE);
            mSenseSettingItemView.setVisibility(View.VISIBLE);
            switch_human_detect.setVisibility(mActivityAdapter.isSupportHumanDetect ? View.VISIBLE : View.GONE);
        } else {
            mPasswordSettingItemView.setVisibility(View.GONE);
            mProofreadTimeSettingItemView.setVisibility(View.GONE);
            mVideoStorageItemView.setVisibility(View.GONE);
            mFirmwareSettingItemView.setVisibility(View.GONE);
            mSenseSettingItemView.setVisibility(View.GONE);
            switch_human_detect.setVisibility(View.GONE);
        }
        //分享门铃离线也可以
        mShareSettingItemView.setVisibility(View.VISIBLE);
        // The ring and both volume rows are hidden whether the doorbell is online or not.
        mRingsSettingItemView.setVisibility(View.GONE);
        mIndoorHostVolumeItemView.setVisibility(View.GONE);
        mOutdoorSubMachineVolumeItemView.setVisibility(View.GONE);
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // A new adapter is bound to this activity. The cast in onCreate relies on this concrete
        // type.
        return new HWDeviceDoorBellSettingsActivityAdapter(this);
    }

    @Override
    public void titleBarBackClick(View view) {
        // The adapter is finished before the activity so it can end its own work first.
        if (mActivityAdapter != null) {
            mActivityAdapter.finish();
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Same order as the title-bar back: the adapter is finished, then the activity.
        if (mActivityAdapter != null) {
            mActivityAdapter.finish();
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_password:
                gotoUpdateDevicePassword();
                break;
            case R.id.proofread_device_time:
                proofreadDeviceTime();
                break;
            case R.id.set_wifi:
                if (mActivityAdapter != null) {
                    // Online devices need their status loaded before Wi-Fi setup opens. If loading
                    // has not succeeded yet, the tap only retries initDevStatus, and the user must
                    // tap again once it succeeds. Offline devices go straight to Wi-Fi setup.
                    if (mActivityAdapter.isDoorBellOnline()) {
                        if (mActivityAdapter.isInitDevStatusSucceed()) {
                            mActivityAdapter.gotoWifiSetting();
                        } else {
                            mActivityAdapter.initDevStatus();
                        }
                    } else {
                        mActivityAdapter.gotoWifiSetting();
                    }
                }
                break;
            case R.id.device_share:
                gotoDeviceQRCodePage();
                break;
            case R.id.door_bell_ring:
                // 显示所有门铃铃声列表
                if (mActivityAdapter != null) {
                    // A null or empty list means rings have not been fetched yet. The row shows a
                    // spinner and initRings fetches them. Otherwise the already-filled dialog
                    // opens.
                    if (mActivityAdapter.getRingList() == null || mActivityAdapter.getRingList().size() == 0) {
                        mRingsSettingItemView.showLoading(true);
                        mActivityAdapter.initRings();
                    } else {
                        mRingsDialog.showDialog();
                    }
                }
                break;
            case R.id.door_bell_name:
                if (mActivityAdapter != null) {
                    mActivityAdapter.gotoDoorBellNameSetting();
                }
                break;
            case R.id.firmware_version:
                // The firmware row acts only for online devices. With status loaded, the update
                // page opens only when firmwareInfo maps hasNewVersion to "1". Without status, the
                // tap reloads it instead.
                if(mActivityAdapter != null && mActivityAdapter.isDoorBellOnline()){
                    if (mActivityAdapter.isInitDevStatusSucceed()) {
                        if(mActivityAdapter.firmwareInfo.get("hasNewVersion").equals("1")){
                            // The firmware info goes to the update page through a static field,
                            // and the device goes as an intent extra.
                            HWDeviceFirmwareUpdateActivity.firmwareInfo = mActivityAdapter.firmwareInfo;
                            Intent intent = new Intent(this,HWDeviceFirmwareUpdateActivity.class);
                            intent.putExtra("intent_key_device", mActivityAdapter.mDeviceItem);
                            startActivity(intent);
                        }
                    } else {
                        mActivityAdapter.initDevStatus();
                    }
                }
                break;
            case R.id.unbind_door_bell:
                if (mActivityAdapter != null) {
                    mActivityAdapter.removeConfirmDialog();
                }
                break;
            case R.id.reset_factory_data:
                if (mActivityAdapter != null) {
                    mActivityAdapter.showResetDialog();
                }
                break;
			case R.id.reboot:
                if (mActivityAdapter != null) {
                    mActivityAdapter.showRebootDialog();
                }
                break;
            case R.id.video_storage:
                gotoVideoStorageActivity();
                break;
			case R.id.item_sim_charge:
                // SIM top-up needs the device's ICCID (simCard). With no device item or an empty
                // ICCID, a toast is shown instead.
                if(mActivityAdapter.mDeviceItem != null && mActivityAdapter.mDeviceItem.simCard.length()!=0){
                    final String simCard = mActivityAdapter.mDeviceItem.simCard;
                    HWAPIManeger.HwsdkGet4GChargeDomain(simCard, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object domain) {
                            // The callback's second argument is the charge domain. It is cast to
                            // String, stored in a static field on the web view activity, and used
                            // as the host of the top-up page URL, with the ICCID as the query
                            // value.
                            HWWebViewActivity.g_chargeDomain = (String)domain;
                            Intent intent = new Intent(HWDeviceDoorBellSettingsActivity.this, HWWebViewActivity.class);
                            intent.putExtra("url","https://"+HWWebViewActivity.g_chargeDomain+"/h5/index.html#/home?iccid="+simCard);
                            intent.putExtra("title", HWDeviceDoorBellSettingsActivity.this.getString(R.string.sim_charge_title));
                            startActivity(intent);
                        }
                    });
                }else{
                    HWUIUtils.showToast(HWAppUtils.getContext(),R.string.sim_charge_iccid_empty);
                }
				break;
            default:
                break;
        }
    }

    private void gotoVideoStorageActivity() {
        Intent mIntent = new Intent();
        mIntent.setClass(this, HWDevIceSettingVideoStorageActivity.class);
        // Request code 110. The result comes back through onActivityResult, which passes it to the
        // adapter.
        startActivityForResult(mIntent, 110);
    }


    private void gotoDeviceQRCodePage() {//获取设备分享码
        // The device ID is taken from HWDevicesManager's current device, not from the adapter's
        // mDeviceItem. The callback's first argument is an int error code and its second is the
        // share code.
        HWAPIManeger.HwsdkGetDevShareCode(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(), new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {
                int error = (int) o;
                // 0 means success and opens the QR page with the share code. The
                // no-share-permission code gets its own message. Any other code shows a generic
                // error; both error dialogs only dismiss themselves.
                if (error == 0) {
                    String shareCode = (String) o1;
                    Intent intent = new Intent(HWDeviceDoorBellSettingsActivity.this, HWDeviceDoorbellQRCodeActivity.class);
                    intent.putExtra("shareCode", shareCode);
                    startActivity(intent);
                } else if (error == HWDevUtils.CERROR_TYPE_NOT_SHARE_AUTH) {
                    HWDialogUtils.showOnlyOKDialog(HWDeviceDoorBellSettingsActivity.this, getString(R.string.lu_find_dev_not_share_auth), getString(R.string.hw_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    HWDialogUtils.showOnlyOKDialog(HWDeviceDoorBellSettingsActivity.this, getString(R.string.unknow_error), getString(R.string.hw_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置门铃id
     */
    public void setDoorBellId(String deviceId) {
        // Null checks let the adapter call these setters even before onCreate has assigned the
        // views. When the view exists, the spinner is cleared before the value is shown.
        if (mIdSettingItemView != null) {
            mIdSettingItemView.showLoading(false);
            mIdSettingItemView.setMessage(deviceId);
        }
    }

    /**
     * 设置门铃名称
     */
    public void setDoorBellName(String doorBellName) {
        if (mNameSettingItemView != null) {
            mNameSettingItemView.showLoading(false);
            mNameSettingItemView.setMessage(doorBellName);
        }
    }

    /**
     * 修改门铃密码
     */
    private void gotoUpdateDevicePassword() {
        if (mActivityAdapter != null) {
            mActivityAdapter.gotoUpdateDevicePassword();
        }
    }

    /**
     * 跳转到SEELP设备设置
     */
    @SuppressWarnings("unused")
    private void gotoSeelpDeviceSetting() {
        if (mActivityAdapter != null) {
            mActivityAdapter.gotoSeelpDeviceSetting();
        }
    }

    /**
     * 校对设备时间
     */
    private void proofreadDeviceTime() {
        if (mActivityAdapter != null) {
            // Delegates to the adapter's HwsdkDevSynDate to set the device clock.
            mActivityAdapter.HwsdkDevSynDate();
        }
    }

    /**
     * 设置设备wifi记录
     */
    public void setWifiName(String wifiName) {
        if (mWifiSettingItemView != null) {
            mWifiSettingItemView.setMessage(wifiName);
        }
    }

    public void showUnbindDialog() {
        // Rebuilt with the same text and flag as in onCreate if the field has been cleared.
        if (mRemoveDialog == null) {
            mRemoveDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_device_settings_remove_loading), false);
        }
        mRemoveDialog.show();
    }

    public void dismissUnbindDialog() {
        if (mRemoveDialog != null) {
            mRemoveDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching the registration in
        // onCreate.
        if (mActivityAdapter != null) {
            mActivityAdapter.devicesUnregisterReceiver();
        }
        super.onDestroy();
    }

    public void setNetMode(int type) {
        // Requires mDeviceItem to be a non-null HWCamareDeviceItem. A 4G device shows the
        // SIM-charge row and hides Wi-Fi, and any other device does the reverse.
        boolean is4g = ((HWCamareDeviceItem)mActivityAdapter.mDeviceItem).isSupport4G();
        mSimChargeItemView.setVisibility(is4g ? View.VISIBLE : View.GONE);
		mWifiSettingItemView.setVisibility(is4g ? View.GONE : View.VISIBLE);
    }

    public void setVolume(int current) {
        if (mIndoorHostVolumeItemView != null) {
            // Moves the indoor volume bar to the value reported by the device. No command is sent,
            // because the listener sends only when a drag ends.
            mIndoorHostVolumeItemView.setProgress(current);
        }
    }

    public void setSlaveVolume(int current) {
        if (mOutdoorSubMachineVolumeItemView != null) {
            mOutdoorSubMachineVolumeItemView.setProgress(current);
        }
    }

    public void setSenseSwitchEnable(boolean enabel) {
        if (mSenseSettingItemView != null) {
            // Called by the adapter once the PIR state is known, so the user can then toggle it.
            mSenseSettingItemView.setSwitchEnable(enabel);
        }
    }

    public void setHumanDetectEnable(boolean enabel) {
        if (switch_human_detect != null)
            switch_human_detect.setSwitchEnable(enabel);
    }

    public void setSupportHumanDetect(boolean isSupport) {
        // Overrides the visibility chosen in setViewsStateByDoorBellState once the adapter knows
        // whether the device supports human detection.
        if (switch_human_detect != null)
            switch_human_detect.setVisibility(isSupport ? View.VISIBLE : View.GONE);
    }

    public void setNoSleepSwitchEnable(boolean enabel) {
        if (mSleepSettingItemView != null) {
            // Here, being enabled also controls visibility: a device that does not offer no-sleep
            // never shows the row.
            mSleepSettingItemView.setSwitchEnable(enabel);
			mSleepSettingItemView.setVisibility(enabel ? View.VISIBLE: View.GONE);
        }
    }

    public void setTurnOffLedSwitchEnable(boolean enabel) {
        if (mTurnOffLedIndicatorLightItemView != null) {
            mTurnOffLedIndicatorLightItemView.setSwitchEnable(enabel);
        }
    }

    public void setIrLedManuallySwitchEnable(boolean enabel) {
        if (mSetIrLedManuallyItemView != null) {
            mSetIrLedManuallyItemView.setSwitchEnable(enabel);
			mSetIrLedManuallyItemView.setVisibility(enabel ? View.VISIBLE: View.GONE);
        }
    }

    public void setTurnOnIrLedSwitchEnable(boolean enabel) {
        if (mTurnOnIrLedItemView != null) {
            mTurnOnIrLedItemView.setSwitchEnable(enabel);
			mTurnOnIrLedItemView.setVisibility(enabel ? View.VISIBLE: View.GONE);
        }
    }

    public void setRotatePictureSwitchEnable(boolean enabel) {
        if (mRotatePictureItemView != null) {
            mRotatePictureItemView.setSwitchEnable(enabel);
        }
    }

    public void setPIR(boolean open) {
        if (mSenseSettingItemView != null) {
            // The adapter uses this to show the device's PIR state. The second argument is false
            // in every state setter here.
            mSenseSettingItemView.setChecked(open, false);
        }
    }

    public void setHumanDetect(boolean open) {
        if (switch_human_detect != null) {
            switch_human_detect.setChecked(open, false);
        }
    }

    public void setNoSleep(boolean noSleep) {
        if (mSleepSettingItemView != null) {
            mSleepSettingItemView.setChecked(noSleep, false);
        }
    }

    public void setLedIndicatorLight(boolean turnOffLedIndicatorLight) {
        if (mTurnOffLedIndicatorLightItemView != null) {
            mTurnOffLedIndicatorLightItemView.setChecked(turnOffLedIndicatorLight, false);
        }
    }

    public void setIrLed(boolean manually, boolean turnLed) {
        // The manual switch always mirrors the device. The turn-on row is visible only in manual
        // mode, but its checked state is updated in both branches. For example, manually=false
        // with turnLed=true hides the row yet leaves it checked, so it is already correct if
        // manual mode is switched on later.
        if (mSetIrLedManuallyItemView != null) {
            mSetIrLedManuallyItemView.setChecked(manually, false);
        }
        if (manually) {
            if (mTurnOnIrLedItemView != null) {
                mTurnOnIrLedItemView.setVisibility(View.VISIBLE);
                mTurnOnIrLedItemView.setChecked(turnLed, false);
            }
        } else {
            if (mTurnOnIrLedItemView != null) {
                mTurnOnIrLedItemView.setVisibility(View.GONE);
                mTurnOnIrLedItemView.setChecked(turnLed, false);
            }
        }
    }

    public void setRotatePicture(boolean rotate) {
        if (mRotatePictureItemView != null) {
            mRotatePictureItemView.setChecked(rotate, false);
        }
    }


    public void showDevStatusLoading(boolean show) {
        // The Wi-Fi and firmware rows share one loading state, since both wait on the
        // device-status request.
        if (mWifiSettingItemView != null) {
            mWifiSettingItemView.showLoading(show);
        }
        if (mFirmwareSettingItemView != null) {
            mFirmwareSettingItemView.showLoading(show);
        }
    }

    public void setStorage(String content) {
        // No null check: call only after onCreate has assigned the row.
        mVideoStorageItemView.setMessage(content);
    }

    public void setResetFactoryDataItemVisible(boolean visible) {
        // Visibility is driven by the adapter. The row starts hidden in onCreate.
        mResetFactoryDataItemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

	public void setRebootItemVisible(boolean visible) {
        mRebootItemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void setRingList(ArrayList<HWDoorBellRingBean> list) {
        if (mRingsDialog != null) {
            // Fills the ring dialog; onClick opens it only once the list is non-empty.
            mRingsDialog.setRingList(list);
        }
    }

    public void setCurrentRingName(String ringName) {
        if (mRingsSettingItemView != null) {
            mRingsSettingItemView.showLoading(false);
            mRingsSettingItemView.setMessage(ringName);
        }
    }

    public void showFirmwareVersion(String version) {
        if (mFirmwareSettingItemView != null) {
            mFirmwareSettingItemView.setMessage(version);
        }
    }

    public void noticeNewFirmwareVersionAvailable(boolean show) {
        if (mFirmwareSettingItemView != null) {
            // The message image works as the new-firmware badge. It is turned off in onCreate
            // until the adapter reports an update.
            mFirmwareSettingItemView.setMessageImgVisible(show);
        }
    }

    public void showDialog() {
        if (mDialog == null) {
            mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), true);
        }
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All activity results, including request code 110 from video storage, are passed on to
        // the adapter after the base class handles them.
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityAdapter != null) {
            mActivityAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showAlarmPop() {
    }

    class OnMainMachineVolumeSeekBarChangeListener implements HWSeekSettingItemView.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mActivityAdapter != null) {
                // Sends only when a drag ends, so one drag produces one command. The byte cast
                // keeps the low 8 bits: a progress of 100 arrives as 100, but 200 would arrive as
                // -56.
                mActivityAdapter.setMainMachineVolume((byte) seekBar.getProgress());
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

    }

    class OnSubMachineVolumeSeekBarChangeListener implements HWSeekSettingItemView.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mActivityAdapter != null) {
                // Same one-send-per-drag rule and byte cast as the indoor volume listener, but
                // sent to the adapter's sub-machine volume setter.
                mActivityAdapter.setSubMachineVolume((byte) seekBar.getProgress());
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

    }
}
