/*
 * Runs the steps that put a device on Wi-Fi. One container holds a series of fragments, and this
 * activity keeps the Wi-Fi name, password, QR string and device type for those fragments to read
 * back. A send starts in startSoundwave, which plays generated audio on a worker thread while a
 * Timer moves the progress ring forward. Meanwhile the device is detected by either a
 * SearchWifiResultCB callback or a one-second polling loop in gotoCheckOnline. The first detection
 * sets addDeviceOnline and brings in the connecting fragment. Results reach UIHandler as messages,
 * which show a success or failure dialog and then open the index screen; timeOut ends polling, and
 * music volume is restored when sending stops or the activity is destroyed.
 */
package com.galnovik.fivesmart.modules.device.add.smartlink;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectFailHelpFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectingFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddPrepareFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddResetFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddWifiFragment;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveSendFragment;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the back image's click listener, where onClick goes to backBtnClick. After
 * startSoundwave registers it, it also receives device-found results.
 */
public class HWDeviceAddSmartLinkActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {
    private View mTitleBar;
    private TextView mTitleTxt;
    private AudioManager mAudioManager;
    /**
     * Read once in onCreate and used only to set the sending volume to half of the maximum.
     */
    private int maxVolume;
    /**
     * Music-stream volume captured in onCreate before any change. stopPlaySound and onDestroy put
     * this value back.
     */
    private int currentVolume;

    public static final String SoundWaveSendFragmentNextBtn = "SoundWaveSendFragmentNextBtn";
    /**
     * Message codes handled by UIHandler.handleMessage. SUCCEED and FAIL lead to the result
     * dialogs; the other three drive playback and polling.
     */
    private final int ADD_DEVICE_SUCCEED = 1;
    private final int ADD_DEVICE_FAIL = 2;
    private final int START_PLAY_SOUNDWAVE = 4;    //开始播放
    private final int RESENT_SEARCH = 5;    //重新查询设备
    private final int RE_PLAY_SOUND = 6;    //重新播放

    /**
     * QR payload taken from the intent. It is passed to sound generation, to the multicast search
     * and to gotoAddDevice on the connecting fragment.
     */
    private String qrCodeString;
    private String wifiPassword = "";
    private String wifiName = "";
    private UIHandler uiHandler;
    /**
     * Equals 180000 ms. It is both the progress ring's maximum and the limit at which the timer
     * reports failure.
     */
    private int TIMER_TIME_OUT = 3 * 60 * 1000;    //超时时间。
    /**
     * Milliseconds between timer ticks. At 100 ms, 1800 ticks add up to the 180000 ms limit.
     */
    private int TIMER_PERIOD = 100;    //定时器更新的时间。
    private Timer timer;
    private TimerTask task;
    /**
     * Taken from the SettingWifiName extra and passed to the Wi-Fi fragment when the flow begins
     * there.
     */
    public String wifiOnlineName = "";
    /**
     * Set in onCreate only when the flow comes from Wi-Fi settings and the current device reports
     * online status 1. addSucceedDialog uses it to choose its message.
     */
    private boolean getOnLineStatus = false;
    /**
     * One-way latch. The first detection, from either SearchWifiResultCB or gotoCheckOnline, sets
     * it, and later detections return early, so the connecting step starts once.
     */
    public boolean addDeviceOnline = false;
    /**
     * When true, gotoCheckOnline stops scheduling new polls. connectTimeout, the confirmed stop
     * dialog and onDestroy set it; the retry in reAddDialog clears it.
     */
    private boolean timeOut = false;
    private EditText reAddDialogPwdEdt;
    /**
     * SettingWifi extra, false by default. It chooses the first fragment, what back does and which
     * result texts are shown.
     */
    public boolean isFromWifi;
    /**
     * Set to true in reAdd and back to false when the re-add dialog's connect button is pressed.
     */
    public boolean gotoHelpDialogShow = false;
    private TextView reAddDialogWiFiName;
    private HWAddDeviceNetChangeReceiver hwAddDeviceNetChangeReceiver;
    /**
     * Dash-separated type string from the intent. getDeviceConnnectType parses it.
     */
    public String devType;
    /**
     * Increased by one on each RE_PLAY_SOUND restart.
     */
    private int playCount = 0;
    /**
     * Number of timer ticks since the last start. Multiplied by TIMER_PERIOD, it gives the elapsed
     * milliseconds shown on the ring.
     */
    private int playingInterval = 0;
    /**
     * Loading dialog built once in onCreate and opened by showDialog. Every UIHandler message
     * closes it, whatever its code.
     */
    private Dialog hwCustomProgress;
    private int playLenght = 0;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Splits devType on "-" and reads the first character of the second-to-last part. "4" returns
     * 1, and "2" or any other character returns 0. For example, "A-4X-B" gives "4X", so the result
     * is 1. A string with no dash returns 0. backBtnClick uses 1 to skip reopening the QR scanner.
     */
    public int getDeviceConnnectType() {
        String[] pros = devType.split("-");
        int type = 0;
        if (pros.length > 1) {
            int length = pros.length;   //取倒数第二段的第一位：为4时返回1，其他返回0
            String byType = pros[length - 2].substring(0, 1);
            if (byType.equals("2")) {
                type = 0;
            } else if (byType.equals("4")) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_smartlink_activity);
        // All four extras are read before the empty-QR check, because the code after it uses them
        // either way.
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        wifiOnlineName = getIntent().getStringExtra("SettingWifiName");
        isFromWifi = getIntent().getBooleanExtra("SettingWifi", false);
        devType = getIntent().getStringExtra("devType");
        // An empty QR string shows a toast and calls finish. finish only asks for the activity to
        // close, so the rest of onCreate still runs, including registering the receiver that
        // onDestroy later unregisters.
        if (HWStringUtils.isEmpty(qrCodeString)) {
            Toast.makeText(HWDeviceAddSmartLinkActivity.this, "二维码扫描的数据出现异常，请重新扫描。", Toast.LENGTH_SHORT).show();
            finish();
        }
        hwCustomProgress = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);
        mTitleTxt = (TextView) findViewById(R.id.device_add_smartlink_title_txt);
        mTitleBar = findViewById(R.id.device_add_smartlink_title_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Moves the title bar down by the status-bar height so it starts below the status bar.
        layoutParams.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(layoutParams);
        uiHandler = new UIHandler();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The receiver stays registered until onDestroy. It keeps the SSID label in the re-add
        // dialog up to date.
        addDevicesRegisterReceiver();
        HWShrinkBackImageView shrinkBackImageView = (HWShrinkBackImageView) findViewById(R.id.device_add_smartlink_back_btn);
        shrinkBackImageView.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        shrinkBackImageView.setClickListener(this);

        // Chooses the first step. From Wi-Fi settings with an online device, it shows the Wi-Fi
        // fragment with isSmartLink false and the saved name; from settings otherwise, the reset
        // fragment; in every other case, the prepare fragment. None of these goes on the back
        // stack.
        if (isFromWifi) {
            if (HWDevicesManager.getInstance().currentDeviceItem() != null && HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1) {
                getOnLineStatus = true;
                HWDeviceAddWifiFragment addWifiFragment = new HWDeviceAddWifiFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSmartLink", false);
                bundle.putString("SettingWifiName", wifiOnlineName);
                addWifiFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, addWifiFragment, "HWDeviceAddWifiFragment").commit();
            } else {
                getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment").commit();
            }
        } else {
            getFragmentManager().beginTransaction().replace(R.id.device_add_smartlink_fragment, new HWDeviceAddPrepareFragment(), "HWDeviceAddPrepareFragment").commit();
        }
    }

    /**
     * The only request code onRequestPermissionsResult handles itself; any other code goes to
     * super.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    /**
     * Asks for coarse location only on Android 6.0 and later, and only if it isn't already
     * granted. The answer comes back in onRequestPermissionsResult.
     */
    public void requestAccessLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果系统版本是6.0以上，需要动态申请权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                // 权限未被授予，申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_COARSE_LOCATION: {
                // An empty grantResults, which happens when the request is cancelled, is treated
                // like a denial, and either one closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限被授予
                } else {
                    //权限被拒绝
                    finish();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both the connectivity change and the user-present broadcast go to the same receiver, and
     * both refresh the SSID shown in the re-add dialog.
     */
    public void addDevicesRegisterReceiver() {
        hwAddDeviceNetChangeReceiver = new HWAddDeviceNetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(hwAddDeviceNetChangeReceiver, filter);
    }

    public void addDevicesUnregisterReceiver() {
        // The null check lets this run even when no receiver was ever registered.
        if (hwAddDeviceNetChangeReceiver != null) {
            unregisterReceiver(hwAddDeviceNetChangeReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // timeOut is set before anything else so that a poll answer still in flight does not
        // schedule another RESENT_SEARCH after the activity is gone.
        timeOut = true;
        stopTimer();
        // Removes this activity as the search listener that startSoundwave set, then unregisters
        // the receiver and puts the saved volume back.
        HWAPIManeger.setSearchWifiResultListener(null);
        addDevicesUnregisterReceiver();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        super.onDestroy();
    }

    /**
     * Builds the dialog that asks for the Wi-Fi password again and retries sending. The label and
     * the edit box are kept in fields so the network receiver and the listeners can reach them
     * later.
     */
    private void reAddDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        final View view = View.inflate(this, R.layout.hw_add_device_re_add_dialog, null);
        reAddDialogWiFiName = view.findViewById(R.id.hw_add_re_add_dialog_ssid_txt);
        // The SSID is filled in only after both location permissions are granted. Android needs
        // location access to read the current Wi-Fi name.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {
                reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        reAddDialogPwdEdt = view.findViewById(R.id.hw_add_re_add_dialog_password_edt);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.hw_device_add_device_failed_begin_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the new password first, so that playSound and the fragments reading
                // getWifiPassword get the value just typed.
                setWifiPassword(reAddDialogPwdEdt.getText().toString());
                dialog.dismiss();
                gotoHelpDialogShow = false;
                // If the send fragment can't be found, no sound is played, but polling still
                // starts below.
                HWDeviceAddSoundWaveSendFragment hwDeviceAddSoundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                if (hwDeviceAddSoundWaveSendFragment != null) {
                    hwDeviceAddSoundWaveSendFragment.playSound();
                }
                // timeOut is cleared before the first RESENT_SEARCH, so gotoCheckOnline keeps
                // retrying every second until the device answers or a stop sets timeOut again.
                timeOut = false;
                Message message = Message.obtain();
                message.what = RESENT_SEARCH;
                uiHandler.sendMessageDelayed(message, 1000);
            }
        });
        builder.setNegativeButton(R.string.hw_prompt_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exit goes through onBackPressed, so it follows the same visible-fragment rules
                // as the back key.
                onBackPressed();
            }
        });
        builder.create().show();
        // Limits the password with getLimitSubstring(temp, 64). The text is replaced and the
        // cursor moved to the end only when the cut version differs from what was typed. The
        // equals check stops the replacement from repeating once the text has been shortened.
        reAddDialogPwdEdt.addTextChangedListener(new TextWatcher() {
            private String temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole new text, which afterTextChanged then checks.
                temp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!HWStringUtils.isEmpty(temp)) {
                    String substring = HWStringUtils.getLimitSubstring(temp, 64);
                    if (!HWStringUtils.isEmpty(substring) && !substring.equals(temp)) {
                        reAddDialogPwdEdt.setText(substring);
                        reAddDialogPwdEdt.setSelection(substring.length());
                    }
                }
            }
        });
    }

    /**
     * Needs microphone and storage permissions first. It then puts the send fragment on the back
     * stack and opens the re-add dialog. The fragment commit is asynchronous, but the dialog only
     * looks the fragment up after the user presses a button.
     */
    public void reAdd() {
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {
                gotoHelpDialogShow = true;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWaveSendFragment(), "HWDeviceAddSoundWaveSendFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                reAddDialog();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The hardware back key and the title back image, through onClick, both go to backBtnClick.
     */
    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    /**
     * Acts on the first visible fragment it finds, in this order. Prepare: reopen the scanner
     * unless the connect type is 1, then finish. Connecting: ask to stop. Help: open the index
     * screen without finishing. Send: ask to stop. Otherwise it falls back to the Wi-Fi and reset
     * rules.
     */
    private void backBtnClick() {
        Fragment prepareFragment = getFragmentManager().findFragmentByTag("HWDeviceAddPrepareFragment");
        Fragment connectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment soundWaveFragment = getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
        Fragment helpFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        if (prepareFragment != null && prepareFragment.isVisible()) {
            if (getDeviceConnnectType() != 1) {
                Intent intent = new Intent(this, HWDeviceAddQrCodeScannerActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (connectingFragment != null && connectingFragment.isVisible()) {
            stopConnectingDialog();
        } else if (helpFragment != null && helpFragment.isVisible()) {
            Intent intent = new Intent(this, HWIndexActivity.class);
            startActivity(intent);
        } else if (soundWaveFragment != null && soundWaveFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            Fragment resetFragment = getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment");
            Fragment wifiFragment = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");
            // From settings, a visible Wi-Fi fragment with no reset fragment present means the
            // flow started there, so back closes the activity.
            if (isFromWifi && resetFragment == null && wifiFragment != null && wifiFragment.isVisible()) {
                finish();
            } else if (resetFragment != null && resetFragment.isVisible()) {
                // The reset step closes the activity when it came from settings; otherwise it goes
                // back one step on the back stack.
                if (isFromWifi) {
                    finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else {
                // Every other step goes back one fragment.
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 结束连接
     */
    private void stopConnectingDialog() {
        // Confirming stops the Wi-Fi seek, sets timeOut so polling ends, stops the timer and
        // restores the volume. It then finishes when started from settings, or else opens the
        // index screen.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_stop_connecting);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StopSendSmartLink();
                timeOut = true;
                stopPlaySound();
                dialog.dismiss();
                if (isFromWifi) {
                    finish();
                } else {
                    Intent intent = new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick() {
        backBtnClick();
    }

    /**
     * Lets the hosted fragments set the title from a string resource.
     */
    public void setTitleTxt(int titleTxtId) {
        mTitleTxt.setText(titleTxtId);
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    @Override
    public void SearchWifiResultCB(byte ratio, final String ip) {
        if (ratio == 0x00) {//收到发现设备指令
            if (addDeviceOnline) {
                return;
            }
            HWLogUtils.e("444444444444smartlink接口的回来成功");
            addDeviceOnline = true;
            if (!isFinishing()) {
                gotoConntingFragment(ip);
            }
        }
    }

    /**
     * If the connecting fragment is already visible, the address and QR string go straight to
     * gotoAddDevice. Otherwise the fragment is swapped in, the progress timer is stopped and the
     * volume restored, and the same handoff is posted for later.
     */
    public void gotoConntingFragment(final String ip) {
        //先判断是否存在，存在直接更新，不存在再到那异步里面去
        HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        if (hwDeviceAddConnectingFragment != null && hwDeviceAddConnectingFragment.isVisible()) {
            HWLogUtils.e("4444444444444444444442222倒计时之后的添加");
            hwDeviceAddConnectingFragment.gotoAddDevice(ip, qrCodeString);
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // for example when a detection arrives while the activity is in the background.
        transaction.commitAllowingStateLoss();
        stopPlaySound();    //停止播放声音
        if (addDeviceOnline) {
            // The hand-off runs on the main thread. The 2 s delay lets the transaction committed
            // above attach the fragment before it is looked up.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HWLogUtils.e("4444444444444444444442222生成立马添加");
                    HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
                    if (hwDeviceAddConnectingFragment != null && hwDeviceAddConnectingFragment.isVisible()) {
                        hwDeviceAddConnectingFragment.gotoAddDevice(ip, qrCodeString);
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Sends a new SSID and password to an online device. Code 0 posts success and sets the current
     * device to offline (0) in the device list. Any other code posts a failure with no
     * description, so msg.obj is null and the text gets an empty suffix.
     */
    public void setWifiFromDeviceOnLine(int deviceId, String ssId, String pwd) {
        HWDeviceSettingsManager.getInstance().setWifiFromDeviceOnLine(deviceId, ssId, pwd, new HWCallBack() {
            @Override
            public void callback(Object type, Object object) {
                int code = (Integer) type;
                HWLogUtils.e("setWifiFromDeviceOnLine,code=" + code + ", 0=");
                if (code == 0) {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_SUCCEED);
                    //将原来的设备列表的在线状态改为离线
                    HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                    if (hwBaseDeviceItem != null) {
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(hwBaseDeviceItem.getnDevID(), 0);
                    }
                } else {
                    uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
                }
            }
        });
    }

    public void showDialog() {
        // Shows the shared loading dialog. The next UIHandler message of any kind closes it.
        hwCustomProgress.show();
    }

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main looper.
     * Results posted from callbacks or timer threads are handled on the UI thread.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Looked up again for each message. It may be null when no connecting step has been
            // shown.
            HWDeviceAddConnectingFragment hwDeviceAddConnectingFragment = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
            hwCustomProgress.dismiss();
            switch (msg.what) {
                case ADD_DEVICE_SUCCEED:
                    if (hwDeviceAddConnectingFragment != null) {
                        // Calls removeTimeHandler on the connecting fragment before the success or
                        // failure dialog is shown.
                        hwDeviceAddConnectingFragment.removeTimeHandler();
                    }
                    addSucceedDialog();
                    break;
                case ADD_DEVICE_FAIL:
                    if (hwDeviceAddConnectingFragment != null) {
                        hwDeviceAddConnectingFragment.removeTimeHandler();
                    }
                    // A null description turns into "", so the failure text ends in a comma with
                    // nothing after it.
                    String desc = (msg.obj == null) ? "" : msg.obj.toString();
                    addFailDialog(desc);
                    break;
                case START_PLAY_SOUNDWAVE:
                    // Integer division, so a maximum of 15 gives a volume of 7. The saved
                    // currentVolume is restored when sending stops.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume / 2), 0);
                    HWDeviceAddSoundWaveSendFragment soundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                    // No null check here: the send fragment must be attached when
                    // START_PLAY_SOUNDWAVE is handled. The ring's maximum becomes 180000 ms and it
                    // starts from 0.
                    soundWaveSendFragment.setMax(TIMER_TIME_OUT);
                    soundWaveSendFragment.setSoundProgress(0);
                    soundWaveSendFragment.Playing();
                    // Reset before startTimer so the count starts at zero. startTimer does not
                    // reset it.
                    playingInterval = 0;
                    startTimer();
                    break;
                case RESENT_SEARCH:
                    // Runs one poll. On a miss, gotoCheckOnline schedules the next RESENT_SEARCH
                    // itself.
                    gotoCheckOnline(qrCodeString);
                    break;
                case RE_PLAY_SOUND:
                    // stopTimer comes first because it sets the timer and task to null, so
                    // startTimer makes new ones instead of scheduling a cancelled task. Volume and
                    // the ring maximum are left as they are.
                    stopTimer();
                    playingInterval = 0;
                    playCount++;
                    startTimer();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Ticks every TIMER_PERIOD ms on the Timer's own thread. If the existing task is scheduled a
     * second time, schedule throws, so stopTimer must run before each restart. playingInterval is
     * zeroed by RE_PLAY_SOUND and START_PLAY_SOUNDWAVE, so each run starts from a count of zero.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // A task that already exists is reused, which is why callers stop the timer before
        // starting it again.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Once the activity is finishing, ticks do nothing but the timer keeps running
                    // until it is cancelled.
                    if (isFinishing()) {
                        return;
                    }
                    // Runs on the Timer thread, not the UI thread. The send fragment is looked up
                    // on every tick.
                    final HWDeviceAddSoundWaveSendFragment soundWaveSendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                    playingInterval++;
                    // This is milliseconds, despite the name. After 50 ticks, 50 × 100 gives 5000.
                    int seconds = playingInterval * TIMER_PERIOD;
                    soundWaveSendFragment.setSoundProgress(seconds);
                    // At tick 1800 the total reaches 180000. stopPlaySound then cancels this same
                    // timer from inside its own run, and the failure is handed to UIHandler on the
                    // main thread.
                    if (seconds >= TIMER_TIME_OUT) {
                        stopPlaySound();
                        uiHandler.sendEmptyMessage(ADD_DEVICE_FAIL);
                    }
                }
            };
        }
        // Fixed-delay schedule: the first tick runs at once, then every 100 ms.
        timer.schedule(task, 0, TIMER_PERIOD);
    }

    private void stopTimer() {
        // Cancels, purges and sets both to null so the next startTimer starts from scratch. With
        // nothing running, it does nothing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void addSuccess() {
        // Callable from any thread. The result is handled on the main thread by UIHandler.
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_SUCCEED;
        uiHandler.sendMessage(msg);
    }

    public void addFail(String desc) {
        // The description is added after the failure text unless the flow came from Wi-Fi
        // settings.
        Message msg = uiHandler.obtainMessage();
        msg.what = ADD_DEVICE_FAIL;
        msg.obj = desc;
        uiHandler.sendMessage(msg);
    }

    /**
     * 停止发送
     */
    private void StopSendSmartLink() {
        // The callback ignores the result. Stopping is requested without waiting for an answer.
        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object code, Object obj) {
            }
        });
    }

    private void gotoCheckOnline(final String qrCodeString) {
        // Polls for the device using the QR string. Code 0 uses the same addDeviceOnline latch as
        // SearchWifiResultCB and shows the connecting step with an empty address. Any other code
        // tries again after 1 s unless timeOut is set. For example, a device found on the third
        // poll is reached after two one-second retries.
        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack() {
            @Override
            public void callback(Object code, Object obj) {
                int response = (Integer) code;
                if (response == 0) {   //查询成功
                    if (addDeviceOnline) {
                        return;
                    }
                    addDeviceOnline = true;
                    if (!isFinishing()) {
                        gotoConntingFragment("");
                    }
                } else {
                    if (timeOut) {
                        return;
                    } else {
                        Message message = Message.obtain();
                        message.what = RESENT_SEARCH;
                        uiHandler.sendMessageDelayed(message, 1000);
                    }
                }
            }
        });
    }

    private void stopPlaySound() {
        // Stops only the progress timer and restores the volume. The AudioTrack on the worker
        // thread is not touched. Any exception is printed and swallowed so callers keep going.
        try {
            stopTimer();
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets fragments hide or show the title bar.
     */
    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void connectTimeout() {
        // Sets timeOut so that any running poll loop stops, asks the SDK to stop seeking, then
        // puts the help fragment on the back stack.
        timeOut = true;
        HWDevicesManager.getInstance().HwsdkDevStopSeekWifi(new HWCallBack() {
            @Override
            public void callback(Object code, Object obj) {
                HWLogUtils.e("444444444444444444444444444smartlink这里是超时的回调百分比ratio:code:" + code);
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void addSucceedDialog() {
        // Returns early when finishing. Otherwise it shows the success dialog and goes to the
        // index screen either when the close image is pressed or 3 s later, and both ways stop the
        // seek first.
        if (isFinishing()) {
            return;
        }
        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                Intent intent = new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class);
                startActivity(intent);
            }
        });
        builder.create().show();
        // Message choice: from settings with the device online, the send-succeeded text; from
        // settings otherwise, the set-Wi-Fi-succeeded text; in any other case, the add-succeeded
        // text.
        if (isFromWifi) {
            if (getOnLineStatus) {
                builder.updateSuccess(getResources().getString(R.string.hw_device_add_wifi_send_succeed));
            } else {
                builder.updateSuccess(getResources().getString(R.string.hw_device_set_device_wifi_succeed));
            }
        } else {
            builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));
        }
        // Created on the main thread, because this method only runs from UIHandler.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed jump is skipped if the activity has started finishing in the
                // meantime.
                if (!isFinishing()) {
                    StopSendSmartLink();
                    Intent intent = new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class);
                    startActivity(intent);
                }
            }
        }, 3 * 1000);
    }

    private void addFailDialog(String desc) {
        if (isFinishing()) {
            return;
        }

        // Asks the device manager to reload the device list before showing the failure.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();//再去刷新一次

        HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        // Closing stops the seek, the progress timer and the raised volume before opening the
        // index screen.
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StopSendSmartLink();
                stopPlaySound();
                Intent intent = new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class);
                startActivity(intent);
            }
        });
        builder.create().show();
        // When the flow came from settings, the description is left out. Otherwise it follows the
        // failure text after a comma.
        if (isFromWifi) {
            builder.updateFail(getResources().getString(R.string.hw_device_add_wifi_send_fail));
        } else {
            builder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + desc);
        }

    }

    /**
     * Shows a network-error prompt whose OK button opens the index screen.
     */
    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(HWDeviceAddSmartLinkActivity.this, HWIndexActivity.class);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing until reAddDialog has created the SSID label. After that, a connected Wi-Fi
     * network shows the current SSID once location is granted, and anything else shows the
     * not-connected text.
     */
    public class HWAddDeviceNetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks only the Wi-Fi network type, so mobile data counts as not connected here.
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (reAddDialogWiFiName != null) {
                if (networkInfo != null && networkInfo.isConnected()) {
                    PermissionsChecker.requestEachPermission(HWDeviceAddSmartLinkActivity.this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            reAddDialogWiFiName.setText(HWNetUtil.getWifiSSID());
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    reAddDialogWiFiName.setText(R.string.hw_device_add_wifi_not_connect);
                }
            }
        }
    }

    /**
     * Both image backgrounds must be AnimationDrawable, or the casts fail. Each animation is
     * started before the dialog is shown.
     */
    public void showLightStateDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        View view = View.inflate(HWDeviceAddSmartLinkActivity.this, R.layout.hw_add_device_light_state_layout, null);
        ImageView greenFlash = view.findViewById(R.id.hw_device_add_device_prepare_connect_text_green_flash_img);
        AnimationDrawable greenFlashAnimationDrawable = (AnimationDrawable) greenFlash.getBackground();
        greenFlashAnimationDrawable.start();
        ImageView blueFlash = view.findViewById(R.id.hw_add_device_sending_light_state_explain_blue_light_flash_ing);
        AnimationDrawable blueFlashAnimationDrawable = (AnimationDrawable) blueFlash.getBackground();
        blueFlashAnimationDrawable.start();
        builder.setContentView(view);
        builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Gives the base activity no adapter.
        return null;
    }

    public boolean isDoorbell() {
        return false;
    }

    /**
     * Plays once the sound that carries the Wi-Fi name and password to the device, while the
     * progress ring runs. A device that joins the network answers through SearchWifiResultCB. The
     * send step's Next is enabled once the sound has been played.
     */
    public void startSoundwave(final String ssid, final String pwd) {
        // The listener is registered before any sound plays, so a device that answers right away
        // is still caught.
        HWAPIManeger.setSearchWifiResultListener(this);
        // Queued on UIHandler, so the ring and timer start on the main thread after this method
        // returns, while the audio thread below runs separately.
        uiHandler.sendEmptyMessage(START_PLAY_SOUNDWAVE);
        // Playback runs on its own thread because a streaming write blocks until all the data has
        // been handed to the track.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Generated from the SSID, password and QR string. When it returns null, nothing
                // is played, but the send fragment is still told that sending is over.
                byte[] sound = HWAPIManeger.HwsdkGenWtoswSoundData(ssid, pwd, qrCodeString);
                if (sound != null) {
                    // The buffer is at least 4096 bytes: a minimum of 2048 from the platform
                    // becomes 4096, while a larger minimum is used as it is.
                    int bufferSize = Math.max(AudioTrack.getMinBufferSize(HWAPIManeger.SOUND_WAVE_SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
                    AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, HWAPIManeger.SOUND_WAVE_SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                    track.play();
                    track.write(sound, 0, sound.length);
                    // In streaming mode, stop lets the last written data finish playing before the
                    // track is released.
                    track.stop();
                    track.release();
                }
                // Fragment calls are moved back to the UI thread and made only when the send
                // fragment is still visible.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWDeviceAddSoundWaveSendFragment sendFragment = (HWDeviceAddSoundWaveSendFragment) getFragmentManager().findFragmentByTag("HWDeviceAddSoundWaveSendFragment");
                        if (sendFragment != null && sendFragment.isVisible()) {
                            sendFragment.sendSoundWaveOver();
                        }
                    }
                });
            }
        }).start();
    }

    public void rePlaySound() {
        // Restarts the progress count from zero through RE_PLAY_SOUND. It does not play audio
        // itself.
        uiHandler.sendEmptyMessage(RE_PLAY_SOUND);
    }
}
