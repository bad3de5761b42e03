/*
 * Shows live camera video in a multi-pane fragment and switches it between two layouts. In
 * portrait there is a title bar, a bottom function row and a tools pager. In landscape the screen
 * is fullscreen, the same buttons are moved into the title bar, and the bars slide away after a
 * delay. orientationHandler runs the delayed UI work: showing and hiding the bars, the pass after
 * a rotation, re-registering the sensor, and removing the network hint. OrientationSensorListener
 * turns accelerometer readings into degrees and posts them to mOrientationHandler, which requests
 * a new orientation. Broadcasts from HWDeviceLiveReceiverManager drive recording, snapshot and
 * talk-back state, while pane callbacks (select, touch, move) update the title, tools and PTZ
 * controller; the flags fingerMove, isTalkBack and isAutoChangeScreen gate clicks and
 * auto-rotation across all these paths.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.common.widget.circleIndicator.CircleIndicator;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.adapter.HWDeviceCamareLiveViewPagerAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.tools.tool.HWDeviceCameraLiveToolScreenLandFragment;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWCircleRollView;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.device.settings.HWDeviceSettingsActivity;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * One instance receives its own button clicks, pane events from the four-pane layout, SDK
 * channel-switch notices, tools-pager refresh results and PTZ roll-view gestures, so every one of
 * these paths reads and writes the same flag fields below.
 */
public class HWDeviceFourLayoutActivity extends HWBaseActivity
        implements View.OnClickListener,
        HWDeviceFourPlayLayout.OnMutliFramesListener,
        HWAPIManeger.HwsdkChannelSwitchedListener,
        HWDeviceCamareLiveViewPagerAdapter.OnRefreshListener,
        HWCircleRollView.OnDeviceLiveControllerChangeListener {

    /**
     * Portrait height-to-width ratio of the video frame: height is screen width times this value,
     * so a 1080 px wide screen gives an 864 px tall frame. It is public, static and mutable, and
     * is read each time the portrait frame is sized.
     */
    public static float WH_RITAO = 0.8f;

    /**
     * Message codes for orientationHandler. They only need to differ from each other inside that
     * handler; the sensor handler uses its own code.
     */
    private static final int SCREEN_CHANGE_HANDLER = 3001;
    private static final int REGISTER_ORIENTATION_HANDLER = 3002;
    private static final int NET_STATUS_CHANGED_HANDLER = 4001;
    private static final int AUTO_HIDE_TOOL_BAR_HANDLER = 2001;
    private static final int AUTO_SHOW_TOOL_BAR_HANDLER = 2002;

    /**
     * The same tag is used to add the pane fragment and to look it up again after recreation, a
     * new intent or a broadcast, so all of those lookups depend on it matching.
     */
    private static final String FRAGMENT_TAG = "HWDeviceFourLayoutFragment";

    /**
     * Cached on the first initActivity and used later by onConfigurationChanged to add or clear
     * the fullscreen flag.
     */
    private Window mWindow;

    /**
     * Besides holding the pane fragment, a null value here tells initActivity that the content
     * view has not been inflated yet; several handlers re-fetch it by tag when it is null.
     */
    private HWDeviceFourLayoutFragment mFourLayoutFragment;
    /**
     * Container for the landscape tools fragment; hidden in portrait and slid off the bottom edge
     * when the bars hide.
     */
    private FrameLayout mToolsLandFrameLayout;

    private FrameLayout mFrameLayout;

    private View mStatusBar;
    private RelativeLayout mTitleLayout;
    private ImageButton mBackBtn;
    private TextView mTitleName;
    private ImageButton mSettingBtn;

    private LinearLayout functionLayout;
    private RelativeLayout mResolutionBtn;
    private TextView mResolutionTxt;
    private ImageView mResolutionArrows;
    private ImageButton mSlientBtn;
    private ImageButton mPlaybackBtn;
    private ImageButton mMutliFramesBtn;
    private ImageButton mLandScreenBtn;

    private RelativeLayout mToolsLayout;
    private ViewPager mToolsViewPager;
    private CircleIndicator mToolsIndicator;
    private ImageView mToolsLeftBtn;
    private ImageView mToolsRightBtn;
    /**
     * Log of connection-type switches, newest line first; shown only in portrait and only when the
     * cached switch-info flag is nonzero.
     */
    private EditText tv_view_channel_switch_status;
    private HWCircleRollView mHWCircleRollView;

    /**
     * The resolution chooser currently open, if any; it is dismissed on rotation and when the
     * landscape bars hide.
     */
    private PopupWindow mPopupWindow;

    private HWDeviceLiveActivityReceiver mPlayReceiver;
    private HWDeviceLiveNetStateChangeReceiver mNetStateChangeReceiver;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread creating
     * the activity, the main thread; every case touches views directly.
     */
    private Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_SHOW_TOOL_BAR_HANDLER:
                    showToolBar();
                    break;
                case AUTO_HIDE_TOOL_BAR_HANDLER:
                    // Passing false clears isToolbarShowed, so a later drag end (itemMove) will
                    // not bring the bars back after an automatic hide.
                    hideToolBar(false);
                    break;
                case SCREEN_CHANGE_HANDLER:
                    // Posted by onConfigurationChanged after the new layout is applied. It
                    // re-fetches the fragment by tag if needed, resizes the panes for the
                    // requested orientation, and recomputes whether auto-rotation is allowed. In
                    // portrait it restores the pager buttons and hides the PTZ controller.
                    if (mFourLayoutFragment == null)
                        mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager()
                                .findFragmentByTag(FRAGMENT_TAG);
                    mFourLayoutFragment.getViewPagerAdapter().resetPortLayoutParams(getRequestedOrientation());
                    setAutoChangeScreen();
                    if (isPortScreen) {
                        mFourLayoutFragment.showPagerChangeBtn(true);
                        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), false);
                    } else {
                        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), true);
                    }

                    break;
                case REGISTER_ORIENTATION_HANDLER:
                    startOrientationSensor();
                    break;
                case NET_STATUS_CHANGED_HANDLER:
                    // Fires 5 s after wifiChangeHint adds the mobile-network hint and removes it
                    // if the user has not closed it already.
                    RelativeLayout layout = findViewById(R.id.hw_device_four_layout_activity);

                    if (layout.findViewById(R.id.hw_device_play_wifi_change_layout) != null) {
                        layout.removeView(layout.findViewById(R.id.hw_device_play_wifi_change_layout));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //是否显示工具栏
    private boolean isToolbarShowing = true;
    /**
     * Snapshot of isToolbarShowing taken at touch time; at the end of a drag, itemMove uses it to
     * decide whether to bring the bars back.
     */
    private boolean isToolbarShowed;
    //是否竖屏
    public static boolean isPortScreen;
    /**
     * Flipped by the frames button and set by screenChanged; initActivity resets it to true. The
     * PTZ controller can appear only while this is true in landscape, and it picks the four-frames
     * or one-frame icon.
     */
    private boolean isFullScreen;
    //是否手指正在拖动item
    private boolean fingerMove;
    //是否根据重力感应自动切换横竖屏
    private boolean isAutoChangeScreen = true;
    //是否正在对讲
    private boolean isTalkBack;
    //是否正在录像
    private boolean isRecording = false;

    /**
     * Time of the last single touch on a pane, in ms; a second touch within 300 ms counts as a
     * double tap, and resetting to 0 makes the next touch a fresh first tap.
     */
    private long touchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, fragment and receivers are set up first; the storage permission request then runs
        // over the finished screen.
        super.onCreate(savedInstanceState);
        initActivity(savedInstanceState);
        initPermissions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The running activity is reused. Passing a null bundle makes initActivity look up the
        // existing fragment and refresh its adapter instead of adding a second one;
        // onActivityStart then re-applies the layout for the current orientation.
        super.onNewIntent(intent);
        initActivity(null);
        onActivityStart();
    }

    private void initActivity(Bundle savedInstanceState) {
        if (mWindow == null)
            mWindow = getWindow();

        //防止屏幕变暗
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The starting orientation is read from the live configuration because the activity can be
        // created while the device is already in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            isPortScreen = false;
        } else {
            isPortScreen = true;
        }

        isFullScreen = true;

        // Inflation and view binding happen only while no fragment is held, so a new intent on an
        // existing screen keeps its views.
        if (mFourLayoutFragment == null) {
            setContentView(R.layout.hw_device_four_layout_activity);
            initViews();
        }

        // Registered once per instance; it is removed in onDestroy.
        if (mPlayReceiver == null) {
            mPlayReceiver = new HWDeviceLiveActivityReceiver();
            HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mPlayReceiver);
        }


        HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
        HWLogUtils.e("HWDeviceFourLayoutActivity::::打开设备["
                + (item == null ? null : item.getStrChanName()) + "]");
        HWLogUtils.e("rts_speed[" + (item != null ? item.getStrChanName() : null) + "]=====================进入设备查看实时视频=====================");
        // With no current device there is nothing to show, so the screen closes before any view is
        // filled from the item.
        if (item == null) {
            HWUIUtils.showToast(HWDeviceFourLayoutActivity.this, R.string.hw_device_video_offline);
            finish();
            return;
        }
        //标题
        mTitleName.setText(item.getStrChanName());
        // Devices whose code ends with this suffix get a disabled resolution button with its arrow
        // hidden.
        setResolutionBtnStatus(item.getDevCode().endsWith("ZXXM"));
        // Visible only for nAddFrom 1 in landscape; the layout pass run from onStart sets this
        // button's visibility again.
        mSettingBtn.setVisibility(item.getnAddFrom() != 1 || isPortScreen ? View.GONE : View.VISIBLE);
        //布局
        mFrameLayout = findViewById(R.id.hw_four_layout_frame);
        // Sizes the portrait video frame: full screen width, height from WH_RITAO, and a top
        // margin of status bar plus the 48 dp title bar. For example, a 1080 px width gives 864 px
        // of height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        params.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        params.height = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * WH_RITAO);
        params.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mFrameLayout.setLayoutParams(params);

        // On restoration the FragmentManager recreates the fragment itself, so it is added or
        // refreshed here only when there is no saved state.
        if (savedInstanceState == null) {
            mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (mFourLayoutFragment == null) {

                mFourLayoutFragment = new HWDeviceFourLayoutFragment();
                // commitAllowingStateLoss lets the add go through even when it runs after the
                // state has been saved, where a plain commit would throw.
                getFragmentManager().beginTransaction()
                        .add(R.id.hw_four_layout_frame
                                , mFourLayoutFragment
                                , FRAGMENT_TAG)
                        .commitAllowingStateLoss();

            } else {
                ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment.getFragmentAdapter()).updatePagerAdapter();

                // An existing fragment in landscape means the bars are visible now, so the 3 s
                // hide timer is started.
                if (!isPortScreen)
                    startAutoHideToolBar();
            }
        }

        // Registered once per instance; registerReceiverFromNetState assigns the field, so later
        // calls skip this.
        if (mNetStateChangeReceiver == null)
            registerReceiverFromNetState();

        // Checks the network right away rather than waiting for the first connectivity broadcast.
        wifiChangeHint();

        // A static setter, so SDK channel-switch notices go to the most recent instance that ran
        // initActivity.
        HWAPIManeger.setHwsdkChannelSwitchedListener(this);
    }


    /**
     * Binds every view field once after inflation and wires the tools pager. The layout methods
     * later move these same view objects between parents, so they must exist before onStart runs.
     */
    private void initViews() {

        //status、title bar以及list layout绑定
        mStatusBar = findViewById(R.id.hw_statebar);
        mTitleLayout = findViewById(R.id.hw_four_layout_title_layout);
        mBackBtn = findViewById(R.id.hw_four_layout_title_back);
        mTitleName = findViewById(R.id.hw_four_layout_title_name);
        mSettingBtn = findViewById(R.id.hw_four_layout_title_setting);

        //bottom layout绑定
        //竖屏
        functionLayout = findViewById(R.id.hw_four_layout_function_layout);
        mResolutionBtn = findViewById(R.id.hw_four_layout_function_resolution);
        mResolutionTxt = findViewById(R.id.hw_four_layout_function_resolution_txt);
        mResolutionArrows = findViewById(R.id.hw_four_layout_function_resolution_arrows);
        mSlientBtn = findViewById(R.id.hw_four_layout_function_slient);
        mPlaybackBtn = findViewById(R.id.hw_four_layout_function_playback);
        mMutliFramesBtn = findViewById(R.id.hw_four_layout_function_frames);
        mLandScreenBtn = findViewById(R.id.hw_four_layout_function_land);
        //云台控制缩放逻辑
        mToolsLayout = findViewById(R.id.hw_four_layout_tools_layout);
        mToolsViewPager = findViewById(R.id.hw_four_layout_tools_viewpager);
        mToolsIndicator = findViewById(R.id.hw_four_layout_tools_indicator);
        mToolsLeftBtn = findViewById(R.id.hw_four_layout_tools_left_img);
        mToolsRightBtn = findViewById(R.id.hw_four_layout_tools_right_img);
        mToolsLandFrameLayout = findViewById(R.id.hw_four_layout_tools_land_fragment);
        mHWCircleRollView = findViewById(R.id.device_live_ptz_controller_roll_view);
        // The roll view gets the tools pager and reports direction changes back to this activity
        // through onControllerChange.
        mHWCircleRollView.setGroupViewPager(mToolsViewPager);
        mHWCircleRollView.setControllerChangeListener(this);
        //切换状态显示
        tv_view_channel_switch_status = findViewById(R.id.tv_view_channel_switch_status);

        // The dot indicator stays hidden; paging is shown by the left and right arrow buttons,
        // which the page listener below keeps in step.
        mToolsIndicator.setVisibility(View.GONE);
        mToolsLeftBtn.setOnClickListener(this);
        mToolsRightBtn.setOnClickListener(this);

        HWDeviceCamareLiveViewPagerAdapter adapter = new HWDeviceCamareLiveViewPagerAdapter(getFragmentManager());
        adapter.setOnRefreshListener(this);
        mToolsViewPager.setAdapter(adapter);
        // Asks the pager's parents not to intercept its touches, so horizontal swipes reach the
        // pager.
        mToolsViewPager.requestDisallowInterceptTouchEvent(true);
        mToolsIndicator.setViewPager(mToolsViewPager);
        mToolsIndicator.setIndicatorMode(CircleIndicator.Mode.OUTSIDE);

        // The right arrow starts visible only when there is a second page to move to.
        if (adapter.getFragmentCount() > 1)
            mToolsRightBtn.setVisibility(View.VISIBLE);

        // Arrow visibility assumes at most three pages: page 0 hides left, page 1 shows both, page
        // 2 hides right. Any other position leaves the arrows as they are.
        mToolsIndicator.setOnPageViewChangeListsner(new CircleIndicator.OnPageViewChangeListsner() {
            @Override
            public void onPageChange(int position) {
                switch (position) {
                    case 0:
                        mToolsLeftBtn.setVisibility(View.GONE);
                        break;
                    case 1:
                        mToolsLeftBtn.setVisibility(View.VISIBLE);
                        mToolsRightBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mToolsRightBtn.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The mute icon mirrors the global audio flag held by HWDevicesManager, not the state of a
        // single pane.
        if (HWDevicesManager.getInstance().isOpenAudio())
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality);
        else
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality_not);

        mBackBtn.setOnClickListener(this);
        mTitleName.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mResolutionBtn.setOnClickListener(this);
        mSlientBtn.setOnClickListener(this);
        mPlaybackBtn.setOnClickListener(this);
        mMutliFramesBtn.setOnClickListener(this);
        mLandScreenBtn.setOnClickListener(this);
    }

    /**
     * Maps the global stream type to a label: 0 is HD, 1 is BD, 2 is auto, and any other value
     * keeps the HD default. A true argument disables the button and hides its arrow; callers pass
     * true for device codes with the suffix checked above.
     */
    public void setResolutionBtnStatus(boolean invisible) {
        int text = R.string.hw_resolution_hd_unit;

        switch (HWDevicesManager.getInstance().getShamStreamType()) {
            case 0:
                text = R.string.hw_resolution_hd_unit;
                break;
            case 1:
                text = R.string.hw_resolution_bd_unit;
                break;
            case 2:
                text = R.string.hw_resolution_auto_unit;
                break;
        }

        mResolutionTxt.setText(text);
        mResolutionBtn.setEnabled(!invisible);
        mResolutionArrows.setVisibility(invisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Requests storage read and write only when not all are granted. Both result callbacks are
     * empty, so the outcome does not change what the screen does.
     */
    private void initPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);

        if (!PermissionsChecker.isAllRequestedPermissionsGranted(rxPermissions,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                        @Override
                        public void onAllGranted() {

                        }

                        @Override
                        public void onNotAllGranted() {
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onStart() {
        // Runs on first start and after returning from another screen, re-applying the layout and
        // re-registering the accelerometer listener that onStop removed.
        super.onStart();

        onActivityStart();
        startOrientationSensor();
    }

    /**
     * Sets the status-bar placeholder to 0 in landscape or to the real status bar height in
     * portrait, then runs the full layout pass for that orientation.
     */
    private void onActivityStart() {
        if (!isPortScreen) {
            View statebar = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams lp = statebar.getLayoutParams();
            lp.height = 0;
            statebar.setLayoutParams(lp);

            initLandLayout();
        } else {
            View statebar = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams lp = statebar.getLayoutParams();
            lp.height = HWUIUtils.getStatusBarHeight();
            statebar.setLayoutParams(lp);

            initPortLayout();
        }
    }


    @Override
    protected void onStop() {
        // The pending re-register message is removed first; otherwise a rotation started just
        // before stopping would restart the sensor 2 s later while the activity is not visible.
        super.onStop();
        orientationHandler.removeMessages(REGISTER_ORIENTATION_HANDLER);
        stopOrientationSensor();
    }

    @Override
    protected void onDestroy() {
        // An active talk-back is ended on the fragment before the receivers are released.
        super.onDestroy();
        if (isTalkBack) {
            isTalkBack = false;
            mFourLayoutFragment.setTalkBack(false);
        }

        unRegisterReceiverFromNetState();
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mPlayReceiver);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving; toggleScreen returns early
        // while dragging or during talk-back, so back does nothing then.
        if (isPortScreen) {
            super.onBackPressed();
        } else {
            toggleScreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps the window flag and the layout, then updates isPortScreen. Code that runs inside
        // initLandLayout or initPortLayout therefore still sees the previous orientation in that
        // flag.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initLandLayout();

            isPortScreen = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //非全屏
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initPortLayout();

            isPortScreen = true;
        }
        // The popup is anchored to a button that has just moved to another parent, so it is
        // dismissed and dropped rather than left floating.
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // Posted rather than called so the pane resize and PTZ update run after the new layout
        // pass has completed.
        orientationHandler.sendEmptyMessage(SCREEN_CHANGE_HANDLER);
    }

    /**
     * Rebuilds the portrait look from whatever state landscape left behind: frame size, status
     * bar, title style, and the three shared buttons moved back into the bottom row.
     */
    private void initPortLayout() {
        // Cancels the hide timer and puts the bars back at zero offset, so portrait never starts
        // with a half-hidden title.
        cancelAnimation();

        //布局
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        // Same portrait frame sizing as initActivity: width by WH_RITAO for height, below the
        // status bar and 48 dp title.
        params.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        params.height = (int) (HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * WH_RITAO);
        params.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mFrameLayout.setLayoutParams(params);

        //status、title bar以及list layout绑定
        ViewGroup.LayoutParams lp = mStatusBar.getLayoutParams();
        // Restores the placeholder's height to the status bar height, since landscape set it to 0.
        lp.height = HWUIUtils.getStatusBarHeight();
        mStatusBar.setLayoutParams(lp);

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.hw_main_color));
        mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing);
        mBackBtn.setBackgroundResource(R.drawable.hw_main_btn_click_seleor);
        int padding_default = HWUIUtils.dip2px(13);
        mBackBtn.setPadding(padding_default, padding_default, padding_default, padding_default);
        ViewGroup.LayoutParams params1 = mBackBtn.getLayoutParams();
        params1.width = HWUIUtils.dip2px(48);
        mBackBtn.setLayoutParams(params1);

        // Fresh params each time, so the landscape RIGHT_OF and CENTER_VERTICAL rules do not carry
        // over into portrait.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleName.setLayoutParams(params2);

        HWBaseDeviceItem baseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        // Settings are offered only for devices with nAddFrom 0.
        mSettingBtn.setVisibility(baseDeviceItem != null && baseDeviceItem.getnAddFrom() == 0 ? View.VISIBLE : View.GONE);

        functionLayout.setVisibility(View.VISIBLE);
        // A view that still has a parent cannot be added to another one, so each shared button is
        // detached from wherever landscape put it before being re-added. The fixed insert indexes
        // 0, 2 and 6 place it among the row's other children.
        if (mResolutionBtn.getParent() != null) {
            ((ViewGroup) mResolutionBtn.getParent()).removeView(mResolutionBtn);
        }
        mResolutionBtn.setBackgroundResource(R.drawable.hw_white_btn_click_seleor);
        mResolutionTxt.setTextColor(getResources().getColor(R.color.hw_color_99));
        LinearLayout.LayoutParams resolutionLaoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        functionLayout.addView(mResolutionBtn, 0, resolutionLaoutParams);
        setResolutionBtnStatus(baseDeviceItem != null && baseDeviceItem.getDevCode().endsWith("ZXXM"));
        if (mSlientBtn.getParent() != null) {
            ((ViewGroup) mSlientBtn.getParent()).removeView(mSlientBtn);
        }
        mSlientBtn.setBackgroundResource(R.drawable.hw_white_btn_click_seleor);
        LinearLayout.LayoutParams slientLaoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        functionLayout.addView(mSlientBtn, 2, slientLaoutParams);
        if (HWDevicesManager.getInstance().isOpenAudio())
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality);
        else
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality_not);
        mPlaybackBtn.setVisibility(View.VISIBLE);
        if (mMutliFramesBtn.getParent() != null) {
            ((ViewGroup) mMutliFramesBtn.getParent()).removeView(mMutliFramesBtn);
        }
        mMutliFramesBtn.setBackgroundResource(R.drawable.hw_white_btn_click_seleor);

        LinearLayout.LayoutParams mutliFramesLaoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // Index 6 assumes the bottom row already holds enough children by this point.
        functionLayout.addView(mMutliFramesBtn, 6, mutliFramesLaoutParams);

        if (isFullScreen) {
            mMutliFramesBtn.setImageResource(R.mipmap.hw_device_live_four_frames);
        } else {
            mMutliFramesBtn.setImageResource(R.mipmap.hw_device_live_one_frames);
        }
        mLandScreenBtn.setVisibility(View.VISIBLE);

        // The landscape tools container is reset to zero bottom offset and hidden; portrait uses
        // the tools pager instead.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(layoutParams);
        mToolsLandFrameLayout.setVisibility(View.GONE);

        mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_up);

        // If the mobile-network hint is showing, it is turned into a full-width strip above the
        // bottom row.
        RelativeLayout frameLayout = findViewById(R.id.hw_device_four_layout_activity);
        View view = frameLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HWUIUtils.dip2px(35));
            mParams1.addRule(RelativeLayout.ABOVE, R.id.hw_four_layout_function_layout);
            view.setBackgroundColor(0xE6FFFFFF);
            view.setLayoutParams(mParams1);
        }
        if (tv_view_channel_switch_status != null) {
            // The switch-info log is shown only when the cached flag is nonzero; a missing key
            // reads as 0 and hides it.
            int devChannelSwitched = HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0);
            tv_view_channel_switch_status.setVisibility(devChannelSwitched != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the landscape look: the frame fills the screen, the title bar becomes a translucent
     * overlay holding the resolution, frames and mute buttons, and the tools fragment appears at
     * the bottom. The bars are then set to auto-hide.
     */
    private void initLandLayout() {
        cancelAnimation();
        // Starts the 3 s countdown after which the overlay bars slide away.
        startAutoHideToolBar();
        //布局
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        // The video frame fills the whole screen with no top margin, so the title bar overlaps it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        mFrameLayout.setLayoutParams(params);

        //status、title bar以及list layout绑定
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
        lp.height = 0;
        mStatusBar.setLayoutParams(lp);

        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.hw_few_80_333));
        mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing_land);
        mBackBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
        int padding_default = HWUIUtils.dip2px(10);
        mBackBtn.setPadding(padding_default, padding_default, padding_default, padding_default);

        // The existing title params are reused and get vertical centering and a place to the right
        // of the back button.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTitleName.getLayoutParams();
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.RIGHT_OF, mBackBtn.getId());
        mTitleName.setLayoutParams(params2);

        mSettingBtn.setVisibility(View.GONE);


        functionLayout.setVisibility(View.GONE);

        if (mResolutionBtn.getParent() != null) {
            ((ViewGroup) mResolutionBtn.getParent()).removeView(mResolutionBtn);
        }
        mResolutionBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
        mResolutionTxt.setTextColor(getResources().getColor(R.color.white));

        // The buttons are chained from the right edge, each 70 dp wide with a 15 dp gap:
        // resolution at the edge, frames to its left, and mute to the left of frames.
        RelativeLayout.LayoutParams resolutionRightParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(70),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        resolutionRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resolutionRightParams.rightMargin = HWUIUtils.dip2px(15);
        mTitleLayout.addView(mResolutionBtn, resolutionRightParams);

        HWBaseDeviceItem baseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        setResolutionBtnStatus(baseDeviceItem != null && baseDeviceItem.getDevCode().endsWith("ZXXM"));
        if (mSlientBtn.getParent() != null) {
            ((ViewGroup) mSlientBtn.getParent()).removeView(mSlientBtn);
        }
        mSlientBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
        RelativeLayout.LayoutParams slientRightParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(70),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        slientRightParams.addRule(RelativeLayout.LEFT_OF, mMutliFramesBtn.getId());
        slientRightParams.rightMargin = HWUIUtils.dip2px(15);
        mTitleLayout.addView(mSlientBtn, slientRightParams);

        if (HWDevicesManager.getInstance().isOpenAudio())
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality_land);
        else
            mSlientBtn.setImageResource(R.mipmap.hw_device_live_vocality_not_land);

        mPlaybackBtn.setVisibility(View.GONE);

        if (mMutliFramesBtn.getParent() != null) {
            ((ViewGroup) mMutliFramesBtn.getParent()).removeView(mMutliFramesBtn);
        }
        mMutliFramesBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);

        RelativeLayout.LayoutParams mutliFramesRightParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(70),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mutliFramesRightParams.addRule(RelativeLayout.LEFT_OF, mResolutionBtn.getId());
        mutliFramesRightParams.rightMargin = HWUIUtils.dip2px(15);
        mTitleLayout.addView(mMutliFramesBtn, mutliFramesRightParams);

        if (isFullScreen) {
            mMutliFramesBtn.setImageResource(R.mipmap.hw_device_live_four_frames_land);
        } else {
            mMutliFramesBtn.setImageResource(R.mipmap.hw_device_live_one_frames_land);
        }
        mLandScreenBtn.setVisibility(View.GONE);

        // The tools fragment is reused by tag when present; a new one is built with the current
        // isRecording so its record control matches a recording already in progress.
        HWDeviceCameraLiveToolScreenLandFragment fragment =
                (HWDeviceCameraLiveToolScreenLandFragment) getFragmentManager().findFragmentByTag("HWDeviceCameraLiveToolScreenLandFragment");

        if (fragment == null)
            fragment = new HWDeviceCameraLiveToolScreenLandFragment(isRecording);

        getFragmentManager().beginTransaction()
                .replace(R.id.hw_four_layout_tools_land_fragment, fragment, "HWDeviceCameraLiveToolScreenLandFragment")
                .commitAllowingStateLoss();
        findViewById(R.id.hw_four_layout_tools_land_fragment).setVisibility(View.VISIBLE);

        mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_down);

        // A visible mobile-network hint becomes a 294 dp box centered over the video.
        RelativeLayout frameLayout = findViewById(R.id.hw_device_four_layout_activity);
        View view = frameLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(294), HWUIUtils.dip2px(35));
            mParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
            view.setLayoutParams(mParams1);
        }
        // The switch-info log is never shown in landscape.
        if (tv_view_channel_switch_status != null) {
            tv_view_channel_switch_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a pane is dragged or talk-back is active, so buttons cannot
        // change state under those gestures.
        if (fingerMove || isTalkBack)
            return;

        // The fragment may not be cached yet after recreation, so it is fetched by tag before any
        // case uses it.
        if (mFourLayoutFragment == null) {
            mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }

        switch (v.getId()) {
            case R.id.hw_four_layout_function_frames:
                if (!isPortScreen)
                    startAutoHideToolBar();

                // Flips the frame mode, tells the pane adapter, and shows or hides the PTZ
                // controller to match.
                isFullScreen = !isFullScreen;
                mFourLayoutFragment.getViewPagerAdapter().screenChanged(isFullScreen);
                setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), isFullScreen);
                break;
            case R.id.hw_four_layout_function_land:
                toggleScreen();
                break;
            case R.id.hw_four_layout_function_playback:
                HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
                // Playback opens only when the current device reports online status 1; a missing
                // device or any other status shows the offline toast.
                if (item != null && item.getOnLineStatus() == 1) {
                    startActivity(new Intent(this, HWDeviceRecordActivity.class));
                } else
                    HWUIUtils.showToast(HWDeviceFourLayoutActivity.this,
                            R.string.hw_device_video_offline);
                break;
            case R.id.hw_four_layout_function_resolution:
                showResolutionPopupWindow();
                break;
            case R.id.hw_four_layout_function_slient:
                if (!isPortScreen)
                    startAutoHideToolBar();

                // The global audio flag is flipped first and then applied to the current pane. The
                // icon follows the orientation, and the media volume state is opened or saved to
                // match.
                HWDevicesManager.getInstance().setOpenAudio(!HWDevicesManager.getInstance().isOpenAudio());
                mFourLayoutFragment.getViewPagerAdapter()
                        .getmCurrentFourLayout().getCurrentPlayLayout()
                        .setOpenAudio(HWDevicesManager.getInstance().isOpenAudio());

                if (HWDevicesManager.getInstance().isOpenAudio()) {
                    mSlientBtn.setImageResource(isPortScreen ?
                            R.mipmap.hw_device_live_vocality :
                            R.mipmap.hw_device_live_vocality_land);

                    HWMediaVoiceUtil.openMediaState();
                } else {
                    mSlientBtn.setImageResource(isPortScreen ?
                            R.mipmap.hw_device_live_vocality_not :
                            R.mipmap.hw_device_live_vocality_not_land);

                    HWMediaVoiceUtil.saveMediaState();
                }
                break;
            // The arrows move one page at a time, limited to pages 0 through 2, the same range the
            // page listener assumes.
            case R.id.hw_four_layout_tools_left_img:
                if (mToolsViewPager != null)
                    if (mToolsViewPager.getCurrentItem() > 0)
                        mToolsViewPager.setCurrentItem(mToolsViewPager.getCurrentItem() - 1, true);
                break;
            case R.id.hw_four_layout_tools_right_img:
                if (mToolsViewPager != null)
                    if (mToolsViewPager.getCurrentItem() < 2)
                        mToolsViewPager.setCurrentItem(mToolsViewPager.getCurrentItem() + 1, true);
                break;
            case R.id.hw_four_layout_title_back:
                onBackPressed();
                break;
            // The title text acts as back only in landscape, where the title bar is an overlay.
            case R.id.hw_four_layout_title_name:
                if (!isPortScreen)
                    onBackPressed();
                break;
            case R.id.hw_four_layout_title_setting:
                startActivity(new Intent(this, HWDeviceSettingsActivity.class));
                break;
        }
    }

    @Override
    public void itemSelect(HWDevPlayLayout playLayout) {
        if (playLayout.isNotDevice())
            return;

        //标题
        mTitleName.setText(playLayout.getDeviceItem().getStrChanName());
        setResolutionBtnStatus(playLayout.getDeviceItem().getDevCode().endsWith("ZXXM"));
        // Settings show only for nAddFrom 0 and only in portrait.
        mSettingBtn.setVisibility(playLayout.getDeviceItem().getnAddFrom() == 0 && isPortScreen ? View.VISIBLE : View.GONE);

        resetToolsViewPager(playLayout.getDeviceItem());
        // PTZ visibility follows whether the bars are showing right now.
        setPtzControlViewVisibility(playLayout.getDeviceItem(), isToolbarShowing);
        HWDeviceLiveReceiverManager.getInstance()
                .sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveSelectItemChangeRecord,
                        playLayout.isRecording());
    }

    /**
     * Refreshes the tools pages for a device only when the pager holds the camera live adapter;
     * the refresh reports back through onRefreshFinish.
     */
    private void resetToolsViewPager(HWBaseDeviceItem deviceItem) {
        if (mToolsViewPager != null && mToolsViewPager.getAdapter() != null) {
            if (mToolsViewPager.getAdapter() instanceof HWDeviceCamareLiveViewPagerAdapter) {
                ((HWDeviceCamareLiveViewPagerAdapter) mToolsViewPager.getAdapter()).refresh(deviceItem);
            }
        }
    }

    @Override
    public void itemTouch(HWDevPlayLayout playLayout, boolean isSMD) {
        if (touchTime > (System.currentTimeMillis() - 300)) {
            touchTime = 0;
            if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER))
                orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);

            return;
        } else {
            touchTime = System.currentTimeMillis();
        }

        if (!isPortScreen) {
            isToolbarShowed = isToolbarShowing;
            if (isToolbarShowed && (isFullScreen || isSMD)) {
                if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER))
                    orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);

                hideToolBar();
            } else {
                startAutoShowToolBar();
            }
        }
    }

    @Override
    public void itemMove(boolean move) {
        HWLogUtils.e("HWDevPlayLayout::::move=" + move + "; isToolbarShowed=" + isToolbarShowed);
        fingerMove = move;
        setAutoChangeScreen(!fingerMove);
        mLandScreenBtn.setEnabled(!fingerMove);
        if (!isPortScreen && fingerMove) {
            if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER))
                orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);

            if (isToolbarShowing) {
                hideToolBar();
            }
        }

        if (!isPortScreen && !fingerMove) {
            if (isToolbarShowed)
                startAutoShowToolBar();
            else if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER))
                orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);
        }
    }

    /**
     * Lets other components check whether a pane drag is in progress.
     */
    public boolean getFingerMove() {
        return fingerMove;
    }

    /**
     * Called with the pane area's new frame mode; it also clears fingerMove. In portrait the
     * page-change buttons appear in single mode. In landscape they are hidden, except that single
     * mode with bars showing just restarts the hide timer.
     */
    public void screenChanged(boolean isFullScreen) {
        fingerMove = false;
        this.isFullScreen = isFullScreen;
        if (isPortScreen) {
            mMutliFramesBtn.setImageResource(isFullScreen ?
                    R.mipmap.hw_device_live_four_frames : R.mipmap.hw_device_live_one_frames);
            mFourLayoutFragment.showPagerChangeBtn(!this.isFullScreen);
        } else {
            mMutliFramesBtn.setImageResource(isFullScreen ?
                    R.mipmap.hw_device_live_four_frames_land : R.mipmap.hw_device_live_one_frames_land);

            if (!this.isFullScreen) {
                if (isToolbarShowing)
                    startAutoHideToolBar();
                else
                    mFourLayoutFragment.showPagerChangeBtn(false);
            } else {
                mFourLayoutFragment.showPagerChangeBtn(false);
            }
        }

        // Frame mode affects whether corridor-mode devices may auto-rotate, so the rule is
        // recomputed here.
        setAutoChangeScreen();
        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), isFullScreen);
    }

    /**
     * Builds a new chooser on each open. The current stream type is highlighted, and picking auto,
     * BD or HD sends stream type 2, 1 or 0 to the pane adapter and updates the label.
     */
    private void showResolutionPopupWindow(){
        View inflate = View.inflate(this,R.layout.hw_device_live_resolution_popupwindow_layout,null);
        mPopupWindow = new PopupWindow(inflate,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,true);
        TextView auto = inflate.findViewById(R.id.device_live_resolution_auto);
        TextView bd = inflate.findViewById(R.id.device_live_resolution_bd);
        TextView hd = inflate.findViewById(R.id.device_live_resolution_hd);
        int streamType = HWDevicesManager.getInstance().getShamStreamType();
        switch (streamType){
            case 0:
                auto.setTextColor(getResources().getColor(R.color.white));
                bd.setTextColor(getResources().getColor(R.color.white));
                hd.setTextColor(getResources().getColor(R.color.hw_color_waiting));
                break;
            case 1:
                auto.setTextColor(getResources().getColor(R.color.white));
                bd.setTextColor(getResources().getColor(R.color.hw_color_waiting));
                hd.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                auto.setTextColor(getResources().getColor(R.color.hw_color_waiting));
                bd.setTextColor(getResources().getColor(R.color.white));
                hd.setTextColor(getResources().getColor(R.color.white));
                break;
        }

        // The popup was created focusable, so taps outside it dismiss it.
        mPopupWindow.setTouchable(true);
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(2);
                mResolutionTxt.setText(R.string.hw_resolution_auto_unit);
                mPopupWindow.dismiss();
            }
        });
        bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(1);
                mResolutionTxt.setText(R.string.hw_resolution_bd_unit);
                mPopupWindow.dismiss();
            }
        });
        hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourLayoutFragment.getViewPagerAdapter().resetStreamType(0);
                mResolutionTxt.setText(R.string.hw_resolution_hd_unit);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.hw_few_80_333));
        // On dismiss the arrow points back to its resting direction; in landscape the bars get a
        // fresh 3 s before hiding, since the popup held them open.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isPortScreen){
                    mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_up);
                }else {
                    startAutoHideToolBar();
                    mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_down);
                }
            }
        });
        if (isPortScreen){
            mResolutionArrows.setImageResource(R.mipmap.hw_arrows_gray_down);
        }else {
            mResolutionArrows.setImageResource(R.mipmap.hw_arrows_white_up);
        }
        if (isPortScreen){
            // showAsDropDown places the popup below its anchor, so in portrait a negative offset
            // of the button height plus 75 dp lifts it above the bottom row. For example, with a
            // 50 px button at density 3, the offset is -(50 + 225) = -275 px.
            mPopupWindow.showAsDropDown(mResolutionBtn, 0, -(mResolutionBtn.getHeight() + HWUIUtils.dip2px(75)));
        }else {
            mPopupWindow.showAsDropDown(mResolutionBtn, 0, 0);
        }
    }

    /**
     * Any connectivity change or device unlock re-runs the mobile-network check.
     */
    public class HWDeviceLiveNetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            wifiChangeHint();
        }
    }

    /**
     * Listens for connectivity changes and the user-present event; initActivity calls it only
     * while the field is null.
     */
    public void registerReceiverFromNetState() {
        mNetStateChangeReceiver = new HWDeviceLiveNetStateChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mNetStateChangeReceiver, intentFilter);
    }

    public void unRegisterReceiverFromNetState() {
        // Unregisters only if a receiver was ever registered.
        if (mNetStateChangeReceiver != null)
            unregisterReceiver(mNetStateChangeReceiver);
    }

    @Override
    public void onChannelSwitched(int devId, int connectType) {
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(devId);
        if (deviceItem == null) {
            return;
        }
        final String addChannelSwitchedInfo = HWDateUtil.getCurrentTime("HH:mm:ss") + "设备\"[" + deviceItem.getnDevID() + "]" + deviceItem.getStrChanName() + "\"" +
                "连接方式为 " + (connectType == 0 ? "P2P" : (connectType == 1 ? "转发" : "局域网"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tv_view_channel_switch_status != null) {
                    tv_view_channel_switch_status.setText(addChannelSwitchedInfo + "\r\n" + tv_view_channel_switch_status.getText());
                }
            }
        });
    }

    @Override
    public void onRefreshFinish(int fragmentCount) {
        if (fragmentCount > 1) {
            if (mToolsViewPager.getCurrentItem() == 0)
                mToolsLeftBtn.setVisibility(View.GONE);
            else
                mToolsLeftBtn.setVisibility(View.VISIBLE);

            if (mToolsViewPager.getCurrentItem() == 2)
                mToolsRightBtn.setVisibility(View.GONE);
            else
                mToolsRightBtn.setVisibility(View.VISIBLE);

            mToolsViewPager.setOnTouchListener(null);
        } else {
            mToolsViewPager.setCurrentItem(0, true);
            mToolsLeftBtn.setVisibility(View.GONE);
            mToolsRightBtn.setVisibility(View.GONE);

            mToolsViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    //wifi不可用提示

    public void wifiChangeHint() {
        // The hint appears only when a network is available but Wi-Fi is not connected. If one is
        // already in the layout the method returns, so repeated broadcasts do not stack copies.
        // The close button or the 5 s message removes it.
        if (HWNetUtil.isNetworkAvailable(HWAppUtils.getContext()) && !HWNetUtil.isWifiConnected()) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            final RelativeLayout frameLayout = findViewById(R.id.hw_device_four_layout_activity);
            if (frameLayout.findViewById(R.id.hw_device_play_wifi_change_layout) != null)
                return;

            final View mPlayWifiChangeHintLayout = mInflater.inflate(R.layout.hw_device_play_wifi_goto_4g_hint_layout, null);
            mPlayWifiChangeHintLayout.findViewById(R.id.device_play_wifi_goto_4g_hint_close_btn)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(mPlayWifiChangeHintLayout);
                        }
                    });

            // Portrait puts a full-width 35 dp strip above the bottom row; landscape narrows it to
            // 294 dp and centers it. These are the same placements the layout methods reapply on
            // rotation.
            RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HWUIUtils.dip2px(35));

            if (isPortScreen) {
                mPlayWifiChangeHintLayout.setBackgroundColor(0xE6FFFFFF);
                mParams2.addRule(RelativeLayout.ABOVE, R.id.hw_four_layout_function_layout);
            } else {
                mParams2.width = HWUIUtils.dip2px(294);
                mParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                mPlayWifiChangeHintLayout.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
            }
            // The fixed id is what the duplicate check, the layout methods and the timed removal
            // all use to find the hint.
            mPlayWifiChangeHintLayout.setId(R.id.hw_device_play_wifi_change_layout);
            frameLayout.addView(mPlayWifiChangeHintLayout, mParams2);

            // Having a click listener makes the hint consume taps, so they do not reach the video
            // underneath.
            mPlayWifiChangeHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (frameLayout.findViewById(R.id.hw_device_play_wifi_change_layout) != null) {
                            frameLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Schedules automatic removal of the hint after 5 s.
            orientationHandler.sendEmptyMessageDelayed(NET_STATUS_CHANGED_HANDLER, 5000);
        }
    }

    //自动显示隐藏工具栏
    public void startAutoShowToolBar() {
        // Restarts the 200 ms show delay, so repeated calls show the bars once, 200 ms after the
        // last call.
        if (orientationHandler.hasMessages(AUTO_SHOW_TOOL_BAR_HANDLER))
            orientationHandler.removeMessages(AUTO_SHOW_TOOL_BAR_HANDLER);

        orientationHandler.sendEmptyMessageDelayed(AUTO_SHOW_TOOL_BAR_HANDLER, 200);
    }

    /**
     * Each call pushes the hide back to 3 s from now; calls at 0 and 2000 ms hide the bars at 5000
     * ms.
     */
    public void startAutoHideToolBar() {
        if (orientationHandler.hasMessages(AUTO_HIDE_TOOL_BAR_HANDLER))
            orientationHandler.removeMessages(AUTO_HIDE_TOOL_BAR_HANDLER);

        orientationHandler.sendEmptyMessageDelayed(AUTO_HIDE_TOOL_BAR_HANDLER, 3000);
    }

    /**
     * Only drops a pending hide; it does not show the bars.
     */
    public void removeAutoHideToolBar() {
        if (orientationHandler != null && orientationHandler.hasMessages(AUTO_HIDE_TOOL_BAR_HANDLER))
            orientationHandler.removeMessages(AUTO_HIDE_TOOL_BAR_HANDLER);
    }

    /**
     * Puts both bars in their shown position with no animation and marks them as showing. The
     * layout methods call it first so each orientation starts from visible bars.
     */
    public void cancelAnimation() {
        removeAutoHideToolBar();
        isToolbarShowing = true;

        mTitleLayout.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mTitleLayout.setLayoutParams(layoutParams);

        mToolsLandFrameLayout.clearAnimation();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        layoutParams2.bottomMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(layoutParams2);
    }

    // 显示bar
    private void showToolBar() {
        // The hide timer restarts even if the bars are already up, so each show keeps them for
        // another 3 s. Otherwise the title slides down from one height above and the tools slide
        // up from one height below, over 300 ms, and then the page buttons and PTZ controller
        // return.
        startAutoHideToolBar();

        //工具栏已显示
        if (isToolbarShowing)
            return;

        isToolbarShowing = true;
        //bar动画交互
        mTitleLayout.clearAnimation();
        mToolsLandFrameLayout.clearAnimation();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mTitleLayout.setLayoutParams(layoutParams);
        mTitleLayout.clearAnimation();
        Animation alphaAnimation = new TranslateAnimation(
                0, 0,
                -mTitleLayout.getHeight(), 0);
        alphaAnimation.setDuration(300);
        mTitleLayout.startAnimation(alphaAnimation);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mToolsLandFrameLayout.getLayoutParams();
        layoutParams2.bottomMargin = 0;
        mToolsLandFrameLayout.setLayoutParams(layoutParams2);
        mToolsLandFrameLayout.clearAnimation();

        Animation alphaAnimation2 = new TranslateAnimation(
                0, 0,
                mToolsLandFrameLayout.getHeight(), 0);
        alphaAnimation2.setDuration(300);
        mToolsLandFrameLayout.startAnimation(alphaAnimation2);

        mFourLayoutFragment.showPagerChangeBtn(true);
        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), true);
    }

    // 隐藏bar
    private void hideToolBar(boolean isToggleScreen) {
        // Records whether the bars should come back after a drag, then hides them.
        isToolbarShowed = isToggleScreen;
        hideToolBar();
    }

    /**
     * The PTZ controller hides in both orientations. The bars move only in landscape and only if
     * they are showing. Their margins are set negative to park them off screen, and each
     * TranslateAnimation starts one height back toward the old spot and ends at 0, so the bars
     * appear to slide out over 300 ms.
     */
    private void hideToolBar() {
        setPtzControlViewVisibility(HWDevicesManager.getInstance().currentDeviceItem(), false);

        if (!isPortScreen) {
            //bar是否显示
            if (isToolbarShowing) {
                removeAutoHideToolBar();
                isToolbarShowing = false;
                //bar动画交互
                mTitleLayout.clearAnimation();
                mToolsLandFrameLayout.clearAnimation();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
                layoutParams.topMargin = -mTitleLayout.getHeight();
                mTitleLayout.setLayoutParams(layoutParams);

                mTitleLayout.clearAnimation();
                Animation alphaAnimation = new TranslateAnimation(
                        0, 0,
                        mTitleLayout.getHeight(), 0);
                alphaAnimation.setDuration(300);
                mTitleLayout.startAnimation(alphaAnimation);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mToolsLandFrameLayout.getLayoutParams();
                layoutParams2.bottomMargin = -mToolsLandFrameLayout.getHeight();
                mToolsLandFrameLayout.setLayoutParams(layoutParams2);

                mToolsLandFrameLayout.clearAnimation();
                Animation alphaAnimation2 = new TranslateAnimation(
                        0, 0,
                        -mToolsLandFrameLayout.getHeight(), 0);
                alphaAnimation2.setDuration(300);
                mToolsLandFrameLayout.startAnimation(alphaAnimation2);

                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();

                mFourLayoutFragment.showPagerChangeBtn(false);
            }
        }
    }


    /**
     * The accelerometer listener that posts degrees to mOrientationHandler, and the one that
     * re-registers it.
     */
    private OrientationSensorListener listener;
    private RearmOrientationListener rearmListener;
    private Sensor sensor;
    private SensorManager sensorManager;

    /**
     * A false value stops mOrientationHandler from rotating and makes toggleScreen return early.
     */
    public void setAutoChangeScreen(boolean autoChangeScreen) {
        isAutoChangeScreen = autoChangeScreen;
    }

    /**
     * With no device, or a device not in corridor mode, rotation is allowed. A corridor-mode
     * device allows it only in portrait or single-frame mode. A non-null current item must be an
     * HWCamareDeviceItem for the cast to succeed.
     */
    public void setAutoChangeScreen() {
        HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();

        setAutoChangeScreen(item == null || !((HWCamareDeviceItem) item).isCorridorMode()?true:isPortScreen || !isFullScreen);
    }

    /**
     * Handles live-view events sent through HWDeviceLiveReceiverManager; the event kind comes from
     * the "type" extra.
     */
    private class HWDeviceLiveActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType liveReceiverType =
                    (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) extras.get("type");

            // A broadcast without a type is ignored.
            if (liveReceiverType == null)
                return;

            // The fragment is fetched by tag when needed, because a broadcast can arrive before it
            // is cached.
            if (mFourLayoutFragment == null)
                mFourLayoutFragment = (HWDeviceFourLayoutFragment) getFragmentManager()
                        .findFragmentByTag(FRAGMENT_TAG);

            switch (liveReceiverType) {
                case HWDeviceLiveRecordStart:
                    if (!isPortScreen)
                        startAutoHideToolBar();

                    // isRecording is kept so a newly built landscape tools fragment starts with
                    // the right record state.
                    isRecording = true;
                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment
                            .getFragmentAdapter()).startRecord();
                    break;
                case HWDeviceLiveRecordStop:
                    if (!isPortScreen)
                        startAutoHideToolBar();

                    isRecording = false;
                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment
                            .getFragmentAdapter()).stopRecord();
                    break;
                case HWDeviceLiveRecordSucceed:
                case HWDeviceLiveRecordFail:
                    // A finished recording, whether it succeeded or failed, only clears the flag;
                    // no pane is told to stop.
                    isRecording = false;
                    break;
                case HWDeviceLivePhotoPlayCutOut:
                    if (!isPortScreen)
                        startAutoHideToolBar();

                    ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment
                            .getFragmentAdapter()).cutOutPlayScreen();
                    break;
                case HWDeviceLivePlayTalkBackStart:
                    // Talk-back blocks clicks and rotation. If audio is on and the device lacks
                    // full-duplex intercom, the mute icon shows audio as off while talking.
                    isTalkBack = true;
                    mFourLayoutFragment.setTalkBack(true);
                    if (HWDevicesManager.getInstance().isOpenAudio() &&
                    !HWDevicesManager.getInstance().isSupportFullDuplexVoiceIntercom(HWDevicesManager.getInstance().currentDeviceItem())) {
                        mSlientBtn.setImageResource(!isPortScreen ?
                                R.mipmap.hw_device_live_vocality_not_land :
                                R.mipmap.hw_device_live_vocality_not);
                    }


                    // In landscape the bars stay up for the whole talk-back.
                    if (!isPortScreen)
                        removeAutoHideToolBar();

                    setAutoChangeScreen(false);
                    break;
                case HWDeviceLivePlayTalkBackStop:
                    isTalkBack = false;
                    mFourLayoutFragment.setTalkBack(false);

                    // The icon goes back to the global audio flag, the hide timer restarts, and
                    // rotation is allowed again.
                    if (HWDevicesManager.getInstance().isOpenAudio()) {
                        mSlientBtn.setImageResource(isPortScreen ?
                                R.mipmap.hw_device_live_vocality :
                                R.mipmap.hw_device_live_vocality_land);
                    } else {
                        mSlientBtn.setImageResource(!isPortScreen ?
                                R.mipmap.hw_device_live_vocality_not_land :
                                R.mipmap.hw_device_live_vocality_not);
                    }

                    if (!isPortScreen)
                        startAutoHideToolBar();

                    setAutoChangeScreen(true);
                    break;
            }
        }
    }

    /**
     * Each call first unregisters the previous listeners, then builds a new listener and
     * overwrites the field. rearmListener is only built
     * here; registering it is done elsewhere.
     */
    public void startOrientationSensor() {
        // Stopping first keeps repeated starts from stacking duplicate registrations of old
        // listeners.
        stopOrientationSensor();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Each sensor event becomes a message on mOrientationHandler, which filters and throttles
        // it.
        listener = new OrientationSensorListener(mOrientationHandler);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        switchSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rearmSensor = switchSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rearmListener = new RearmOrientationListener();
    }

    public void stopOrientationSensor() {
        // Does nothing for a manager that has not been obtained yet, so it can run before the
        // first start.
        if (sensorManager != null)
            sensorManager.unregisterListener(listener);

        if (switchSensorManager != null)
            switchSensorManager.unregisterListener(rearmListener);
    }

    public void toggleScreen() {
        // Manual rotation is refused while a pane is dragged or talk-back is active, and the
        // refusal also disables auto-rotation.
        isAutoChangeScreen = !fingerMove && !isTalkBack;

        if (!isAutoChangeScreen)
            return;

        // The sensor is paused for 2 s because the device is still physically held in the old
        // orientation; a live reading would make mOrientationHandler rotate straight back. The
        // REGISTER message restarts it, and onStop cancels that message.
        stopOrientationSensor();
        orientationHandler.sendEmptyMessageDelayed(REGISTER_ORIENTATION_HANDLER, 2000);
        if (isPortScreen) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private long lastAcceptedTime;

    /**
     * Turns posted degrees into orientation requests. Readings are dropped while rotation is
     * blocked, and at most one is used per 500 ms; an unknown reading of -1 still uses up that
     * window.
     */
    private Handler mOrientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAutoChangeScreen || fingerMove || isTalkBack) {
                return;
            }

            long now = System.currentTimeMillis();

            // lastAcceptedTime starts at 0, so the first message always passes. A dropped message
            // does not move lastAcceptedTime, so the 500 ms window counts from the last accepted one.
            if (now - lastAcceptedTime < 500) {
                return;
            }

            lastAcceptedTime = now;

            int what = msg.what;
            // 888 is the code OrientationSensorListener puts on its messages, with the degrees in
            // arg1.
            if (what == 888) {
                int degrees = msg.arg1;
                // From 45 to 135 degrees a portrait screen turns to reverse landscape; 225 to 315
                // gives landscape; 315 to 360 or 0 to 45 returns a landscape screen to portrait.
                // 135 to 225, the exact boundary values and -1 change nothing.
                if (degrees > 45 && degrees < 135) {

                    if (isPortScreen) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }

                } else if (degrees > 135 && degrees < 225) {
                    // 倒置竖屏不处理
                } else if (degrees > 225 && degrees < 315) {

                    if (isPortScreen) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                } else if ((degrees > 315 && degrees < 360)// 方向2竖屏
                        || (degrees > 0 && degrees < 45)) {
                    if (!isPortScreen) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
            }
        }
    };

    /**
     * Second sensor and manager used only by the re-register listener.
     */
    private Sensor rearmSensor;
    private SensorManager switchSensorManager;

    /**
     * Computes the same angle as OrientationSensorListener. When the device is held in landscape
     * while the screen is landscape, or in portrait while the screen is portrait, it registers the
     * main listener again and unregisters itself.
     */
    private class RearmOrientationListener implements SensorEventListener {
        // 加速度传感器数据的数组角标
        final int _DATA_X = 0;
        /**
         * Indexes into the accelerometer values array.
         */
        final int _DATA_Y = 1;
        final int _DATA_Z = 2;

        final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 接收方向感应器的类型
            float[] values = event.values;
            // 这里我们可以得到数据，然后根据需要来处理
            int orientation = ORIENTATION_UNKNOWN;
            // Negated axes, as in OrientationSensorListener; the angle is kept only when the tilt
            // in the screen plane is large enough against Z.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPI = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPI;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // Re-arms only when the physical angle matches the current screen orientation, so the
            // main listener does not fire a rotation straight back.
            if (orientation > 225 && orientation < 315) {
                if (!isPortScreen) {
                    sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    switchSensorManager.unregisterListener(rearmListener);
                }
            } else if ((orientation > 315 && orientation < 360)// 方向2竖屏
                    || (orientation > 0 && orientation < 45)) {
                if (isPortScreen) {
                    sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    switchSensorManager.unregisterListener(rearmListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Converts each accelerometer event to a 0 to 359 degree screen angle, or -1 when the device
     * lies too flat, and posts it to the handler it was given.
     */
    private class OrientationSensorListener implements SensorEventListener {
        final int _DATA_X = 0;
        final int _DATA_Y = 1;
        final int _DATA_Z = 2;
        final int ORIENTATION_UNKNOWN = -1;

        /**
         * The handler that receives the degrees; with null, events are computed and dropped.
         */
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // Upright portrait reads about (0, 9.8, 0), so X = 0 and Y = -9.8. Then 4·96 ≥ 0
            // holds, atan2(9.8, 0) is 90 degrees, and the orientation is 90 - 90 = 0. Lying flat
            // gives X = Y = 0, so 0 ≥ Z² fails and -1 is kept. Left edge down reads X = -9.8,
            // giving an angle of 180, orientation -90, then +360 = 270, which counts as landscape.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                // Converts radians to degrees.
                float OneEightyOverPI = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPI;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (rotateHandler != null) {
                // Sent on every sensor event; throttling happens in the receiving handler.
                Message msg = rotateHandler.obtainMessage(888, orientation, 0);
                msg.sendToTarget();
            }
        }
    }

    /**
     * The pane adapter is told a toggle is under way before the orientation request, so it can
     * react to the coming configuration change. mFourLayoutFragment must be set by then.
     */
    private void setOrientation(int orientation) {
        ((HWDeviceFourLayoutFragmentAdapter) mFourLayoutFragment
                .getFragmentAdapter()).setIsToggleScreen();
        setRequestedOrientation(orientation);
    }

    public HWDeviceFourLayoutFragment getFourLayoutFragment() {
        return mFourLayoutFragment;
    }

    public ViewPager getToolsViewPager() {
        return mToolsViewPager;
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * Order of checks: with no device or no roll view, nothing changes. A device without PTZ
     * support, a portrait screen or single-frame mode hides the controller. While the user is
     * touching it, it is left as is so it does not vanish mid-gesture. Otherwise it follows
     * isShow.
     */
    private void setPtzControlViewVisibility(HWBaseDeviceItem deviceItem, boolean isShow) {
        if (deviceItem == null || mHWCircleRollView == null)
            return;
        boolean isSupportPtz = HWDevicesManager.getInstance().isDeviceSupportPtzCtl(deviceItem);
        if (!isSupportPtz) {
            mHWCircleRollView.setVisibility(View.GONE);
            return;
        }
        if (isPortScreen || !isFullScreen) {
            mHWCircleRollView.setVisibility(View.GONE);
            return;
        }
        if (mHWCircleRollView.isTouch()) {
            return;
        }
        mHWCircleRollView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onControllerChange(HWCircleRollView.HWControllerDirectionType type) {
        switch (type) {
            case UP:
                HWLogUtils.i("ptzControl UP");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_UP);
                break;
            case BOTTOM:
                HWLogUtils.i("ptzControl BOTTOM");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_DOWN);
                break;
            case LEFT:
                HWLogUtils.i("ptzControl LEFT");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_LEFT);
                break;
            case RIGHT:
                HWLogUtils.i("ptzControl RIGHT");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_RIGHT);
                break;
        }
    }

    @Override
    public void onControllerCancel() {
        HWLogUtils.i("ptzControl ControllerCancel");
        ptzControl(HWDevUtils.PTZ_CTRL_STOP);
        startAutoHideToolBar();
    }

    private void ptzControl(int controlAction) {
        // The action is narrowed to a byte and sent with two further byte arguments of 1. Both
        // callbacks only log, so a failed command is not reported on screen.
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) controlAction, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                HWLogUtils.i("ptzControl succeed!!!");
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                super.onFailure(integerHWSimpleResponse);
                HWLogUtils.i("ptzControl failed!!!");
            }
        });
    }
}
