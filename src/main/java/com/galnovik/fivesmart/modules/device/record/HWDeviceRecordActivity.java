/*
 * Runs the playback screen for the current device: it inflates the views, sizes the play area to
 * 16:9 and hands the views to an HWDeviceRecordActivityAdapter, which does the playback,
 * recording, snapshots and mask animation. Rotation goes through onConfigurationChanged, which
 * rebuilds the layout with initPortLayoutParams or initLandLayoutParams and moves the resolution
 * button between the time bar and the title bar. The static isPortScreen holds the current
 * orientation and decides how clicks, back presses and the network hint behave. onCreate registers
 * a network receiver and a record receiver, and onDestroy unregisters them. Network broadcasts
 * show a hint banner, which a Handler removes after 5 seconds.
 */
package com.galnovik.fivesmart.modules.device.record;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordPlayLayout;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordRulerView;
import com.galnovik.fivesmart.modules.my.HWGuideActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 设备回放界面 ;
 *
 * 注意：部分方法在 HWDeviceRecordActivityAdapter 中;
 *
 */
public class HWDeviceRecordActivity extends HWBaseActivity implements View.OnClickListener{

    /**
     * Created in registerReceiverFromNetState and unregistered in onDestroy; the null check there
     * covers the case where registration never ran.
     */
    private HWDeviceLiveNetStateChangeReceiver mNetStateChangeReceiver ;

    /**
     * Static, so every instance of this activity shares it; true means portrait, and it is
     * rewritten in onCreate and onConfigurationChanged.
     */
    public static boolean isPortScreen;

    /**
     * Filled once in onCreate; onConfigurationChanged uses it to add or clear the fullscreen flag
     * on each rotation.
     */
    Window mWindow;
    /**
     * The same object as the inherited mAdapter, cast once in onCreate so the adapter's own
     * methods can be called directly.
     */
    HWDeviceRecordActivityAdapter mActivityAdapter;

    // 顶部bar;
    RelativeLayout mTitleBarLayout;
    ImageButton mBackBtn;
    TextView mTitleTxt;

    // 横屏状态下的工具栏;
    HWLiveToolCircleBtn mLandPhotoCircleBtn;
    /**
     * Landscape twins of the bottom toolbar buttons; the mute pair is kept in the same checked
     * state by onClick and checkMute.
     */
    HWLiveToolCircleBtn mLandMuteCircleBtn;
    HWLiveToolCircleBtn mLandRecordCircleBtn;

    // 播放区域;
    HWDeviceRecordPlayLayout mRecordPlayLayout;

    // 播放区域下方 时间标尺 bar;
    RelativeLayout mTimeBarLayout;
    /**
     * The layout methods detach this button and re-add it, into the time bar in portrait and into
     * the title bar in landscape.
     */
    View mResolutionBtn;
    ImageView mResolutionArrowImg;
    TextView mResolutionTxt;
    TextView mTimeHintTxt;
    View mFullScreenBtn;

    // 底部工具栏;
    View mToolsLayout;
    HWDeviceRecordRulerView mRecordRulerView;
    HWLiveToolCircleBtn mMuteCircleBtn;
    HWLiveToolCircleBtn mRecordCircleBtn;
    HWLiveToolCircleBtn mPhotoCircleBtn;
    /**
     * Time of the last accepted photo tap, in milliseconds; taps within 2000 ms of it are ignored.
     */
    private long mPhotoClickTime;
    /**
     * Time of the last accepted record tap; taps within 1000 ms of it are ignored.
     */
    private long mVideoClickTime;

    /**
     * Registered with HWDeviceLiveReceiverManager at the end of onCreate and unregistered in
     * onDestroy.
     */
    private RecordReceiver mRecordReceiver ;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if(mWindow == null)
            mWindow = getWindow();

        // 设置屏幕常亮;
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The orientation at creation sets fullscreen and isPortScreen before the layout is
        // inflated, so an activity recreated in landscape starts in the right state.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            isPortScreen = false ;
        } else {
            isPortScreen = true;
        }

        setContentView(R.layout.hw_device_record_activity);
        // The cast works only if mAdapter holds an HWDeviceRecordActivityAdapter, which is the
        // type getActivityAdapter returns.
        mActivityAdapter = (HWDeviceRecordActivityAdapter)mAdapter;

        // Must follow setContentView, because findViewById only finds views in the inflated
        // layout; every later step uses the fields it fills.
        findViewAndClick();

        mResolutionArrowImg.setImageResource(R.mipmap.hw_arrows_white_up);
        // mResolutionTxt is not set by findViewAndClick, so it is assigned here, before
        // setResolution writes to it.
        mResolutionTxt = (TextView) findViewById(R.id.device_record_resolution_txt);

        // 播放区域;
        RelativeLayout.LayoutParams recordPlayParams = (RelativeLayout.LayoutParams)mRecordPlayLayout.getLayoutParams();
        recordPlayParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        // The height keeps a 16:9 frame with integer division: a width of 1080 px gives 1080 * 9 /
        // 16 = 607 px. The top margin is the status bar height plus 48 dp.
        recordPlayParams.height = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * 9 / 16;
        recordPlayParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mRecordPlayLayout.setLayoutParams(recordPlayParams);

        View scanImage = findViewById(R.id.device_record_time_arrows_img);

        // 初始化播放时所需的资源;
        mActivityAdapter.init(this, mTitleBarLayout, mRecordRulerView, mTimeHintTxt, scanImage, mRecordPlayLayout,
                    mRecordCircleBtn, mLandRecordCircleBtn);
        // Called after init, so the adapter already holds its views when it learns the orientation
        // and the requested orientation.
        mActivityAdapter.setPortScreen(isPortScreen, getRequestedOrientation());

        // 设置扫描的光效;
        mActivityAdapter.startScan((ImageView)findViewById(R.id.device_record_scan_img));

        // 注册网络监听广播;
        registerReceiverFromNetState();

        // With no current device, the title keeps whatever text the layout gives it.
        if(HWDevicesManager.getInstance().currentDeviceItem() != null) {
            mTitleTxt.setText(HWDevicesManager.getInstance().currentDeviceItem().getStrChanName());
        }

        // Picks the resolution label and enables or disables the resolution button for the current
        // device.
        setResolution();

        // 引导页;
        if(HWCacheUtil.getBoolean(this, "HWDeviceRecordActivity", true))
            mAdapter.startActivity(this, HWGuideActivity.class);

        // 初始化播放提示音;
        mActivityAdapter.initPlayBeep();

        // 设置静音开关;
        boolean isMute = HWDevicesManager.getInstance().getDeviceRecordAudioOpened(mActivityAdapter.getDeviceItem());
        // isMute holds the result of getDeviceRecordAudioOpened, so false means audio is not open
        // and both mute buttons are checked. The isChecked guard is needed because check() flips
        // the state.
        if(!isMute) {
            // 未开启声音时，静音按钮置为选中;
            if(!mMuteCircleBtn.isChecked()) {
                mMuteCircleBtn.check();
                mLandMuteCircleBtn.check();
            }

        }

        // Passes the same flag to the play layout as its audio-open setting.
        mRecordPlayLayout.setOpenAudio(isMute);

        mRecordReceiver = new RecordReceiver();
        // Registered last, and unregistered in onDestroy.
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mRecordReceiver);
    }

    /**
     * 查找所有view 并设置点击事件;
     */
    private void findViewAndClick() {
        mTitleBarLayout = (RelativeLayout) findViewById(R.id.device_record_title_bar);

        mBackBtn = (ImageButton) findViewById(R.id.device_record_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.device_record_title_txt);
        // The title is clickable so that onClick can treat it as a back tap in landscape.
        mTitleTxt.setOnClickListener(this);

        mLandMuteCircleBtn = (HWLiveToolCircleBtn) findViewById(R.id.hw_device_record_land_mute_btn);
        mLandMuteCircleBtn.setBtnType(1);
        mLandMuteCircleBtn.setOnClickListener(this);
        mLandPhotoCircleBtn = (HWLiveToolCircleBtn)findViewById(R.id.hw_device_record_land_photo_btn);
        mLandPhotoCircleBtn.setBtnType(3);
        mLandPhotoCircleBtn.setOnClickListener(this);
        mLandRecordCircleBtn = (HWLiveToolCircleBtn)findViewById(R.id.hw_device_record_land_record_btn);
        mLandRecordCircleBtn.setBtnType(1);
        mLandRecordCircleBtn.setOnClickListener(this);

        mTimeBarLayout = (RelativeLayout) findViewById(R.id.device_record_time_bar);
        mResolutionBtn = findViewById(R.id.device_record_resolution_btn);
        mResolutionBtn.setOnClickListener(this);
        mResolutionArrowImg = (ImageView)findViewById(R.id.device_record_resolution_arrows_img);
        mTimeHintTxt = (TextView) findViewById(R.id.device_record_time_txt);
        mFullScreenBtn = findViewById(R.id.device_record_full_screen_btn);
        mFullScreenBtn.setOnClickListener(this);

        mToolsLayout = findViewById(R.id.device_record_tools_layout);
        mRecordRulerView = (HWDeviceRecordRulerView) findViewById(R.id.device_record_ruler_view);
        mMuteCircleBtn = (HWLiveToolCircleBtn) findViewById(R.id.device_record_tools_mute_btn);
        mMuteCircleBtn.setBtnType(1);
        mMuteCircleBtn.setOnClickListener(this);
        mRecordCircleBtn = (HWLiveToolCircleBtn) findViewById(R.id.device_record_tools_video_btn);
        mRecordCircleBtn.setBtnType(1);
        mRecordCircleBtn.setOnClickListener(this);
        mPhotoCircleBtn = (HWLiveToolCircleBtn) findViewById(R.id.device_record_tools_photo_btn);
        mPhotoCircleBtn.setBtnType(3);
        mPhotoCircleBtn.setOnClickListener(this);

        mRecordPlayLayout = (HWDeviceRecordPlayLayout) findViewById(R.id.device_record_play);
        // Tapping the play area toggles the control mask, but only in landscape.
        mRecordPlayLayout.setOnClickListener(this);
    }

    /**
     * 设置默认画面质量;
     */
    private void setResolution() {
        // Returns early, leaving the label as it is, if there is no current device or its device
        // code is null.
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        if(deviceItem == null)
            return;

        String devCode = deviceItem.getDevCode();
        if(devCode == null)
            return;

        // 型号以ZXXM结尾：默认自动分辨率;
        if(devCode.endsWith("ZXXM")) {
            // The suffix test comes first, so a code that starts with "D" and ends with "ZXXM"
            // takes this branch. The label is fixed, the button is locked, and the record stream
            // type is forced to 0.
            mResolutionTxt.setText(R.string.hw_resolution_auto_unit);
            mResolutionBtn.setEnabled(false);
            mResolutionArrowImg.setVisibility(View.GONE);
            HWDevicesManager.getInstance().setRecordStreamType(0);

        } else if(devCode.startsWith("D")) {
            // 判断设备型号 如果型号是D开头，就不需要显示画面质量 类型 流畅，标清，高清;
            mResolutionTxt.setText(R.string.hw_resolution_hd_unit);
            // Codes starting with "D" get a fixed label, a disabled button with no arrow, and
            // stream type 0.
            mResolutionBtn.setEnabled(false);
            mResolutionArrowImg.setVisibility(View.GONE);
            HWDevicesManager.getInstance().setRecordStreamType(0);

        } else {
            // Other devices show the stored stream type: 0 maps to the hd string, 1 to bd, 2 to
            // auto and any other value to hd. For example, type 1 shows the bd label with the
            // button enabled and the arrow visible.
            int type = HWDevicesManager.getInstance().getRecordStreamType();
            int resolutionStrId ;
            switch (type) {
                case 0 :
                    resolutionStrId = R.string.hw_resolution_hd_unit;
                    break;

                case 1 :
                    resolutionStrId = R.string.hw_resolution_bd_unit;
                    break;

                case 2 :
                    resolutionStrId = R.string.hw_resolution_auto_unit;
                    break;

                default:
                    resolutionStrId = R.string.hw_resolution_hd_unit;
                    break;
            }

            mResolutionTxt.setText(resolutionStrId);
            mResolutionBtn.setEnabled(true);
            mResolutionArrowImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 竖屏所需布局操作;
     */
    public void initPortLayoutParams() {
        // In portrait the window is not fullscreen, so this spacer view takes the status bar's
        // height to push the content below it.
        View statebar = findViewById(R.id.hw_statebar) ;
        ViewGroup.LayoutParams statebarParams =	statebar.getLayoutParams();
        statebarParams.height = HWUIUtils.getStatusBarHeight();
        statebar.setLayoutParams(statebarParams);

        // 播放区域;
        RelativeLayout.LayoutParams recordPlayParams = (RelativeLayout.LayoutParams)mRecordPlayLayout.getLayoutParams();
        // Repeats the sizing from onCreate, because landscape mode set the play area to
        // MATCH_PARENT with no top margin.
        recordPlayParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        recordPlayParams.height = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) * 9 / 16;
        recordPlayParams.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(48);
        mRecordPlayLayout.setLayoutParams(recordPlayParams);

        mActivityAdapter.cancelAnimation();

        // 标题;
        RelativeLayout.LayoutParams titleBarLayoutParams = (RelativeLayout.LayoutParams)mTitleBarLayout.getLayoutParams();
        // Resets the title bar's top margin to 0 whatever value it held before.
        titleBarLayoutParams.topMargin = 0;
        mTitleBarLayout.setLayoutParams(titleBarLayoutParams);
        mTitleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.hw_main_color));
        mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing);
        mBackBtn.setBackgroundResource(R.drawable.hw_main_btn_click_seleor);
        int backTitlePaddingParams = HWUIUtils.dip2px(13);
        mBackBtn.setPadding(backTitlePaddingParams, backTitlePaddingParams, backTitlePaddingParams, backTitlePaddingParams);

        ViewGroup.LayoutParams backParams = mBackBtn.getLayoutParams();
        // Portrait fixes the back button at 48 dp wide; landscape leaves the width as it is.
        backParams.width = HWUIUtils.dip2px(48);
        mBackBtn.setLayoutParams(backParams);

        // Hides the landscape buttons; checkMute then brings the mute buttons in line with the
        // adapter's mute state.
        mLandMuteCircleBtn.setVisibility(View.GONE);
        mLandPhotoCircleBtn.setVisibility(View.GONE);
        mLandRecordCircleBtn.setVisibility(View.GONE);
        checkMute();

        // Uses new params rather than editing the old ones, because addRule adds up and would keep
        // the RIGHT_OF and CENTER_VERTICAL rules that landscape added.
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleTxt.setLayoutParams(tvParams);

        // 时间条;
        mTimeBarLayout.setBackgroundColor(0xFF666666);
        // The 45 dp time bar sits directly below the play area.
        RelativeLayout.LayoutParams timeBarLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                HWUIUtils.dip2px(45));
        timeBarLayoutParams.addRule(RelativeLayout.BELOW, mRecordPlayLayout.getId());
        mTimeBarLayout.setLayoutParams(timeBarLayoutParams);

        // The button must leave its current parent before addView, because Android throws
        // IllegalStateException when a view that already has a parent is added.
        ViewGroup parents = (ViewGroup)mResolutionBtn.getParent();
        if(parents != null)
            parents.removeView(mResolutionBtn);

        mResolutionBtn.setBackgroundResource(R.drawable.hw_gray_btn_click_seleor);
        RelativeLayout.LayoutParams resolutionBtnParams = new RelativeLayout.LayoutParams(HWUIUtils.dip2px(70), ViewGroup.LayoutParams.MATCH_PARENT);
        resolutionBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTimeBarLayout.addView(mResolutionBtn, resolutionBtnParams);


        // Removes the background drawable and padding that landscape gives the time hint.
        mTimeHintTxt.setBackgroundColor(0);
        mTimeHintTxt.setPadding(0, 0, 0, 0);

        mFullScreenBtn.setVisibility(View.VISIBLE);

        // 底部工具栏;
        RelativeLayout.LayoutParams toolLayoutParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                HWUIUtils.dip2px(96));
        // The 96 dp ruler sits below the time bar.
        toolLayoutParams.addRule(RelativeLayout.BELOW, mTimeBarLayout.getId());
        mRecordRulerView.setLayoutParams(toolLayoutParams);

        mToolsLayout.setVisibility(View.VISIBLE);

        // wifi切换提示框;
        RelativeLayout rootRelativeLayout = (RelativeLayout) findViewById(R.id.device_camera_record_root_layout);
        // If the network hint is showing, it is re-laid as a full-width 35 dp strip above the time
        // bar, the same layout wifiChangeHint uses in portrait.
        View wifiChangeLayout = rootRelativeLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        if(wifiChangeLayout != null && wifiChangeLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams wifiChangeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    HWUIUtils.dip2px(35));
            wifiChangeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.device_record_time_bar);
            wifiChangeLayout.setBackgroundColor(0xE6FFFFFF);
            wifiChangeLayout.setLayoutParams(wifiChangeLayoutParams);
        }

    }

    /**
     * 横屏所需布局操作;
     */
    public void initLandLayoutParams() {
        mActivityAdapter.startAutoHintMaskAnimationHandler();
        View statebar = findViewById(R.id.hw_statebar) ;
        ViewGroup.LayoutParams statebarParams =	statebar.getLayoutParams();
        // A height of 0 is used because the landscape window is fullscreen and has no status bar
        // to leave room for.
        statebarParams.height = 0;
        statebar.setLayoutParams(statebarParams);

        // 播放区域;
        RelativeLayout.LayoutParams recordPlayParams = (RelativeLayout.LayoutParams)mRecordPlayLayout.getLayoutParams();
        // The play area fills the screen, and the title bar, time bar and ruler are laid over it.
        recordPlayParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        recordPlayParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        recordPlayParams.topMargin = 0;
        mRecordPlayLayout.setLayoutParams(recordPlayParams);

        mActivityAdapter.cancelAnimation();
        // 进入该方法时，改变蒙板状态，让蒙板层显示起来;
        mActivityAdapter.startAutoHintMaskAnimationHandler();

        // 标题;
        mTitleBarLayout.setBackgroundColor(this.getResources().getColor(R.color.hw_color_80333));
        mBackBtn.setImageResource(R.mipmap.hw_all_title_back_ing_land);
        mBackBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
        int backTitlePaddingParams = HWUIUtils.dip2px(15);
        mBackBtn.setPadding(backTitlePaddingParams, HWUIUtils.dip2px(10), backTitlePaddingParams, HWUIUtils.dip2px(10));

        ViewGroup.LayoutParams backParams = mBackBtn.getLayoutParams();
        mBackBtn.setLayoutParams(backParams);

        // Edits the existing params, so these rules join the ones already there and place the
        // title to the right of the back button.
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams)mTitleTxt.getLayoutParams();
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvParams.addRule(RelativeLayout.RIGHT_OF, mBackBtn.getId());
        mTitleTxt.setLayoutParams(tvParams);

        // 时间标尺;
        RelativeLayout.LayoutParams toolLayoutParams= new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                HWUIUtils.dip2px(HWScreenUtil.getScreenHeight(this) * 96 / 1080));
        // The ruler height scales with the screen height before dip2px: a screen height of 1080
        // gives 1080 * 96 / 1080 = 96, then dip2px(96). The ruler is pinned to the bottom.
        toolLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRecordRulerView.setLayoutParams(toolLayoutParams);

        // 时间条;
        mTimeBarLayout.setBackgroundColor(0);
        RelativeLayout.LayoutParams timeBarLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                HWUIUtils.dip2px(45));
        // The time bar stays 45 dp high with a transparent background, directly above the ruler.
        timeBarLayoutParams.addRule(RelativeLayout.ABOVE, mRecordRulerView.getId());
        mTimeBarLayout.setLayoutParams(timeBarLayoutParams);

        // Detaches the button before moving it to the right end of the title bar, with a 15 dp
        // margin.
        ViewGroup parents = (ViewGroup)mResolutionBtn.getParent();
        if(parents != null)
            parents.removeView(mResolutionBtn);

        mResolutionBtn.setBackgroundResource(R.drawable.hw_deepen_color_click);
        RelativeLayout.LayoutParams resolutionBtnParams = new RelativeLayout.LayoutParams(
                HWUIUtils.dip2px(70),
                ViewGroup.LayoutParams.MATCH_PARENT);
        resolutionBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resolutionBtnParams.rightMargin = HWUIUtils.dip2px(15);
        mTitleBarLayout.addView(mResolutionBtn, resolutionBtnParams);

        mTimeHintTxt.setBackgroundResource(R.drawable.hw_device_record_hint_time_bg);

        RelativeLayout.LayoutParams landPhoeoParams = (RelativeLayout.LayoutParams)mLandPhotoCircleBtn.getLayoutParams();
        // This rule refers to a sibling in the title bar, so it depends on the resolution button
        // having been added there just above.
        landPhoeoParams.addRule(RelativeLayout.LEFT_OF, mResolutionBtn.getId());
        mLandPhotoCircleBtn.setLayoutParams(landPhoeoParams);


        mLandPhotoCircleBtn.setVisibility(View.VISIBLE);
        mLandRecordCircleBtn.setVisibility(View.VISIBLE);
        mLandMuteCircleBtn.setVisibility(View.VISIBLE);
        checkMute();

        // Landscape drops the full-screen button and the bottom toolbar, whose jobs the title bar
        // buttons take over.
        mFullScreenBtn.setVisibility(View.GONE);
        mToolsLayout.setVisibility(View.GONE);

        mResolutionArrowImg.setImageResource(R.mipmap.hw_arrows_white_down);

        // wifi切换提示框;
        RelativeLayout rootRelativeLayout = (RelativeLayout) findViewById(R.id.device_camera_record_root_layout);
        View wifiChangeLayout = rootRelativeLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
        // A visible hint becomes a centred 294 by 35 dp box, matching the landscape branch of
        // wifiChangeHint.
        if(wifiChangeLayout != null && wifiChangeLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams wifiChangeLayoutParams = new RelativeLayout.LayoutParams(
                    HWUIUtils.dip2px(294),
                    HWUIUtils.dip2px(35));
            wifiChangeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            wifiChangeLayout.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
            wifiChangeLayout.setLayoutParams(wifiChangeLayoutParams);
        }
    }

    /**
     * 检查静音是否被开启，若被开启其他资源的静音图标做对应的变化;
     */
    private void checkMute() {
        // Makes both mute buttons match the adapter's mute state. check() flips the state, so it
        // runs only when a button disagrees: if isMute() is true and a button is unchecked, one
        // call checks it.
        if(mActivityAdapter.isMute()) {
            if(!mMuteCircleBtn.isChecked()) {
                mMuteCircleBtn.check();
            }

            if(!mLandMuteCircleBtn.isChecked()) {
                mLandMuteCircleBtn.check();
            }

        } else {
            if(mMuteCircleBtn.isChecked()) {
                mMuteCircleBtn.check();
            }

            if(mLandMuteCircleBtn.isChecked()) {
                mLandMuteCircleBtn.check();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with activityStop in onPause.
        mActivityAdapter.activityResume();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates the screen to portrait instead of closing the screen.
        if(!isPortScreen) {
            mActivityAdapter.toggleScreen();

        } else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mActivityAdapter.activityStop();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the orientation sensor that onStart started.
        mActivityAdapter.stopOrientationSensor();
    }

    @Override
    protected void onStart() {
        super.onStart();

        mActivityAdapter.startOrientationSensor();

        // Sets the spacer height again on each start, because the orientation may have changed
        // while the activity was stopped.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View statebar = findViewById(R.id.hw_statebar) ;
            ViewGroup.LayoutParams statebarParams =	statebar.getLayoutParams();
            statebarParams.height = 0;
            statebar.setLayoutParams(statebarParams);

        } else {
            View statebar = findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams statebarParams = statebar.getLayoutParams();
            statebarParams.height = HWUIUtils.getStatusBarHeight();
            statebar.setLayoutParams(statebarParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the resolution popup first; it was opened from the resolution button, which
        // the layout methods below detach and move.
        mActivityAdapter.removeResolutionPopupWindow();

        // Reads the updated resource configuration, which matches newConfig at this point.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏状态栏
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isPortScreen = false;
            initLandLayoutParams();

        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initPortLayoutParams();
            isPortScreen = true;

        }

        // The adapter learns the new orientation only after the layout has been rebuilt for it.
        mActivityAdapter.setPortScreen(isPortScreen, getRequestedOrientation());
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns a new adapter on each call.
        return new HWDeviceRecordActivityAdapter();
    }

    @Override
    protected void onDestroy() {
        // Stops playback, releases the record search and unregisters the adapter's receiver and
        // this activity's two receivers before super.onDestroy.
        mActivityAdapter.activityStop();

        mActivityAdapter.releaseSearchRecord();

        mActivityAdapter.unregisterDeviceOnlineReceiver();
        // 注销接收广播
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mRecordReceiver);

        unRegisterReceiverFromNetState();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_record_title_txt :
                // 横屏时点击标题等同返回;
                if(isPortScreen)
                    break;
            // In portrait the title case breaks above; in landscape it falls through to here, and
            // onBackPressed rotates to portrait.
            case R.id.device_record_back_btn :  // 返回键
                onBackPressed();
                break;

            case R.id.device_record_full_screen_btn:    // 横竖屏切换;
                mActivityAdapter.toggleScreen();
                break;

            case R.id.device_record_play:   // 横屏时点击视频播放区域，切换蒙板状态;
                if(!isPortScreen) {
                    mActivityAdapter.changeMaskState();
                }
                break;

            case R.id.device_record_resolution_btn:
                // The adapter receives the label and the arrow so it can update them when a
                // resolution is chosen.
                mActivityAdapter.showResolutionPopupWindow(findViewById(R.id.device_record_resolution_btn),
                        mResolutionTxt,
                        mResolutionArrowImg);
                break;

            case R.id.hw_device_record_land_mute_btn :
            case R.id.device_record_tools_mute_btn:    // 点击静音;
                // Both mute buttons are flipped together so they stay in step. In landscape,
                // keepMaskState keeps the overlay up after the tap.
                mActivityAdapter.mute();

                mMuteCircleBtn.check();
                mLandMuteCircleBtn.check();

                if(!isPortScreen)
                    mActivityAdapter.keepMaskState();

                break;

            case R.id.hw_device_record_land_photo_btn :
            case R.id.device_record_tools_photo_btn :
                // Works out which of the two photo buttons was tapped, so that only that one is
                // checked.
                final HWLiveToolCircleBtn photoBtn = view.getId() == R.id.hw_device_record_land_photo_btn
                        ? mLandPhotoCircleBtn : mPhotoCircleBtn;
                long currentPhotoTime = System.currentTimeMillis();
                // The timestamp updates as soon as the request is made, whether or not permission
                // is granted. For example, taps at 10000, 11500 and 12100 ms: the second is
                // ignored (1500 is not above 2000) and the third is accepted (2100).
                if((currentPhotoTime - mPhotoClickTime) > 2000) {
                    PermissionsChecker.requestEachPermission(this,
                            new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                                @Override
                                public void onAllGranted() {
                                    // A snapshot is taken only while the video is playing;
                                    // otherwise a toast is shown.
                                    if(!mRecordPlayLayout.isPlaying()) {
                                        Toast.makeText(HWDeviceRecordActivity.this, R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
                                    } else {
                                        photoBtn.check();
                                        mActivityAdapter.cutOutPlayPhoto();
                                    }
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    mPhotoClickTime = currentPhotoTime;
                }

                if(!isPortScreen)
                    mActivityAdapter.keepMaskState();
                break;

            case R.id.hw_device_record_land_record_btn :
            case R.id.device_record_tools_video_btn :
                HWLiveToolCircleBtn recordBtn = view.getId() == R.id.hw_device_record_land_record_btn
                        ? mLandRecordCircleBtn : mRecordCircleBtn;
                long currentTime = System.currentTimeMillis();
                // The tapped button's checked state chooses between stopping and starting; a tap
                // 1000 ms or less after the last accepted one does nothing.
                if(System.currentTimeMillis() - mVideoClickTime > 1000) {
                    if(recordBtn.isChecked()) {
                        mActivityAdapter.stopRecord();
                    } else {
                        mActivityAdapter.startRecord();
                    }

                    mVideoClickTime = currentTime;
                }


                if(!isPortScreen)
                    mActivityAdapter.keepMaskState();

                break;
        }
    }

    /**
     * 注册广播，监听网络改变;
     */
    public void registerReceiverFromNetState() {
        // Besides connectivity changes, it also listens for screen-on and user-present, so the
        // hint is checked again when the device wakes.
        mNetStateChangeReceiver = new HWDeviceLiveNetStateChangeReceiver() ;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mNetStateChangeReceiver, filter);
    }

    /**
     * 注销网络监听广播;
     */
    public void unRegisterReceiverFromNetState() {
        // Guards against unregistering a receiver that was never created, which would throw.
        if(this.mNetStateChangeReceiver != null)
            this.unregisterReceiver(mNetStateChangeReceiver);

    }

    /**
     * 网络状态改变对应的监听;
     */
    public class HWDeviceLiveNetStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-checks the network and may show the hint banner.
            wifiChangeHint();
        }
    }

    /**
     * 网络切换 gprs 提醒对应的提示语;
     */
    public synchronized void wifiChangeHint() {
        // Synchronized and returns early if a banner with the hint id exists, so at most one
        // banner is shown. With no network it only shows a toast.
        if(HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.device_camera_record_root_layout);

            View wifiChangeLayout = rootLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
            if(wifiChangeLayout != null) {
                return;
            }

            // Inflated with no parent; hintParams supplies the layout params when it is added.
            final View notWifiHintLayout = inflater.inflate(R.layout.hw_device_play_wifi_goto_4g_hint_layout, null);
            View closeBtn = notWifiHintLayout.findViewById(R.id.device_play_wifi_goto_4g_hint_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootLayout.removeView(notWifiHintLayout);
                }
            });

            TextView textView = (TextView) notWifiHintLayout.findViewById(R.id.device_play_wifi_change_hint_text);

            RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    HWUIUtils.dip2px(35));
            if(isPortScreen) {
                notWifiHintLayout.setBackgroundColor(0xE6FFFFFF);
                hintParams.addRule(RelativeLayout.ABOVE, R.id.device_record_time_bar);
            } else {
                hintParams.width = HWUIUtils.dip2px(294);
                hintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                notWifiHintLayout.setBackgroundResource(R.drawable.hw_device_play_wifi_goto_4g_hint_bg);
            }

            // The id lets this method, both layout methods and wifiChangeHandler find the banner
            // again.
            notWifiHintLayout.setId(R.id.hw_device_play_wifi_change_layout);
            notWifiHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        View motWifiHintLayout = rootLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
                        if(motWifiHintLayout != null)
                            motWifiHintLayout.findViewById(R.id.hw_device_play_wifi_change_layout);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The banner is added only when the connection is not Wi-Fi; on Wi-Fi nothing is
            // shown.
            if(!HWNetUtil.isWifiConnected()) {
                textView.setText(R.string.hw_sink_money_hint);
                rootLayout.addView(notWifiHintLayout, hintParams);

                // Removal is scheduled 5000 ms later, whether or not the close button is tapped
                // first.
                wifiChangeHandler.sendEmptyMessageDelayed(0, 5000);
            }

        } else {
            Toast.makeText(this, R.string.hw_invalid_net_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 5s后移除网络切换的提示语;
     */
    private Handler wifiChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Looks up the banner by id, so it does nothing if the close button already
                // removed it.
                RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.device_camera_record_root_layout);
                View notWifiLayout = rootLayout.findViewById(R.id.hw_device_play_wifi_change_layout);
                if(notWifiLayout != null) {
                    rootLayout.removeView(rootLayout.findViewById(R.id.hw_device_play_wifi_change_layout));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives broadcasts sent through HWDeviceLiveReceiverManager and acts only on the
     * HWDevicePwdInputCorrectly type, passing it to the adapter.
     */
    private class RecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast with no extras, or with no "type" entry, is ignored.
            if(bundle == null)
                return;

            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType)
                    bundle.get("type");

            if (type == null) {
                return;
            }

            switch (type) {
                case HWDevicePwdInputCorrectly :
                    // The null check covers a broadcast that arrives before onCreate has set the
                    // adapter.
                    if(mActivityAdapter != null) {
                        mActivityAdapter.onDevicePwdInputCorrectly();
                    }
                    break;
            }
        }
    }
}
