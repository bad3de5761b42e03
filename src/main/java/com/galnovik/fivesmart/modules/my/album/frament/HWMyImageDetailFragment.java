/*
 * Shows one image in a zoomable PhotoView, taking its path and list position from the fragment
 * arguments. When a file exists at that path, Glide loads it at once. Otherwise the fragment shows
 * an animated loading overlay with zoom off, and inside a message detail screen it asks the
 * message manager for the picture at listPosition. One of updateImg, updateImgError or
 * updateImgNull then ends the loading state, setting text, drawable, scale type and zoom for a
 * real picture or a placeholder. resetPhotoView animates back to the minimum scale.
 */
package com.galnovik.fivesmart.modules.my.album.frament;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.photoview.PhotoView;
import com.galnovik.fivesmart.common.widget.photoview.PhotoViewAttacher;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.modules.message.HWMessageDetailActivity;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumShowPicActivity;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;

/**
 * "My" 模块专辑页面PhotoView 显示图片
 */
public class HWMyImageDetailFragment extends Fragment {
    private String mImageUrl;
    private LinearLayout loadingLin;
    private PhotoView mImageView;
    private PhotoViewAttacher mAttacher;
    private int listPosition;
    private Bitmap mp = null;
    private TextView errorText;
    private ImageView loadingImg;//当前图片gif控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null and the position falls back to 0. In getData the
        // position indexes the picture array of the message detail item.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        listPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hw_image_detail_fragment, container, false);
        mImageView = (PhotoView) rootView.findViewById(R.id.hw_image_detail_image);
        loadingLin = rootView.findViewById(R.id.hw_img_detail_loading_lin);
        loadingImg = rootView.findViewById(R.id.hw_img_detail_spinnerImageView);
        errorText = rootView.findViewById(R.id.hw_message_detail_new_load_error);
        errorText.setVisibility(View.GONE);
        // The attacher handles zoom and taps for mImageView. It must exist before getData runs,
        // because getData changes its scale type and zoomable flag.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A tap on the photo asks the album viewer to hide its title bar. In any other host
        // activity the tap does nothing.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                if (getActivity() instanceof HWMyAlbumShowPicActivity) {
                    ((HWMyAlbumShowPicActivity)getActivity()).hideTitleView();
                }
            }
        });

        getData();
        return rootView;
    }

    public void getData() {
        HWLogUtils.e("uriToImage9999999=" + mImageUrl);
        // A file at mImageUrl means the picture is already local, so Glide shows it directly and
        // the preview-fail drawable covers a load error.
        if (HWFileUtil.isFileExist(mImageUrl)) {
            Glide.with(getActivity()).load(mImageUrl).error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail)).into(mImageView);
        } else {
            HWLogUtils.e("111111111111111119999999=" + mImageUrl);
            // The cast expects the image view to sit in a RelativeLayout. While the loading
            // overlay shows, the view is stretched to fill its parent.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mImageView.setLayoutParams(lp);
            loadingLin.setVisibility(View.VISIBLE);
            // Crop and no zoom while loading. updateImg turns zoom back on, while the error and
            // null variants keep it off.
            mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mAttacher.setZoomable(false);
            ((AnimationDrawable) (loadingImg.getBackground())).start();
            // Only a message detail host starts the fetch, using the picture at listPosition in
            // that activity's alert item.
            if (getActivity() instanceof HWMessageDetailActivity) {
                HWMessageManager.getInstance().requestAlertorImg(((HWMessageDetailActivity) getActivity()).hwMessageAlertorInfoItem, ((HWMessageDetailActivity) getActivity()).hwMessageAlertorInfoItem.getPictureArray().get(listPosition), -1);
            }
        }
    }

    public void updateImg() {
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面");
        loadingLin.setVisibility(View.GONE);
        // Reloads from mImageUrl once the picture is available and restores zoom with
        // CENTER_INSIDE scaling.
        Glide.with(this).load(mImageUrl).error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail)).into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setZoomable(true);
    }


    public void updateImgError() {
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面error");
        loadingLin.setVisibility(View.GONE);
        // The error and null variants differ only in the message text and the placeholder
        // drawable. Both hide the overlay and keep crop with zoom off.
        errorText.setText(getResources().getString(R.string.hw_message_picture_load_fail));
        errorText.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.hw_message_detail_preview_fail).error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail)).into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAttacher.setZoomable(false);
    }

    public void updateImgNull() {
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面图片null");
        loadingLin.setVisibility(View.GONE);
        errorText.setText(getResources().getString(R.string.hw_message_picture_un_exist));
        errorText.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.hw_message_detail_preview_fail_null).error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail_null)).into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAttacher.setZoomable(false);
    }

    /**
     * 恢复initialScale
     */
    public void resetPhotoView(){
        // mAttacher is null until onCreateView runs, so calling this earlier does nothing.
        if (mAttacher != null) {
            mAttacher.setScale(mAttacher.getMinimumScale(), true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
