package com.galnovik.fivesmart.hwsdk;

/**
 * 音视频码流所包含的信息
 *
 */
public class HWFrameInfo {

    public int nType;           // frame type 数据的包类型 0，视频；1，音频
    public int nFrameAV;        // AV type     0:video audio type 1可用音频类型  0：kps类型 1：dps类型
    public int nFrameType;      // frame type
    public int nFrameNo;        // frame no
    public long nFrametime;     // frame time
    public int nFrameWidth;     // video width
    public int nFrameHeight;    // video height
    public int nFrameRate;      // audio smple rate
    public int nFrameIdr;       // 是否为关键帧
    public int nFrameLevel;     // img max level 小图 0 大图 1 720P 2 1080p 3
    public int nFrameLen; 		//媒体帧大小//
    public byte[] mFrameData;	//媒体帧数据//
    public byte playbackSessID = 0;
    /**
     * Every field except playbackSessID is reset to zero, and mFrameData starts null. A new frame
     * has no data until it is filled, and nFrameLen starts at 0.
     */
    public HWFrameInfo() {
        nType = 0;
        nFrameAV = 0;
        nFrameType = 0;
        nFrameNo = 0;
        nFrametime = 0;
        nFrameWidth = 0;
        nFrameHeight = 0;
        nFrameRate = 0;
        nFrameIdr = 0;
        nFrameLevel = 0;
        nFrameLen = 0;
        mFrameData = null;
    }
}
