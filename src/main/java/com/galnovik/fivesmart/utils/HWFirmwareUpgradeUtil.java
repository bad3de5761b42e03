/*
 * Drives a device firmware upgrade. It requests ROM info through HWAPIManeger, shows a confirm
 * dialog built with HWCustomSpecialDialog.Builder, starts the device update and turns SDK progress
 * callbacks into dialog updates. Calls run in order: getNewFirmwareInfo, then the dialog's update
 * button, then updateFirmware, which registers this object for updatePercentCB. Progress callbacks
 * only post messages. DeviceUpdateHandler applies them to the dialog and device item, while
 * DeviceUpdateOverTimeHandler is a 60-second watchdog that each in-progress report restarts. Both
 * handlers reach the shared builder, device item and Activity fields through the reference they
 * are given.
 */
package com.galnovik.fivesmart.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;

/**
 * 固件升级工具类
 */

public class HWFirmwareUpgradeUtil implements HWAPIManeger.FnUpdatePercentCBListener {

    public static final String FIRMWARE_VERSION_NEED_FORCED_UPGRADE = "v2.0.0.00";

    public interface OnGetDevRomInfoListener {
        /**
         * 请求固件升级信息结束
         *
         * @param result true 成功，false:失败
         */
        void onFinished(boolean result);
    }

    /**
     * Watchdog delay: with no in-progress report for 60 000 ms, the timeout handler runs.
     */
    private static final int OUT_TIME = 60 * 1000;  // 超时时间，单位：毫秒
    /**
     * The codes in this group are Message.what values for mDeviceUpdateHandler.
     * DEVICE_UPDATE_OVER_TIME is posted only to mDeviceUpdateOverTimeHandler.
     */
    private static final int DEVICE_UPDATE_EXIST = 1;
    private static final int DEVICE_UPDATE_ON_EXIST = 2;
    private static final int DEVICE_UPDATE_SUCCEED = 3; // 升级成功
    private static final int DEVICE_UPDATE_DOWNLOAD = 4;   // 固件下载中
    private static final int DEVICE_UPDATE_UPDATE = 5;  // 固件更新中
    private static final int DEVICE_UPDATE_FAIL = 6;    // 升级失败
    private static final int DEVICE_UPDATE_OVER_TIME = 11;
    private static final int DEVICE_UPDATE_SUCCEED_HINT = 7;
    private static final int DEVICE_UPDATE_MOCK = 12;
    /**
     * Upper bound for the simulated progress shown before real download figures arrive. Download
     * progress is drawn only once its scaled value rises above 3.
     */
    private static final int MAX_MOCK_PROGRESS = 3;

    private Activity mActivity;
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Created by updateFirmwareConfirmDialog. The progress and timeout handlers update this same
     * builder, so the dialog must exist before progress messages arrive.
     */
    private HWCustomSpecialDialog.Builder mDownLoadBuilder;
    private OnGetDevRomInfoListener mOnGetDevRomInfoListener;
    /**
     * When true, a watchdog timeout is reported as success instead of failure.
     */
    private boolean mIsForcedUpgrade = false;
    /**
     * Set only by the constructor. The dialog's close icon finishes the Activity when this is
     * true.
     */
    private boolean mNeedToFinishActivityAfterUpgradeSuccess = false;

    private DeviceUpdateHandler mDeviceUpdateHandler;
    private DeviceUpdateOverTimeHandler mDeviceUpdateOverTimeHandler;

    /**
     * Same as the three-argument constructor, with the Activity left open when the dialog is
     * closed.
     */
    public HWFirmwareUpgradeUtil(Activity activity, HWBaseDeviceItem deviceItem) {
        this(activity, deviceItem, false);
    }

    /**
     * 固件升级工具类
     *
     * @param activity 所属的Activity对象
     * @param deviceItem 设备对象
     * @param needToFinishActivityAfterUpgradeSuccess 升级结束后是否结束Activity
     */
    public HWFirmwareUpgradeUtil(Activity activity, HWBaseDeviceItem deviceItem, boolean needToFinishActivityAfterUpgradeSuccess) {
        mActivity = activity;
        mDeviceItem = deviceItem;
        mNeedToFinishActivityAfterUpgradeSuccess = needToFinishActivityAfterUpgradeSuccess;
        // Both handlers receive this object as their reference, which gives them the private
        // fields above.
        mDeviceUpdateHandler = new DeviceUpdateHandler(this);
        mDeviceUpdateOverTimeHandler = new DeviceUpdateOverTimeHandler(this);
    }

    /**
     * 是否强制升级
     */
    public void setIsForcedUpgrade(boolean isForcedUpgrade) {
        mIsForcedUpgrade = isForcedUpgrade;
    }

    /**
     * 当前固件是强制升级版本？
     */
    public boolean isFirmwareForcedUpgradeNeeded() {
        return false;
    }

    /**
     * 获取固件升级相关信息
     */
    public void getNewFirmwareInfo() {
        // Without a device there is no code to query, so no request is sent and the listener is
        // never called.
        if (mDeviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkMngGedDevRomInfo(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(), mDeviceItem.getDevCode(), new HWCallBack() {
                    @Override
                    public void callback(final Object code, final Object result) {
                        // The result is handled on the UI thread because it builds and shows a
                        // dialog.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A finishing Activity can no longer show a dialog, so the result
                                // is dropped and the listener is not told.
                                if (mActivity.isFinishing()) {
                                    return;
                                }

                                // Code 0 means success. The result text becomes the update notes
                                // and the device's soft version goes into the title. The dialog is
                                // shown before the listener hears true.
                                if ((int) code == 0) {
                                    updateFirmwareConfirmDialog(result.toString(), mDeviceItem.getDevSoftVersion());
                                    if (mOnGetDevRomInfoListener != null) {
                                        mOnGetDevRomInfoListener.onFinished(true);
                                    }

                                } else {
                                    if (mOnGetDevRomInfoListener != null) {
                                        mOnGetDevRomInfoListener.onFinished(false);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    // 有更新固件
    public void updateFirmwareConfirmDialog(String updateContent, String version) {
        // The title, the channel name and the button actions all need the Activity and the device,
        // so nothing is built without them.
        if (mActivity == null || mDeviceItem == null) {
            return;
        }

        mDownLoadBuilder = new HWCustomSpecialDialog.Builder(mActivity);
        // Example: version "1.2" gives the title string followed by "(v1.2)".
        mDownLoadBuilder.setTitle(mActivity.getString(R.string.hw_update_exist_new_version) + "(v" + version + ")");
        mDownLoadBuilder.setVersion("(" + mDeviceItem.getStrChanName() + ")");

        mDownLoadBuilder.setMessage(updateContent);
        mDownLoadBuilder.setShowSingleListNumber(true);
        mDownLoadBuilder.setListContentTitle(R.string.hw_update_firmware_update_content);

        mDownLoadBuilder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing through the icon also ends the Activity when the constructor flag was
                // set.
                if (mActivity != null && mNeedToFinishActivityAfterUpgradeSuccess) {
                    mActivity.finish();
                }
            }
        });

        mDownLoadBuilder.setPositiveButton(R.string.hw_update_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Switches the same dialog into its download view before the update
                        // starts, so the progress that follows appears in this dialog.
                        mDownLoadBuilder.gotoDownload(
                                mActivity.getString(R.string.hw_update_downloading),
                                mActivity.getString(R.string.hw_update_firmware_download_hint));
                        updateFirmware();
                    }
                });

        mDownLoadBuilder.setNegativeButton(R.string.hw_update_skip,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 记录取消升级的时间
                        HWDevicesManager.getInstance().setLastCancelUpdateFirmwareTime(System.currentTimeMillis());
                    }
                });
        mDownLoadBuilder.create().show();
    }

    @Override
    public void updatePercentCB(int state, int perCent) {
        // Runs for each SDK progress report. It touches no views itself and only posts messages,
        // so all dialog changes happen in DeviceUpdateHandler.
        Message message = null;
        switch (state) {
            case HWDevUtils.UPDATE_SEND_CMD:
                // The three in-progress states each remove the pending timeout and post it again.
                // The watchdog therefore fires only after 60 s with no report at all.
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                // No watchdog reset happens for 6, 8 or 10 here; the success, failure and
                // no-update handling cancel it.
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_EXIST);
                break;
            case HWDevUtils.UPDATE_DOWNLOAD_FILE:
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                message = mDeviceUpdateHandler.obtainMessage();
                message.what = DEVICE_UPDATE_DOWNLOAD;
                // arg1 carries the raw percent, and the handler scales it into the bar's range.
                message.arg1 = perCent;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            case HWDevUtils.UPDATE_WRITE_FLASH:
                //这里执行业务  固件升级中
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                message = mDeviceUpdateHandler.obtainMessage();
                message.what = DEVICE_UPDATE_UPDATE;
                message.arg1 = perCent;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            case HWDevUtils.UPDATE_WRITE_FLASH_END:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                break;
            case HWDevUtils.UPDATE_IS_NEWEST:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_ON_EXIST);
                break;
            case HWDevUtils.UPDATE_FAIL:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                break;
            default:
                break;
        }
    }

    public void setOnGetDevRomInfoListener(OnGetDevRomInfoListener onGetDevRomInfoListener) {
        mOnGetDevRomInfoListener = onGetDevRomInfoListener;
    }

    /**
     * Applies posted states to the dialog and the device item. It does nothing when the handler
     * supplies no reference.
     */
    private static class DeviceUpdateHandler extends HWHandler<HWFirmwareUpgradeUtil> {

        DeviceUpdateHandler(HWFirmwareUpgradeUtil ref) {
            super(ref);
        }

        @Override
        public void handleMessage(HWFirmwareUpgradeUtil reference, Message msg) {
            if (reference != null) {
                switch (msg.what) {
                    case DEVICE_UPDATE_EXIST:
                        break;
                    case DEVICE_UPDATE_ON_EXIST:
                        // No newer firmware: cancel the watchdog, show a toast and put the dialog,
                        // if one exists, into its failed state.
                        reference.mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                        Toast.makeText(reference.mActivity, R.string.hw_update_un_exist_update, Toast.LENGTH_SHORT).show();
                        if (reference.mDownLoadBuilder != null) {
                            reference.mDownLoadBuilder.updateFail(reference.mActivity.getResources().getString(R.string.hw_update_fail));
                        }
                        break;
                    case DEVICE_UPDATE_SUCCEED:
                        reference.mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                        // Holds the bar at 99 and waits 5000 ms before DEVICE_UPDATE_SUCCEED_HINT
                        // shows success.
                        reference.mDownLoadBuilder.updateNumberSeekBar(99);
                        reference.mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_SUCCEED_HINT, 5000);
                        if (reference.mDeviceItem != null) {
                            // Sets the device's online status to 0 once the flash end is reported.
                            HWDevicesManager.getInstance().setDeviceOnLineStatus(reference.mDeviceItem.getnDevID(), 0);
                        }
                        break;
                    case DEVICE_UPDATE_DOWNLOAD:
                        reference.mDownLoadBuilder.gotoDownload(
                                reference.mActivity.getString(R.string.hw_update_downloading),
                                reference.mActivity.getString(R.string.hw_update_firmware_download_hint));

                        // Download fills the first half of the bar: percent 50 gives 25. Scaled
                        // values of 3 or less are skipped, so percent 6 (giving 3) is not drawn
                        // and percent 8 (giving 4) is.
                        if (msg.arg1 / 2 > MAX_MOCK_PROGRESS) {
                            reference.mDownLoadBuilder.updateNumberSeekBar(msg.arg1 / 2);
                        }
                        break;
                    case DEVICE_UPDATE_UPDATE:
                        reference.mDownLoadBuilder.gotoDownload(
                                reference.mActivity.getString(R.string.hw_update_updating),
                                reference.mActivity.getString(R.string.hw_update_device_update_hint));

                        // Flashing fills the second half: percent 40 gives 40/2+50 = 70. Percent
                        // 100 would give 100 but is held at 99 until the success hint.
                        if (msg.arg1 == 100) {
                            reference.mDownLoadBuilder.updateNumberSeekBar(99);
                        } else {
                            reference.mDownLoadBuilder.updateNumberSeekBar(msg.arg1 / 2 + 50);
                        }
                        break;
                    case DEVICE_UPDATE_FAIL:
                        reference.mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                        reference.mDownLoadBuilder.updateFail(reference.mActivity.getResources().getString(R.string.hw_update_fail));
                        break;
                    case DEVICE_UPDATE_SUCCEED_HINT:
                        if (reference.mDownLoadBuilder != null) {
                            reference.mDownLoadBuilder.updateSuccess(reference.mActivity.getString(R.string.hw_update_succeed));
                        }

                        // After success the item loses its new-version flag and its notes, and its
                        // current version becomes "v" plus the soft version ("1.2" gives "v1.2").
                        // A device-alter broadcast then goes out.
                        if (reference.mDeviceItem != null) {
                            reference.mDeviceItem.setNewVersion(false);
                            reference.mDeviceItem.setDevCurSoftVersion("v" + reference.mDeviceItem.getDevSoftVersion());
                            reference.mDeviceItem.setFirmwareUpgradeContent(null);
                            HWDevicesManager.getInstance().sendBroadcast(HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceAlter);
                        }
                        break;
                    case DEVICE_UPDATE_MOCK:
                        // Simulated progress adds one step per second and stops once the bar
                        // reaches 3, including when real progress has already moved it past 3.
                        if (reference.mDownLoadBuilder.getSeekBarProgress() < MAX_MOCK_PROGRESS) {
                            reference.mDownLoadBuilder.updateNumberSeekBar(reference.mDownLoadBuilder.getSeekBarProgress() + 1);
                            reference.mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_MOCK, 1000);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Receives the DEVICE_UPDATE_OVER_TIME messages posted by updatePercentCB. handleMessage does
     * not check msg.what.
     */
    private static class DeviceUpdateOverTimeHandler extends HWHandler<HWFirmwareUpgradeUtil> {

        DeviceUpdateOverTimeHandler(HWFirmwareUpgradeUtil ref) {
            super(ref);
        }

        @Override
        public void handleMessage(HWFirmwareUpgradeUtil reference, Message msg) {
            if (reference != null) {
                if (reference.mDownLoadBuilder != null) {
                    // A forced upgrade treats the timeout as success by posting
                    // DEVICE_UPDATE_SUCCEED. Otherwise the dialog shows failure, and when there is
                    // no dialog only a toast appears.
                    if (reference.mIsForcedUpgrade) {
                        reference.mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                    } else {
                        reference.mDownLoadBuilder.updateFail(reference.mActivity.getResources().getString(R.string.hw_update_fail));
                    }
                } else {
                    Toast.makeText(reference.mActivity, R.string.hw_update_un_exist_update, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reached from the dialog's update button. It registers this object through HWAPIManeger's
     * static setter, starts simulated progress after 1 s, then asks HWDevicesManager to update the
     * device with its battery value. A non-zero result code posts DEVICE_UPDATE_FAIL. Success
     * comes only through later progress callbacks.
     */
    private void updateFirmware() {
        HWAPIManeger.setFnUpdatePercentCBListener(this);
        mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_MOCK, 1000);
        HWDevicesManager.getInstance().HwsdkDevUpdate(mDeviceItem.getnDevID(), mDeviceItem.battery, new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                if ((int) code != 0) {
                    mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                }
            }
        });
    }

}
