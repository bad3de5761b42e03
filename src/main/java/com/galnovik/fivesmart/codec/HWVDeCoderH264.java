/*
 * Decodes H.264 or HEVC access units with Android MediaCodec and renders them onto a Surface. Open
 * creates and configures the decoder. Frames then arrive either directly through onFrame(byte[],
 * ...) or through onFrame(HWFrameInfo), which appends to a FIFO list drained by a background
 * thread that calls the same synchronous path. mLock guards codec calls, the open flag and the
 * list, while the polling thread reads the volatile codec and flag without it. Close stops and
 * resets the codec but keeps the instance for the next Open; release also frees it and drops the
 * callback. The first rendered buffer fires onRenderStart, and a size change fires
 * onMediaFormatChanged.
 */
package com.galnovik.fivesmart.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class HWVDeCoderH264 {

    /**
     * Lets the caller re-arm onRenderStart; Close also clears the flag.
     */
    public void setRenderStarted(boolean renderStarted) {
        isRenderStarted = renderStarted;
    }

    /**
     * On the synchronous path both methods run inside mLock on the decoding thread, so Open, Close
     * and frame queueing from other threads wait until they return.
     */
    public interface Callback {
        /**
         * 当有视频已经开始渲染时回调
         */
        void onRenderStart();

        void onMediaFormatChanged(int width, int height);
    }

    /**
     * True between a successful Open and Close. The polling thread reads it without the lock,
     * which is why it is volatile.
     */
    private volatile boolean bOpen;
    /**
     * Kept across Close and Open so the same instance is configured again; only release sets it
     * back to null.
     */
    private volatile MediaCodec mMediaDeCodec;

    /**
     * Wall-clock milliseconds at which the first output buffer after a Close was released.
     */
    private long startMS;

    private String mLogTag;

    /**
     * Taken from the latest Open call, even one that returns false; the polling thread renders
     * only while this surface is valid.
     */
    private Surface mSurface;

    private Callback mCallback;

    private HWFrameDataUtil mHWH264DataUtil;

    /**
     * Guards the codec, bOpen and mHWFrameInfos on every path except the polling loop's condition
     * check.
     */
    private final Object mLock = new Object();

    public HWVDeCoderH264() {
        mMediaDeCodec = null;
    }

    /**
     * Cleared by Close and set by the first output buffer released after that.
     */
    private volatile boolean isRenderStarted = false;

    public volatile boolean isNeedWaitIframe = false;

    /**
     * Returns false when already open, when no codec exists and encType is neither TY_H264 nor
     * TY_HEVC, or when creation, configure or start throws. nWidth and nHeight only seed the
     * format; the decoded size arrives through onMediaFormatChanged.
     */
    public boolean Open(int nWidth, int nHeight, Surface surface, int encType) {
        synchronized (mLock) {
            long startCreaTime = System.currentTimeMillis();
            this.mSurface = surface;
            if (!bOpen) {

                try {
                    // A codec kept from an earlier Open, already reset by Close, is configured
                    // again instead of being recreated.
                    if (null == mMediaDeCodec) {
                        if (encType == XevEncType.TY_H264) {
                            mMediaDeCodec = MediaCodec.createDecoderByType("video/avc");
                        } else if (XevEncType.TY_HEVC == encType) {
                            mMediaDeCodec = MediaCodec.createDecoderByType("video/hevc");
                        }
                    }
                    if (null == mMediaDeCodec) {
                        return false;
                    }
                    MediaFormat formatDeCode = null;
                    if (encType == XevEncType.TY_H264) {
                        formatDeCode = MediaFormat.createVideoFormat("video/avc", nWidth, nHeight);
                    } else {
                        formatDeCode = MediaFormat.createVideoFormat("video/hevc", nWidth, nHeight);
                    }

                    if (null == formatDeCode) {
                        return false;
                    }
                    // Decoded frames go straight to the surface; no crypto is set, and flag 0
                    // selects decoding.
                    mMediaDeCodec.configure(formatDeCode, surface, null, 0);
                    mMediaDeCodec.start();
                    bOpen = true;
                    HWLog.i("启动解码成功");
                } catch (Exception e) {
                    HWLog.e("rts_speed" + mLogTag + "Open e==" + e.getMessage());
                    HWLog.e("rec_speed" + mLogTag + "Open e==" + e.getMessage());
                    e.printStackTrace();
                    if (null != e.getMessage()) {
                        HWLog.e(e.getMessage());
                    }
                    return false;
                }finally {
                    //测试日志
                    HWLog.d("rts_speed" + mLogTag + "打开H264解码器耗时"+(System.currentTimeMillis() - startCreaTime));
                    HWLog.d("rec_speed" + mLogTag + "打开H264解码器耗时"+(System.currentTimeMillis() - startCreaTime));
                }
            }else {
                // A second Open while running is refused rather than reconfiguring, so changing
                // size or type needs Close first.
                return false;
            }
            return true;
        }
    }

    private void decodeAsync() {
        if (Build.VERSION.SDK_INT >= 21) {
            mMediaDeCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int inputBufferIndex) {
                    HWLog.e("rts_speed" + mLogTag + "==========onInputBufferAvailable==========");
                    HWFrameInfo frameInfo = getFrame();
                    if (null != frameInfo) {
                        byte[] src = frameInfo.mFrameData;
                        if (null != frameInfo.mFrameData && frameInfo.mFrameData.length > 0 && inputBufferIndex >= 0) {
                            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                            if (inputBuffer != null) {
                                inputBuffer.clear();
                                inputBuffer.put(src, 0, src.length);
                                int type = src[4] & 31;
                                switch (type) {
                                    case 7:
                                    case 8:
                                        codec.queueInputBuffer(inputBufferIndex, 0, src.length, frameInfo.nFrametime, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        break;
                                    case 5:
                                        codec.queueInputBuffer(inputBufferIndex, 0, src.length, frameInfo.nFrametime, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        break;
                                    default:
                                        codec.queueInputBuffer(inputBufferIndex, 0, src.length, frameInfo.nFrametime, 0);
                                        break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int outputBufferIndex, MediaCodec.BufferInfo bufferInfo) {
                    HWLog.e("rts_speed" + mLogTag + "==========onOutputBufferAvailable==========");
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, mSurface != null && mSurface.isValid() ? true : false);
                    if (!isRenderStarted) {
                        if (mCallback != null) {
                            isRenderStarted = true;
                            //当视频已经开始渲染时回调
                            mCallback.onRenderStart();
                            //测试
                            HWLog.d("rts_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                            HWLog.d("rec_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                        }
                    }
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    HWLog.e("rts_speed" + mLogTag + "==========onError==========");
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    HWLog.e("rts_speed" + mLogTag + "==========onOutputFormatChanged==========");
                    MediaFormat newFormat = mMediaDeCodec.getOutputFormat();
                    int videoWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int videoHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    HWLog.d("rts_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + videoWidth + ", " + videoHeight + ")");
                    HWLog.d("rec_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + videoWidth + ", " + videoHeight + ")");
                    if (mCallback != null) {
                        mCallback.onMediaFormatChanged(videoWidth, videoHeight);
                    }
                }
            });
        }
    }

    private class DecodeThread extends Thread {
        public DecodeThread() {
            decodeAsync();
        }
    }

    /**
     * Loops until Close clears bOpen or release nulls the codec, pushing each queued frame through
     * the synchronous onFrame. When it ends it drops the list, so the next queued frame starts a
     * new one.
     */
    private class DecodeRunnable implements Runnable {

        @Override
        public void run() {
            // Reads the volatile fields without mLock; Close clearing bOpen ends the loop once the
            // frame in progress finishes.
            while (mMediaDeCodec != null && bOpen) {
                HWFrameInfo frameInfo = getFrame();
                if (null != frameInfo) {
                    // Uses each frame's own length and timestamp, and decides rendering per frame
                    // from the surface's current validity.
                    onFrame(frameInfo.mFrameData, frameInfo.nFrameLen, frameInfo.nFrametime, mSurface != null && mSurface.isValid());
                }
            }
            synchronized (mLock) {
                // Done under the lock so a concurrent onFrame(HWFrameInfo) sees either the old
                // list or null. In the null case it starts a fresh list and thread; frames still
                // queued here are dropped.
                mHWFrameInfos = null;
            }
        }
    }

    /**
     * Close first stops the codec under mLock, then the codec is released and nulled, which also
     * ends any polling thread at its next check. A later Open creates a new codec, but the
     * callback must be set again.
     */
    public void release() {
        //测试代码
        long startCreaTime = System.currentTimeMillis();
        Close();
        synchronized (mLock) {
            if (mMediaDeCodec != null) {
                mMediaDeCodec.release();
                mMediaDeCodec = null;
            }

            if (mCallback != null) {
                mCallback = null;
            }
            HWLog.i("释放H264解码成功");
            //测试日志
            HWLog.d("rts_speed" + mLogTag + "释放H264解码器耗时" + (System.currentTimeMillis() - startCreaTime));
            HWLog.d("rec_speed" + mLogTag + "释放H264解码器耗时" + (System.currentTimeMillis() - startCreaTime));
        }
    }

    /**
     * Does nothing unless open. bOpen is cleared before reset so a polling thread stops at its
     * next check, and exceptions from reset or stop are only logged.
     */
    public void Close() {
        synchronized (mLock) {

            if (bOpen) {
                //测试代码
                long startCreaTime = System.currentTimeMillis();
                try {
                    isRenderStarted = false;
                    if (null != mMediaDeCodec) {
                        if (bOpen) {
                            bOpen = false;
                            mMediaDeCodec.reset();
                            mMediaDeCodec.stop();
                        }
                        HWLog.i("关闭H264解码成功");
                    } else {
                        bOpen = false;
                    }
                } catch (Exception e) {
                    HWLog.e("rts_speed" + mLogTag + "Close e==" + e.getMessage());
                    HWLog.e("rec_speed" + mLogTag + "Close e==" + e.getMessage());
                    e.printStackTrace();
                    if (null != e.getMessage()) {
                        HWLog.e(e.getMessage());
                    }
                } finally {
                    //测试日志
                    HWLog.d("rts_speed" + mLogTag + "关闭H264解码器耗时" + (System.currentTimeMillis() - startCreaTime));
                    HWLog.d("rec_speed" + mLogTag + "关闭H264解码器耗时" + (System.currentTimeMillis() - startCreaTime));
                }
            }
        }
    }

    /**
     * FIFO of frames waiting for the polling thread, guarded by mLock; it is non-null only while
     * such a thread owns it.
     */
    private ArrayList<HWFrameInfo> mHWFrameInfos;

    /**
     * The list is created lazily, with the polling thread that drains it, and has no size limit.
     */
    public void onFrame(HWFrameInfo frame) {
        synchronized (mLock) {
            if (null == mHWFrameInfos) {
                mHWFrameInfos = new ArrayList<HWFrameInfo>();
                // If the decoder is not open yet, this thread sees bOpen false at once, ends, and
                // sets the list to null, so this frame and any queued meanwhile are lost.
                new Thread(new DecodeRunnable()).start();
            }
            mHWFrameInfos.add(frame);
        }
    }

    /**
     * Removes from the head, so frames leave in arrival order; returns null when the list is empty
     * or absent.
     */
    private HWFrameInfo getFrame() {
        HWFrameInfo frameInfo = null;
        synchronized (mLock) {
            if (mHWFrameInfos != null && mHWFrameInfos.size() != 0) {
                frameInfo = mHWFrameInfos.remove(0);
            }
        }
        return frameInfo;
    }

    /**
     * Queues one frame and drains every output frame that is ready. Null src is ignored.
     * dequeueInputBuffer(-1) blocks while holding mLock, so Open, Close and queueing from other
     * threads wait until an input buffer frees up.
     */
    public void onFrame(byte[] src, int srcLen, final long timeus, boolean doRender) {
        synchronized (mLock) {
            // Frames arriving while closed are dropped without any error.
            if (null != mMediaDeCodec && bOpen) {
                if (src != null)//帧数据
                {
                    saveFrames(src);
                    try {
                        int inIndex  = mMediaDeCodec.dequeueInputBuffer(-1);
                        if (inIndex >= 0) {
                            ByteBuffer buffer;
                            // Before API 21 the buffer comes from the legacy array; from API 21
                            // on, getInputBuffer returns that single buffer directly.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                ByteBuffer[] inputBuffers = mMediaDeCodec.getInputBuffers();
                                buffer = inputBuffers[inIndex];
                            } else {
                                buffer = mMediaDeCodec.getInputBuffer(inIndex);
                            }
                            if (buffer != null) {
                                buffer.clear();
                                // srcLen must not exceed the buffer's capacity, or put throws and
                                // the catch below only logs it.
                                buffer.put(src, 0, srcLen);
                                // Takes the low five bits of byte 4, the H.264 NAL type after a
                                // four-byte start code: 0x67 & 31 = 7 (SPS), 0x68 gives 8 (PPS),
                                // 0x65 gives 5 (IDR). src must hold at least five bytes.
                                int type = src[4] & 31;
                                switch (type) {
                                    case 7://SPS
                                    case 8://PPS
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            mMediaDeCodec.queueInputBuffer(inIndex, 0, srcLen, timeus, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        } else {
                                            mMediaDeCodec.queueInputBuffer(inIndex, 0, srcLen, timeus, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        }
                                        break;
                                    case 5://IDR
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            mMediaDeCodec.queueInputBuffer(inIndex, 0, srcLen, timeus, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        } else {
                                            mMediaDeCodec.queueInputBuffer(inIndex, 0, srcLen, timeus, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        }
                                        break;
                                    default:
                                        // Non-IDR slices and any other NAL types are queued with
                                        // no flags.
                                        mMediaDeCodec.queueInputBuffer(inIndex, 0, srcLen, timeus, 0);
                                        break;
                                }

                            }

                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            int outIndex;
                            do {
                            // Try to display the frames of the media that are ready
                            outIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0L);
                            // Outputs are taken until INFO_TRY_AGAIN_LATER is returned.
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    // Reports the decoded size, which may differ from the size
                                    // passed to Open.
                                    MediaFormat newFormat = mMediaDeCodec.getOutputFormat();
                                    int videoWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                                    int videoHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                    HWLog.d("rts_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + videoWidth + ", " + videoHeight + ")");
                                    HWLog.d("rec_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + videoWidth + ", " + videoHeight + ")");

                                    if (mCallback != null) {
                                        mCallback.onMediaFormatChanged(videoWidth, videoHeight);
                                    }
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    break;
                                default:
                                    // Other negative status values are skipped, and polling
                                    // continues.
                                    if (outIndex < 0) {
                                        break;
                                    }
                                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        bufferInfo.size = 0;
                                    }
                                    // With doRender true the buffer is sent to the surface on
                                    // release; with false it is discarded.
                                    mMediaDeCodec.releaseOutputBuffer(outIndex, doRender);

                                    // The flag flips even when no callback is set, so a callback
                                    // added later gets no onRenderStart until Close or
                                    // setRenderStarted(false).
                                    if (!isRenderStarted) {
                                        isRenderStarted = true;
                                        startMS = System.currentTimeMillis();
                                        if (mCallback != null) {
                                            //当视频已经开始渲染时回调
                                            mCallback.onRenderStart();
                                            //测试
                                            HWLog.d("rts_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================!+!");
                                            HWLog.d("rec_speed" + mLogTag + "===================== O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================!!!");
                                        }
                                    }
                                    break;
                            }
                            } while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER);
                        }
                    } catch (Exception e) {
                        // Errors from any codec call are logged and swallowed, and the current
                        // frame is lost.
                        e.printStackTrace();
                        if (null != e.getMessage()) {
                            HWLog.e(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the volatile flag without taking mLock.
     */
    public boolean isOpen() {
        return bOpen;
    }

    /**
     * Set without mLock, while the decoding path reads it inside mLock.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setLogTag(String logTag) {
        this.mLogTag = logTag;
    }

    private void sleep(MediaCodec.BufferInfo bufferInfo) {
        long currentTimes = System.currentTimeMillis();
        long sleepTime = bufferInfo.presentationTimeUs / 1000 - (currentTimes - startMS);
        HWLog.d("rts_speed" + mLogTag + " (bufferInfo.presentationTimeUs, currentTimes, startMS, sleepTime) == (" + bufferInfo.presentationTimeUs + ", " + currentTimes + ", " + startMS + ", " + sleepTime + ")");
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFrames(byte[] h264Stream) {
    }

    /**
     * Values Open accepts for encType.
     */
    private static class XevEncType {
        public static final int TY_H264 = 0;
        public static final int TY_HEVC = 1;
    }
}
