/*
 * Sets up a PhotoViewAttacher on an ImageView and loads the launcher icon into it. It then
 * registers itself for the attacher's matrix, long-press and touch-down events, whose handlers are
 * all empty.
 */
package com.galnovik.fivesmart.common.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.photoview.PhotoViewAttacher;
import com.galnovik.fivesmart.utils.HWAppUtils;

/**
* 类名称：HWPhotoViewSampleActivityAdapter
*/
public class HWPhotoViewSampleActivityAdapter extends HWBaseActivityAdapter implements PhotoViewAttacher.OnMatrixChangedListener,
        View.OnLongClickListener,
        PhotoViewAttacher.OnTouchDwonListener {

    PhotoViewAttacher mAttacher;

    /**
     * Must run before the other two methods, which read mAttacher and would throw
     * NullPointerException while it is null.
     */
    public void initData(ImageView imageView) {
        mAttacher = new PhotoViewAttacher(imageView);
    }


    public void setBitmapToImageView(ImageView mImageView) {
        Bitmap bitmap = BitmapFactory.decodeResource(HWAppUtils.getContext().getResources(), R.mipmap.hw_ic_launcher);
        mImageView.setImageBitmap(bitmap);
        // The scale type is set on the attacher after the bitmap is placed, fitting the image
        // centred in the view.
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setPhotoViewListener() {
        mAttacher.setOnMatrixChangeListener(this);
        mAttacher.setOnLongClickListener(this);
        mAttacher.setOnTouchDwon(this);
    }

    /**
     * The matrix has changed. You can work out what the matrix is if you want
     *
     * @param rect
     */
    @Override
    public void onMatrixChanged(RectF rect) {

    }

    /**
     * 长按监听
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {



        // Returning false leaves the long press unconsumed.
        return false;

    }

    @Override
    public void onTouchUp(PhotoViewAttacher mAttacher) {

    }

    @Override
    public void onTouchDwon() {

    }


}
