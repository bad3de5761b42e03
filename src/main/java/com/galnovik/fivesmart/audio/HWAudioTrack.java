/*
 * Plays 16-bit mono PCM through a single AudioTrack, fed by a fixed pool of sample buffers that
 * circulate through a SyncQueue. Open creates the track and, when no queue exists, fills one with
 * empty frames through Consumer_Put. putData splits a two-frame packet, takes buffers with
 * Producer_Get, fills them and returns them with Producer_Put; the worker takes them with
 * Consumer_Get, optionally passes them to the processor's render stream while HWAudioRecord
 * reports capture, writes them to the track, appends them to a PCM file and puts them back. The
 * worker, writeData, Open, Close and clearData share a lock on AudioTrack.class.
 */
package com.galnovik.fivesmart.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.audio.apm.SyncQueue;
import com.galnovik.fivesmart.utils.HWDataConverter;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**==========================================
 * @ClassName : HWAudioTrack
 * @Description : 这个类播放音频数据
 ======================================================*/
public class HWAudioTrack
{
	//=================================================内部参数
	private static final String TAG = "HWAudioTrack";
	private static HWAudioTrack mHWAudioTrack = null;
	public volatile boolean bOpen = false;
	private volatile AudioTrack mAudioTrack = null;
	private volatile PlayThread mPlayThread = null;
	private volatile boolean bThreadExit = false;
	/**
	 * Created in Open when null and dropped by clearData on Close, so every Open after a Close
	 * builds a new pool.
	 */
	private volatile SyncQueue<short []> mReceveQueue;
	private HWFrameDataUtil mHWAudioPcm;
	//=======================运行参数
	private static final int AEC_LOOP_COUNT = 1;//每帧数据分几次交给回声消除处理
	/**
	 * Set by HWAudioRecord's Open and Close.
	 */
	private volatile boolean mRecording = false;
	/**
	 * Samples per frame, half of the byte length passed to Open.
	 */
	private int mFrameBufferSize;
    /**
     * Creates the instance on the first call; the constructor is private, so all callers share it.
     */
    public static HWAudioTrack GetInstance()
    {
        if(mHWAudioTrack == null)
        {
        	mHWAudioTrack = new HWAudioTrack();
        }
        return mHWAudioTrack;
    }
    private HWAudioTrack()
    {
    }
    //========================建立和关闭音频播放,建议采样率设置为8000
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit, int mFrameLen)
    {
    	int sampleRate;
    	int channelMode;
    	int encodeMode = 0;
    	// Also clears the queue, so the pool below is rebuilt with frames of the new size.
    	Close();
        synchronized (AudioTrack.class)
        {
        	if(mAudioTrack != null)
            {
                return false;
            }
        	// mFrequency 1 gives 16000 Hz and any other value 8000 Hz; mAudioChan and mSampBit are
        	// not used, and output is always mono.
        	sampleRate = mFrequency == 1?16000:8000;
            encodeMode = AudioFormat.ENCODING_PCM_16BIT;//===========帧数据总是按16位PCM采样写入
            channelMode = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            // Example: mFrameLen 320 gives 160 samples, and putData then accepts only 640-byte
            // packets.
            mFrameBufferSize = mFrameLen / 2;//mFrameLen是音频数据字节长度，每个采样2个字节
            //计算最小缓冲区
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMode, encodeMode);
            if (bufferSize > 0)
            {
            	try
            	{
                	// Streaming track on the music stream with eight times the reported minimum
                	// buffer.
                	mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMode, encodeMode, bufferSize * 8, AudioTrack.MODE_STREAM);
                	if(mAudioTrack == null)
                    {
                		return false;
                    }
                	// Primes the queue with the configured number of empty frames, so putData has
                	// buffers to fill.
                	if(mReceveQueue == null)
            		{
                		mReceveQueue = new SyncQueue<short []>(AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount());
                		for(int i = 0; i < AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount(); i ++)
                		{
                			short[] data = new short [mFrameBufferSize];
                			try
                			{
                				mReceveQueue.Consumer_Put(data);
                			}
                			catch (InterruptedException e) 
                			{
								// A failed put is only logged and leaves the pool one buffer
								// short.
								e.printStackTrace();
								HWLog.i("AEC audioTrack putData for loop InterruptedException e == " + e.getMessage());
							}
                		}
            		}
                    mAudioTrack.play();
                    bThreadExit = false;
        			// Close cleared mPlayThread, so a new worker starts, and any older worker
        			// stops because its mPlayThread == this check no longer holds.
        			if(mPlayThread == null)
        			{
        				mPlayThread = new PlayThread();
        				new Thread(mPlayThread).start();
        			}
                    bOpen = true;
                    HWLog.i("启动音频播放成功");
                    return true;
            	}
            	catch (Exception e)
            	{
            		e.printStackTrace();
					if(e.getMessage() != null)
					{
						HWLog.e(e.getMessage());
					}
            		Close();
            		return false;
				}
            }
            return false;
        }
    }
	/**
	 * Does not wait for the worker, which stops at its next check of bThreadExit or mPlayThread.
	 */
	public void Close()
    {
		bThreadExit = true;
		mPlayThread = null;
        synchronized (AudioTrack.class)
        {
        	if(mAudioTrack != null)
            {
            	if(bOpen)
            	{
            		bOpen = false;
            		mAudioTrack.stop();
                }
            	mAudioTrack.release();
            	mAudioTrack = null;
            	HWLog.i("关闭音频播放成功");
            }
        	bOpen = false;
		}
        clearData();
    }
  //===========================音频数据写入的时候，将数据拷贝到播放队列里面就行
	public void putData(byte[] data, int nCount)
	{
		synchronized ("HWAudioTrack")
		{
			if(data == null)
			{
				HWLog.i("AEC audioTrack putData (data, data.length, nCount) == (" + data + ", 0, " + nCount + ")");
				return;
			}
			// Any packet that is not exactly two frames long is dropped without a log entry.
			if(data.length != mFrameBufferSize * 4)//只处理正好两帧长度的数据
			{
				return;
			}
			for(int i = 0; i < 2; i ++)//将数据分成2帧处理
			{
				byte[] buf = new byte[mFrameBufferSize * 2];
				// Frame i starts at byte i × 2 × mFrameBufferSize, so offsets are 0 and 320 for
				// 160-sample frames.
				System.arraycopy(data, i * 2 * mFrameBufferSize, buf, 0, buf.length);//拷贝一帧数据
				//================================
				try
				{
					// Waits up to the configured timeout; null means no buffer came back in time,
					// and this frame is logged and dropped.
					short[] dat = mReceveQueue.Producer_Get(AudioProcessManager.getInstance().getAPConfig().getSyncQueueGetTimeout());//从队列取一个空缓冲区
					if(dat != null)
					{
						// Fills exactly mFrameBufferSize samples from the little-endian bytes.
						ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dat);//转换成PCM采样
						mReceveQueue.Producer_Put(dat);//然后送回队列
					}
					else
					{
						HWLog.i("AEC audioTrack putData buffer == null");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					HWLog.i("AEC audioTrack putData InterruptedException e == " + e.getMessage());
				}
			}
		}
	}
	private void clearData()
    {
    	synchronized (AudioTrack.class)
        {
    		if(mReceveQueue != null)
    		{
    			mReceveQueue.clear();
    			mReceveQueue = null;
    		}
    	}
    }
	public void setRecording(boolean isRecording)
	{
		mRecording = isRecording;
	}
	private void writeData(byte [] byData, int nCount)
    {
    	synchronized (AudioTrack.class)
        {
    		if(nCount > 0 && mAudioTrack != null && bOpen)
    		{
    			HWLog.i("AEC audioTrack  writeData (byData, nCount, time) == (" + byData.length + ", " + nCount + ", " + System.currentTimeMillis() + ")");
    			if (Build.VERSION.SDK_INT >= 23)
    			{
    				mAudioTrack.write(byData, 0, nCount, 1);
				} else
				{
					mAudioTrack.write(byData, 0, nCount);
				}
    		}
    	}
    }
	/**
	 * Writes only while a track exists and is open; it runs under the same lock Close uses to
	 * release the track.
	 */
	private void writeData(short [] byData, int nCount)
    {
    	synchronized (AudioTrack.class)
        {
    		if(nCount > 0 && mAudioTrack != null && bOpen)
    		{
    			HWLog.i("AEC audioTrack  writeData (byData, nCount, time) == (" + byData.length + ", " + nCount + ", " + System.currentTimeMillis() + ")");
				mAudioTrack.write(byData, 0, nCount);
    		}
    	}
    }
  //=======================================音频数据播放工作者线程
    public class PlayThread implements Runnable
	{  
		public void run()
		{
			short buffer[];
			// Comparing mPlayThread with this lets a worker from an earlier Open stop once Close
			// clears the field or a newer Open replaces it.
			while(bThreadExit != true && mPlayThread == this)
			{
				try
				{
		    		// The queue wait happens inside the lock, so Close and clearData can be held
		    		// up by up to one timeout per pass.
		    		synchronized (AudioTrack.class)
		            {
		    			// Checked again after the lock is taken, since Close may have run in the
		    			// meantime.
		    			if(bThreadExit || mPlayThread != this)
		    			{
		    				break;
		    			}
		    			// A timeout returns null; that is logged and the loop tries again.
		    			short[] dat = mReceveQueue.Consumer_Get(AudioProcessManager.getInstance().getAPConfig().getSyncQueueGetTimeout());
						if(dat != null)
						{
							buffer = dat;
							if(mRecording)
							{
					    		for (int i = 0; i < AEC_LOOP_COUNT; i++)
								{
					    			int index = i * buffer.length / AEC_LOOP_COUNT;
					    			// Render processing is skipped when the configuration reports
					    			// no echo cancellation.
					    			if(!AudioProcessManager.getInstance().getAPConfig().getAecNone())
					    			{
					    				AudioProcessManager.getInstance().getApm().ProcessRenderStream(buffer, index);
					    			}
								}
							}
							writeData(buffer, buffer.length);
							// The first frame played opens a PCM file named after the current
							// time; every later frame is appended until the worker exits.
							if(mHWAudioPcm == null)
							{
								mHWAudioPcm = new HWFrameDataUtil();
								mHWAudioPcm.start("pcm_" + System.currentTimeMillis(), ".pcm");
							}
							mHWAudioPcm.saveFrameData(HWDataConverter.toByteArray(buffer));
							// Returns the buffer to the pool so putData can fill it again.
							mReceveQueue.Consumer_Put(buffer);
						}
						else
						{
							HWLog.i("AEC audioTrack PlayThread buffer == null");
						}
	            	}
				} catch (InterruptedException e)
				{
					// An interrupt is logged and the loop goes on.
					e.printStackTrace();
					HWLog.i("AEC audioTrack PlayThread InterruptedException e == " + e.getMessage());
				} catch (RuntimeException e)
				{
					// Any runtime exception ends the worker, for example a NullPointerException
					// once clearData has dropped the queue.
					e.printStackTrace();
					HWLog.i("AEC audioTrack PlayThread RuntimeException e == " + e.getMessage());
					break;
				}
			}
			// Closes the PCM file when the worker exits, including after a runtime exception.
			if(mHWAudioPcm != null)
			{
				mHWAudioPcm.finish();
				mHWAudioPcm = null;
			}
		}  
	}
}
