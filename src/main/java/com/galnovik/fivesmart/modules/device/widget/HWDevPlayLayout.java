/*
 * Hosts a device video player view inside a RelativeLayout, stacked under a loading/reconnect
 * panel showing the device preview picture, a recording timer badge and a selection hint view. It
 * sizes the player child to a fixed aspect ratio, with a separate narrow "corridor" layout for
 * pictures taller than wide, and in full screen it lets the user pinch-zoom and drag the picture,
 * then animates it back inside the frame. Playback starts outward: playVideo only shows loading
 * and asks OnPlayEventListener to start, while HWDevPlayView's PlayCallBack callbacks drive the
 * panel, badge, audio and recording state. Almost every method needs a non-null device item, and
 * most return early when it is missing.
 */
package com.galnovik.fivesmart.modules.device.widget;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview.HWFourBallLoading;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.livevideo.play.weight.HWDeviceCameraLiveSeletorHintView;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWMD5Encoder;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.utils.imageloader.HWImageLoader;
import com.galnovik.fivesmart.utils.imageloader.ImageLoaderCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class HWDevPlayLayout extends RelativeLayout implements HWDevPlayView.PlayCallBack {

    private static final String DEFAULT_TIME_STR = "00:00:00";

    private Context mContext;

    /**
     * Height-to-width ratio of the picture; 0.5625 is 9/16, so a 1920 px wide picture is 1080 px
     * high. In corridor mode it is used the other way round, as width per unit of height.
     * setPortScreen forces it back to 0.5625 in portrait.
     */
    private float wh_ratio = 0.5625F;

    private HWDevPlayView mHWDevPlayView;

    private RelativeLayout reconnView;
    private ImageView reconnBackground;
    private TextView reconnHint;
    private HWFourBallLoading reconnBalls;
    private ImageView mRecordHintImg;
    private TextView mRecordHintTxt;
    private LinearLayout mRecordHintLayout;

    private HWDeviceCameraLiveSeletorHintView mHintView;

    /**
     * valueAnimator drives the snap-back animation; oldSpace is the finger distance at the last
     * zoom step; moveX/moveY hold the last touch point used for pan deltas. isZoom is set when a
     * second finger lands, and isZooming is cleared when a finger lifts so that later moves stop
     * zooming.
     */
    private ValueAnimator valueAnimator;
    private float oldSpace;
    private float moveX, moveY;
    private boolean isZoom, isZooming = false;

    /**
     * isTalkBack is set by tempCloseAudioPlay and cleared by recoverAudioPlayState, so several
     * reconnect and reset paths know they must restore audio.
     */
    private boolean isSelected, isFullScreen, isTalkBack;
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Multiplied with wh_ratio to get the narrow corridor width and the corridor height; replaced
     * on every setPortScreen call.
     */
    private float WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO;
    /**
     * getDisplayMode checks only the values 0 and 8; any other value gives display mode 0.
     */
    private int mRotation = 0;

    public enum PlayMode {
        MODE_VIDEO, MODE_RECORD, MODE_DOORBELL
    }

    /**
     * Picks which context setPlayContext and getPlayContext use: real-time for video and doorbell,
     * record context otherwise. It also picks the audio rule in setOpenAudio().
     */
    private PlayMode MODE = PlayMode.MODE_DOORBELL;

    /**
     * isOnlyMeasure is a one-shot flag that the next onMeasure consumes; isMeasure makes every
     * onMeasure re-apply child params; isFingerMove records that onPlayLayoutMove(true) was sent
     * and not yet cancelled.
     */
    private boolean isRecording, isOnlyMeasure, isMeasure, isFingerMove;
    /**
     * Wall-clock start of recording in ms, the base for both the file name and the elapsed time
     * shown in the badge.
     */
    private long startRecordTime;

    public HWDevPlayLayout(Context context, AttributeSet attrs, HWBaseDeviceItem item) {
        this(context, attrs, 0, item);
    }

    public HWDevPlayLayout(Context context, HWBaseDeviceItem item) {
        this(context, null, item);
    }

    public HWDevPlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    /**
     * All constructors end here. With a null item, initView adds only the not-device layout, and
     * later calls stay no-ops until setDeviceItem supplies an item.
     */
    public HWDevPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, HWBaseDeviceItem item) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.mipmap.hw_device_play_view_bg);
        this.mDeviceItem = item;
        initView(context);
    }

    /**
     * Needs a device item. The context is stored on the item first, so a later setDeviceItem
     * rebuild can re-attach it in MODE_VIDEO.
     */
    public void setPlayContext(long context) {
        mDeviceItem.setPlayContext(context);
        if (MODE == PlayMode.MODE_VIDEO || MODE == PlayMode.MODE_DOORBELL) {
            mHWDevPlayView.SetRealContext(context);
            mHWDevPlayView.setLogLabel(mDeviceItem.getStrChanName());
        } else {
            mHWDevPlayView.SetRecordContext(context);
        }
    }

    /**
     * Returns -1 when there is no player or no device, the same value stopVideo writes to the
     * item.
     */
    public long getPlayContext() {
        if (mHWDevPlayView == null || isNotDevice()) return -1;

        if (MODE == PlayMode.MODE_VIDEO || MODE == PlayMode.MODE_DOORBELL) {
            return mHWDevPlayView.GetRealContext();
        } else {
            return mHWDevPlayView.GetRecordContext();
        }
    }

    /**
     * Rebuilds every child from scratch, so the old player, panel and badge and their visible
     * state are thrown away. Only in MODE_VIDEO with a positive stored context is the stream
     * context handed to the new player.
     */
    public void setDeviceItem(HWBaseDeviceItem item) {
        this.mDeviceItem = item;
        removeAllViews();
        initView(mContext);
        if (isNotDevice()) return;

        refreshPrevPic();
        if (MODE == PlayMode.MODE_VIDEO && item.getPlayContext() > 0) {
            mHWDevPlayView.SetRealContext(item.getPlayContext());
            mHWDevPlayView.setLogLabel(mDeviceItem.getStrChanName());
        }
    }

    public HWBaseDeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    /**
     * Record and doorbell modes count as selected and full screen; video starts unselected and
     * windowed. The one-shot measure flag makes the next onMeasure recompute child layout params
     * for the new state.
     */
    public void setMode(PlayMode mode) {
        this.MODE = mode;
        switch (this.MODE) {
            case MODE_VIDEO:
                isSelected = false;
                isFullScreen = false;
                break;
            case MODE_RECORD:
                isSelected = true;
                isFullScreen = true;
                break;
            case MODE_DOORBELL:
                isSelected = true;
                isFullScreen = true;
                break;
            default:
                break;
        }
        setOnlyMeasure(true);
        invalidate();
    }

    /**
     * Windowed uses (30, 8, 0.6f) and full screen uses (35, 10, 0.5f); the portrait and landscape
     * branches pass identical values.
     */
    private void setReconnBallSize() {
        if (reconnBalls == null) {
            return;
        }
        if (isFullScreen == false) {
            if (HWDeviceFourLayoutActivity.isPortScreen) {
                reconnBalls.setBellSize(30, 8, 0.6f);
            } else {
                reconnBalls.setBellSize(30, 8, 0.6f);
            }
        } else {
            if (HWDeviceFourLayoutActivity.isPortScreen) {
                reconnBalls.setBellSize(35, 10, 0.5f);
            } else {
                reconnBalls.setBellSize(35, 10, 0.5f);
            }
        }
    }

    /**
     * The hint view outlines the tile only when it is selected and windowed. A re-measure is
     * requested only in corridor mode, because getFullLayoutParams reads isFullScreen only for
     * corridor pictures.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isNotDevice()) return;

        this.isFullScreen = isFullScreen;
        mHintView.setIsSeletor(isSelected && !isFullScreen);
        if (isCorridorMode()) {
            setOnlyMeasure(true);
            invalidate();
        }
    }

    public boolean isFullScreen() {
        return this.isFullScreen;
    }

    /**
     * WH_RATIO always takes the argument, but wh_ratio takes it only in landscape; in portrait it
     * is reset to 9/16.
     */
    public void setPortScreen(int rotation, float wh_ratio) {
        this.mRotation = rotation;
        this.WH_RATIO = wh_ratio;
        if (HWDeviceFourLayoutActivity.isPortScreen) {
            this.wh_ratio = 0.5625F;
        } else {
            this.wh_ratio = wh_ratio;
        }
        if (isCorridorMode()) {
            setOnlyMeasure(true);
            invalidate();
        }
    }

    /**
     * Runs on every onLayout pass and passes the display mode and this view's measured size to the
     * player.
     */
    public void setRotate90() {
        if (mDeviceItem == null) return;
        mHWDevPlayView.setDisplayMode(getDisplayMode(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Only a corridor picture in landscape full screen is turned: rotation 0 gives mode 2 and
     * rotation 8 gives mode 1. refreshPrevPic turns the preview -90 degrees for mode 2 and +90 for
     * mode 1 to match.
     */
    private int getDisplayMode() {
        // 如果是竖长图片，全屏状态，并且设备支持横竖屏的Activity全屏，显示模式改为旋转90｜270
        if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
            if (mRotation == 0) {
                return 2;
            } else if (mRotation == 8) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Audio follows selection: it opens only when this tile is selected and the manager's global
     * audio flag is on. Deselecting closes it and stores the closed state for this device.
     */
    public void setIsSelected(boolean isSelected) {
        if (isNotDevice()) return;

        this.isSelected = isSelected;
        mHintView.setIsSeletor(isSelected && !isFullScreen);
        setOpenAudio(this.isSelected && HWDevicesManager.getInstance().isOpenAudio());
    }

    public boolean getSelected() {
        return isSelected;
    }

    /**
     * isbPlay checks only that play has started; isPlaying also needs the item's online status to
     * be non-zero and the player to report playing.
     */
    public boolean isbPlay() {
        return !isNotDevice() && mHWDevPlayView.isPlayStarted();
    }

    public boolean isPlaying() {
        return !isNotDevice() && mDeviceItem.getOnLineStatus() != 0 && mHWDevPlayView.isPlaying();
    }

    public boolean isNotDevice() {
        return mDeviceItem == null;
    }

    /**
     * True when the device code begins with "D". isDeviceOnline then casts the item to
     * HWCamareDeviceItem to read its channel status.
     */
    public boolean isNvrDevice() {
        return mDeviceItem.getDevCode() != null && mDeviceItem.getDevCode().startsWith("D");
    }

    /**
     * Only camera items can be corridor. The flag is set to width < height from the preview
     * picture size (refreshPrevPic) and from the video resolution (onResolutionChanged).
     */
    private boolean isCorridorMode() {
        return !isNotDevice() && mDeviceItem instanceof HWCamareDeviceItem && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode();
    }

    public boolean isRecording() {
        return isRecording;
    }
    /********************************************** 视图及事件 ********************************************************/
    private void initView(Context context) {
        // A new handler is created on every build. The order of addView calls sets the z-order:
        // player at the bottom, loading panel and record badge above it, hint view on top.
        // addHintTxtLayout must follow addPlayLoadLayout because it adds the timer text into the
        // badge that method creates, and setPlayViewLayoutParams needs that text view.
        this.mContext = context;
        mAnimatorHandler = new HWDeviceSetLayoutParamsHandler();
        if (isNotDevice()) {
            addNotDeviceLayout(context);
            return;
        }

        addView(this.mHWDevPlayView = new HWDevPlayView(context, true));
        mHWDevPlayView.setPlayCallBack(this);
        addPlayLoadLayout(context);
        addPlayPrevLayout(context);
        addHintTxtLayout(context);

        setPlayViewLayoutParams();
        mHintView = new HWDeviceCameraLiveSeletorHintView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mHintView, params);
    }

    /**
     * Display mode is refreshed on every layout; the ball size changes only when the bounds
     * changed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setRotate90();
        if (!isNotDevice() && changed) {
            setReconnBallSize();
        }
    }

    /**
     * Takes whatever size the parent offers (getDefaultSize yields 0 under UNSPECIFIED) and
     * measures children at exactly that size. super.onMeasure has already measured the children
     * with their old params, so params set afterwards take effect through the layout request that
     * setLayoutParams makes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isNotDevice()) {
            setNotDeviceParams();
            return;
        }
        if (isMeasure) {
            this.setPlayViewLayoutParams();
        }
        if (this.isOnlyMeasure) {
            this.isOnlyMeasure = false;
            this.setPlayViewLayoutParams();
        }
    }

    public void setMeasure(boolean measure) {
        this.isMeasure = measure;
    }

    public void setOnlyMeasure(boolean onlyMeasure) {
        isOnlyMeasure = onlyMeasure;
    }

    /**
     * Only full screen consumes touches; windowed tiles return false so the parent handles them.
     * DOWN stops any snap-back, a second finger starts a pinch, one finger pans, and UP animates
     * the picture back into bounds. Every handled event is also forwarded to onPlayLayoutTouched.
     * Masking with 255 strips the pointer index from the action.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFullScreen) return false;

        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:  //多点触控时离开操作
                if (isFullScreen) {
                    isZooming = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:  //多点触控时按下操作
                if (mDevPlayLayoutListener != null) {
                    mDevPlayLayoutListener.onDisallowIntercept(true);
                }
                // A third or later finger does not restart the pinch, so the distance keeps being
                // measured between pointers 0 and 1.
                if (!isFullScreen || event.getPointerCount() > 2) {
                    break;
                }
                isZoom = true;
                isZooming = true;
                oldSpace = space(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A 5 px move separates a drag from a tap; onPlayLayoutMove(true) is sent once,
                // until UP or a hand-back clears isFingerMove.
                if ((Math.abs(event.getX() - moveX) > 5 || Math.abs(event.getY() - moveY) > 5) && !isFingerMove) {
                    isFingerMove = true;
                    if (mDevPlayLayoutListener != null) {
                        mDevPlayLayoutListener.onPlayLayoutMove(true);
                    }
                }

                if (isFullScreen && isZoom) {
                    if (mDevPlayLayoutListener != null) {
                        mDevPlayLayoutListener.onDisallowIntercept(true);
                    }
                    if (!isZooming) {
                        break;
                    }
                    if (event.getPointerCount() < 2) {
                        isZooming = false;
                        break;
                    }

                    // The scale step is the relative change in finger distance: going from 200 px
                    // to 220 px apart gives (220-200)/200 = 0.1, a 10% growth. oldSpace is updated
                    // on every move, so the 5 px threshold applies to each event, not to the
                    // total.
                    float newSpace = space(event);
                    if (Math.abs(newSpace - oldSpace) > 5) {
                        PointF midPoint = midPoint(event);
                        zoomPlayLayout(midPoint, (newSpace - oldSpace) / oldSpace);
                    }
                    moveX = event.getX(0);
                    moveY = event.getY(0);
                    oldSpace = newSpace;

                } else {
                    // In narrow mode the expected picture width is getWidth()*WH_RATIO*wh_ratio; 2
                    // dp of slack allows for rounding. If the picture is at least that wide and is
                    // already at the left edge while the finger moves right by more than 10 dp
                    // since the last event (or the same on the right side), the gesture is handed
                    // back to the parent and the picture snaps back.
                    int width = isNarrow() ? (int) (getWidth() * WH_RATIO * wh_ratio) : getWidth();
                    int min = width - HWUIUtils.dip2px(2);
                    // 画面已铺满且拖到边缘继续向外拖动时，交还给父控件处理
                    if (mHWDevPlayView.getWidth() >= min && ((mHWDevPlayView.getLeft() >= 0 && event.getX(0) > moveX + HWUIUtils.dip2px(10))
                            || (mHWDevPlayView.getRight() <= getWidth() && event.getX(0) < moveX - HWUIUtils.dip2px(10)))) {
                        if (mDevPlayLayoutListener != null) {
                            isFingerMove = false;
                            mDevPlayLayoutListener.onPlayLayoutMove(false);
                            mDevPlayLayoutListener.onDisallowIntercept(false);
                        }
                        resetPlayLayout();
                    } else {
                        if (mDevPlayLayoutListener != null) {
                            mDevPlayLayoutListener.onDisallowIntercept(true);
                        }
                        scrollPlayLayout(event.getX(0) - moveX, event.getY(0) - moveY);
                    }
                    moveX = event.getX(0);
                    moveY = event.getY(0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isFullScreen && isZoom) {
                    isZoom = false;
                }
                if (isFingerMove) {
                    if (mDevPlayLayoutListener != null) {
                        isFingerMove = false;
                        mDevPlayLayoutListener.onPlayLayoutMove(false);
                    }
                }
                resetPlayLayout();
                break;
            default:
                break;
        }

        if (mDevPlayLayoutListener != null) {
            mDevPlayLayoutListener.onPlayLayoutTouched(event);
        }
        return isFullScreen;
    }

    /**
     * Animates from 1 to 0 over 1000 ms. Each frame calls changePlayLayoutParams with the value,
     * where 1 keeps the current bounds and 0 is the corrected position. Each frame blends from the
     * view's current bounds rather than its starting bounds, so the motion is not linear, but the
     * last frame at 0 lands exactly on the target.
     */
    public void resetPlayLayout() {
        // 动画到正确位置
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                changePlayLayoutParams((float) value.getAnimatedValue());
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    // 竖长屏或者横宽屏未全屏
    private boolean isNarrow() {
        // Narrow means a corridor picture shown windowed or in portrait; a corridor picture in
        // landscape full screen is the rotated case instead.
        return isCorridorMode() && (!this.isFullScreen || HWDeviceFourLayoutActivity.isPortScreen);
    }

    // 动画正常位置到达矫正位置
    private void changePlayLayoutParams(float percent) {
        // 矫正坐标范围
        float left, top, right, bottom;
        // Four cases. A picture smaller than the frame along its main axis (height when narrow,
        // width otherwise) is resized back to the centred fit box: in a 1000x800 frame with
        // wh_ratio 0.5625 that is top 118.75, bottom 681.25. If only the cross axis is short, that
        // axis is centred and the other edge closes any gap. Otherwise each axis closes its gap: a
        // 2000 px wide picture at left 100 targets left 0, and one with right 900 targets left
        // 1000-2000 = -1000. Outside the fit-box case only the position moves, never the size.
        left = mHWDevPlayView.getLeft();
        top = mHWDevPlayView.getTop();
        // 图像尺寸小于画布尺寸，计算矫正坐标
        if ((isNarrow() && mHWDevPlayView.getHeight() < getHeight()) || !isNarrow() && mHWDevPlayView.getWidth() < getWidth()) {

            // left或者right坐标在中间
            if (isNarrow()) {
                left = (getWidth() - getHeight() * wh_ratio) / 2;
                right = (getWidth() + getHeight() * wh_ratio) / 2;
                top = 0;
                bottom = getHeight();
            } else {
                left = 0;
                right = getWidth();
                top = (getHeight() - getWidth() * wh_ratio) / 2;
                bottom = (getHeight() + getWidth() * wh_ratio) / 2;
            }

            int l = (int) (left + ((mHWDevPlayView.getLeft() - left) * percent));
            int t = (int) (top + ((mHWDevPlayView.getTop() - top) * percent));
            int r = (int) (right + ((mHWDevPlayView.getRight() - right) * percent));
            int b = (int) (bottom + ((mHWDevPlayView.getBottom() - bottom) * percent));
            mHWDevPlayView.layout(l, t, r, b);
            if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
                mHWDevPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
            }
            return;
        } else if (!isNarrow() && mHWDevPlayView.getHeight() < getHeight()) {
            // top坐标在中间
            if (mHWDevPlayView.getLeft() > 0) {
                left = 0;
            } else if (mHWDevPlayView.getRight() < getWidth()) {
                left = getWidth() - mHWDevPlayView.getWidth();
            }
            top = (getHeight() - mHWDevPlayView.getWidth() * wh_ratio) / 2;
        } else if (isNarrow() && mHWDevPlayView.getWidth() < getWidth()) {
            // left坐标在中间
            if (mHWDevPlayView.getTop() > 0) {
                top = 0;
            } else if (mHWDevPlayView.getBottom() < getHeight()) {
                top = getHeight() - mHWDevPlayView.getHeight();
            }
            left = (getWidth() - mHWDevPlayView.getHeight() * wh_ratio) / 2;
        } else {
            if (mHWDevPlayView.getLeft() > 0) {
                left = 0;
            } else if (mHWDevPlayView.getRight() < getWidth()) {
                left = getWidth() - mHWDevPlayView.getWidth();
            }

            if (mHWDevPlayView.getTop() > 0) {
                top = 0;
            } else if (mHWDevPlayView.getBottom() < getHeight()) {
                top = getHeight() - mHWDevPlayView.getHeight();
            }
        }

        // 计算动画百分比中间坐标
        int xDiff = (int) (left + ((mHWDevPlayView.getLeft() - left) * percent));
        int yDiff = (int) (top + ((mHWDevPlayView.getTop() - top) * percent));
        int newRight = mHWDevPlayView.getWidth() + xDiff;
        int newBottom = mHWDevPlayView.getHeight() + yDiff;

        mHWDevPlayView.layout(xDiff, yDiff, newRight, newBottom);
    }

    /**
     * Works only while playing. It refuses to grow past 5x the frame or to shrink below half of it
     * along the main axis. The pinch centre's fraction across the frame decides how the growth
     * splits: a midpoint at x 250 of 1000 gives 0.25, so a 100 px growth moves left out by 25 and
     * right out by 75, keeping that point still.
     */
    private void zoomPlayLayout(PointF midPoint, float scaleValue) {
        if (!isPlaying()) return;
        if ((isNarrow() ? mHWDevPlayView.getHeight() > getHeight() * 5 : mHWDevPlayView.getWidth() > getWidth() * 5) && scaleValue > 0
                || ((isNarrow() ? mHWDevPlayView.getHeight() < getHeight() / 2 : mHWDevPlayView.getWidth() < getWidth() / 2) && scaleValue < 0)
        ) {
            return;
        }
        float wScale = mHWDevPlayView.getWidth() * scaleValue;
        float hScale = mHWDevPlayView.getHeight() * scaleValue;
        float scaleX = midPoint.x / getWidth();
        float scaleY = midPoint.y / getHeight();
        // While smaller than the frame, anchors replace the finger centre, using a fit box
        // computed with 9/16. If the picture overhangs only on the right, scaleX 0 keeps the left
        // edge fixed. If it overhangs only on the left, 1 keeps the right edge fixed. If it lies
        // fully inside, 0.5 grows it about its centre.
        if ((isNarrow() ? mHWDevPlayView.getHeight() / (float) getHeight() < 1 : mHWDevPlayView.getWidth() / (float) getWidth() < 1)) {
            float minX = isNarrow() ? (getWidth() - getHeight() * (9f / 16f)) / 2 : 0;
            float maxX = isNarrow() ? (getWidth() + getHeight() * (9f / 16f)) / 2 : getWidth();
            float minY = isNarrow() ? 0 : (getHeight() - getWidth() * (9f / 16f)) / 2;
            float maxY = isNarrow() ? getHeight() : (getHeight() + getWidth() * (9f / 16f)) / 2;
            if (mHWDevPlayView.getLeft() > minX && mHWDevPlayView.getRight() > maxX) {
                scaleX = 0;
            } else if (mHWDevPlayView.getLeft() < minX && mHWDevPlayView.getRight() < maxX) {
                scaleX = 1;
            }
            if (mHWDevPlayView.getTop() > minY && mHWDevPlayView.getBottom() > maxY) {
                scaleY = 0;
            } else if (mHWDevPlayView.getTop() < minY && mHWDevPlayView.getBottom() < maxY) {
                scaleY = 1;
            }
            if (mHWDevPlayView.getTop() > minY && mHWDevPlayView.getBottom() < maxY) {
                scaleY = 0.5f;
            }
            if (mHWDevPlayView.getLeft() > minX && mHWDevPlayView.getRight() < maxX) {
                scaleX = 0.5f;
            }
        }
        int l = (int) (mHWDevPlayView.getLeft() - wScale * scaleX + .5f);
        int t = (int) (mHWDevPlayView.getTop() - hScale * scaleY + .5f);
        int r, b;
        // Only one axis is scaled directly; the other is derived from wh_ratio so the picture
        // keeps its aspect ratio.
        if (!isNarrow()) {
            r = (int) (mHWDevPlayView.getRight() + wScale * (1 - scaleX) + .5f);
            b = (int) (t + (r - l) * wh_ratio);
        } else {
            b = (int) (mHWDevPlayView.getBottom() + hScale * (1 - scaleY) + .5f);
            r = (int) (l + (b - t) * wh_ratio);
        }
        mHWDevPlayView.layout(l, t, r, b);
        if (isCorridorMode() && isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
            mHWDevPlayView.setDisplayMode(getDisplayMode(), r - l, b - t);
        }
    }

    /**
     * Panning is allowed only along an axis where the picture is larger than the frame. The (int)
     * cast drops fractions, so a 0.8 px delta moves nothing.
     */
    private void scrollPlayLayout(float dx, float dy) {
        dx = mHWDevPlayView.getWidth() < getWidth() ? 0 : dx;
        dy = mHWDevPlayView.getHeight() < getHeight() ? 0 : dy;
        mHWDevPlayView.offsetLeftAndRight((int) dx);
        mHWDevPlayView.offsetTopAndBottom((int) dy);
    }

    /**
     * Euclidean distance between pointers 0 and 1, or 0 when fewer than two are down.
     */
    private float space(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        return (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
                (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
    }

    /**
     * The single-pointer fallback halves getRight() and getBottom() with integer division, which
     * are edges in parent coordinates. The only caller, in the pinch path, runs after a
     * two-pointer check, so the fallback is not reached from there.
     */
    private PointF midPoint(MotionEvent event) {
        float sumX, sumY;
        if (event.getPointerCount() < 2) {
            sumX = getRight() / 2;
            sumY = getBottom() / 2;
        } else {
            sumX = event.getX(0) + event.getX(1);
            sumY = event.getY(0) + event.getY(1);
        }
        PointF point = new PointF();
        point.set(sumX / 2, sumY / 2);
        return point;
    }

    /********************************************** RealPlay View ********************************************************/
    private void setPlaying() {
        // First frames are playing, so the loading panel and the record badge are hidden.
        if (isNotDevice()) return;

        reconnView.setVisibility(View.GONE);
        mRecordHintLayout.setVisibility(View.GONE);
    }

    private void setPlayReset() {
        if (isNotDevice()) return;
    }

    /**
     * Needs the device layout built. Null hides the hint; any other string, empty included, is
     * shown.
     */
    public void setReconnHint(String error) {
        if (error == null) {
            reconnHint.setVisibility(View.GONE);
        } else {
            reconnHint.setText(error);
            reconnHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the panel with an opaque background and the freshly loaded preview picture.
     * onStartReconnect shows the same panel with R.color.transparency instead.
     */
    public void setPlayLoading() {
        if (isNotDevice()) return;

        mRecordHintLayout.setVisibility(View.GONE);
        refreshPrevPic();
        setReconnBallSize();
        reconnView.setBackgroundResource(R.color.hw_color_333);
        reconnView.setVisibility(View.VISIBLE);
        reconnBackground.setVisibility(View.VISIBLE);
    }

    private void setPlayFail() {
        if (isNotDevice()) return;
    }

    /**
     * When not recording, the timer text is reset so the next recording starts at 00:00:00.
     */
    private void setRecording() {
        if (isNotDevice()) return;

        if (isRecording) {
            mRecordHintLayout.setVisibility(View.VISIBLE);
        } else {
            mRecordHintTxt.setText(DEFAULT_TIME_STR);
            mRecordHintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflating with a null root drops the root's XML layout params; setPlayViewLayoutParams
     * replaces them later. The badge starts hidden and holds the red-dot image first, with the
     * timer text appended after it by addHintTxtLayout.
     */
    private void addPlayLoadLayout(Context context) {
        addView(this.reconnView = (RelativeLayout) (LayoutInflater.from(context).inflate(R.layout.hw_four_ball_loading, null)));
        this.reconnBackground = this.reconnView.findViewById(R.id.hw_reconn_background);
        this.reconnHint = this.reconnView.findViewById(R.id.hw_reconn_hint);
        this.reconnBalls = this.reconnView.findViewById(R.id.hw_reconn_balls);

        this.mRecordHintLayout = new LinearLayout(context);
        this.mRecordHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mRecordHintLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.mRecordHintLayout.setBackgroundResource(R.drawable.hw_device_record_hint_time_bg);
        this.mRecordHintLayout.setVisibility(View.GONE);
        this.addView(this.mRecordHintLayout);

        this.mRecordHintImg = new ImageView(context);
        this.mRecordHintImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.mRecordHintImg.setImageResource(R.mipmap.hw_device_record_hint_red_circle);
        this.mRecordHintLayout.addView(this.mRecordHintImg);
    }

    private void addPlayPrevLayout(Context context) {
    }

    /**
     * The id lookup stops a second timer text from being added. Its right margin comes from the
     * measured width, which is 0 on a fresh build, and setPlayViewLayoutParams overwrites it.
     */
    private void addHintTxtLayout(Context context) {
        if (mRecordHintLayout.findViewById(R.id.hw_device_live_record_txt) == null) {
            mRecordHintTxt = new TextView(context);
            mRecordHintTxt.setId(R.id.hw_device_live_record_txt);
            mRecordHintTxt.setTextColor(0xffffffff);
            mRecordHintTxt.setText(DEFAULT_TIME_STR);
            LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramss.gravity = Gravity.CENTER_VERTICAL;
            paramss.rightMargin = (int) (getMeasuredWidth() * 0.025f + .5f);
            mRecordHintLayout.addView(mRecordHintTxt, paramss);
        }
    }

    /**
     * Changes and returns the child's existing params. Narrow corridor: width =
     * W*WH_RATIO*wh_ratio and height = min(H, W*WH_RATIO); with W 1000, WH_RATIO 0.8 and wh_ratio
     * 0.5625 that gives 450 by 800 when H ≥ 800. The width is not reduced when the height is
     * clamped. Normal pictures are W by ceil(W*wh_ratio) in portrait (1080 gives 608) and fill the
     * frame in landscape.
     */
    private RelativeLayout.LayoutParams getFullLayoutParams(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (isCorridorMode()) {
            // 竖长图未全屏或者，匹配竖屏
            if (HWDeviceFourLayoutActivity.isPortScreen || !isFullScreen) {
                layoutParams.width = (int) Math.ceil(getMeasuredWidth() * WH_RATIO * wh_ratio);

                if (Math.ceil(getMeasuredWidth() * WH_RATIO) > getMeasuredHeight()) {
                    layoutParams.height = getMeasuredHeight();
                } else {
                    layoutParams.height = (int) Math.ceil(getMeasuredWidth() * WH_RATIO);
                }
            } else {
                // 竖长图全屏
                layoutParams.width = getMeasuredWidth();
                layoutParams.height = getMeasuredHeight();
            }
        } else {
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = (int) Math.ceil(getMeasuredWidth() * wh_ratio);
            // 普通或者普通保存，匹配竖屏
            if (!HWDeviceFourLayoutActivity.isPortScreen) {
                layoutParams.height = getMeasuredHeight();
            }
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Until this view has a measured width it retries every 20 ms through the handler. The player
     * and loading panel get the same params, so the panel covers exactly the picture.
     */
    public void setPlayViewLayoutParams() {
        if (isNotDevice()) return;

        // 尚未测量完成，稍后重试
        if (getMeasuredWidth() == 0) {
            mAnimatorHandler.sendEmptyMessageDelayed(LAYOUT_PARAMS_HANDLER, 20);
            return;
        }
        mHWDevPlayView.setLayoutParams(getFullLayoutParams(mHWDevPlayView));
        reconnView.setLayoutParams(getFullLayoutParams(reconnView));

        // Badge sizes scale with the shorter screen side, taken at 80% when windowed. With 1080
        // windowed that is 864: dot 27 px, margins 22, badge height 70, text 162 by 54, and a font
        // of about 32.8 px.
        float scaleSize = Math.min(HWScreenUtil.getScreenWidth(this.mContext), HWScreenUtil.getScreenHeight(this.mContext));

        if (!isFullScreen) {
            scaleSize *= 0.8f;
        }

        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) mRecordHintImg.getLayoutParams();
        paramsImg.gravity = Gravity.CENTER_VERTICAL;
        paramsImg.height = (int) (0.03125F * scaleSize + .5f);
        paramsImg.width = paramsImg.height;
        paramsImg.leftMargin = (int) (0.025f * scaleSize + .5f);
        paramsImg.rightMargin = paramsImg.leftMargin;
        mRecordHintImg.setLayoutParams(paramsImg);

        RelativeLayout.LayoutParams paramsHint = (RelativeLayout.LayoutParams) mRecordHintLayout.getLayoutParams();
        paramsHint.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramsHint.height = (int) (0.081f * scaleSize + .5f);
        paramsHint.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsHint.setMargins(0, paramsImg.height, 0, 0);
        mRecordHintLayout.setLayoutParams(paramsHint);

        LinearLayout.LayoutParams paramsTxt = (LinearLayout.LayoutParams) mRecordHintTxt.getLayoutParams();
        paramsTxt.width = (int) (0.1875f * scaleSize + .5f);
        paramsTxt.height = (int) (0.0625f * scaleSize + .5f);
        paramsTxt.rightMargin = (int) (0.025f * scaleSize + .5f);

        mRecordHintTxt.setLayoutParams(paramsTxt);
        mRecordHintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize * 0.038f);
    }
    //录屏开始
    public void recordStart() {

        // Needs a listener, which gets onRecordFail when nothing is playing. isRecording is set
        // before the start request, so repeated calls are ignored; it is cleared only by
        // onRecordFail or onRecordFinish. The date-based name is replaced by an MD5 name when
        // encoding succeeds, and the target directory is created when it is missing.
        if (!mHWDevPlayView.isPlaying()) {
            listener.onRecordFail(this);
            return;
        }

        if (isRecording) return;
        isRecording = true;

        String filePath = HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH;

        startRecordTime = System.currentTimeMillis();

        String recordName = "hw_record_" + HWDateUtil.getMessageStringDate(startRecordTime) + ".mp4";

        try {
            recordName = "hw_record_" + HWMD5Encoder.encode(HWDateUtil.getFormatStringDateFromPath(startRecordTime)) + ".mp4";
        } catch (Exception e) {
            e.printStackTrace();
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = filePath + File.separator + recordName;
        mHWDevPlayView.setRecordPath(filePath);
        mHWDevPlayView.RecordPlay(true);
        HWUIUtils.showToast(mContext, R.string.hw_device_play_recording_exit_hint);
    }
    //录屏结束
    public void recordStop() {
        // Only sends the request; isRecording stays true until the player reports finish or
        // failure.
        if (isRecording) {
            mHWDevPlayView.RecordStop();
        }
    }

    /**
     * Saves the choice for this device in the manager, then opens or closes audio.
     */
    public void setOpenAudio(boolean isOpenAudio) {
        if (isNotDevice()) return;

        HWDevicesManager.getInstance().setDeviceAudioOpened(getDeviceItem(), isOpenAudio);
        if (isOpenAudio) {
            mHWDevPlayView.AudioOpen();
        } else {
            mHWDevPlayView.AudioClose();
        }
    }

    /**
     * Restores audio without saving anything: video mode follows the global flag and selection,
     * other modes follow the per-device saved choice.
     */
    private void setOpenAudio() {
        if (isNotDevice()) return;

        if (this.MODE == PlayMode.MODE_VIDEO) {
            if (HWDevicesManager.getInstance().isOpenAudio() && isSelected) {
                mHWDevPlayView.AudioOpen();
            } else {
                mHWDevPlayView.AudioClose();
            }
        } else {
            if (HWDevicesManager.getInstance().getDeviceAudioOpened(mDeviceItem)) {
                mHWDevPlayView.AudioOpen();
            } else {
                mHWDevPlayView.AudioClose();
            }
        }
    }

    /**
     * Mutes without changing the saved choice, so recoverAudioPlayState can bring back the earlier
     * state.
     */
    public void tempCloseAudioPlay() {
        if (isNotDevice()) return;

        isTalkBack = true;
        mHWDevPlayView.AudioClose();
    }

    /**
     * Does nothing, and leaves isTalkBack set, when play has not started.
     */
    public void recoverAudioPlayState() {
        if (isNotDevice() || !mHWDevPlayView.isPlayStarted()) return;

        isTalkBack = false;
        this.setOpenAudio();
    }

    /**
     * When not playing, nothing happens and the callback is not invoked.
     */
    public void cutOutPlayScreen(String saveDir, String fileName, boolean isNeedCompress, HWFileCallBack callBack) {
        if (!isNotDevice() && mHWDevPlayView != null && mHWDevPlayView.isPlaying()) {
            mHWDevPlayView.screenShot(saveDir, fileName, isNeedCompress, callBack);
        }
    }

    /**
     * Ignored once play has started. An offline device gets a status refresh instead of a spinner.
     * The stream is not started here: onPlay hands that to the listener, and play() is the entry
     * into HWDevPlayView.Play.
     */
    public void playVideo() {
        if (isNotDevice() || mHWDevPlayView.isPlayStarted()) return;

        if (mDeviceItem.getOnLineStatus() == 0) {
            updateOnlineStatus();
            return;
        }
        this.setPlayLoading();
        mDeviceItem.setBeforePlay(true);
        listener.onPlay(HWDevPlayLayout.this);
    }

    public void play(boolean isClearCache) {
        mHWDevPlayView.Play(isClearCache);
    }

    /**
     * Stops any recording first. If play had started, the player is stopped and its surface flag
     * cleared before the listener is told about the new stream type.
     */
    public void streamTypeChanged() {

        if (isNotDevice()) return;

        if (isRecording) {
            recordStop();
        }
        if (mDeviceItem.getOnLineStatus() == 0) {
            updateOnlineStatus();
        }
        if (isbPlay()) {
            mHWDevPlayView.Stop();
            mHWDevPlayView.setSurfaceAlreadyUpdated(false);
            listener.onStreamTypeChanged(HWDevPlayLayout.this);
        }
    }

    /**
     * Setting the context to -1 before resetting makes a late onPlaySuc ignore itself.
     */
    public void stopVideo() {
        if (isNotDevice()) return;

        mDeviceItem.setBeforePlay(false);
        mDeviceItem.setPlayContext(-1);
        resetPlayState();
    }

    /**
     * Full screen resumes only the selected tile; windowed tiles resume only if they were playing
     * before (beforePlay); all others are stopped.
     */
    public void recoverPlayState(boolean isFullScreen) {
        if (isNotDevice()) return;

        if (isFullScreen && isSelected) {
            playVideo();
        } else if (!isFullScreen && mDeviceItem.isBeforePlay()) {
            playVideo();
        } else {
            resetPlayState();
        }
    }

    /**
     * Order: stop recording, restore any paused audio and broadcast a list stream pause, stop the
     * player, clear the surface flag, notify onPlayFail, reload the preview.
     */
    public void resetPlayState() {
        if (isNotDevice()) return;

        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
        mHWDevPlayView.Stop();
        mHWDevPlayView.setSurfaceAlreadyUpdated(false);
        listener.onPlayFail(HWDevPlayLayout.this);
        refreshPrevPic();
        if (mDeviceItem instanceof HWCamareDeviceItem) {
            setPlayReset();
        } else {
            setPlayFail();
        }
    }

    //加载图片
    public void refreshPrevPic() {
        // The size callback marks a camera item as corridor when the preview is taller than wide
        // and re-lays out the children. For the rotated full-screen case the matrix scales by h/w
        // and w/h about the centre, then turns 90 degrees. On a 2000x1000 view that scales x by
        // 0.5 and y by 2, and after rotation the picture fills 2000x1000. All other cases reset to
        // an identity matrix.
        if (isNotDevice()) return;

        HWImageLoader.getInstance().load(reconnBackground, mDeviceItem.getPreviewPath(), new ImageLoaderCallback() {
            @Override
            public void getSize(int width, int height) {
                if (mDeviceItem instanceof HWCamareDeviceItem) {
                    ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(width < height);
                }
                HWDevPlayLayout.this.setPlayViewLayoutParams();
                HWDevPlayLayout.this.setOnlyMeasure(true);
                HWDevPlayLayout.this.invalidate();
                if (HWDevPlayLayout.this.isCorridorMode() && HWDevPlayLayout.this.isFullScreen && !HWDeviceFourLayoutActivity.isPortScreen) {
                    float w = HWDevPlayLayout.this.getMeasuredWidth();
                    float h = HWDevPlayLayout.this.getMeasuredHeight();
                    float px = w / 2;
                    float py = h / 2;
                    Matrix matrix = new Matrix();
                    matrix.setScale(h / w, w / h, px, py);
                    if (HWDevPlayLayout.this.getDisplayMode() == 1) {
                        matrix.postRotate(90, px, py);
                    } else {
                        matrix.postRotate(-90, px, py);
                    }
                    reconnBackground.setImageMatrix(matrix);
                } else {
                    reconnBackground.setImageMatrix(new Matrix());
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 判断设备是否处于在线状态
     *
     * @return 已离线返回 false
     */
    private boolean isDeviceOnline() {
        // 设备自身离线
        if (mDeviceItem.getOnLineStatus() == 0) {
            // Being offline, or a "D" device with its channel down, also stops play and clears
            // beforePlay and the context as side effects.
            if (mHWDevPlayView.isPlayStarted()) {
                mHWDevPlayView.Stop();
            }
            mDeviceItem.setBeforePlay(false);
            mDeviceItem.setPlayContext(-1);

            return false;
        }
        // 设备通道断线
        if (isNvrDevice() && !((HWCamareDeviceItem) mDeviceItem).getChannelStatus()) {
            if (mHWDevPlayView.isPlayStarted()) {
                mHWDevPlayView.Stop();
            }
            mDeviceItem.setBeforePlay(false);
            mDeviceItem.setPlayContext(-1);

            return false;
        }
        return true;
    }

    /**
     * An online device is stopped and reset anyway. An offline one was already stopped inside
     * isDeviceOnline, so only the badge and surface flag are cleared.
     */
    public void updateOnlineStatus() {
        if (isNotDevice()) return;

        if (isTalkBack) {
            recoverAudioPlayState();
        }
        refreshPrevPic();

        if (isDeviceOnline()) {
            mHWDevPlayView.Stop();
            setPlayReset();
        } else {
            mRecordHintLayout.setVisibility(View.GONE);
            mHWDevPlayView.setSurfaceAlreadyUpdated(false);
        }
    }

    /**
     * Frames go straight to the player; this needs a device layout, since no null check is done
     * here.
     */
    public void inputRealStream(HWFrameInfo frameInfo) {
        mHWDevPlayView.OnFrame(frameInfo);
    }

    /**
     * A success that arrives after stopVideo set the context to -1 is ignored.
     */
    @Override
    public void onPlaySuc() {
        if (isNotDevice()) return;
        if (mDeviceItem.getPlayContext() == -1) return;
        this.setPlaying();
    }

    @Override
    public void onPlayFail() {
        if (isNotDevice()) return;
        resetPlayState();
        setPlayFail();
    }

    /**
     * Elapsed time comes from the wall clock since startRecordTime, not from the time argument.
     * Text is posted only when it changes, and post runs setText on the UI thread.
     */
    @Override
    public void onFrameTime(long time) {
        if (isRecording) {
            final long currentTime = System.currentTimeMillis();
            final String with = HWDateUtil.getHourStringDate(currentTime - startRecordTime);
            if (!TextUtils.equals(with, mRecordHintTxt.getText())) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecordHintTxt.setText(with);
                    }
                });
            }
        }
    }

    @Override
    public void onRecordSuc() {
        setRecording();
    }

    @Override
    public void onRecordFail() {
        isRecording = false;
        setRecording();
        listener.onRecordFail(this);
    }

    @Override
    public void onRecordFinish() {
        isRecording = false;
        setRecording();
        listener.onRecordFinish(this);
    }

    /**
     * Casts to HWCamareDeviceItem. Corridor is chosen from the new video size, for example
     * 1080x1920 gives width < height. Recording is stopped and paused audio restored because the
     * stream has changed.
     */
    @Override
    public void onResolutionChanged(int videoWidth, int videoHeight) {
        ((HWCamareDeviceItem) mDeviceItem).setCorridorMode(videoWidth < videoHeight);
        this.setOnlyMeasure(true);
        this.setPlayViewLayoutParams();
        this.invalidate();
        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
    }

    @Override
    public void onForceRequestIFrame() {
        listener.onForceRequestIFrame(this);
    }

    @Override
    public void onReduceFrameRate() {
    }

    @Override
    public void onResumeFrameRate() {
    }

    /**
     * The panel is shown transparent and the listener told only while the device is still online.
     * Recording and talk-back are ended either way, and any drag state at the layout listener is
     * cleared.
     */
    @Override
    public void onStartReconnect(boolean isSurfaceAlreadyUpdated) {
        if (isDeviceOnline()) {
            reconnView.setBackgroundResource(R.color.transparency);
            reconnView.setVisibility(View.VISIBLE);
            listener.onPlayReconn(HWDevPlayLayout.this);
        }
        if (isRecording) {
            recordStop();
        }
        if (isTalkBack) {
            recoverAudioPlayState();
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceListPauseStream);
        }
        if (mDevPlayLayoutListener != null) {
            mDevPlayLayoutListener.onPlayLayoutMove(false);
        }
    }

    @Override
    public void onStopReconnect(boolean isSurfaceAlreadyUpdated) {
        // The panel stays up until the player reports a drawn surface, so a blank frame is not
        // shown.
        if (isSurfaceAlreadyUpdated) {
            reconnView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only with an Activity context. The preview snapshot needs both storage permissions and
     * is requested from the user when they are missing.
     */
    @Override
    public void onSurfaceFirstUpdated() {
        if (mContext instanceof Activity) {
            // 有存储权限时直接截取预览图，否则先申请权限
            if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions((Activity) mContext), Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                cutPreviewPicture();
            } else {
                PermissionsChecker.requestEachPermission((Activity) mContext,
                        new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                            @Override
                            public void onAllGranted() {
                                cutPreviewPicture();
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void cutPreviewPicture() {
        // new Handler() binds to the calling thread's looper. After 200 ms the listener is asked
        // to take the preview snapshot.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onPrevCutshot(HWDevPlayLayout.this);
            }
        }, 200);
    }
    /******************************************* 事件监听 ********************************************/
    public interface OnPlayEventListener {
        /**
         * Each callback passes this layout. playVideo, recordStart, resetPlayState and several
         * player callbacks call it without a null check, so it must be set before playing.
         */
        void onRecordFinish(HWDevPlayLayout hwDevPlayLayout);

        void onRecordFail(HWDevPlayLayout hwDevPlayLayout);

        void onPlay(HWDevPlayLayout hwDevPlayLayout);

        void onPlayFail(HWDevPlayLayout hwDevPlayLayout);

        void onPlayReconn(HWDevPlayLayout hwDevPlayLayout);

        void onPrevCutshot(HWDevPlayLayout hwDevPlayLayout);

        void onStreamTypeChanged(HWDevPlayLayout hwDevPlayLayout);

        void onForceRequestIFrame(HWDevPlayLayout hwDevPlayLayout);
    }

    private OnPlayEventListener listener;

    public void setPlayEventListener(OnPlayEventListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; every call is null-checked. onDisallowIntercept(true) is sent while zooming or
     * panning, and false when a drag at the edge is handed back to the parent.
     */
    public interface OnDevPlayLayoutListener {

        void onPlayLayoutMove(boolean isMove);

        void onPlayLayoutTouched(MotionEvent event);

        void onDisallowIntercept(boolean disallow);

        void onPlayBtnTouched(boolean b);
    }

    private OnDevPlayLayoutListener mDevPlayLayoutListener;

    public void setDevPlayLayoutListener(OnDevPlayLayoutListener l) {
        this.mDevPlayLayoutListener = l;
    }

    /**
     * In full screen each touch event starts playback; windowed, the layout listener is told
     * instead. Returning false lets other handlers see the event.
     */
    private class BtnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isFullScreen) {
                playVideo();
            } else if (mDevPlayLayoutListener != null) {
                mDevPlayLayoutListener.onPlayBtnTouched(true);
            }
            return false;
        }
    }

    private static final int LAYOUT_PARAMS_HANDLER = 1001;
    private HWDeviceSetLayoutParamsHandler mAnimatorHandler;

    /**
     * Runs the delayed setPlayViewLayoutParams retry, which reschedules itself every 20 ms until
     * this view has a measured width.
     */
    class HWDeviceSetLayoutParamsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LAYOUT_PARAMS_HANDLER:
                    HWDevPlayLayout.this.setPlayViewLayoutParams();
                    break;
            }
        }
    }

    private void addNotDeviceLayout(Context context) {
    }

    public void setNotDeviceParams() {
    }
}
