/*
 * Wraps an Android MediaCodec AAC-LC encoder that turns caller-supplied PCM chunks into encoded
 * AAC frames, one synchronous call at a time. Open configures and starts the codec. onFrame pushes
 * one chunk and collects whatever output is ready into the caller's list. Close stops and releases
 * the codec. Every codec call is serialized on the MediaCodec class object, so all instances, and
 * any other code locking that object, share one lock.
 */
package com.galnovik.fivesmart.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.utils.HWLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class HWAEnCoderAAC {
	/**
	 * Set only after start succeeds; onFrame does nothing while it is false.
	 */
	public   volatile boolean          bOpen;
	private	 volatile MediaCodec      mMediaEnCodec;
	
	public 
	HWAEnCoderAAC()
	{
		bOpen 		 	= false;
		mMediaEnCodec   = null;
	}
	
	public boolean Open(int nSampRate, int nSampChan)
	{
		// Releases any codec from an earlier Open, so calling Open twice replaces the encoder
		// rather than keeping two.
		Close();
		synchronized (MediaCodec.class) {
			try {
				mMediaEnCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
				if (null==mMediaEnCodec)
				{
					return false;
				}
				MediaFormat formatEnCode = MediaFormat.createAudioFormat("audio/mp4a-latm", nSampRate, nSampChan);
				if (null==formatEnCode)
				{
					return false;
				}
				// Fixed at 64 kbit/s whatever the sample rate and channel count.
				formatEnCode.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
				formatEnCode.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				mMediaEnCodec.configure(formatEnCode, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mMediaEnCodec.start();
				bOpen = true;
				HWLog.i("启动AAC编码成功");
			} catch (IOException e) {
			
				e.printStackTrace();
				if(null!=e.getMessage()){
					HWLog.e(e.getMessage());
				}
				return false;
			}
		}
		return true;
	}
	public void Close()
	{
		synchronized (MediaCodec.class) {
			if (null != mMediaEnCodec) {
				// stop runs only if start ran, but release runs either way.
				if (bOpen) {
					bOpen = false;
					mMediaEnCodec.stop();
				}
				mMediaEnCodec.release();
				mMediaEnCodec = null;
				HWLog.i("关闭AAC编码成功");
			}
			bOpen = false;
		}
	}
	
	/**
	 * Returns how many encoded frames it appended to dateList. Each frame is copied into a new
	 * array, so the list keeps it after the codec buffer is released.
	 */
	public int onFrame(byte[] src, int srcLen, final long timeus,ArrayList<HWAudioData> dateList){
		int result=0;
		synchronized (MediaCodec.class) {
			if (null != mMediaEnCodec && bOpen) {
				try {
					ByteBuffer[] inputBuffers = mMediaEnCodec.getInputBuffers();
					ByteBuffer[] outputBuffers = mMediaEnCodec.getOutputBuffers();
					// Waits without limit for a free input buffer while the class-wide lock is
					// held.
					int inputBufferIndex = mMediaEnCodec.dequeueInputBuffer(-1);
					if (inputBufferIndex >= 0) {
						ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
						inputBuffer.clear();
						inputBuffer.put(src, 0, srcLen);
						mMediaEnCodec.queueInputBuffer(inputBufferIndex, 0,
								srcLen, timeus, 0);
					}
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					// A timeout of 0 means it never waits, so if the encoder has nothing ready
					// yet, this chunk's output appears in a later call.
					int outputBufferIndex = mMediaEnCodec.dequeueOutputBuffer(bufferInfo, 0);
					// When the first result is a status code, it is only logged and the loop below
					// is skipped, so frames already encoded wait for the next call.
					if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
					{
						HWLog.i("AAC: INFO_TRY_AGAIN_LATER");
					}
					else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
			
						HWLog.i("AAC: INFO_OUTPUT_BUFFERS_CHANGED = " + mMediaEnCodec.getOutputBuffers().length);
					}
					else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
						HWLog.i("AAC: INFO_OUTPUT_FORMAT_CHANGED = " + mMediaEnCodec.getOutputFormat().toString());
					}
					else if (outputBufferIndex < 0){
						HWLog.i("AAC: outputBufferIndex < 0");
					}
					else{
						while (outputBufferIndex >= 0) {
							// Codec-config output is dropped by zeroing its size, so only audio
							// frames reach the list, and no header is added to them.
							if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
								bufferInfo.size = 0;
							}
					
							if (bufferInfo.size != 0) {
								ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
								HWAudioData data=new HWAudioData();
								data.nCount=bufferInfo.size;
								data.data=new byte[bufferInfo.size];
								outputBuffer.get(data.data,0,bufferInfo.size);
								dateList.add(data);
								result++;
							}
							mMediaEnCodec.releaseOutputBuffer(outputBufferIndex, false);
							outputBufferIndex = mMediaEnCodec
								.dequeueOutputBuffer(bufferInfo, 0);
						}
					}

				} catch (Exception e) {
					// Failures are logged and swallowed; the returned count still includes frames
					// added before the throw.
					e.printStackTrace();
					if (null != e.getMessage()) {
						HWLog.e(e.getMessage());
					}
				}
			}

		}

		return result;
	}
	
	
}
