/*
 * Runs the doorbell settings screen. It reads the device item from the launching intent, asks the
 * device over the SDK for its status and its multi-config, and pushes the results into the
 * activity's labels and switches. Each toggle method sends one setting to the device and, if the
 * reply code is not 0, turns the switch back or restores the value held in the cached HWDevConf.
 * Every SDK callback moves to the UI thread with runOnUiThread before it touches the activity.
 * Unbinding is confirmed by a broadcast receiver that the activity registers and unregisters.
 * Firmware progress enters through updatePercentCB, which posts messages to two handlers: one
 * drives the download dialog and the other is a 60-second timeout.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.doorbell.bean.HWDoorBellRingBean;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HWDeviceDoorBellSettingsActivityAdapter extends HWBaseActivityAdapter implements HWAPIManeger.FnUpdatePercentCBListener {

    /**
     * Timeout in milliseconds (60 × 1000 = 60,000) for the update timeout handler. Each progress
     * report for sending the command, downloading or writing flash removes the pending timeout and
     * posts a new one, so it fires only after a full minute with none of those reports.
     */
    private static final int OUT_TIME = 60 * 1000;

    /**
     * Set from bit 0x4000 of resBits in initMultiConf, and false until a config reply with code 0
     * arrives. A failed config reply leaves the earlier value in place. It is public so the
     * activity can read it.
     */
    public boolean isSupportHumanDetect = false;

    /**
     * Request code for the rename screen; onActivityResult matches on this value to read the new
     * name back.
     */
    public static final int REQ_CODE_SET_DOOR_BELL_NAME = 0;

    /**
     * What-codes handled by DeviceUpdateHandler. DEVICE_UPDATE_EXIST has no case there and reaches
     * the default branch. DEVICE_UPDATE_OVER_TIME is posted only to the timeout handler, which
     * does not look at the code.
     */
    private static final int DEVICE_UPDATE_EXIST = 0x1;
    private static final int DEVICE_UPDATE_ON_EXIST = 0x2;
    private static final int DEVICE_UPDATE_SUCCEED = 0x3;
    private static final int DEVICE_UPDATE_DOWNLOAD = 0x4;
    private static final int DEVICE_UPDATE_UPDATE = 0x5;
    private static final int DEVICE_UPDATE_FAIL = 0x6;
    private static final int DEVICE_UPDATE_SUCCEED_HINT = 0x7;
    private static final int DEVICE_UPDATE_OVER_TIME = 0xb;

    /**
     * Loading dialog built once in the constructor. It is shown while a reset or reboot request is
     * pending and dismissed first thing in that request's callback, whatever the result.
     */
    private Dialog mLoadingDialog;

    /**
     * True only after a status reply with code 0 that carries a non-null HWDevStatus. It is set
     * back to false on a non-zero code and is read through isInitDevStatusSucceed.
     */
    private boolean mInitDevStatusSucceed = false;

    private HWDeviceDoorBellSettingsActivity mActivity;
    /**
     * Read from the "intent_key_device" extra. It is public and is changed here on rename and
     * after an update, and finish returns it to the caller under the same key.
     */
    public HWBaseDeviceItem mDeviceItem;
    private DeviceManagerReceiver mDevicesManagerReceiver;

    private ArrayList<HWDoorBellRingBean> mRingList;
    /**
     * Last config received in initMultiConf. The volume setters read the other volume from it, and
     * the setters use it to restore the screen after a failure. It stays null until the first
     * successful reply, and until then the volume setters return without sending.
     */
    private HWDevConf mHWDevConf;

    /**
     * Builder for the firmware dialog. It is created in updateFirmwareConfirmDialog, and the
     * update handlers use it to show progress, failure and success.
     */
    private HWCustomSpecialDialog.Builder mDownLoadBuilder;
    /**
     * Replaced on each successful status reply that has a non-null HWDevStatus. Its
     * "hasNewVersion" entry decides whether the new-firmware notice is shown.
     */
    public Map<String, String> firmwareInfo = new HashMap<String, String>();
    /**
     * Both handlers are built with the no-argument Handler constructor, so they attach to the
     * Looper of the thread that creates this adapter, and their messages run on that thread.
     */
    private DeviceUpdateHandler mDeviceUpdateHandler = new DeviceUpdateHandler();
    private DeviceUpdateOverTimeHandler mDeviceUpdateOverTimeHandler = new DeviceUpdateOverTimeHandler();

    /**
     * initDevice may finish the activity when the intent or its device extra is missing, but
     * construction still goes on and the loading dialog is still created. Because of this, the
     * later methods check mDeviceItem for null before they use it.
     */
    HWDeviceDoorBellSettingsActivityAdapter(HWDeviceDoorBellSettingsActivity activity) {
        this.mActivity = activity;

        initDevice();
        mLoadingDialog = HWDialogUtils.creatSmallDialog(activity, activity.getResources().getString(R.string.hw_setting_loading), false);
    }

    private void initDevice() {
        Intent intent = this.mActivity.getIntent();
        if (intent == null) {
            this.mActivity.finish();
            return;
        }

        // The extra is cast straight to HWBaseDeviceItem, so a different serializable type under
        // this key would throw ClassCastException instead of reaching the null check.
        mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
        if (mDeviceItem == null) {
            this.mActivity.finish();
            return;
        }
    }

    /**
     * The ID and name come first from the cached item. Status, config and rings are requested only
     * when the online status is exactly 1; any other value skips those requests.
     */
    public void initData() {
        if (mDeviceItem == null) {
            return;
        }
        initDoorBellIdAndName();
        if (mDeviceItem.getOnLineStatus() == 1) {
            initDevStatus();
            initMultiConf();
            initRings();
        }
        // The reset and reboot rows follow the same online test, so for an offline device both
        // rows are hidden even though their dialog methods only check for a null device.
        mActivity.setResetFactoryDataItemVisible(mDeviceItem.getOnLineStatus() == 1);
        mActivity.setRebootItemVisible(mDeviceItem.getOnLineStatus() == 1);
    }

    /**
     * 初始化门铃信息
     */
    private void initDoorBellIdAndName() {
        if (mDeviceItem != null) {
            mActivity.setDoorBellId(mDeviceItem.getnDevSN());
            mActivity.setDoorBellName(mDeviceItem.getStrChanName());
        }
    }

    /**
     * init dev status
     */
    public void initDevStatus() {
        // The callbacks below dereference mActivity without a check, so this guard is the only
        // protection before the request is sent.
        if (mActivity == null) {
            return;
        }

        // The spinner is turned on before the request, and the callback turns it off first,
        // whatever code comes back.
        mActivity.showDevStatusLoading(true);
        HWDeviceSettingsManager.getInstance().HwsdkDevStatus(new HWCallBack() {
            @Override
            public void callback(final Object code, final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.showDevStatusLoading(false);
                        // The code is unboxed from Object, so the SDK must pass a non-null
                        // Integer; 0 means success.
                        if ((int) code == 0) {
                            // On success the status is not taken from the callback's object but
                            // from the settings manager's shared setting item, which this request
                            // is expected to have filled.
                            HWDeviceSettingItem deviceSettingsItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
                            if (deviceSettingsItem != null) {
                                HWDevStatus devStatus = deviceSettingsItem.getDevStatus();
                                if (devStatus != null) {
                                    mActivity.setWifiName(devStatus.appName);
                                    mInitDevStatusSucceed = true;
                                }
                                // The callback object's text is shown as the firmware version even
                                // when devStatus is null, so on success the object must not be
                                // null.
                                mActivity.showFirmwareVersion(object.toString());
                                if (devStatus != null) {
                                    //检查最新版本信息
                                    firmwareInfo = HWAPIManeger.checkFirmwareUpdate(mDeviceItem.getnDevID(), devStatus.version);
                                    // Only the exact string "1" under "hasNewVersion" turns the
                                    // notice on; any other value turns it off, and the map must
                                    // contain that key.
                                    if (firmwareInfo.get("hasNewVersion").equals("1")) {
                                        mActivity.noticeNewFirmwareVersionAvailable(true);
                                    } else {
                                        mActivity.noticeNewFirmwareVersionAvailable(false);
                                    }
                                } else {
                                    mActivity.noticeNewFirmwareVersionAvailable(false);
                                }
                            }
                        } else {
                            // On failure, whatever the object holds is shown as text in both the
                            // Wi-Fi name field and the version field.
                            if (object != null) {
                                mActivity.setWifiName(object.toString());
                                mActivity.showFirmwareVersion(object.toString());
                            }
                            mActivity.noticeNewFirmwareVersionAvailable(false);
                            mInitDevStatusSucceed = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * getting multi config info
     */
    public void initMultiConf() {

        // This method does not check mActivity for null. The reply is moved to the UI thread
        // before any field or view is touched.
        HWDeviceSettingsManager.getInstance().HwsdkGetMultiConf(new HWCallBack() {
            @Override
            public void callback(final Object code, final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs code 0 and a non-null object. The object is cast to
                        // HWDevConf and cached before any view is updated, so the setters work
                        // from the latest config.
                        if ((int) code == 0 && object != null) {
                            mHWDevConf = (HWDevConf) object;
                            int res_bits = mHWDevConf.resBits;

                            // Each feature is one bit of resBits. For example, resBits 0x4280
                            // gives 0x4280 & 0x200 = 0x200, so both volumes are shown; & 0x80 =
                            // 0x80 shows rotation; & 0x4000 enables human detection; & 0x800 = 0,
                            // so the no-sleep switch stays as it was.
                            if ((res_bits & 0x200) == 0x200) { //support mainframe and subframe volume adjustment
                                mActivity.setVolume(mHWDevConf.volume);
                                mActivity.setSlaveVolume(mHWDevConf.slaveVolume);
                            }

                            // PIR support is decided by the device item's local port being greater
                            // than 0, not by a resBits bit. The cast assumes the item is an
                            // HWCamareDeviceItem.
                            if (((HWCamareDeviceItem) mDeviceItem).getnLocalPort() > 0) { //support PIR
                                mActivity.setSenseSwitchEnable(true);
                                mActivity.setPIR(mHWDevConf.pirSnap == 1);
                            }

                            // The support flag is passed to the activity whether it is true or
                            // false; the switch is enabled and given a value only when it is true.
                            isSupportHumanDetect = (res_bits & 0x4000) == 0x4000;
                            if (isSupportHumanDetect) {
                                mActivity.setHumanDetectEnable(true);
                                mActivity.setHumanDetect(mHWDevConf.isOpenPersonDetect == 1);
                            }
                            mActivity.setSupportHumanDetect(isSupportHumanDetect);

                            if ((res_bits & 0x800) == 0x800) { //no sleep
                                mActivity.setNoSleepSwitchEnable(true);
                                mActivity.setNoSleep(mHWDevConf.noSleep == 1);
                            }
                            if ((res_bits & 0x1000) == 0x1000) { //led
                                mActivity.setTurnOffLedSwitchEnable(true);
                                mActivity.setLedIndicatorLight(mHWDevConf.closeLedFlag == 1);
                            }
                            if ((res_bits & 0x2000) == 0x2000) { //IRLED open or close
                                mActivity.setIrLedManuallySwitchEnable(true);
                                mActivity.setTurnOnIrLedSwitchEnable(true);
                                // The two flags are passed together as (manual, on), each true
                                // when its byte equals 1. setIrLed sends them to the device in the
                                // same order.
                                mActivity.setIrLed(mHWDevConf.irledAutoOrMan == 1, mHWDevConf.irledOnOrOff == 1);
                            }
                            if ((res_bits & 0x80) == 0x80) { //rotatable
                                mActivity.setRotatePictureSwitchEnable(true);
                                mActivity.setRotatePicture(mHWDevConf.rotate == 1);
                            }

                            // Support storage medium information
                            if (((res_bits & 0x10) == 0x10)
                                    && ((res_bits & 0x20) == 0x20)
                                    && ((res_bits & 0x4) == 0x4)
                                    && ((res_bits & 0x8) == 0x8)
                                ) {
                                // This branch runs only when all four bits 0x4, 0x8, 0x10 and 0x20
                                // are set. A disk count of 0 or less shows "no SD card". A size of
                                // 0 or less for the first disk shows "abnormal". Otherwise the
                                // recording mode is shown, chosen by whether isOnlyAlarmRec is 1.
                                if (mHWDevConf.diskNum > 0) {
                                    if (mHWDevConf.totalSize[0] > 0) {
                                        mActivity.setStorage(HWAppUtils.getContext().getString(mHWDevConf.isOnlyAlarmRec == 1 ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all));
                                    } else {
                                        mActivity.setStorage(HWAppUtils.getContext().getString(R.string.hw_device_setting_sdcard_abnormal));
                                    }
                                } else {
                                    mActivity.setStorage(mActivity.getString(R.string.hw_device_setting_no_sdcard));
                                }
                            } else {
                                // Reached when any of the four storage bits is missing. For
                                // example, resBits 0x3C passes the test above, but 0x1C lacks 0x20
                                // and shows the request-failed text.
                                mActivity.setStorage(mActivity.getString(R.string.hw_device_setting_camera_request_fail));
                            }
                            // The network mode is set on every successful reply, whatever bits are
                            // present, again through a cast to HWCamareDeviceItem.
                            mActivity.setNetMode(((HWCamareDeviceItem) mDeviceItem).getNetMode());

                            // This return only ends this Runnable; the branches are already
                            // exclusive.
                            return;
                        } else {
                            // On failure every switch is set to off or disabled. The storage text,
                            // the human-detect enable state and isSupportHumanDetect are left as
                            // they were.
                            mActivity.setVolume((byte) 0);
                            mActivity.setSlaveVolume((byte) 0);
                            mActivity.setSenseSwitchEnable(false);
                            mActivity.setPIR(false);
                            mActivity.setHumanDetect(false);
                            mActivity.setNoSleepSwitchEnable(false);
                            mActivity.setNoSleep(false);
                            mActivity.setTurnOffLedSwitchEnable(false);
                            mActivity.setLedIndicatorLight(false);
                            mActivity.setIrLedManuallySwitchEnable(false);
                            mActivity.setTurnOnIrLedSwitchEnable(false);
                            mActivity.setRotatePictureSwitchEnable(false);
                            mActivity.setRotatePicture(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the list as it is held, which can be null; callers must check.
     */
    public ArrayList<HWDoorBellRingBean> getRingList() {
        return mRingList;
    }

    public void initRings() {
        if (mDeviceItem == null) {
            return;
        }
    }

    /**
     * The threshold 24 × 3600 × 1000 = 86,400,000 ms fits in an int and is widened to long for the
     * comparison. A cancel 25 hours ago gives 90,000,000 > 86,400,000, which is true. Exactly 24
     * hours gives false, because the test is strict.
     */
    private boolean isMoreThanOneDayFromLastCancelUpdateFirmWare() {
        return System.currentTimeMillis() - HWDevicesManager.getInstance().getLastCancelUpdateFirmwareTime() > 24 * 3600 * 1000;
    }

    /**
     * jump to the setup screen inside the doorbell
     */
    void gotoDoorBellNameSetting() {

        // The new name comes back through onActivityResult, matched by
        // REQ_CODE_SET_DOOR_BELL_NAME.
        Intent intent = new Intent(mActivity, HWDeviceDoorBellSettingsSetNameActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        mActivity.startActivityForResult(intent, REQ_CODE_SET_DOOR_BELL_NAME);
    }

    void showAlarmPop(int showAlarmPop) {
    }

    /**
     * gotoUpdatePassword
     */
    void gotoUpdateDevicePassword() {
        // Started without a request code, so no result comes back here; the password change is
        // handled entirely on that screen.
        Intent intent = new Intent(mActivity, HWDeviceDoorBellSettingsUpdatePasswordActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        mActivity.startActivity(intent);
    }

    /**
     * HwsdkDevSynDate
     */
    void HwsdkDevSynDate() {
        if (mDeviceItem == null) {
            return;
        }

        // Sends the phone's time zone as a float offset together with the current UTC time. The
        // toast is the only feedback, and nothing is cached.
        HWAPIManeger.HwsdkDevSynDate(mDeviceItem.getnDevID(), HWDateUtil.getCurrentTimeZoneFloat(), HWDateUtil.getUtcTime(), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_operation_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_operation_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public HWDevConf getHWDevConf() {
        return mHWDevConf;
    }

    /**
     * Wireless Network Configuration
     */
    public void gotoWifiSetting() {
        // Without a device item nothing happens. The serial number is passed under "qrCodeString"
        // and "SettingWifi" is set to true for the Wi-Fi screen.
        if (mDeviceItem != null) {
            Intent intent = new Intent(mActivity, HWDeviceAddSmartLinkActivity.class);
            intent.putExtra("qrCodeString", mDeviceItem.getnDevSN());
            intent.putExtra("devType", mDeviceItem.getDevCode());
            intent.putExtra("SettingWifi", true);

            HWDeviceSettingItem deviceSettingsItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();

            // Defaults to an empty string when no status is cached, so the Wi-Fi screen always
            // receives the "SettingWifiName" extra.
            String APPName = "";
            if (deviceSettingsItem != null) {
                HWDevStatus devStatus = deviceSettingsItem.getDevStatus();
                if (devStatus != null) {
                    APPName = devStatus.appName;
                }
            }

            intent.putExtra("SettingWifiName", APPName);
            mActivity.startActivity(intent);
        }
    }

    void gotoSeelpDeviceSetting() {
    }

    void showAllDayAlarmPopDialog() {
    }

    /**
     * confirmation dialog box is not bound
     */
    void removeConfirmDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(R.string.hw_prompt);//Prompt
        builder.setMessage(R.string.hw_device_setting_camera_remove_confirm);// Confirm to remove the camera? After unbinding, you need to re-add if you want to continue using.
        builder.setPositiveButton(R.string.hw_remove_device, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The device removed is the manager's current device, not mDeviceItem. The result
                // arrives later through DeviceManagerReceiver.
                HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                HWDevicesManager.getInstance().HwsdkMngDelDev(deviceItem);
                dialog.dismiss();

                // The unbind dialog stays up until the receiver gets a remove or remove-error
                // broadcast; both cases dismiss it.
                mActivity.showUnbindDialog();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * return to factory settings
     */
    void showResetDialog() {
        // No request is made without a device, because the callback needs the device ID.
        if (mDeviceItem == null) {
            return;
        }

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(R.string.hw_prompt);//Prompt
        builder.setMessage(mActivity.getResources().getString(R.string.hw_device_setting_camera_reset_confirm));// all device settings will be reset, are you sure to continue?
        builder.setPositiveButton(R.string.hw_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loading dialog covers the whole request. The callback dismisses it before it
                // reads the code, so it never stays up after a reply.
                mLoadingDialog.show();
                HWDeviceSettingsManager.getInstance().HwsdkDevCtlDefaultParam(mDeviceItem.getnDevID(), (byte) 1, new HWCallBack() {
                    @Override
                    public void callback(final Object code, Object object) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                if ((int) code == 0) {
                                    // On success the device is marked offline (status 0) in the
                                    // manager and the index screen is started. This activity is
                                    // not finished here.
                                    HWDevicesManager.getInstance().setDeviceOnLineStatus(mDeviceItem.getnDevID(), 0);
                                    Toast.makeText(mActivity, R.string.hw_set_succeed_hint, Toast.LENGTH_SHORT).show();
                                    mActivity.startActivity(new Intent(mActivity, HWIndexActivity.class));
                                } else {
                                    Toast.makeText(mActivity, R.string.hw_set_fail_hint, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {//取消
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Reboot
     */
    void showRebootDialog() {

        // Same flow as the reset dialog: confirm, show the loading dialog, send, then handle the
        // reply on the UI thread.
        if (mDeviceItem == null) {
            return;
        }

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(R.string.hw_prompt);//提醒
        builder.setMessage(mActivity.getResources().getString(R.string.hw_device_setting_camera_reboot_confirm));
        builder.setPositiveButton(R.string.hw_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mLoadingDialog.show();
                HWDeviceSettingsManager.getInstance().HwsdkDevReboot(mDeviceItem.getnDevID(), new HWCallBack() {
                    @Override
                    public void callback(final Object code, Object object) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                if ((int) code == 0) {
                                    // After a successful reboot the device is marked offline with
                                    // status 0 and the index screen opens, as with reset.
                                    HWDevicesManager.getInstance().setDeviceOnLineStatus(mDeviceItem.getnDevID(), 0);
                                    Toast.makeText(mActivity, R.string.hw_device_setting_camera_reboot_succeed, Toast.LENGTH_SHORT).show();
                                    mActivity.startActivity(new Intent(mActivity, HWIndexActivity.class));
                                } else {
                                    Toast.makeText(mActivity, R.string.hw_device_setting_camera_reboot_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * register receiver
     */
    void devicesRegisterReceiver() {
        // Each call creates a new receiver and overwrites the field, so only the most recent one
        // can be unregistered later. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        mDevicesManagerReceiver = new DeviceManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mastercam.HWDeviceItemManagerBroadcast");
        ContextCompat.registerReceiver(mActivity, mDevicesManagerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    void devicesUnregisterReceiver() {
        // Guards against unregistering before any registration, which Android rejects with an
        // IllegalArgumentException.
        if (mDevicesManagerReceiver != null) {
            mActivity.unregisterReceiver(mDevicesManagerReceiver);
        }
    }

    class DeviceManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The type is read from the extras bundle, and "id" falls back to -1 when it is
            // absent; that value then appears in the error toast.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            int id = intent.getIntExtra("id", -1);

            if (type != null) {
                switch (type) {
                    // On removal, all of this app's notifications are cleared, the device list is
                    // requested again, the unbind dialog is closed and the index screen is opened.
                    case HWDeviceManagerBroadcastTypeRemove://The device is unbound
                        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancelAll();
                        HWDevicesManager.getInstance().HwsdkMngGetDevList();

                        mActivity.dismissUnbindDialog();
                        mActivity.startActivity(new Intent(mActivity, HWIndexActivity.class));

                        break;
                    case HWDeviceManagerBroadcastTypeRemoveError:
                        // The error id is added in parentheses after the failure text; for
                        // example, id 5 ends the message with "(5)".
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.hw_device_settings_remove_fail) + mActivity.getResources().getString(R.string.hw_global_error_code) + "(" + id + ")", Toast.LENGTH_SHORT).show();//Failed to unbind
                        mActivity.dismissUnbindDialog();

                        break;
                }
            }
        }
    }

    /**
     * Only the rename request is handled. A cancelled result or null data leaves the name
     * unchanged, and a missing name extra is still applied as null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQ_CODE_SET_DOOR_BELL_NAME:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String doorBellName = data.getStringExtra("intent_key_door_bell_name");

                        if (mActivity != null) {
                            mActivity.setDoorBellName(doorBellName);
                        }

                        if (mDeviceItem != null) {
                            mDeviceItem.setStrChanName(doorBellName);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The item goes back to the caller under the key it came in on, so a rename made here is
     * passed back to the caller.
     */
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("intent_key_device", mDeviceItem);

        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Start detecting humanoids
     */
    void openHumanDetectDialog() {

        // The "don't ask again" flag is stored per device by appending the device ID to the key;
        // ID 1234 gives "LuWarningType_human_detect1234". When the flag is set, detection is
        // enabled at once without the dialog.
        boolean flag = HWCacheUtil.getBoolean(mActivity, "LuWarningType_human_detect" + mDeviceItem.getnDevID(), false);
        if (flag) {
            setHumanDetect(true);
            return;
        }

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.hw_prompt));//Prompt
        builder.setMessage(mActivity.getResources().getString(R.string.lu_update_tip_open_humanoid_tetect));
        builder.setNegativeButton(mActivity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel sends nothing and only turns the switch back off, because the user
                // already turned it on.
                mActivity.setHumanDetect(false);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setHumanDetect(true);
            }
        });

        builder.setBottomButton(mActivity.getResources().getString(R.string.hw_device_setting_all_day_alarm_pop_no_tip), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is saved before the request is sent, so the dialog is skipped next time
                // even if this request fails.
                HWCacheUtil.putBoolean(mActivity, "LuWarningType_human_detect" + mDeviceItem.getnDevID(), true);

                setHumanDetect(true);
            }
        });

        builder.create().show();
    }

    /**
     * set humanoid detection
     *
     * @param bValue
     */
    void setHumanDetect(boolean bValue) {
        // bValue is not declared final but is never reassigned, so the inner classes can capture
        // it. On failure the switch is set to the opposite value.
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevSetHumanDetect(mDeviceItem.getnDevID(), (byte) (bValue ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setHumanDetect(!bValue);
                        }
                    }
                });
            }
        });
    }

    /**
     * set pir
     */
    void setPIR(final boolean open) {

        // setPir below sends the same PIR request and turns the switch back the same way when it
        // fails.
        if (mDeviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkDevSetPIR(mDeviceItem.getnDevID(), (byte) (open ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setPIR(!open);
                        }
                    }
                });
            }
        });
    }


    void closePirDialog() {
        // Works like openHumanDetectDialog, but it turns PIR off and uses its own per-device key.
        // Cancel turns the switch back on without sending anything.
        boolean flag = HWCacheUtil.getBoolean(mActivity, "LuWarningType_pir" + mDeviceItem.getnDevID(), false);
        if (flag) {
            setPir(false);
            return;
        }

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.hw_prompt));//Prompt
        builder.setMessage(mActivity.getResources().getString(R.string.hw_device_setting_pir_message));
        builder.setNegativeButton(mActivity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mActivity.setPIR(true);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setPir(false);
            }
        });

        builder.setBottomButton(mActivity.getResources().getString(R.string.hw_device_setting_all_day_alarm_pop_no_tip), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HWCacheUtil.putBoolean(mActivity, "LuWarningType_pir" + mDeviceItem.getnDevID(), true);

                // The flag is stored before the request, so later calls go straight to
                // setPir(false).
                setPir(false);
            }
        });

        builder.create().show();
    }

    /**
     * The setting module does not sleep
     *
     * @param open
     */
    void setNoSleep(final boolean open) {
        // Sends 1 for true and 0 for false. A failed reply turns the switch back; the cached
        // HWDevConf is not updated either way.
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevSetNoSleep(mDeviceItem.getnDevID(), (byte) (open ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setNoSleep(!open);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set Pir
     *
     * @param pir
     */
    void setPir(final boolean pir) {
        // Same request and handling as setPIR; the PIR dialog flow calls this one.
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevSetPIR(mDeviceItem.getnDevID(), (byte) (pir ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setPIR(!pir);
                        }
                    }
                });
            }
        });
    }

    /**
     * true is sent as 1, which matches initMultiConf showing the switch as on when closeLedFlag
     * equals 1.
     */
    void turnOffLedIndicatorLight(final boolean turnOffLed) {
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevSetLed(mDeviceItem.getnDevID(), (byte) (turnOffLed ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setLedIndicatorLight(!turnOffLed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Open irled open type use & site
     *
     * @param manually
     * @param open
     */
    void setIrLed(final boolean manually, final boolean open) {
        // Unlike the other setters, this one writes to the cache, so the IR LED fallback below
        // always uses the last pair the device accepted.
        if (mDeviceItem == null) {
            return;
        }

        // On success the screen and the cached config are set to the requested pair. On failure
        // the screen is set back to the cached pair.
        HWAPIManeger.HwsdkDevSetIrled(mDeviceItem.getnDevID(), (byte) (manually ? 1 : 0), (byte) (open ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setIrLed(manually, open);
                            if (mHWDevConf != null) {
                                mHWDevConf.irledAutoOrMan = (byte) (manually ? 1 : 0);
                                mHWDevConf.irledOnOrOff = (byte) (open ? 1 : 0);
                            }
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            if (mHWDevConf != null) {
                                // When no config is cached, a failed reply leaves the switches as
                                // the user set them.
                                mActivity.setIrLed(mHWDevConf.irledAutoOrMan == 1, mHWDevConf.irledOnOrOff == 1);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * rotate picture
     *
     * @param rotatePicture
     */
    void rotatePicture(final boolean rotatePicture) {
        if (mDeviceItem == null) {
            return;
        }

        // The channel from the device item is sent with the flag; a failed reply turns the switch
        // back.
        HWAPIManeger.HwsdkDevSetRotate(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), (byte) (rotatePicture ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setRotatePicture(!rotatePicture);
                        }
                    }
                });
            }
        });
    }

    /**
     * You must modify both mainframe and subframe volumes, otherwise you cannot modify one of them
     *
     * @param volume
     */
    void setMainMachineVolume(final byte volume) {
        // Returns without sending when there is no device, no cached config, or bit 0x200 is
        // clear, so a volume change made before the config arrives is dropped.
        if (mDeviceItem == null) {
            return;
        }

        if (mHWDevConf == null) {
            return;
        }

        int res_bits = mHWDevConf.resBits;

        //Does not support doorbell host and douser machine volume adjustment
        if ((res_bits & 0x200) != 0x200) {
            return;
        }

        // Both volumes are always sent together, and the slave volume comes from the cache. For
        // example, with a cached slave volume of 40, setting the main volume to 70 sends (70, 40,
        // 100, 100). On success the cache holds 70; on failure the slider returns to the cached
        // main volume.
        HWAPIManeger.HwsdkDevSetDevVolume(mDeviceItem.getnDevID(), volume, mHWDevConf.slaveVolume, (byte) 100, (byte) 100, new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                            mHWDevConf.volume = volume;
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setVolume(mHWDevConf.volume);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirror of setMainMachineVolume: the main volume is taken from the cache and only the slave
     * value changes.
     */
    void setSubMachineVolume(final byte slaveVolume) {
        if (mDeviceItem == null) {
            return;
        }

        if (mHWDevConf == null) {
            return;
        }

        int res_bits = mHWDevConf.resBits;

        //Does not support doorbell host and douser machine volume adjustment
        if ((res_bits & 0x200) != 0x200) {
            return;
        }

        // With a cached main volume of 70, a new slave volume of 30 sends (70, 30, 100, 100). The
        // cache is updated only after a reply with code 0.
        HWAPIManeger.HwsdkDevSetDevVolume(mDeviceItem.getnDevID(), mHWDevConf.volume, slaveVolume, (byte) 100, (byte) 100, new HWCallBack() {
            @Override
            public void callback(final Object code, Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int) code == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                            mHWDevConf.slaveVolume = slaveVolume;
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setSlaveVolume(mHWDevConf.slaveVolume);
                        }
                    }
                });
            }
        });
    }

    /**
     * whether or not it is initialized in the device state
     *
     * @return
     */
    boolean isInitDevStatusSucceed() {
        return mInitDevStatusSucceed;
    }

    /**
     * determine whether the device is online
     *
     * @return
     */
    boolean isDoorBellOnline() {
        // Only an online status of exactly 1 counts as online.
        if (mDeviceItem == null) {
            return false;
        }

        return mDeviceItem.getOnLineStatus() == 1;
    }

    /**
     * notification installation package online
     */
    void notifyEnter() {

        if (mDeviceItem == null) {
            return;
        }

        // Sends the same event as notifyExit, with a last argument of 1 here and 0 there, so the
        // two are expected to be called as a pair.
        HWAPIManeger.HwsdkEventFromAppToSdk(4, mDeviceItem.getnDevID(), 1);
    }

    /**
     * notify installer to offline
     */
    void notifyExit() {
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkEventFromAppToSdk(4, mDeviceItem.getnDevID(), 0);
    }

    /**
     * Check firmware version
     */
    void checkFirmwareVersion() {
        //Determine whether there is a new version
        HWDeviceSettingItem deviceSettingsItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        // A missing setting item or status counts the same as having no newer version and falls to
        // the toast.
        HWDevStatus devStatus = deviceSettingsItem != null ? deviceSettingsItem.getDevStatus() : null;
        // The version the device reports is compared with "v" plus the item's software version.
        // The dialog opens only when compareVersionNumbers returns a negative value.
        if (mDeviceItem != null && devStatus != null && HWDevicesManager.compareVersionNumbers(devStatus.version, "v" + mDeviceItem.getDevSoftVersion()) < 0) {
            if (mActivity != null) {
                //showDialog
                mActivity.showDialog();
            }
        } else {
            Toast.makeText(mActivity, R.string.hw_update_un_exist_new_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request the latest firmware info; closes the dialog on failure
     */
    private void getNewFirmwareInfo() {
        // Sends the account credentials, the locale language and the device code. A reply with
        // code 0 does nothing here; any other code closes the activity's dialog unless the
        // activity is finishing.
        HWAPIManeger.HwsdkMngGedDevRomInfo(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), HWStringUtils.getLocaleLanguage(), mDeviceItem.getDevCode(), new HWCallBack() {
            @Override
            public void callback(final Object code, final Object object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing() && (int) code != 0) {
                            mActivity.dismissDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Firmware update confirmation dialog
     *
     * @param updateContent
     * @param version
     */
    private void updateFirmwareConfirmDialog(String updateContent, String version) {
        // The activity's own dialog is closed before the firmware dialog is built, so only one
        // prompt is on screen.
        mActivity.dismissDialog();
        mDownLoadBuilder = new HWCustomSpecialDialog.Builder(mActivity);
        mDownLoadBuilder.setTitle(R.string.hw_update_exist_new_version);
        mDownLoadBuilder.setVersion("(" + version + ")");
        mDownLoadBuilder.setMessage(updateContent);
        mDownLoadBuilder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing with the image finishes the whole activity, not just the dialog.
                dialog.dismiss();
                mActivity.finish();
            }
        });
        mDownLoadBuilder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switches the dialog into progress mode before updateFirmware is called, so
                // progress messages find the builder ready.
                mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_updating), mActivity.getString(R.string.hw_update_device_update_hint));
                updateFirmware();
            }
        });
        mDownLoadBuilder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The cancel time is stored in the devices manager, where
                // isMoreThanOneDayFromLastCancelUpdateFirmWare reads it back to apply its one-day
                // rule.
                HWDevicesManager.getInstance().setLastCancelUpdateFirmwareTime(System.currentTimeMillis());
            }
        });
        mDownLoadBuilder.create().show();
    }

    /**
     * Firmware update progress callback; maps the device state to a handler message
     */
    @Override
    public void updatePercentCB(int state, int percent) {
        // May be called on an SDK thread. All views change only inside the two handlers, which run
        // on the Looper they were created on.
        switch (state) {
            case HWDevUtils.UPDATE_SEND_CMD:
                // Removing before posting again keeps at most one pending timeout. Each of the
                // three progress states restarts the 60-second wait.
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_EXIST);
                break;
            case HWDevUtils.UPDATE_DOWNLOAD_FILE: {
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                // arg1 carries the raw download percent; the handler scales it into the first half
                // of the bar.
                Message message = mDeviceUpdateHandler.obtainMessage();
                message.arg1 = percent;
                message.what = DEVICE_UPDATE_DOWNLOAD;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            }
            case HWDevUtils.UPDATE_WRITE_FLASH: {
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                Message message = mDeviceUpdateHandler.obtainMessage();
                message.arg1 = percent;
                message.what = DEVICE_UPDATE_UPDATE;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            }
            // The success message itself does not restart or cancel the timeout; the handler
            // removes the timeout when it processes DEVICE_UPDATE_SUCCEED.
            case HWDevUtils.UPDATE_WRITE_FLASH_END:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                break;
            case HWDevUtils.UPDATE_IS_NEWEST:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_ON_EXIST);
                break;
            case HWDevUtils.UPDATE_FAIL:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                break;
        }
    }

    private void updateFirmware() {
    }

    private class DeviceUpdateOverTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Ignores msg.what. It shows the failure in the dialog when a builder exists, and
            // shows a toast otherwise.
            if (mDownLoadBuilder != null) {
                mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
            } else {
                Toast.makeText(mActivity, R.string.hw_update_un_exist_update, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DeviceUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_UPDATE_ON_EXIST:
                    Toast.makeText(mActivity, R.string.hw_update_un_exist_update, Toast.LENGTH_SHORT).show();
                    if (mDownLoadBuilder != null) {
                        mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
                    }
                    break;
                case DEVICE_UPDATE_SUCCEED:
                    // Stops the timeout, holds the bar at 99 and posts the success hint 5,000 ms
                    // later. The device is then marked offline both on the local item and in the
                    // manager, using the manager's current item.
                    mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                    mDownLoadBuilder.updateNumberSeekBar(99);
                    mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_SUCCEED_HINT, 5000);
                    if (mDeviceItem != null) {
                        mDeviceItem.setOnLineStatus(0);
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(), 0);
                    }
                    break;
                case DEVICE_UPDATE_DOWNLOAD:
                    // download takes the first half of the progress bar
                    mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_downloading), mActivity.getString(R.string.hw_update_device_update_hint));
                    // Download fills 0 to 50, so 60% shows as 30; integer division drops the
                    // remainder, so 61% also shows as 30.
                    mDownLoadBuilder.updateNumberSeekBar(msg.arg1 / 2);
                    break;
                case DEVICE_UPDATE_UPDATE:
                    // updating takes the second half of the progress bar
                    mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_updating), mActivity.getString(R.string.hw_update_device_update_hint));
                    // Writing fills 50 to 100, so 40% shows as 40 / 2 + 50 = 70. A report of 100
                    // is held at 99, so the bar is not full before the success hint.
                    if (msg.arg1 == 100) {
                        mDownLoadBuilder.updateNumberSeekBar(99);
                        break;
                    }
                    mDownLoadBuilder.updateNumberSeekBar(msg.arg1 / 2 + 50);
                    break;
                case DEVICE_UPDATE_FAIL:
                    mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
                    break;
                // Shows success, clears the new-version flag on the manager's current device and
                // broadcasts the change so other screens refresh their device data.
                case DEVICE_UPDATE_SUCCEED_HINT:
                    if (mDownLoadBuilder != null) {
                        mDownLoadBuilder.updateSuccess(mActivity.getString(R.string.hw_update_succeed));
                    }
                    HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
                    if (item != null) {
                        item.setNewVersion(false);
                        HWDevicesManager.getInstance().sendBroadcast(HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceAlter);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
