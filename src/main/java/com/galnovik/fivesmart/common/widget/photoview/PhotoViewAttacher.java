/*
 * Zoom works through three matrices: mBaseMatrix fits the drawable into the view by the scale
 * type, mSuppMatrix holds the user's zoom and pan, and their product mDrawMatrix is what the
 * ImageView draws with. onTouch feeds the platform GestureDetector (taps, long press, double tap)
 * and ScaleDragDetector, which calls back onDrag, onScale and onFling. Each change is posted onto
 * mSuppMatrix, then checkMatrixBounds pulls the picture back inside the view before the matrix is
 * applied. Zoom animations and flings are Runnables that re-post themselves each frame. A new
 * drawable, new view bounds, a new scale type or a change of the zoom switch refits the base
 * matrix and clears the user's zoom.
 */
package com.galnovik.fivesmart.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.galnovik.fivesmart.common.widget.photoview.gestures.GestureDetector;
import com.galnovik.fivesmart.common.widget.photoview.gestures.OnGestureListener;
import com.galnovik.fivesmart.common.widget.photoview.log.Logger;

/**
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom. The picture is first placed by
 * the scale type (base matrix); the user's zoom and pan are kept in a second matrix on top of it.
 * The view's own scale type is set to MATRIX; use setScaleType here instead.
 * <p>
 * Inside a ViewPager, a drag that reaches the picture's edge hands the touch back to the pager.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String LOG_TAG = "PhotoViewAttacher";
    /**
     * setScale reports out-of-range requests through this logger.
     */
    private static final Logger LOG = new AndroidLogger();

    /**
     * Scales are relative to the base fit, so 1 means the picture exactly as the scale type places
     * it.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom, in milliseconds.
     */
    private static final long ZOOM_DURATION = 200;

    /**
     * Records which horizontal edges of the picture sit on the view's edges. checkMatrixBounds
     * sets it, and onDrag reads it to decide whether the pager may take over the touch.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mGestureDetector;
    private final Interpolator mZoomInterpolator = new AccelerateDecelerateInterpolator();

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;

    /**
     * mBaseMatrix comes from the scale type and mSuppMatrix from the user. mDrawMatrix is rebuilt
     * from both on each use, so a reference to it is not a lasting snapshot.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Both getDisplayRect overloads reuse this one rectangle, so a returned rectangle changes on
     * the next call; callers must copy it to keep it.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private boolean mZoomEnabled = true;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mScrollEdge = EDGE_BOTH;

    /**
     * Last seen view bounds; onGlobalLayout compares against them so the picture is refitted only
     * when the size or position really changes.
     */
    private int mLastLeft, mLastTop, mLastRight, mLastBottom;

    private OnPhotoTapListener mPhotoTapListener;
    private OnMatrixChangedListener mMatrixChangeListener;
    private View.OnLongClickListener mLongClickListener;
    private OnTouchDwonListener mTouchDwonListener;

    private FlingRunnable mCurrentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The layout listener is registered on the current ViewTreeObserver, which can differ
        // after the view is reattached. Removing before adding keeps a single registration.
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(PhotoViewAttacher.this);
                observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(PhotoViewAttacher.this);
            }
        });
        // The ImageView uses the matrix set here only when its scale type is MATRIX.
        imageView.setScaleType(ScaleType.MATRIX);
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).setAttacher(this);
        }

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);

        mGestureDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Keeps the rest of the touch coming, so taps work while zoom is off.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(mImageView);
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Example: for a picture drawn at left 100 and 800 wide, a tap at x 500
                        // gives xResult 0.5. A tap outside the picture is not reported and returns
                        // false.
                        RectF rect = getDisplayRect();
                        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            float xResult = (e.getX() - rect.left) / rect.width();
                            float yResult = (e.getY() - rect.top) / rect.height();
                            mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!mZoomEnabled) {
                            return false;
                        }
                        // Steps min -> mid -> max -> min around the tapped point.
                        float scale = getScale();
                        // Example with the default scales: at 1.0 a double tap goes to 1.75, at
                        // 1.75 it goes to 3.0, and at 3.0 it goes back to 1.0.
                        if (scale < mMidScale) {
                            setScale(mMidScale, e.getX(), e.getY(), true);
                        } else if (scale < mMaxScale) {
                            setScale(mMaxScale, e.getX(), e.getY(), true);
                        } else {
                            setScale(mMinScale, e.getX(), e.getY(), true);
                        }
                        return true;
                    }
                });

        // Fits a picture that is already set, if the view has a size yet; otherwise onGlobalLayout
        // fits it once layout gives the view bounds.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setOnTouchDwon(OnTouchDwonListener listener) {
        mTouchDwonListener = listener;
    }

    /**
     * How the picture is placed before any zoom: FIT_CENTER, CENTER_CROP, CENTER_INSIDE, CENTER
     * or FIT_XY. Clears the user's zoom.
     */
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    /**
     * false clears the user's zoom and ignores pinch, drag and double tap; taps and long presses
     * still reach their listeners.
     */
    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        update();
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    /**
     * Zoom to scale (1 = as placed by the scale type) around the view's centre.
     */
    public void setScale(float scale, boolean animate) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f, animate);
    }

    private void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Out-of-range requests are logged and dropped rather than clamped.
        if (scale < mMinScale || scale > mMaxScale) {
            LOG.i(LOG_TAG, "Scale " + scale + " is outside " + mMinScale + ".." + mMaxScale);
            return;
        }
        if (animate) {
            // The animation starts from the current scale, so from any zoom it ends exactly at the
            // target.
            mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            // setScale replaces any existing pan and zoom with a pure scale about the focal point;
            // checkAndDisplayMatrix then centres or clamps the result.
            mSuppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Fits the current picture again by the scale type and clears the user's zoom. Called when
     * the picture, the view's size, the scale type or the zoom switch changes.
     */
    public void update() {
        // Set again each time, in case the view's scale type was changed since construction.
        mImageView.setScaleType(ScaleType.MATRIX);
        updateBaseMatrix(mImageView.getDrawable());
    }

    public float getScale() {
        // Reads only the horizontal scale of the user matrix, which excludes the base fit; nothing
        // here rotates the matrix, so MSCALE_X equals the zoom.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Where the picture is drawn now, in view coordinates; null without a picture.
     */
    private RectF getDisplayRect() {
        // Bounds are corrected first, so the rectangle matches where the picture will really be
        // drawn.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user matrix after the base fit, so zoom and pan act in view
        // coordinates on top of the fitted picture.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable d) {
        mBaseMatrix.reset();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        // Without a drawable, before the view is measured, or for a drawable with no intrinsic
        // size, the base matrix stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float drawableWidth = d.getIntrinsicWidth();
            float drawableHeight = d.getIntrinsicHeight();
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            float scale;
            switch (mScaleType) {
                case CENTER:
                    // CENTER keeps the picture at its own size and only centres it; a larger
                    // picture is cropped evenly on both sides.
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
                    break;
                case CENTER_CROP:
                    // Example: a 2000x1000 picture in a 1000x1000 view gives widthScale 0.5 and
                    // heightScale 1. CENTER_CROP takes 1, so the picture stays 2000 wide and is
                    // shifted by -500 to centre it.
                    scale = Math.max(widthScale, heightScale);
                    mBaseMatrix.postScale(scale, scale);
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2,
                            (viewHeight - drawableHeight * scale) / 2);
                    break;
                case CENTER_INSIDE:
                    // CENTER_INSIDE shrinks a picture to fit but never enlarges it: a 400x300
                    // picture in a 1000x1000 view stays at scale 1, centred.
                    scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                    mBaseMatrix.postScale(scale, scale);
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2,
                            (viewHeight - drawableHeight * scale) / 2);
                    break;
                default:
                    // FIT_START, FIT_END and FIT_XY map the whole drawable onto the view rectangle
                    // with their own alignment; every other type, FIT_CENTER included, uses
                    // centred fitting.
                    RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                    RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                    Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
                    if (mScaleType == ScaleType.FIT_START) {
                        fit = Matrix.ScaleToFit.START;
                    } else if (mScaleType == ScaleType.FIT_END) {
                        fit = Matrix.ScaleToFit.END;
                    } else if (mScaleType == ScaleType.FIT_XY) {
                        fit = Matrix.ScaleToFit.FILL;
                    }
                    mBaseMatrix.setRectToRect(src, dst, fit);
                    break;
            }
        }
        // Every refit also discards the user's zoom and pan, since those were relative to the old
        // fit.
        resetMatrix();
    }

    private void resetMatrix() {
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        setImageViewMatrix(getDrawMatrix());
    }

    /**
     * The matrix listener hears every displayed matrix, including each frame of an animation or
     * fling.
     */
    private void setImageViewMatrix(Matrix matrix) {
        mImageView.setImageMatrix(matrix);
        if (mMatrixChangeListener != null) {
            RectF displayRect = getDisplayRect(matrix);
            if (displayRect != null) {
                mMatrixChangeListener.onMatrixChanged(displayRect);
            }
        }
    }

    /**
     * Moves the zoomed picture so it never leaves a gap at an edge it could cover, and centres it
     * along a side where it is smaller than the view. Also notes which side edges are reached.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        // Vertically, a picture no taller than the view is centred; a taller one is moved up or
        // down so no gap opens at the top or bottom.
        int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth();
        // Example with a view 1080 wide and a picture 2000 wide: with left at 50, deltaX is -50
        // and the edge is EDGE_LEFT. With left at -920 the right edge is at 1080, giving
        // EDGE_RIGHT. Anywhere in between gives EDGE_NONE.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else if (rect.left == 0) {
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right == viewWidth) {
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction is folded into the user matrix, so the next drag or zoom starts from the
        // corrected position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancel();
            mCurrentFlingRunnable = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean hasDrawable = mImageView.getDrawable() != null;
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mZoomEnabled && hasDrawable && parent != null) {
                    // Keeps the pager out until a drag reaches the picture's edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch stops any fling still running, so the picture follows the finger.
                cancelFling();
                if (mTouchDwonListener != null) {
                    mTouchDwonListener.onTouchDwon();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch can push the zoom below the minimum; on release it animates back to the
                // minimum about the picture's centre.
                if (mZoomEnabled && hasDrawable && getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
                    }
                }
                if (mTouchDwonListener != null) {
                    mTouchDwonListener.onTouchUp(this);
                }
                break;
        }
        // The scale and drag detector only sees touches while zoom is on and a picture is set.
        if (mZoomEnabled && hasDrawable) {
            mScaleDragDetector.onTouchEvent(ev);
        }
        // Returning true keeps the rest of the touch stream coming to this listener.
        return mGestureDetector.onTouchEvent(ev) || (mZoomEnabled && hasDrawable);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While two fingers pinch, the focus also moves; drags are ignored then so the pinch does
        // not also pan.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        // At the edge in the drag's direction, the pager may take the touch and change page.
        ViewParent parent = mImageView.getParent();
        // The drag must be at least one pixel toward the reached edge before the touch is
        // released. With EDGE_NONE the picture keeps the touch.
        if (parent != null && (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a new scroller; the runnable is kept so the next ACTION_DOWN can stop
        // it.
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    /**
     * @param focusX      x of the pinch centre
     * @param focusY      y of the pinch centre
     * @param scaleFactor change of scale since the last call
     */
    @Override
    public void onScale(float focusX, float focusY, float scaleFactor) {
        // At or above the maximum, only pinches that shrink (factor below 1) are applied; the
        // limit is checked before each step, not after it.
        if (getScale() < mMaxScale || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onGlobalLayout() {
        int top = mImageView.getTop();
        int right = mImageView.getRight();
        int bottom = mImageView.getBottom();
        int left = mImageView.getLeft();
        // Fit again only when the view's bounds changed.
        if (top != mLastTop || bottom != mLastBottom || left != mLastLeft || right != mLastRight) {
            updateBaseMatrix(mImageView.getDrawable());
            mLastTop = top;
            mLastRight = right;
            mLastBottom = bottom;
            mLastLeft = left;
        }
    }

    /**
     * For callers that want single taps on the picture, in coordinates relative to the picture.
     */
    public interface OnPhotoTapListener {
        /**
         * A single tap on the picture.
         *
         * @param view the ImageView
         * @param x    where on the picture, from 0 (left edge) to 1 (right edge)
         * @param y    where on the picture, from 0 (top edge) to 1 (bottom edge)
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Called after each matrix the attacher applies.
     */
    public interface OnMatrixChangedListener {
        /**
         * @param rect where the picture is drawn now, in view coordinates
         */
        void onMatrixChanged(RectF rect);
    }

    /**
     * onTouchDwon runs on every touch down before the gestures are handled; onTouchUp runs on
     * every up or cancel and receives the attacher.
     */
    public interface OnTouchDwonListener {
        void onTouchDwon();

        void onTouchUp(PhotoViewAttacher attacher);
    }

    /**
     * Steps the zoom from one scale to another over ZOOM_DURATION, one frame at a time.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX, mFocalY;
        private final long mStartTime;
        private final float mZoomStart, mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            // Progress is taken from elapsed wall-clock time, so late frames make bigger steps but
            // the zoom still ends after ZOOM_DURATION.
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // t runs from 0 to 1 over ZOOM_DURATION and is capped at 1, so the last frame lands
            // exactly on mZoomEnd.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            float interpolated = mZoomInterpolator.getInterpolation(t);
            float scale = mZoomStart + interpolated * (mZoomEnd - mZoomStart);
            // The user matrix already holds the current scale, so only the ratio is posted.
            // Example: zooming from 1.0 to 3.0, at interpolated 0.5 the target is 2.0, and
            // deltaScale is 2.0 divided by the current scale.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // Re-posts itself for the next animation frame until the time is used up.
            if (t < 1f) {
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Keeps a zoomed picture moving after a fling, slowing down, within its edges.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        /**
         * Velocities are the finger's; the scroller runs in "how far the picture's left/top edge
         * is past the view's" units, which move the other way.
         */
        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            // Example: in a view 1080 wide with a picture 2000 wide at left -300, startX is 300
            // within the range 0..920. A rightward finger speed becomes a negative scroller speed,
            // startX shrinks toward 0, and the picture moves right.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            // Along an axis where the picture fits in the view, min and max both equal the start,
            // so the scroller leaves that axis still.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // Stops re-posting once the scroller has finished or was cancelled by a new touch.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // The scroller value grows as the picture moves left, so the translation is the
                // old value minus the new one.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                setImageViewMatrix(getDrawMatrix());
                mCurrentX = newX;
                mCurrentY = newY;
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * Turns raw touches into the drag, fling and scale calls of OnGestureListener: pinches
     * through ScaleGestureDetector, drags once the finger passes the touch slop, and a fling when
     * a drag ends fast enough.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private static final int INVALID_POINTER_ID = -1;

        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;

        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastTouchX;
        private float mLastTouchY;
        /**
         * Pointer whose movement drives drags; -1 between gestures.
         */
        private int mActivePointerId = INVALID_POINTER_ID;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scaleFactor = detector.getScaleFactor();
                    // A NaN or infinite factor is dropped so it never reaches the matrices.
                    if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                        return false;
                    }
                    mListener.onScale(detector.getFocusX(), detector.getFocusY(), scaleFactor);
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first, so isScaling is current when a drag is
            // judged.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // The followed pointer may be missing from this event; its index is then
                    // negative and the move is skipped.
                    int index = ev.findPointerIndex(mActivePointerId);
                    if (index < 0) {
                        break;
                    }
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    if (!mIsDragging) {
                        // Once the finger has moved the touch slop from the last reference point,
                        // dragging stays on for the rest of the gesture. Until then mLastTouch
                        // keeps the down position, so the slop is measured from there.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // When the finger being followed lifts, follow another one from where it is.
                    int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == mActivePointerId) {
                        // If the first pointer lifts the second takes over, and otherwise the
                        // first does; its current position becomes the reference so the next dx
                        // does not jump.
                        int newIndex = index == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newIndex);
                        mLastTouchX = ev.getX(newIndex);
                        mLastTouchY = ev.getY(newIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give pixels per second, the same units as the platform's
                        // minimum fling velocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vX = mVelocityTracker.getXVelocity();
                        float vY = mVelocityTracker.getYVelocity();
                        // Only the faster axis has to reach the minimum velocity; the fling then
                        // uses both components.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            mListener.onFling(mLastTouchX, mLastTouchY, vX, vY);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the gesture; the tracker is recycled and a new one is
                    // obtained on the next down.
                    mActivePointerId = INVALID_POINTER_ID;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            // Always reports the event as consumed; onTouch decides what the view itself returns.
            return true;
        }
    }

    /**
     * Logger that writes to android.util.Log.
     */
    private static class AndroidLogger implements Logger {
        /**
         * Each method passes its arguments to the android.util.Log call of the same level and
         * returns that call's result.
         */
        public int v(String tag, String msg) {
            return Log.v(tag, msg);
        }

        public int v(String tag, String msg, Throwable tr) {
            return Log.v(tag, msg, tr);
        }

        public int d(String tag, String msg) {
            return Log.d(tag, msg);
        }

        public int d(String tag, String msg, Throwable tr) {
            return Log.d(tag, msg, tr);
        }

        public int i(String tag, String msg) {
            return Log.i(tag, msg);
        }

        public int i(String tag, String msg, Throwable tr) {
            return Log.i(tag, msg, tr);
        }

        public int w(String tag, String msg) {
            return Log.w(tag, msg);
        }

        public int w(String tag, String msg, Throwable tr) {
            return Log.w(tag, msg, tr);
        }

        public int e(String tag, String msg) {
            return Log.e(tag, msg);
        }

        public int e(String tag, String msg, Throwable tr) {
            return Log.e(tag, msg, tr);
        }
    }
}
