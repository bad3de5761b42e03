/*
 * Shows up to four device video tiles in a two-by-two grid inside a ViewPager page, and turns
 * touches into selection, tap-to-play, double-tap fullscreen and drag-to-swap. The constructor
 * builds the tiles in initView. onMeasure, onLayout and resetSelectFourLayoutChildRuleParams then
 * size them from the measured width and WH_RATIO, following the order of mPlayLayouts, where list
 * index i is grid slot i (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right).
 * onInterceptTouchEvent decides whether a gesture stays with a tile or becomes a drag in
 * onTouchEvent; a drag moves the tile, swaps it in the list on release and animates it into its
 * new slot. Shared flags (isMove, the two animation-running flags, isToggleScreen, isTalkBack)
 * gate touch handling during animations and orientation changes, and downPosition tracks the
 * selected slot across all these paths.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.play.weight.HWDeviceCameraLivePauseHintView;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * 首页四屏设置
 */
public class HWDeviceFourPlayLayout extends RelativeLayout implements HWDevPlayLayout.OnDevPlayLayoutListener {
    /**
     * Message code sent by setPortScreen; when it is handled 500 ms later, the orientation-change
     * window ends.
     */
    private static final int TOGGLE_SCREEN_HANDLER = 1000; //切换横竖屏延迟
    /**
     * Height-to-width ratio of the grid. In portrait it is the activity constant and onMeasure
     * derives the height from it; setPortScreen recomputes it in landscape. The sizing and
     * magnify/shrink code multiply the width by it to get the grid height.
     */
    private float WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO; //宽高比
    //子控件集合
    private ArrayList<HWDevPlayLayout> mPlayLayouts;
    // ViewPager
    private ViewPager mCurrentViewPager;
    //子View的数据源
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    //是否全屏
    private boolean isFullScreen;
    //用来记录选中的视图
    private int downPosition; //val idx for select
    //用来记录双击的时间
    private long clickTime;
    //用来记录双击时点击的位置
    private int clickPosition;

    private Context mContext;
    //屏幕切换动画运行
    private boolean isMagnifyAnimationRunning;
    /**
     * Set only while the shrink animation runs. Together with isMagnifyAnimationRunning, it makes
     * onTouchEvent swallow touches and keeps the ViewPager from intercepting them.
     */
    private boolean isShrinkAnimationRunning;
    //切换动画
    private AnimatorSet eventUpAnimation;
    //最后一次按下坐标
    private float lastX;
    /**
     * lastX/lastY are raw screen coordinates of the previous touch event. itemMove2 moves the
     * dragged tile by the raw difference, so the tile's own movement does not skew the offset.
     */
    private float lastY;

    /**
     * Dark container that holds the four tiles. The pause hint is added to the outer layout after
     * it, so bringToFront on a tile reorders only inside this container and the hint stays drawn
     * above.
     */
    private RelativeLayout inRelativeLayout;
    /**
     * Tile being dragged or last pressed; initView sets it, and onTouchEvent sets it again on each
     * press or drag start.
     */
    private HWDevPlayLayout moveView;
    //暂停图标
    private HWDeviceCameraLivePauseHintView mPauseHintView;
    //按下坐标
    private float downX;
    /**
     * downX/downY are view-local coordinates of the press, advanced to the latest point on each
     * drag step. The 5 px drag threshold, the pause-band test and the slot lookups on release use
     * them.
     */
    private float downY;
    /**
     * Width seen at the last onLayout. It starts at -1, so the first layout always reapplies the
     * tile sizes, which initView computed before any measure pass.
     */
    private int tempMeasureWidth = -1;
    //是否点击了播放按钮
    private boolean isPlayLayoutTouch = false;
    //是否正在切换横竖屏
    private boolean isToggleScreen;
    /**
     * Uses the looper of the thread that builds the view; its only job is to clear isToggleScreen
     * when the delayed TOGGLE_SCREEN_HANDLER message arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOGGLE_SCREEN_HANDLER:
                    isToggleScreen = false;
                    break;
            }
        }
    };
    //点击回调
    private HWDevPlayLayout.OnPlayEventListener mPlayEventListener;

    /**
     * All constructors lead to the last one. downPos is the slot that starts in front; when
     * isFullScreen is true, that tile also starts full size and selected.
     */
    public HWDeviceFourPlayLayout(Context context, ViewPager currentViewPager, ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int downPos, HWDevPlayLayout.OnPlayEventListener mPlayEventListener) {
        this(context, null, currentViewPager, deviceItems, isFullScreen, downPos, mPlayEventListener);
    }

    public HWDeviceFourPlayLayout(Context context, AttributeSet attrs, ViewPager currentViewPager, ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int downPos, HWDevPlayLayout.OnPlayEventListener mPlayEventListener) {
        this(context, attrs, 0, currentViewPager, deviceItems, isFullScreen, downPos, mPlayEventListener);
    }

    public HWDeviceFourPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, ViewPager currentViewPager, ArrayList<HWBaseDeviceItem> deviceItems,
                                  boolean isFullScreen, int downPos, HWDevPlayLayout.OnPlayEventListener mPlayEventListener) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mCurrentViewPager = currentViewPager;
        mDeviceItems = deviceItems;
        this.isFullScreen = isFullScreen;
        this.mPlayEventListener = mPlayEventListener;
        // initView reads mDeviceItems, isFullScreen and the listener, so these must be assigned
        // before it runs.
        initView(downPos);
    }

    /**
     * 切换左右滑动时更换数据源
     */
    public void setmDeviceItems(ArrayList<HWBaseDeviceItem> deviceItems, int position) {
        // Rebinds the four fixed tiles to a new page of devices without rebuilding views. Tile i
        // gets item i, tiles past the end of the list get null, and only tiles that receive an
        // item have their selection flag set. Example: with two items and position 1, tiles 2 and
        // 3 get null, tile 1 is selected and becomes downPosition, and tile 0 is deselected. A
        // position without an item leaves downPosition unchanged.
        this.mDeviceItems = deviceItems;
        for (int i = 0; i < 4; i++) {
            if (i > deviceItems.size() - 1) {
                mPlayLayouts.get(i).setDeviceItem(null);
            } else {
                mPlayLayouts.get(i).setDeviceItem(deviceItems.get(i));
                if (position == i) {
                    downPosition = position;
                    mPlayLayouts.get(i).setIsSelected(true);
                } else {
                    mPlayLayouts.get(i).setIsSelected(false);
                }
            }
        }
    }

    /**
     * downPosition is the list index, and thus the grid slot, of the selected tile; the touch,
     * drag, fullscreen and data-swap code all update it.
     */
    public int getDownPosition() {
        return downPosition;
    }

    /**
     * 获取当前选中的HWDevPlayLayout
     */
    public HWDevPlayLayout getCurrentPlayLayout() {
        // Valid only while downPosition stays within 0..3.
        return mPlayLayouts.get(downPosition);
    }

    public ArrayList<HWDevPlayLayout> getmPlayLayouts() {
        return mPlayLayouts;
    }

    public ArrayList<HWBaseDeviceItem> getDeviceItems() {
        return mDeviceItems;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(int position, boolean isFullScreen) {
        //未绑定设备，不执行任何操作
        if (mPlayLayouts.get(position).isNotDevice()) {
            return;
        }
        // Exactly one tile, the one at position, gets the requested fullscreen flag; every other
        // tile is forced out of fullscreen. The chosen tile is raised so its animation draws over
        // its siblings.
        mPauseHintView.setGone(true);
        downPosition = position;
        this.isFullScreen = isFullScreen;
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == downPosition) {
                mPlayLayouts.get(i).setFullScreen(isFullScreen);
            } else {
                mPlayLayouts.get(i).setFullScreen(false);
            }
        }
        mPlayLayouts.get(downPosition).bringToFront();
        // Both animations first switch the tile to full-size params, then animate scale and
        // translation, so the tile appears to grow out of or shrink into its quarter.
        if (isFullScreen) {
            magnifyViewAnimation(mPlayLayouts.get(downPosition));
        } else {
            shrinkViewAnimation(mPlayLayouts.get(downPosition));
        }
    }

    /**
     * 横竖屏切换
     */
    public void setPortScreen(int ritao) {
        // Marks an orientation change: onTouchEvent ignores all touches until the message sent
        // below clears the flag 500 ms later.
        isToggleScreen = true;
        if (HWDeviceFourLayoutActivity.isPortScreen) {
            WH_RATIO = HWDeviceFourLayoutActivity.WH_RITAO;
        } else {
            // In landscape the ratio becomes measured height over width. Example: 1920 x 1080
            // gives 0.5625, so width * WH_RATIO again equals the height.
            WH_RATIO = getMeasuredHeight() * 1.0f / getMeasuredWidth();
        }
        for (HWDevPlayLayout layout : mPlayLayouts) {
            layout.setPortScreen(ritao, WH_RATIO);
        }
        // A drag cut off by rotation ends by animating the tile at toPosition into its slot; no
        // list swap happens on this path.
        if (isMove) {
            resetMoveLayoutRuleParams2(toPosition);
            isMove = false;
        }
        mHandler.sendEmptyMessageDelayed(TOGGLE_SCREEN_HANDLER, 500);
        // Reapplies slot sizes for the new ratio right away, after each tile has received the new
        // values above.
        resetSelectFourLayoutChildRuleParams();
    }

    /**
     * 设置选中项
     */
    public synchronized void setIsSelected(int position) {
        //未绑定设备，不执行任何操作
        if (mPlayLayouts.get(position).isNotDevice()) {
            return;
        }
        downPosition = position;
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == position) {
                mPlayLayouts.get(i).setIsSelected(true);
                // Selecting also opens the tile's device through the shared manager and reports
                // the tile to the multi-frame listener. Every reselect (touch press,
                // recoverAllPlayState) repeats these side effects.
                HWDevicesManager.getInstance().openDeviceItem(mPlayLayouts.get(i).getDeviceItem());
                if (null != onMutliFramesListener) {
                    onMutliFramesListener.itemSelect(mPlayLayouts.get(i));
                }
            } else {
                mPlayLayouts.get(i).setIsSelected(false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Resizes the tiles only when the measured width changes, as on the first layout or a
        // rotation. Otherwise every relayout would clear the translations that drag animations
        // rely on.
        if (tempMeasureWidth != getMeasuredWidth()) {
            resetSelectFourLayoutChildRuleParams();
            tempMeasureWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //判断是否竖屏
        if (HWDeviceFourLayoutActivity.isPortScreen) {
            // In portrait, when the parent fixes the width but not the height, the height is
            // forced to width * WH_RATIO. Example: a 1080 px width with 0.5625 gives an exact 607
            // px height. Other mode combinations pass through unchanged.
            int myWidthSpeSize = MeasureSpec.getSize(widthMeasureSpec);
            int myWidthSpeMode = MeasureSpec.getMode(widthMeasureSpec);
            int myHeightSpeMode = MeasureSpec.getMode(heightMeasureSpec);
            if (myWidthSpeMode == MeasureSpec.EXACTLY && myHeightSpeMode != MeasureSpec.EXACTLY) {
                //根据开发者的意愿，宽度是已知的，却没有定义高度，我们根据给定的宽度和宽高比计算出控件的高度
                int myHeightSpeSize = (int) (myWidthSpeSize * WH_RATIO);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(myHeightSpeSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDisallowIntercept(boolean disallowIntercept) {
        // Tiles call this while handling their own gestures, so the enclosing ViewPager does not
        // take the swipe away from them.
        mCurrentViewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onPlayLayoutTouched(MotionEvent event) {

    }

    @Override
    public void onPlayBtnTouched(boolean isPlayLayoutTouch) {
        // A tile sets this when its play button is pressed. onTouchEvent then treats the release
        // as play instead of a click; if a drag starts first, the drag code reselects the pressed
        // tile and clears the flag.
        this.isPlayLayoutTouch = isPlayLayoutTouch;
    }

    @Override
    public void onPlayLayoutMove(boolean moveViewState) {
        if (onMutliFramesListener != null) {
            // Passes a tile's own drag state straight to the outer listener.
            onMutliFramesListener.itemMove(moveViewState);
        }
    }

    /**
     * Builds the fixed view tree: a dark container with four tiles, each anchored by two
     * parent-alignment rules to its corner, then the 34 dp pause hint along the top edge. Tile i
     * shows item i, or null when the list is shorter.
     */
    private void initView(int downPos) {
        inRelativeLayout = new RelativeLayout(mContext);
        downPosition = downPos;
        inRelativeLayout.setBackgroundResource(R.color.hw_color_111);
        addView(inRelativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayLayouts = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            //获取数据集
            HWBaseDeviceItem deviceItem = null;
            if (i < mDeviceItems.size()) {
                deviceItem = mDeviceItems.get(i);
            }
            //播放页面
            HWDevPlayLayout playLayout = new HWDevPlayLayout(mContext, deviceItem);
            // Half the width less half a 1 dp gap, rounded by adding 0.5 before truncating. The
            // measured size is still 0 here, so onLayout later replaces these sizes.
            int width = (int) (getMeasuredWidth() / 2 - (float) HWUIUtils.dip2px(1) / 2 + 0.5f);
            LayoutParams params = new LayoutParams(width,
                    (int) ((HWDeviceFourLayoutActivity.isPortScreen ? ((float) getMeasuredWidth() * WH_RATIO) / 2 : getMeasuredHeight() / 2) - (float) HWUIUtils.dip2px(1) / 2 + 0.5f));
            if (i == 1) {
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_TOP);
            } else if (i == 2) {
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else if (i == 3) {
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_TOP);
            }
            // A tile that starts in fullscreen fills the container instead of a quarter.
            if (isFullScreen && i == downPosition) {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
            }
            playLayout.setLayoutParams(params);
            // The layout listens to each tile for disallow-intercept, play-button and move
            // callbacks, while play events go straight to the outer listener.
            playLayout.setDevPlayLayoutListener(this);
            playLayout.setPlayEventListener(mPlayEventListener);
            inRelativeLayout.addView(playLayout);
            mPlayLayouts.add(playLayout);
        }
        // The start tile is raised above its siblings; it is shown as selected only when starting
        // in fullscreen.
        moveView = mPlayLayouts.get(downPos);
        moveView.setFullScreen(isFullScreen);
        moveView.setIsSelected(isFullScreen);
        moveView.bringToFront();

        // Added after the container so it draws above every tile; it stays hidden until a playing
        // tile is dragged.
        mPauseHintView = new HWDeviceCameraLivePauseHintView(mContext);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                HWUIUtils.dip2px(34));
        layoutParams.addRule(ALIGN_PARENT_TOP);
        addView(mPauseHintView, layoutParams);
        mPauseHintView.setGone(true);
    }

    /**
     * 是否正在对讲
     */
    private boolean isTalkBack;

    /**
     * While talk-back is on, onInterceptTouchEvent takes every event and onTouchEvent swallows it,
     * so tiles get no touches and nothing can be dragged or toggled.
     */
    public void setTalkBack(boolean talkBack) {
        isTalkBack = talkBack;
    }

    //-------------------------------------------------控件事件-------------------------------------------------//

    //是否正在拖动
    private boolean isMove;
    //移动的位置
    private int toPosition;
    /**
     * fromPosition is the dragged tile's current list index; toPosition is the slot it hovers
     * over, as computed by getMovetoPosition.
     */
    private int fromPosition;
    //上一次移动的起止位置
    private int oldFromPostion;
    /**
     * Last from/to pair that rearranged the other tiles, so each pair animates only once; both are
     * set to -1 after a drop so the next drag starts fresh.
     */
    private int oldToPosition;
    //是否拦截
    private boolean keepForChildren;

    /**
     * View-local point of the intercepted press, used for the 5 px move test and the fullscreen
     * double-tap test.
     */
    private float inX;
    private float inY;

    /**
     * Decides who owns a gesture: tiles keep taps, while a move of more than 5 px in grid mode is
     * taken for dragging. In grid mode the ViewPager is also told not to intercept on every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isTalkBack) {
            mCurrentViewPager.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (!isFullScreen)
            mCurrentViewPager.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new press finishes any running drop animation at once, so its end listener
                // settles selection and sizes before the new gesture starts.
                if (null != eventUpAnimation) {
                    eventUpAnimation.end();
                }
                keepForChildren = true;
                inX = event.getX();
                inY = event.getY();
                mPauseHintView.setGone(true);
                // Slot under the press, which differs from the selected slot held in
                // this.downPosition; the listener learns whether the press hit the already
                // selected tile.
                int downPosition = getItemPosition(inX, inY);
                if (onMutliFramesListener != null) {
                    onMutliFramesListener.itemTouch(mPlayLayouts.get(downPosition), this.downPosition == downPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                //非全屏时不拦截，全屏时检测双击退出全屏
                if (!isFullScreen) {
                    return false;
                }
                // In fullscreen, a second release within 300 ms of the first leaves fullscreen on
                // the selected tile; the screen listener is told only if that tile has a device.
                if (clickTime > (System.currentTimeMillis() - 300)) {
                    clickTime = 0;
                    setFullScreen(this.downPosition, false);
                    if (!mPlayLayouts.get(this.downPosition).isNotDevice()) {
                        onScreenChangeListener.screenChanged(false);
                    }
                } else {
                    // Otherwise the release opens a new double-tap window, unless the finger moved
                    // more than 5 px, which closes it again.
                    clickTime = System.currentTimeMillis();
                    if (Math.abs(event.getX() - inX) > 5 || Math.abs(event.getY() - inY) > 5) {
                        clickTime = 0;
                    }
                }
                keepForChildren = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only grid mode can turn into a drag; in fullscreen, moves stay with the
                // children.
                if (((Math.abs(event.getX() - inX) > 5) || (Math.abs(event.getY() - inY) > 5))
                        && !isFullScreen)
                    keepForChildren = false;
                else
                    keepForChildren = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                keepForChildren = true;
                break;
        }
        // When keepForChildren is true, the children keep the event. The only case that
        // returns true is a move of more than 5 px in grid mode, which hands the drag to
        // onTouchEvent.
        return !keepForChildren;
    }

    /**
     * Maps the dragged tile's own top-left corner to a slot by comparing it with half the tile
     * size plus 2 px. Example: a 539 x 302 tile at x=300, y=10 is compared with 271 and 153 and
     * gives slot 1. A value exactly on a threshold falls through to 3.
     */
    private int getMovetoPosition(HWDevPlayLayout mv) {
        if (mv.getX() < (mv.getWidth() / 2 + 2) && mv.getY() < (mv.getHeight() / 2 + 2)) {
            return 0;
        } else if (mv.getX() > (mv.getWidth() / 2 + 2) && mv.getY() < (mv.getHeight() / 2 + 2)) {
            return 1;
        } else if (mv.getX() < (mv.getWidth() / 2 + 2) && mv.getY() > (mv.getHeight() / 2 + 2)) {
            return 2;
        }
        return 3;
    }

    /**
     * Handles gestures the tiles did not take or that onInterceptTouchEvent took from them: a
     * press selects, a move drags, and a release plays, goes fullscreen on a double tap, or drops.
     * Returning !isFullScreen consumes events in grid mode and declines them in fullscreen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During talk-back, or in the 500 ms after a rotation, every event is swallowed without
        // effect.
        if (isTalkBack || isToggleScreen)
            return true;
        if (isShrinkAnimationRunning || isMagnifyAnimationRunning) {
            onDisallowIntercept(true);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // A press selects the tile under it, which opens its device, and makes it the drag
                // candidate, raised above the others.
                setIsSelected(getItemPosition(downX, downY));
                moveView = mPlayLayouts.get(getItemPosition(downX, downY));
                moveView.bringToFront();
                if (moveView.isPlaying()) {
                    mPauseHintView.setPause(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once, on the first move more than 5 px from the last stored point
                // in grid mode. If the press began on a play button, the pressed tile is selected
                // at this point.
                if (((Math.abs(event.getX() - downX) > 5) ||
                        (Math.abs(event.getY() - downY) > 5)) && !isMove && !isFullScreen) {
                    isMove = true;
                    if (isPlayLayoutTouch) {
                        setIsSelected(getItemPosition(downX, downY));
                        moveView = mPlayLayouts.get(getItemPosition(downX, downY));
                        moveView.bringToFront();
                        if (moveView.isPlaying()) {
                            mPauseHintView.setPause(false);
                        }
                        isPlayLayoutTouch = false;
                    }
                    if (onMutliFramesListener != null) {
                        onMutliFramesListener.itemMove(true);
                    }
                }
                // Each step moves the tile by the raw delta since the previous event, then
                // advances the stored points, so offsets are incremental rather than measured from
                // the press.
                if (isMove) {
                    if (mPlayLayouts.contains(moveView)) {
                        fromPosition = mPlayLayouts.indexOf(moveView);
                    }
                    itemMove2(moveView, event);
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A press that began on a play button plays the tile under the press point and
                // skips click handling.
                if (isPlayLayoutTouch) {
                    mPlayLayouts.get(getItemPosition(downX, downY)).playVideo();
                    isPlayLayoutTouch = false;
                } else if (clickTime > (System.currentTimeMillis() - 300) && clickPosition ==
                        getItemPosition(downX, downY)) {
                    // A second release on the same slot within 300 ms makes that tile fullscreen
                    // (setFullScreen ignores empty tiles) and ends the drag state.
                    setFullScreen(clickPosition, true);
                    if (!mPlayLayouts.get(clickPosition).isNotDevice()) {
                        onScreenChangeListener.screenChanged(true);
                    }
                    isMove = false;
                    clickTime = 0;
                } else {
                    // Any other release opens a double-tap window for this slot; a finished drag
                    // closes the window again and commits the swap.
                    clickPosition = getItemPosition(downX, downY);
                    clickTime = System.currentTimeMillis();
                    if (isMove) {
                        clickTime = 0;
                        oldFromPostion = oldToPosition = -1;
                        // Swaps the two entries so that list order, which defines the slots,
                        // matches the drop. Example: [A,B,C,D] with from 0 and to 3; removing 0
                        // and inserting D gives [D,B,C,D], then removing 3 and inserting A gives
                        // [D,B,C,A]. When from equals to, the list ends unchanged.
                        HWDevPlayLayout fromView = mPlayLayouts.get(fromPosition);
                        HWDevPlayLayout toView = mPlayLayouts.get(toPosition);
                        mPlayLayouts.remove(fromPosition);
                        mPlayLayouts.add(fromPosition, toView);
                        mPlayLayouts.remove(toPosition);
                        mPlayLayouts.add(toPosition, fromView);
                        // The new order goes to the data manager before the dropped tile, now at
                        // toPosition, animates into its slot.
                        HWDeviceFourLayoutDataManager.getInstance().changeData(mPlayLayouts);
                        resetMoveLayoutRuleParams2(toPosition);
                        isMove = false;
                    }
                }
                break;
        }
        return !isFullScreen;
    }

    /**
     * Moves the dragged tile by setting x and y through a zero-length animator, then finds the
     * slot it hovers over and moves the other tiles aside when that slot changes. While a playing
     * tile is dragged, the pause hint shows, and it enters its pause state when the last touch
     * point lies within the 34 dp band at the top.
     */
    private void itemMove2(HWDevPlayLayout mv, MotionEvent event) {
        if (mv.isbPlay()) {
            mPauseHintView.setGone(false);
            if (downY < HWUIUtils.dip2px(34)) {
                mPauseHintView.setPause(true);
            } else {
                mPauseHintView.setPause(false);
            }
        }
        // Example: lastX 500 and rawX 520 give offsetX -20, so targetX moves the tile 20 px right.
        float offsetX = lastX - event.getRawX();
        float offsetY = lastY - event.getRawY();
        float targetY = mv.getY() - offsetY;
        float targetX = mv.getX() - offsetX;
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mv, "y", mv.getY(), targetY);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mv, "x", mv.getX(), targetX);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.setDuration(0);
        set.start();
        toPosition = getMovetoPosition(mv);
        // The rearrange also runs after an earlier one, so moving back to the start slot sends the
        // other tiles home; the pair check inside stops repeats.
        if (toPosition != fromPosition || oldFromPostion != -1 || oldToPosition != -1) {
            resetOthersLayoutRuleParams2(fromPosition, toPosition);
        }
    }

    /**
     * Animates every tile except the dragged one over 200 ms. The tile in the target slot moves to
     * the dragged tile's home slot and the rest return to their own, placed at multiples of the
     * tile size plus a 2 px gap. Example: from 0 to 3 sends tile 3 to (0, 0) and tiles 1 and 2
     * back to their corners.
     */
    private void resetOthersLayoutRuleParams2(int fromIdx, int toIdx) {
        // Runs on every move event, so an unchanged pair returns early instead of restarting the
        // animations.
        if (oldFromPostion == fromIdx && oldToPosition == toIdx) {
            return;
        }
        oldFromPostion = fromIdx;
        oldToPosition = toIdx;
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == fromIdx) {
                continue;
            }
            int idx = i;
            if (i == toIdx) {
                idx = fromIdx;
            }
            View mv = mPlayLayouts.get(i);
            float targetX = 0, targetY = 0;
            switch (idx) {
                case 0:
                    targetX = 0;
                    targetY = 0;
                    break;
                case 1:
                    targetX = mv.getWidth() + 2;
                    targetY = 0;
                    break;
                case 2:
                    targetX = 0;
                    targetY = mv.getHeight() + 2;
                    break;
                default:
                    targetX = mv.getWidth() + 2;
                    targetY = mv.getHeight() + 2;
                    break;
            }
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mv, "x", mv.getX(), targetX);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mv, "y", mv.getY(), targetY);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            set.setDuration(200);
            set.start();
        }
    }

    /**
     * 移动到目标位置
     */
    public void resetMoveLayoutRuleParams2(final int to) {
        // Animates the tile at list index to into the slot given by toPosition over 300 ms, at the
        // tile size plus 4 px; the end listener then settles selection, the pause hint and the
        // layout. The animator is kept in eventUpAnimation so the next press can finish it early.
        final HWDevPlayLayout mv = mPlayLayouts.get(to);
        float targetX = 0, targetY = 0;
        switch (toPosition) {
            case 0:
                targetX = 0;
                targetY = 0;
                break;
            case 1:
                targetX = mv.getWidth() + 4;
                targetY = 0;
                break;
            case 2:
                targetX = 0;
                targetY = mv.getHeight() + 4;
                break;
            default:
                targetX = mv.getWidth() + 4;
                targetY = mv.getHeight() + 4;
                break;
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mv, "x", mv.getX(), targetX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mv, "y", mv.getY(), targetY);
        eventUpAnimation = new AnimatorSet();
        eventUpAnimation.playTogether(animatorX, animatorY);
        eventUpAnimation.setDuration(300);
        eventUpAnimation.start();
        eventUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Selection goes to the tile now at toPosition if it has a device, otherwise to
                // the tile now at fromPosition if that one has a device; otherwise it stays where
                // it was.
                if (!mPlayLayouts.get(fromPosition).isNotDevice()) {
                    downPosition = fromPosition;
                }
                if (!mPlayLayouts.get(toPosition).isNotDevice()) {
                    downPosition = toPosition;
                }
                // A tile dropped while the hint was in its pause state is stopped rather than left
                // playing.
                if (mPauseHintView.isPause()) {
                    mPlayLayouts.get(downPosition).stopVideo();
                }
                mPauseHintView.setGone(true);
                mPauseHintView.setPause(false);
                // Clearing translations and reapplying slot params makes the final position come
                // from the layout rules, not from the animated x and y.
                resetSelectFourLayoutChildRuleParams();
                if (null != onMutliFramesListener) {
                    onMutliFramesListener.itemMove(false);
                }
                // Cleared so a later press does not end an animation that has already finished.
                eventUpAnimation = null;
            }
        });
    }

    /**
     * Variant of itemMove2 that shifts the tile with offsetLeftAndRight/offsetTopAndBottom by the
     * local delta since the press (0.5 added before truncating). It picks the target slot from the
     * touch point rather than from the tile's corner, and pairs with resetOthersLayoutRuleParams.
     */
    private void itemMove(HWDevPlayLayout mv, MotionEvent event) {
        if (mv.isbPlay()) {
            mPauseHintView.setGone(false);
            if (downY < HWUIUtils.dip2px(34)) {
                mPauseHintView.setPause(true);
            } else {
                mPauseHintView.setPause(false);
            }
        }
        mv.offsetLeftAndRight((int) (event.getX() - downX + 0.5f));
        mv.offsetTopAndBottom((int) (event.getY() - downY + 0.5f));
        toPosition = getItemPosition(event.getX(), event.getY());
        if (toPosition != fromPosition || oldFromPostion != -1 || oldToPosition != -1) {
            resetOthersLayoutRuleParams(fromPosition, toPosition);
        }
    }

    /**
     * 设置其他项的移动规则
     */
    private void resetOthersLayoutRuleParams(int fromIdx, int toIdx) {
        // Same pair check as resetOthersLayoutRuleParams2, but moves the tiles by translation
        // relative to their laid-out left and top, animated over 200 ms.
        if (oldFromPostion == fromIdx && oldToPosition == toIdx) {
            return;
        }
        oldFromPostion = fromIdx;
        oldToPosition = toIdx;
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            if (i == fromIdx) {
                continue;
            }
            int idx = i;
            if (i == toIdx) {
                idx = fromIdx;
            }
            View mv = mPlayLayouts.get(i);
            // The current translation, rounded, is the start value, so a tile that is already
            // moving continues from where it is.
            int fromX = (int) (mv.getTranslationX() + 0.5f);
            int fromY = (int) (mv.getTranslationY() + 0.5f);
            int toX = 0, toY = 0;
            switch (idx) {
                case 0:
                    // A tile laid out at left or top 0 is already in that column or row; otherwise
                    // it is shifted back by its own left or top. Moving right or down uses right+1
                    // or bottom+1; for example, a left-column tile 539 px wide shifts by 540.
                    toX = mv.getLeft() != 0 ? -mv.getLeft() : 0;
                    toY = mv.getTop() == 0 ? 0 : -mv.getTop();
                    break;
                case 1:
                    toX = mv.getLeft() == 0 ? mv.getRight() + 1 : 0;
                    toY = mv.getTop() == 0 ? 0 : -mv.getTop();
                    break;
                case 2:
                    toX = mv.getLeft() != 0 ? -mv.getLeft() : 0;
                    toY = mv.getTop() == 0 ? mv.getBottom() + 1 : 0;
                    break;
                default:
                    toX = mv.getLeft() == 0 ? mv.getRight() + 1 : 0;
                    toY = mv.getTop() == 0 ? mv.getBottom() + 1 : 0;
                    break;
            }
            AnimatorSet set = new AnimatorSet();
            Animator animatorX = ObjectAnimator.ofFloat(mv, "translationX", fromX, toX).setDuration(200);
            Animator animatorY = ObjectAnimator.ofFloat(mv, "translationY", fromY, toY).setDuration(200);
            set.play(animatorX).with(animatorY);
            set.start();
        }
    }

    /**
     * 移动到目标位置
     */
    public void resetMoveLayoutRuleParams(final int to) {
        // Translation-based drop for slot to. The target is the slot origin (half the measured
        // width across, width * WH_RATIO / 2 down) minus the tile's laid-out edge, animated from 0
        // over 300 ms. Example: width 1080 and WH_RATIO 0.5625 place slot 3 at (540, 303).
        final HWDevPlayLayout mv = mPlayLayouts.get(to);
        int translateX = 0, translateY = 0;
        switch (to) {
            case 0:
                translateX = -mv.getLeft();
                translateY = -mv.getTop();
                break;
            case 1:
                translateX = getMeasuredWidth() / 2 - mv.getLeft();
                translateY = -mv.getTop();
                break;
            case 2:
                translateX = -mv.getLeft();
                translateY = (int) (getMeasuredWidth() * WH_RATIO / 2 - mv.getTop());
                break;
            case 3:
                translateX = getMeasuredWidth() / 2 - mv.getLeft();
                translateY = (int) (getMeasuredWidth() * WH_RATIO / 2 - mv.getTop());
                break;
            default:
                break;
        }
        eventUpAnimation = new AnimatorSet();
        Animator animatorX = ObjectAnimator.ofFloat(mv, "translationX", 0, translateX).setDuration(300);
        Animator animatorY = ObjectAnimator.ofFloat(mv, "translationY", 0, translateY).setDuration(300);
        eventUpAnimation.play(animatorX).with(animatorY);
        eventUpAnimation.start();
        eventUpAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same selection, pause and layout settling as in resetMoveLayoutRuleParams2,
                // except that eventUpAnimation is left set.
                if (!mPlayLayouts.get(fromPosition).isNotDevice()) {
                    downPosition = fromPosition;
                }
                if (!mPlayLayouts.get(toPosition).isNotDevice()) {
                    downPosition = toPosition;
                }
                if (mPauseHintView.isPause()) {
                    mPlayLayouts.get(downPosition).stopVideo();
                }
                mPauseHintView.setGone(true);
                mPauseHintView.setPause(false);
                resetSelectFourLayoutChildRuleParams();
                if (null != onMutliFramesListener) {
                    onMutliFramesListener.itemMove(false);
                }
            }
        });
    }

    /**
     * Lays out the grid from the list order. The tile at index i gets the corner rules for slot i
     * and a quarter size less half a 1 dp gap, or full size if it has a device and is fullscreen;
     * translation and scale are reset. Example, if dip2px(1) is 3: width 1080 with 0.5625 in
     * portrait gives 539 x 302.
     */
    private void resetSelectFourLayoutChildRuleParams() {
        for (int i = 0; i < mPlayLayouts.size(); i++) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int parentW = (int) (width / 2 - (float) HWUIUtils.dip2px(1) / 2 + 0.5f);
            // Portrait derives the half height from width * WH_RATIO; landscape takes the measured
            // height halved as an integer before subtracting the gap.
            int parentH = (int) ((HWDeviceFourLayoutActivity.isPortScreen ? ((float) width * WH_RATIO) / 2 : height / 2) - (float) HWUIUtils.dip2px(1) / 2 + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parentW, parentH);
            if (i == 1) {
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_TOP);
            } else if (i == 2) {
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else if (i == 3) {
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(ALIGN_PARENT_TOP);
            }
            HWDevPlayLayout layout = mPlayLayouts.get(i);
            layout.setTranslationX(0);
            layout.setTranslationY(0);
            layout.setScaleX(1);
            layout.setScaleY(1);
            if (!layout.isNotDevice() && layout.isFullScreen()) {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.MATCH_PARENT;
            }
            layout.setOnlyMeasure(true);
            layout.setLayoutParams(params);
        }
    }

    /**
     * 放大动画
     */
    public void magnifyViewAnimation(final HWDevPlayLayout view) {
        // Grows the selected tile from its quarter to full size. Params become MATCH_PARENT
        // anchored at its corner, and the animation starts at scale 0.5, offset a quarter width
        // and a quarter grid height toward that corner, then reaches scale 1 and zero translation
        // in 200 ms. Around the default center pivot, this start exactly covers the quarter.
        // Example: width 1080 with 0.5625 gives slot 3 offsets of 270 and 151.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int transX = 0, transY = 0;
        if (downPosition == 1) { //第二个
            transX = getMeasuredWidth() / 4;
            transY = (int) (-getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_RIGHT);
        } else if (downPosition == 2) { //第三个
            transX = -getMeasuredWidth() / 4;
            transY = (int) (getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_BOTTOM);
        } else if (downPosition == 3) { //第四个
            transX = getMeasuredWidth() / 4;
            transY = (int) (getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_BOTTOM);
        } else { //第一个
            transX = -getMeasuredWidth() / 4;
            transY = (int) (-getMeasuredWidth() * WH_RATIO / 4);
        }
        //先设为全屏尺寸，再从一半大小放大
        view.setLayoutParams(params);
        AnimatorSet set = new AnimatorSet();
        Animator scaleXA = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1).setDuration(200);
        Animator scaleYA = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1).setDuration(200);
        Animator transXA = ObjectAnimator.ofFloat(view, "translationX", transX, 0).setDuration(200);
        Animator transYA = ObjectAnimator.ofFloat(view, "translationY", transY, 0).setDuration(200);
        // The three play/with pairs chain all four animators so that they start together.
        set.play(scaleXA).with(scaleYA);
        set.play(scaleYA).with(transXA);
        set.play(transXA).with(transYA);
        // The running flag makes onTouchEvent swallow touches; both end and cancel clear it.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isMagnifyAnimationRunning = true;
                view.setMeasure(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMagnifyAnimationRunning = false;
                view.setMeasure(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMagnifyAnimationRunning = false;
                view.setMeasure(false);
            }
        });
        set.start();
    }

    /**
     * 缩小动画
     */
    public void shrinkViewAnimation(final HWDevPlayLayout view) {
        // Reverse of magnifyViewAnimation with the same corner anchoring and offsets: full-size
        // params scaled from 1 to 0.5 and moved a quarter toward the slot corner, leaving the tile
        // visually in its quarter.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int transX = 0, transY = 0;
        if (downPosition == 1) { //第二个
            transX = getMeasuredWidth() / 4;
            transY = (int) (-getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_RIGHT);
        } else if (downPosition == 2) { //第三个
            transX = -getMeasuredWidth() / 4;
            transY = (int) (getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_BOTTOM);
        } else if (downPosition == 3) { //第四个
            transX = getMeasuredWidth() / 4;
            transY = (int) (getMeasuredWidth() * WH_RATIO / 4);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_BOTTOM);
        } else { //第一个
            transX = -getMeasuredWidth() / 4;
            transY = (int) (-getMeasuredWidth() * WH_RATIO / 4);
        }
        view.setLayoutParams(params);
        AnimatorSet set = new AnimatorSet();
        Animator scaleXA = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.5f).setDuration(200);
        Animator scaleYA = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.5f).setDuration(200);
        Animator transXA = ObjectAnimator.ofFloat(view, "translationX", 0, transX).setDuration(200);
        Animator transYA = ObjectAnimator.ofFloat(view, "translationY", 0, transY).setDuration(200);
        set.play(scaleXA).with(scaleYA);
        set.play(scaleYA).with(transXA);
        set.play(transXA).with(transYA);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShrinkAnimationRunning = true;
                view.setMeasure(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShrinkAnimationRunning = false;
                view.setMeasure(false);
                // Only a normal end replaces the scaled full-size params with real quarter-size
                // params; a cancel leaves the tile scaled.
                resetSelectFourLayoutChildRuleParams();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isShrinkAnimationRunning = false;
                view.setMeasure(false);
            }
        });
        set.start();
    }

    /**
     * 获取播放Item位置
     */
    private int getItemPosition(float x, float y) {
        // Quadrant test against the integer half width and half height. Points exactly on a
        // dividing line fall through to 3; for example, with width 1080, x = 540 gives 3 whatever
        // y is.
        if (x < getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2)
            return 0;
        else if (x > getMeasuredWidth() / 2 && y < getMeasuredHeight() / 2)
            return 1;
        else if (x < getMeasuredWidth() / 2 && y > getMeasuredHeight() / 2)
            return 2;
        return 3;
    }

    /**
     * 遍历所有子布局，停止播放视频
     */
    public void stopAllPlay() {
        // Stops video on every tile, whether or not it has a device.
        for (HWDevPlayLayout mv : mPlayLayouts) {
            mv.stopVideo();
        }
    }

    /**
     * 选中项未播放时开始播放，其余项重置播放状态
     */
    public void resetAllPlayExcept() {
        // Keeps or starts playback only on the selected slot; every other tile has its play state
        // reset.
        for (HWDevPlayLayout mv : mPlayLayouts) {
            if (downPosition == mPlayLayouts.indexOf(mv)) {
                if (!mv.isbPlay()) {
                    mv.playVideo();
                }
                continue;
            }
            mv.resetPlayState();
        }
    }

    /**
     * 状态结束当前正在播放的视频
     */
    public void resetAllPlay() {
        // Unlike resetAllPlayExcept, this also resets the selected tile.
        for (HWDevPlayLayout mv : mPlayLayouts) {
            mv.resetPlayState();
        }
    }

    /**
     * 恢复播放
     */
    public void recoverAllPlayState(boolean isSetSelected) {
        // Each tile restores its playback state using the current fullscreen flag; reselecting
        // afterwards reopens the selected device and notifies the listener again.
        for (HWDevPlayLayout mv : mPlayLayouts) {
            mv.recoverPlayState(isFullScreen);
        }

        if (isSetSelected) {
            setIsSelected(downPosition);
        }
    }

    /**
     * 恢复播放
     */
    public void recoverAllPlayState() {
        // Convenience form that always reselects.
        recoverAllPlayState(true);
    }

    public interface OnScreenChangeListener {
        void screenChanged(boolean status); //是否全屏   true:全屏   false:非全屏
    }

    /**
     * Double-tap fullscreen changes in the touch handlers call it directly, so it needs to be set
     * before the user can double tap.
     */
    private OnScreenChangeListener onScreenChangeListener;

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    /**
     * itemSelect follows each successful setIsSelected, and itemTouch each intercepted press, with
     * isCurrent true when the pressed tile is already selected. itemMove reports true when a drag
     * starts and false when its drop animation ends, and it also relays the tiles' own move
     * reports.
     */
    public interface OnMutliFramesListener {
        void itemSelect(HWDevPlayLayout mv);

        void itemTouch(HWDevPlayLayout mv, boolean isCurrent);

        void itemMove(boolean isMove);
    }

    private OnMutliFramesListener onMutliFramesListener;

    public void setOnMutliFramesListener(OnMutliFramesListener onMutliFramesListener) {
        this.onMutliFramesListener = onMutliFramesListener;
    }
}
