/*
 * Shows the live video of a doorbell camera and hosts its controls: mute, record, snapshot,
 * talk-back, resolution, LED, picture flip, rotation, and menus that lead to other screens.
 * onCreate casts the base adapter, builds the views for the current orientation and registers a
 * broadcast receiver. Once the views exist, the adapter loads its data, and public methods such as
 * setPower, setDoorBellName and displayTalkVolume let other code update the screen. Stream start,
 * stop and reconnect go through HWAPIManeger callbacks that store the returned play context on the
 * HWDevPlayLayout, and realTimeStream forwards only frames whose context matches it. A
 * weak-referenced handler hides the overlay controls five seconds after they were last shown,
 * unless hold-to-talk is active.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellBatteryView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellLivePlayerMenu;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellOfflineHintView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellOnlineStatusView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellPowerWarningView;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWDoorBellTitleBar;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWTalkBackRippleLayout;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.my.HWWebViewActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWHandUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能门铃直播播放界面
 */
public class HWDeviceDoorBellLivePlayActivity extends HWBaseActivity implements View.OnClickListener,
        HWDoorBellTitleBar.OnBackBtnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener,
        HWDevPlayLayout.OnPlayEventListener, HWDoorBellOfflineHintView.Callback,
        HWDevPlayLayout.OnDevPlayLayoutListener {

    /**
     * Delay in milliseconds before the queued hide message fires. showMenuLayout and talkBackBtnUp
     * both use it, so the controls stay visible for five seconds after the last touch or after the
     * talk button is released.
     */
    private static final int HIDE_MENU_LAYOUT_DELAY_TIME = 5000;

    /**
     * The only message code MyHandler acts on. Every sender calls removeMessages with it before
     * queuing a new one, so only the newest scheduled hide is ever pending.
     */
    private static final int MSG_HIDE_MENU_LAYOUT = 0;

    /**
     * Orientation read from the configuration during the most recent initViews.
     * onConfigurationChanged compares against it to decide whether to rebuild the layout, and the
     * landscape-only branches of the menu, back and rotate logic test it.
     */
    private int mScreenOrientation;
    private HWDeviceDoorBellLivePlayActivityAdapter mActivityAdapter;
    private Window mWindow;
    private HWLiveToolCircleBtn mTalkBtn;
    /**
     * mLEDBtn and mFlipBtn are assigned only in the portrait branch of initViews, which is why
     * every method that touches them checks for null first.
     */
    private HWLiveToolCircleBtn mMuteBtn, mRecordBtn, mCallBtn, mTakePhotoBtn, mLEDBtn, mFlipBtn;
    private DoorbellLivePlayReceiver mDoorbellLivePlayReceiver;
    private HWDevPlayLayout mPlayLayout;
    private boolean isShowBatLowForDoSomethingDialog = false;
    private HWTalkBackRippleLayout mRippleLayout;
    private TextView mPowerTxt;
    private HWDoorBellBatteryView mBatteryView;
    private ImageView mTalkWaveViewImg;
    private HWDoorBellLivePlayerMenu mSIMChargeMenu, mVideoQueryMenu, mDoorBellSettingsMenu;
    private HWDoorBellTitleBar titleBar;
    private HWDoorBellPowerWarningView mHWDoorBellPowerWarningView;
    private HWDoorBellLivePlayerMenu mResolutionMenu;
    private ImageView mRotateImg;
    private HWDoorBellOfflineHintView mHWDoorBellOfflineHintView;
    /**
     * Created in onCreate before initViews, because initViews ends in showMenuLayout, which posts
     * to this handler.
     */
    private MyHandler mHandler;
    /**
     * Length in milliseconds of the slide-in played by showPowerWarning.
     */
    private static final int ANIMATION_DURATION = 4000;
    private HWDoorBellOnlineStatusView mOnlineStatusView;
    /**
     * Assigned only in the portrait branch of initViews. Its null check gates setNetMode, which
     * also uses the SIM charge menu and the 4G views that only the portrait layout binds.
     */
    TextView mNetModeTxt;
    LinearLayout ll_advise;
    TextView tv_advise;
    ImageView m4GSignalImg;
    TextView m4GOperatorTxt;
    /**
     * When false, hideMenuLayout does nothing. talkBackBtnDown clears it so the controls stay up
     * while the user holds to talk, and talkBackBtnUp sets it again and reschedules the hide.
     */
    boolean fiveSecondHideView = true;
    /**
     * Container for the call controls, found only in the portrait layout; setCallLayoutGone and
     * setCallLayoutVISIBLE skip it when it is null.
     */
    RelativeLayout callRel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow = getWindow();
        // The window flag keeps the display awake for as long as this live view window is shown.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The cast has to come before initViews, because initViews reads the device item, the
        // audio state and the power level through the adapter.
        mActivityAdapter = (HWDeviceDoorBellLivePlayActivityAdapter) mAdapter;
        mHandler = new MyHandler(this);
        initViews();
        mDoorbellLivePlayReceiver = new DoorbellLivePlayReceiver();
        // The same receiver instance is unregistered in onDestroy, so this field must not be
        // replaced while the activity lives.
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mDoorbellLivePlayReceiver);
        // initData runs last, once every view reference has been bound.
        mActivityAdapter.initData();
    }

    private void initViews() {

        // initViews runs again from onConfigurationChanged, so this call inflates the layout that
        // matches the new orientation, and every findViewById below rebinds to the new views.
        setContentView(R.layout.hw_door_bell_live_paly_activity);
        mTalkWaveViewImg = (ImageView) findViewById(R.id.hw_talk_wave_view_img);
        mTalkWaveViewImg.setVisibility(View.GONE);
        mHWDoorBellOfflineHintView = (HWDoorBellOfflineHintView) findViewById(R.id.offline_hint_view);
        mHWDoorBellOfflineHintView.setCallback(this);
        mHWDoorBellOfflineHintView.setVisibility(View.GONE);
        mPlayLayout = (HWDevPlayLayout) findViewById(R.id.play_layout);
        mPlayLayout.setMode(HWDevPlayLayout.PlayMode.MODE_DOORBELL);
        mPlayLayout.setPlayEventListener(this);
        mPlayLayout.setDeviceItem(mActivityAdapter.getDeviceItem());
        // The starting audio state comes from the device manager's per-device setting, not from
        // the mute button.
        mPlayLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(mActivityAdapter.getDeviceItem()));
        mPlayLayout.setDevPlayLayoutListener(this);
        mHWDoorBellPowerWarningView = (HWDoorBellPowerWarningView) findViewById(R.id.power_warning_view);
        mHWDoorBellPowerWarningView.setVisibility(View.INVISIBLE);

        mMuteBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_mute);
        mMuteBtn.setBtnType(1);
        mMuteBtn.setOnClickListener(this);

        mRecordBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_record);
        mRecordBtn.setBtnType(1);
        mRecordBtn.setOnClickListener(this);

        mCallBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_call);
        mCallBtn.setBtnType(2);
        mCallBtn.setTalkBackListener(this);

        mTakePhotoBtn = findViewById(R.id.btn_take_photo);
        mTakePhotoBtn.setBtnType(3);
        mTakePhotoBtn.setOnClickListener(this);

        mResolutionMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_resolution);
        mResolutionMenu.setOnClickListener(this);

        // The label depends on the stream type held by HWDevicesManager and on the device model;
        // see setResolutionText.
        setResolutionText();

        mRotateImg = (ImageView) findViewById(R.id.iv_rotate);
        mRotateImg.setColorFilter(ContextCompat.getColor(this, R.color.white));
        mRotateImg.setOnClickListener(this);

        // Stored here so that a later configuration change to the same orientation skips the
        // rebuild in onConfigurationChanged.
        mScreenOrientation = getResources().getConfiguration().orientation;
        ll_advise = findViewById(R.id.ll_advise);
        tv_advise = findViewById(R.id.tv_advise);

        // The portrait branch binds the views that exist only in the portrait layout: title bar,
        // battery, network, talk button, menus and the LED and flip switches.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            callRel = findViewById(R.id.rl_call);
            titleBar = findViewById(R.id.title_bar);
            titleBar.setOnBackBtnClickListener(this);
            mOnlineStatusView = (HWDoorBellOnlineStatusView) findViewById(R.id.online_status_view);
            mBatteryView = (HWDoorBellBatteryView) findViewById(R.id.battery_view);
            mPowerTxt = (TextView) findViewById(R.id.tv_power);
            // Shows the adapter's current power level in the freshly bound text and battery views.
            setPower(mActivityAdapter.getPower(), false);
            mNetModeTxt = findViewById(R.id.tv_net_mode);
            m4GSignalImg = findViewById(R.id.iv_signal);
            m4GOperatorTxt = findViewById(R.id.tv_operator);
            mRippleLayout = (HWTalkBackRippleLayout) findViewById(R.id.hold_to_talk_ripple_layout);
            mTalkBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_hold_to_talk);
            mTalkBtn.setBtnType(2);
            mTalkBtn.setTalkBackListener(this);
            mSIMChargeMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_sim_charge);
            mSIMChargeMenu.setOnClickListener(this);
            mVideoQueryMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_video_query);
            mVideoQueryMenu.setOnClickListener(this);
            mDoorBellSettingsMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_door_bell_settings);
            mDoorBellSettingsMenu.setOnClickListener(this);
            findViewById(R.id.menu_visitors_record).setOnClickListener(this);
            mLEDBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_led);
            mLEDBtn.setBtnType(1);
            mLEDBtn.setOnClickListener(this);
            // Both switches start disabled. setLedIndicatorLight(true) leaves the LED button
            // unchecked, and setRotatePicture(false) leaves the flip button unchecked.
            setTurnOffLedSwitchEnable(false);
            setLedIndicatorLight(true);
            mFlipBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_flip);
            mFlipBtn.setBtnType(1);
            mFlipBtn.setOnClickListener(this);
            setRotatePictureSwitchEnable(false);
            setRotatePicture(false);

        } else {//横屏
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Shows the overlay controls and queues their automatic hide.
        showMenuLayout();
        setViewsStateByDoorBellState();


        // The call controls are shown only when the device item's local port equals 101. The cast
        // assumes the adapter's device item is an HWCamareDeviceItem.
        if(((HWCamareDeviceItem)(mActivityAdapter.getDeviceItem())).getnLocalPort()==101){
            setCallLayoutVISIBLE();
        }else{
            setCallLayoutGone();
        }
        // mNetModeTxt stays null while only the landscape layout has been bound, and setNetMode
        // needs the portrait views.
        if(mNetModeTxt != null){
            setNetMode();
        }

        // The flow query runs on a new thread, and updateFlowInfo posts its result back with
        // runOnUiThread. A new thread starts each time initViews runs, including after every
        // rotation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateFlowInfo();
            }
        }).start();
    }

    /**
     * Asks HWAPIManeger for flow information about the device's SIM card, then updates the advice
     * bar on the UI thread.
     */
    void updateFlowInfo() {
        final String strRet = HWAPIManeger.queryFlowInfo(mActivityAdapter.getDeviceItem().simCard);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result hides the advice bar. Any other result is shown as a marquee, and
                // a repeat limit of -1 lets it scroll without end.
                if (strRet != null) {
                    ll_advise.setVisibility(View.VISIBLE);
                    tv_advise.setText(strRet);
                    tv_advise.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tv_advise.setMarqueeRepeatLimit(-1);
                } else {
                    ll_advise.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills in the network label, the 4G signal icon, the operator name and the SIM charge menu
     * from the device item's network fields.
     */
    void setNetMode() {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) mActivityAdapter.getDeviceItem();
        int netMode = deviceItem.getNetMode();
        int fourGOperator = deviceItem.getFourGOperator();
        int fourGSignal = deviceItem.getFourGSignal();
        // The operator text and signal icon appear only in 4G mode and only when the reported
        // value is non-zero. For example, STA mode with signal 3 still hides the icon, and 4G with
        // operator 0 hides the operator text.
        m4GOperatorTxt.setVisibility(netMode == HWDevUtils.JQ_NET_MODE_4G && fourGOperator != 0 ? View.VISIBLE : View.GONE);
        m4GSignalImg.setVisibility(netMode == HWDevUtils.JQ_NET_MODE_4G && fourGSignal != 0 ? View.VISIBLE : View.GONE);

        // The SIM charge menu follows isSupport4G, not the current network mode, so a 4G-capable
        // device on WIFI still shows it.
        mSIMChargeMenu.setVisibility(deviceItem.isSupport4G() ? View.VISIBLE : View.GONE);

        switch (netMode) {
            case HWDevUtils.JQ_NET_MODE_UNKNOW:
                mNetModeTxt.setText("");
                break;
            case HWDevUtils.JQ_NET_MODE_AP:
                mNetModeTxt.setText("AP");
                break;
            case HWDevUtils.JQ_NET_MODE_STA:
                mNetModeTxt.setText("WIFI");
                break;
            case HWDevUtils.JQ_NET_MODE_4G:
                mNetModeTxt.setText("4G");
                Map<Integer, Integer> mapSignalImg = new HashMap<>();
                mapSignalImg.put(HWDevUtils.LTE_SIGNAL_STRENGTH_1, R.mipmap.signal_1);
                mapSignalImg.put(HWDevUtils.LTE_SIGNAL_STRENGTH_2, R.mipmap.signal_2);
                mapSignalImg.put(HWDevUtils.LTE_SIGNAL_STRENGTH_3, R.mipmap.signal_3);
                mapSignalImg.put(HWDevUtils.LTE_SIGNAL_STRENGTH_4, R.mipmap.signal_4);
                // A signal value outside the four mapped strengths leaves the previously set icon
                // in place; the operator lookup below behaves the same way.
                if (mapSignalImg.containsKey(fourGSignal)) {
                    m4GSignalImg.setImageResource(mapSignalImg.get(fourGSignal));
                }

                Map<Integer, Integer> mapNames = new HashMap<>();
                mapNames.put(HWDevUtils.LTE_OPERATOR_ZGDX, R.string.fourg_operator_zgdx);
                mapNames.put(HWDevUtils.LTE_OPERATOR_ZGYD, R.string.fourg_operator_zgyd);
                mapNames.put(HWDevUtils.LTE_OPERATOR_ZGLT, R.string.fourg_operator_zglt);
                if (mapNames.containsKey(fourGOperator)) {
                    m4GOperatorTxt.setText(mapNames.get(fourGOperator));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The call button exists in both layouts, while callRel exists only in the portrait one, hence
     * the null check only on callRel.
     */
    private void setCallLayoutGone(){
        if(callRel != null){
            callRel.setVisibility(View.GONE);
        }
        mCallBtn.setVisibility(View.GONE);
    }
    private void setCallLayoutVISIBLE(){
        if(callRel != null){
            callRel.setVisibility(View.VISIBLE);
        }
        mCallBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is rebuilt only when the orientation really changed. initViews re-reads the
        // orientation into mScreenOrientation, and initData then refills the new views.
        if (newConfig.orientation != mScreenOrientation) {
            initViews();
            mActivityAdapter.initData();
        }
        HWBaseDeviceItem deviceItem = mActivityAdapter.getDeviceItem();
        if (deviceItem != null) {
            int onlineStatus = deviceItem.getOnLineStatus();
            // Here only status 1 starts playback and status 2 shows the loading state; any other
            // status leaves the player untouched, unlike onResume.
            if (onlineStatus == 1) {
                playVideo();
            } else if (onlineStatus == 2) {
                setPlayLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status 1 plays the video, and every other status shows the loading state. The adapter is
        // told about the resume first.
        if (mActivityAdapter != null) {
            mActivityAdapter.onActivityResume();
            //根据设备在线的状态进行视频播放，或者显示加载框
            HWBaseDeviceItem deviceItem = mActivityAdapter.getDeviceItem();
            if (deviceItem != null) {
                int onlineStatus = deviceItem.getOnLineStatus();
                if (onlineStatus == 1) {
                    playVideo();
                } else {
                    setPlayLoading();
                }
            }
        }
    }

    /**
     * playVideo and setPlayLoading are null-safe delegates to the play layout, so callers may use
     * them before the views are bound.
     */
    public void playVideo() {
        if (mPlayLayout != null) {
            mPlayLayout.playVideo();
        }
    }

    public void setPlayLoading() {
        if (mPlayLayout != null) {
            mPlayLayout.setPlayLoading();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The adapter handles the new intent first, so the view refresh below reads the device
        // state it sets.
        mActivityAdapter.onNewIntent(intent);
        setViewsStateByDoorBellState();
    }

    /**
     * Pushes the device's name and online status into the title, the status view and the offline
     * hint, then refreshes the loading text and the mute button.
     */
    public void setViewsStateByDoorBellState() {
        HWBaseDeviceItem deviceItem = mActivityAdapter.getDeviceItem();
        if (deviceItem != null) {
            setMainTitle(mActivityAdapter.getDeviceItem().getStrChanName());
            int deviceStatus = deviceItem.getOnLineStatus();
            if (mOnlineStatusView != null) {
                mOnlineStatusView.setOnlineStatus(deviceStatus);
            }

            // The offline hint is shown only for status 0 and hidden for 1 to 3. Any other value
            // is logged and leaves the hint's visibility as it was.
            if (deviceStatus == 0) {
                mHWDoorBellOfflineHintView.setVisibility(View.VISIBLE);
            } else if (deviceStatus == 1) {
                mHWDoorBellOfflineHintView.setVisibility(View.GONE);
            } else if (deviceStatus == 2) {
                mHWDoorBellOfflineHintView.setVisibility(View.GONE);
            } else if (deviceStatus == 3) {
                mHWDoorBellOfflineHintView.setVisibility(View.GONE);
            } else {
                HWLogUtils.e("door_bellsetViewsStateByDoorBellState illegal online status" + deviceItem.getOnLineStatus());
            }
            mActivityAdapter.initLoadingTxt();//根据不同的设备在线状态设置提示语为加载的文本

        }
        //同步声音的打开/关闭状态到静音按钮
        if (!HWDevicesManager.getInstance().getDeviceAudioOpened(mActivityAdapter.getDeviceItem())) {
            if (!mMuteBtn.isChecked()){
                mMuteBtn.check();
            }
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWDeviceDoorBellLivePlayActivityAdapter(this);
    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the screen.
        if (isOrientationLandscape()) {
            rotateScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Actions that need a live device check isDoorBellOnline first and return after a toast, so
     * their buttons keep their state while the device is offline. In landscape, touching a control
     * calls showMenuLayout, which restarts the hide timer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mute:
                if (isOrientationLandscape()) {
                    showMenuLayout();
                }
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                // When the adapter reports muted, audio is opened, otherwise it is closed; the
                // button is then toggled to match.
                if (mActivityAdapter.isMute()) {
                    mPlayLayout.setOpenAudio(true);
                } else {
                    mPlayLayout.setOpenAudio(false);
                }
                mMuteBtn.check();
                break;

            case R.id.btn_record:
                if (isOrientationLandscape()) {
                    showMenuLayout();
                }
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                mActivityAdapter.record();
                break;
            case R.id.btn_take_photo:
                if (isOrientationLandscape()) {
                    showMenuLayout();
                }
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                mActivityAdapter.takePhoto();
                break;

            case R.id.menu_sim_charge:
                // A missing device item or an empty SIM card value only shows a toast; no request
                // is made.
                if (mActivityAdapter.mDeviceItem == null || mActivityAdapter.mDeviceItem.simCard.length() == 0) {
                    HWUIUtils.showToast(HWAppUtils.getContext(), R.string.sim_charge_iccid_empty);
                } else {
                    final String simCard = mActivityAdapter.mDeviceItem.simCard;
                    // The charge domain is fetched asynchronously. The callback stores it in the
                    // static g_chargeDomain, then opens HWWebViewActivity with a URL built from
                    // that domain and the SIM card passed as the iccid parameter.
                    HWAPIManeger.HwsdkGet4GChargeDomain(simCard, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object result) {
                            HWWebViewActivity.g_chargeDomain = (String) result;

                            Intent intent = new Intent(HWDeviceDoorBellLivePlayActivity.this, HWWebViewActivity.class);
                            intent.putExtra("url", "https://" + HWWebViewActivity.g_chargeDomain + "/h5/index.html#/home?iccid=" + simCard);
                            intent.putExtra("title", HWDeviceDoorBellLivePlayActivity.this.getString(R.string.sim_charge_title));
                            HWDeviceDoorBellLivePlayActivity.this.startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.menu_video_query:
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                mActivityAdapter.gotoVideoQuery();
                break;
            case R.id.menu_door_bell_settings:
                // The settings and visitor record menus open even while the device is offline.
                mActivityAdapter.gotoDoorBellSettings();
                break;
            case R.id.menu_visitors_record:
                mActivityAdapter.gotoVisitorsRecord();
                break;
            case R.id.menu_resolution:
                if (isOrientationLandscape()) {
                    showMenuLayout();
                }
                changeStreamType();
                break;
            case R.id.iv_rotate:
                rotateScreen();
                break;
            case R.id.btn_led:
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                if (mLEDBtn != null) {
                    // The LED action passes the button's current checked state, while the flip
                    // action below passes its inverse. Neither branch toggles the button here.
                    mActivityAdapter.turnOffLedIndicatorLight(mLEDBtn.isChecked());
                }
                break;
            case R.id.btn_flip:
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                if (mFlipBtn != null) {
                    mActivityAdapter.rotatePicture(!mFlipBtn.isChecked());
                }
                break;
            default:
                break;
        }
    }

    private boolean isOrientationLandscape() {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Requests the fixed orientation opposite to the one recorded in mScreenOrientation: landscape
     * becomes portrait, and anything else becomes landscape.
     */
    private void rotateScreen() {
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Toggles the stream type: 0 becomes 1, and any other value, including 1, becomes 0. The play
     * layout is then notified and the resolution label refreshed.
     */
    private void changeStreamType() {
        int currentStreamType = HWDevicesManager.getInstance().getRealStreamType();
        int newStreamType = 0;
        // 如果是主码流
        if (currentStreamType == 0){
            newStreamType = 1;
        }

        HWDevicesManager.getInstance().setRealStreamType(newStreamType);
        mPlayLayout.streamTypeChanged();
        setResolutionText();
    }

    /**
     * Picks the resolution label from the stream type and the device model. For example, stream 0
     * with model 2 shows the 4K title, and stream 1 with model 2 shows 960P. With no device item,
     * the model stays 0 and the label is HD or BD.
     */
    void setResolutionText() {
        HWBaseDeviceItem deviceItem = mActivityAdapter.getDeviceItem();
        int devModel = 0;

        if(deviceItem != null){
            devModel = HWAPIManeger.devModels.get(deviceItem.getnDevID());
        }
        //根据码流类型和设备型号显示清晰度按钮文本
        if (HWDevicesManager.getInstance().getRealStreamType() == 0) {
            switch (devModel) {
                case 1:
                    mResolutionMenu.setTitle(R.string.hw_resolution_1080P_unit);
                    break;
                case 2:
                    mResolutionMenu.setTitle(R.string.hw_resolution_4K_unit);
                    break;
                case 0:
                default:
                    mResolutionMenu.setTitle(R.string.hw_resolution_hd_unit);
                    break;
            }
        } else {
            switch (devModel) {
                case 1:
                case 2:
                    mResolutionMenu.setTitle(R.string.hw_resolution_960P_unit);
                    break;
                case 0:
                default:
                    mResolutionMenu.setTitle(R.string.hw_resolution_bd_unit);
                    break;
            }
        }
    }


    /**
     * 按钮点击的共用逻辑
     */
    public void checkCallBtn() {
        // An unchecked call button starts talking and a checked one stops it; check() then flips
        // the button so it reflects the new state.
        if (!mCallBtn.isChecked()) {
            mActivityAdapter.setTalking(true);
            mActivityAdapter.startTalk();
        }else {
            mActivityAdapter.setTalking(false);
            mActivityAdapter.stopTalk();
        }
        mCallBtn.check();
    }

    /**
     * 同上
     */
    public void checkRecordBtn() {
        // Same pattern as checkCallBtn: a checked button stops recording, an unchecked one starts
        // it, and the button is then toggled.
        if (mRecordBtn.isChecked()) {
            mPlayLayout.recordStop();
        } else {
            mPlayLayout.recordStart();
        }
        mRecordBtn.check();
    }

    /**
     * 同上
     */
    public void checkTakePhotoBtn() {
        mTakePhotoBtn.check();
    }

    /**
     * 同上
     */
    public void cutOutPlayScreen() {
        // Saves a snapshot of the live picture as hw_record_ plus the formatted current time plus
        // .jpg, in the play image folder.
        if (!mActivityAdapter.isDoorBellOnline()) {
            noticeDoorBellOffOnline();
            return;
        }
        String filePath = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        String fileName = "hw_record_" + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
        mPlayLayout.cutOutPlayScreen(filePath, fileName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object o) {
                // Both callbacks switch to the UI thread with runOnUiThread before showing a
                // toast.
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_succeed);
                        String savePath = (String) o;
                        // The success toast is always shown, but an album entry is written only
                        // when the returned path is non-empty.
                        if (!TextUtils.isEmpty(savePath)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, savePath);
                        }
                    }
                });
            }

            @Override
            public void error(Object o) {
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_fail);
                    }
                });
            }
        });
    }

    /**
     * Values above 100 have 100 taken off for the text, so 135 shows "35" and 80 shows "80", while
     * the battery view always gets the raw value. The isPower argument is not read.
     */
    public void setPower(int percent, boolean isPower) {
        if (mPowerTxt != null) {
            if (percent > 100) {
                mPowerTxt.setText(String.valueOf(percent - 100));
            } else {
                mPowerTxt.setText(String.valueOf(percent));
            }

        }

        if (mBatteryView != null) {
            mBatteryView.setVisibility(View.VISIBLE);
            mBatteryView.setPower(percent);
        }
    }

    @Override
    public void talkBackBtnDown() {
        fiveSecondHideView = false;
        if (!mActivityAdapter.isDoorBellOnline()) {
            noticeDoorBellOffOnline();
            return;
        }
        if (isPlaying()) {
            RxPermissions rxPermissions = new RxPermissions(this);
            if (PermissionsChecker.isAllRequestedPermissionsGranted(rxPermissions, Manifest.permission.RECORD_AUDIO)) {
                mPlayLayout.tempCloseAudioPlay();
                mActivityAdapter.setTalking(true);
                mActivityAdapter.startTalk();
                mTalkWaveViewImg.setVisibility(View.VISIBLE);
            } else {
                // 如果没有通过所有必须权限，再次请求
                PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                    @Override
                    public void onAllGranted() {
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
        } else {
            Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void talkBackBtnUp() {
        fiveSecondHideView = true;
        mHandler.removeMessages(MSG_HIDE_MENU_LAYOUT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_MENU_LAYOUT), HIDE_MENU_LAYOUT_DELAY_TIME);
        stopTalkBack();
        mPlayLayout.recoverAudioPlayState();
        mTalkWaveViewImg.setVisibility(View.GONE);
    }

    private void stopTalkBack() {
        mActivityAdapter.setTalking(false);
        mActivityAdapter.stopTalk();
    }


    @Override
    public void onPlay(final HWDevPlayLayout playLayout) {
        int streamType = HWDevicesManager.getInstance().getRealStreamType();
        HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(),
                (byte) streamType,
                new HWCallBack() {
                    @Override
                    public void callback(Object o, Object result) {
                        HWLogUtils.e("HwsdkDevRealTimeStream::+2::Start " + o);
                        int error = (Integer) o;
                        if (error == 0 && result instanceof Long) {
                            playLayout.setPlayContext((Long) result);
                            playLayout.play(true);
                            playLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                            if (mActivityAdapter != null) {
                                // Battery power is requested after every successful stream start.
                                mActivityAdapter.getBatteryPower();
                            }
                        } else {
                            playLayout.onPlayFail();
                        }
                    }
                });
    }

    @Override
    public void onPrevCutshot(final HWDevPlayLayout playLayout) {
        playLayout.cutOutPlayScreen(
                HWConstant.DEVICE_PREVIEW_PATH,
                playLayout.getDeviceItem().getnDevID()
                        + "_"
                        + playLayout.getDeviceItem().getnChannal()
                        + ".jpg",
                true,
                new HWFileCallBack() {
                    @Override
                    public void finish(final Object o) {
                        HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The saved path is registered with the device manager as this
                                // channel's preview image.
                                HWDevicesManager.getInstance().setDevicePreviewBitmap(
                                        playLayout.getDeviceItem().getnDevID(),
                                        playLayout.getDeviceItem().getnChannal(),
                                        o.toString());
                            }
                        });
                    }

                    @Override
                    public void error(final Object o) {
                        HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HWLogUtils.e(HWDeviceDoorBellLivePlayActivity.this.getString(R.string.hw_user_album_save_picture_fail) + o.toString());
                            }
                        });
                    }
                });
        // The battery request goes out at once; it does not wait for the snapshot callbacks.
        if (mActivityAdapter != null) {
            mActivityAdapter.getBatteryPower();
        }
    }

    @Override
    public void onPlayFail(HWDevPlayLayout playLayout) {
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(),
                (byte) 1,
                playLayout.getPlayContext(),
                new HWCallBack() {
                    @Override
                    public void callback(Object o, Object result) {
                        int error = (Integer) o;
                    }
                });
    }

    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        // Start is issued only inside the stop callback, so the new stream is requested after the
        // old one is torn down. The restart uses play(false), unlike onPlay.
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(),
                (byte) 1,
                playLayout.getPlayContext(),
                new HWCallBack() {
                    @Override
                    public void callback(Object o, Object result) {
                        HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(),
                                playLayout.getDeviceItem().getnChannal(),
                                (byte) HWDevicesManager.getInstance().getRealStreamType(),
                                new HWCallBack() {
                                    @Override
                                    public void callback(Object o, Object result) {
                                        HWLogUtils.e("HwsdkDevRealTimeStream::+::Start " + o);
                                        int error = (Integer) o;
                                        if (error == 0 && result instanceof Long) {
                                            playLayout.setPlayContext((Long) result);
                                            playLayout.play(false);
                                            playLayout.setOpenAudio(
                                                    HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem())
                                            );
                                        } else {
                                            playLayout.onPlayFail();
                                        }
                                    }
                                }
                        );
                    }
                }
        );
    }

    @Override
    public void onStreamTypeChanged(final HWDevPlayLayout playLayout) {
        if (playLayout.isNotDevice()) {
            return;
        }
        HWBaseDeviceItem deviceItem = playLayout.getDeviceItem();
        int streamType = HWDevicesManager.getInstance().getRealStreamType();
        HWLogUtils.e("rts_speedonStreamTypeChanged(final HWDevPlayLayout playLayout) device is " + deviceItem.getStrChanName());
        HWAPIManeger.HwsdkDevRealTimeStreamStop(deviceItem.getnDevID(),
                deviceItem.getnChannal(),
                (byte) streamType,
                playLayout.getPlayContext(),
                new HWCallBack() {
                    @Override
                    public void callback(Object o, Object result) {
                        playLayout.recoverPlayState(false);
                    }
                });
    }

    @Override
    public void onForceRequestIFrame(HWDevPlayLayout playLayout) {
        if (playLayout.isNotDevice()) {
            return;
        }
        if (playLayout.getDeviceItem().getOnLineStatus() == 1) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) playLayout.getDeviceItem(), new HWCallBack() {
                @Override
                public void callback(Object o, Object result) {
                    int ret = (int) o;
                }
            });
        }
    }

    /**
     * Frames are forwarded only when their context equals the layout's current play context, so
     * frames tagged with an older stream's context are dropped.
     */
    public void realTimeStream(final long lRealPlayContext, final HWFrameInfo frameInfo) {
        if (mPlayLayout != null && lRealPlayContext == mPlayLayout.getPlayContext()) {
            mPlayLayout.inputRealStream(frameInfo);
        }
    }

    @Override
    public void willReconnectVideo() {
        this.onPlayReconn(mPlayLayout);
    }

    public void setDoorBellName(String strChanName) {
        setMainTitle(strChanName);
    }

    /**
     * 显示对讲实时音量
     */
    public void displayTalkVolume(int volumeRealtime) {
        HWHandUtil.setRealTimeVolumeSize(volumeRealtime, mTalkWaveViewImg);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPlayLayout.stopVideo();
        if (mActivityAdapter.isTalking()) {
            stopTalkBack();
        }
        mActivityAdapter.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mDoorbellLivePlayReceiver);
    }

    public boolean isPlaying() {
        return (mPlayLayout != null && mPlayLayout.isPlaying());
    }

    /**
     * Handles broadcasts from HWDeviceLiveReceiverManager; the action is read from the "type"
     * extra, and missing extras or a missing type are ignored.
     */
    private class DoorbellLivePlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) bundle.get("type");
            if (type == null) {
                return;
            }
            switch (type) {
                // A list pause leaves this screen's video alone and only releases talk-back,
                // through the same path as lifting the talk button.
                case HWDeviceListPauseStream:
                    //本界面播放视频逻辑不变，只是对讲需要放开
                    if (mActivityAdapter.isTalking()) {
                        talkBackBtnUp();
                    }
                    break;
                // After a correct password, the stream restarts and the adapter reloads its data;
                // a cancelled password closes the screen.
                case HWDevicePwdInputCorrectly:
                    onPlayReconn(mPlayLayout);
                    mActivityAdapter.initData();
                    break;
                case HWDevicePwdInputCancel:
                    finish();
                    break;
                case HWDeviceManagerBroadcastUpdateNetMode:
                    if (mNetModeTxt != null) {
                        setNetMode();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slides the power warning in from the right edge: x runs from the screen width, absolute, to
     * 0 relative to the view over four seconds, and y does not change.
     */
    private void showPowerWarning() {
        if(mHWDoorBellPowerWarningView == null){
            return;
        }
        // 获取屏幕的宽度，作为动画的起始位置
        int screenWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE,
                screenWidth,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        animation.setDuration(ANIMATION_DURATION);
        // setFillAfter keeps the view at its final position once the animation ends.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        mHWDoorBellPowerWarningView.startAnimation(animationSet);
        mHWDoorBellPowerWarningView.setVisibility(View.VISIBLE);
    }

    private void noticeDoorBellOffOnline() {
        Toast.makeText(this, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
    }

    //设置加载界面是加载中的文本
    public void setPlayLayoutLoadingTxt(String txt) {
        // Forwards the text as the play layout's reconnect hint; it does nothing before the play
        // layout is bound.
        if (mPlayLayout != null) {
            mPlayLayout.setReconnHint(txt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter receives every result this activity gets back.
        if (mActivityAdapter != null) {
            //获取活动返回数据
            mActivityAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This callback and the four empty ones below it leave the screen unchanged.
     */
    @Override
    public void onDisallowIntercept(boolean isAllow) {

    }

    @Override
    public void onPlayLayoutTouched(MotionEvent event) {
        // Only ACTION_DOWN reveals the controls, so one touch restarts the hide timer once and
        // move events do not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showMenuLayout();
        }
    }

    @Override
    public void onPlayLayoutMove(boolean isDown) {

    }

    @Override
    public void onPlayBtnTouched(boolean isPlay) {

    }

    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {

    }

    /**
     * Cancels any pending hide, shows the controls and schedules a new hide after five seconds. In
     * portrait only the rotate icon is affected, because the other controls stay on screen.
     */
    private void showMenuLayout() {
        mHandler.removeMessages(MSG_HIDE_MENU_LAYOUT);
        mRotateImg.setVisibility(View.VISIBLE);
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mResolutionMenu.setVisibility(View.VISIBLE);
            mRotateImg.setVisibility(View.VISIBLE);
            mMuteBtn.setVisibility(View.VISIBLE);
            mRecordBtn.setVisibility(View.VISIBLE);
            mCallBtn.setVisibility(View.VISIBLE);
            setCallLayoutVISIBLE();
            mTakePhotoBtn.setVisibility(View.VISIBLE);
            mRotateImg.setVisibility(View.VISIBLE);
            // In landscape the call button is first made visible with the rest, then checked again
            // against local port 101, so devices on other ports keep it hidden.
            if (((HWCamareDeviceItem) (mActivityAdapter.getDeviceItem())).getnLocalPort() == 101) {
                mCallBtn.setVisibility(View.VISIBLE);
            } else {
                mCallBtn.setVisibility(View.GONE);
            }
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_HIDE_MENU_LAYOUT), HIDE_MENU_LAYOUT_DELAY_TIME);
    }

    private void hideMenuLayout() {
        // Nothing hides while fiveSecondHideView is false. In portrait only the rotate icon goes
        // away; landscape also hides the resolution menu and the tool buttons.
        if (fiveSecondHideView) {
            mRotateImg.setVisibility(View.GONE);
            if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mResolutionMenu.setVisibility(View.GONE);
                mRotateImg.setVisibility(View.GONE);
                mMuteBtn.setVisibility(View.GONE);
                mRecordBtn.setVisibility(View.GONE);
                mCallBtn.setVisibility(View.GONE);
                setCallLayoutGone();
                mTakePhotoBtn.setVisibility(View.GONE);
                mRotateImg.setVisibility(View.GONE);
            }
        }
    }

    private void setMainTitle(String name) {
        // The title bar exists only in the portrait layout, so in landscape, or with a null name,
        // the call does nothing.
        if(name == null || titleBar == null){
            return;
        }
        titleBar.setMainTitle(name);
    }

    /**
     * Both enable setters do nothing when their button was never bound, as in a screen built only
     * in landscape.
     */
    public void setTurnOffLedSwitchEnable(boolean enable){
        if(mLEDBtn == null){
            return;
        }
        mLEDBtn.setEnabled(enable);
    }

    public void setRotatePictureSwitchEnable(boolean enable){
        if(mFlipBtn == null){
            return;
        }
        mFlipBtn.setEnabled(enable);
    }

    /**
     * A checked LED button stands for the light being off. Passing true unchecks a checked button,
     * passing false checks an unchecked one, and a button already in the matching state is left
     * alone.
     */
    public void setLedIndicatorLight(boolean on){
        if(mLEDBtn == null){
            return;
        }
        if(mLEDBtn.isChecked()){
            if(on){
                mLEDBtn.check();
            }
        }else{
            if(!on){
                mLEDBtn.check();
            }
        }
    }

    /**
     * A checked flip button stands for rotation being on, the opposite mapping to the LED button:
     * true checks an unchecked button, and false unchecks a checked one.
     */
    public void setRotatePicture(boolean on){
        if(mFlipBtn == null){
            return;
        }
        if(mFlipBtn.isChecked()){
            if(!on){
                mFlipBtn.check();
            }
        }else{
            if(on){
                mFlipBtn.check();
            }
        }
    }

    /**
     * The handler holds the activity only through a weak reference, so a delayed hide message does
     * not keep a finished activity reachable. A message that arrives after the activity has been
     * collected is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<HWDeviceDoorBellLivePlayActivity> mWeakReference;

        MyHandler(HWDeviceDoorBellLivePlayActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HWDeviceDoorBellLivePlayActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_HIDE_MENU_LAYOUT:
                        activity.hideMenuLayout();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
