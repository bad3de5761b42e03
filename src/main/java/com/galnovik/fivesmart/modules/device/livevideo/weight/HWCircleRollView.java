/*
 * Draws a circular joystick: an outer ring, a filled knob that follows the finger but stays inside
 * the ring, and four arrow images at the edges. Touch events only store the finger position and
 * request a redraw. onDraw then computes the angle with getRad, clamps the knob and passes the
 * angle to directionCallBack. That method reports a direction to the listener only when it differs
 * from mDirectionType. Releasing or cancelling recentres the knob, clears the stored direction and
 * calls onControllerCancel, so direction reports happen during drawing rather than in the touch
 * handler.
 */
package com.galnovik.fivesmart.modules.device.livevideo.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * 自定义云台视图
 */
public class HWCircleRollView extends RelativeLayout {

    OnDeviceLiveControllerChangeListener mControllerChangeListener;
    /**
     * Last direction reported to the listener. It is null after release, so the first direction of
     * each new touch is always reported.
     */
    HWControllerDirectionType mDirectionType;

    private ImageView upImg;
    private ImageView downImg;
    private ImageView leftImg;
    private ImageView rightImg;

    private int mOuterCircleRadius;  //外圆半径
    private int mOuterCircleStyle;  //外圆样式
    private int mOuterCircleColor;  //外圆颜色
    private int mInnerCircleRadius; //内圆半径
    private int mInnerCircleColor;  //内圆颜色

    private Paint paint;

    /**
     * Knob centre in view pixels. onDraw treats (0, 0) as unset and replaces it with the view
     * centre, and it writes clamped values back here.
     */
    private int touchX;
    private int touchY;
    private boolean isTouch;

    private ViewPager groupViewPager;

    public HWCircleRollView(Context context) {
        this(context, null);
    }

    public HWCircleRollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWCircleRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initAttrs sets images on the arrow views it creates.
        initView(context);
        initAttrs(context, attrs);
    }

    public void initView(Context context) {
        // ViewGroups skip onDraw by default; without this the ring and knob would not be drawn.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(HWAppUtils.getContext().getResources().getColor(R.color.hw_main_color));

        // Each arrow is a 10 dp square placed 8 dp in from its edge and centred along it.
        int imgWidth = HWUIUtils.dip2px(10);
        //up图片
        upImg = new ImageView(context);
        RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        upParams.addRule(CENTER_HORIZONTAL);
        upParams.topMargin = HWUIUtils.dip2px(8);

        //left图片
        leftImg = new ImageView(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.leftMargin = HWUIUtils.dip2px(8);

        //right图片
        rightImg = new ImageView(context);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.rightMargin = HWUIUtils.dip2px(8);

        //down图片
        downImg = new ImageView(context);
        RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        downParams.addRule(CENTER_HORIZONTAL);
        downParams.addRule(ALIGN_PARENT_BOTTOM);
        downParams.bottomMargin = HWUIUtils.dip2px(8);

        addView(upImg, upParams);
        addView(leftImg, leftParams);
        addView(rightImg, rightParams);
        addView(downImg, downParams);

    }

    private void initAttrs(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HWCircleRollView);
        upImg.setImageResource(ta.getResourceId(R.styleable.HWCircleRollView_hw_control_up_src, R.mipmap.hw_device_live_controller_up));
        downImg.setImageResource(ta.getResourceId(R.styleable.HWCircleRollView_hw_control_down_src, R.mipmap.hw_device_live_controller_down));
        leftImg.setImageResource(ta.getResourceId(R.styleable.HWCircleRollView_hw_control_left_src, R.mipmap.hw_device_live_controller_left));
        rightImg.setImageResource(ta.getResourceId(R.styleable.HWCircleRollView_hw_control_right_src, R.mipmap.hw_device_live_controller_right));

        // Radii are read in pixels and default to 150 and 90 when the attributes are absent. An
        // outer style of 0 means a stroked ring, and any other value a filled disc.
        mOuterCircleRadius = (int) ta.getDimension(R.styleable.HWCircleRollView_hw_outer_size, 150f);
        mOuterCircleStyle = ta.getInt(R.styleable.HWCircleRollView_hw_outer_style, 0x000);
        mOuterCircleColor = ta.getColor(R.styleable.HWCircleRollView_hw_outer_color, getResources().getColor(R.color.hw_main_color));
        mInnerCircleRadius = (int) ta.getDimension(R.styleable.HWCircleRollView_hw_inner_size, 90f);
        mInnerCircleColor = ta.getColor(R.styleable.HWCircleRollView_hw_inner_color, getResources().getColor(R.color.hw_main_color));

        ta.recycle();
    }

    public void setGroupViewPager(ViewPager group) {
        groupViewPager = group;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Keeps an enclosing ViewPager from taking drags on this control as page swipes.
        if (groupViewPager != null) {
            groupViewPager.requestDisallowInterceptTouchEvent(true);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                isTouch = true;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                isTouch = false;

                mDirectionType = null;

                // The knob returns to the centre on release, and the cancel callback fires even if
                // no direction was reported during the touch.
                touchX = getMeasuredWidth() / 2;
                touchY = getMeasuredHeight() / 2;
                invalidate();

                if (mControllerChangeListener != null) {
                    mControllerChangeListener.onControllerCancel();
                }

                break;

        }

        // Every event is consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    public boolean isTouch() {
        return this.isTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The inset is the smaller of the vertical and horizontal padding sums, or 5 dp when that
        // is 0. For example, 10 px on every side gives 20, so a 150 px outer radius draws at 130.
        int edgeRadius = getPaddingBottom() + getPaddingTop();

        if ((getPaddingLeft() + getPaddingRight()) < edgeRadius) {
            edgeRadius = getPaddingLeft() + getPaddingRight();
        }

        if (edgeRadius == 0) {
            edgeRadius = HWUIUtils.dip2px(5);
        }

        int x = getMeasuredWidth() / 2;//获取中心点的坐标
        int y = getMeasuredHeight() / 2;

        int realOuterRadius = mOuterCircleRadius - edgeRadius;

        paint.setColor(mOuterCircleColor);
        paint.setStyle(mOuterCircleStyle == 0x000 ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(HWUIUtils.dip2px(1));

        canvas.drawCircle(x, y, realOuterRadius, paint);

        // A real touch exactly at the top-left corner also lands here and snaps the knob to the
        // centre.
        if (touchX == 0 && touchY == 0) {
            touchX = x;
            touchY = y;
        }

        double rad = getRad(x, y, touchX, touchY);

        double distance = Math.sqrt(Math.pow(x - touchX, 2) + Math.pow(y - touchY, 2));

        // If the knob would cross the ring, its centre moves to distance realOuterRadius -
        // mInnerCircleRadius along the same angle. For example, with ring 130, knob 90 and a touch
        // 100 px right of centre, 100 + 90 >= 130, so touchX becomes centre + 40.
        if ((distance + mInnerCircleRadius) >= realOuterRadius) {
            touchX = (int) ((realOuterRadius - mInnerCircleRadius) * Math.cos(rad)) + x;
            touchY = (int) ((realOuterRadius - mInnerCircleRadius) * Math.sin(rad)) + y;
        }

        directionCallBack(rad);

        paint.setColor(mInnerCircleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(touchX, touchY, mInnerCircleRadius, paint);
    }

    private void directionCallBack(double tempRad) {

        // Directions are reported only while a finger is down, so the recentring redraw after
        // release sends nothing.
        if (mControllerChangeListener == null || !isTouch) {
            return;
        }

        // Sectors are split on the diagonals, about ±π/4 and ±3π/4 radians, and getRad returns
        // negative angles above the centre. Straight up gives -π/2, which is UP. Straight down
        // gives +π/2, which is BOTTOM. Right gives 0 and left gives π.
        if (tempRad <= -0.785f && tempRad >= -2.355) {
            if (mDirectionType != HWControllerDirectionType.UP) {
                mControllerChangeListener.onControllerChange(HWControllerDirectionType.UP);
                mDirectionType = HWControllerDirectionType.UP;
            }
        } else if (tempRad > 0.785 && tempRad <= 2.355) {
            if (mDirectionType != HWControllerDirectionType.BOTTOM) {
                mControllerChangeListener.onControllerChange(HWControllerDirectionType.BOTTOM);
                mDirectionType = HWControllerDirectionType.BOTTOM;
            }
        } else if (tempRad > -0.785 && tempRad <= 0.785) {
            if (mDirectionType != HWControllerDirectionType.RIGHT) {
                mControllerChangeListener.onControllerChange(HWControllerDirectionType.RIGHT);
                mDirectionType = HWControllerDirectionType.RIGHT;
            }
        } else if (tempRad < -2.355 || tempRad > 2.355) {
            if (mDirectionType != HWControllerDirectionType.LEFT) {
                mControllerChangeListener.onControllerChange(HWControllerDirectionType.LEFT);
                mDirectionType = HWControllerDirectionType.LEFT;
            }
        }
    }


    /**
     * Returns the angle in radians, from -π to π, of the line from (px1, py1) to (px2, py2)
     * against the positive x axis. acos of dx over the distance gives 0 to π, and the sign is
     * flipped when the second point lies above the first. When the points coincide the distance is
     * 0 and the result is NaN, which matches no sector in directionCallBack.
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        // 得到两点X的距离
        float x = px2 - px1;
        // 得到两点Y的距离
        float y = py1 - py2;
        // 算出斜边长度
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        float cosAngle = x / xie;// 得到cos值
        // 通过反三角函数得到X轴的夹角
        float rad = (float) Math.acos(cosAngle);
        // 注意：当触屏的位置Y坐标<摇杆的Y坐标我们是直接减的
        if (py2 < py1) {
            rad = -rad;
        }

        return rad;
    }

    /**
     * A null listener is allowed; directionCallBack and the release path then skip their
     * callbacks.
     */
    public void setControllerChangeListener(OnDeviceLiveControllerChangeListener l) {
        mControllerChangeListener = l;
    }


    /**
     * onControllerChange fires once per direction change during a touch, and onControllerCancel
     * fires on every release or cancel.
     */
    public interface OnDeviceLiveControllerChangeListener {
        void onControllerChange(HWControllerDirectionType type);
        void onControllerCancel();
    }

    public enum HWControllerDirectionType {
        UP,
        LEFT,
        RIGHT,
        BOTTOM
    }

}
