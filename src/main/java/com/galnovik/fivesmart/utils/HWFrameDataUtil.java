/*
 * Dumps raw frame bytes into a HWFrames folder on external storage, one file per session, named
 * with a .h264 or .pcm extension. start closes any open stream, resets the counter and opens the
 * file in append mode. saveFrameData writes each frame until the maximum count is reached, and
 * finish closes the stream.
 */
package com.galnovik.fivesmart.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HWFrameDataUtil {

    /**
     * 5 * 1024 = 5120 frames per session by default.
     */
    public static final int MAX_FRAMES_NUMBER_DEFAULT = 5 * 1024;

    private static final String TAG = "HWPCMUtils->";

    public static final String FILE_TYPE_H264 = ".h264";
    public static final String FILE_TYPE_PCM = ".pcm";

    private static final String AECM_TEST_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HWFrames";

    private File mFile;
    private FileOutputStream mFos;

    private int mFrameCout;
    private int mMaxFramesNumber = MAX_FRAMES_NUMBER_DEFAULT;

    public HWFrameDataUtil() {
        File folderTemp = new File(AECM_TEST_FOLDER);
        if (!folderTemp.exists()) {
            // mkdir creates only the last folder level, and its result is ignored.
            folderTemp.mkdir();
        }
    }

    public HWFrameDataUtil(int maxFramesNumber) {
        this();
        mMaxFramesNumber = maxFramesNumber;
    }

    public void start(String sessionId, String extension) {
        finish();
        mFrameCout = 0;
        // Example: sessionId "abc" with FILE_TYPE_PCM gives HWFrames/abc.pcm. Because the stream
        // appends, reusing a session ID adds to the existing file.
        mFile = new File(AECM_TEST_FOLDER + File.separator + sessionId + extension);
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            mFos = new FileOutputStream(mFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void saveFrameData(byte[] frameData) {
        if (mFos != null) {
            // The call made once the count equals the maximum flushes and closes the stream. mFos
            // is then null, so later calls only log.
            if (mFrameCout < mMaxFramesNumber) {
                HWLog.i(TAG + "(mFrameCout, frameData.length)(" + mFrameCout + ", " + (frameData == null ? 0 : frameData.length) + ")");
                try {
                    mFos.write(frameData, 0, frameData.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ++mFrameCout;
            } else if (mFrameCout == mMaxFramesNumber) { // 仅第一次到达最大值时执行
                HWLog.i(TAG + "mFrameCout reaeched max count");
                try {
                    mFos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        } else {
            HWLog.i(TAG + "mFos == null");
        }
    }

    public void finish() {
        if (mFos != null) {
            try {
                mFos.close();
                mFos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
