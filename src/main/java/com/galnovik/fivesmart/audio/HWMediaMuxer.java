/*
 * Muxes H.264 or HEVC video and AAC audio samples into one MP4 file at the path set by
 * setRecordPath. Open builds the tracks from codec parameter sets and sample-rate and channel
 * codes, opens the attached AAC encoder and starts the muxer. Callers then push encoded samples
 * through onAudioTrack and onVideoTrack, and Close finalizes the file. Video samples are written
 * only after SetVideoIdr(true), and SetIdrFrame keeps a copy of a key frame that Close writes when
 * no video sample reached the file. Every state change locks on MediaMuxer.class, a lock shared by
 * all instances in the process.
 */
package com.galnovik.fivesmart.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;

public class HWMediaMuxer {
    public HWMediaMuxer() {

    }

    /**
     * Output file path; Open refuses to start while it is empty.
     */
    private volatile String mRecordPath = "";
    private volatile MediaMuxer mMediaMuxer = null;
    /**
     * bOpen is true only between a successful start() in Open and the next Close; a track index
     * stays -1 when that track was not added.
     */
    public volatile boolean bOpen = false;
    public volatile int nVideoTrack = -1;
    public volatile int nAudioTrack = -1;
    /**
     * These flags record whether any sample reached each track since Open, which Close checks;
     * bVideoIdr gates onVideoTrack and is changed through SetVideoIdr.
     */
    private volatile boolean bAudioWrite = false;
    private volatile boolean bVideoWrite = false;
    private volatile boolean bVideoIdr = false;
    /**
     * Last key frame copied by SetIdrFrame, written by Close when no video sample was written.
     */
    private HWFrameInfo mHWFrameInfo = new HWFrameInfo();
    /**
     * Must be assigned before Open for an audio track to be added; Open opens it and Close closes
     * it.
     */
    public volatile HWAEnCoderAAC mHWAEnCoderAAC = null;

    public void setRecordPath(String p){
        mRecordPath = p;
    }

    /**
     * A width or height of -1, or a null sps or pps, skips the video track. An nSamplingRate or
     * nChannels of -1 skips audio; 0 selects 8000 Hz or mono, and any other value selects 16000 Hz
     * or stereo. nVideoCodec 0 means H.264, anything else HEVC, which also needs vps. Returns true
     * only when at least one track was added and the muxer started.
     */
    public boolean Open(int width,int height,byte[] sps,byte[] pps,int nSamplingRate,int nChannels,boolean bAudio,int nVideoCodec,byte[] vps) {
        // Close runs first so a previous recording is finalized and all flags and track indices
        // start from false and -1.
        Close();
        synchronized (MediaMuxer.class){
            // After Close the muxer is normally null, so this mainly rejects an unset path.
            if(mMediaMuxer!=null || TextUtils.isEmpty(mRecordPath))
                return false;
            try {
                mMediaMuxer = new MediaMuxer(mRecordPath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if(mMediaMuxer==null)
                    return false;

                if(width!=-1 && height!=-1 && sps!=null && pps !=null){
                    //添加视频格式
                    MediaFormat mMediaFormat = null;
                    if(nVideoCodec == 0){
                        //h264
                        mMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width,height);
                        // H.264 carries the SPS in csd-0 and the PPS in csd-1.
                        mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                        mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
                    }else{
                        //h265
                        vpsSpsPpsData = new byte[vps.length+sps.length+pps.length];
                        offsetx = 0;
                        System.arraycopy(vps,0,vpsSpsPpsData,offsetx,vps.length);
                        offsetx+=vps.length;
                        System.arraycopy(sps,0,vpsSpsPpsData,offsetx,sps.length);
                        offsetx+=sps.length;
                        System.arraycopy(pps,0,vpsSpsPpsData,offsetx,pps.length);
                        offsetx+=pps.length;
                        mMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC,width,height);
                        mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(vpsSpsPpsData));
                    }
                    nVideoTrack = mMediaMuxer.addTrack(mMediaFormat);
                }

                if(nSamplingRate !=-1 && nChannels!=-1) {
                    int nrealSamplingRate = 16000;
                    if (nSamplingRate == 0) {
                        nrealSamplingRate = 8000;
                    }

                    int nrealChannels = 2;
                    if (nChannels == 0) {
                        nrealChannels = 1;
                    }
                    // Sampling-frequency index from the AAC table: 11 is 8000 Hz and 8 is 16000
                    // Hz.
                    int nFreqIndex = (nSamplingRate == 0) ? 11 : 8;
                    // Two-byte AudioSpecificConfig: 5 bits object type, 4 bits frequency index, 4
                    // bits channel count. For 8000 Hz mono this gives (2<<3)|(11>>1) = 21 and
                    // ((11&1)<<7)|(1<<3) = 136; for 16000 Hz stereo it gives 20 and 16.
                    byte[] audioSpecificConfig = {(byte) ((MediaCodecInfo.CodecProfileLevel.AACObjectLC << 3) | (nFreqIndex >> 1)), (byte) (((nFreqIndex & 1) << 7) | (nrealChannels << 3))};
                    // The audio track is added only if the encoder opens with the same rate and
                    // channel count that the track format declares.
                    if(bAudio && mHWAEnCoderAAC!=null && mHWAEnCoderAAC.Open(nrealSamplingRate, nrealChannels)) {
                        MediaFormat mAudioMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                                nrealSamplingRate, nrealChannels);
                        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                        mAudioMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(audioSpecificConfig));
                        //添加音频格式
                        nAudioTrack = mMediaMuxer.addTrack(mAudioMediaFormat);
                    }
                }
                // With no track the muxer is left unstarted; the next Close releases it because
                // bOpen is still false.
                if(nVideoTrack ==-1 && nAudioTrack ==-1)
                    return false;

                // All tracks have to be added before start(), and samples are accepted only after
                // it.
                mMediaMuxer.start();
                bOpen = true;
                HWLog.i("启动合成器成功");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if(e.getMessage()!=null) {
                    HWLog.e(e.getMessage());
                }
                // The failure path undoes partial work, putting the encoder, the muxer and the
                // track indices back in the closed state so a later Open can retry.
                if(mHWAEnCoderAAC!=null) {
                    mHWAEnCoderAAC.Close();
                }
                if(mMediaMuxer!=null) {
                    try { mMediaMuxer.release(); } catch (Exception ex) { ex.printStackTrace(); }
                    mMediaMuxer = null;
                }
                nVideoTrack = -1;
                nAudioTrack = -1;
                return false;
            }
        }
    }

    public void Close(){
        synchronized (MediaMuxer.class){
            // The encoder is closed on every call, even when no muxer exists.
            if(mHWAEnCoderAAC!=null) {
                mHWAEnCoderAAC.Close();
            }
            if(mMediaMuxer!=null) {
                try {
                    if(bOpen){
                        if(nAudioTrack!=-1 && bAudioWrite ==false){
                            HWLog.e("录像没有写入音频");
                        }
                        if(nVideoTrack!=-1 && bVideoWrite ==false) {
                            HWLog.e("录像没有写入视频");
                            // Writes the frame stored by SetIdrFrame as a sync sample, so a video
                            // track that received nothing still holds one frame before stop().
                            if(mHWFrameInfo.nFrameLen>0) {
                                ByteBuffer byteBuf = ByteBuffer.wrap(mHWFrameInfo.mFrameData);
                                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                                bufferInfo.offset = 0;
                                bufferInfo.size = mHWFrameInfo.nFrameLen;
                                bufferInfo.presentationTimeUs = mHWFrameInfo.nFrametime;
                                bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                                mMediaMuxer.writeSampleData(nVideoTrack, byteBuf, bufferInfo);
                            }
                        }
                        // Flags are reset before stop(), so a throwing stop still leaves the
                        // object closed; the block at the end repeats the reset for the paths that
                        // skip this one.
                        bOpen = false;
                        nAudioTrack = -1;
                        nVideoTrack = -1;
                        bAudioWrite = false;
                        bVideoWrite = false;
                        bVideoIdr = false;
                        mMediaMuxer.stop();
                    }
                    mMediaMuxer.release();
                    mMediaMuxer = null;
                    HWLog.i("关闭合成器成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if(e.getMessage()!=null) {
                        HWLog.e(e.getMessage());
                    }
                    // Release is tried again after a failure and the reference dropped, so Open
                    // can create a new muxer.
                    try { mMediaMuxer.release(); } catch (Exception ex) { ex.printStackTrace(); }
                    mMediaMuxer = null;
                }
            }
            bOpen = false;
            nAudioTrack = -1;
            nVideoTrack = -1;
            bAudioWrite = false;
            bVideoWrite = false;
            bVideoIdr = false;
        }
    }

    public void onAudioTrack(ByteBuffer byteBuf,MediaCodec.BufferInfo bufferInfo){
        synchronized (MediaMuxer.class){
            // Samples that arrive before Open or after Close are dropped without notice.
            if(mMediaMuxer!=null && bOpen && nAudioTrack!=-1) {
                mMediaMuxer.writeSampleData(nAudioTrack, byteBuf, bufferInfo);
                bAudioWrite = true;
            }
        }
    }

    public void onVideoTrack(ByteBuffer byteBuf,MediaCodec.BufferInfo bufferInfo){
        synchronized (MediaMuxer.class) {
            // Video samples are also dropped until SetVideoIdr(true) is called after the current
            // Open.
            if(mMediaMuxer!=null && bOpen && nVideoTrack!=-1 && bVideoIdr) {
                mMediaMuxer.writeSampleData(nVideoTrack, byteBuf, bufferInfo);
                bVideoWrite = true;
            }
        }
    }

    public void SetVideoIdr(boolean bIdr){
        synchronized (MediaMuxer.class) {
            // Ignored unless a recording with a video track is open; Close resets the flag, so
            // each Open needs a new call.
            if(mMediaMuxer!=null && bOpen && nVideoTrack!=-1) {
                bVideoIdr = bIdr;
            }
        }
    }

    /**
     * Copies the first nLen bytes of pByte, with time used as the presentation time in
     * microseconds. It works whether or not the muxer is open, and an nLen above pByte.length
     * throws.
     */
    public void SetIdrFrame(byte[] pByte,int nLen,long time){
        synchronized (MediaMuxer.class) {
            mHWFrameInfo.nFrameLen = nLen;
            mHWFrameInfo.nFrametime = time;
            mHWFrameInfo.mFrameData = new byte[nLen];
            System.arraycopy(pByte,0,mHWFrameInfo.mFrameData,0,nLen);
        }
    }

    /**
     * offsetx and vpsSpsPpsData are scratch state used only while Open builds the HEVC csd-0
     * buffer.
     */
    private volatile int offsetx = 0;
    private volatile byte[] HWMediaMuxervpsSpsPpsData = null;
    private String mLogTag;
    private volatile byte[] vpsSpsPpsData = null;

    public void setLogTag(String tag) {
        mLogTag = tag;
    }
}
