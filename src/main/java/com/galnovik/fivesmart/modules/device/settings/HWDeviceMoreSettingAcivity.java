/*
 * Shows a device's extra camera settings (speaker volume, power-line frequency, factory reset and
 * reboot), starting from the configuration bean passed in under "moreSettingConf" and handing the
 * edited bean back on exit. Volume changes report through a callback from the settings manager.
 * Frequency changes are sent without a callback, and their outcome arrives as a broadcast caught
 * by the inner receiver, which onCreate registers. Reset and reboot callbacks post a message to
 * UIHandler, which closes the loading dialog and shows the outcome. The single loading dialog
 * mDialog is shared by all four operations.
 */
package com.galnovik.fivesmart.modules.device.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDevConfBean;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 设备设置其他页面
 */
public class HWDeviceMoreSettingAcivity extends HWBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private AppCompatSeekBar mVolumeSeekBar;
    /**
     * Set true when the user's latest move was rejected as too large; onStopTrackingTouch then
     * sends nothing, and onStartTrackingTouch clears it for the next drag.
     */
    private boolean mVolumeSeekBarClicked; // 设备音量滑块是否会被点击
    /**
     * Anchor for the jump rule in onProgressChanged; starts at the bean's camera volume and is
     * restored from the bean when a volume request fails.
     */
    private int mOldVolumeProgress; // 用于记录mVolumeSeekBar的上一个进度
    private RelativeLayout powerRel;
    private TextView numberTxt;
    /**
     * Frequency last picked in the bottom menu, 50 or 60; kept here because the finish broadcast
     * carries no value, so the receiver reads it to update the label and the bean.
     */
    private int frequencyNum;
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    /**
     * Must be supplied by the launching intent, since init reads it directly; it is edited in
     * place as changes are confirmed.
     */
    private HWDevConfBean moreSettingConf; // 设备配置对象

    /**
     * Shared loading dialog shown by every device request here and dismissed by whichever
     * callback, broadcast or handler message ends that request.
     */
    private Dialog mDialog; // 修改设备设置对话框
    /**
     * Message codes for UIHandler; reboot posts these same codes, so it shows the same toasts as
     * reset.
     */
    private final int RESET_SUCCEED_KEY = 2;//重置成功
    private final int RESET_FAIL_KEY = 3;//重置失败
    private ImageView titleLeftImage;
    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    HWDeviceSettingsMoreSettingReceiver hwDeviceSettingsMoreSettingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_more_setting_activity);
        moreSettingConf = (HWDevConfBean) getIntent().getSerializableExtra("moreSettingConf");
        init();
        // Registered after init so the views and dialog the receiver touches already exist when a
        // broadcast arrives.
        MoreSettingRegisterReceiver();
    }

    /**
     * 注册广播
     */

    public void MoreSettingRegisterReceiver() {
        //广播接收器
        hwDeviceSettingsMoreSettingReceiver = new HWDeviceSettingsMoreSettingReceiver();
        //创建一个IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        //添加对应的广播类型
        intentFilter.addAction("com.mastercam.HWDeviceSettingsManagerBroadcast");
        // Only broadcasts with this action reach the receiver, which expects each to carry a
        // "type" extra.
        registerReceiver(hwDeviceSettingsMoreSettingReceiver, intentFilter);
    }

    /**
     * 删除广播
     */
    public void MoreSettingUnRegisterReceiver() {
        // Skips unregistering when no receiver was ever created.
        if (hwDeviceSettingsMoreSettingReceiver != null) {
            unregisterReceiver(hwDeviceSettingsMoreSettingReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoreSettingUnRegisterReceiver();
    }


    /**
     * Created on the main thread, so it handles messages there; manager callbacks post here rather
     * than touching views themselves. It always dismisses the loading dialog first, and a success
     * also opens the index screen.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (message.what) {
                case RESET_SUCCEED_KEY: {
                    Toast.makeText(HWDeviceMoreSettingAcivity.this, R.string.hw_set_succeed_hint, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HWDeviceMoreSettingAcivity.this, HWIndexActivity.class));
                    break;
                }
                case RESET_FAIL_KEY: {
                    Toast.makeText(HWDeviceMoreSettingAcivity.this, R.string.hw_set_fail_hint, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * 初始化控件
     */
    private void init() {
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);
        TextView mTitle = findViewById(R.id.title_text);
        mTitle.setText(getResources().getString(R.string.hw_device_setting_camera_extern));
        titleLeftImage = findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        mVolumeSeekBar = findViewById(R.id.camera_volume_seek_bar);
        // The bar and the jump anchor both start at the saved camera volume.
        mVolumeSeekBar.setProgress(moreSettingConf.getCameraVolume());
        mOldVolumeProgress = moreSettingConf.getCameraVolume();
        mVolumeSeekBar.setOnSeekBarChangeListener(this);

        powerRel = findViewById(R.id.hw_device_power_frequency_rel);
        powerRel.setOnClickListener(this);

        findViewById(R.id.device_setting_camera_info_reset_btn).setOnClickListener(this);
        findViewById(R.id.device_setting_camera_info_restart_btn).setOnClickListener(this);

        numberTxt = findViewById(R.id.hw_device_power_frequency_text_number);
        // Only values from 50 to 60 are shown as they are, e.g. 60 shows "60hz"; anything outside
        // that range, such as 0 or 100, is shown as "50hz".
        if (moreSettingConf.getPwrFreq() > 60) {
            numberTxt.setText("50hz");
        } else if (moreSettingConf.getPwrFreq() < 50) {
            numberTxt.setText("50hz");
        } else {
            numberTxt.setText(moreSettingConf.getPwrFreq() + "hz");
        }
    }

    /**
     * 可以来回拖动设备音量滑块，
     * 但当可拖动范围超过自己定义的范围时，
     * 会回到自己定义的范围
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Ignores changes made in code (b false), including the setProgress calls below, so they
        // don't loop back into this rule. A user move more than 10 from the last accepted value is
        // rejected: with mOldVolumeProgress 40, moving to 55 snaps back to 40 and sets the flag,
        // while 48 is accepted and becomes the new anchor.
        if (b) {
            if (i > (mOldVolumeProgress + 10) || i < (mOldVolumeProgress - 10)) {
                mVolumeSeekBarClicked = true;
                seekBar.setProgress(mOldVolumeProgress);
            } else {
                mVolumeSeekBarClicked = false;
                seekBar.setProgress(i);
                mOldVolumeProgress = i;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Each drag begins with the flag cleared and the bar back at the last accepted value.
        mVolumeSeekBarClicked = false;
        seekBar.setProgress(mOldVolumeProgress);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Nothing is sent when the drag's last move was rejected.
        if (!mVolumeSeekBarClicked) {
            mDialog.show();
            // Sends the bar's value as a byte together with the bean's unchanged slave volume.
            HWDeviceSettingsManager.getInstance().modifyCameraVolume((byte) seekBar.getProgress(), moreSettingConf.getSlaveVolume(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {

                @Override
                public void onSuccess(final Integer info) {
                    super.onSuccess(info);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the UI thread because the callback may not; the bean is
                            // updated only here, after confirmation, so onBackPressed returns only
                            // confirmed volumes.
                            mDialog.dismiss();
                            //如果修改成功，将成功的值赋予对象
                            moreSettingConf.setCameraVolume((byte) seekBar.getProgress());
                            Toast.makeText(HWDeviceMoreSettingAcivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFailure(final HWSimpleResponse<Integer> errorResponse) {
                    super.onFailure(errorResponse);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDialog.dismiss();
                            //如果修改失败，将默认的值赋予Sekbar
                            mVolumeSeekBar.setProgress(moreSettingConf.getCameraVolume());
                            // The jump anchor moves back too, so the next drag is measured from
                            // the confirmed volume.
                            mOldVolumeProgress = moreSettingConf.getCameraVolume();
                            Toast.makeText(HWDeviceMoreSettingAcivity.this, errorResponse.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }


    /**
     * 如果返回按钮的，在之前的对象里面将修改成功的值赋进去，并且和上个页面传递数据
     */
    @Override
    public void onBackPressed() {
        // Returns the bean, with every confirmed change, under the same "moreSettingConf" key it
        // arrived with and result code 181.
        Intent intent = new Intent();
        intent.putExtra("moreSettingConf", moreSettingConf);
        setResult(181, intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        // Handles both this screen's views and the bottom menu's items, because showBottomMenu
        // passes this activity to the menu as its click listener.
        switch (v.getId()) {
            case R.id.device_setting_camera_info_reset_btn: {
                showResetDialog();
                break;
            }
            case R.id.device_setting_camera_info_restart_btn: {
                showRebootDialog();
                break;
            }
            case R.id.hw_device_power_frequency_rel: {
                showBottomMenu();
                break;
            }

            case R.id.title_left_image: {
                onBackPressed();
                break;
            }

            case R.id.hw_device_setting_more_setting_50hz: {//50Hz
                mBottomMenuPopupWindow.dismiss();
                mDialog.show();
                // The result comes back later as a broadcast, and on success the receiver writes
                // frequencyNum into the label and the bean.
                frequencyNum = 50;
                HWDeviceSettingsManager.getInstance().ModifyPowerFrequency(frequencyNum);
                break;
            }

            case R.id.hw_device_setting_more_setting_60hz: {//60Hz
                mBottomMenuPopupWindow.dismiss();
                mDialog.show();
                frequencyNum = 60;
                HWDeviceSettingsManager.getInstance().ModifyPowerFrequency(frequencyNum);
                break;
            }
            case R.id.hw_device_setting_more_setting_cancel: {//取消
                mBottomMenuPopupWindow.dismiss();
                break;
            }
        }

    }

    /**
     * 底部弹出菜单
     */
    public void showBottomMenu() {
        // The popup is built on first use and reused afterwards.
        if (mBottomMenuPopupWindow == null) {
            mBottomMenuPopupWindow = new HWBottomMenuPopupWindow(this, this, R.layout.hw_device_setting_more_setting_memu_layout, R.drawable.hw_white_btn_click_seleor);
        }
        mBottomMenuPopupWindow.showPopupWindowToBottom();
        // Highlights the stored setting: a value above 50, e.g. 60, marks the 60Hz item, while 50
        // or less marks 50Hz.
        if (moreSettingConf.pwrFreq > 50) {
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_50hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_black));
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_60hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_main_color));
        } else {
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_50hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_main_color));
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_60hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_black));
        }
    }

    /**
     * 重置
     */
    public void showResetDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_setting_camera_reset_confirm));
        builder.setPositiveButton(R.string.hw_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDialog.show();
                // With no current device, the request is reported as a failure without calling the
                // manager.
                final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                if (deviceItem == null) {
                    UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                    return;
                }
                // Passes the byte 1 as given; a result code of 0 counts as success and any other
                // code as failure.
                HWDeviceSettingsManager.getInstance().HwsdkDevCtlDefaultParam(deviceItem.getnDevID(), (byte) 1, new HWCallBack() {
                    @Override
                    public void callback(Object code, Object resultObj) {
                        if ((Integer) code == 0) {
                            UIHandler.sendEmptyMessage(RESET_SUCCEED_KEY);
                            // After posting success, the manager records online status 0 for this
                            // device ID.
                            HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(), 0);
                        } else {
                            UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                        }
                    }
                });
            }
        });

        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 重启
     */
    public void showRebootDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_setting_camera_reboot_confirm));
        builder.setPositiveButton(R.string.hw_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDialog.show();
                final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                if (deviceItem == null) {
                    UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                    return;
                }
                // Same flow as reset, including the online-status update and the move to the index
                // screen on success.
                HWDeviceSettingsManager.getInstance().HwsdkDevReboot(deviceItem.getnDevID(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object resultObj) {
                        if ((Integer) code == 0) {
                            UIHandler.sendEmptyMessage(RESET_SUCCEED_KEY);
                            HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(), 0);
                        } else {
                            UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                        }
                    }
                });
            }
        });

        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        HWCustomDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 广播接收器，监听设备设置管理器发送的广播
     */
    class HWDeviceSettingsMoreSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "type" extra straight from getExtras() and casts it to the manager's
            // broadcast-type enum; any type other than the two frequency results falls to default.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            if (type != null) {
                switch (type) {
                    case HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish: {
                        mDialog.dismiss();
                        if (mBottomMenuPopupWindow != null) {
                            mBottomMenuPopupWindow.dismiss();
                        }
                        // The broadcast carries no frequency, so the value from the last menu pick
                        // is shown and stored.
                        numberTxt.setText(frequencyNum + "hz");
                        moreSettingConf.setPwrFreq(frequencyNum);
                        Toast.makeText(HWDeviceMoreSettingAcivity.this, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError: {
                        mDialog.dismiss();
                        if (mBottomMenuPopupWindow != null) {
                            mBottomMenuPopupWindow.dismiss();
                        }
                        // With no network, the network hint replaces the generic failure toast.
                        if (!HWNetUtil.isNetworkAvailable(HWDeviceMoreSettingAcivity.this)) {
                            HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                            return;
                        }
                        Toast.makeText(HWDeviceMoreSettingAcivity.this, R.string.hw_device_setting_alter_fail, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Supplies no adapter to the base activity.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


}
