/*
 * Sample screen that shows the launcher icon in an ImageView with zoom support, handing setup to
 * its adapter.
 */
package com.galnovik.fivesmart.common.test;

import android.os.Bundle;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;

/**
* 类名称：HWPhotoViewSampleActivity
*/
public class HWPhotoViewSampleActivity extends HWBaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hw_photoview_sample_activity);

        ImageView mImageView = (ImageView) findViewById(R.id.photoview_sample_img);

        HWPhotoViewSampleActivityAdapter mAdapter=(HWPhotoViewSampleActivityAdapter)this.mAdapter;

        // initData must come first, because it creates the attacher that the next two calls use
        // for the scale type and listeners.
        mAdapter.initData(mImageView);

        mAdapter.setBitmapToImageView(mImageView);

        mAdapter.setPhotoViewListener();

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWPhotoViewSampleActivityAdapter();
    }
}
