/*
 * Runs the doorbell live-view screen for its activity. It reads the device from the launch intent,
 * wakes a sleeping doorbell, and queries device configuration to enable or disable the LED and
 * rotation switches. SDK callbacks for stream frames, battery level and online status are passed
 * to the activity, with UI work posted to the UI thread. Talk-back audio from the recorder
 * callback is sent to the device while its volume is shown. Listeners are registered with
 * HWAPIManeger in onActivityResume and cleared in onActivityStop, so callbacks reach this adapter
 * only between those calls.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWBeepPlayer;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWDeviceDoorBellLivePlayActivityAdapter extends HWBaseActivityAdapter implements HWAPIManeger.HwsdkDoorBellElectricityListener, HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener, HWAPIManeger.RealTimeStreamListener {
    /**
     * onActivityResult matches this request code to pick up the device edited on the settings
     * screen.
     */
    public static final int REQ_CODE_UPDATE_DOOR_BELL = 0x00;
    private HWBeepPlayer mBeepPlayer;

    private HWDeviceDoorBellLivePlayActivity mActivity;
    public HWBaseDeviceItem mDeviceItem;
    /**
     * Set and read only through setTalking and isTalking; startTalk and stopTalk do not change it.
     */
    private boolean isTalking;
    private HWAudioRecord    mAudioRecord;
    /**
     * Last battery percentage from onDoorBellElectricity; it stays 0 until the first matching
     * callback.
     */
    private int power;

    /**
     * Time of the last accepted tap for each button, used to drop repeated taps within a short
     * window.
     */
    private long mRecordClickTime;
    private long mCallClickTime;
    private long mPhotoClickTime;

    /**
     * initDevice runs first so mDeviceItem is loaded before anything else. Setting the callback
     * here sends all captured audio through mAudioCallBack.
     */
    public HWDeviceDoorBellLivePlayActivityAdapter(HWDeviceDoorBellLivePlayActivity activity) {
        mActivity = activity;
        initDevice();
        mBeepPlayer = new HWBeepPlayer(mActivity);
        mAudioRecord = HWAudioRecord.GetInstance();
        mAudioRecord.setCallBack(mAudioCallBack);
    }

    /**
     * Finishes the activity when there is no intent or no "intent_key_device" extra. mDeviceItem
     * then stays null, which later methods guard against or report through isDoorBellValid.
     */
    private void initDevice() {
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            mActivity.finish();
        } else {
            mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
            if (mDeviceItem == null) {
                mActivity.finish();
            }
        }
    }

    /**
     * The loading text is chosen from the current status before the wake-up request is sent, then
     * the configuration query starts.
     */
    public void initData() {
        initLoadingTxt();
        awakenDoorBellIfSlept();
        initMultiConf();
    }

    public void initLoadingTxt() {
        if (mActivity != null && mDeviceItem != null) {
            // Status 0x02 selects the awakening text; any other value selects the connecting-video
            // text.
            if (mDeviceItem.getOnLineStatus() == 0x02) {
                mActivity.setPlayLayoutLoadingTxt(mActivity.getString(R.string.is_awakening_device));
            } else {
                mActivity.setPlayLayoutLoadingTxt(mActivity.getString(R.string.is_connecting_video));
            }
        }
    }

    /**
     * 如门铃处于休眠中，唤醒门铃。
     */
    private void awakenDoorBellIfSlept() {
        HWLogUtils.d("door_bell awakenDoorBellIfSlept mDeviceItem::onlineStatus " + mDeviceItem + "::" + (mDeviceItem == null ? "null" : mDeviceItem.getOnLineStatus()));
        // The wake-up request is sent only for status 0x02. Its result is only logged here; the
        // screen reacts to status changes in onDeviceOnlineStatusChanged.
        if (mDeviceItem != null && mDeviceItem.getOnLineStatus() == 0x02) {
            HWAPIManeger.HwsdkDevWakeupDoorbell(mDeviceItem.getnDevID(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                @Override
                public void onSuccess(Integer integer) {
                    super.onSuccess(integer);
                    HWLogUtils.d("door_bellawakenDoorBellIfSlept succeed");
                }

                @Override
                public void onFailure(HWSimpleResponse<Integer> simpleRes) {
                    super.onFailure(simpleRes);
                    HWLogUtils.d("door_bellawakenDoorBellIfSlept failed" + " code::info" + simpleRes.getCode() + "::" + simpleRes.getInfo());
                }
            });
        }
    }

    /**
     * Sends each captured buffer and its length to the device through the talk-back call. The
     * volume display is posted to the UI thread, since views may only be changed there.
     */
    HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack() {
        @Override
        public void onCallBack(byte[] buffer, int nLen, final int size) {
            HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(buffer, nLen);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.displayTalkVolume(size);
                }
            });
        }
    };

    /**
     * Accepted only while video is playing and more than 1000 ms after the last accepted tap; taps
     * at 0 ms and 800 ms keep only the first, while a tap at 1200 ms passes.
     */
    public void record() {
        if (mActivity.isPlaying()) {
            long curTime = System.currentTimeMillis();
            if (curTime - mRecordClickTime > 1 * 1000) {
                PermissionsChecker.requestEachPermission(mActivity, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {
                        mActivity.checkRecordBtn();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The time is stored when the permission request is made, not when it is granted,
                // so a denied request still starts the one-second window.
                mRecordClickTime = curTime;
            }
        } else {
            Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same one-second window as record, but it asks for RECORD_AUDIO before toggling the call
     * button.
     */
    public void call() {
        if (mActivity.isPlaying()) {
            long curTime = System.currentTimeMillis();
            if (curTime - mCallClickTime > 1 * 1000) {
                PermissionsChecker.requestEachPermission(mActivity, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {
                        mActivity.checkCallBtn();
                    }
                }, Manifest.permission.RECORD_AUDIO);
                mCallClickTime = curTime;
            }
        } else {
            Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    public void takePhoto() {
        if (mActivity.isPlaying()) {
            long curTime = System.currentTimeMillis();
            // Photos use a 2000 ms window. Once permission is granted, the button is marked, the
            // frame is captured, and a beep plays if enabled.
            if (curTime - mPhotoClickTime > 2 * 1000) {
                PermissionsChecker.requestEachPermission(mActivity, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {
                        mActivity.checkTakePhotoBtn();
                        mActivity.cutOutPlayScreen();
                        try {
                            // isPlaying is checked again because the callback may run after a
                            // permission dialog, when playback could have stopped; any beep error
                            // is only printed, so the capture is unaffected.
                            if (mBeepPlayer.isPlayBeep() && mActivity.isPlaying()) {
                                mBeepPlayer.playBeepSound();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mPhotoClickTime = curTime;
            }
        } else {
            Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    boolean isTalking() {
        return isTalking;
    }

    void setTalking(boolean talking) {
        isTalking = talking;
    }

    /**
     * Gets the recorder again and re-attaches the callback if it is null. Open starts capture, and
     * audio then flows through mAudioCallBack.
     */
    void startTalk() {
        if (mAudioRecord == null) {
            mAudioRecord = HWAudioRecord.GetInstance();
            mAudioRecord.setCallBack(mAudioCallBack);
        }
        mAudioRecord.Open(0, 0, 1);
    }

    void stopTalk() {
        if (mAudioRecord != null) {
            mAudioRecord.Close();
        }
    }

    /**
     * Each navigation method passes the current device under "intent_key_device", the same key
     * initDevice reads.
     */
    void gotoVisitorsRecord() {
        Intent intent = new Intent(mActivity, HWDeviceDoorbellHistoryActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        mActivity.startActivity(intent);
    }

    void gotoVideoQuery() {
        Intent intent = new Intent(mActivity, HWDeviceRecordActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        mActivity.startActivity(intent);
    }

    void gotoDoorBellSettings() {
        Intent intent = new Intent(mActivity, HWDeviceDoorBellSettingsActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        // Started for a result so that onActivityResult can take back the edited device.
        mActivity.startActivityForResult(intent, REQ_CODE_UPDATE_DOOR_BELL);
    }

    boolean isMute() {
        // Mute is the inverse of the manager's audio-opened state for this device.
        return !HWDevicesManager.getInstance().getDeviceAudioOpened(mDeviceItem);
    }

    /**
     * Replaces the device when the activity receives a new intent. initData runs again only for a
     * non-null device; a missing extra leaves mDeviceItem null.
     */
    void onNewIntent(Intent intent) {
        if (intent != null) {
            mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
            if (mDeviceItem != null) {
                initData();
            }
        }
    }

    /**
     * 监听到门铃电池电量改变
     * <p>
     * int devId 发生改变的门铃设备的ID
     * int percentage 电池百分比
     */
    @Override
    public void onDoorBellElectricity(int devId, final int percentage) {
        // Events for other devices are ignored. The power field and the device's battery field are
        // updated before the activity check, so the value is kept even when there is no activity.
        if (mDeviceItem == null) {
            HWLogUtils.d("door_bell onDoorBellElectricity device is null");
            return;
        }
        if (mDeviceItem.getnDevID() != devId) {
            HWLogUtils.d("door_bell onDoorBellElectricity device can not match");
            return;
        }
        power = percentage;
        mDeviceItem.battery = percentage;
        if (mActivity == null) {
            HWLogUtils.d("door_bell Activity is not available");
            return;
        }
        HWLogUtils.d("door_bell Electricity percentage is " + percentage);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setPower(percentage, true);
            }
        });
    }

    @Override
    public void onDeviceOnlineStatusChanged(int devID, final int onlineStatus) {
        if (mDeviceItem == null) {
            return;
        }
        if (mDeviceItem.getnDevID() != devID) {
            return;
        } else {
            // The new status is stored at once. On the UI thread, 0x01 restarts playback and
            // queries the configuration again, 0x02 shows loading, and every matching status
            // refreshes the views.
            mDeviceItem.setOnLineStatus(onlineStatus);
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onlineStatus == 0x01) {
                            mActivity.playVideo();
                            initMultiConf();
                        } else if (onlineStatus == 0x02) {
                            mActivity.setPlayLoading();
                        }
                        mActivity.setViewsStateByDoorBellState();
                    }
                });
            }
        }
    }

    void getBatteryPower() {
        if (mDeviceItem != null) {
            // The callbacks here only log; power is updated only in onDoorBellElectricity.
            HWAPIManeger.HwsdkDevGetElectricity(mDeviceItem.getnDevID(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                @Override
                public void onSuccess(Integer integer) {
                    super.onSuccess(integer);
                    HWLogUtils.d("door_bellgetBatteryPower succeed");
                }

                @Override
                public void onFailure(HWSimpleResponse<Integer> simpleRes) {
                    super.onFailure(simpleRes);
                    HWLogUtils.d("door_bellgetBatteryPower failed");
                }
            });
        }
    }

    public boolean isDoorBellValid() {
        return mDeviceItem != null;
    }

    public boolean isDoorBellOnline() {
        Log.d("test", "isDoorBellOnline : " + isDoorBellValid() + " & " + (isDoorBellValid() ? mDeviceItem.getOnLineStatus() : "null"));
        // Online means a device is loaded and its status is exactly 0x01.
        return isDoorBellValid() && mDeviceItem.getOnLineStatus() == 0x01;
    }

    public HWBaseDeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    /**
     * 实时流回调
     */
    @Override
    public void realTimeStream(long nSessionID, HWFrameInfo info) {
        // Frames are passed on without a device ID check, unlike the battery and status callbacks.
        if (mActivity != null) {
            mActivity.realTimeStream(nSessionID, info);
        }
    }

    public int getPower() {
        return power;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_UPDATE_DOOR_BELL:
                // On RESULT_OK with data, the edited device replaces the current one and its name
                // is shown.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    HWBaseDeviceItem deviceItem = (HWBaseDeviceItem) data.getSerializableExtra("intent_key_device");
                    mDeviceItem = deviceItem;
                    if (mActivity != null) {
                        mActivity.setDoorBellName(deviceItem.getStrChanName());
                    }
                }
                break;
        }
    }

    /**
     * Registers this adapter for all three SDK callback types; clearEvents sets each back to null.
     */
    private void addEvents() {
        HWAPIManeger.setRealTimeStreamListener(this);
        HWAPIManeger.setHwsdkDoorBellElectricityListener(this);
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);
    }

    private void clearEvents() {
        HWAPIManeger.setRealTimeStreamListener(null);
        HWAPIManeger.setHwsdkDoorBellElectricityListener(null);
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
    }

    void onActivityResume() {
        addEvents();
    }

    void onActivityStop() {
        clearEvents();
    }

    /**
     * When o1 is 0 and a config is present, each switch is enabled only if its bit is set: 0x1000
     * for the LED and 0x80 for rotation. For example, resBits 0x1080 enables both and 0x0080
     * enables only rotation. On any other result, both switches are disabled and set to off. A bit
     * that is not set leaves its switch as it was.
     */
    private void initMultiConf() {
        HWDeviceSettingsManager.getInstance().HwsdkGetMultiConf(new HWCallBack() {
            @Override
            public void callback(final Object o1, final Object o2) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((int) o1) == 0 && o2 != null) {
                            HWDevConf devConf = (HWDevConf) o2;
                            int resBits = devConf.resBits;
                            if ((resBits & 0x1000) == 0x1000) {
                                //是否支持关闭指示灯
                                mActivity.setTurnOffLedSwitchEnable(true);
                                //设置指示灯的状态
                                mActivity.setLedIndicatorLight(devConf.closeLedFlag == 0x01);
                            }
                            if ((resBits & 0x80) == 0x80) {
                                //是否支持旋转画面
                                mActivity.setRotatePictureSwitchEnable(true);
                                //设置是否旋转画面
                                mActivity.setRotatePicture(devConf.rotate == 0x01);
                            }
                        } else {
                            mActivity.setTurnOffLedSwitchEnable(false);
                            mActivity.setLedIndicatorLight(false);
                            mActivity.setRotatePictureSwitchEnable(false);
                            mActivity.setRotatePicture(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置门铃指示灯
     */
    void turnOffLedIndicatorLight(final boolean turnOffLed) {
        if (mDeviceItem == null) {
            return;
        }
        // Sends 1 to turn the LED off and 0 otherwise. The activity's LED state changes only on
        // result 0, so the switch keeps matching the device when the request fails.
        HWAPIManeger.HwsdkDevSetLed(mDeviceItem.getnDevID(), (byte) (turnOffLed ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object object, Object o2) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((int) object) == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setLedIndicatorLight(turnOffLed);
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置画面旋转
     */
    void rotatePicture(final boolean rotatePicture) {
        if (mDeviceItem == null) {
            return;
        }
        // Sends the device ID and channel with 1 for rotated and 0 otherwise. Rotation is applied
        // on screen only on result 0.
        HWAPIManeger.HwsdkDevSetRotate(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), (byte) (rotatePicture ? 1 : 0), new HWCallBack() {
            @Override
            public void callback(final Object object, Object o2) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((int) object) == 0) {
                            Toast.makeText(mActivity, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                            mActivity.setRotatePicture(rotatePicture);
                        } else {
                            Toast.makeText(mActivity, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
