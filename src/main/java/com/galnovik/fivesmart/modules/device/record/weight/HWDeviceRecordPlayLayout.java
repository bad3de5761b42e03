/*
 * Hosts a device video player inside a relative layout and stacks a hint icon, a hint text and a
 * recording timer badge over it, and lets the user pinch-zoom and drag the picture. Callers drive
 * playback and recording through the public methods. The player reports back through the
 * PlayCallBack methods, which this class turns into hint changes and calls on its two listener
 * interfaces. Hint changes are posted as message codes to an inner Handler, so the widgets change
 * on the thread that built the layout rather than on the caller's. Zoom and drag move the player
 * by direct layout calls, and lifting the last finger starts an animation that slides it back
 * inside the layout.
 */
package com.galnovik.fivesmart.modules.device.record.weight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayView;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWMD5Encoder;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;

/**
 * Registers itself for the player's callbacks in initView, so every PlayCallBack override below
 * runs when the player reports playback, recording, frame-rate or resolution events.
 */
public class HWDeviceRecordPlayLayout extends RelativeLayout implements HWDevPlayView.PlayCallBack {
    /**
     * 播放View
     */
    HWDevPlayView mPlayView;
    /**
     * 播放提示图标
     */
    ImageView mHintImg;
    /**
     * 播放提示文本
     */
    TextView mHintTxt;
    /**
     * 正在录像提示布局
     */
    LinearLayout mRecordHintLayout;
    /**
     * 录像时长
     */
    TextView mRecordHintTxt;
    /**
     * Latest frame time from onFrameTime while not recording. The PLAY_TIME message reads it only
     * when handled, so a burst of frames reports the newest stored value, not one value per
     * message.
     */
    private long gTimeus = 0;
    private Context mContext = null;
    /**
     * Written only inside the handler: true after PLAY_LOADING, false after the back, advance,
     * refresh, run, stop and fail messages. The not-record, offline and no-storage messages leave
     * it unchanged, and it lags behind the public calls until their messages run.
     */
    private boolean isPlayLoading;
    OnDeviceRecordStateListener mOnDeviceRecordStateListener;
    OnDeviceRecordPlayStateListener mPlayStateListener;
    View.OnClickListener mOnClickListener;
    /**
     * Wall-clock start of the current recording in milliseconds, or -1 while none has started. It
     * is set on the first recorded frame and reset by resetRecordUI.
     */
    private long recordStartTime = -1;
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Rotation value stored by setPortScreen; getDisplayMode tells apart only 0 and 8.
     */
    private int mRotation;
    /**
     * Message codes for the view update handler; each public hint method posts one, and
     * handleMessage switches on it.
     */
    private final int PLAY_BACK = 1001;
    private final int PLAY_ADVANCE = 1002;
    private final int PLAY_REFRESH = 1003;
    private final int PLAY_LOADING = 1004;
    private final int PLAY_RUN = 1005;
    private final int PLAY_STOP = 1006;
    private final int PLAY_TIME = 1007;
    private final int PLAY_FAIL = 1008;
    private final int NOT_RECORD = 2001;
    private final int OFF_LINE = 3001;
    private final int NO_STORAGE = 4001;
    private DeviceRecordPlayLayoutViewUpdateHandler mViewUpdateHandler = new DeviceRecordPlayLayoutViewUpdateHandler();
    /**
     * Stays true until a finger moves more than 10 dp or a second finger lands. ACTION_UP fires
     * the stored click listener only while it is still true, then sets it back.
     */
    boolean isClick = true;
    // 是否正在录像
    boolean isRecordRunning;
    /**
     * Finger distance at the previous zoom step, used as the base for the next ratio.
     */
    float oldSpace;
    /**
     * Height over width of the player in the normal layout, or width over height when the narrow
     * corridor layout applies. setPortScreen replaces this default.
     */
    private float wh_ratio = 9 / 16f;
    /**
     * Latest settle animation, kept so a new drag can cancel it.
     */
    ValueAnimator valueAnimator;
    float downX1;
    float moveX, moveX1;
    float moveY, moveY1;
    /**
     * isZoom marks a gesture that has had a second finger and lasts until ACTION_UP. isZooming is
     * cleared when a finger lifts, so the rest of that gesture neither zooms nor drags.
     */
    boolean isZoom, isZooming;

    public HWDeviceRecordPlayLayout(Context context) {
        this(context, null);
    }

    public HWDeviceRecordPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWDeviceRecordPlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.mipmap.hw_device_play_view_bg);

        initView(context);
    }

    /**
     * Reuses the view's existing params, so the view must already be added. In corridor mode on a
     * portrait screen the player gets a tall 9:16 box whose height is 9/16 of the screen width;
     * for example, a 1080 px wide screen gives height 607 and width 341 after truncation.
     * Otherwise it fills the layout.
     */
    private RelativeLayout.LayoutParams getFullLayoutParams(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isCorridorMode() && HWDeviceRecordActivity.isPortScreen) {
            layoutParams.height = (int) (HWScreenUtil.getScreenWidth(mContext) * 9 / 16.0f);
            layoutParams.width = (int) (HWScreenUtil.getScreenWidth(mContext) * 9 / 16.0f * 9 / 16.0f);
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;
    }

    /**
     * Children are added in the order player, hint icon, hint text, recording badge, so each later
     * child draws on top of the player.
     */
    private void initView(Context context) {
        this.mContext = context;

        mPlayView = new HWDevPlayView(context, false);
        addView(mPlayView);
        mHintImg = new ImageView(context);

        int padding = HWUIUtils.dip2px(10);

        mHintImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mHintImg.setPadding(padding, padding, padding, padding);
        mHintImg.setBackgroundResource(R.drawable.hw_record_state_bg);
        mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
        LayoutParams params = new LayoutParams(HWUIUtils.dip2px(40), HWUIUtils.dip2px(40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mHintImg, params);

        mHintTxt = new TextView(context);
        mHintTxt.setBackgroundResource(R.drawable.hw_record_state_bg);
        mHintTxt.setText(R.string.hw_device_video_play_fail);
        mHintTxt.setTextSize(14);
        mHintTxt.setTextColor(Color.WHITE);
        mHintTxt.setGravity(Gravity.CENTER);
        mHintTxt.setPadding(padding, 0, padding, 0);
        mHintTxt.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, HWUIUtils.dip2px(40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mHintTxt, params);

        // Every playback and recording state change reaches this layout through this registration.
        mPlayView.setPlayCallBack(this);

        mRecordHintLayout = new LinearLayout(context);
        mRecordHintLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRecordHintLayout.setBackgroundResource(R.drawable.hw_device_record_hint_time_bg);
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setImageResource(R.mipmap.hw_device_record_hint_red_circle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(HWUIUtils.dip2px(10), HWUIUtils.dip2px(10));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = HWUIUtils.dip2px(8);
        lp.rightMargin = HWUIUtils.dip2px(8);
        mRecordHintLayout.addView(img, lp);

        mRecordHintTxt = new TextView(context);
        mRecordHintTxt.setTextSize(14);
        mRecordHintTxt.setTextColor(context.getResources().getColor(R.color.white));
        mRecordHintTxt.setText("00:00:00");
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = HWUIUtils.dip2px(8);
        mRecordHintLayout.addView(mRecordHintTxt, lp);
        params = new LayoutParams(-2, HWUIUtils.dip2px(26));
        params.addRule(CENTER_HORIZONTAL);
        // The margin is 1/32 of the measured width, rounded. Before the first measure that width
        // is 0, so setRecordHintLayoutParams recomputes the margin when recording starts.
        params.topMargin = (int) (getMeasuredWidth() * 0.03125f + 0.5f);
        addView(mRecordHintLayout, params);

        // Hidden until onRecordSuc shows it.
        mRecordHintLayout.setVisibility(GONE);
    }

    /**
     * Reapplies the display mode after every layout pass, so the player always gets the current
     * measured size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setRotate90();
    }

    public boolean isPlaying() {
        return mPlayView.isPlaying();
    }

    public boolean isPlayLoading() {
        return this.isPlayLoading;
    }

    public void setDeviceItem(HWBaseDeviceItem deviceItem) {
        this.mDeviceItem = deviceItem;
    }

    /**
     * In landscape the ratio is screen height over width; for example, 1080 by 2340 gives about
     * 0.46. Portrait uses a fixed 9/16. The new ratio drives later zoom and settle steps, and the
     * player is resized at once.
     */
    public void setPortScreen(int rotation) {
        mRotation = rotation;
        if (HWDeviceRecordActivity.isPortScreen) {
            wh_ratio = 9 / 16f;
        } else {
            wh_ratio = HWScreenUtil.getScreenHeight(mContext) * 1.0f / HWScreenUtil.getScreenWidth(mContext);
        }
        mPlayView.setLayoutParams(getFullLayoutParams(mPlayView));
        invalidate();
    }

    /**
     * 是否时走廊模式
     *
     * @return 是否时走廊模式
     */
    private boolean isCorridorMode() {
        // False when no device is set or when the device is not a camera item.
        return mDeviceItem != null && (mDeviceItem instanceof HWCamareDeviceItem) && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode();
    }

    /**
     * 根据当前播放模式，走廊还是标准，设置View旋转多少度
     */
    public void setRotate90() {
        // Does nothing until setDeviceItem has been called, because the mode depends on the
        // device.
        if (mDeviceItem == null) {
            return;
        }
        mPlayView.setDisplayMode(getDisplayMode(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * 打开视频
     */
    public void play() {
        mPlayView.Play();
    }

    /**
     * 视频停止
     */
    public void stop() {
        // An active recording is ended first, before the player itself stops.
        if (isRecordRunning) {
            recordStop();
        }
        mPlayView.Stop();
    }

    /**
     * 播放回放图片
     */
    public void playBack() {
        // Like the other hint methods below, this only posts a message, and the widgets change
        // later when the handler runs it.
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_BACK;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放前进图片
     */
    public void playAdvance() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_ADVANCE;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放刷新图片
     */
    public void playRefresh() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_REFRESH;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放加载中图片
     */
    public void playLoading() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_LOADING;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放中，隐藏提示
     */
    public void playRun() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_RUN;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放停止的提示
     */
    public void playStop() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_STOP;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 播放失败
     */
    public void playFail() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = PLAY_FAIL;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 当前没有录像
     */
    public void notRecord() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = NOT_RECORD;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 当前没有SD卡
     */
    public void notStorage() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = NO_STORAGE;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 设备不在线
     */
    public void deviceOffLineRecord() {
        Message message = this.mViewUpdateHandler.obtainMessage();
        message.what = OFF_LINE;
        this.mViewUpdateHandler.sendMessage(message);
    }

    /**
     * 请调用setPlayTsContext函数给时戳赋值，SetRecordContext请不要调用
     *
     * @param context
     */
    public void setPlayTsContext(long context) {
        // The context set here is the timestamp that setPlayStream compares against.
        mPlayView.SetRecordContext(context);
    }

    /**
     * 录像状态回调监听
     *
     * @param onDeviceRecordStateListener
     */
    public void setOnDeviceRecordStateListener(OnDeviceRecordStateListener onDeviceRecordStateListener) {
        this.mOnDeviceRecordStateListener = onDeviceRecordStateListener;
    }

    /**
     * 播放布局状态回调监听
     *
     * @param playStateListener
     */
    public void setPlayStateListener(OnDeviceRecordPlayStateListener playStateListener) {
        this.mPlayStateListener = playStateListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Stores the listener instead of handing it to View, so clicks come only from the tap
        // detection in onTouchEvent.
        mOnClickListener = onClickListener;
    }

    /**
     * 只有当前Panel正在播放的时，提供时戳
     *
     * @param playTs
     * @param frameInfo
     */
    public void setPlayStream(long playTs, HWFrameInfo frameInfo) {
        // Frames tagged with any other timestamp are dropped, so only the stream whose context was
        // set through setPlayTsContext reaches the player.
        if (playTs == mPlayView.GetRecordContext()) {
            mPlayView.OnFrame(frameInfo);
        }
    }

    /**
     * 截图
     */
    public void cutOutPlayScreen(HWFileCallBack callBack) {
        String path = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        // The image name comes from the player's current record time, formatted for a path.
        String imgName = "hw_record_" + HWDateUtil.getFormatStringDateFromPath(mPlayView.getRecordTime()) + ".jpg";
        mPlayView.screenShot(path, imgName, true, callBack);
    }

    /**
     * 录制开始
     */
    public void recordStart() {
        // A missing listener is only logged; recording still goes ahead.
        if (mOnDeviceRecordStateListener == null) {
            HWLogUtils.outError("OnDeviceRecordStateListener == null", "没有设置OnDeviceRecordStateListener！");
        }

        String filePath = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;
        long playTime = mPlayView.getRecordTime();
        // This readable name is a fallback, kept only if the hashed name below throws.
        String fileName = "hw_record_" + HWDateUtil.getMessageStringDate(playTime) + ".mp4";
        try {
            fileName = "hw_record_" + HWMD5Encoder.encode(HWDateUtil.getFormatStringDateFromPath(playTime)) + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creates the save directory when it does not exist yet.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        mPlayView.setRecordPath(filePath + File.separator + fileName);

        // Success or failure arrives later through onRecordSuc or onRecordFail, and those set the
        // recording flag and the badge.
        mPlayView.RecordPlay(true);
    }

    /**
     * 录制停止
     */
    public void recordStop() {
        if (mOnDeviceRecordStateListener == null) {
            HWLogUtils.outError("OnDeviceRecordStateListener == null", "没有设置OnDeviceRecordStateListener！");
        }
        // The flag and the badge are not reset here, only in onRecordFinish or onRecordFail.
        mPlayView.RecordStop();
    }

    @Override
    public void onStartReconnect(boolean isSurfaceAlreadyUpdate) {

    }

    @Override
    public void onStopReconnect(boolean isSurfaceAlreadyUpdate) {

    }

    @Override
    public void onPlaySuc() {
        // Hides both hints and then tells the listener that playback began.
        playRun();
        if (mPlayStateListener != null) {
            mPlayStateListener.playStart();
        }
    }

    @Override
    public void onPlayFail() {
        // Uses the stop state rather than the plain fail state, so a toast appears and tapping the
        // refresh icon asks the listener to play again.
        playStop();
        if (mPlayStateListener != null) {
            mPlayStateListener.playFail();
        }
    }

    @Override
    public void onReduceFrameRate() {
        // Forwarded only; this layout keeps no frame-rate state.
        if (mPlayStateListener != null) {
            mPlayStateListener.onReduFrameRate();
        }
    }

    @Override
    public void onResumeFrameRate() {
        if (mPlayStateListener != null) {
            mPlayStateListener.onReSumeFrameRate();
        }
    }

    @Override
    public void onFrameTime(long currentRecordTime) {
        // Logged as a UTC string of the time divided by 1000.
        String time = HWDateUtil.getFormatStringUTCDate(currentRecordTime / 1000);
        HWLogUtils.d("currentRecordTime:" + currentRecordTime + "; format :" + time);

        // While recording, the badge timer reports the frame time itself. Otherwise the time
        // travels through the handler as PLAY_TIME.
        if (isRecordRunning) {
            updateRecordUI(currentRecordTime);
        } else {
            gTimeus = currentRecordTime;
            Message message = mViewUpdateHandler.obtainMessage();
            message.what = PLAY_TIME;
            mViewUpdateHandler.sendMessage(message);
        }
    }

    /**
     * Built fresh with the measured width, so the badge sits 1/32 of the width below the top, for
     * example 34 px on a 1080 px layout.
     */
    private void setRecordHintLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, HWUIUtils.dip2px(26));
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = (int) (getMeasuredWidth() * 0.03125f + 0.5f);
        mRecordHintLayout.setLayoutParams(params);
    }

    @Override
    public void onRecordSuc() {
        // Set only after the player confirms recording, so stop() calls recordStop only for a
        // recording that actually started.
        isRecordRunning = true;
        setRecordHintLayoutParams();// 设置录制提示布局的位置
        mRecordHintLayout.setVisibility(View.VISIBLE);

        if (mOnDeviceRecordStateListener != null) {
            HWDeviceRecordPlayLayout.this.mOnDeviceRecordStateListener.recordStart();
        }
    }

    @Override
    public void onRecordFail() {
        // Clears the flag, timer and badge before the listener hears of the failure.
        resetRecordUI();
        if (mOnDeviceRecordStateListener != null) {
            HWDeviceRecordPlayLayout.this.mOnDeviceRecordStateListener.recordFail();
        }
    }

    @Override
    public void onRecordFinish() {
        resetRecordUI();
        if (mOnDeviceRecordStateListener != null) {
            HWDeviceRecordPlayLayout.this.mOnDeviceRecordStateListener.recordStop();
        }
    }

    @Override
    public void onResolutionChanged(int width, int height) {
        HWLogUtils.e("getFullLayoutParams::::" + width + "×" + height + "   " + isCorridorMode());

        // Switches the mode only when the frame shape contradicts it. A frame wider than tall,
        // such as 1920 by 1080, turns corridor mode off; a frame taller than wide turns it on when
        // it is off. Square frames change nothing.
        if (width != height && (width >= height || !isCorridorMode()) && (width <= height || isCorridorMode())) {
            //画面方向与当前走廊模式不符，切换模式
            ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
            // The display mode is updated first, then new params are set so the player is laid out
            // again in the new shape.
            setRotate90();
            mPlayView.setLayoutParams(getFullLayoutParams(mPlayView));
            invalidate();
        }

    }

    @Override
    public void onForceRequestIFrame() {
        // Uses the manager's current device, not the one given to setDeviceItem.
        HWBaseDeviceItem currentDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (currentDeviceItem != null) {
            //黑屏重新请求I帧
            HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) currentDeviceItem, new HWCallBack() {
                @Override
                public void callback(Object succ, Object errCode) {
                    ((Integer) succ).intValue();
                }
            });
        }
    }

    private void updateRecordUI(final long currentFrameTime) {
        // The first recorded frame fixes the start time, so the badge shows elapsed wall-clock
        // time, not frame time.
        if (recordStartTime < 0) {
            recordStartTime = System.currentTimeMillis();
        }
        final String currentTime = HWDateUtil.getHourStringDate(System.currentTimeMillis() - recordStartTime);
        // Posts to the UI only when the formatted string differs from the text already shown,
        // which skips frames that would not change it.
        if (!String.valueOf(mRecordHintTxt.getText()).equals(currentTime)) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports the frame time divided by 1000, while the badge shows elapsed
                    // wall-clock time.
                    mPlayStateListener.recordRunning(currentFrameTime / 1000);
                    mRecordHintTxt.setText(currentTime);
                }
            });
        }
    }

    /**
     * Clearing the start time makes the next recording's timer start from zero.
     */
    private void resetRecordUI() {
        recordStartTime = -1;
        isRecordRunning = false;
        mRecordHintLayout.setVisibility(GONE);
        mRecordHintTxt.setText("00:00:00");
    }

    /**
     * 打开或关闭音频
     */
    public void setOpenAudio(boolean isOpenAudio) {
        // Ignored until a device item is set.
        if (mDeviceItem == null) {
            return;
        }
        if (isOpenAudio) {
            mPlayView.AudioOpen();
        } else {
            mPlayView.AudioClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking removes the pointer index, so secondary fingers arrive as POINTER_DOWN and
        // POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger starts a zoom; later ones are ignored until
                // ACTION_UP clears isZoom.
                if (!isZoom) {
                    downX1 = event.getX(1);
                    moveX1 = event.getX(1);
                    moveY1 = event.getY(1);
                    oldSpace = spacing(event);
                    isZoom = true;
                    isZooming = true;
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    if (isZooming) {
                        // A single remaining finger ends zooming, but because isZoom stays set it
                        // does not start a drag.
                        if (event.getPointerCount() < 2) {
                            isZooming = false;
                        } else {
                            float newDist = spacing(event);
                            // Changes of 5 px or less are skipped, but oldSpace is still updated
                            // below, so such small steps are not accumulated. The ratio is
                            // relative: 200 to 220 px gives 0.1.
                            if (Math.abs(newDist - oldSpace) > 5) {
                                PointF pointF = midPoint(event);
                                float ration = (newDist - oldSpace) / oldSpace;
                                zoomPlayLayout(pointF, ration);
                            }
                            moveX = event.getX(0);
                            moveX1 = event.getX(1);
                            moveY = event.getY(0);
                            moveY1 = event.getY(1);
                            oldSpace = newDist;
                        }

                    }
                } else {
                    // Movement beyond 10 dp from the last stored point turns the tap into a drag.
                    if (Math.abs(event.getX() - moveX) > HWUIUtils.dip2px(10)
                            || Math.abs(event.getY() - moveY) > HWUIUtils.dip2px(10)) {
                        isClick = false;
                    }
                    if (!isClick) {
                        // Moves by the delta since the previous event, then stores the new point
                        // as the base for the next one.
                        scrollPlayLayout(event.getX(0) - moveX, event.getY(0) - moveY);
                        moveX = event.getX(0);
                        moveY = event.getY(0);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isZooming = false;
                break;
            case MotionEvent.ACTION_UP:
                // Every lift of the last finger starts the settle animation, even after a plain
                // tap.
                resetPlayLayoutFromZoomOrScroll();
                if (isZoom) {
                    isZoom = false;
                    isClick = true;
                } else {
                    if (isClick) {
                        mOnClickListener.onClick(this);
                    }
                    isClick = true;
                }
                break;
        }
        // Consumes all events, which keeps the move and up events of each gesture coming to this
        // view.
        return true;
    }

    public boolean isZoom() {
        return isZoom;
    }

    /**
     * Narrow means corridor mode on a portrait screen, where the player is sized by height instead
     * of width.
     */
    private boolean isNarrow() {
        return isCorridorMode() && HWDeviceRecordActivity.isPortScreen;
    }

    /**
     * 当前view缩放中
     *
     * @param pointF
     * @param ratio
     */
    private void zoomPlayLayout(PointF pointF, float ratio) {
        // Limits the scale: zoom-in is refused once the main dimension exceeds five times the
        // layout, and zoom-out once it drops below half.
        if (!isNarrow() && mPlayView.getWidth() > getWidth() * 5 || isNarrow() && mPlayView.getHeight() > getHeight() * 5) {
            if (ratio > 0) {
                return;
            }
        } else if (!isNarrow() && mPlayView.getWidth() < getWidth() / 2) {
            if (ratio < 0) {
                return;
            }
        } else if (isNarrow() && mPlayView.getHeight() < getHeight() / 2) {
            if (ratio < 0) {
                return;
            }
        }

        // The pinch point, as a fraction of the layout, anchors the growth. The left edge moves by
        // delta times width2 and the right by delta times (1 - width2); for example, width 1000,
        // ratio 0.1 and a pinch at 30% move the left edge 30 px out and the right edge 70 px out.
        float deltaWidth = mPlayView.getWidth() * ratio;
        float deltaHeight = mPlayView.getHeight() * ratio;
        float width2 = pointF.x / getWidth();
        float height2 = pointF.y / getHeight();

        // While the player is smaller than the layout, the anchor comes from its position against
        // the centred 16:9 frame instead of the fingers. Shifted right, its left edge stays put;
        // shifted left, its right edge stays put; fitting inside, it grows evenly.
        if (!isNarrow() && mPlayView.getWidth() < getWidth() || isNarrow() && mPlayView.getHeight() < getHeight()) {
            float left = isNarrow() ? (getWidth() - getHeight() * 9 / 16f) / 2.0f : 0;
            float right = isNarrow() ? (getWidth() + getHeight() * 9 / 16f) / 2.0f : getWidth();
            float top = isNarrow() ? 0 : (getHeight() - getWidth() * 9 / 16f) / 2.0f;
            float bottom = isNarrow() ? getHeight() : (getHeight() + getWidth() * 9 / 16f) / 2.0f;

            if (mPlayView.getLeft() > left && mPlayView.getRight() > right) {
                width2 = 0;
            } else if (mPlayView.getLeft() < left && mPlayView.getRight() < right) {
                width2 = 1;
            }

            if (mPlayView.getTop() > top && mPlayView.getBottom() > bottom) {
                height2 = 0;
            } else if (mPlayView.getTop() < top && mPlayView.getBottom() < bottom) {
                height2 = 1;
            }

            if (mPlayView.getTop() > top && mPlayView.getBottom() < bottom) {
                height2 = 0.5f;
            }
            if (mPlayView.getLeft() > left && mPlayView.getRight() < right) {
                width2 = 0.5f;
            }
        }


        int l = (int) (mPlayView.getLeft() - deltaWidth * (width2) + 0.5f);
        int t = (int) (mPlayView.getTop() - deltaHeight * height2 + 0.5f);
        int r, b;

        // Only one pair of edges uses the delta; the other dimension follows from wh_ratio, so the
        // aspect is kept.
        if (!isNarrow()) {
            r = (int) (mPlayView.getRight() + deltaWidth * (1 - width2) + 0.5f);
            b = (int) (t + (r - l) * wh_ratio);
        } else {
            b = (int) (mPlayView.getBottom() + deltaHeight * (1 - height2) + 0.5f);
            r = (int) (l + (b - t) * wh_ratio);
        }

        mPlayView.layout(l, t, r, b);

        // In corridor mode on a landscape screen the display mode is refreshed with the new size.
        if (isCorridorMode() && !HWDeviceRecordActivity.isPortScreen) {
            mPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
        }
    }

    /**
     * Non-zero only in corridor mode on a landscape screen: rotation 0 gives 2, rotation 8 gives
     * 1, and any other rotation gives 0.
     */
    private int getDisplayMode() {
        int displayMode = 0;
        if (isCorridorMode() && !HWDeviceRecordActivity.isPortScreen) {
            if (mRotation == 0) {
                displayMode = 2;
            } else if (mRotation == 8) {
                displayMode = 1;
            }
        }
        return displayMode;
    }

    /**
     * 拖动view的时候，view能跟着滑动，布局并不变化
     *
     * @param moveX
     * @param moveY
     */
    public void scrollPlayLayout(float moveX, float moveY) {

        // A new drag stops the settle animation, so the two never move the player at the same
        // time.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (!mPlayView.isPlaying()) {
            return;
        }
        // Only a player that fills the layout in at least one dimension can be dragged. The
        // offsets move it without a new layout pass.
        if (mPlayView.getWidth() >= getWidth() || mPlayView.getHeight() >= getHeight()) {
            mPlayView.offsetLeftAndRight((int) moveX);
            mPlayView.offsetTopAndBottom((int) moveY);
        }
    }

    /**
     * 缩放双指松开
     */
    public void resetPlayLayoutFromZoomOrScroll() {
        // Each call creates a new animator running from 1 to 0 over 1000 ms, decelerating, and
        // stores it in the field so scrollPlayLayout can cancel it.
        valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                changePlayLayoutParams(animatedValue);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Moves each edge to target + (current - target) * value. Because current is the position
     * already moved by earlier frames, the steps compound, and the final value 0 lands exactly on
     * the target.
     */
    private void changePlayLayoutParams(float animatedValue) {
        int l, t, r, b;
        float translateX = 0, translateY = 0;
        float right = getWidth(), bottom = getHeight();
        float _left = 0, _top = 0;
        // A player smaller than the layout is scaled back to the full fitted frame; for example, a
        // 1080 by 1920 layout with ratio 9/16 gets top 656 and bottom 1263.
        if (isNarrow() && mPlayView.getHeight() < getHeight() || !isNarrow() && mPlayView.getWidth() < getWidth()) {
            if (!isNarrow()) {
                translateX = 0;
                translateY = (getHeight() - getWidth() * wh_ratio) / 2.0f;
                right = getWidth();
                bottom = (getHeight() + getWidth() * wh_ratio) / 2.0f;
            } else {
                translateX = (getWidth() - getHeight() * wh_ratio) / 2.0f;
                translateY = 0;
                right = (getWidth() + getHeight() * wh_ratio) / 2.0f;
                bottom = getHeight();
            }

            l = (int) (translateX + (mPlayView.getLeft() - translateX) * animatedValue);
            t = (int) (translateY + (mPlayView.getTop() - translateY) * animatedValue);
            r = (int) (right + (mPlayView.getRight() - right) * animatedValue);
            b = (int) (bottom + (mPlayView.getBottom() - bottom) * animatedValue);
            mPlayView.layout(l, t, r, b);
            if (isCorridorMode() && !HWDeviceRecordActivity.isPortScreen) {
                mPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
            }
            return;
        } else if (!isNarrow() && mPlayView.getHeight() < getHeight()) {// 高小于布局高时，竖直方向居中
            if (mPlayView.getLeft() > 0) {// l > 0，切l为0
                _left = 0;
            } else if (mPlayView.getRight() < getWidth()) {// r < getWidth()，_left为getWidth()减去宽
                _left = getWidth() - mPlayView.getWidth();
            } else {
                _left = mPlayView.getLeft();
            }
            // The vertical target uses the height implied by the width, not the current height.
            _top = (getHeight() - mPlayView.getWidth() * wh_ratio) / 2.0f;
        } else if (isNarrow() && mPlayView.getWidth() < getWidth()) {// 宽小于布局宽时，水平方向居中
            //到顶
            if (mPlayView.getTop() > 0) {// t > 0，切t为0
                _top = 0;
            } else if (mPlayView.getBottom() < getHeight()) {// bottom < getHeight()，_top为getHeight()减去高
                _top = getHeight() - mPlayView.getHeight();
            } else {
                _top = mPlayView.getTop();
            }

            _left = (getWidth() - mPlayView.getHeight() * wh_ratio) / 2.0f;
        } else {
            if (mPlayView.getLeft() > 0) {// l > 0，切l为0
                _left = 0;
            } else if (mPlayView.getRight() < getWidth()) {// r < getWidth()，_left为getWidth()减去宽
                _left = getWidth() - mPlayView.getWidth();
            } else {
                _left = mPlayView.getLeft();
            }

            if (mPlayView.getTop() > 0) {// t > 0，切t为0
                _top = 0;
            } else if (mPlayView.getBottom() < getHeight()) {// bottom < getHeight()，_top为getHeight()减去高
                _top = getHeight() - mPlayView.getHeight();
            } else {
                _top = mPlayView.getTop();
            }
        }


        // The size is kept; only the position moves toward the clamped target.
        l = (int) (_left + (mPlayView.getLeft() - _left) * animatedValue);
        t = (int) (_top + (mPlayView.getTop() - _top) * animatedValue);
        r = l + mPlayView.getWidth();
        b = t + mPlayView.getHeight();

        mPlayView.layout(l, t, r, b);
    }

    /**
     * 计算两个手指之间的距离
     */
    private float spacing(MotionEvent event) {
        // With fewer than two pointers this gives the first pointer's distance from the origin.
        // Callers in this class always pass two or more.
        float x, y;
        if (event.getPointerCount() < 2) {
            x = event.getX();
            y = event.getY();
        } else {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两个手指之间的中点
     */
    private PointF midPoint(MotionEvent event) {
        // Called only with two or more pointers, giving the centre between the first two.
        float x, y;
        if (event.getPointerCount() < 2) {
            x = event.getX();
            y = event.getY();
        } else {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
        }
        PointF pointF = new PointF();
        pointF.set(x / 2, y / 2);
        return pointF;
    }

    @Override
    public void onSurfaceFirstUpdated() {
    }

    /**
     * 播放回调监听
     */
    public interface OnDeviceRecordPlayStateListener {
        void playStart();

        void playFail();

        /**
         * Receives a frame time divided by 1000, from PLAY_TIME while idle or from the badge timer
         * while recording.
         */
        void recordRunning(long recordTime);

        void onReduFrameRate();

        void onReSumeFrameRate();

        /**
         * Called when the refresh icon is tapped after a stop or a failure.
         */
        void recordRequestPlayAgain();
    }

    /**
     * 录像状态回调接口
     */
    public interface OnDeviceRecordStateListener {
        /**
         * 录像开始
         */
        void recordStart();

        /**
         * 录像停止
         */
        void recordStop();

        /**
         * 录像失败
         */
        void recordFail();
    }

    /**
     * Created together with the layout, so its messages run on the thread that constructed the
     * layout.
     */
    class DeviceRecordPlayLayoutViewUpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Clears the icon's click action first, so only the stop and fail states leave it
            // tappable.
            mHintImg.setOnClickListener(null);
            switch (msg.what) {
                case PLAY_BACK:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_back);
                    break;
                case PLAY_ADVANCE:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_advance);
                    break;
                case PLAY_REFRESH:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    break;
                case PLAY_LOADING:
                    isPlayLoading = true;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.drawable.spinner);
                    // The cast requires the spinner resource to be an AnimationDrawable; starting
                    // it animates the loading icon.
                    AnimationDrawable loadDrawable = (AnimationDrawable) mHintImg.getDrawable();
                    loadDrawable.start();
                    break;
                case PLAY_RUN:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(GONE);

                    break;
                case PLAY_STOP:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    mHintImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPlayStateListener.recordRequestPlayAgain();
                        }
                    });
                    // Only the stop state adds this toast; the fail state shows the same icon
                    // without it.
                    Toast.makeText(mContext, R.string.hw_device_video_play_fail, Toast.LENGTH_SHORT).show();
                    break;
                case PLAY_TIME:
                    if (mPlayStateListener != null) {
                        mPlayStateListener.recordRunning(gTimeus / 1000);
                    }
                    break;
                case PLAY_FAIL:
                    isPlayLoading = false;
                    mHintTxt.setVisibility(GONE);
                    mHintImg.setVisibility(VISIBLE);
                    mHintImg.setImageResource(R.mipmap.hw_device_record_play_refresh);
                    mHintImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPlayStateListener.recordRequestPlayAgain();
                        }
                    });
                    break;
                case NOT_RECORD:
                    // The text-only states hide the icon and leave isPlayLoading as it was.
                    mHintTxt.setText(R.string.hw_device_record_this_time_un_exist_record);
                    mHintTxt.setVisibility(VISIBLE);
                    mHintImg.setVisibility(GONE);
                    break;
                case OFF_LINE:
                    mHintTxt.setText(R.string.hw_device_video_offline);
                    mHintTxt.setVisibility(VISIBLE);
                    mHintImg.setVisibility(GONE);
                    break;
                case NO_STORAGE:
                    mHintTxt.setText(R.string.hw_device_record_camera_not_sd_card);
                    mHintTxt.setVisibility(VISIBLE);
                    mHintImg.setVisibility(GONE);
                    break;
            }
        }
    }
}
