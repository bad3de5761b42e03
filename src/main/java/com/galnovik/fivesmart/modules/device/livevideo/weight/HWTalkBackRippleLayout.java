/*
 * Draws a talk-back indicator: a filled circle whose radius follows the live volume value, with
 * rings behind the children that grow and fade from the centre on a loop. Setup runs once at
 * construction: it reads the attributes, builds the paints, then adds one centred ring child per
 * count with three looping animators each. All animators are collected into one set, and each
 * ring's start delay is staggered by its index. The circle's radius is set by
 * setRealTimeVolumeSize and shrunk to zero by talkBackStopAnimator, which tells the listener when
 * it reaches zero.
 */
package com.galnovik.fivesmart.modules.device.livevideo.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

public class HWTalkBackRippleLayout extends RelativeLayout {

    private final int DEFAULT_RIPPLE_COUNT = 6;
    private final int DEFAULT_DURATION_TIME = 3000;
    private final float DEFAULT_SCALE = 4.0f;
    private final int DEFAULT_RIPPLE_COLOR = Color.rgb(0x33, 0x99, 0xCC);
    private final int DEFAULT_STROKE_WIDTH = 0;
    private final int DEFAULT_RADIUS = 60;
    private int mRippleColor = DEFAULT_RIPPLE_COLOR;
    private float mStrokeWidth = 0;
    private float mRippleRadius = 60;
    private int mVolumeColor;
    private int mAnimDuration;
    private int mRippleViewNums;

    /**
     * Radius in pixels of the filled circle drawn in onDraw; it is reset to 0 in initPaint.
     */
    private float mRealTimeVolumeSize;

    private float mRippleScale;
    /**
     * Guards start and stop so that the shared animator set is not started twice.
     */
    private boolean animationRunning = false;
    private RelativeLayout.LayoutParams mRippleViewParams;
    private Paint mPaint = new Paint();
    //背后圆
    private Paint mVolumePaint = new Paint();

    private float mRippleMaxWidth;
    /**
     * Milliseconds between the start of one ring and the next.
     */
    private int mAnimDelay;
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Holds every ring's animators, three per ring, until they are handed to mAnimatorSet
     * together.
     */
    private ArrayList<Animator> mAnimatorList = new ArrayList<>();

    private OnTalkBackAnimatorEndListener mTalkBackAnimatorEndListener;

    public void setTalkBackAnimatorEndListener(OnTalkBackAnimatorEndListener talkBackAnimatorEndListener) {
        mTalkBackAnimatorEndListener = talkBackAnimatorEndListener;
    }

    /**
     * Adds 38 dp to the value and converts it to pixels, so an input of 12 gives a 50 dp radius
     * and an input of 0 still gives 38 dp, then redraws.
     */
    public void setRealTimeVolumeSize(int realTimeVolumeSize) {
        float before = mRealTimeVolumeSize;
        float after = HWUIUtils.dip2px(realTimeVolumeSize + 38);
        float diff = Math.abs(before - after);

        this.mRealTimeVolumeSize = HWUIUtils.dip2px(realTimeVolumeSize + 38);
        invalidate();
    }

    //动画终点监听
    public interface OnTalkBackAnimatorEndListener {
        void animatorEnd();
    }

    //释放动画
    public void talkBackStopAnimator() {
        // Animates the circle's radius from its current value down to 0 over 200 ms.
        ValueAnimator mStopAnimator = ValueAnimator.ofFloat(mRealTimeVolumeSize, 0);
        mStopAnimator.setDuration(200);
        mStopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                HWLogUtils.d("mRealTimeVolumeSize:" + mRealTimeVolumeSize);
                mRealTimeVolumeSize = (Float) animation.getAnimatedValue();
                // Only a frame whose value is exactly 0, such as the end value on the final frame,
                // notifies the listener.
                if (mRealTimeVolumeSize == 0) {
                    if (null != mTalkBackAnimatorEndListener) {
                        mTalkBackAnimatorEndListener.animatorEnd();
                    }
                }
                invalidate();
            }
        });
        mStopAnimator.start();
    }

    public HWTalkBackRippleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HWTalkBackRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HWTalkBackRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Returns early in the layout editor, so nothing is built or added there.
        if (isInEditMode()) {
            return;
        }
        // With no attributes, duration, count and scale stay 0, so generateRippleViews adds no
        // rings.
        if (attrs != null) {
            initTypedArray(context, attrs);
        }
        // A ViewGroup skips its own onDraw by default; without this line the volume circle would
        // never be drawn.
        setWillNotDraw(false);
        initPaint();
        initRippleViewLayoutParams();
        generateRippleViews();
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWRippleLayout);
        // Attributes are read by their position in the styleable, so these indices must match its
        // order.
        mRippleColor = typedArray.getColor(1, DEFAULT_RIPPLE_COLOR);
        mStrokeWidth = typedArray.getDimension(7, DEFAULT_STROKE_WIDTH);
        mRippleRadius = typedArray.getDimension(2, DEFAULT_RADIUS);
        mAnimDuration = typedArray.getInt(0, DEFAULT_DURATION_TIME);
        mRippleViewNums = typedArray.getInt(4, DEFAULT_RIPPLE_COUNT);
        mRippleScale = typedArray.getFloat(6, DEFAULT_SCALE);
        mRippleMaxWidth = typedArray.getDimension(3, HWUIUtils.dip2px(150));
        mVolumeColor = typedArray.getColor(5, Color.rgb(0xb9, 0xa3, 0xee));

        typedArray.recycle();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width is forced to 0 here, overriding the attribute read earlier, before the
        // ring size is computed from it.
        mStrokeWidth = 0;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRippleColor);

        mVolumePaint = new Paint();
        mVolumePaint.setAntiAlias(true);
        mRealTimeVolumeSize = 0;
        mVolumePaint.setStyle(Paint.Style.FILL);
        mVolumePaint.setColor(mVolumeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, so this circle sits underneath the ring
        // views.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                mRealTimeVolumeSize, mVolumePaint);
    }

    private void initRippleViewLayoutParams() {
        // Each ring child is a square of twice the radius plus stroke, for example (60 + 0) * 2 =
        // 120 px, centred in the layout.
        int rlvSize = (int) ((mRippleRadius + mStrokeWidth) * 2 );
        mRippleViewParams = new LayoutParams(rlvSize, rlvSize);
        mRippleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    /**
     * With the defaults the stagger is 3000 / 6 = 500 ms.
     */
    private void calculateAnimDelay() {
        // no ripple views means no delay; avoids dividing by zero
        mAnimDelay = mRippleViewNums > 0 ? mAnimDuration / mRippleViewNums : 0;
    }

    /**
     * Each ring gets its animators before the whole list goes into the set; for six rings that is
     * 18 animators, and ring 3 starts 1500 ms in.
     */
    private void generateRippleViews() {
        calculateAnimDelay();
        initAnimSet();

        for (int i = 0; i < mRippleViewNums; i++) {
            RippleView animRippleView = new RippleView(getContext());
            addView(animRippleView, mRippleViewParams);
            addAnimToRippleView(animRippleView, i);
        }
        mAnimatorSet.playTogether(mAnimatorList);

    }

    private void initAnimSet() {
        mAnimatorSet.setDuration(mAnimDuration);
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

    }

    /**
     * Every ring shares mPaint, so an alpha set while drawing one ring also applies to the rings
     * drawn after it.
     */
    private class RippleView extends View {
        public RippleView(Context context) {
            super(context);
            // Rings stay hidden until startRippleAnimation makes them visible.
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses the laid-out size, not the animated scale, to find the ring radius inside the
            // stroke.
            float radius = Math.min(this.getWidth(), this.getHeight()) / 2;
            radius -= mStrokeWidth;
            // Within 50 dp of mRippleMaxWidth the ring fades linearly: with a max of 150 dp and a
            // radius of 125 dp, alpha is 25 * 255 / 50 ≈ 127, and it reaches 0 at the max.
            if (radius > mRippleMaxWidth - HWUIUtils.dip2px(50)) {
                int alpha = (int) (Math.max(0, mRippleMaxWidth - radius) * 255.f / HWUIUtils.dip2px(50));
                mPaint.setAlpha(alpha);
            }
            canvas.drawCircle(radius + mStrokeWidth, radius + mStrokeWidth, radius, mPaint);
        }
    }

    private void addAnimToRippleView(RippleView animRippleView, int rippleViewIndex) {
        // Scale and alpha animators for the same ring share one duration and delay, so the ring
        // grows to mRippleScale as it fades from opaque to clear, then restarts.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animRippleView, "scaleX", 1.0f, mRippleScale);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnim.setRepeatMode(ObjectAnimator.RESTART);
        scaleXAnim.setStartDelay(rippleViewIndex * mAnimDelay);
        scaleXAnim.setDuration(mAnimDuration);
        mAnimatorList.add(scaleXAnim);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animRippleView, "scaleY", 1.0f, mRippleScale);
        scaleYAnim.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setStartDelay(rippleViewIndex * mAnimDelay);
        scaleYAnim.setDuration(mAnimDuration);
        mAnimatorList.add(scaleYAnim);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animRippleView, "alpha", 1.0f, 0.0f);
        alphaAnim.setRepeatMode(ValueAnimator.RESTART);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setDuration(mAnimDuration);
        alphaAnim.setStartDelay(rippleViewIndex * mAnimDelay);
        mAnimatorList.add(alphaAnim);

    }

    //启动动画
    public void startRippleAnimation() {
        // A second call while the set is running does nothing.
        if (!isRippleAnimationRunning()) {
            makeRippleViewsVisible();
            mAnimatorSet.start();
            animationRunning = true;
        }
    }

    private void makeRippleViewsVisible() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View rippleView = getChildAt(i);
            // Only ring children are shown; any other children of this layout keep their own
            // visibility.
            if (rippleView instanceof RippleView)
                rippleView.setVisibility(VISIBLE);
        }
    }

    //停止动画
    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            // end() stops the set but leaves the rings visible.
            mAnimatorSet.end();
            animationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

}
