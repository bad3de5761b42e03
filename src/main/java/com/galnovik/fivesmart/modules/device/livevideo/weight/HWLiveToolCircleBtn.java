/*
 * Draws a round tool button: a stroked outline, a default-colored disc and an inner fill disc
 * whose radius is circleScale times the outer radius, with an ImageView icon centered on top. The
 * constructor reads styled attributes and initView builds the icon from them, so initView must run
 * after those fields are set. check() flips isChecked and starts one animator, which moves
 * circleScale through setCircleScale (redrawing on each step) and shrinks the icon, swaps its
 * image and tint, and grows it back. For the talkback type, onTouchEvent calls check() on press
 * and release and notifies the listener.
 */
package com.galnovik.fivesmart.modules.device.livevideo.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 直播界面录像和对讲按钮
 */
public class HWLiveToolCircleBtn extends RelativeLayout {

    /**
     * 录像按钮
     */
    public static final int TOOL_TYPE_VIDEO = 1;
    /**
     * 对讲按钮
     */
    public static final int TOOL_TYPE_TALKBACK = 2;
    /**
     * 拍照按钮
     */
    public static final int TOOL_TYPE_PHOTO = 3;
    /**
     * Fraction of the outer radius covered by the fill disc. The animators move it between 0
     * (hidden) and 1 (fully covered), and the photo pulse uses values in between.
     */
    protected float circleScale = 0.0f;
    protected float waveScale = 0.0f;
    /**
     * The 1dp default is overwritten in the constructor by the attribute, whose own default is
     * also 1dp.
     */
    protected int outlineWight = HWUIUtils.dip2px(1);//外圈线宽
    /**
     * The animator started most recently. It is cancelled before a new one replaces it, so two
     * animations never drive circleScale at once.
     */
    Animator animator;

    ImageView imageView;
    protected boolean isChecked;
    /**
     * True from a talkback ACTION_DOWN until the matching ACTION_UP or ACTION_CANCEL.
     */
    protected boolean isTalkback;
    private Paint paint;
    private ViewPager groupViewPager;
    private int btnType = TOOL_TYPE_VIDEO;
    private int defalutImgRes;
    private int fillImgRes;
    protected int defalutColor;
    protected int fillColor;
    protected int outlineColor;
    protected int imgWidth;
    protected int imgHeight;
    protected int viewWight;
    protected int viewHeight;
    private int waveColor;
    private int defaultImageViewColorFilter;
    private int checkedImageViewColorFilter;
    HWToolCircleBtnTalkBackListener mTalkBackListener;

    public HWLiveToolCircleBtn(Context context) {
        this(context, null);
    }

    public HWLiveToolCircleBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWLiveToolCircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The numeric indices below are positions inside the R.styleable.HWLiveToolCircleBtn
        // array, so they must follow that array's order; adding or reordering attributes shifts
        // them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HWLiveToolCircleBtn);
        defalutImgRes = a.getResourceId(2, 0);
        fillImgRes = a.getResourceId(5, 0);
        defalutColor = a.getColor(1, 0);
        fillColor = a.getColor(4, 0);
        outlineColor = a.getColor(8, 0);
        outlineWight = a.getDimensionPixelSize(9, HWUIUtils.dip2px(1));
        imgWidth = a.getDimensionPixelSize(7, 0);
        imgHeight = a.getDimensionPixelSize(6, 0);
        viewWight = a.getDimensionPixelSize(11, 0);
        viewHeight = a.getDimensionPixelSize(10, 0);
        waveColor = a.getColor(12, 0);
        defaultImageViewColorFilter = a.getColor(3, 0);
        checkedImageViewColorFilter = a.getColor(0, 0);
        a.recycle();
        initView(context);
    }

    public void initView(Context context) {
        // Layouts skip onDraw by default, so this is needed for the circles to be drawn at all.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(defalutImgRes);
        // setImageColorFilter uses imageView, so this call has to come after the ImageView is
        // created.
        setImageColorFilter(defaultImageViewColorFilter);
        // The icon size is fixed here from imgWidth and imgHeight; changing them later through the
        // setters does not update these params.
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgHeight);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(imageView, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The own size is computed first, then both children specs are forced to EXACTLY at the
        // measured width. For that spec RelativeLayout takes the given size, so the view ends up
        // square at its width, and the height from measureHeight is replaced.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int padding = getPadding();
        // Wants the larger of viewWight and viewHeight plus padding. For example, 60 and 50 with
        // padding 4 give 64; under AT_MOST 100 the result is 64, and under EXACTLY 100 it is 100.
        int wantSize = viewWight > viewHeight ? viewWight + padding : viewHeight + padding;
        if (mode == MeasureSpec.EXACTLY) {
            return val;
        } else if (mode == MeasureSpec.AT_MOST) {
            val = Math.min(wantSize, val);
        } else {
            val = wantSize;
        }
        return val;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        int padding = getPadding();
        // Uses the same formula as measureWidth, so with an unspecified or AT_MOST spec the height
        // matches the width before onMeasure squares it anyway.
        int wantSize = viewWight > viewHeight ? viewWight + padding : viewHeight + padding;
        if (mode == MeasureSpec.EXACTLY) {
            return val;
        } else if (mode == MeasureSpec.AT_MOST) {
            val = Math.min(wantSize, val);
        } else {
            val = wantSize;
        }
        return val;
    }

    public void setGroupViewPager(ViewPager viewPager) {
        this.groupViewPager = viewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs on every event so the pager cannot take over a horizontal drag that starts on
        // the button.
        if (groupViewPager != null)
            groupViewPager.requestDisallowInterceptTouchEvent(true);
        // For the talkback type every event is consumed here (return true), so the button keeps
        // getting MOVE and UP after DOWN. The press expands the fill and the release shrinks it,
        // which assumes isChecked is false when the press starts. Other types fall through to the
        // normal View handling.
        if (btnType == TOOL_TYPE_TALKBACK) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isTalkback = true;
                    if (mTalkBackListener != null) {
                        mTalkBackListener.talkBackBtnDown();
                    }
                    check();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Shrinks first and only then reports the release. On CANCEL the listener also
                    // gets talkBackBtnUp, so the down and up calls always come in pairs.
                    check();
                    isTalkback = false;
                    if (mTalkBackListener != null) {
                        mTalkBackListener.talkBackBtnUp();
                    }
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius, circleRadius, waveRadius;
        int centerX, centerY;
        int padding = getPadding();
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Integer halving of the smaller of viewWight and viewHeight, falling back to half the
        // measured width when those are unset. For example, 60 and 50 give 25; with padding 4 the
        // outer radius is 21, and circleScale 0.5 gives a fill radius of 10.5.
        radius = viewWight <= viewHeight ? viewWight / 2 : viewHeight / 2;
        if (radius <= 0) {
            radius = getMeasuredWidth() / 2;
        }
        radius = radius - padding;
        circleRadius = radius * circleScale;

        //绘制外圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWight);
        paint.setColor(outlineColor);
        // The stroke is centered on the radius, so the default disc drawn next covers its inner
        // half and only the outer half of outlineWight shows.
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制默认背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defalutColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制选中背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Drawn last so the fill disc sits on top; a circleScale of 0 draws nothing visible.
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
    }

    private int getPadding() {
        // Takes the smaller of the vertical and horizontal padding sums. For example, top and
        // bottom 4 with left and right 2 gives 8 against 4, so 4; if all are zero, 2dp is used so
        // the outline is never clipped at the edge.
        int padding = getPaddingBottom() + getPaddingTop();
        if (getPaddingLeft() + getPaddingRight() < padding) {
            padding = getPaddingLeft() + getPaddingRight();
        }
        if (padding == 0) {
            padding = HWUIUtils.dip2px(2);
        }
        return padding;
    }

    public void check() {
        // The direction is chosen from the state before the flip, so a checked button shrinks and
        // an unchecked one expands.
        if (isChecked) {
            shrinkCircleAnimator();
        } else {
            expandCircleAnimator();
        }
        isChecked = !isChecked;
    }

    public void shrinkCircleAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        // The photo type plays the same press pulse in both directions, because its disc ends at 0
        // either way.
        if (btnType == TOOL_TYPE_PHOTO) {
            animator = getToolPhotoBtnShrinkAnimator();
        } else {
            animator = getToolVideoBtnShrinkAnimator();
        }
        animator.start();
    }

    public void expandCircleAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        // The photo type also plays the press pulse here.
        if (btnType == TOOL_TYPE_PHOTO) {
            animator = getToolPhotoBtnShrinkAnimator();
        } else {
            animator = getToolVideoBtnExpandAnimator();
        }
        if (btnType == TOOL_TYPE_TALKBACK) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animator.start();
    }

    public Animator getToolVideoBtnExpandAnimator() {
        // All durations here are 0, so checking is effectively instant: the disc jumps to full and
        // the icon switches to fillImgRes with the checked tint.
        ObjectAnimator circleExpandAnim = ObjectAnimator.ofFloat(this, "circleScale", 0.0f, 1.0f);
        circleExpandAnim.setDuration(0L);

        AnimatorSet imageViewHindeAnimSet = new AnimatorSet();
        ObjectAnimator imageViewHindScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f);
        imageViewHindScaleXAnim.setDuration(0L);
        ObjectAnimator imageViewHindScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f);
        imageViewHindScaleYAnim.setDuration(0L);
        imageViewHindeAnimSet.play(imageViewHindScaleXAnim).with(imageViewHindScaleYAnim);
        imageViewHindeAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The image and tint are swapped only after the hide step ends, while the icon is
                // at scale 0, so the swap is not seen. The show animation is a separate set and is
                // not held in the animator field, so cancel() does not stop it.
                imageView.setImageResource(fillImgRes);
                setImageColorFilter(checkedImageViewColorFilter);
                AnimatorSet imageViewShowAnimSet = new AnimatorSet();
                ObjectAnimator imageViewShowScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
                imageViewShowScaleXAnim.setDuration(0L);
                ObjectAnimator imageViewShowScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
                imageViewShowScaleYAnim.setDuration(0L);
                imageViewShowAnimSet.play(imageViewShowScaleXAnim).with(imageViewShowScaleYAnim);
                imageViewShowAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(circleExpandAnim).with(imageViewHindeAnimSet);
        return animatorSet;
    }

    private Animator getToolVideoBtnShrinkAnimator() {
        // The disc shrinks over 300ms while the icon shrinks over the same 300ms; the icon then
        // reappears over another 300ms, about 600ms in total.
        ObjectAnimator circleShringAnim = ObjectAnimator.ofFloat(this, "circleScale", 1.0f, 0.0f);
        circleShringAnim.setDuration(300L);

        AnimatorSet imageViewHindeAnimSet = new AnimatorSet();
        ObjectAnimator imageViewHindScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f);
        imageViewHindScaleXAnim.setDuration(300L);
        ObjectAnimator imageViewHindScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f);
        imageViewHindScaleYAnim.setDuration(300L);
        imageViewHindeAnimSet.play(imageViewHindScaleXAnim).with(imageViewHindScaleYAnim);
        imageViewHindeAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the default image and tint while the icon is invisible, reversing what
                // the expand animation set.
                imageView.setImageResource(defalutImgRes);
                setImageColorFilter(defaultImageViewColorFilter);
                AnimatorSet imageViewShowAnimSet = new AnimatorSet();
                ObjectAnimator imageViewShowScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
                imageViewShowScaleXAnim.setDuration(300L);
                ObjectAnimator imageViewShowScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
                imageViewShowScaleYAnim.setDuration(300L);
                imageViewShowAnimSet.play(imageViewShowScaleXAnim).with(imageViewShowScaleYAnim);
                imageViewShowAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(circleShringAnim).with(imageViewHindeAnimSet);
        return animatorSet;
    }

    private Animator getToolPhotoBtnShrinkAnimator() {
        int fadeInDuration = 100;
        int fadeOutDuration = 100;
        int pressDownDuration = 150;
        int pressUpDuration = 150;
        AnimatorSet photoBtnAnim = new AnimatorSet();
        AnimatorSet circleAnimormSet;
        AnimatorSet imagefadeOutAnimSet = new AnimatorSet();
        ObjectAnimator imagefadeOutScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f);
        imagefadeOutScaleXAnim.setDuration(fadeOutDuration);
        ObjectAnimator imagefadeOutScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f);
        imagefadeOutScaleYAnim.setDuration(fadeOutDuration);
        // The checked tint is applied as soon as the animator is built, before it starts, and
        // stays on until the fade-in ends.
        setImageColorFilter(checkedImageViewColorFilter);
        imagefadeOutAnimSet.play(imagefadeOutScaleXAnim).with(imagefadeOutScaleYAnim);
        imagefadeOutAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        circleAnimormSet = new AnimatorSet();
        // The pulse runs 0 to 0.88 over 150ms, then around 0.75, then 0.8 down to 0 over 150ms.
        // The start values of each step differ from the previous end, so the disc jumps between
        // steps.
        ObjectAnimator pressDown1 = ObjectAnimator.ofFloat(this, "circleScale", 0.0f, 0.88f);
        pressDown1.setDuration(pressDownDuration);
        ObjectAnimator pressDown2 = ObjectAnimator.ofFloat(this, "circleScale", 0.75f, 0.83f);
        pressDown2.setDuration(pressDownDuration);
        // CycleInterpolator(1) yields sin(2πt), so pressDown2 swings 0.75 to 0.83, down to 0.67
        // and back to 0.75 within its 150ms.
        pressDown2.setInterpolator(new CycleInterpolator(1.0f));
        ObjectAnimator pressDown3 = ObjectAnimator.ofFloat(this, "circleScale", 0.75f, 0.8f);
        pressDown3.setDuration(pressDownDuration);
        pressDown3.setInterpolator(new CycleInterpolator(1.0f));
        ObjectAnimator pressUp = ObjectAnimator.ofFloat(this, "circleScale", 0.8f, 0.0f);
        pressUp.setDuration(pressUpDuration);
        // Played one after another, these take 450ms; with the 100ms fade-out before and the 100ms
        // fade-in after, the whole animation lasts about 650ms.
        circleAnimormSet.playSequentially(pressDown1, pressDown2, pressUp);
        AnimatorSet imageFadeInAnimSet = new AnimatorSet();
        ObjectAnimator imageFadeInScaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
        imageFadeInScaleXAnim.setDuration(fadeInDuration);
        ObjectAnimator imageFadeInScaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
        imageFadeInScaleYAnim.setDuration(fadeInDuration);
        imageFadeInAnimSet.play(imageFadeInScaleXAnim).with(imageFadeInScaleYAnim);
        imageFadeInAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The default tint is restored only when the icon has fully grown back; cancelling
                // the animation first leaves the checked tint on.
                setImageColorFilter(defaultImageViewColorFilter);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The order is icon fade-out, then the circle pulse, then icon fade-in.
        photoBtnAnim.play(imagefadeOutAnimSet).before(circleAnimormSet);
        photoBtnAnim.play(circleAnimormSet).before(imageFadeInAnimSet);
        return photoBtnAnim;
    }

    public void setIsChecked(boolean isCheck) {
        // Sets the state without animating or changing the icon; the next check() picks its
        // direction from this value.
        isChecked = isCheck;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBtnType(int btnType) {
        // Read on each touch event and at each animation start, so a change applies to the next
        // gesture or check().
        this.btnType = btnType;
    }

    public void setDefalutImgRes(int defalutImgRes) {
        // Only stored; the visible icon changes to this resource when the next shrink animation
        // swaps images.
        this.defalutImgRes = defalutImgRes;
        invalidate();
    }

    public void setFillImgRes(int fillImgRes) {
        // Only stored; the visible icon changes to this resource when the next expand animation
        // swaps images.
        this.fillImgRes = fillImgRes;
        invalidate();
    }

    public void setDefalutColor(int defalutColor) {
        this.defalutColor = defalutColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    public void setOutlineWight(int outlineWight) {
        this.outlineWight = outlineWight;
        invalidate();
    }

    public void setCircleScale(float circleScale) {
        // ObjectAnimator finds this setter from the property name "circleScale" by reflection, so
        // renaming it stops the animations. The invalidate makes onDraw redraw each frame.
        this.circleScale = circleScale;
        invalidate();
    }

    public void setImgWidth(int imgWidth) {
        // Only stored and invalidated; the icon's layout params built in initView keep the old
        // size.
        this.imgWidth = imgWidth;
        invalidate();
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
        invalidate();
    }

    private void setImageColorFilter(int color) {
        imageView.setColorFilter(color);
    }

    public float getCircleScale() {
        return circleScale;
    }

    public void setWaveScale(float waveScale) {
        this.waveScale = waveScale;
        invalidate();
    }

    public void setViewWight(int viewWight) {
        // Invalidates but does not request a new layout: onDraw uses the new radius right away,
        // while the measured size changes only on the next layout pass.
        this.viewWight = viewWight;
        invalidate();
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setTalkBackListener(HWToolCircleBtnTalkBackListener talkBackListener) {
        // Replaces any earlier listener; null stops the callbacks without changing the touch
        // handling.
        mTalkBackListener = talkBackListener;
    }

    public interface HWToolCircleBtnTalkBackListener {

        /**
         * Called on ACTION_DOWN, before the expand animation starts.
         */
        void talkBackBtnDown();

        /**
         * Called on ACTION_UP or ACTION_CANCEL, after the shrink animation starts.
         */
        void talkBackBtnUp();
    }
}
