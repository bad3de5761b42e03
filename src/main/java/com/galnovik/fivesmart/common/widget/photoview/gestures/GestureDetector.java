/*
 * Contract for detectors that consume MotionEvents, report whether scaling is active, and forward
 * gestures to a set listener.
 */
package com.galnovik.fivesmart.common.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
