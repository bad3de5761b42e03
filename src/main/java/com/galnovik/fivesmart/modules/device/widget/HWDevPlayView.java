/*
 * Shows a device's live or recorded stream on a TextureView. OnFrame queues incoming audio and
 * video frames, and a play thread, started once the surface exists, drains the queue through
 * doDecode. Video goes to HWVDeCoderH264, which renders to the view's Surface; G711 audio goes to
 * HWAudioTrack and is also encoded to AAC, and both feed HWMediaMuxer while recording. Almost all
 * state is guarded by the class-wide lock HWDevPlayView.class, which every instance shares. Play()
 * must follow surface availability, and frames count only after the first video key frame. A
 * one-second watchdog raises reconnect and failure events, and MyHandler delivers them to
 * PlayCallBack.
 */
package com.galnovik.fivesmart.modules.device.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;

import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.audio.HWMediaMuxer;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.codec.HWVDeCoderH264;
import com.galnovik.fivesmart.common.callback.HWCompleteCallback;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 播放组件：解码H264、解码G711
 */

public class HWDevPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "HWDevPlayView";

    /**
     * Values accepted by setDisplayMode; any other value falls back to the normal identity
     * transform.
     */
    public static final int DISPLAY_MODE_NORMAL = 0;                      // 正常显示
    public static final int DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR = 1;         // 横向铺满，顺时针旋转90°———通道画面（向左）
    public static final int DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR = 2;    // 横向铺满，逆时针旋转90°———通道画面（向右）

    //Hanlder
    public MyHandler mHandler;

    /**
     * Message codes posted from the decoder callback, the play thread and the reconnect task, so
     * that MyHandler runs every PlayCallBack method on the handler's own thread.
     */
    private static final int PLAY_SUCCEED = 1000;               // 播放成功
    private static final int PLAY_FAILED = 1001;                // 播放失败
    private static final int RECORD_OK = 1002;                  // 开启录像成功
    private static final int RECORD_FAIL = 1003;                // 开启录像失败
    private static final int RECORD_FINISH = 1004;              // 结束录像
    private static final int REDUCE_FRAME_RATE = 1005;          // 降帧处理
    private static final int RESUME_FRAME_RATE = 1006;          // 恢复帧处理
    private static final int ON_RECONNECT = 1007;               // 开启重连
    private static final int ON_STOP_RECONNECT = 1008;          // 停止重连
    private static final int ON_RESOLUTION_CHANGED = 1009;      // 分辨率改变

    // 重连
    private static final int CHECK_SURFACE_UPDATE_INTERVAL = 1;
    /**
     * Both are counted in watchdog ticks of CHECK_SURFACE_UPDATE_INTERVAL seconds: a reconnect
     * round is announced every 8 ticks, and failure follows the 8th round.
     */
    private static final int RECONNECT_INTERVAL = 8;
    private static final int RECONNECT_MAX_COUNT = 8;

    /**
     * Chooses which per-device audio setting Play() consults; it is only set by the two-argument
     * constructor and stays false otherwise.
     */
    private boolean isLivePlay;                                 // 是否实时播放
    private volatile Surface mSurface = null;                   // Surface
    private volatile boolean mSurfaceAvailable = false;
    private volatile boolean isPlaying = false;                 // 正在播放 - 只要收到第一张可Render的画面，就认为正在播放
    private volatile boolean isStarted = false;                 // 是否start了
    private volatile boolean bAudioPlay = false;
    /**
     * Identity of the current play thread: PlayRunnable.run keeps looping only while it is still
     * this object, so clearing or replacing the field ends an old thread.
     */
    private volatile PlayRunnable mPlayRunnable = null;         // 播放线程

    // 编解码:H264 / G711
    private HWCodeAudioG711 mHWCodeAudioG711 = null;            // G711音频解码
    private HWVDeCoderH264 mHWVDeCoderH264 = null;              // H264视频解码
    private HWAEnCoderAAC mHWAEnCoderAAC = null;                // AAC音频编码
    /**
     * Holds the frame type of the current video stream, compared per frame against
     * HWDevUtils.ET_H264/ET_H265 to decide when the decoder must be reopened.
     */
    private volatile int encType;                                // 编码格式 0-H264 1-H265
    private HWAudioTrack mHWAudioTrack = null;

    // 录像
    private HWMediaMuxer mHWMediaMuxer = null;
    private String mRecordPath;                                 // 录像路径

    private volatile long mRealContext = -1;                    // 实时播放上下文
    private volatile long mRecordContext = -1;                  // 录像上下文
    /**
     * Dimensions of the last video frame, -1 until one arrives; used to open the decoder and muxer
     * and as the screenshot fallback size.
     */
    private volatile int nWidth = -1;
    private volatile int nHeight = -1;
    /**
     * Copies of the latest parameter-set and SEI frames, start code included; RecordPlay hands
     * them to the muxer, and Stop clears them so a new session must resend them.
     */
    private volatile byte[] spsData = null;
    private volatile byte[] ppsData = null;
    private volatile byte[] seiData = null;
    private volatile byte[] vpsData = null;
    /**
     * Audio track parameters read from the audio frame's nFrameHeight, nFrameRate and nFrameIdr
     * fields; the -1 start value makes the first audio frame open the track.
     */
    private volatile int mFrequency = -1;
    private volatile int mAudioChan = -1;
    private volatile int mSampBit = -1;

    // 解码所需
    private volatile int nFrameIdrNo = 0;                       // 帧序号
    private volatile int nFrameIdrCount = 0;                    // 到达下一个关键帧时，复位该参数
    /**
     * Timestamp of the last audio frame decoded; only strictly newer audio frames are played. Stop
     * sets it to -1, so after a Stop a timestamp of 0 is accepted.
     */
    private volatile long lFrameAudio = 0;                      // 音频帧记录
    /**
     * OnFrame drops every frame, audio included, until a video key frame sets this.
     */
    private volatile boolean isFirstKeyFrameFound;              // 收到首帧

    // 视频
    private volatile boolean bFrame = false;
    /**
     * Highest timestamp queued so far, shared by audio and video; OnFrame drops anything older.
     */
    private volatile long thisFrameTime = -1;

    // 帧处理
    private ArrayList<HWFrameInfo> mFrameList = new ArrayList<>();
    private ArrayList<HWAudioData> mDataList = new ArrayList<>();

    // 播放回调接口
    private volatile PlayCallBack mCallBack = null;

    // 音频丢帧检测使用
    private int nFrameNo = -1;                                  // 帧序号

    // 是否降帧
    private boolean bFrameReduce = false;

    // 重连
    private ReconnectRunnable mReconnectRunnable;
    /**
     * A single-thread scheduler runs the watchdog; an entry under mTaskId in mFutureMap means the
     * task is scheduled, which keeps startReconnectTask from scheduling it twice.
     */
    private ScheduledExecutorService mReconnectThreadPool;
    private ConcurrentHashMap<String, Future> mFutureMap = new ConcurrentHashMap<>();
    private String mTaskId = "reconnect";

    // Surface是否已经更新一次了
    private volatile boolean mOnSurfaceFirstUpdated = false;
    private volatile boolean mOnSurfaceTextureSizeChanged = false;
    private volatile boolean isSurfaceAlreadyUpdated = false;

    // 设备TAG
    private String mDeviceTag;

    // 帧号
    private volatile int mLastFrameId = -1;
    private volatile long mLastFrameTime = -1;
    private volatile long mLastLocalTime = -1;

    /**
     * Created lazily on the first G711 frame with a timestamped name and ".pcm" suffix; each raw
     * G711 frame goes to saveFrameData. onSurfaceTextureDestroyed finishes it and drops it.
     */
    private HWFrameDataUtil mHWAudioG711;

    /**
     * 播放回调接口
     */
    public interface PlayCallBack {

        /**
         * 开始播放
         */
        void onPlaySuc();

        /**
         * 播放失败
         */
        void onPlayFail();

        /**
         * 帧时间戳
         */
        void onFrameTime(long frametime);   // 获取帧时间戳

        /**
         * 开启录像成功
         */
        void onRecordSuc();

        /**
         * 开启录像失败
         */
        void onRecordFail();

        /**
         * 结束录像
         */
        void onRecordFinish();

        /**
         * 强制请求一帧I帧
         */
        void onForceRequestIFrame();

        /**
         * 降帧处理
         */
        void onReduceFrameRate();

        /**
         * 恢复降帧
         */
        void onResumeFrameRate();

        /**
         * 开始重连
         *
         * @param surfaceAlreadyUpdated 界面是否已经更新成功
         */
        void onStartReconnect(boolean surfaceAlreadyUpdated);

        /**
         * 停止重连
         */
        void onStopReconnect(boolean surfaceAlreadyUpdated);

        /**
         * Surface第一次更新成功
         */
        void onSurfaceFirstUpdated();

        /**
         * 分辨率改变
         *
         * @param videoWidth
         * @param videoHeight
         */
        void onResolutionChanged(int videoWidth, int videoHeight);
    }

    /**
     * The field is volatile because the handler thread and the decoding threads both read it.
     */
    public void setPlayCallBack(PlayCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * The G711 codec and the audio track come from GetInstance, while the decoder, muxer and
     * encoder belong to this view. The muxer gets the encoder's reference. Handler() without a
     * Looper binds to the constructing thread's Looper, so the view must be built on a thread that
     * has one.
     */
    public HWDevPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mHWCodeAudioG711 = HWCodeAudioG711.GetInstance();
        mHWAudioTrack = HWAudioTrack.GetInstance();
        mHWVDeCoderH264 = new HWVDeCoderH264();
        mHWMediaMuxer = new HWMediaMuxer();
        mHWAEnCoderAAC = new HWAEnCoderAAC();
        mHWMediaMuxer.mHWAEnCoderAAC = mHWAEnCoderAAC;
        mHandler = new HWDevPlayView.MyHandler(this);
    }

    /**
     * Builds the view with no attributes and marks it as live or recorded playback.
     */
    public HWDevPlayView(Context context, boolean isLivePlay) {
        this(context, null);
        this.isLivePlay = isLivePlay;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The lock is the class object, so it also serialises surface events against OnFrame and
        // decoding in every other HWDevPlayView instance.
        synchronized (HWDevPlayView.class) {
            mSurface = new Surface(surface);
            mSurfaceAvailable = true;
            // The play thread loops while mSurfaceAvailable and it is still mPlayRunnable.
            // onSurfaceTextureDestroyed clears both the flag and mPlayRunnable, so each new
            // surface starts exactly one new thread.
            if (mPlayRunnable == null) {
                // 播放
                mPlayRunnable = new PlayRunnable();
                // A new surface always starts a new thread here, because destroying the old
                // surface cleared mPlayRunnable.
                new Thread(mPlayRunnable).start();
            }
            // onSurfaceTextureDestroyed releases and nulls the decoder, so a returning surface
            // needs a new one.
            if (mHWVDeCoderH264 == null) {
                // 初始化即再创建新的解码
                mHWVDeCoderH264 = new HWVDeCoderH264();
            }
            // The callback turns decoder events into handler messages: the first rendered picture
            // becomes PLAY_SUCCEED and a format change carries the width and height in arg1/arg2.
            mHWVDeCoderH264.setCallback(new HWVDeCoderH264.Callback() {
                @Override
                public void onRenderStart() {
                    // 收到首个可显示的画面
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PLAY_SUCCEED);
                    }
                }

                @Override
                public void onMediaFormatChanged(int videoWidth, int videoHeight) {
                    // 分辨率改变
                    if (mHandler != null) {
                        mHandler.obtainMessage(ON_RESOLUTION_CHANGED, videoWidth, videoHeight).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Lets the next onSurfaceTextureUpdated know that its update came from a resize, not from
        // a decoded frame.
        mOnSurfaceTextureSizeChanged = true;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (HWDevPlayView.class) {
            if (mHWAudioG711 != null) {
                mHWAudioG711.finish();
                mHWAudioG711 = null;
            }


            // Stop runs first, while the Surface is still valid. It closes recording and audio,
            // empties the queue and cancels the watchdog; after that, clearing mSurfaceAvailable
            // and mPlayRunnable makes the play thread leave its loop.
            Stop();
            mSurfaceAvailable = false;
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
            isSurfaceAlreadyUpdated = false;

            mPlayRunnable = null;
            if (mReconnectThreadPool != null) {
                // The scheduler is shut down and dropped, so the next Play creates a new one; the
                // runnable is dropped too, which zeroes its counters.
                mReconnectThreadPool.shutdownNow();
                mReconnectThreadPool = null;
            }

            mReconnectRunnable = null;

            if (mHWVDeCoderH264 != null) {
                mHWVDeCoderH264.release();
                mHWVDeCoderH264 = null;
            }
            // Returning true tells TextureView that it may release the SurfaceTexture itself.
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs for each new picture on the texture. The first update after Play, once a key frame
        // is decoded and not caused by a resize, fires onSurfaceFirstUpdated. Any non-resize
        // update zeroes the watchdog and ends a reconnect round already under way.
        synchronized (HWDevPlayView.class) {
            if (isStarted && bFrame) {
                if (!mOnSurfaceTextureSizeChanged && !mOnSurfaceFirstUpdated) {
                    mOnSurfaceFirstUpdated = true;
                    if (mCallBack != null) {
                        mCallBack.onSurfaceFirstUpdated();
                    }
                    isSurfaceAlreadyUpdated = true;
                }
            }
            if (mReconnectRunnable != null) {
                // 重连
                if (!mOnSurfaceTextureSizeChanged) {
                    if (mReconnectRunnable.isReconnectStarted()) {
                        // ui层的重连停止
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(ON_STOP_RECONNECT);
                        }
                    }
                    mReconnectRunnable.reset();
                }
            }
            // Cleared on every update, so a resize suppresses only the one update that follows it.
            mOnSurfaceTextureSizeChanged = false;
        }
    }

    public void SetRealContext(long context) {
        mRealContext = context;
    }

    public long GetRealContext() {
        return mRealContext;
    }

    public void SetRecordContext(long context) {
        mRecordContext = context;
    }

    public long GetRecordContext() {
        return mRecordContext;
    }


    public void setSurfaceAlreadyUpdated(boolean surfaceAlreadyUpdated) {
        this.isSurfaceAlreadyUpdated = surfaceAlreadyUpdated;
    }

    public boolean isPlayStarted() {
        return isStarted;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * With integer division the -1 left by Stop gives 0, and a timestamp of 2,500,000 gives 2500.
     */
    public long getRecordTime() {
        return thisFrameTime / 1000;
    }

    /**
     * 设置日志标识
     *
     * @param deviceTag
     */
    public void setLogLabel(String deviceTag) {
        this.mDeviceTag = deviceTag;
    }

    private String getLogLabel() {
        return "[" + mDeviceTag + "]";
    }

    /**
     * 播放
     */
    public void Play() {
        Play(true);
    }

    /**
     * 播放 - 可选择是否先停止重连
     *
     * @param stopReconnect 是否停止重连
     */
    public void Play(boolean stopReconnect) {
        // Stop first resets all decoding state, so every Play waits for a fresh key frame. With
        // stopReconnect false the watchdog keeps its count, and startReconnectTask below returns
        // early because the task is still registered.
        Stop(stopReconnect);
        synchronized (HWDevPlayView.class) {
            HWLogUtils.e("rec_speed" + getLogLabel() + "执行play()方法");
            HWLogUtils.e("rts_speed" + getLogLabel() + "执行play()方法");
            // Audio is enabled only when the current device allows it: the live setting for live
            // playback, the record setting otherwise. Without it bAudioPlay stays false after
            // Stop's AudioClose.
            if (isLivePlay == true) {
                if (HWDevicesManager.getInstance().getDeviceAudioOpened
                        (HWDevicesManager.getInstance().currentDeviceItem())) {
                    AudioOpen();
                }
            } else {
                if (HWDevicesManager.getInstance().getDeviceRecordAudioOpened
                        (HWDevicesManager.getInstance().currentDeviceItem())) {
                    AudioOpen();
                }
            }
            startReconnectTask();
            // Set last, once the reset is done, because OnFrame and the play thread start working
            // as soon as it is true.
            isStarted = true;
        }
    }

    /**
     * 停止播放
     */
    public void Stop() {
        Stop(true);
    }

    /**
     * 停止播放
     *
     * @param isStopReconnect 是否需要停止重连
     */
    public void Stop(boolean isStopReconnect) {
        synchronized (HWDevPlayView.class) {

            // Recording is closed first; RecordStop posts RECORD_FINISH only if the muxer was
            // really open.
            RecordStop();

            isStarted = false;
            isPlaying = false;
            mOnSurfaceFirstUpdated = false;

            if (mHWVDeCoderH264 != null) {
                mHWVDeCoderH264.setRenderStarted(false);
            }


            isFirstKeyFrameFound = false;

            //播放
            AudioClose();

            // The codec and audio parameters are cleared so that RecordPlay and decodeAudio take
            // fresh values from the next session's frames.
            spsData = null;
            ppsData = null;
            seiData = null;
            vpsData = null;
            mFrequency = -1;
            mAudioChan = -1;
            mSampBit = -1;

            nFrameIdrNo = 0;
            nFrameIdrCount = 0;
            lFrameAudio = -1;

            bFrame = false;
            thisFrameTime = -1;

            // Turns doDelay's pacing off until the next session's first video frame.
            mLastFrameId = -1;
            mLastFrameTime = -1;
            mLastLocalTime = -1;

            RemoveAllFrame();

            // Play(false) keeps the watchdog alive across the restart; every other caller cancels
            // it here.
            if (isStopReconnect) {
                stopReconnectTask();
            }
        }
    }

    /**
     * 音频开启
     */
    public void AudioOpen() {
        // Only sets the flag; decodeAudio opens the track lazily when the next audio frame
        // arrives.
        bAudioPlay = true;
    }

    /**
     * 音频关闭
     */
    public void AudioClose() {
        // The track is closed only if audio was on, so repeated calls and Stop without audio do
        // nothing.
        if (true == bAudioPlay) {
            if (mHWAudioTrack != null) {
                bAudioPlay = false;
                mHWAudioTrack.Close();
            }
        }
    }

    /**
     * Called by the stream source with each audio or video frame. The object itself is queued, not
     * a copy. Frames are dropped before the first video key frame, while not started, when empty,
     * or when older than the newest queued timestamp.
     */
    public void OnFrame(HWFrameInfo stFrame) {
        synchronized (HWDevPlayView.class) {

            // 关键帧
            if (!isFirstKeyFrameFound && stFrame != null) {
                // A video key frame means nFrameAV 0, an H.264 or H.265 type, and nFrameIdr 1.
                if (stFrame.nFrameAV == 0
                        && (stFrame.nFrameType == HWDevUtils.ET_H264 || stFrame.nFrameType == HWDevUtils.ET_H265)
                        && stFrame.nFrameIdr == 1) {
                    // 第一帧视频 - 关键帧
                    isFirstKeyFrameFound = true;
                }
            }
            // 拉帧
            if (isFirstKeyFrameFound && isStarted) {
                if (stFrame != null) {
                    if (stFrame.nFrameLen > 0) {
                        if (stFrame.nFrametime >= thisFrameTime) {
                            thisFrameTime = stFrame.nFrametime;
                            if (mFrameList == null) {
                                mFrameList = new ArrayList<>();
                            }
                            mFrameList.add(stFrame);

                            // 降帧
                            if (mFrameList.size() >= 1000) {
                                // 缓存帧堆积
                                if (!bFrameReduce) {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(REDUCE_FRAME_RATE);
                                    }
                                    bFrameReduce = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private HWFrameInfo removeFrame() {
        synchronized (HWDevPlayView.class) {
            // The resume check runs before removal: a backlog that reached 1000 posts
            // RESUME_FRAME_RATE once the play thread has drained it to 300.
            if (mFrameList != null && mFrameList.size() <= 300) {
                // 恢复帧率
                if (bFrameReduce) {
                    // 设置为恢复帧率
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(RESUME_FRAME_RATE);
                    }
                    bFrameReduce = false;
                }
            }
            if (mFrameList != null && mFrameList.size() != 0) {
                return mFrameList.remove(0);
            }
        }
        return null;
    }

    private void startReconnectTask() {
        // Scheduling is idempotent: if the task id is already in the map, the running watchdog
        // keeps its count.
        if (mFutureMap != null && mFutureMap.get(mTaskId) != null) {
            return;
        }
        if (mFutureMap == null) {
            mFutureMap = new ConcurrentHashMap<>();
        }
        if (mReconnectThreadPool == null) {
            mReconnectThreadPool = Executors.newScheduledThreadPool(1);
        }
        if (mReconnectRunnable == null) {
            mReconnectRunnable = new ReconnectRunnable(mTaskId, mFutureMap);
        }
        // Fixed-rate schedule starting at once, then every CHECK_SURFACE_UPDATE_INTERVAL seconds;
        // the future is stored so stopReconnectTask and the runnable can cancel it.
        ScheduledFuture future = mReconnectThreadPool
                .scheduleAtFixedRate(mReconnectRunnable, 0, CHECK_SURFACE_UPDATE_INTERVAL, TimeUnit.SECONDS);
        mFutureMap.put(mReconnectRunnable.getTaskId(), future);
    }

    private void stopReconnectTask() {
        // Cancels and unregisters the watchdog, zeroes its counters, and posts ON_STOP_RECONNECT
        // even when no task was scheduled.
        if (mFutureMap != null && mFutureMap.get(mTaskId) != null) {
            Future future = mFutureMap.remove(mTaskId);
            if (future != null) {
                future.cancel(true);
            }
        }

        if (mReconnectRunnable != null) {
            mReconnectRunnable.reset();
        }
        // ui层的重连停止
        if (mHandler != null) {
            mHandler.sendEmptyMessage(ON_STOP_RECONNECT);
        }
    }

    private void RemoveAllFrame() {
        synchronized (HWDevPlayView.class) {
            if (mFrameList.size() > 0) {
                mFrameList.clear();
            }
        }
    }


    /**
     * 设置显示模式
     *
     * @param mode 显示模式
     */
    public void setDisplayMode(int mode, float screenW, float screenH) {
        // screenW and screenH are used only by the two corridor modes.
        switch (mode) {
            case DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR:
            case DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR:
                setDisplayModeFullLandCorridor(mode, screenW, screenH);
                break;
            case DISPLAY_MODE_NORMAL:
                setDisplayModeNormal();
                break;
            default:
                setDisplayModeNormal();
        }
    }

    /**
     * 正常显示模式
     */
    private void setDisplayModeNormal() {
        Matrix matrix = new Matrix();
        // A rotation of 0 gives the identity matrix, which undoes an earlier corridor transform.
        matrix.setRotate(0);
        setTransform(matrix);
    }

    /**
     * 通道
     *
     * @param mode 显示模式
     */
    private void setDisplayModeFullLandCorridor(int mode, float screenW, float screenH) {
        // Scales about the centre by H/W across and W/H down, then turns the picture 90° either
        // way. With 1920x1080 the content is squeezed to 1080 wide and stretched to 1920 tall, and
        // the turn makes it fill 1920x1080 again.
        float offsetW = screenW / 2;
        float offsetH = screenH / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(screenH / screenW, screenW / screenH, offsetW, offsetH);
        if (mode == DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR) {
            // 顺时针 - 通道向左
            matrix.postRotate(90, offsetW, offsetH);
        } else {
            // 逆时针 - 通道向右
            matrix.postRotate(-90, offsetW, offsetH);
        }
        setTransform(matrix);
    }

    /**
     * 设置录像路径
     *
     * @param recordPath 录像路径
     */
    public void setRecordPath(String recordPath) {
        // The path is kept for the RECORD_FINISH album entry and is also passed to the muxer.
        mRecordPath = recordPath;
        if (mHWMediaMuxer != null) {
            mHWMediaMuxer.setRecordPath(recordPath);
        }
    }

    // 设置录像函数
    public void RecordPlay(boolean bSound) {
        // Any earlier recording is closed first. MediaMuxer needs API 18 (JELLY_BEAN_MR2), and a
        // key frame must have been decoded so the size and parameter sets exist. Any other outcome
        // posts RECORD_FAIL.
        RecordStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mHWMediaMuxer != null) {
                if (mSurfaceAvailable && isStarted && bFrame) {
                    if (mHWMediaMuxer.Open(nWidth, nHeight,
                            spsData, ppsData, mFrequency, mAudioChan, bSound, encType, vpsData)) {

                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(RECORD_OK);
                        }
                        return;
                    }
                }
            }
        }

        if (mHandler != null) {
            mHandler.sendEmptyMessage(RECORD_FAIL);
        }
    }

    // 停止录像函数
    public void RecordStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mHWMediaMuxer != null) {
                // bOpen is read before Close, so RECORD_FINISH, and the album entry the handler
                // writes, happen only for a recording that was really open.
                boolean bIsOpen = mHWMediaMuxer.bOpen;
                mHWMediaMuxer.Close();

                if (bIsOpen && mHandler != null) {
                    mHandler.sendEmptyMessage(RECORD_FINISH);
                }
            }
        }
    }

    /**
     * 截屏
     *
     * @param savePath     截屏后保存路径
     * @param saveFileName 文件名
     * @param compress     是否压缩
     * @param fileCallBack 操作文件回调操作
     */
    public void screenShot(final String savePath, final String saveFileName, final boolean compress, final HWFileCallBack fileCallBack) {

        // Both checks report errors synchronously on the caller's thread, and fileCallBack is
        // dereferenced without a null check.
        if (HWStringUtils.isEmpty(savePath) || HWStringUtils.isEmpty(saveFileName)) {
            fileCallBack.error(HWAppUtils.getContext().getResources().getString(com.galnovik.fivesmart.R.string.hw_device_record_video_path_null));
            return;
        }

        if (!isStarted || !mSurfaceAvailable || !bFrame || nWidth <= 0 || nHeight <= 0) {
            fileCallBack.error(HWAppUtils.getContext().getResources().getString(com.galnovik.fivesmart.R.string.hw_device_record_video_not_open));
            return;
        }

        // HWAPIManeger proposes the snapshot size; a null pair or a side below 1 falls back to the
        // stream's own nWidth x nHeight.
        HWAPIManeger.HwsdkSnapWidthHeightSwitch(nWidth, nHeight, new HWCompleteCallback<HWSimpleResponse<Pair<Integer, Integer>>>() {
            @Override
            public void onComplete(HWSimpleResponse<Pair<Integer, Integer>> response) {
                super.onComplete(response);
                Pair<Integer, Integer> pair = response.getInfo();
                int width;
                int height;
                if (pair == null) {
                    width = nWidth;
                    height = nHeight;
                } else {
                    width = pair.first;
                    height = pair.second;
                    if (width < 1 || height < 1) {
                        width = nWidth;
                        height = nHeight;
                    }
                }

                // TextureView.getBitmap(width, height) scales the current picture to the requested
                // size; the file is written on a separate thread.
                final Bitmap bitmap = getBitmap(width, height);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HWFileUtil.saveBitmapToDisk(bitmap, savePath, saveFileName, compress, fileCallBack);
                    }
                }).start();
            }
        });
    }

    /**
     * 播放线程
     */
    private class PlayRunnable implements Runnable {

        @Override
        public void run() {
            // Runs until the surface is destroyed or a newer PlayRunnable replaces this one. While
            // started it polls the queue back to back, and it sleeps 50 ms per pass only when
            // stopped.
            while (mSurfaceAvailable && mPlayRunnable == this) {
                if (isStarted) {
                    if (hasFrames()) {
                        doDecode();
                    }
                } else {
                    // 降低不播放时cpu的消耗
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        HWLogUtils.e(e.getMessage());
                    }
                }
            }
        }
    }

    private boolean hasFrames() {
        synchronized (HWDevPlayView.class) {
            return mFrameList != null && mFrameList.size() > 0;
        }
    }

    /**
     * The class lock is held through the whole decode, so OnFrame blocks until the frame is done,
     * except while doDelay waits.
     */
    private void doDecode() {
        synchronized (HWDevPlayView.class) {
            HWFrameInfo stFrame = removeFrame();
            if (stFrame != null) {
                // nFrameAV 0 is video and 1 is audio; other values, and video of any type other
                // than H.264/H.265, are dropped after removal.
                if (stFrame.nFrameAV == 0)                      // 视频
                {
                    if (stFrame.nFrameType == HWDevUtils.ET_H264 || HWDevUtils.ET_H265 == stFrame.nFrameType)    // H.264或H.265
                    {
                        // Pacing happens before decoding, so each picture leaves at roughly the
                        // stream's own interval.
                        doDelay(stFrame);
                        decodeVideo(stFrame);
                    }
                } else if (stFrame.nFrameAV == 1)                   // 音频
                {
                    decodeAudio(stFrame);
                }
            }
        }
    }

    private void decodeVideo(HWFrameInfo stFrame) {
        if (mHWVDeCoderH264 != null && mSurfaceAvailable && isStarted) {
            if (stFrame.nFrameWidth != nWidth || stFrame.nFrameHeight != nHeight
                    || encType != stFrame.nFrameType) {
                nWidth = stFrame.nFrameWidth;
                nHeight = stFrame.nFrameHeight;
                encType = stFrame.nFrameType;

                // close后重新Open，并等待I帧
                if (mHWVDeCoderH264 != null && mSurfaceAvailable && isStarted) {
                    mHWVDeCoderH264.Close();
                    mHWVDeCoderH264.Open(nWidth, nHeight, mSurface, encType);
                    mHWVDeCoderH264.isNeedWaitIframe = true;
                }
            } else {
                if (mHWVDeCoderH264 != null && mSurfaceAvailable && isStarted) {
                    // Without a change, the decoder is reopened only if something has closed it.
                    if (!mHWVDeCoderH264.isOpen()) {
                        mHWVDeCoderH264.Open(nWidth, nHeight, mSurface, encType);
                    }
                }
            }

            if (encType == HWDevUtils.ET_H264)                    //H.264
            {
                if (stFrame.nFrameIdr == 1) {
                    // The NAL header follows a 4-byte start code at index 4, and H.264's type is
                    // its low 5 bits: 0x67 gives 7 (SPS), 0x65 gives 5 (I).
                    switch (stFrame.mFrameData[4] & 0x1F) {
                        case 7: //SPS
                            dealSPSFrame(stFrame);
                            break;
                        case 8: //PPS
                            dealPPSFrame(stFrame);
                            break;
                        case 6: //SEI
                            dealSEIFrame(stFrame);
                            break;
                        case 5: //I
                            dealIFrame(stFrame);
                            mHWVDeCoderH264.isNeedWaitIframe = false;
                            break;
                        default:
                            dealOtherKeyFrame(stFrame);
                            mHWVDeCoderH264.isNeedWaitIframe = false;
                            break;
                    }
                } else {
                    if (!mHWVDeCoderH264.isNeedWaitIframe) {
                        dealPFrame(stFrame);
                    }
                }
            } else                                  //H.265
            {
                if (stFrame.nFrameIdr == 1) {
                    // H.265 keeps the type in bits 1-6 of the header byte: 0x40 gives 32 (VPS),
                    // 0x42 gives 33, 0x44 gives 34, 0x4E gives 39, 0x26 gives 19; other key-frame
                    // types are dropped.
                    switch ((stFrame.mFrameData[4] & 0x7E) >> 1) {
                        case 32: // VPS
                            dealVPSFrame(stFrame);
                            break;
                        case 33: // SPS
                            dealSPSFrame(stFrame);
                            break;
                        case 34: // PPS
                            dealPPSFrame(stFrame);
                            break;
                        case 39: // SEI
                            dealSEIFrame(stFrame);
                            break;
                        case 19: // I
                            dealIFrame(stFrame);
                            mHWVDeCoderH264.isNeedWaitIframe = false;
                            break;
                        default:
                            break;
                    }
                } else {
                    if (!mHWVDeCoderH264.isNeedWaitIframe) {
                        dealPFrame(stFrame);
                    }
                }
            }

            if (nFrameIdrNo == 0) {
                nFrameIdrCount++;
                if (nFrameIdrCount > 300) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PLAY_FAILED);
                    }
                }
            }
        }
    }

    /**
     * Makes this frame the base for the P-frame sequence, decodes it, marks a picture as
     * available, and feeds the muxer. The muxer's presentation time comes from the wall clock in
     * microseconds, not from the stream timestamp.
     */
    private void dealIFrame(HWFrameInfo stFrame) {
        nFrameIdrNo = stFrame.nFrameNo;
        nFrameIdrCount = 0;

        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
            if (!bFrame) {
                bFrame = true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ByteBuffer buffer = ByteBuffer.wrap(stFrame.mFrameData);

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                bufferInfo.offset = 0;
                bufferInfo.size = stFrame.nFrameLen;
                bufferInfo.presentationTimeUs = System.currentTimeMillis() * 1000;
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;

                if (mHWMediaMuxer != null) {
                    mHWMediaMuxer.SetIdrFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime);
                    mHWMediaMuxer.SetVideoIdr(true);
                    mHWMediaMuxer.onVideoTrack(buffer, bufferInfo);
                }
            }

            if (mCallBack != null) {
                mCallBack.onFrameTime(stFrame.nFrametime);
            }
        }
    }

    private void dealSEIFrame(HWFrameInfo stFrame) {
        // nFrameLen bytes are copied, start code included, and kept for RecordPlay; the frame is
        // also sent to the decoder.
        seiData = new byte[stFrame.nFrameLen];
        System.arraycopy(stFrame.mFrameData, 0, seiData, 0, stFrame.nFrameLen);

        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
        }
    }

    private void dealSPSFrame(HWFrameInfo stFrame) {
        spsData = new byte[stFrame.nFrameLen];
        System.arraycopy(stFrame.mFrameData, 0, spsData, 0, stFrame.nFrameLen);

        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
        }
    }

    private void dealPPSFrame(HWFrameInfo stFrame) {
        ppsData = new byte[stFrame.nFrameLen];
        System.arraycopy(stFrame.mFrameData, 0, ppsData, 0, stFrame.nFrameLen);

        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
        }
    }

    private void dealOtherKeyFrame(HWFrameInfo stFrame) {
        HWLogUtils.d(getLogLabel() + "其他帧，不处理");
        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
        }

        nFrameIdrNo = stFrame.nFrameNo;
        if (!bFrame) {
            bFrame = true;
        }
    }

    private void dealPFrame(HWFrameInfo stFrame) {
        if (nFrameIdrNo + 1 == stFrame.nFrameNo) {
            nFrameIdrNo = stFrame.nFrameNo;

            if (mHWVDeCoderH264 != null && isStarted && bFrame) {
                mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ByteBuffer buffer = ByteBuffer.wrap(stFrame.mFrameData);

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    bufferInfo.offset = 0;
                    bufferInfo.size = stFrame.nFrameLen;
                    bufferInfo.presentationTimeUs = System.currentTimeMillis() * 1000;
                    bufferInfo.flags = 0;

                    if (mHWMediaMuxer != null) {
                        mHWMediaMuxer.onVideoTrack(buffer, bufferInfo);
                    }
                }
                if (mCallBack != null) {
                    mCallBack.onFrameTime(stFrame.nFrametime);
                }
            }
        }
    }

    private void dealVPSFrame(HWFrameInfo stFrame) {
        HWLogUtils.d(getLogLabel() + "找到VPS帧");
        vpsData = new byte[stFrame.nFrameLen];
        System.arraycopy(stFrame.mFrameData, 0, vpsData, 0, stFrame.nFrameLen);

        if (mHWVDeCoderH264 != null && isStarted) {
            mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, mSurfaceAvailable);
        }
    }

    private void decodeAudio(HWFrameInfo stFrame) {
        if (bAudioPlay) {
            if (isStarted) {
                // Frequency, channels and sample bits come from the frame's nFrameHeight,
                // nFrameRate and nFrameIdr; any change closes and reopens the track, and an
                // unchanged but closed track is reopened.
                if (stFrame.nFrameHeight != mFrequency ||
                        stFrame.nFrameRate != mAudioChan ||
                        stFrame.nFrameIdr != mSampBit) {
                    mFrequency = stFrame.nFrameHeight;
                    mAudioChan = stFrame.nFrameRate;
                    mSampBit = stFrame.nFrameIdr;
                    if (mHWAudioTrack != null && bAudioPlay) {
                        mHWAudioTrack.Close();
                        if (isStarted) {
                            mHWAudioTrack.Open(mFrequency, mAudioChan, mSampBit, stFrame.nFrameLen);
                        }
                    }
                } else {
                    if (mHWAudioTrack != null && isStarted && !mHWAudioTrack.bOpen && bAudioPlay) {
                        mHWAudioTrack.Open(mFrequency, mAudioChan, mSampBit, stFrame.nFrameLen);
                    }
                }

                // Audio is decoded only with a strictly newer timestamp and only after the first
                // surface update, so sound never plays ahead of the first picture. Types other
                // than G711A/U are ignored.
                if (lFrameAudio < stFrame.nFrametime) {
                    lFrameAudio = stFrame.nFrametime;
                    if (isStarted && mOnSurfaceFirstUpdated) {
                        switch (stFrame.nFrameType) {
                            case HWDevUtils.ET_G711A:      // 按G711A解码
                                dealG711Frame(0, stFrame);
                                break;
                            case HWDevUtils.ET_G711U:      // 按G711U解码
                                dealG711Frame(1, stFrame);
                                break;
                        }
                    }

                }
            }
        }
    }

    private void dealG711Frame(int process, HWFrameInfo stFrame) {
        // G.711 stores one byte per sample and the decoders output 16-bit PCM, so the buffer is
        // twice the frame length.
        byte m_byPCMData[] = new byte[stFrame.nFrameLen * 2];
        int nPCMLen = 0;

        if (mHWAudioG711 == null) {
            mHWAudioG711 = new HWFrameDataUtil();
            mHWAudioG711.start("g711_" + System.currentTimeMillis(), ".pcm");
        }

        mHWAudioG711.saveFrameData(stFrame.mFrameData);

        // The first audio frame seeds the previous number; after that it is updated on every
        // frame.
        if (nFrameNo == -1) {
            nFrameNo = stFrame.nFrameNo;
        }
        if (nFrameNo > stFrame.nFrameNo + 1) {
            Log.e(TAG, "andy_test_dealG711Frame_丢帧了 = " + stFrame.nFrameNo);
        }
        nFrameNo = stFrame.nFrameNo;

        // 解码
        if (process == 0) {
            nPCMLen = mHWCodeAudioG711.g711a_Decode(stFrame.mFrameData, m_byPCMData, stFrame.nFrameLen);
        } else {
            nPCMLen = mHWCodeAudioG711.g711u_Decode(stFrame.mFrameData, m_byPCMData, stFrame.nFrameLen);
        }

        // 播放
        if (mHWAudioTrack != null && nPCMLen > 0) {
            // PCM reaches the speaker only while audio is on and a video key frame has been
            // decoded.
            if (bAudioPlay && bFrame) {
                mHWAudioTrack.putData(m_byPCMData, nPCMLen);
            }
        }

        // 获取音频帧 - AAC
        if (mHWAEnCoderAAC != null && nPCMLen > 0) {
            mDataList.clear();
            int dwAACLen = mHWAEnCoderAAC.onFrame(m_byPCMData, nPCMLen, stFrame.nFrametime, mDataList);
            if (dwAACLen > 0) {
                int nAACLen = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    nAACLen += mDataList.get(i).nCount;
                }

                HWLogUtils.d(getLogLabel() + "AAC src = " + nPCMLen);
                HWLogUtils.d(getLogLabel() + "AAC dst = " + nAACLen);
                if (nAACLen > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        int nPos = 0;

                        byte m_pAACData[] = new byte[nAACLen];
                        for (int i = 0; i < mDataList.size(); i++) {
                            System.arraycopy(mDataList.get(i).data, 0, m_pAACData, nPos, mDataList.get(i).nCount);
                            nPos += mDataList.get(i).nCount;
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(m_pAACData);

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        bufferInfo.offset = 0;
                        bufferInfo.size = nAACLen;
                        bufferInfo.presentationTimeUs = System.currentTimeMillis() * 1000;
                        bufferInfo.flags = 0;

                        if (mHWMediaMuxer != null) {
                            mHWMediaMuxer.onAudioTrack(buffer, bufferInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Paces video to the stream's own timing, but only from the second frame on, and only when
     * both the previous frame number and timestamp are above zero. The wait releases
     * doDecode's class-wide lock, so OnFrame, Stop and other HWDevPlayView instances can run
     * meanwhile.
     */
    private void doDelay(HWFrameInfo stFrame) {
        // Pacing needs the previous frame's number and timestamp, so the first frame after Stop is
        // decoded at once.
        if (mLastFrameId > 0 && mLastFrameTime > 0) {
            int nDelay = 0;
            int nLen = stFrame.nFrameNo - mLastFrameId;
            // A repeated or earlier frame number gives no delay.
            if (nLen > 0) {
                int nListSize = 0;
                if (mFrameList != null && mFrameList.size() != 0) {
                    nListSize = mFrameList.size();
                }
                // 计算原始的延迟时间
                double dTmp = (stFrame.nFrametime - mLastFrameTime) * 1000.0f / nLen;
                // 本地实际时间
                double dCur = (double) (System.nanoTime() - mLastLocalTime);
                // Example: frames 100 to 102 with stream times 80000 apart give 40,000,000 per
                // frame; if 10,000,000 ns of local time has passed, 30,000,000 remains.
                double dDelay = dTmp - dCur;

                // 进行帧率提速（延迟）计算
                if (dDelay > 0.0) {
                    // The more frames are queued, the shorter the wait: 0.8 for up to 5, 0.7 up to
                    // 10, 0.6 up to 15, and 0.3 beyond, so a backlog drains faster than real time.
                    double dDelayScale = 0.3;
                    if (nListSize <= 5) {
                        // 播放很顺畅的时候，延迟时间轻微加速一点（原速的0.8倍）。
                        dDelayScale = 0.8;
                    } else if (nListSize <= 10) {
                        dDelayScale = 0.7;
                    } else if (nListSize <= 15) {
                        dDelayScale = 0.6;
                    }
                    dDelay = dDelay * dDelayScale;

                    // A wait above 100,000,000 ns is replaced by 50,000,000. In the example,
                    // 30,000,000 × 0.8 = 24,000,000 ns becomes 24 ms and 0 ns.
                    if (dDelay > (100000000.0)) {
                        dDelay = 50000000.0;
                    }
                    nDelay = (int) (dDelay / 1000000.0);

                    int nDelayNS = (int) (dDelay % 1000000.0);
                    if (nDelayNS < 0) {
                        nDelayNS = 0;
                    }

                    try {
                        if (nDelay > 0 || nDelayNS > 0) {
                            // Object.wait accepts nanoseconds only from 0 to 999999, hence the
                            // clamp.
                            HWDevPlayView.class.wait(nDelay, nDelayNS > 999999 ? 999999 : nDelayNS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Updated after every frame, paced or not, so the next frame is measured from now.
        mLastFrameId = stFrame.nFrameNo;
        mLastFrameTime = stFrame.nFrametime;
        mLastLocalTime = System.nanoTime();
    }

    /**
     * Counts watchdog ticks since the last surface update. onSurfaceTextureUpdated and
     * stopReconnectTask zero the count, so it grows only while no picture arrives.
     */
    private class ReconnectRunnable implements Runnable {

        private int count;
        private int reconnectCount;
        private String taskId;

        ReconnectRunnable(String jobId, ConcurrentHashMap<String, Future> map) {
            this.taskId = jobId;
            this.futureMap = map;
        }

        private ConcurrentHashMap<String, Future> futureMap;

        @Override
        public void run() {
            count++;
            // With both constants at 8, ON_RECONNECT is posted at counts 8, 16 ... 64, which are
            // rounds 1 to 8. At count 72 the round is 9, so the task cancels itself and posts
            // PLAY_FAILED, about 72 seconds without a picture.
            if (count > (RECONNECT_INTERVAL - 1)) {
                reconnectCount = count / RECONNECT_INTERVAL;
                // 超过最大次数，就播放失败
                if (reconnectCount > RECONNECT_MAX_COUNT) {
                    // remove returns null if the task was already unregistered; the resulting
                    // exception is caught, and finally zeroes the counters. The task id is gone
                    // from the map, so the next Play schedules afresh.
                    try {
                        // 从集合中移除并取消任务
                        futureMap.remove(taskId).cancel(true);
                        // 播放失败
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(PLAY_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        reset();
                    }
                } else {
                    // During every reconnect round isPlaying is false, and the decoder's
                    // render-started state is cleared on every tick.
                    isPlaying = false;
                    if (mHWVDeCoderH264 != null) {
                        mHWVDeCoderH264.setRenderStarted(false);
                    }
                    // ui层的重连开始
                    if (count % RECONNECT_INTERVAL == 0) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(ON_RECONNECT);
                        }
                    }
                }
            }
        }

        void reset() {
            count = reconnectCount = 0;
        }

        String getTaskId() {
            return taskId;
        }

        /**
         * True once a full interval of 8 ticks has passed with no picture.
         */
        boolean isReconnectStarted() {
            return reconnectCount > 0;
        }
    }

    /**
     * handler防止内存泄漏
     */
    private static class MyHandler extends Handler {

        /**
         * The weak reference lets pending messages outlive the view without keeping it in memory;
         * messages that arrive after it is collected are ignored.
         */
        WeakReference<HWDevPlayView> mWeakReference;

        MyHandler(HWDevPlayView playerView) {
            mWeakReference = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            HWDevPlayView playerView = mWeakReference.get();
            if (playerView == null) {
                return;
            }
            switch (msg.what) {
                case PLAY_SUCCEED:
                    // 收到首个可显示的画面
                    playerView.isPlaying = true;
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onPlaySuc();
                        HWLogUtils.e("rts_speed" + playerView.getLogLabel() + "=====================O(∩_∩)Oo。播放成功。oO(∩_∩)O=====================");
                        HWLogUtils.d("rec_speed" + playerView.getLogLabel() + "=====================O(∩_∩)Oo。播放成功。oO(∩_∩)O=====================");
                    }
                    break;
                case PLAY_FAILED:
                    // 播放失败
                    playerView.Stop();
                    playerView.setSurfaceAlreadyUpdated(false);
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onPlayFail();
                    }
                    break;
                case RECORD_OK:
                    // 录像成功
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onRecordSuc();
                    }
                    break;
                case RECORD_FAIL:
                    // 录像失败
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onRecordFail();
                    }
                    break;
                case RECORD_FINISH:
                    // 录像结束
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onRecordFinish();
                    }
                    // The finished file's path is recorded in the album database after the
                    // callback.
                    HWFileUtil.saveAlbumFileInfoToDB(1, playerView.mRecordPath);
                    break;
                case REDUCE_FRAME_RATE:
                    // 缓存帧积累太多
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onReduceFrameRate();
                    }
                    break;
                case RESUME_FRAME_RATE:
                    // 恢复帧率
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onResumeFrameRate();
                    }
                    break;
                case ON_RECONNECT:
                    // 开始重连
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onStartReconnect(playerView.isSurfaceAlreadyUpdated);
                    }
                    break;
                case ON_STOP_RECONNECT:
                    // 停止重连
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onStopReconnect(playerView.isSurfaceAlreadyUpdated);
                    }
                    break;
                case ON_RESOLUTION_CHANGED:
                    // 分辨率改变
                    if (playerView.mCallBack != null) {
                        playerView.mCallBack.onResolutionChanged(msg.arg1, msg.arg2);
                    }
                    break;
            }
        }
    }
}
