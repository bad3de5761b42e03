/*
 * Static helpers that show device-related dialogs and toasts: password prompts for the doorbell
 * live-view and recording screens, network reconfiguration, SIM and factory-reset notices, and
 * generic confirm dialogs. The error entry points can be called from any thread. Each one checks
 * and sets a volatile flag, looks up the device and the current activity, then posts dialog
 * building to that activity's UI thread. Every early return and every button path that ends a flow
 * clears that flow's flag again, so only one dialog of each kind is on screen. Password and
 * removal outcomes are reported as HWDeviceLiveReceiverManager broadcasts, and each successful
 * removal through HWDevicesManager is followed by a device-list refresh.
 */
package com.galnovik.fivesmart.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWActivityManager;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;

/**
 * Holds no instance state; all members are static, so the flags below are shared by every caller
 * in the process.
 */
public class HWDialogUtils {

    /**
     * Guards both the visit-password prompt and the invalid-SIM notice, so neither can open while
     * the other is being handled. It is also cleared by the unbind confirmation when that is
     * opened with type 0.
     */
    private static volatile boolean isDealingVisitPwdError = false;
    /**
     * Guards the default-password prompt; the unbind confirmation clears it when opened with any
     * type other than 0.
     */
    private static volatile boolean isDealingModifyDefaultPwd = false;
    /**
     * Set while a factory-reset notice is in progress. The default-password, network and SIM entry
     * points return early while it is true; showVisitPwdError does not check it.
     */
    private static volatile boolean isDealingDidResetError = false;
    private static volatile boolean isDealingConfigureNetwork = false;

    /**
     * One Toast is reused for the whole process. It is built with the context from the first call,
     * and later contexts are ignored.
     */
    private static Toast toast = null;
    /**
     * On the first call a toast is created; on later calls only the text of the existing toast is
     * replaced before it is shown again. Callers therefore share one toast instead of creating one
     * per call.
     */
    public static void showToast(Context context, String txt) {
        if(toast == null){
            toast = Toast.makeText(context,txt,Toast.LENGTH_SHORT);
        }else{
            toast.setText(txt);
        }
        toast.show();
    }

    /**
     * 得到自定义的Dialog
     *
     * @param isCancel 是否能被用户取消掉 true: 能取消 false: 不能取消
     */
    public static Dialog creatSmallDialog(Context context, String info , boolean isCancel) {

        // Builds a full-screen, title-less loading dialog with a single text line. It is returned
        // unshown, so the caller must call show() and later dismiss() on it.
        Dialog loadDialog = new Dialog(context, R.style.Dialog_NoTitle_Fullscreen);
        loadDialog.setContentView(R.layout.hw_loading_small_dialog);
        TextView loadingInfo = loadDialog.findViewById(R.id.txt_small_loading);
        loadingInfo.setText(info);
        // With isCancel false, the user cannot close the dialog with the back key, so the code
        // that shows it must dismiss it on every outcome.
        loadDialog.setCancelable(isCancel);
        return loadDialog;
    }

    /**
     * 显示用户密码输入框
     */
    public static void showVisitPwdError(final int deviceIndex) {
        // The call stack is logged before the guard check, so each call is recorded even when it
        // is suppressed.
        Log.d("test", "CE_DEV_WRONG_PWD : " + Log.getStackTraceString(new Throwable()));
        if (isDealingVisitPwdError)
            return;

        // The flag is set before the lookups, and each early return below clears it so that a
        // later call can try again.
        isDealingVisitPwdError = true;

        // A device index of -1 counts as no device, and the method does nothing.
        if (deviceIndex == -1) {
            isDealingVisitPwdError = false;
            return;
        }

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);

        if (deviceItem == null) {
            isDealingVisitPwdError = false;
            return;
        }

        // The dialog needs a live activity as its window owner; with none in the foreground, the
        // prompt is dropped.
        final Activity activity = HWActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            isDealingVisitPwdError = false;
            return;
        }

        // The prompt only appears over the doorbell live-play screen or the recording screen. On
        // any other screen the error is ignored and the flag is cleared.
        if (!(activity instanceof HWDeviceDoorBellLivePlayActivity) && !(activity instanceof HWDeviceRecordActivity)) {
            isDealingVisitPwdError = false;
            return;
        }

        // The callers may be on a background thread, so all dialog work is posted to the
        // activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The builder is kept in a final variable because the confirm handler reads the
                // typed password back through builder.getEditText().
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
                builder
                        .setTitle(activity.getResources().getString(R.string.hw_error_password))
                        .setEditHint(activity.getString(R.string.hw_please_input_device_access_password))
                        .setEditText("")
                        .setEditMaxLength(6)
                        .setIsCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The input must be 1 to 6 characters long. An empty field shows
                                // the input-required toast, and the handler dismisses the dialog
                                // only when the input passes both checks.
                                Editable text = builder.getEditText().getText();
                                if (text == null || text.length() < 1) {
                                    Toast.makeText(activity, activity.getString(R.string.hw_user_password_input), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Longer input gets its own toast, for example a 7-character
                                    // paste, even though the edit field is given a limit of 6.
                                    if (text.length() > 6) {
                                        Toast.makeText(activity, R.string.hw_please_device_password_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The dialog is dismissed and the guard cleared before the
                                        // SDK call, so a later password error can open a new
                                        // prompt while this one is still being applied.
                                        dialog.dismiss();
                                        isDealingVisitPwdError = false;
                                        // The typed password is sent to the SDK for this device
                                        // index. The callback arguments are not inspected, and
                                        // every callback leads to the password-correct broadcast.
                                        HWAPIManeger.HwsdkSetVisitPwd(deviceIndex, builder.getEditText().getText().toString(), new HWCallBack() {
                                            @Override
                                            public void callback(final Object o, Object obj) {
                                                // The SDK callback is posted to the UI thread before
                                                // the broadcast is sent.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling clears the guard and broadcasts
                                // HWDevicePwdInputCancel so listening screens can react to the
                                // abandoned password entry.
                                dialog.dismiss();
                                isDealingVisitPwdError = false;
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                            }
                        }).setBottomButton(R.string.hw_device_dbell_unbound, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The guard is left set here; showUnbindConfirmDialog with type 0
                                // clears isDealingVisitPwdError on each of its exits.
                                dialog.dismiss();
                                showUnbindConfirmDialog(activity, 0);
                            }
                        });

                HWCustomDialog dialog = builder.create();
                dialog.show();

                // This runs on the UI thread after show(), and keeps the guard set while the
                // dialog is on screen; only the button handlers clear it.
                isDealingVisitPwdError = true;
            }
        });
    }

    /**
     * Asks the user to confirm removing the device. The type argument selects which flag is
     * cleared on the way out: 0 clears isDealingVisitPwdError, any other value clears
     * isDealingModifyDefaultPwd. Every exit (success, failure, cancel) clears that flag and
     * broadcasts HWDevicePwdInputCancel.
     */
    private static void showUnbindConfirmDialog(final Activity activity, final int type) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_setting_camera_remove_confirm);
        builder.setPositiveButton(R.string.hw_remove_device, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A non-cancelable loading dialog covers the removal; it is dismissed in both the
                // success and the failure callback.
                final Dialog removeDialog = creatSmallDialog(activity,
                        activity.getResources().getString(R.string.hw_device_settings_remove_loading),
                        false);
                removeDialog.show();

                // The device removed is HWDevicesManager's current device item, not one looked up
                // by index, because no index is passed into this method.
                HWDevicesManager.getInstance().HwsdkMngDelDev(
                        HWDevicesManager.getInstance().currentDeviceItem(), new HWSimpleCallback<Void, HWSimpleResponse>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                super.onSuccess(aVoid);

                                // The callbacks touch dialogs and views, so each one posts its
                                // work to the activity's UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog.dismiss();
                                        // After a successful removal the device list is requested
                                        // again from the SDK.
                                        HWDevicesManager.getInstance().HwsdkMngGetDevList();

                                        if (type == 0) {
                                            isDealingVisitPwdError = false;
                                        } else {
                                            isDealingModifyDefaultPwd = false;
                                        }

                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(HWSimpleResponse hwSimpleResponse) {
                                super.onFailure(hwSimpleResponse);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog.dismiss();
                                        // On failure the device stays, a removal-failed toast is
                                        // shown, and the flow still ends with the flag cleared and
                                        // the cancel broadcast.
                                        Toast.makeText(activity, activity.getString(R.string.hw_device_settings_remove_fail), Toast.LENGTH_SHORT).show();

                                        if (type == 0) {
                                            isDealingVisitPwdError = false;
                                        } else {
                                            isDealingModifyDefaultPwd = false;
                                        }

                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                                    }
                                });
                            }
                        });

                // The confirmation dialog is dismissed right after the removal request starts,
                // leaving only the loading dialog on screen until a callback arrives.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining the removal ends the whole password flow; it does not reopen the
                // password prompt.
                dialog.dismiss();

                if (type == 0) {
                    isDealingVisitPwdError = false;
                } else {
                    isDealingModifyDefaultPwd = false;
                }

                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
            }
        });

        builder.create().show();
    }

    /**
     *修改默认密码
     * @param deviceIndex 设备ID
     */
    public static void showModifyDefaultPwdError(final int deviceIndex) {

        // The default-password prompt is skipped while one is already open or while a
        // factory-reset notice is in progress.
        if (isDealingModifyDefaultPwd || isDealingDidResetError)
            return;

        // The same pattern as showVisitPwdError: the flag is set first and cleared on each early
        // return below.
        isDealingModifyDefaultPwd = true;

        if (deviceIndex == -1) {
            isDealingModifyDefaultPwd = false;
            return;
        }

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);

        if (deviceItem == null) {
            isDealingModifyDefaultPwd = false;
            return;
        }

        final Activity activity = HWActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            isDealingModifyDefaultPwd = false;
            return;
        }

        // As with the visit-password prompt, only the doorbell live-play and recording screens
        // show this dialog.
        if (!(activity instanceof HWDeviceDoorBellLivePlayActivity) && !(activity instanceof HWDeviceRecordActivity)) {
            isDealingModifyDefaultPwd = false;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
                builder
                        .setTitle(activity.getResources().getString(R.string.hw_device_use_default_password))
                        .setEditHint(activity.getString(R.string.hw_please_input_device_access_password))
                        .setEditText("")
                        .setEditMaxLength(6)
                        .setIsCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same 1-to-6 character check as the visit-password prompt;
                                // invalid input shows a toast.
                                Editable text = builder.getEditText().getText();
                                if (text == null || text.length() < 1) {
                                    Toast.makeText(activity, activity.getString(R.string.hw_user_password_input), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (text.length() > 6) {
                                        Toast.makeText(activity, R.string.hw_please_device_password_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        // The guard is cleared before the new password is sent, so
                                        // a later error of this kind can open a fresh prompt.
                                        isDealingModifyDefaultPwd = false;
                                        // Sends the new password through the SDK's modify-password
                                        // call for this device index. As above, each callback
                                        // leads to the password-correct broadcast on the UI
                                        // thread.
                                        HWAPIManeger.HwsdkDevModifyPwdWhenPwdTooSimpleCallback(deviceIndex, builder.getEditText().getText().toString(), new HWCallBack() {
                                            @Override
                                            public void callback(final Object o, Object obj) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isDealingModifyDefaultPwd = false;
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                            }
                        }).setBottomButton(R.string.hw_device_dbell_unbound, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Type 1 makes the unbind confirmation clear
                                // isDealingModifyDefaultPwd instead of the visit-password flag.
                                showUnbindConfirmDialog(activity, 1);
                            }
                        });

                HWCustomDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    public static void showConfigureNetwork(final int deviceIndex) {

        // The network prompt is suppressed while one is open or a factory-reset notice is being
        // handled.
        if(isDealingConfigureNetwork || isDealingDidResetError)
            return;

        isDealingConfigureNetwork = true;

        if (deviceIndex == -1) {
            isDealingConfigureNetwork = false;
            return;
        }

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);

        if (deviceItem == null) {
            isDealingConfigureNetwork = false;
            return;
        }

        final Activity activity = HWActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            isDealingConfigureNetwork = false;
            return;
        }

        // Only the doorbell live-play and recording screens show the network prompt.
        if(!(activity instanceof HWDeviceDoorBellLivePlayActivity) && !(activity instanceof HWDeviceRecordActivity)) {
            isDealingConfigureNetwork = false;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Offers three choices: reconfigure Wi-Fi now, not now, or stop reminding. Each
                // one dismisses the dialog and clears the flag before acting.
                new HWCustomDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.hw_configure_network_tip))
                        .setIsCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.hw_configure_network_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isDealingConfigureNetwork = false;
                                // The flag is already cleared when the Wi-Fi setup screen is
                                // launched for this device.
                                gotoWifiSetting(activity, deviceIndex);
                            }
                        }).setNegativeButton(activity.getResources().getString(R.string.hw_configure_network_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isDealingConfigureNetwork = false;
                            }
                        }).setBottomButton(R.string.hw_configure_network_do_not_remind_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isDealingConfigureNetwork = false;
                                // Asks the SDK to stop showing this reminder for the device; the
                                // result is only logged.
                                HWAPIManeger.HwsdkSetNotToNoteNetworkFlag(deviceIndex, new HWCallBack() {
                                    @Override
                                    public void callback(Object o, Object obj) {
                                        HWLogUtils.d("HwsdkSetNotToNoteNetworkFlag : "+ o);
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Has no activity-type check and does not touch the flags, so it can be called directly from
     * any activity. If the device index is not found, it does nothing.
     */
    public static void gotoWifiSetting(Activity activity, int deviceIndex) {

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);

        if(deviceItem == null)
            return;

        Intent addDeviceIntent = new Intent(activity,HWDeviceAddSmartLinkActivity.class);
        // The add-device Wi-Fi setup screen is reused in settings mode: the device serial goes in
        // as the qrCodeString extra, along with the device code and SettingWifi set to true.
        addDeviceIntent.putExtra("qrCodeString", deviceItem.getnDevSN());
        addDeviceIntent.putExtra("devType",deviceItem.getDevCode());
        addDeviceIntent.putExtra("SettingWifi",true);
        // The Wi-Fi name comes from HWDeviceSettingsManager's current setting item, not from a
        // lookup by deviceIndex. If the item or its status is null, an empty name is passed.
        HWDeviceSettingItem item = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        String devSSid = "";

        if (item != null) {
            HWDevStatus devStatus = item.getDevStatus();

            if (devStatus != null) {
                devSSid = devStatus.appName;
            }
        }

        addDeviceIntent.putExtra("SettingWifiName",devSSid);
        activity.startActivity(addDeviceIntent);
    }

    /**
     * Unlike the error prompts, this and showOnlyOKDialog do not post to the UI thread, so callers
     * must already be on it. Cancel only dismisses the dialog; OK runs the caller's okEventer.
     */
    public static void showConfirmDialog(final Activity activity, String msg, String cancel, String ok, DialogInterface.OnClickListener okEventer) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, okEventer);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a one-button prompt. Whatever happens on OK is left to okEventer.
     */
    public static void showOnlyOKDialog(final Activity activity, String msg, String ok, DialogInterface.OnClickListener okEventer) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, okEventer);
        builder.create().show();
    }

    public static void showInValidSimCardError(int deviceIndex) {
        // Shares isDealingVisitPwdError, so the SIM notice is not shown while a visit-password
        // prompt is open, and the other way round. It is also skipped during a factory-reset
        // notice.
        if(isDealingVisitPwdError || isDealingDidResetError)
            return;

        // The flag is set first and cleared on each early return below, the same as in the
        // password prompts.
        isDealingVisitPwdError = true;

        if (deviceIndex == -1) {
            isDealingVisitPwdError = false;
            return;
        }

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);

        if (deviceItem == null) {
            isDealingVisitPwdError = false;
            return;
        }

        final Activity activity = HWActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            isDealingVisitPwdError = false;
            return;
        }

        // The SIM notice is limited to the same two screens as the password prompts.
        if (!(activity instanceof HWDeviceDoorBellLivePlayActivity) &&
                !(activity instanceof HWDeviceRecordActivity)) {
            isDealingVisitPwdError = false;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
                builder.setTitle(R.string.hw_prompt);

                builder.setMessage(R.string.sim_is_not_auth);
                builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isDealingVisitPwdError = false;
                        // Acknowledging clears the shared flag and sends the same cancel broadcast
                        // as abandoning a password prompt.
                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                    }
                });

                HWCustomDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     *设备已经恢复出厂设置
     * @param deviceIndex 设备id
     */
    public static void showDidResetDeviceError(int deviceIndex) {
        // Only this notice's own flag is checked. While it is set, the default-password, network
        // and SIM prompts are suppressed.
        if (isDealingDidResetError)
            return;

        isDealingDidResetError = true;

        if (deviceIndex == -1) {
            isDealingDidResetError = false;
            return;
        }

        // The device item is captured here so that the OK handler later removes exactly this
        // device.
        final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(deviceIndex);
        if (deviceItem == null) {
            isDealingDidResetError = false;
            return;
        }

        // Any foreground activity can host this notice; there is no screen-type check, unlike the
        // other prompts.
        final Activity activity = HWActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            isDealingDidResetError = false;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
                builder.setTitle(R.string.hw_prompt);
                // The message puts the device serial on the first line and the reset text, read
                // through the application context, on the second.
                builder.setMessage(deviceItem.getnDevSN() + "\n" + HWAppUtils.getContext().getString(R.string.dev_had_beed_reset));
                builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is cleared as soon as OK is pressed, before the removal
                        // finishes.
                        isDealingDidResetError = false;

                        // There is no cancel button; OK always starts removing the device behind a
                        // non-cancelable loading dialog.
                        final Dialog removeDialog = creatSmallDialog(activity,
                                activity.getResources().getString(R.string.hw_device_settings_remove_loading),
                                false);
                        removeDialog.show();

                        HWDevicesManager.getInstance().HwsdkMngDelDev(deviceItem, new HWSimpleCallback<Void, HWSimpleResponse>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                super.onSuccess(aVoid);

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog.dismiss();
                                        // On success the device list is refreshed and
                                        // HWDevicePwdInputCancel is broadcast, the same as a
                                        // removal through the unbind confirmation.
                                        HWDevicesManager.getInstance().HwsdkMngGetDevList();
                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                                    }
                                });
                            }

                            // On failure only the loading dialog is closed; no toast or broadcast
                            // follows, and the flag was already cleared when OK was pressed.
                            @Override
                            public void onFailure(HWSimpleResponse hwSimpleResponse) {
                                // the loading dialog is not cancelable, so close it here
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });

                HWCustomDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
