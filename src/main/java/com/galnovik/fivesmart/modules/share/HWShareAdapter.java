package com.galnovik.fivesmart.modules.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galnovik.fivesmart.utils.HWFileUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a picture or a video from the album or a message. The file goes through the system
 * share chooser as a FileProvider uri; the platform the user tapped (WeChat, QQ, ...) is passed
 * back to the listener.
 */
public class HWShareAdapter {

    /**
     * Value of shareType for a video; other values share a picture.
     */
    private static final int SHARE_TYPE_VIDEO = 2;

    private static HWShareAdapter instance;
    private HWShareListener mShareListener;

    private HWShareAdapter() {
    }

    public static synchronized HWShareAdapter getInstance() {
        if (instance == null) {
            instance = new HWShareAdapter();
        }
        return instance;
    }

    public void setmShareListener(HWShareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * @param shareType SHARE_TYPE_VIDEO for a video, anything else for a picture
     * @param path      local file to share
     * @param url       link added to the text; may be null
     * @param title     subject, also the chooser title
     * @param text      text sent with the file
     */
    public void sharePlatform(Activity activity, int shareType, SHARE_MEDIA platform, String path, String url, String title, String text) {
        Uri uri = HWFileUtil.getFileUriForPath(activity, path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(shareType == SHARE_TYPE_VIDEO ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            if (mShareListener != null) {
                mShareListener.onHWResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (mShareListener != null) {
                mShareListener.onHWError(platform, e);
            }
        }
    }

    public interface HWShareListener {
        void onHWResult(SHARE_MEDIA shareMedia);

        void onHWError(SHARE_MEDIA shareMedia, Throwable throwable);

        void onHWCancel(SHARE_MEDIA shareMedia);
    }
}
