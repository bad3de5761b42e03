/*
 * Hosts an HWVideoPlayLayout for the video in the "vedioPath" extra and turns its callbacks into
 * an activity result. An empty path finishes at once. A missing file has its album record removed
 * through HWAlbumDao and is reported as deleted. resultValue keeps the outcome: deletion sets 221
 * and finishes, a photo sets 123 only if nothing is set yet, and back returns whatever is set.
 * Pause and destroy are passed to the layout, checked against it never having been built.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.modules.my.album.widget.HWVideoPlayLayout;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;

/**
 * 播放视频
 */

public class HWMyAlbumPlayVideoActivity extends HWBaseActivity implements HWVideoPlayLayout.Callback {

    private static final String TAG = "AlbumPlayVideoActivity";
    private static final int RESULT_CODE_ON_DELETE_VIDEO = 221;
    private static final int RESULT_CODE_ON_TAKE_PHOTO = 123;
    private HWVideoPlayLayout mVideoPlayLayout;
    /**
     * Zero means no outcome yet, and back then sets no result.
     */
    private int resultValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String vedioPath = getIntent().getStringExtra("vedioPath");
        // Covers both a null and an empty extra.
        if (TextUtils.isEmpty(vedioPath)) {
            finish();
            return;
        }
        File file = new File(vedioPath);
        if (!file.exists()) {
            HWLogUtils.e("video not exist");
            HWAlbumDao albumDao = new HWAlbumDao(this);
            try {
                albumDao.deleteAlbumByPath(vedioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing file is reported with the same 221 result as a user deletion.
            onDeleteVideo();
            return;
        }
        mVideoPlayLayout = new HWVideoPlayLayout(this, vedioPath);
        mVideoPlayLayout.setCallback(this);
        setContentView(mVideoPlayLayout);
    }

    @Override
    public void setTransparencyStateBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    public void onBackPressed() {
        // With zero, no result is set, so the caller gets the default canceled result.
        if (resultValue != 0) {
            Intent intent = new Intent();
            setResult(resultValue, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayLayout != null) {
            mVideoPlayLayout.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayLayout != null) {
            mVideoPlayLayout.destroy();
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onDeleteVideo() {
        resultValue = RESULT_CODE_ON_DELETE_VIDEO;
        Intent intent = new Intent();
        setResult(resultValue, intent);
        finish();
    }

    @Override
    public void onTakePhoto() {
        // Keeps an earlier code; onDeleteVideo still overwrites 123 with 221.
        if (resultValue == 0) {
            resultValue = RESULT_CODE_ON_TAKE_PHOTO;
        }
    }

    @Override
    public void onError(int error) {
        // Code 0 toasts and finishes; code 1 only toasts; any other code is ignored.
        switch (error) {
            // 媒体文件错误
            case 0:
                HWUIUtils.showToast(this, "media file error");
                finish();
                break;
            // surface不可用
            case 1:
                HWUIUtils.showToast(this, "surface not available");
                break;
        }

    }
}
