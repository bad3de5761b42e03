/*
 * Callbacks for drag offsets, a fling's start position and velocity, and a scale factor with two
 * offsets.
 */
package com.galnovik.fivesmart.common.widget.photoview.gestures;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float dx, float dy, float scaleFactor);

}
