/*
 * Shows and drives the settings screen for the camera that HWDevicesManager reports as current,
 * closing at once if there is none. On create it picks which setting rows are visible from the
 * device's online status and device code. It then binds every row to one click handler, gives the
 * rows and the corridor switch to HWDeviceSettingsActivityAdapter, and has that adapter register
 * and later unregister its receivers. Clicks either open a sub-screen or call the adapter;
 * online-only rows show an offline toast instead. Results from the sub-screens update row text or
 * the adapter's device configuration.
 */
package com.galnovik.fivesmart.modules.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDevConfBean;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoActivity;
import com.galnovik.fivesmart.modules.device.settings.name.HWDeviceSettingCamareNameActivity;
import com.galnovik.fivesmart.modules.device.settings.sense.HWDeviceSettingSenseActivity;
import com.galnovik.fivesmart.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.galnovik.fivesmart.modules.device.settings.storage.HWDevIceSettingVideoStorageActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceSettingsActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener, CompoundButton.OnCheckedChangeListener {

    private TextView cameraNameHint;

    HWDeviceSettingsActivityAdapter mActivityAdapter;
    /**
     * Rows keyed 0 to 12 by init; the keys are fixed: 1 is wifi, 3 is sense and 4 is video
     * storage, and onClick and onActivityResult look rows up by these numbers.
     */
    private SparseArray<View> viewSparseArray;
    private View moreSetting;
    /**
     * Kept between visits to the more-settings screen; filled from its result (result code 181)
     * and reused when that screen is opened again.
     */
    private HWDevConfBean moreSettingConf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_settings_activity);
        // Leaving before init means mActivityAdapter stays null, so no receivers are registered
        // and onDestroy's null check skips unregistering.
        if(HWDevicesManager.getInstance().currentDeviceItem() == null){
            HWLogUtils.e("没有获取到当前设备，无法进行设置");
            finish();
            return;
        }
        // The cast relies on mAdapter being the object from getActivityAdapter below, which is
        // always a HWDeviceSettingsActivityAdapter.
        mActivityAdapter = (HWDeviceSettingsActivityAdapter)mAdapter;
        init();
        // Receivers are registered only after init, so the adapter already holds the rows and the
        // switch when its first broadcast arrives.
        if(mActivityAdapter != null){
            mActivityAdapter.devicesRegisterReceiver();
            mActivityAdapter.devicesSettingsRegisterReceiver();
        }
    }

    private void init() {
        ((HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_titlebar)).setOnTitleBarBackListener(this);
        View cameraNameView = findViewById(R.id.device_settings_activity_camare_name_item);
        // The name row's message text shows the channel name from the current device item.
        cameraNameHint = cameraNameView.findViewById(R.id.device_settings_item_message_txt);
        View wifiView = findViewById(R.id.device_settings_activity_wifi_item);
        View framesView = findViewById(R.id.device_settings_activity_frames_item);
        View installModeView = findViewById(R.id.device_settings_activity_install_mode_item);
        View fishEyeModeView = findViewById(R.id.device_settings_activity_fish_eye_item);
        View corridorView = findViewById(R.id.device_settings_activity_corridor_item);
        View senseView = findViewById(R.id.device_settings_activity_sense_item);
        View videoStorageView = findViewById(R.id.device_settings_activity_video_storage_item);
        View shareView = findViewById(R.id.device_settings_activity_share_item);
        View cameraMessageView = findViewById(R.id.device_settings_activity_camare_message_item);
        View firmwareView = findViewById(R.id.device_settings_activity_device_firmware_item);
        moreSetting = findViewById(R.id.device_settings_activity_device_more_setting_item);
        View removeCameraView = findViewById(R.id.device_settings_activity_remove_camare_item);

        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        //没有当前设备时不可见的View
        if(hwBaseDeviceItem == null){
            framesView.setVisibility(View.GONE);
            installModeView.setVisibility(View.GONE);
            fishEyeModeView.setVisibility(View.GONE);
            corridorView.setVisibility(View.GONE);
            senseView.setVisibility(View.GONE);
            videoStorageView.setVisibility(View.GONE);
            cameraMessageView.setVisibility(View.GONE);
            firmwareView.setVisibility(View.GONE);
            moreSetting.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_frames_bottom_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_sense_bottom_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_video_storage_bottom_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_frames_hint_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_sense_hint_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
        }else{
            cameraNameHint.setText(hwBaseDeviceItem.getStrChanName());

            String devCode = hwBaseDeviceItem.getDevCode();
            // Only a status of exactly 1 counts as online; any other value takes the offline
            // branch.
            boolean isOnline = hwBaseDeviceItem.getOnLineStatus() == 1;
            if(isOnline){
                // An online device whose code starts with "D" keeps only the name, share and
                // remove rows, plus any separator views not hidden here.
                if(!TextUtils.isEmpty(devCode) && devCode.startsWith("D")){
                    framesView.setVisibility(View.GONE);
                    installModeView.setVisibility(View.GONE);
                    fishEyeModeView.setVisibility(View.GONE);
                    corridorView.setVisibility(View.GONE);
                    senseView.setVisibility(View.GONE);
                    videoStorageView.setVisibility(View.GONE);
                    cameraMessageView.setVisibility(View.GONE);
                    firmwareView.setVisibility(View.GONE);
                    moreSetting.setVisibility(View.GONE);
                    wifiView.setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_frames_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_sense_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_video_storage_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_frames_hint_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_sense_hint_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(devCode) && devCode.endsWith("ZXXM")) {
                    framesView.setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_frames_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_frames_hint_view).setVisibility(View.GONE);
                }else{
                    installModeView.setVisibility(View.GONE);
                    fishEyeModeView.setVisibility(View.GONE);
                }
            }else{
                // Offline devices keep the name, wifi, share and remove rows; a code starting with
                // "D" also hides the wifi row and the video storage separator.
                framesView.setVisibility(View.GONE);
                installModeView.setVisibility(View.GONE);
                fishEyeModeView.setVisibility(View.GONE);
                corridorView.setVisibility(View.GONE);
                senseView.setVisibility(View.GONE);
                videoStorageView.setVisibility(View.GONE);
                cameraMessageView.setVisibility(View.GONE);
                firmwareView.setVisibility(View.GONE);
                moreSetting.setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_frames_bottom_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_sense_bottom_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_frames_hint_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_sense_hint_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
                if(!TextUtils.isEmpty(devCode) && devCode.startsWith("D")){
                    wifiView.setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_video_storage_bottom_view).setVisibility(View.GONE);

                }
            }
        }

        // The keys must stay 0 to 12 with no gaps, because the loop below reads them with get(i)
        // for i below size(); a missing key would give a null row.
        viewSparseArray = new SparseArray<>();
        viewSparseArray.put(0, cameraNameView);
        viewSparseArray.put(1, wifiView);
        viewSparseArray.put(2, framesView);
        viewSparseArray.put(3, senseView);
        viewSparseArray.put(4, videoStorageView);
        viewSparseArray.put(5, shareView);
        viewSparseArray.put(6, cameraMessageView);
        viewSparseArray.put(7, firmwareView);
        viewSparseArray.put(8, removeCameraView);
        viewSparseArray.put(9, moreSetting);
        viewSparseArray.put(10, installModeView);
        viewSparseArray.put(11, fishEyeModeView);
        viewSparseArray.put(12, corridorView);
        for (int i = 0; i < viewSparseArray.size(); i++) {
            viewSparseArray.get(i).setOnClickListener(this);
        }
        ((HWDeviceSettingsActivityAdapter) mAdapter).setSettingsLabelItemClickListener(this);
        // The corridor switch lives inside the corridor row and has its own listener, since
        // clicking the row and toggling the switch lead to different actions.
        SwitchButton corridorSwitch = corridorView.findViewById(R.id.device_setting_corridor_switch);
        corridorSwitch.setOnCheckedChangeListener(this);
        ((HWDeviceSettingsActivityAdapter) mAdapter).init(this, viewSparseArray,corridorSwitch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mActivityAdapter != null){
            mActivityAdapter.devicesUnregisterReceiver();
            mActivityAdapter.devicesSettingsUnregisterReceiver();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 140 and 141 both write to the sense row (key 3), setting its text to the open or the
            // close string.
            case 140:
                TextView senseSettingView = viewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt);
                senseSettingView.setText(getResources().getString(R.string.hw_open));
                break;
            case 141:
                TextView videoStorageSettingView = viewSparseArray.get(3).findViewById(R.id.device_settings_item_message_txt);
                videoStorageSettingView.setText(getResources().getString(R.string.hw_close));
                break;
            case 151:
                // 151 copies the "value" extra straight into the video storage row's text (key 4).
                TextView videoStorageSettingView2 = viewSparseArray.get(4).findViewById(R.id.device_settings_item_message_txt);
                videoStorageSettingView2.setText(data.getStringExtra("value"));
                break;
            case 181:
                // 181 holds the more-settings reply; pwrFreq and volume are written back into the
                // adapter's HWDevConf so the next visit (see the more-settings case in onClick)
                // starts from the edited values.
                moreSettingConf = (HWDevConfBean) data.getSerializableExtra("moreSettingConf");
                if (moreSettingConf != null) {
                    HWDevConf hwDevConf = ((HWDeviceSettingsActivityAdapter) mAdapter).getHWDevConf();
                    if (hwDevConf != null) {
                        hwDevConf.pwrFreq = moreSettingConf.getPwrFreq();
                        hwDevConf.volume = moreSettingConf.getCameraVolume();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Read again on every click instead of cached, so each check sees the device's current
        // online status.
        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        switch (view.getId()) {
            case R.id.device_settings_activity_camare_name_item:
                mAdapter.startActivity(this, HWDeviceSettingCamareNameActivity.class);
                break;
            case R.id.device_settings_activity_wifi_item:
                //进入wifi 设置页面
                if(hwBaseDeviceItem !=null){
                    Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
                    // The device serial goes out under the "qrCodeString" key, and SettingWifi
                    // true together with the current wifi row text start the smart-link screen for
                    // changing Wi-Fi.
                    intent.putExtra("qrCodeString",hwBaseDeviceItem.getnDevSN());
                    intent.putExtra("devType", hwBaseDeviceItem.getDevCode());
                    intent.putExtra("SettingWifi",true);
                    intent.putExtra("SettingWifiName", ((TextView)viewSparseArray.get(1).findViewById(R.id.device_settings_item_message_txt)).getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.device_settings_activity_frames_item:
                // Each online-only row shows the offline toast and returns early, so it also skips
                // the transition animation at the end of onClick.
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(mActivityAdapter != null){
                        mActivityAdapter.flipVideo();
                    }
                }
                break;
            case R.id.device_settings_activity_sense_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, HWDeviceSettingSenseActivity.class);
                    // Opened for a result; replies with code 140 or 141 update the sense row text.
                    startActivityForResult(intent, 110);
                }
                break;
            case R.id.device_settings_activity_video_storage_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, HWDevIceSettingVideoStorageActivity.class);
                    // Uses the same request code 110 as the sense screen; its 151 reply carries
                    // the new row text.
                    startActivityForResult(intent, 110);
                }
                break;
            case R.id.device_settings_activity_share_item:
                mAdapter.startActivity(this, HWDeviceSettingShareActivity.class);
                break;
            case R.id.device_settings_activity_camare_message_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    mAdapter.startActivity(this, HWDeviceSettingCameraInfoActivity.class);
                }
                break;
            case R.id.device_settings_activity_device_firmware_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(mActivityAdapter != null){
                        mActivityAdapter.checkFirmwareVersion();
                    }
                }
                break;
            case R.id.device_settings_activity_device_more_setting_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    HWDevConf hwDevConf = ((HWDeviceSettingsActivityAdapter) mAdapter).getHWDevConf();
                    if (hwDevConf == null) {
                        HWUIUtils.showToast(this, getResources().getString(R.string.hw_device_get_data_fail));
                        return;
                    }
                    // Both flag bits must be set in resBits: for example 0x240 passes both tests,
                    // while 0x40 alone fails the second test and shows the fetch-failed toast.
                    if ((hwDevConf.resBits & 0x40) != 0x40) {
                        HWUIUtils.showToast(this, getResources().getString(R.string.hw_device_get_data_fail));
                        return;
                    }
                    if ((hwDevConf.resBits & 0x200) != 0x200) {
                        HWUIUtils.showToast(this, getResources().getString(R.string.hw_device_get_data_fail));
                        return;
                    }
                    // The bean from an earlier 181 result is reused, but pwrFreq and volume are
                    // always refreshed from the adapter's HWDevConf before it is sent.
                    if (moreSettingConf == null) {
                        moreSettingConf = new HWDevConfBean();
                    }
                    moreSettingConf.setPwrFreq(hwDevConf.pwrFreq);
                    moreSettingConf.setCameraVolume(hwDevConf.volume);
                    Intent intent = new Intent();
                    intent.setClass(this, HWDeviceMoreSettingAcivity.class);
                    intent.putExtra("moreSettingConf", moreSettingConf);
                    // Request 180; the reply handled in onActivityResult comes back as result code
                    // 181.
                    startActivityForResult(intent, 180);
                }
                break;
            case R.id.device_settings_activity_install_mode_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(mActivityAdapter != null){
                        mActivityAdapter.openInstallModeMenu();
                    }
                }
                break;
            case R.id.device_settings_activity_fish_eye_item:
                if(hwBaseDeviceItem == null || hwBaseDeviceItem.getOnLineStatus() != 1){
                    Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if(mActivityAdapter != null){
                        mActivityAdapter.openFishEyeModeMenu();
                    }
                }
                break;
            case R.id.device_settings_activity_remove_camare_item:
                // The remove row has no online check, so a device can be removed while offline.
                if(mActivityAdapter != null){
                    mActivityAdapter.removeConfirmDialog();
                }
                break;
            default:
                break;
        }
        // Runs after any click that did not return early, including a wifi click with no current
        // device that opened nothing.
        overridePendingTransition(R.anim.hw_setting_activitys_open_anim, R.anim.immobility_skip_anim);
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // A new adapter is built each time this is called; onCreate casts mAdapter to this type.
        return new HWDeviceSettingsActivityAdapter();
    }

    @Override
    public void titleBarBackClick(View view) {
        finish();
    }



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.device_setting_corridor_switch:
                if(b){
                    if(mActivityAdapter != null){
                        mActivityAdapter.switchCorridorMode(0x02);
                    }
                }else{
                    if(mActivityAdapter != null){
                        mActivityAdapter.switchCorridorMode(0x00);
                    }
                }
                break;
        }
    }
}
