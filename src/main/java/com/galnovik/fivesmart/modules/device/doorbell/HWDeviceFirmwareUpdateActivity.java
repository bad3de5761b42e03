/*
 * Runs the firmware update screen for a doorbell device. onCreate reads the device item from the
 * intent and the version strings from the static firmwareInfo map, which must already be filled.
 * The update button registers this activity as the progress listener and asks HWAPIManeger to
 * start the update. A zero reply shows the progress views and starts a one-second watchdog on
 * mHandler. Each updatePercentCB call maps an SDK stage to a result code and a percentage, then
 * hands both to updateFirmwareProgress on the UI thread. isUpdating gates back navigation and late
 * callbacks, and onDestroy clears pending messages and the listener.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import java.util.Map;

public class HWDeviceFirmwareUpdateActivity extends HWBaseActivity implements
        View.OnClickListener,
        HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener,
        HWAPIManeger.FnUpdatePercentCBListener {

    static private final String TAG = "FirmwareUpdateActivity";

    /**
     * Must be set before the activity starts; it is read for the keys "curVersion" and
     * "newVersion".
     */
    public static Map<String, String> firmwareInfo;

    TextView tv_current_version;
    TextView tv_new_version;
    TextView tv_state;
    Button btn_update;
    ProgressBar pb_progress;
    private HWBaseDeviceItem mDeviceItem;

    /**
     * Number of watchdog ticks since the last progress callback; the handler increments it and
     * updateFirmwareProgress resets it to zero.
     */
    int updateTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_firmware_update_activity);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Without a device item or firmware info there is nothing to update, so the screen closes at once.
        mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
        if (mDeviceItem == null || firmwareInfo == null || firmwareInfo.get("curVersion") == null) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "on Destroy...");
        // Dropping pending timer and success messages keeps them from opening dialogs on a
        // destroyed activity, and clearing the listener stops SDK callbacks from reaching this
        // instance.
        mHandler.removeCallbacksAndMessages(null);
        HWAPIManeger.setFnUpdatePercentCBListener(null);
        super.onDestroy();
    }

    private void initView() {
        HWDeviceSettingsTitleBar titleBar;
        titleBar = findViewById(R.id.device_settings_titlebar);
        titleBar.setOnTitleBarBackListener(this);

        String curVersion = firmwareInfo.get("curVersion");//设备当前版本
        String newVersion = firmwareInfo.get("newVersion");//服务器最新版本
        tv_current_version = findViewById(R.id.tv_current_version);

        // Only the text before the first underscore is shown, so "1.2.3_abc" displays as "1.2.3";
        // a version with no underscore is shown whole.
        String curVersionShort = curVersion.contains("_") ?
                curVersion.substring(0, curVersion.indexOf("_")) : curVersion;
        tv_current_version.setText(getString(R.string.lu_update_dev_cur_version, curVersionShort));

        tv_new_version = findViewById(R.id.tv_new_version);
        tv_new_version.setText(getString(R.string.lu_update_srv_new_version, newVersion));

        tv_state = findViewById(R.id.tv_state);
        tv_state.setText(getString(R.string.lu_update_cur_state, getString(R.string.hw_update_downloading)));

        btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        pb_progress = findViewById(R.id.pb_progress);
        pb_progress.setProgress(0);

        // The state text and progress bar stay hidden until the device accepts the update request.
        tv_state.setVisibility(View.GONE);
        pb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        titleBarBackClick(null);
    }

    @Override
    public void titleBarBackClick(View v) {

        // While an update runs, leaving is refused with a dialog whose OK button only dismisses
        // it.
        if (isUpdating) {
            showWarningDialog(getString(R.string.hw_update_updating), false);
        } else {
            finish();
        }
    }


    /**
     * True from the device's acceptance until success, failure or timeout; it decides whether
     * progress callbacks are applied and whether back closes the screen.
     */
    boolean isUpdating; //升级过程中

    /**
     * 按钮事件
     */
    void updateBtnAction() {
        // Cleared before the request so progress callbacks that arrive before the device accepts
        // are ignored by updateFirmwareProgress.
        isUpdating = false;
        HWAPIManeger.setFnUpdatePercentCBListener(this);
        HWAPIManeger.HwsdkDevUpdate(mDeviceItem.getnDevID(), mDeviceItem.battery, new HWCallBack() {
            @Override
            public void callback(final Object code, final Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A code of 0 means accepted, 11 shows a low-battery dialog that stays on
                        // this screen, and any other code is reported as the device sleeping or
                        // offline and returns to the index screen after OK.
                        int iRet = (int) code;
                        if (iRet == 0) {
                            tv_state.setVisibility(View.VISIBLE);
                            pb_progress.setVisibility(View.VISIBLE);
                            btn_update.setEnabled(false);
                            isUpdating = true;
                            // Starts the watchdog chain; each tick re-posts itself one second
                            // later.
                            mHandler.sendEmptyMessageDelayed(g_update_timer_msg, 1000);
                        }else if(iRet == 11){
                            showWarningDialog(getString(R.string.warning_low_battery),false);
                        } else {
                            showWarningDialog(getString(R.string.lu_update_dev_sleep_or_offline), true);
                        }
                    }
                });

            }
        });

    }

    private static final int g_update_timer_msg = 110;
    private static final int g_update_succeed_msg = 111;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case g_update_timer_msg:
                    updateTimeCount++;
                    // The timeout fires only when more than 8 ticks, about nine seconds, pass with
                    // no progress callback; it then stops the timer, drops the listener and shows
                    // a dialog that leads back to the index screen.
                    if (updateTimeCount > 8 && isUpdating) {
                        updateTimeCount = 0;

                        synchronized (tv_state) {
                            isUpdating = false;
                            mHandler.removeMessages(g_update_timer_msg);
                            HWAPIManeger.setFnUpdatePercentCBListener(null);
                            showWarningDialog(getString(R.string.lu_update_timeout), true);
                        }


                    } else {
                        // Ticks keep re-posting while the count is 8 or less; once it exceeds 8
                        // with no update running, the chain simply stops.
                        if (updateTimeCount <= 8)
                            mHandler.sendEmptyMessageDelayed(g_update_timer_msg, 1000);
                    }
                    break;
                case g_update_succeed_msg:
                    // Posted five seconds after the success callback, so the success dialog
                    // appears with that delay.
                    showWarningDialog(HWDeviceFirmwareUpdateActivity.this.getString(R.string.hw_update_succeed), true);
                    break;
            }
        }
    };

    /**
     * 更新固件 进度回调
     *
     * @param iRet      状态 0成功 -1失败 1升级中
     * @param progress  进度
     * @param tipInfo   状态提示
     */
    void updateFirmwareProgress(int iRet, float progress, String tipInfo) {
        // Callbacks that come before acceptance or after success, failure or timeout are dropped
        // here.
        if (!isUpdating)
            return;

        // Any callback counts as activity, so the nine-second timeout window restarts from this
        // point.
        updateTimeCount = 0;
        // Success and failure are final, so the SDK listener is removed and no further progress is
        // delivered.
        if (iRet == 0 || iRet == -1)
            HWAPIManeger.setFnUpdatePercentCBListener(null);
        if (iRet == 1) {
            tv_state.setText(getString(R.string.lu_update_cur_state, tipInfo));
            pb_progress.setProgress((int) progress);

        } else if (iRet == 0) {
            isUpdating = false;

            mHandler.removeMessages(g_update_timer_msg);
            // The watchdog is cancelled at once, but the success dialog is queued for 5000 ms
            // later.
            mHandler.sendEmptyMessageDelayed(g_update_succeed_msg, 5000);
        } else if (iRet == -1) {
            isUpdating = false;
            mHandler.removeMessages(g_update_timer_msg);
            showWarningDialog(getString(R.string.hw_update_fail), true);
        }

    }

    /**
     * When exit is true, pressing OK opens HWIndexActivity; otherwise the dialog only closes.
     */
    void showWarningDialog(String msg, final boolean exit) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_update_prompt);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (exit)
                    startActivity(new Intent(HWDeviceFirmwareUpdateActivity.this, HWIndexActivity.class));
            }
        });
        builder.create().show();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This screen supplies no activity adapter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                updateBtnAction();
                break;
        }

    }

    @Override
    public void updatePercentCB(int state, int percent) {
        Log.i(TAG, String.format("升级固件进度回调 state(%d), percent(%d)", state, percent));


        // The value -110 means there is no result to report; UPDATE_REBOOT and unknown states
        // leave it unchanged, so nothing is forwarded to the UI.
        float percentShow = 0;
        String titleInfo = "";
        int iRet = -110;

        switch (state) {
            case HWDevUtils.UPDATE_SEND_CMD:
                iRet = 1;
                percentShow = 1;
                titleInfo = getString(R.string.hw_update_downloading);
                break;
            case HWDevUtils.UPDATE_GET_CMD:
                iRet = 1;
                percentShow = 3;
                titleInfo = getString(R.string.hw_update_downloading);
                break;
            case HWDevUtils.UPDATE_GET_FILEURL:
                iRet = 1;
                percentShow = 6;
                titleInfo = getString(R.string.hw_update_downloading);
                break;
            case HWDevUtils.UPDATE_DOWNLOAD_FILE:
                iRet = 1;
                // Download progress fills the 10–40 band; for example, percent 50 gives 10 + 15 =
                // 25.
                percentShow = (float) (10 + 0.3 * percent);
                titleInfo = getString(R.string.hw_update_downloading);
                break;
            case HWDevUtils.UPDATE_DOWNLOAD_FILE_END:
                iRet = 1;
                percentShow = 40;
                titleInfo = getString(R.string.hw_update_updating);
                break;
            case HWDevUtils.UPDATE_WRITE_FLASH:
                iRet = 1;
                // Flash writing fills the 41–100 band; for example, percent 50 gives 41 + 29.5 =
                // 70.5, which setProgress receives truncated to 70.
                percentShow = (float) (41 + 0.59 * percent);
                titleInfo = getString(R.string.hw_update_updating);
                break;
            case HWDevUtils.UPDATE_WRITE_FLASH_END:
                // This is the only state that yields result code 0, so it is the only path to the
                // success dialog.
                iRet = 0;         //设备升级成功
                percentShow = 100;
                titleInfo = getString(R.string.hw_update_updating);
                break;
            case HWDevUtils.UPDATE_REBOOT:
                break;
            // Being already up to date, another update in progress and an outright failure are all
            // reported as result -1, which shows the failure dialog.
            case HWDevUtils.UPDATE_IS_NEWEST:
                iRet = -1;
                percentShow = 100;
                titleInfo = getString(R.string.hw_update_updating);
                break;
            case HWDevUtils.UPDATE_OTHER_UPDATE:
                iRet = -1;
                percentShow = 100;
                titleInfo = getString(R.string.hw_update_updating);
                break;
            case HWDevUtils.UPDATE_FAIL:
                iRet = -1;
                percentShow = 100;
                titleInfo = getString(R.string.hw_update_updating);
                break;
            default:
                Log.e(TAG, "你是猴子派来的么 ？" + state);
                break;
        }

        if (iRet != -110) {
            final int finalIRet = iRet;
            final float finalTotalPercent = percentShow;
            final String finalTitleInfo = titleInfo;
            // updateFirmwareProgress changes views, so the mapped result is posted to the UI
            // thread rather than applied on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFirmwareProgress(finalIRet, finalTotalPercent, finalTitleInfo);
                }
            });
        }
    }

}
