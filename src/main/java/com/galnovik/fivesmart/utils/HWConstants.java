/*
 * Holds compile-time switches for release mode and for raw H.264 and PCM output, the selected
 * echo-cancellation mode with its possible values, and log keywords for speed debugging.
 */
package com.galnovik.fivesmart.utils;

/**
 * 一些常量
 *
 */

public class HWConstants {

    // 是否是正式版本
    public static final boolean IS_RELEASE_VERSION = true;

    // 是否输出h264流
    public static final boolean OUTPUT_H264 = false;
    //是否输出pcm 音频数据
    public static final boolean OUTPUT_PCM = false;

    /**
     * 回声消除模式
     */
    public static final int AEC_MODE = 1;
    /**
     * AEC_MODE's value 1 matches AEC_MODE_WEBRTC.
     */
    public static final int AEC_MODE_SYSTEM = 0;
    public static final int AEC_MODE_WEBRTC = 1;
    public static final int AEC_MODE_SPEEX = 2;


    /**
     * 调试日志关键字
     */
    public static final String DEBUG_LOG_KEY_WORD_REALTIME_STREAM_SPEED = "rts_speed";//测试实时流
    public static final String DEBUG_LOG_KEY_WORD_RECORD_SPEED = "rec_speed";//测试录像回放

}
