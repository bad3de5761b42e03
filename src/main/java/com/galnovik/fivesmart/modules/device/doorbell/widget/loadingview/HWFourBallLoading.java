/*
 * Shows a looping loading indicator of four balls that slide back and forth while the whole group
 * spins. The constructors inflate a layout, find the ball container and four ball images, start
 * the animations, then attach the inflated view as this layout's child. Each ball repeats a
 * one-second slide and return, scaled by ballTimes times its own size, while a three-second
 * rotation turns the inflated view. setBellSize resizes the container and balls, then restarts
 * every animation so a new ballTimes takes effect.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWUIUtils;

/***
 四个球球组成的加载动画view
 */
public class HWFourBallLoading extends RelativeLayout {
    private View view;
    private ImageView bell_1, bell_2, bell_3, bell_4;
    private RelativeLayout ballParentRel;

    private Context context;
    /**
     * Slide distance as a multiple of a ball's own size; with 1.08, a 20 px ball travels 21.6 px
     * before turning back.
     */
    private float ballTimes = 1.08f;

    public HWFourBallLoading(Context context) {
        this(context, null);
    }

    public HWFourBallLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWFourBallLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and attached later by addView, so this inflated view is the one
        // the rotation in initAnimation spins.
        view = View.inflate(context, R.layout.hw_four_ball_loading_rel, null);

        ballParentRel = view.findViewById(R.id.hw_four_ball_rel);
        bell_1 = view.findViewById(R.id.ball_1);
        bell_2 = view.findViewById(R.id.ball_2);
        bell_3 = view.findViewById(R.id.ball_3);
        bell_4 = view.findViewById(R.id.ball_4);

        // The ball fields must already be filled by findViewById above, or startAnimation would be
        // called on null.
        initAnimation();
        addView(view);
    }

    /**
     * Both sizes go through HWUIUtils.dip2px. Each LayoutParams cast assumes the view sits in a
     * RelativeLayout and throws ClassCastException otherwise.
     */
    public void setBellSize(int ballParentSize, int ballSize, float ballTimes) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) ballParentRel.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(ballParentSize);
        layoutParams.width = HWUIUtils.dip2px(ballParentSize);
        ballParentRel.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bell_1.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(ballSize);
        layoutParams.width = HWUIUtils.dip2px(ballSize);
        bell_1.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bell_2.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(ballSize);
        layoutParams.width = HWUIUtils.dip2px(ballSize);
        bell_2.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bell_3.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(ballSize);
        layoutParams.width = HWUIUtils.dip2px(ballSize);
        bell_3.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) bell_4.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(ballSize);
        layoutParams.width = HWUIUtils.dip2px(ballSize);
        bell_4.setLayoutParams(layoutParams);

        this.ballTimes = ballTimes;

        // Rebuilt because each TranslateAnimation keeps the ballTimes it was created with;
        // startAnimation replaces the animation already running on each view.
        initAnimation();
    }

    public void initAnimation() {
        // Ball 1 moves down by ballTimes of its own height; REVERSE with INFINITE repeat brings it
        // back each second without end.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, ballTimes);
        translateAnimation1.setDuration(1000);
        translateAnimation1.setFillAfter(true);
        translateAnimation1.setRepeatCount(Animation.INFINITE);
        translateAnimation1.setRepeatMode(Animation.REVERSE);
        bell_1.startAnimation(translateAnimation1);

        // Ball 2 moves left by ballTimes of its own width, the mirror of ball 4.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -ballTimes,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation2.setDuration(1000);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setRepeatMode(Animation.REVERSE);
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        bell_2.startAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -ballTimes);
        translateAnimation3.setDuration(1000);
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setRepeatMode(Animation.REVERSE);
        translateAnimation3.setRepeatCount(Animation.INFINITE);
        bell_3.startAnimation(translateAnimation3);

        TranslateAnimation translateAnimation4 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, ballTimes,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation4.setDuration(1000);
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setRepeatMode(Animation.REVERSE);
        translateAnimation4.setRepeatCount(Animation.INFINITE);
        bell_4.startAnimation(translateAnimation4);

        // Turns the inflated view about its center, 0 to 359 degrees every 3000 ms, at constant
        // speed because of the LinearInterpolator.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3 * 1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillBefore(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

}
