/*
 * Shows a camera's ID, network mode, IP and MAC, taken from the device status held in the shared
 * setting item. onCreate binds four text views and posts the status to its own handler, and the
 * handler fills them in on the main thread. With no status, every field shows the request-failed
 * text. Otherwise the status flags decide whether the wired or the Wi-Fi address pair is shown.
 */
package com.galnovik.fivesmart.modules.device.settings.camerainfo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWDeviceSettingCameraInfoActivity extends HWDeviceSettingsBaseActivity {

    /**
     * The only message code the handler acts on; it ignores any other code.
     */
    private final int REQUEST_PARAMS_KEY = 1;

    private TextView mCameraId;
    private TextView mCameraNetMode;
    private TextView mCameraIp;
    private TextView mCameraMac;


    private Dialog mDialog;
    /**
     * Taken from the settings manager singleton in onCreate and dereferenced at once, so it must
     * already be set when this screen opens.
     */
    private HWDeviceSettingItem mDeviceSettingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_camera_info_activity);

        mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();

        mCameraId = (TextView) findViewById(R.id.device_setting_camera_info_id_txt);
        mCameraNetMode = (TextView) findViewById(R.id.device_setting_camera_info_net_mode_txt);
        mCameraIp = (TextView) findViewById(R.id.device_setting_camera_info_ip_txt);
        mCameraMac = (TextView) findViewById(R.id.device_setting_camera_info_mac_txt);
        // The handler dismisses this loading dialog before rendering, but only if it is showing.
        mDialog = HWDialogUtils.creatSmallDialog(this,getString(R.string.hw_loading),true);
        Message message = UIHandler.obtainMessage();
        message.what = REQUEST_PARAMS_KEY;
        // A null status sends the handler down its failure branch.
        message.obj = mDeviceSettingItem.getDevStatus();//需要设备信息
        // Posting the message instead of rendering inline runs the update on the main looper after
        // onCreate returns.
        UIHandler.sendMessage(message);
    }

    /**
     * Built on the main thread with the default constructor, so messages are handled on the UI
     * looper.
     */
    Handler UIHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                case REQUEST_PARAMS_KEY: {

                    // No status: all four fields get the failure text and nothing else runs.
                    if (msg.obj == null) {
                        mCameraId.setText(R.string.hw_device_setting_camera_request_fail);
                        mCameraNetMode.setText(R.string.hw_device_setting_camera_request_fail);
                        mCameraIp.setText(R.string.hw_device_setting_camera_request_fail);
                        mCameraMac.setText(R.string.hw_device_setting_camera_request_fail);

                        return;
                    }

                    if(msg.obj instanceof HWDevStatus) {

                        HWDevStatus devStatus = (HWDevStatus) msg.obj;
                        HWLogUtils.d("HWDevStatus:" + devStatus.toString());

                        try {
                            // The part after the DEV_ID= marker is shown, so "abcDEV_ID=123" gives
                            // "123". With no marker, arr[1] is out of bounds, and the catch shows
                            // the raw id.
                            String[] arr = devStatus.id.split("DEV_ID=");
                            mCameraId.setText(arr[1]);
                        }catch (Exception e){
                            e.printStackTrace();
                            mCameraId.setText(devStatus.id);
                        }

                        // Only enableFlag 1 together with wiredInUse 1 picks the ip/mac pair.
                        // Every other combination shows the Wi-Fi label with ip1/mac1.
                        if (devStatus.enableFlag == 1) {

                            if (devStatus.wiredInUse == 1) {
                                mCameraNetMode.setText("" + getResources().getString(R.string.hw_device_setting_camera_info_wired_mode));
                                mCameraIp.setText(devStatus.ip);
                                mCameraMac.setText(devStatus.mac);
                            } else {
                                mCameraNetMode.setText("" + getResources().getString(R.string.hw_device_setting_camera_info_wifi_mode));
                                mCameraIp.setText(devStatus.ip1);
                                mCameraMac.setText(devStatus.mac1);
                            }
                        } else {
                            mCameraNetMode.setText("" + getResources().getString(R.string.hw_device_setting_camera_info_wifi_mode));
                            mCameraIp.setText(devStatus.ip1);
                            mCameraMac.setText(devStatus.mac1);
                        }

                    }


                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    
    
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // This screen supplies no adapter; its display logic lives entirely in the handler above.
        return null;
    }
}
