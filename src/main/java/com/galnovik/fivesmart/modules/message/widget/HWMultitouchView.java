/*
 * A RelativeLayout that watches every touch passing through it to detect two-finger pinches and
 * report them to a listener as Enlarge or Narrow. While a second finger is down it intercepts
 * events from its children, yet it still forwards every event to normal dispatch. A zoom is
 * reported once the finger spacing has changed by more than 51 pixels from the last reference
 * spacing. The same direction is not reported twice in a row until the other direction is reported
 * or a second finger lifts. The listener must be set before a pinch, because zoomPic calls it
 * directly.
 */
package com.galnovik.fivesmart.modules.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 手指拉伸显示和缩放 .
 */

public class HWMultitouchView extends RelativeLayout {
    /**
     * The spacing when the second finger went down, or at the last reported zoom; each movement is
     * measured against it.
     */
    float oldDist;

    private boolean twoFinger = false;
    /**
     * Set to 1 on the first finger down, raised by each further finger down and lowered by each
     * further finger up; two or more enables pinch detection.
     */
    private int mode = 0;//第几支手指
    /**
     * Direction last reported, kept so a pinch in one direction fires once; it is reset to 0 when
     * a second finger lifts.
     */
    int action = 0;//0无手势 1捏 2放
    ZoomListener zoomListener;
    public HWMultitouchView(Context context) {
        this(context, null);
    }

    public HWMultitouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HWMultitouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this view take the remaining events of the gesture away from its
        // children.
        return twoFinger;//两指true，单指false
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN://第二根手指按下
                twoFinger = true;
                oldDist = spacing(event);
                mode++;
                break;

            case MotionEvent.ACTION_DOWN://第一根手指按下
                mode =1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {//两支手指按下
                    float newDist = spacing(event);
                    // For example, with oldDist 200 and newDist 252, 252 - 200 - 1 = 51 > 50, so
                    // Enlarge fires and oldDist becomes 252; a newDist of 251 would not fire.
                    if (newDist > oldDist + 1) {
                        if (newDist - oldDist - 1 > 50){
                            zoomPic(event,2);
                            oldDist = newDist;
                        }
                    }
                    if (newDist < oldDist - 1) {
                        if (oldDist - 1 - newDist > 50){
                            zoomPic(event,1);
                            oldDist = newDist;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://第二根手指抬起
                twoFinger = false;
                mode--;
                action = 0;
                break;

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Straight-line distance between pointers 0 and 1; it is called only on a further finger down
     * or while mode is at least 2, when a second pointer is present.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    //1=捏 2=放
    public void zoomPic(MotionEvent event,int hw){
        // Suppresses repeats, so a long spread fires Enlarge once even though the spacing is
        // re-based after each 51-pixel step.
        if (action == hw){
            return;
        }
        action = hw;
        if (hw == 1){
            zoomListener.Narrow();
        }else if (hw == 2){
            zoomListener.Enlarge();
        }
    }
    public interface ZoomListener{
        void Enlarge();//放大
        void Narrow();//缩小
    }
    public void setZoomListener(ZoomListener zoomListener){
        this.zoomListener = zoomListener;
    }
}
