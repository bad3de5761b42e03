/*
 * Scans a device QR code through a camera preview and adds the device the code names, or sends the
 * user to a network set-up screen for it. handleDecode receives each decoded string and checks it
 * against the local list, then the server (HwsdkMngCheckDevId), then a multicast search
 * (gotoCheckOnline), and only then adds the device. Outcomes go out as messages: hintHandler shows
 * prompts whose button restarts decoding, and uiHandler shows the final success or failure dialog.
 * The camera opens in initCamera either from surfaceCreated or from onResume, depending on
 * hasSurface, and onPause must stop the decode handler before it closes the camera. initCamera
 * also computes the crop rectangle that the public getters expose.
 */
package com.galnovik.fivesmart.modules.device.add.apguide;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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

public class LuAddStepOneActivity extends HWBaseActivity implements SurfaceHolder.Callback
{

    /**
     * Message what for multicast errors in hintHandler, with the error code in arg1 and the
     * scanned id in obj; it differs from the 1 and 2 that hintHandler also handles.
     */
    private static final int g_device_state_error_msg = 1100;

    private ImageView btnBack;
    private TextView mNotQrCodeTxt;
    private Button btn_add_dev_type_wifi,btn_add_dev_type_4g;
    private Dialog mDialog;
    private DeviceListRefreshReceiver deviceListRefreshReceiver;
    /**
     * True only after surfaceCreated has confirmed the camera works; onResume reads it to choose
     * between opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private RelativeLayout captureContainer;//二维码扫描界面
    private RelativeLayout captureCropLayout;//二维码扫描矩形
    /**
     * Runs the final outcome dialogs: what 1 opens the success dialog, and what 2 opens the
     * failure dialog with msg.obj as the reason.
     */
    private Handler uiHandler;
    /**
     * Crop rectangle in camera-resolution pixels, written by initCamera through the setters and
     * read back through the public getters.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private CaptureActivityHandler handler;
    /**
     * initCamera resets this to false each time the camera opens; otherwise it changes only
     * through setNeedCapture.
     */
    private boolean isNeedCapture = false;
    private static final float BEEP_VOLUME = 0.50f;
    private static final long VIBRATE_DURATION = 200L;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lu_add_step_one);
        // 注册设备列表更新
        deviceListRefreshReceiver = new DeviceListRefreshReceiver();
        HWDevicesManager.getInstance().registerReceiver(deviceListRefreshReceiver);
        CameraManager.init(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        captureContainer = (RelativeLayout) findViewById(R.id.device_scanner_capture_containter);
        captureCropLayout = (RelativeLayout) findViewById(R.id.device_scanner_capture_crop_layout);
        ImageView scanLine = (ImageView) findViewById(R.id.device_scanner_capture_scanLine);
        // The scan line moves vertically from 10% of the parent's height above its top down to its
        // full height, with no horizontal movement.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, -0.1f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        mAnimation.setDuration(1500);
        // -1 repeats forever and mode 1 restarts from the top, so the line sweeps downward every
        // 1500 ms instead of bouncing back up.
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(1);
        mAnimation.setInterpolator(new LinearInterpolator());
        scanLine.setAnimation(mAnimation);
        btnBack = (ImageView) findViewById(R.id.device_qr_scanner_activity_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 加载框
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);

        // Built in onCreate on the main thread, so messages sent from SDK callbacks on other
        // threads run on the UI thread.
        uiHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:
                        addSucceedDialog();
                        break;
                    case 2:
                        addFailDialog(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        };
        setupSubviews();
    }

    /**
     * Wires the three choice buttons; each opens another screen and leaves this scanner on the
     * back stack.
     */
    private void setupSubviews(){
        findViewById(R.id.btn_add_dev_type_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(LuAddStepOneActivity.this,LuAddStepTwoActivity.class));
            }
        });

        findViewById(R.id.btn_add_dev_type_4g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(LuAddStepOneActivity.this,LuAddStepSixActivity.class));
            }
        });

        findViewById(R.id.btn_manule_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LuAddStepOneActivity.this,HWDeviceAddManualInputActivity.class));
            }
        });
    }

    /**
     * A surface that already exists does not deliver surfaceCreated again, so on re-entry the
     * camera is opened directly; otherwise opening waits for the callback.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.device_scanner_capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface)
        {
            // Activity重入时，做一些初始化操作
            initCamera(surfaceHolder);
        }
        else
        {
            // 添加回调
            surfaceHolder.addCallback(this);
            // On older Android versions a camera preview needs a push-buffer surface; newer
            // versions ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, while vibration is switched back on at every
        // resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * Decoding is stopped before the camera driver closes, and handler is cleared so the next
     * initCamera builds a fresh one.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (handler != null)
        {
            handler.quitSynchronously();
            handler = null;
        }
        if (CameraManager.get() != null)
        {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases what onCreate and onResume set up: the inactivity timer, the beep player, and
        // the receiver registration paired with onCreate.
        inactivityTimer.shutdown();
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 取消设备列表监听
        HWDevicesManager.getInstance().unRegisterReceiver(deviceListRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Entry point for each decoded string. Checks run in order: a code containing "http" is
     * rejected, a device already in the local list is reported as bound to this user, and anything
     * else is checked on the server while the loading dialog shows.
     */
    public void handleDecode(final String qrCodeString)
    {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        HWLogUtils.e("qrCodeString：" + qrCodeString);

        if (qrCodeString.contains("http"))
        {
            // 非法设备码的弹窗
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.hw_prompt));
            builder.setMessage(getResources().getString(R.string.hw_device_add_invalid_qrcode));
            builder.setPositiveButton(getResources().getString(R.string.hw_know), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Decoding stays paused after a result until the user acknowledges the prompt.
                    handler.restartPreviewAndDecode();
                }
            });
            builder.create().show();
            return;
        }

        if (HWDevicesManager.getInstance().HwsdkMngCheckDevIdFromLocal(qrCodeString))
        {
            hintHandler.sendEmptyMessage(1);
        }
        else
        {
            showOrDismissDialogOnUiThread(true);
            HWAPIManeger.HwsdkMngCheckDevId(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), HWStringUtils.getLocaleLanguage(), qrCodeString, new HWCallBack()
            {
                @Override
                public void callback(Object o, Object o2)
                {
                    Integer errorCode = (Integer) o;
                    // -1001 sends the server's text to hintHandler as what 2, where it is shown
                    // as-is.
                    if (errorCode == -1001)
                    {
                        showOrDismissDialogOnUiThread(false);
                        Message message = hintHandler.obtainMessage();
                        message.what = 2;
                        message.obj = o2;
                        hintHandler.sendMessage(message);
                        return;
                    }
                    HWLogUtils.e("回调了：" + errorCode + "," + o2.toString());
                    if (errorCode == 0)
                    {
                        // On success the server's reply text becomes the device type that
                        // gotoCheckOnline passes on to gotoJump.
                        gotoCheckOnline(o2.toString(), qrCodeString);
                    }
                    else
                    {
                        showOrDismissDialogOnUiThread(false);
                        HWLogUtils.e("11111+=" + o2.toString());
                        // The reply may carry the owner after "|dev_user=". For example,
                        // "x|dev_user=bob" gives str[1] "bob": if bob is the current account or
                        // nickname, it is reported as bound to this user, otherwise as bound to
                        // bob.
                        String[] str = o2.toString().split("\\|dev_user=");
                        if (str.length > 1)
                        {
                            if (str[1].equals(HWUserManager.getInstance().getAccount())
                                    || str[1].equals(HWUserManager.getInstance().getNickName()))
                            {
                                Message message = hintHandler.obtainMessage();
                                message.what = 1;
                                hintHandler.sendMessage(message);
                            }
                            else
                            {
                                // what is left at 0 here, which reaches hintHandler's final branch
                                // and formats the owner's name into the "bound to another user"
                                // text.
                                Message message = hintHandler.obtainMessage();
                                message.obj = str[1];
                                hintHandler.sendMessage(message);
                            }
                        }
                        else
                        {
                            Message message = hintHandler.obtainMessage();
                            message.what = 2;
                            message.obj = o2.toString();
                            hintHandler.sendMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns check results into prompt dialogs; it returns early if the activity is closing, so no
     * dialog is built on a dying window.
     */
    Handler hintHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if (isFinishing())
            {
                return;
            }
            String alertMsg = "";
            // For multicast errors the text is "(id)" plus the reason for arg1. For example, obj
            // "ABC" with the already-added code gives "(ABC)" followed by that string; codes not
            // listed fall through to addFailDialog instead of a prompt.
            if (msg.what == g_device_state_error_msg)
            {
                showOrDismissDialogOnUiThread(false);
                if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_HAD_BEED_ADD)
                {
                    alertMsg = String.format("(%s)", msg.obj)
                            + HWAppUtils.getContext().getString(R.string.lu_find_dev_been_add);
                }
                else if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_SHARE_CODE)
                {
                    alertMsg = String.format("(%s)", msg.obj)
                            + HWAppUtils.getContext().getString(R.string.lu_find_dev_bad_share_code);
                }
                else if (msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_FORMAT_ERROR)
                {
                    alertMsg = String.format("(%s)", msg.obj)
                            + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_format);
                }
                else if (msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_EXPECT_TIME)
                {
                    alertMsg = String.format("(%s)", msg.obj)
                            + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_expect_time);
                }
                else if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE)
                {
                    alertMsg = String.format("(%s)", msg.obj)
                            + HWAppUtils.getContext().getString(R.string.lu_find_dev_connect_fail);
                }
                else
                {
                    addFailDialog(msg.obj.toString());
                    return;
                }
            }
            else if (msg.what == 1)
            {
                alertMsg = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_hint);
            }
            else if (msg.what == 2)
            {
                alertMsg = msg.obj.toString();
            }
            else
            {
                // Reached for what 0, sent from handleDecode with the other owner's name in obj.
                alertMsg = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_another_hint_android,
                        msg.obj);
            }
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(LuAddStepOneActivity.this);
            builder.setTitle(R.string.hw_prompt);
            builder.setMessage(alertMsg);
            builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Each prompt ends by restarting preview and decoding, which is how scanning
                    // resumes after a rejected code.
                    handler.restartPreviewAndDecode();
                }
            });
            builder.create().show();
        }
    };

    /**
     * 在线确认
     *
     * @param shortcutId 类型shortcutId
     */
    private void gotoCheckOnline(final String shortcutId, final String qrCodeString)
    {
        showOrDismissDialogOnUiThread(true);
        // The device must be found by multicast before it is added. A non-zero code skips the add:
        // 530 (not on the LAN yet) opens the set-up screen of its type, any other code goes to
        // hintHandler as what 1100 with the code in arg1.
        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack()
        {
            @Override
            public void callback(Object o, Object o2)
            {
                Integer errorCode = (Integer) o;
                if (errorCode == 0)
                {
                    // The device is named after the current team, but an empty name is used when
                    // there is no team or its id is 0 or -1.
                    HWDeviceTeamItem team = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    String devName = team == null ||team.getId() == 0||team.getId() == -1 ? "" : team.getName();
                    HWDevicesManager.getInstance().HwsdkMngAddDev(devName, qrCodeString, new HWCallBack()
                    {
                        @Override
                        public void callback(Object o, Object o2)
                        {
                            if ((Integer) o == 0)
                            {
                                // After a successful add, the location is reported and the device
                                // list refreshed before the success dialog is queued.
                                updateDeviceInfoToServer(qrCodeString);
                                HWDevicesManager.getInstance().HwsdkMngGetDevList();
                                Message message = Message.obtain();
                                showOrDismissDialogOnUiThread(false);
                                message.what = 1;
                                uiHandler.sendMessage(message);
                            }
                            else
                            {
                                showOrDismissDialogOnUiThread(false);
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = o2;
                                uiHandler.sendMessage(message);
                            }
                        }
                    });
                }
                else if (errorCode == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE)
                {
                    // Not on the LAN yet: the device gets its network over the route its type picks.
                    showOrDismissDialogOnUiThread(false);
                    // gotoJump starts activities and restarts the decoder, so it is moved onto the
                    // UI thread from the SDK callback.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            gotoJump(shortcutId, qrCodeString);
                        }
                    });
                }
                else
                {
                    // hintHandler dismisses the loading dialog itself for this message, so it is
                    // not dismissed here.
                    Message message = new Message();
                    message.what = g_device_state_error_msg;
                    message.arg1 = errorCode;
                    message.obj = qrCodeString;
                    hintHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 设备添加成功提示
     */
    private void addSucceedDialog()
    {
        // Skipped while finishing, since the dialog would attach to a closing window.
        if (isFinishing())
        {
            return;
        }
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        // Closing by hand opens the index screen and finishes this activity.
        builder.setCloseImg(new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.dismiss();
                startActivity(new Intent(LuAddStepOneActivity.this, HWIndexActivity.class));
                LuAddStepOneActivity.this.finish();
            }
        });
        final HWCustomSpecialDialog dialog = builder.create();
        dialog.show();
        builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        // After 3000 ms, if the activity is still alive, the dialog closes and the index screen
        // opens; this path does not call finish.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (!LuAddStepOneActivity.this.isFinishing() && !LuAddStepOneActivity.this.isDestroyed())
                {
                    dialog.dismiss();
                    startActivity(new Intent(LuAddStepOneActivity.this, HWIndexActivity.class));
                }
            }
        }, 3000);

    }

    /**
     * 设备添加失败提示
     */
    private void addFailDialog(String msg)
    {
        if(isFinishing()){
            return;
        }
        // Refreshes the device list before showing the failure, so the index screen the close
        // button opens reflects the server.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startActivity(new Intent(LuAddStepOneActivity.this, HWIndexActivity.class));
                LuAddStepOneActivity.this.finish();
            }
        });
        HWCustomSpecialDialog dialog = builder.create();
        dialog.show();
        // The reason is appended after a comma to the generic failure text, for example "<fail
        // text>,<msg>".
        builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + msg);
    }

    /**
     * 显示或隐藏加载框
     *
     * @param isShow 是否显示
     */
    private void showOrDismissDialogOnUiThread(final boolean isShow)
    {
        // Callers include SDK callbacks on other threads, so the dialog is always touched on the
        // UI thread. A missing dialog is recreated for show, and dismiss does nothing when it is
        // null.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (isShow)
                {
                    if (mDialog == null)
                    {
                        mDialog = HWDialogUtils.creatSmallDialog(LuAddStepOneActivity.this,
                                getString(R.string.hw_loading), true);
                    }
                    mDialog.show();
                }
                else
                {
                    if (mDialog != null)
                    {
                        mDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 异步更新设备信息
     */
    private void updateDeviceInfoToServer(String devId)
    {
        String token = HWUserManager.getInstance().getAccount();
        String pass = HWUserManager.getInstance().getPassword();
        String country = HWStringUtils.getLocaleLanguage();
        String lat = String.valueOf(HWLocationUtil.getLatitude());
        String log = String.valueOf(HWLocationUtil.getLongitude());
        // These defaults are always overwritten below; a value of exactly 0 counts as S or W,
        // since only values above 0 give N or E.
        byte lat_type = 'N';
        byte log_type = 'E';
        if (Double.valueOf(lat) > 0)
        {
            lat_type = 'N';
        }
        else
        {
            lat_type = 'S';
        }
        if (Double.valueOf(log) > 0)
        {
            log_type = 'E';
        }
        else
        {
            log_type = 'W';
        }
        // The coordinates go out as String.valueOf produced them, sign included, next to the
        // hemisphere letters. For example, -33.9 and 151.2 give 'S' with "-33.9" and 'E' with
        // "151.2". No result is read.
        HWAPIManeger.HwsdkMngReportDeviceInfo(token, pass, country, devId, lat_type, lat, log_type,
                log);
    }

    /**
     * 动态跳转
     *
     * @param str           类型
     * @param qrCodeString  二维码
     */
    private void gotoJump(String str, String qrCodeString)
    {
        // Restarting the decoder first means scanning resumes when the user comes back. Any
        // exception, including a null handler when the camera never opened, is caught so the jump
        // still runs.
        try
        {
            handler.restartPreviewAndDecode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // No screen is started while the app is in the background.
        if (!isAppOnForeground())
        {
            return;
        }
        HWLogUtils.e("回调了：str.length.o=" + str);
        if (TextUtils.isEmpty(str))
        {
            gotoHWDeviceAddSmartLinkActivity(str, qrCodeString);
        }
        else
        {
            // The type is the first character of the second-to-last "-" segment. For example,
            // "A-2B-C" gives "2" and opens the lines-link preparation screen, "X-4-Y" gives "4"
            // and opens the lines-link screen, and any other digit opens smartlink. An empty
            // string or one with no "-" also opens smartlink.
            String[] strings = str.split("-");
            HWLogUtils.e("回调了：str.length=" + strings.length);
            if (strings.length > 1)
            {
                String type = strings[strings.length - 2].substring(0, 1);
                HWLogUtils.e("回调了：type=" + type);
                if (type.equals("2"))
                {// ps
                    Intent intent = new Intent(this, HWDeviceAddLinesLinkPrepareAcitivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType", str);
                    startActivity(intent);
                }
                else if (type.equals("4"))
                {// 线缆
                    Intent intent = new Intent(this, HWDeviceAddLinesLinkActivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType", str);
                    startActivity(intent);
                }
                else
                {
                    // smartlink
                    Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
                    intent.putExtra("qrCodeString", qrCodeString);
                    intent.putExtra("devType", str);
                    startActivity(intent);
                }
            }
            else
            {
                gotoHWDeviceAddSmartLinkActivity(str, qrCodeString);
            }
        }
    }

    /**
     * 跳转smartLink
     *
     * @param model
     * @param qrcodeString
     */
    private void gotoHWDeviceAddSmartLinkActivity(String model, String qrcodeString)
    {
        // Uses the same extra keys as the branches in gotoJump, so each target screen reads
        // devType and qrCodeString the same way.
        Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
        intent.putExtra("devType", model);
        intent.putExtra("qrCodeString", qrcodeString);
        startActivity(intent);
    }

    private void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            CameraManager.get().openDriver(surfaceHolder);

            // The resolution's x and y are swapped, so width is scaled against the container's
            // width and height against its height.
            Point point = CameraManager.get().getCameraResolution();
            int width = point.y;
            int height = point.x;

            // Layout pixels are scaled into camera pixels, multiplying before dividing to keep
            // integer precision. For example, with a 720x1280 container and a 1920x1080 camera
            // (width 1080), a crop left of 160 gives x = 160*1080/720 = 240, and a crop width of
            // 400 gives 600.
            int x = captureCropLayout.getLeft() * width / captureContainer.getWidth();
            int y = captureCropLayout.getTop() * height / captureContainer.getHeight();
            // 如果摄像头是垂直旋转了270度，则需重新计算裁剪位置
            if (CameraManager.get().getCameraOrientation() == 270)
            {
                // With the sensor turned 270 degrees, y is measured from the bottom of the screen:
                // screen height minus crop height minus crop top, scaled the same way.
                y = (HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) - captureCropLayout.getHeight() - captureCropLayout
                        .getTop())
                        * height / captureContainer.getHeight();
            }
            int cropWidth = captureCropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = captureCropLayout.getHeight() * height / captureContainer.getHeight();
            // The local x, y, cropWidth and cropHeight shadow the fields; only these setters store
            // them.
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(false);
        }
        catch (IOException ioe)
        {
            // If opening fails, the method returns before a CaptureActivityHandler exists, so no
            // decoding starts and getHandler stays null.
            return;
        }
        catch (RuntimeException e)
        {
            return;
        }
        // An existing handler is kept, so re-entry does not start a second decode loop.
        if (handler == null)
        {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder)
    {
        // Both callbacks act the same way: whether the camera starts is decided by cameraIsCanUse,
        // not by which callback fires.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback()
        {
            @Override
            public void onAllGranted()
            {
                if (cameraIsCanUse())
                {
                    hasSurface = true;
                    initCamera(holder);
                }
                else
                {
                    hasSurface = false;
                    alertNoCameraPermission();
                }
            }

            @Override
            public void onNotAllGranted()
            {
                if (cameraIsCanUse())
                {
                    hasSurface = true;
                    initCamera(holder);
                }
                else
                {
                    hasSurface = false;
                    alertNoCameraPermission();
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Probes the camera by opening it and writing its own parameters back, where any exception
     * counts as unusable. It then releases the camera so initCamera can open it, and also requires
     * the CAMERA permission to be granted.
     */
    public boolean cameraIsCanUse()
    {
        boolean isCanUse = true;
        Camera mCamera = null;
        try
        {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }
        catch (Exception e)
        {
            isCanUse = false;
        }

        if (mCamera != null)
        {
            try
            {
                mCamera.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        RxPermissions rxPermissions = new RxPermissions(this);

        return isCanUse && rxPermissions.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * 没有摄像头权限警告
     */
    private void alertNoCameraPermission()
    {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(LuAddStepOneActivity.this);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_device_qr_no_camera_permission_dialog_message));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // 跳转手动添加
                startActivity(new Intent(LuAddStepOneActivity.this, HWDeviceAddManualInputActivity.class));
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Cleared so the next onResume registers the callback and waits for a new surface.
        hasSurface = false;
    }

    /**
     * Builds the player once, and only when beeping is enabled. The asset descriptor is closed
     * after setDataSource, and on IOException the player is released and set to null, so later
     * scans vibrate without sound.
     */
    private void initBeepSound()
    {
        if (playBeep && mediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                try
                {
                    file.close();
                }
                catch (IOException ignored)
                {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate()
    {
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, 200 ms, after the beep starts.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Null while paused and whenever the camera failed to open.
     */
    public Handler getHandler()
    {
        return handler;
    }

    public boolean isNeedCapture()
    {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture)
    {
        this.isNeedCapture = isNeedCapture;
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getCropWidth()
    {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth)
    {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight()
    {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight)
    {
        this.cropHeight = cropHeight;
    }

    /**
     * The base activity gets no adapter from this screen.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter()
    {
        return null;
    }

    // 设备列表更新广播接收者
    public class DeviceListRefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The broadcast type is read from the "type" extra.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent
                    .getExtras().get("type");

            Message.obtain();
            showOrDismissDialogOnUiThread(false);
            if (type != null)
            {
                switch (type)
                {
                    case HWDeviceManagerBroadcastTypeRefresh:
                        break;
                    case HWDeviceManagerBroadcastTypeRefreshError:
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
