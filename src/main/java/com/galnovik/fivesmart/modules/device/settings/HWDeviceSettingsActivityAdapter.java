/*
 * Backs a camera settings screen whose 13 rows arrive as a SparseArray keyed 0 to 12, matching the
 * label and icon arrays by position. init fills labels and icons and creates two dialogs. If the
 * current device is online, it starts two asynchronous fetches, initDevStatus for rows 1, 6 and 7
 * and initMultiConf for rows 2, 3, 4, 9 and 12. Each fetch first puts its rows into a loading
 * state, then, on the UI thread, swaps in either the activity's item listener or a retry listener.
 * Later commands (flip, corridor mode, removal, firmware check) share the loaded mHWDevConf and
 * the mDialog loading dialog, and two broadcast receivers finish the removal and rename flows, so
 * each register call needs a matching unregister.
 */
package com.galnovik.fivesmart.modules.device.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWFirmwareUpgradeUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 相机设置页面Adapter
 */
public class HWDeviceSettingsActivityAdapter extends HWBaseActivityAdapter implements View.OnClickListener, HWFirmwareUpgradeUtil.OnGetDevRomInfoListener{

    /**
     * Log tag used by the flip-state messages in initMultiConf.
     */
    private static final String TAG = "DeviceSettings";

    /**
     * The hosting activity, set in init; every other method assumes init ran first, since dialogs,
     * runOnUiThread, receiver registration and startActivity all go through it.
     */
    private Activity mContext;

    /**
     * Switch handed in by init; switchCorridorMode inverts it when the device rejects a change,
     * while initMultiConf reaches the row 12 switch by view id instead.
     */
    private SwitchButton    sb_corridor;
    /**
     * Created only by devicesRegisterReceiver, so it stays null until then and
     * devicesUnregisterReceiver checks for that.
     */
    private DeviceManagerReceiver                   mDevicesManagerReceiver;
    /**
     * Created only by devicesSettingsRegisterReceiver and null until it is called.
     */
    private HWDeviceSettingsCameraNameReceiver      mHWDeviceSettingsCameraNameReceiver;
    /**
     * Row views by key; keys must run 0 to size-1 with no gaps, because the label and icon loops
     * call get(i) for each index below size(), and the fetches assume keys 1, 2, 3, 4, 6, 7, 9 and
     * 12 exist.
     */
    private SparseArray<View>                       mViewSparseArray;
    /**
     * Created in init only when a current device is online; otherwise it stays null, which is why
     * initDevStatus and checkFirmwareVersion test it before use.
     */
    private HWFirmwareUpgradeUtil                   mFirmwareUpgradeUtil;

    /**
     * Assigned only when a removal broadcast arrives, then used at once to cancel all
     * notifications.
     */
    NotificationManager notificationManager;

    /**
     * Shared loading dialog: switchCorridorMode and checkFirmwareVersion show it, and it is
     * dismissed by the corridor callback, by onFinished, and by any settings-manager broadcast.
     */
    private Dialog              mDialog;
    /**
     * Shown after the user confirms removal; only DeviceManagerReceiver dismisses it, on either
     * the removal or the removal-error broadcast.
     */
    private Dialog              mRemoveDialog;
    /**
     * Config from the last successful initMultiConf; null until then. flipVideo returns early
     * without it, and both setter callbacks write their confirmed value back into it.
     */
    private HWDevConf mHWDevConf;

    /**
     * May return null until initMultiConf has succeeded.
     */
    HWDevConf getHWDevConf() {
        return mHWDevConf;
    }


    /**
     * Built on first open and reused on each later open.
     */
    private HWBottomMenuPopupWindow mInstallModeMenu;
    /**
     * Built on first open and reused on each later open, like the install mode menu.
     */
    private HWBottomMenuPopupWindow mFishEyeModeMenu;

    /**
     * Label texts filled in init; its length of 13 drives that loop, so labelStrResIds must hold
     * at least 13 ids, and a row's key must be below 13 to find its label.
     */
    private String[] viewLabelStrRes = new String[13];

    // 相机设置项的显示图标
    private int[] settingsImgRes = {
            R.mipmap.hw_device_setting_camera_name,
            R.mipmap.hw_device_setting_wifi,
            R.mipmap.hw_device_setting_frames_change,
            R.mipmap.hw_device_setting_sense,
            R.mipmap.hw_device_setting_video_storage,
            R.mipmap.hw_device_setting_share,
            R.mipmap.hw_device_setting_camera_info,
            R.mipmap.hw_device_setting_firmware,
            R.mipmap.hw_device_setting_remove_camera,
            R.mipmap.hw_device_setting_more_setting,
            R.mipmap.hw_device_setting_install_mode,
            R.mipmap.hw_device_setting_fish_eye,
            R.mipmap.hw_device_setting_hallway
    };

    /**
     * Entry point that must run before any other method. The SparseArray and switch are kept by
     * reference, so later text and listener changes go straight to the activity's views.
     */
    public void init(Activity context, SparseArray<View> viewSparseArray, SwitchButton switchButton){
        mContext = context;
        mViewSparseArray = viewSparseArray;
        sb_corridor = switchButton;
        // 设置显示标签的文字
        int[] labelStrResIds = {
                R.string.hw_device_setting_camera_name_title,
                R.string.hw_device_setting_camera_wifi_title,
                R.string.hw_device_setting_camera_rotate_title,
                R.string.hw_device_setting_camera_sense_title,
                R.string.hw_device_setting_camera_storage_title,
                R.string.hw_device_setting_camera_share_title,
                R.string.hw_device_setting_camera_info_title,
                R.string.hw_device_setting_camera_firmware_title,
                R.string.hw_device_setting_camera_remove_title,
                R.string.hw_device_setting_camera_extern,
                R.string.hw_device_setting_camera_setup_type_title,
                R.string.hw_device_setting_camera_fisheye_title,
                R.string.hw_device_setting_camera_corridor_mode
        };

        // Resolves each label id into text in the same order as settingsImgRes, so row i gets both
        // its label and its icon from position i.
        for(int i = 0; i < viewLabelStrRes.length; i++){
            // Label text is read through the application context from HWAppUtils rather than
            // through the activity passed in.
            viewLabelStrRes[i] = HWAppUtils.getContext().getResources().getString(labelStrResIds[i]);
        }

        // Must follow the loop above, since setViewDataForLabel reads viewLabelStrRes.
        setViewDataForLabel();
        setViewDataForIcon();
        // Both dialogs are built once here and reused; the removal dialog has its own message so
        // removal progress reads differently from general loading.
        mDialog = HWDialogUtils.creatSmallDialog(context, context.getResources().getString(R.string.hw_loading),true);
        mRemoveDialog = HWDialogUtils.creatSmallDialog(context, context.getResources().getString(R.string.hw_device_settings_remove_loading), false);
        /* 获取到当前设备且设备在线时，去获取设备信息 */
        if(HWDevicesManager.getInstance().currentDeviceItem() != null && HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1){
            // 固件更新工具类
            mFirmwareUpgradeUtil = new HWFirmwareUpgradeUtil(mContext, HWDevicesManager.getInstance().currentDeviceItem(), true);
            // The adapter itself receives onFinished from the util, which closes mDialog once
            // firmware info lookup ends.
            mFirmwareUpgradeUtil.setOnGetDevRomInfoListener(this);
            // Reached only when a current device exists and its online status is 1; for any other
            // state the rows keep their labels and icons but get no listeners from this class. The
            // cached settings item is reset before the fetches that read it afterwards.
            HWDeviceSettingsManager.getInstance().resetDeviceSettingItem();

            // Both requests are started back to back without waiting on each other; they touch
            // disjoint rows, so their callbacks may finish in either order.
            initDevStatus();
            initMultiConf();
        }
    }

    /**
     * Loads device status for rows 1, 6 and 7. While waiting, those rows show a progress view,
     * empty message text, and the loading toast on tap. On success they get the activity's item
     * listener; on failure a listener that reruns this method.
     */
    private void initDevStatus(){

        mViewSparseArray.get(1).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(6).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(7).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(1).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        mViewSparseArray.get(6).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        mViewSparseArray.get(7).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        ((TextView)mViewSparseArray.get(1).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)mViewSparseArray.get(6).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)mViewSparseArray.get(7).findViewById(R.id.device_settings_item_message_txt)).setText("");
        // The callback may arrive off the main thread, so all view work is posted through
        // runOnUiThread.
        HWDeviceSettingsManager.getInstance().HwsdkDevStatus(new HWCallBack() {

            @Override
            public void callback(final Object code, final Object obj) {

                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // code is unboxed as an Integer; 0 means success, and any other value
                        // takes the retry branch.
                        if((int) code == 0){
                            // The item listener is read from the field at this moment, so the
                            // activity must have called setSettingsLabelItemClickListener before
                            // the response arrives, or these rows get a null listener.
                            mViewSparseArray.get(1).setOnClickListener(mSettingsLabelItemClickListener);
                            mViewSparseArray.get(6).setOnClickListener(mSettingsLabelItemClickListener);
                            mViewSparseArray.get(7).setOnClickListener(mSettingsLabelItemClickListener);
                            // 获取数据成功
                            HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
                            HWBaseDeviceItem currentDevice = HWDevicesManager.getInstance().currentDeviceItem();
                            // Both the fetched settings item and the current device are needed for
                            // the update check; if either is missing, the badge and the forced
                            // flag are skipped.
                            if(deviceSettingItem != null && currentDevice != null){
                                HWDevStatus devStatus = deviceSettingItem.getDevStatus();
                                // Stays empty when status or its version is missing, and an empty
                                // version disables forced upgrade below.
                                String versionName = "";
                                if(devStatus != null) {

                                    // Copies the device-reported firmware version onto the device
                                    // item, including a null version.
                                    currentDevice.setDevCurSoftVersion(devStatus.version);
                                    if(devStatus.version != null){
                                        versionName = devStatus.version;
                                    }
                                }

                                if(HWDevicesManager.compareVersionNumbers("v" + currentDevice.getDevSoftVersion(), versionName) > 0) {

                                    // 需要更新
                                    ImageView versionImg = new ImageView(mContext);
                                    versionImg.setImageResource(R.mipmap.hw_my_check_update_versions_pic);
                                    versionImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            HWUIUtils.dip2px(31), HWUIUtils.dip2px(14));
                                    layoutParams.gravity = Gravity.CENTER;
                                    layoutParams.leftMargin = HWUIUtils.dip2px(7);

                                    LinearLayout mSettingsFirmwareViewLayout = (LinearLayout) mViewSparseArray.get(7)
                                            .findViewById(R.id.device_settings_item_layout);
                                    // Inserted at childCount - 1, so the badge sits just before
                                    // the row layout's last child rather than after it.
                                    mSettingsFirmwareViewLayout.addView(versionImg, mSettingsFirmwareViewLayout.getChildCount() - 1, layoutParams);
                                    if(isMoreThanOneDayFromLastCancelUpdateFirmWare() && mFirmwareUpgradeUtil != null && !TextUtils.isEmpty(versionName) && HWDevicesManager.compareVersionNumbers(versionName, "v2.0.0.00") < 0) {
                                        // 需要强制升级
                                        mFirmwareUpgradeUtil.setIsForcedUpgrade(true);
                                    }
                                }
                            }

                            // Independent of the current-device check above, so row 1 shows
                            // appName whenever the settings item and its status exist.
                            if(deviceSettingItem != null) {
                                HWDevStatus devStatus = deviceSettingItem.getDevStatus();
                                if(devStatus != null){
                                    TextView mSettingsFirmwareCurrentVersionTV = (TextView)mViewSparseArray.get(1).findViewById(R.id.device_settings_item_message_txt);
                                    mSettingsFirmwareCurrentVersionTV.setText(devStatus.appName);
                                }
                            }

                        }else{
                            // 获取数据失败
                            View.OnClickListener mReInitClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDevStatus();
                                }
                            };

                            mViewSparseArray.get(1).setOnClickListener(mReInitClickListener);
                            mViewSparseArray.get(6).setOnClickListener(mReInitClickListener);
                            mViewSparseArray.get(7).setOnClickListener(mReInitClickListener);
                            ((TextView)mViewSparseArray.get(1).findViewById(R.id.device_settings_item_message_txt)).setText(obj.toString());
                            ((TextView)mViewSparseArray.get(6).findViewById(R.id.device_settings_item_message_txt)).setText(obj.toString());
                        }
                        // Progress views are hidden in both branches once the response is handled.
                        mViewSparseArray.get(1).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        mViewSparseArray.get(6).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        mViewSparseArray.get(7).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);

                        // Runs on success and failure alike, so row 7's message always ends up as
                        // the text of the callback's object.
                        TextView mSettingsFirmwareCurrentVersionTV = (TextView)mViewSparseArray.get(7).findViewById(R.id.device_settings_item_message_txt);
                        mSettingsFirmwareCurrentVersionTV.setText(obj.toString());
                    }
                });
            }
        });
    }

    /**
     * True when more than 86,400,000 ms (24 hours) have passed since the stored cancel time; for
     * example, a cancel 25 hours ago gives 90,000,000 and returns true, and one 23 hours ago
     * returns false.
     */
    private boolean isMoreThanOneDayFromLastCancelUpdateFirmWare() {
        long mDifferenceValue = System.currentTimeMillis() - HWDevicesManager.getInstance().getLastCancelUpdateFirmwareTime();
        return mDifferenceValue > 24 * 60 * 60 * 1000;
    }

    /* 防闪烁用 */
    private View.OnClickListener mLoadingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(mContext, R.string.hw_device_setting_config_loading, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Loads the multi-part config for rows 2, 3, 4, 9 and 12. Each part is judged from its own
     * resBits bit, so one row can succeed while another gets the retry listener. The retry
     * listener reruns the whole request for all five rows.
     */
    private void initMultiConf(){

        /* 防闪烁 */
        mViewSparseArray.get(2).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(3).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(4).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(9).setOnClickListener(mLoadingClickListener);
        mViewSparseArray.get(12).setOnClickListener(mLoadingClickListener);

        mViewSparseArray.get(2).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        mViewSparseArray.get(3).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        mViewSparseArray.get(4).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        mViewSparseArray.get(9).findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);

        // Row 12 has no progress view toggled; instead its corridor switch is disabled until the
        // response shows the corridor bit.
        mViewSparseArray.get(12).findViewById(R.id.device_setting_corridor_switch).setEnabled(false);
        ((TextView)mViewSparseArray.get(2).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)mViewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)mViewSparseArray.get(9).findViewById(R.id.device_settings_item_message_txt)).setText("");
        // As with device status, the callback hops to the UI thread before touching views.
        HWDeviceSettingsManager.getInstance().HwsdkGetMultiConf(new HWCallBack() {

            @Override
            public void callback(final Object code, final Object obj) {

                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Recreated on each response; every row that fails, whether the whole
                        // request fails or only its own bit is missing, reruns initMultiConf on
                        // tap.
                        View.OnClickListener mReRequestClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initMultiConf();
                            }
                        };

                        // Success needs both code 0 and a non-null result, which is then cast to
                        // HWDevConf and kept for flipVideo and switchCorridorMode.
                        if((int) code == 0 && obj != null){
                            // 获取数据成功
                            mHWDevConf = (HWDevConf) obj;
                            // Each row checks its own bits: 0x01 for row 3, all of 0x04, 0x08,
                            // 0x10 and 0x20 for row 4, 0x40 for row 9, 0x80 for row 12 and 0x100
                            // for row 2. For example, 0x1FD passes every row, while 0x0D passes
                            // only row 3. Bit 0x02 is not checked.
                            int resBits = mHWDevConf.resBits;

                            // 布防设置
                            if((resBits & 0x01) == 0x01){
                                mViewSparseArray.get(3).setOnClickListener(mSettingsLabelItemClickListener);
                                TextView mSettingsSenseSettingsStatesTV = (TextView) mViewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt);
                                // armFlag 1 shows the open text; every other value shows the close
                                // text.
                                mSettingsSenseSettingsStatesTV.setText(mHWDevConf.armFlag == 1 ? R.string.hw_open : R.string.hw_close);
                            }else{
                                mViewSparseArray.get(3).setOnClickListener(mReRequestClickListener);
                                TextView mSettingsSenseSettingsStatesTV = (TextView)mViewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsSenseSettingsStatesTV.setText(R.string.hw_device_setting_camera_request_fail);
                            }

                            // 存储
                            if((resBits & 0x10) == 0x10
                                    && (resBits & 0x20) == 0x20
                                    && (resBits & 0x04) == 0x04
                                    && (resBits & 0x08) == 0x08) {

                                // With at least one disk, a positive totalSize[0] shows the
                                // recording mode (isOnlyAlarmRec 1 picks the alarm-only text,
                                // anything else the record-all text), and zero or less shows the
                                // abnormal-card text. With no disk the row is still clickable and
                                // shows the no-card text.
                                if(mHWDevConf.diskNum > 0){
                                    mViewSparseArray.get(4).setOnClickListener(mSettingsLabelItemClickListener);
                                    if(mHWDevConf.totalSize[0] > 0){

                                        TextView mSettingsVideoStorageViewContentNumTextView = (TextView) mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                                        mSettingsVideoStorageViewContentNumTextView.setText(HWAppUtils.getContext().getString(mHWDevConf.isOnlyAlarmRec == 1
                                                ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all));
                                    }else{
                                        TextView mSettingsVideoStorageViewContentNumTextView = (TextView) mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                                        mSettingsVideoStorageViewContentNumTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_sdcard_abnormal));
                                    }
                                }else{
                                    mViewSparseArray.get(4).setOnClickListener(mSettingsLabelItemClickListener);
                                    TextView mSettingsVideoStorageViewContentNumTextView = (TextView) mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                                    mSettingsVideoStorageViewContentNumTextView.setText(mContext.getString(R.string.hw_device_setting_no_sdcard));
                                }
                            }else{
                                mViewSparseArray.get(4).setOnClickListener(mReRequestClickListener);
                                TextView mSettingsVideoStorageViewContentNumTextView = (TextView) mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsVideoStorageViewContentNumTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                            }

                            // 更多设置
                            if((resBits & 0x40) == 0x40){
                                mViewSparseArray.get(9).setOnClickListener(mSettingsLabelItemClickListener);
                                TextView mSettingsSecondCamTextView = (TextView) mViewSparseArray.get(9).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsSecondCamTextView.setText("");
                            }else{
                                mViewSparseArray.get(9).setOnClickListener(mReRequestClickListener);
                                TextView mSettingsSecondCamTextView = (TextView) mViewSparseArray.get(9).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsSecondCamTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                            }

                            // 走廊模式
                            if((resBits & 0x80) == 0x80) {
                                // On the corridor bit the switch is enabled and set checked only
                                // when rotate equals 2; any other rotate value leaves it
                                // unchecked.
                                mViewSparseArray.get(12).findViewById(R.id.device_setting_corridor_switch).setEnabled(true);
                                ((SwitchButton) mViewSparseArray.get(12).findViewById(R.id.device_setting_corridor_switch)).setChecked(mHWDevConf.rotate == 2 ? true : false, false);
                                // The row listener is cleared, so only the switch itself takes
                                // input on this row.
                                mViewSparseArray.get(12).setOnClickListener(null);
                            }else{
                                mViewSparseArray.get(12).findViewById(R.id.device_setting_corridor_switch).setEnabled(false);
                                mViewSparseArray.get(12).setOnClickListener(mReRequestClickListener);
                            }
                            // 画面翻转
                            if((resBits & 0x100) == 0x100) {
                                mViewSparseArray.get(2).setOnClickListener(mSettingsLabelItemClickListener);
                                TextView mSettingsFrameChangeTextView = (TextView) mViewSparseArray.get(2).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsFrameChangeTextView.setText("");
                                // Flip state is only logged: flip 0x04 logs the not-flipped
                                // message, and any other value logs the flipped one.
                                Log.e(TAG, "画面" + (mHWDevConf.flip == 0x04 ? "没有" : "已经") + "翻转");
                            }else{
                                mViewSparseArray.get(2).setOnClickListener(mReRequestClickListener);
                                TextView mSettingsFrameChangeTextView = (TextView) mViewSparseArray.get(2).findViewById(R.id.device_settings_item_message_txt);
                                mSettingsFrameChangeTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                                Log.e(TAG, "画面翻转属性获取失败");
                            }

                        }else{
                            // 获取数据失败
                            TextView mSettingsFrameChangeTextView = (TextView)mViewSparseArray.get(2).findViewById(R.id.device_settings_item_message_txt);
                            mSettingsFrameChangeTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));

                            TextView mSettingsSenseSettingsStatesTV = (TextView)mViewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt);
                            mSettingsSenseSettingsStatesTV.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));

                            TextView mSettingsVideoStorageViewContentNumTextView = (TextView)mViewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                            mSettingsVideoStorageViewContentNumTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));

                            TextView mSettingsSecondCamTextView = (TextView) mViewSparseArray.get(9).findViewById(R.id.device_settings_item_message_txt);
                            mSettingsSecondCamTextView.setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));

                            mViewSparseArray.get(12).findViewById(R.id.device_setting_corridor_switch).setEnabled(false);

                            mViewSparseArray.get(2).setOnClickListener(mReRequestClickListener);
                            mViewSparseArray.get(3).setOnClickListener(mReRequestClickListener);
                            mViewSparseArray.get(4).setOnClickListener(mReRequestClickListener);
                            mViewSparseArray.get(9).setOnClickListener(mReRequestClickListener);
                            mViewSparseArray.get(12).setOnClickListener(mReRequestClickListener);
                        }

                        // Hidden for the four rows that showed progress, whichever branch ran.
                        mViewSparseArray.get(2).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        mViewSparseArray.get(3).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        mViewSparseArray.get(4).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        mViewSparseArray.get(9).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Package-private hook for the activity; the stored listener is applied to rows only when a
     * fetch succeeds, not when this is called.
     */
    void setSettingsLabelItemClickListener(View.OnClickListener settingsLabelItemClickListener){
        mSettingsLabelItemClickListener = settingsLabelItemClickListener;
    }
    private View.OnClickListener mSettingsLabelItemClickListener;

    /**
     * 设置label的文字
     */
    private void setViewDataForLabel(){
        // Uses get(i) by index, so row key i is labelled with viewLabelStrRes[i]; a missing key
        // makes get return null.
        for(int i = 0; i < mViewSparseArray.size(); i++){
            TextView labelTextView = (TextView)mViewSparseArray.get(i).findViewById(R.id.device_settings_item_lable_txt);
            labelTextView.setText(viewLabelStrRes[i]);
        }
    }

    /**
     * 设置icon的资源图标
     */
    private void setViewDataForIcon(){
        // Same index pairing as the label loop, so settingsImgRes order must match the row keys.
        for(int i = 0; i < mViewSparseArray.size(); i++){
            ImageView iconImageView = (ImageView)mViewSparseArray.get(i).findViewById(R.id.device_settings_item_icon_img);
            iconImageView.setImageResource(settingsImgRes[i]);
        }
    }

    /**
     * 设备管理器通知监听器Register
     */
    void devicesRegisterReceiver(){
        // A new receiver is built on every call, so each call must be paired with
        // devicesUnregisterReceiver before calling again.
        mDevicesManagerReceiver = new DeviceManagerReceiver();
        IntentFilter mDeviceManagerFilter = new IntentFilter();

        mDeviceManagerFilter.addAction("com.mastercam.HWDeviceItemManagerBroadcast");

        // Registered through ContextCompat as not exported, so only broadcasts from this app's own
        // package reach it.
        ContextCompat.registerReceiver(mContext, mDevicesManagerReceiver, mDeviceManagerFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 设备管理器通知监听器unRegister
     */
    void devicesUnregisterReceiver(){
        // Skips when never registered; the field is not cleared afterwards.
        if(mDevicesManagerReceiver != null){
            mContext.unregisterReceiver(mDevicesManagerReceiver);
        }
    }

    /**
     * 相机设置管理器通知监听器Register
     */
    void devicesSettingsRegisterReceiver(){
        // Listens for settings-manager broadcasts; the receiver dismisses mDialog and refreshes
        // the name row.
        mHWDeviceSettingsCameraNameReceiver = new HWDeviceSettingsCameraNameReceiver();
        IntentFilter mDeviceManagerFilter = new IntentFilter();

        mDeviceManagerFilter.addAction("com.mastercam.HWDeviceSettingsManagerBroadcast");

        // Unlike the device manager receiver, this one is registered directly on the activity
        // without an export flag.
        mContext.registerReceiver(mHWDeviceSettingsCameraNameReceiver, mDeviceManagerFilter);
    }

    /**
     * 相机设置管理器通知监听器unRegister
     */
    void devicesSettingsUnregisterReceiver(){
        if(mHWDeviceSettingsCameraNameReceiver != null){
            // Runs only when devicesSettingsRegisterReceiver has created the receiver.
            mContext.unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
        }
    }

    /**
     * 翻转视频
     */
    void flipVideo() {
        // A dialog of its own, built per call and shown before the checks, so every early return
        // below must dismiss it.
        final Dialog dialog = HWDialogUtils.creatSmallDialog(mContext, "", true);
        dialog.show();

        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if(hwBaseDeviceItem == null){
            dialog.dismiss();
            return;
        }

        if(mHWDevConf == null){
            dialog.dismiss();
            return;
        }
        final int newFlip;
        byte flip = mHWDevConf.flip;
        // Toggles between two codes: a stored flip of 0x04 sends 0x07, and any other stored value,
        // 0x07 or not, sends 0x04.
        if(flip == 0x04){
            flip = 0x07;
        }else{
            flip = 0x04;
        }
        // Final copy of the chosen value so the anonymous callback can write it back.
        newFlip = flip;
        HWAPIManeger.HwsdkDevSetRotate(hwBaseDeviceItem.getnDevID(), hwBaseDeviceItem.getnChannal(),
                flip, new HWCallBack() {
                    @Override
                    public void callback(final Object code, Object obj) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if((int) code == 0){
                                    Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_setting_rotate_succeed_hint, Toast.LENGTH_SHORT).show();
                                    // The stored flip changes only after the device confirms, so
                                    // the next toggle is computed from a value the device
                                    // accepted.
                                    if(mHWDevConf != null) {
                                        mHWDevConf.flip = (byte) newFlip;
                                    }
                                }else{
                                    Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_setting_rotate_fail_hint, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
        );
    }

    /* 切换走廊模式 */
    void switchCorridorMode(final int rotate){
        // rotate goes to the device as a byte; in initMultiConf a stored rotate of 2 is what shows
        // the corridor switch as on.
        mDialog.show();

        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if(hwBaseDeviceItem == null){
            mDialog.dismiss();
            return;
        }
        // The corridor change is sent through the same rotate call that flipVideo uses.
        HWAPIManeger.HwsdkDevSetRotate(hwBaseDeviceItem.getnDevID(), hwBaseDeviceItem.getnChannal(), (byte) rotate, new HWCallBack() {
            @Override
            public void callback(final Object code, Object obj) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if((int) code == 0) {
                            if(mHWDevConf != null)  {
                                // Recorded only on success, so later reads of mHWDevConf.rotate
                                // match what the device accepted.
                                mHWDevConf.rotate = (byte) rotate;
                            }
                            // Keeps the loading dialog up 2000 ms after success before dismissing
                            // it and showing the toast; the Handler binds to the main looper
                            // because this runs inside runOnUiThread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    Toast.makeText(HWAppUtils.getContext(), R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                                }
                            }, 2000);
                        }else{
                            mDialog.dismiss();
                            // Inverts the switch's checked state so it returns to where it was
                            // before the change; the second argument matches the one initMultiConf
                            // passes when setting the switch.
                            sb_corridor.setChecked(!sb_corridor.isChecked(), false);
                            Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_setting_alter_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /* 移除摄像机提示框 */
    void removeConfirmDialog(){
        // Confirmation flow for deleting the current device; the outcome arrives later as a
        // broadcast handled by DeviceManagerReceiver, not through a callback here.
        HWCustomDialog.Builder mRemoveConfirmDialog = new HWCustomDialog.Builder(mContext);

        mRemoveConfirmDialog.setTitle(R.string.hw_prompt);
        mRemoveConfirmDialog.setMessage(R.string.hw_device_setting_camera_remove_confirm);
        mRemoveConfirmDialog.setPositiveButton(R.string.hw_remove_device,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Deletes whichever device is current at the moment of the tap, then shows
                        // the removal dialog until the broadcast closes it.
                        HWDevicesManager.getInstance().HwsdkMngDelDev(HWDevicesManager.getInstance().currentDeviceItem());

                        dialog.dismiss();
                        mRemoveDialog.show();
                    }
                });

        mRemoveConfirmDialog.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // A local dialog that hides the mDialog field inside this method; the confirmation dialog
        // is not kept anywhere.
        HWCustomDialog mDialog = mRemoveConfirmDialog.create();
        mDialog.show();
    }

    /**
     * Repeats initDevStatus's version test on demand. When an update exists it shows mDialog and
     * asks the util for new firmware info, and onFinished closes the dialog; otherwise it shows a
     * toast saying no new version exists.
     */
    void checkFirmwareVersion(){
        HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        // Stays empty when the settings item, its status or its version is missing.
        String versionName = "";
        if(deviceSettingItem == null) {
            versionName = "";
        }else{
            HWDevStatus devStatus = deviceSettingItem.getDevStatus();
            if(devStatus == null) {
                versionName = "";
            }else {
                if(devStatus.version != null) {
                    versionName = devStatus.version;
                }
            }
        }

        HWBaseDeviceItem currentDevice = HWDevicesManager.getInstance().currentDeviceItem();
        // The same "v"-prefixed comparison as in initDevStatus; without a settings item this
        // always falls to the no-new-version toast.
        if(currentDevice != null && deviceSettingItem != null && HWDevicesManager.compareVersionNumbers("v" + currentDevice.getDevSoftVersion(), versionName) > 0) {
            // 需要更新
            mDialog.show();
            // Unlike initDevStatus, this path sets the forced flag without the
            // one-day-since-cancel check.
            if(mFirmwareUpgradeUtil != null && !TextUtils.isEmpty(versionName) && HWDevicesManager.compareVersionNumbers(versionName, "v2.0.0.00") < 0) {
                // 需要强制升级
                mFirmwareUpgradeUtil.setIsForcedUpgrade(true);
            }
            if(mFirmwareUpgradeUtil != null) {
                mFirmwareUpgradeUtil.getNewFirmwareInfo();
            }
        }else {
            Toast.makeText(mContext, R.string.hw_update_un_exist_new_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取固件信息的监听回调
     */
    @Override
    public void onFinished(boolean isSuccess) {
        // Dismisses whatever mDialog shows, whatever isSuccess says, and only when it is showing.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * 安装模式菜单
     */
    void openInstallModeMenu(){
        // The adapter is passed in as the menu's second constructor argument.
        if(mInstallModeMenu == null){
            mInstallModeMenu = new HWBottomMenuPopupWindow(mContext, this,
                    R.layout.hw_device_setting_camera_install_mode_menu_layout, R.drawable.hw_white_btn_click_seleor);
        }

        mInstallModeMenu.showPopupWindowToBottom();

        // The current mode is highlighted after the menu is shown, using the cached settings item
        // when it exists.
        HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        if(deviceSettingItem != null){
            setInstallModeMenuTextColor(deviceSettingItem.getInstallMode());
        }
    }

    // 1: 吸顶, 2: 桌面, 3: 壁挂
    private void setInstallModeMenuTextColor(int installMode){
        switch (installMode){
            case 1:
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_ceiling)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_desktop)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_wall_mounted)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 3:
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_ceiling)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_desktop)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_wall_mounted)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                break;
            case 2:
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_ceiling)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_desktop)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mInstallModeMenu.findViewById(R.id.device_settings_camera_install_mode_wall_mounted)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
        }
    }

    /**
     * 隐藏安装模式菜单
     */
    private void closeInstallModeMenu(){
        if(mInstallModeMenu != null){
            mInstallModeMenu.dismiss();
        }
    }

    /**
     * 鱼眼模式菜单
     */
    void openFishEyeModeMenu(){
        // Created on first use, with the adapter passed as its second constructor argument, like
        // the install mode menu.
        if(mFishEyeModeMenu == null){
            mFishEyeModeMenu = new HWBottomMenuPopupWindow(mContext, this,
                    R.layout.hw_device_setting_camera_fish_eye_mode_menu_layout, R.drawable.hw_white_btn_click_seleor);
        }

        mFishEyeModeMenu.showPopupWindowToBottom();
        HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        if(deviceSettingItem != null){
            setFishEyeModeMenuTextColor(deviceSettingItem.getFishEyeMode());
        }
    }

    // 1: 鱼眼, 2: ptz, 3: 水平180, 4: 360°, 5: 四分割
    private void setFishEyeModeMenuTextColor(int wideAngleMode){
        switch (wideAngleMode){
            case 1:
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_fish_eye)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_ptz)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_horizontal_180)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_360)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_four_segmentation)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 2:
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_fish_eye)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_ptz)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_horizontal_180)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_360)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_four_segmentation)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 3:
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_fish_eye)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_ptz)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_horizontal_180)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_360)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_four_segmentation)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 4:
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_fish_eye)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_ptz)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_horizontal_180)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_360)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_four_segmentation)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 5:
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_fish_eye)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_ptz)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_horizontal_180)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_360)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(R.id.device_settings_camera_fish_eye_mode_four_segmentation)).
                        setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                break;
        }
    }

    /**
     * 隐藏鱼眼模式菜单
     */
    private void closeFishEyeMenu(){
        if(mFishEyeModeMenu != null){
            mFishEyeModeMenu.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Creates mDialog with the loading text if it does not exist yet, then shows or dismisses it
     * according to the flag.
     */
    private void showUpdatingDialog(boolean show){
        if(mDialog == null){
            mDialog = HWDialogUtils.creatSmallDialog(mContext, mContext.getResources().getString(R.string.hw_loading),true);

        }
        if(show){
            mDialog.show();
        }else{
            mDialog.dismiss();
        }
    }

    /**
     * 相机设置广播通知接收中心
     */
    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // intent.getExtras() must be non-null here, and the "type" value is cast straight to
            // the settings-manager enum.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type =
                    (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType)(intent.getExtras().get("type"));

            // Dismissed for every broadcast, before the type is checked, so any settings event
            // ends a pending loading state.
            if(mDialog != null){
                mDialog.dismiss();
            }

            if(type != null) {
                switch (type) {
                    case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:
                        // Reads the name again from the current device item, which must exist when
                        // a rename-finished broadcast arrives.
                        String tVal = HWDevicesManager.getInstance().currentDeviceItem().getStrChanName();
                        TextView mSettingsCameraNameTextView = (TextView)mViewSparseArray.get(0).findViewById(R.id.device_settings_item_message_txt);
                        mSettingsCameraNameTextView.setText(tVal);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设备管理广播通知接收中心
     */
    class DeviceManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            HWDevicesManager.HWDevicesManagerBroadcastType type =
                    (HWDevicesManager.HWDevicesManagerBroadcastType)(intent.getExtras().get("type"));
            // Error code for the toast; -1 when the "id" extra is absent.
            int codeErr = intent.getIntExtra("id", -1);

            if(type != null) {
                switch (type) {
                    case HWDeviceManagerBroadcastTypeRemove:
                        // After a removal succeeds, every notification the app has posted is
                        // cancelled.
                        notificationManager = (NotificationManager) mContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();

                        // Asks for the device list again before leaving the settings screen for
                        // the index activity.
                        HWDevicesManager.getInstance().HwsdkMngGetDevList();
                        mRemoveDialog.dismiss();
                        mContext.startActivity(new Intent(mContext, HWIndexActivity.class));
                        break;
                    case HWDeviceManagerBroadcastTypeRemoveError:
                        // The toast joins the failure text, the error-code label and the code in
                        // parentheses; a code of 5 ends the message with "(5)".
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.hw_device_settings_remove_fail)
                                + mContext.getResources().getString(R.string.hw_global_error_code)
                                + "(" + codeErr + ")", Toast.LENGTH_SHORT).show();
                        mRemoveDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
