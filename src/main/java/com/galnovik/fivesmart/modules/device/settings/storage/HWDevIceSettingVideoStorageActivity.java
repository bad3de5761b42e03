/*
 * Shows and changes a camera device's recording and storage settings: SD card capacity and free
 * space, the record mode (alarm-only or continuous), the audio-recording switch, and disk
 * formatting. onCreate reads the current device and its cached setting item from singleton
 * managers and fills the views from them. Each user action shows the loading dialog and calls an
 * asynchronous manager method; its callback updates the cached item on success and posts a message
 * code to uiHandler, which dismisses the dialog and refreshes the views. Format progress arrives
 * through onFormatPercentCB, which is registered just before the format request and cleared in
 * onDestroy.
 */
package com.galnovik.fivesmart.modules.device.settings.storage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

/**
 *录像/存储设置界面
 */
public class HWDevIceSettingVideoStorageActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener ,HWAPIManeger.HwsdkFormatPercentCBListener{

    ImageView backImgBtn;
    /**
     * Cached settings shared with the managers; callbacks change it on success and uiHandler reads
     * it back, and it may be null, so most uses check it first.
     */
    HWDeviceSettingItem mDeviceSettingItem;
    HWBaseDeviceItem mBaseDeviceItem;
    TextView mVideoMode;
    SwitchButton mRecordSwitchBtn;
    TextView mVolumeTxt;
    TextView mSurplusVolumeTxt;
    TextView mStorageCardStatusTxt;
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    /**
     * Loading dialog shown before each request; it is only dismissed when uiHandler receives a
     * message, so every request path has to end by sending one.
     */
    Dialog mDialog;

    /**
     * Message codes for uiHandler; for FORMAT_SUCCEED, arg2 carries the value the SDK reported
     * with the end-of-format event.
     */
    private final int SET_SUCCEED = 1;
    private final int SET_FAIL = 2;
    private final int FORMAT_SUCCEED = 3;
    private final int FORMAT_FAILED = 4;
    /**
     * Created during construction with the no-argument constructor, so it runs on the thread that
     * built the activity; callbacks post here instead of touching views directly.
     */
    Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Dismissing before the switch closes the loading dialog for every outcome, including
            // codes with no case.
            if(mDialog != null){
                mDialog.dismiss();
            }
            switch (msg.what) {
                case SET_SUCCEED:
                    Toast.makeText(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_succeed_hint, Toast.LENGTH_SHORT).show();
                    if(mDeviceSettingItem != null){
                        // Redraws both controls from the cached item, which the callback already
                        // updated before sending SET_SUCCEED.
                        mVideoMode.setText(mDeviceSettingItem.isOnlyAlarmRec() ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all);
                        mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec());
                    }
                    break;
                case SET_FAIL:
                    Toast.makeText(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_fail_hint, Toast.LENGTH_SHORT).show();
                    if(mDeviceSettingItem != null){
                        // Resets the switch to the stored audio flag so the UI shows the device's
                        // real state after a failed change.
                        mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec(), false);
                    }
                    break;
                case FORMAT_SUCCEED:
                    Toast.makeText(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_succeed_hint, Toast.LENGTH_SHORT).show();
                    // Marking the card formatted stops the automatic prompt in onCreate and makes
                    // onBackPressed report the mode label instead of the abnormal-card text.
                    mDeviceSettingItem.setSDCardFormatted(true);

                    if(mDeviceSettingItem.getDevStatus()!= null && !TextUtils.isEmpty(mDeviceSettingItem.getDevStatus().version)
                            && HWDevicesManager.compareVersionNumbers(mDeviceSettingItem.getDevStatus().version, "v2.0.1.14") >= 0){
                        mDeviceSettingItem.getDevStatus().totalSize[0] = msg.arg2;
                        mDeviceSettingItem.getDevStatus().freeSize[0] = msg.arg2;
                    }else {
                        mDeviceSettingItem.getDevStatus().freeSize[0] = mDeviceSettingItem.getDevStatus().totalSize[0];
                    }

                    // Sizes are in MB: below 1024 they show as "xM", otherwise as GB with one
                    // decimal. For example, 15000 gives 15000/1024 = 14.648, times 10 = 146.48,
                    // which rounds to 146 and displays as "14.6G"; 1024 displays as "1.0G".
                    mVolumeTxt.setText(mDeviceSettingItem.getDevStatus().totalSize[0] < 1024 ? mDeviceSettingItem.getDevStatus().totalSize[0] + "M" : Math.round(mDeviceSettingItem.getDevStatus().totalSize[0] / 1024.0f * 10) / 10.0  + "G");
                    mSurplusVolumeTxt.setText(mDeviceSettingItem.getDevStatus().freeSize[0] < 1024 ? mDeviceSettingItem.getDevStatus().freeSize[0] + "M" : Math.round(mDeviceSettingItem.getDevStatus().freeSize[0] / 1024.0f * 10) / 10.0  + "G");
                    break;
                case FORMAT_FAILED:
                    Toast.makeText(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_fail_hint, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_video_storage_activity);

        // Every request needs a device ID, so the page closes at once when no current device is
        // selected.
        mBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if(mBaseDeviceItem == null){
            HWLogUtils.e("当前设备不存在，页面关闭");
            finish();
            return;
        }
        mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();

        // Looked up as an ImageButton but kept in an ImageView field, since only the click
        // listener is needed.
        backImgBtn = (ImageButton) this.findViewById(R.id.device_camare_settings_titlebar_back_btn);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.device_setting_video_storage_mode_btn).setOnClickListener(this);
        findViewById(R.id.device_setting_video_storage_format_btn).setOnClickListener(this);

        mDialog = HWDialogUtils.creatSmallDialog(this,getString(R.string.hw_setting_loading),false);
        mVideoMode = (TextView)findViewById(R.id.device_setting_video_storage_mode_txt);
        mVolumeTxt = (TextView)findViewById(R.id.device_setting_video_storage_volume_txt);
        mSurplusVolumeTxt = (TextView)findViewById(R.id.device_setting_video_storage_surplus_volume_txt);
        mStorageCardStatusTxt = (TextView) findViewById(R.id.device_setting_storage_card_status_txt);
        mRecordSwitchBtn = (SwitchButton)findViewById(R.id.device_setting_video_storage_record_switch);

        if(mDeviceSettingItem !=null){

            // A diskNum above zero means a card is present; only the first disk's sizes, at index
            // 0, are shown.
            if(mDeviceSettingItem.getDevStatus() != null && mDeviceSettingItem.getDevStatus().diskNum > 0){
                mVolumeTxt.setText(mDeviceSettingItem.getDevStatus().totalSize[0] < 1024 ? mDeviceSettingItem.getDevStatus().totalSize[0] + "M" : Math.round(mDeviceSettingItem.getDevStatus().totalSize[0] / 1024.0f * 10)/10.0 + "G");
                mSurplusVolumeTxt.setText(mDeviceSettingItem.getDevStatus().freeSize[0] < 1024 ? mDeviceSettingItem.getDevStatus().freeSize[0] + "M" : Math.round(mDeviceSettingItem.getDevStatus().freeSize[0] / 1024.0f * 10)/10.0 + "G");
                mStorageCardStatusTxt.setText(R.string.hw_storage_with_card);
                //SD卡容量为0且未格式化时，提示格式化
                if((mDeviceSettingItem.getDevStatus().totalSize[0] <= 0) && !mDeviceSettingItem.isSDCardFormatted()){
                    // Passing true chooses the abnormal-card wording rather than the manual format
                    // confirmation.
                    formatDiskDialog(true);
                }

            }else {
                mVolumeTxt.setText(getResources().getString(R.string.hw_device_setting_no_sdcard));
                mSurplusVolumeTxt.setText(getResources().getString(R.string.hw_device_setting_no_sdcard));
                mStorageCardStatusTxt.setText(R.string.hw_storage_without_card);
            }

            // The label shows motion recording when only alarms are recorded, and full recording
            // otherwise.
            mVideoMode.setText(mDeviceSettingItem.isOnlyAlarmRec() ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all);
            mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec());
        }else {
            mVolumeTxt.setText(getResources().getString(R.string.hw_device_setting_no_sdcard));
            mSurplusVolumeTxt.setText(getResources().getString(R.string.hw_device_setting_no_sdcard));
        }

        // The listener is attached after the initial setChecked above, so filling in the stored
        // state sends no request to the device.
        mRecordSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if(mBaseDeviceItem == null){
                    uiHandler.sendEmptyMessage(SET_FAIL);
                }else {
                    mDialog.show();
                    HWDeviceSettingsManager.getInstance().setRecordAuido(mBaseDeviceItem.getnDevID(), isChecked, new HWCallBack() {
                        @Override
                        public void callback(Object code, Object data) {
                            // A code of 0 means success; any other value becomes SET_FAIL.
                            int result = ((Integer)code).intValue();
                            int msgId = SET_SUCCEED;
                            if(result == 0) {
                                if(mDeviceSettingItem != null){
                                    // Flips the stored flag instead of assigning isChecked, so it
                                    // stays in step with the switch only while the item held the
                                    // opposite value before the change.
                                    mDeviceSettingItem.setAudioRec(!mDeviceSettingItem.isAudioRec());
                                }
                            }else {
                                msgId = SET_FAIL;
                            }
                            uiHandler.sendEmptyMessage(msgId);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles both the page buttons and the bottom-menu items, because the popup is built with
        // this activity as its click listener.
        switch (v.getId()){
            case R.id.device_setting_video_storage_mode_btn:
                showBottomMenu();
                break;
            case R.id.device_setting_video_storage_format_btn:
                // Formatting needs a present card; without settings, status or a disk, only a
                // toast is shown.
                if(mDeviceSettingItem == null || mDeviceSettingItem.getDevStatus() == null || mDeviceSettingItem.getDevStatus().diskNum == 0){
                    Toast.makeText(this,R.string.hw_device_setting_no_sdcard,Toast.LENGTH_SHORT).show();
                    return;
                }
                formatDiskDialog(false);
                break;
            case R.id.device_settings_storage_cancel_btn:
                mBottomMenuPopupWindow.dismiss();
                break;
            // The close item selects continuous recording, since false is later stored as the
            // alarm-only flag.
            case R.id.device_settings_storage_close:
                mBottomMenuPopupWindow.dismiss();
                setRecordMode(false);
                break;
            // The open item selects alarm-only recording.
            case R.id.device_settings_storage_open:
                mBottomMenuPopupWindow.dismiss();
                setRecordMode(true);
                break;
            default:
                break;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This page supplies no activity adapter.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the format progress listener set in formatDiskDialog, so later SDK events do
        // not reach a finished activity.
        HWAPIManeger.setHwsdkFormatPercentCBListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The caller receives one summary string: the no-card text if no disk is present; the
        // current mode label if the card has capacity or has been formatted; otherwise the
        // abnormal-card text.
        Intent intent = new Intent();
        if(mDeviceSettingItem == null || mDeviceSettingItem.getDevStatus() == null || mDeviceSettingItem.getDevStatus().diskNum == 0){
            intent.putExtra("value",getResources().getString(R.string.hw_device_setting_no_sdcard));
        }else {
            if(mDeviceSettingItem.getDevStatus().totalSize[0] > 0){
                intent.putExtra("value",mVideoMode.getText().toString());
            }else if(mDeviceSettingItem.isSDCardFormatted()){
                intent.putExtra("value",mVideoMode.getText().toString());
            }else {
                intent.putExtra("value",getResources().getString(R.string.hw_device_setting_sdcard_abnormal));
            }
        }
        // Result code 151 is fixed, and the caller must check for this value to read the "value"
        // extra.
        setResult(151,intent);
        finish();
    }

    /**
     * isOpen true asks the device to record only on alarm; false asks for continuous recording.
     */
    public void setRecordMode(final boolean isOpen) {
        if(mBaseDeviceItem != null){
            mDialog.show();
            HWDeviceSettingsManager.getInstance().setRecordMode(mBaseDeviceItem.getnDevID(), isOpen, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int result = ((Integer)code).intValue();
                    int msgId = SET_SUCCEED;
                    if(result == 0) {
                        if(mDeviceSettingItem != null){
                            // On success, isOpen is stored as the alarm-only flag, which uiHandler
                            // then uses to redraw the mode label.
                            mDeviceSettingItem.setOnlyAlarmRec(isOpen);
                        }
                    }else {
                        msgId = SET_FAIL;
                    }
                    uiHandler.sendEmptyMessage(msgId);
                }
            });
        }else {
            // Without a device, failure is reported through the handler so the usual toast and
            // switch reset still run.
            uiHandler.sendEmptyMessage(SET_FAIL);
        }
    }

    /**
     * isAutomatic is true for the prompt shown on entry for a zero-capacity unformatted card, and
     * false for the manual format button; it changes only the message and the confirm text.
     */
    public void formatDiskDialog(final boolean isAutomatic){
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(isAutomatic ? R.string.hw_device_setting_sdcard_abnormal_tip : R.string.hw_device_setting_video_storage_fromat_disk_confirm));
        builder.setPositiveButton(isAutomatic ? R.string.hw_device_setting_sdcard_abnormal_confirm : R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if(mBaseDeviceItem == null){
                            uiHandler.sendEmptyMessage(SET_FAIL);
                        }else {
                            mDialog.show();
                            // The listener is registered before the request starts, so no end or
                            // failure event from the SDK is missed.
                            HWAPIManeger.setHwsdkFormatPercentCBListener(HWDevIceSettingVideoStorageActivity.this);
                            HWDeviceSettingsManager.getInstance().fromatDisk(mBaseDeviceItem.getnDevID(), new HWCallBack() {
                                @Override
                                public void callback(Object code, Object data) {
                                    // 格式化结果由 onFormatPercentCB 回调处理
                                    if(((Integer)code).intValue() != 0){
                                        // Only a rejected request is handled here; success waits
                                        // for the FORMAT_END event in onFormatPercentCB.
                                        uiHandler.sendEmptyMessage(FORMAT_FAILED);
                                    }
                                }
                            });
                        }
                    }
                });

        builder.setNegativeButton(R.string.hw_cancel,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    public void showBottomMenu() {
        // The popup is created once and then reused on later opens.
        if(mBottomMenuPopupWindow == null){
            mBottomMenuPopupWindow = new HWBottomMenuPopupWindow(this, this,
                    R.layout.hw_device_setting_storage_menu_layout, R.drawable.hw_white_btn_click_seleor);
        }
        mBottomMenuPopupWindow.showPopupWindowToBottom();

        if(mDeviceSettingItem != null){
            // The item for the current mode is highlighted in the main color and the other in
            // black: open when alarm-only, close otherwise.
            if(mDeviceSettingItem.isOnlyAlarmRec()){
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_open)).setTextColor(getResources().getColor(R.color.hw_main_color));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_close)).setTextColor(getResources().getColor(R.color.hw_black));
            }else {
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_open)).setTextColor(getResources().getColor(R.color.hw_black));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_close)).setTextColor(getResources().getColor(R.color.hw_main_color));
            }
        }
    }

    @Override
    public void onFormatPercentCB(int type, int nPercent) {
        // Only the end and failure events are acted on; other event types are ignored, and the
        // loading dialog stays up until one of these two arrives.
        switch (type){
            case HWDevUtils.FORMAT_END:
                // type goes in arg1 and nPercent in arg2, which uiHandler reads as the new card
                // size on newer firmware.
                uiHandler.obtainMessage(FORMAT_SUCCEED,type,nPercent).sendToTarget();
                break;
            case HWDevUtils.FORMAT_FAIL:
                uiHandler.sendEmptyMessage(FORMAT_FAILED);
                break;
        }
    }
}
