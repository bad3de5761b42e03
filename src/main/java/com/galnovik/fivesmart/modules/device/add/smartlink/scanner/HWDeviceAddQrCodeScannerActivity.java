/*
 * Runs the QR-code scanning screen for adding a device: the camera preview feeds a
 * CaptureActivityHandler, and each decoded text comes back through handleDecode. That text is
 * checked against the local device list, then the server, then searched for on the local network.
 * The device is then either added directly with a success or failure dialog, or the user is sent
 * to a network-setup screen picked from the device type string. The fields handler, hasSurface and
 * mDialog are shared across lifecycle callbacks and background callbacks, and the crop rectangle
 * computed in initCamera is exposed through public getters. The camera is opened only after
 * surfaceCreated has run and closed again in onPause, which also drops the handler.
 */
package com.galnovik.fivesmart.modules.device.add.smartlink.scanner;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddManualInputActivity;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkActivity;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkPrepareAcitivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.camera.CameraManager;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.decode.CaptureActivityHandler;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.decode.InactivityTimer;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

/**
 * 二维码扫描界面
 */
@SuppressWarnings("deprecation")
public class HWDeviceAddQrCodeScannerActivity extends HWBaseActivity implements
        SurfaceHolder.Callback {

    /**
     * Passed as both the left and right channel gain to MediaPlayer.setVolume, whose range is 0.0
     * to 1.0, so the beep plays at half volume.
     */
    private static final float BEEP_VOLUME = 0.50f;
    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Message code for hintHandler that carries a network-search error status in arg1; it is kept
     * apart from the codes 0, 1 and 2 used for binding hints.
     */
    private static final int g_device_state_error_msg = 1100;
    /**
     * Decode handler, created in initCamera and set to null in onPause, so it is null whenever the
     * camera is not running.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    /**
     * Decides in onResume whether the camera can be opened at once or must wait for
     * surfaceCreated; surfaceDestroyed resets it.
     */
    private boolean hasSurface; //surface是否已经初始化
    private RelativeLayout captureContainer;
    private RelativeLayout captureCropLayout;
    private ImageView btnBack;
    private TextView mNotQrCodeTxt;
    private Dialog mDialog;
    private DeviceListRefreshReceiver deviceListRefreshReceiver;
    private Handler uiHandler;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Left edge of the scan window in camera-preview pixels, written by initCamera through setX.
     */
    private int x = 0;
    /**
     * Top edge of the scan window in camera-preview pixels; it is measured from the bottom of the
     * screen when the camera orientation is 270.
     */
    private int y = 0;

    /**
     * Scan-window size in preview pixels, scaled from the on-screen crop layout in initCamera.
     */
    private int cropWidth = 0;
    private int cropHeight = 0;
    /**
     * Cleared in initCamera and otherwise only read or written through the public accessor pair.
     */
    private boolean isNeedCapture = false;

    /**
     * Built by the no-argument Handler constructor during activity construction, so it runs on the
     * main thread and background callbacks can post dialogs through it.
     */
    Handler hintHandler = new Handler(){
        public void handleMessage(Message msg){
            // No dialog is built once the activity is finishing, because showing one on a
            // finishing window would fail.
            if(isFinishing()) return;
            String message = "";
            // Network-search errors show the scanned id in parentheses before a fixed text; for
            // example obj "ABC" gives "(ABC)" followed by the device-already-added text.
            if(msg.what == g_device_state_error_msg){
                showOrDismissDialogOnUiThread(false);
                if(msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_HAD_BEED_ADD){
                    message = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_been_add);
                }else if(msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_SHARE_CODE){
                    message = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_bad_share_code);
                }else if(msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_FORMAT_ERROR){
                    message = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_format);
                }else if(msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_EXPECT_TIME){
                    message = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_expect_time);
                }else if(msg.arg1 == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE){
                    message = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_connect_fail);
                }else{
                    // Any status not listed above opens the add-failure dialog with the scanned id
                    // as the hint and returns, so the generic prompt dialog below is not shown.
                    addFailDialog(msg.obj.toString());
                    return;
                }
            }else{
                // Code 1 means the device is already bound to the current user, and 2 shows obj as
                // the message. Any other code, including 0 from a freshly obtained message, names
                // the other account from obj.
                if(msg.what == 1){
                    message = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_hint);
                }else if(msg.what == 2){
                    message = msg.obj.toString();
                }else{
                    message = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_another_hint_android,msg.obj);
                }
            }
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(
                    HWDeviceAddQrCodeScannerActivity.this);
            builder.setTitle(R.string.hw_prompt);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.hw_know,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            dialogInterface.dismiss();
                            // Decoding stays paused after a result until the user dismisses the
                            // prompt; this restarts the preview so scanning can continue.
                            handler.restartPreviewAndDecode();
                        }
                    });
            builder.create().show();
        }
    };

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // No adapter is supplied to the base activity.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_add_device_qr_code_scanner_activity);
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen for its
        // whole lifetime, even while it is paused.
        deviceListRefreshReceiver  = new DeviceListRefreshReceiver();
        HWDevicesManager.getInstance().registerReceiver(deviceListRefreshReceiver);
        //初始化 CameraManager
        CameraManager.init(this);
        // Starts false so that the first onResume registers the surface callback instead of
        // opening the camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        captureContainer = (RelativeLayout) findViewById(R.id.device_scanner_capture_containter);
        captureCropLayout = (RelativeLayout) findViewById(R.id.device_scanner_capture_crop_layout);

        mNotQrCodeTxt = (TextView) findViewById(R.id.device_scanner_txt);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        mNotQrCodeTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mNotQrCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this, HWDeviceAddManualInputActivity.class));
            }
        });

        ImageView mQrLineView = (ImageView) findViewById(R.id.device_scanner_capture_scanLine);
        // The scan line stays fixed horizontally and sweeps vertically from 10% above the parent
        // to its full height; with a 600 px parent it moves from -60 px to 600 px every 1500 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(1500);
        // A repeat count of -1 is Animation.INFINITE, so the sweep never stops on its own.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(animation);

        btnBack = (ImageView) findViewById(R.id.device_qr_scanner_activity_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading dialog shared by the server check and the add flow;
        // showOrDismissDialogOnUiThread recreates it if it is null.
        mDialog =  HWDialogUtils.creatSmallDialog(this,getString(R.string.hw_loading),true);

        // Receives the result of the add-device call, which can arrive off the main thread. Code 1
        // shows the success dialog and code 2 shows the failure dialog, with obj as the reason.
        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        addSucceedDialog();
                        break;
                    case 2:
                        addFailDialog(msg.obj.toString());
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.device_scanner_capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在;
            // surfaceCreated()不会调用, 因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback, 等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push buffers were required for camera preview surfaces on old platforms; newer
            // platforms ignore this deprecated call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The beep is allowed only in normal ringer mode, so silent and vibrate modes mute it
        // while vibration stays on.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the playBeep assignment, because initBeepSound creates the player only when
        // the beep is allowed.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode handler and drops the reference, so the next initCamera builds a fresh
        // one; the camera driver is then closed to release the hardware.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if(CameraManager.get() != null){
            CameraManager.get().closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and onResume set up: the inactivity timer, the beep player and the
        // device-list receiver registration.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        HWDevicesManager.getInstance().unRegisterReceiver(deviceListRefreshReceiver);
        super.onDestroy();
    }

    /**
     * 解析二维码
     * @param qrCodeString
     */
    public void handleDecode(final String qrCodeString) {
        // Resets the inactivity timer and gives audio and haptic feedback before the text is
        // judged.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        HWLogUtils.e("qrCodeString："+qrCodeString);
        // Any text containing "http" is rejected as a foreign QR code; scanning resumes only when
        // the dialog is dismissed.
        if(qrCodeString.contains("http")){
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(
                    HWDeviceAddQrCodeScannerActivity.this);
            builder.setTitle(getResources().getString(R.string.hw_prompt));
            builder.setMessage(getResources().getString(R.string.hw_device_add_invalid_qrcode));
            builder.setPositiveButton(getResources().getString(R.string.hw_know),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            handler.restartPreviewAndDecode();
                        }
                    });
            builder.create().show();
        }else{
            // A device already in the local list is reported at once with hint code 1, with no
            // loading dialog and no server request.
            if(HWDevicesManager.getInstance().HwsdkMngCheckDevIdFromLocal(qrCodeString)){
                hintHandler.sendEmptyMessage(1);
                return;
            }
            // The loading dialog stays up across the server check and the network search; each
            // failing branch dismisses it.
            showOrDismissDialogOnUiThread(true);
            HWAPIManeger.HwsdkMngCheckDevId(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(),
                    HWStringUtils.getLocaleLanguage(), qrCodeString, new HWCallBack() {
                        @Override
                        public void callback(Object data, Object data2) {
                            // The callback passes an Integer status in data and a detail string in
                            // data2.
                            Integer status = (Integer)data;
                            // Status -1001 skips all further parsing and shows the detail text
                            // as-is through hint code 2.
                            if(status.intValue() == -1001){
                                showOrDismissDialogOnUiThread(false);
                                Message msg = hintHandler.obtainMessage();
                                msg.what = 2;
                                msg.obj = data2;
                                hintHandler.sendMessage(msg);
                                return;
                            }
                            HWLogUtils.e("回调了："+status.intValue()+","+data2.toString());
                            // Status 0 continues to the local-network search, passing the detail
                            // string along as the device type used later by gotoJump.
                            if(status.intValue() == 0){
                                gotoCheckOnline( data2.toString(),qrCodeString);
                            }else{
                                showOrDismissDialogOnUiThread(false);
                                HWLogUtils.e("11111+="+data2.toString());
                                // Other statuses may name the current owner after a "|dev_user="
                                // marker; for example "x|dev_user=bob" splits into ["x", "bob"].
                                String[] jsonString = data2.toString().split("\\|dev_user=");
                                if(jsonString.length > 1){
                                    // If the owner matches the logged-in account or nickname, the
                                    // hint says the user already bound it; otherwise the owner
                                    // name goes out with the default code 0.
                                    if(jsonString[1].equals(HWUserManager.getInstance().getAccount())||jsonString[1].equals(HWUserManager.getInstance().getNickName())){
                                        Message msg = hintHandler.obtainMessage();
                                        msg.what = 1;
                                        hintHandler.sendMessage(msg);
                                    }else{
                                        Message msg = hintHandler.obtainMessage();
                                        msg.obj = jsonString[1];
                                        hintHandler.sendMessage(msg);
                                    }
                                }else{
                                    // Without the marker, the whole detail text is shown as the
                                    // message.
                                    Message msg = hintHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = data2.toString();
                                    hintHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
        }
    }

    /*
     *启动在线设备查找流程
     */
    private void gotoCheckOnline(final String str,final String qrCodeString){
        // Shows the loading dialog for the local-network search; a second show on an already
        // visible dialog has no further effect.
        showOrDismissDialogOnUiThread(true);
        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack() {
            @Override
            public void callback(Object data, Object data2) {
                Integer status = (Integer)data;
                if(status.intValue() == 0){
                    // The group name sent with the add request is empty when there is no current
                    // group or its id is -1 or 0; otherwise it is that group's name.
                    final String[] add_name = {""};
                    HWDeviceTeamItem deviceTeamItem =  HWDevicesManager.getInstance().currentDeviceTeamItem();
                    if(deviceTeamItem == null || deviceTeamItem.getId() == -1 ||
                            deviceTeamItem.getId() == 0) {
                        add_name[0] = "";
                    }else {
                        add_name[0] = deviceTeamItem.getName();
                    }

                    HWDevicesManager.getInstance().HwsdkMngAddDev(add_name[0] , qrCodeString, new HWCallBack() {
                        @Override
                        public void callback(Object data, Object data2) {
                            // On success, location is reported for the device and the device list
                            // is refreshed before the success dialog is posted. On failure, data2
                            // becomes the shown reason.
                            if( ((Integer)data).intValue() == 0){
                                updateDeviceInfoToServer(qrCodeString);
                                HWDevicesManager.getInstance().HwsdkMngGetDevList();
                                // Message.obtain takes a message from the shared pool instead of
                                // allocating a new one.
                                Message msg = Message.obtain();
                                showOrDismissDialogOnUiThread(false);
                                msg.what = 1;
                                uiHandler.sendMessage(msg);
                            }else{
                                showOrDismissDialogOnUiThread(false);
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = data2;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    });
                }else if(status.intValue() == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE){
                    // Not on the LAN yet: the device gets its network over the route its type picks.
                    showOrDismissDialogOnUiThread(false);
                    // gotoJump starts activities and touches the decode handler, so it is moved
                    // onto the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoJump(str, qrCodeString);
                        }
                    });
                }else{
                    // Remaining statuses go to hintHandler as error codes. arg1 holds the unboxed
                    // status and obj holds the scanned id, which the dialog prints in parentheses.
                    Message msg = new Message();
                    msg.what = g_device_state_error_msg;
                    msg.arg1 = (int)status;
                    msg.obj = qrCodeString;
                    hintHandler.sendMessage(msg);
                }
            }
        });
    }

    /*
     * 添加成功提示dialog
     */
    private void addSucceedDialog(){
        // The dialog is skipped when the activity is already finishing, since it could not be
        // shown then.
        if (isFinishing()){
            return;
        }
        HWCustomSpecialDialog.Builder builder =
                new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        // The close icon goes to the home screen and finishes this activity.
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this, HWIndexActivity.class));
                finish();
            }
        });
        final HWCustomSpecialDialog dialog = builder.create();
        dialog.show();
        // The success text is filled in after show, so the builder can update the view the dialog
        // created.
        builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        // After 3 s the home screen opens unless the activity is finishing or destroyed; unlike
        // the close icon, this path does not call finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HWDeviceAddQrCodeScannerActivity.this.isFinishing() || HWDeviceAddQrCodeScannerActivity.this.isDestroyed()){
                    return;
                }
                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this, HWIndexActivity.class));
            }
        }, 3000); //延时3秒后跳转首页
    }

    /*
     * 添加失败提示dialog
     */
    private void addFailDialog(final String hint) {
        if (isFinishing()){
            return;
        }
        // The device list is refreshed even on failure, so the home screen reflects the server's
        // current state.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {//设置关闭图标
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this, HWIndexActivity.class));
                finish();
            }
        });
        // This local variable shadows the loading-dialog field, so the shared loading dialog is
        // not replaced.
        HWCustomSpecialDialog mDialog =  builder.create();
        mDialog.show();
        // The shown text is the fixed failure text, a comma, then the hint; for example hint
        // "timeout" gives "<fail text>,timeout".
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + hint);
    }

    /**
     * Safe to call from callback threads because the work is posted to the main thread. It creates
     * the loading dialog on demand when showing, and dismissing does nothing while the dialog is
     * null.
     */
    private void showOrDismissDialogOnUiThread(final boolean isShow){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isShow){
                    if(mDialog == null){
                        mDialog =  HWDialogUtils.creatSmallDialog(HWDeviceAddQrCodeScannerActivity.this
                                ,HWDeviceAddQrCodeScannerActivity.this.getString(R.string.hw_loading),true);
                    }
                    mDialog.show();
                }else{
                    if(mDialog != null) mDialog.dismiss();
                }
            }
        });
    }

    private void updateDeviceInfoToServer(String devId){
        String account = HWUserManager.getInstance().getAccount();
        String session = HWUserManager.getInstance().getPassword();
        String langType = HWStringUtils.getLocaleLanguage();
        // Coordinates are turned into strings for the report and parsed back only to test their
        // sign.
        String latItude = String.valueOf(HWLocationUtil.getLatitude());
        String longTude = String.valueOf(HWLocationUtil.getLongitude());
        byte latGame;
        byte lonGame;
        // Only a strictly positive value picks the first code, so a latitude of 0.0 picks 83 and a
        // latitude of 31.2 picks 78.
        if ((Double.valueOf(latItude)).doubleValue() > 0) {
            latGame = 78;
        } else {
            latGame = 83;
        }
        // The same sign test for longitude: for example -0.1 picks 87 and 121.5 picks 69.
        if ((Double.valueOf(longTude)).doubleValue() > 0) {
            lonGame = 69;
        } else {
            lonGame = 87;
        }
        HWAPIManeger.HwsdkMngReportDeviceInfo(account, session, langType, devId, latGame,
                latItude, lonGame, longTude);
    }

    /*
    * 跳转到各种界面
    * @param str 字串
    * @param qrCodeString 二维码
     */
    private void gotoJump(String str, String qrCodeString){
        // Scanning is restarted before leaving, so the preview is live if the user comes back. A
        // failure here, such as a null handler after onPause, is caught and only logged.
        try{
            handler.restartPreviewAndDecode();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // No setup screen is opened while the app is in the background.
        if (!isAppOnForeground()) return;
        HWLogUtils.e("回调了：str.length.o="+str);
        // An empty type string goes straight to the smart-link setup screen.
        if(TextUtils.isEmpty(str)){
            gotoHWDeviceAddSmartLinkActivity(str,qrCodeString);
        }else{
            // The type is the first character of the next-to-last "-" part; for example "A-2B-C"
            // gives parts [A, 2B, C] and type "2".
            String[] jsonString = str.split("-");
            HWLogUtils.e("回调了：str.length="+jsonString.length);
            if(jsonString.length > 1){
                String type = jsonString[jsonString.length - 2];
                type = type.substring(0,1);
                HWLogUtils.e("回调了：type="+type);
                // Type "2" opens the wired-link preparation screen, "4" opens the wired-link
                // screen, and any other type opens smart-link. Each receives the scanned id and
                // the full type string.
                if(type.equals("2") ){
                    Intent intent = new Intent(this, HWDeviceAddLinesLinkPrepareAcitivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType",str);
                    startActivity(intent);
                }else if(type.equals("4")){
                    Intent intent = new Intent(this, HWDeviceAddLinesLinkActivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType", str);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType",str);
                    startActivity(intent);
                }
            }else{
                gotoHWDeviceAddSmartLinkActivity(str,qrCodeString);
            }
        }
    }

    private void gotoHWDeviceAddSmartLinkActivity(String str, String qrCodeString){
        Intent intent = new Intent(HWDeviceAddQrCodeScannerActivity.this, HWDeviceAddSmartLinkActivity.class);
        intent.putExtra("devType",str);
        intent.putExtra("qrCodeString", qrCodeString);
        startActivity(intent);
    }
    /*
    * 初始化相机
    * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Opens the camera on the given surface; the crop mapping below needs the resolution
            // this call chooses.
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();//获取camera设置的预览尺寸
            // The preview resolution is reported in landscape order, so its axes are swapped for
            // the portrait screen; for example 1920x1080 gives width 1080 and height 1920.
            int width = point.y;
            int height = point.x;

            // Maps the on-screen crop layout into preview pixels by ratio; for example left 90 in
            // a 720-wide container with width 1080 gives 90*1080/720 = 135. These locals shadow
            // the fields and are stored through the setters.
            int x = captureCropLayout.getLeft() * width / captureContainer.getWidth();
            int y = captureCropLayout.getTop() * height / captureContainer.getHeight();

            // At orientation 270, y is measured up from the screen bottom instead; for example
            // screen height 1280, crop height 500, top 200 and container height 1280 with preview
            // height 1920 give (1280-500-200)*1920/1280 = 870.
            if(CameraManager.get().getCameraOrientation() == 270){
                y = (HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) - captureCropLayout.getHeight()
                        - captureCropLayout.getTop()) * height / captureContainer.getHeight();
            }
            int cropWidth = captureCropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = captureCropLayout.getHeight() * height / captureContainer.getHeight();


            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(false);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // A handler is created only when none exists; onPause clears it, so each resume after a
        // pause builds a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(HWDeviceAddQrCodeScannerActivity.this);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // Both callbacks behave the same way: whatever the permission result, cameraIsCanUse
        // decides whether the camera starts or the no-permission dialog appears.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker
                .OnPermissionsCheckedCallback() {
            @Override
            public void onAllGranted() {
                if(cameraIsCanUse()){
                    hasSurface = true;
                    initCamera(surfaceHolder);
                }else{
                    hasSurface = false;
                    alertNoCameraPermission();
                }
            }

            @Override
            public void onNotAllGranted() {
                if(cameraIsCanUse()){
                    hasSurface = true;
                    initCamera(surfaceHolder);
                }else{
                    hasSurface = false;
                    alertNoCameraPermission();
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Probes the camera by opening the default camera and round-tripping its parameters; any
     * exception marks it unusable. Camera.open returns null when there is no back camera, and the
     * resulting exception is caught the same way.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The probe camera is released before returning, so initCamera can open the camera again
        // right after.
        if(mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //相机能打开时还需确认已授予相机权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // An open camera alone is not enough; the camera permission must also be reported as
        // granted.
        if(isCanUse){
            if(!rxPermissions.isGranted(Manifest.permission.CAMERA)){
                isCanUse = false;
            }
        }
        return isCanUse;
    }

    /**
     * Confirm opens manual id entry on top of this screen, and cancel only closes the dialog; the
     * preview stays without a camera in both cases.
     */
    private void alertNoCameraPermission() {

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(
                HWDeviceAddQrCodeScannerActivity.this);

        builder.setTitle(getResources().getString(R.string.hw_prompt));

        builder.setMessage(getResources().getString(R.string.hw_device_qr_no_camera_permission_dialog_message));

        builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(HWDeviceAddQrCodeScannerActivity.this,
                                HWDeviceAddManualInputActivity.class));
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Makes the next onResume wait for a new surfaceCreated instead of opening the camera on a
        // dead surface.
        hasSurface = false;
    }

    private void initBeepSound() {
        // The player is built once and only while the beep is allowed; a later resume reuses it.
        if (playBeep && mediaPlayer == null) {
            // 提示音使用音乐流播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If the beep file cannot be loaded, the player is released and set to null, so
                // playBeepSoundAndVibrate plays nothing.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放声音并且震动一下
     */
    private void playBeepSoundAndVibrate() {
        // A beep needs both the ringer check and a prepared player; vibration depends only on the
        // vibrate flag.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Returns null before the camera has started or after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    /*
     * 设备列表刷新广播
     */
    public class DeviceListRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast from the device manager dismisses the loading dialog before the type
            // is checked. Every listed type, and any other, ends at a plain break.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            Message msg = Message.obtain();
            showOrDismissDialogOnUiThread(false);
            if(type == null){
                return;
            }
            switch (type) {
                case HWDeviceManagerBroadcastTypeRefresh:
                case HWDeviceManagerBroadcastTypeRefreshError:
                default:
                    break;
            }
        }
    }
}
