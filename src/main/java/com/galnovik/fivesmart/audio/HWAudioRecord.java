/*
 * Captures microphone audio with a single AudioRecord, passes each 160-sample frame to the
 * processor from AudioProcessManager.getInstance(), and hands G.711-encoded packets to a
 * registered callback. Open closes any earlier session, joins the old capture worker, then builds
 * and starts a new recorder and worker; Close raises the exit flag and releases the recorder
 * without waiting. The worker reads frames through readData, turns them into little-endian bytes,
 * pairs two frames into one 640-byte block, encodes it as A-law or μ-law according to mEncode, and
 * reports it with a volume figure. Recorder access is guarded by a lock on AudioRecord.class, and
 * Open and Close also set the recording flag on the HWAudioTrack instance, which decides whether
 * played frames go to the processor's render stream.
 */
package com.galnovik.fivesmart.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.utils.HWDataConverter;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**==========================================
 * @ClassName : HWAudioRecord
 * @Description : 这个类采集并且返回音频数据
 ======================================================*/
public class HWAudioRecord {
	//=================================================内部参数
	private AcousticEchoCanceler mAECCanceler;
	private NoiseSuppressor mNoiseSuppressor;
	private AutomaticGainControl mAGC;
	/**
	 * Kept so the next Open can join the previous worker before a new recorder is created.
	 */
	private volatile Thread mCaptureThread = null;
	
	private static HWAudioRecord mHWAudioRecord = null;
	public volatile boolean bOpen = false;
	private volatile AudioRecord mAudioRecord = null;
	private volatile PlayThread mPlayThread = null;
	/**
	 * Cleared by Open and set by Close; the worker checks it on every pass and leaves its loop
	 * once it is true.
	 */
	private volatile boolean bThreadExit = false;
	/**
	 * 0 selects A-law and 1 selects μ-law; any other value leaves the encoded length at 0, so no
	 * callback is made.
	 */
	private volatile int mEncode = 0;
	private HWAudioCallBack mHWAudioCallBack = null;
	private static final String TAG = "HWAudioRecord";
	private HWFrameDataUtil mHWPCMUtils_Before_Echo_Cancel;
	private HWFrameDataUtil mHWPCMUtils_After_Echo_Cancel;
	//=======================运行参数
	private static final int AEC_LOOP_COUNT = 1;//每帧数据分几次交给回声消除处理
	private static final int FRAME_BUFFER_SIZE = 160;//每次采集的采样数，两次采集的数据组成一包再编码
	/**
	 * Holds the first 320-byte frame of a pair until the second arrives; it is reset after each
	 * pair and on every Open.
	 */
	private volatile byte[] mLastOutBuffer;
    /**
     * Creates the instance on the first call; the constructor is private, so every caller shares
     * this one object.
     */
    public static HWAudioRecord GetInstance()
    {
        if(mHWAudioRecord == null)
        {
        	mHWAudioRecord = new HWAudioRecord();
        }
        return mHWAudioRecord;
    }
    private HWAudioRecord()
    {
    }
    public void setEncode(int nEncode)
    {
    	this.mEncode = nEncode;
    }
    public void setCallBack(HWAudioCallBack callBack)
    {
    	this.mHWAudioCallBack = callBack;
    }
    //========================建立和关闭Mic采集音频,建议采样率设置为8000
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit)
    {
    	int sampleRate;
    	int channelMode;
    	int encodeMode = 0;
    	HWLog.i("AEC HWAudioRecord Open(int mFrequency, int mAudioChan, int mSampBit) == (" + mFrequency + ", " + mAudioChan + ", " + mSampBit + ")");
    	// Stops and releases any recorder from an earlier Open and signals the old worker to leave
    	// its loop.
    	Close();
    	// Waiting for the old worker keeps two workers from reading the new recorder; the thread
    	// check avoids a thread joining itself when Open runs on the worker.
    	Thread oldThread = mCaptureThread;
    	if(oldThread != null && oldThread != Thread.currentThread())
    	{
    		try
    		{
    			oldThread.join();
    		}
    		catch (InterruptedException e)
    		{
    			// Restores the interrupt status for the caller; Open carries on regardless.
    			Thread.currentThread().interrupt();
    		}
    	}
    	// Discards a half-built pair, so a frame from the last session is never merged with the
    	// first frame of this one.
    	mLastOutBuffer = null;
        synchronized (AudioRecord.class)
        {
        	// Close has just cleared the recorder, so this returns false when another thread has
        	// opened one in the meantime.
        	if(mAudioRecord != null)
            {
                return false;
            }
        	// mFrequency 1 gives 16000 Hz and any other value 8000 Hz; mSampBit plays no part in
        	// the format.
        	sampleRate = mFrequency == 1?16000:8000;
            channelMode = mAudioChan == 1?AudioFormat.CHANNEL_IN_STEREO:AudioFormat.CHANNEL_IN_MONO;//===========这个参数都是给出两种选择
            // The capture loop reads 16-bit samples, so 16-bit is used for every value.
            encodeMode = AudioFormat.ENCODING_PCM_16BIT;
            
            //计算最小缓冲区
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMode, encodeMode);
            // getMinBufferSize reports unsupported parameter combinations with a negative code,
            // and in that case Open returns false without creating a recorder.
            if (bufferSize > 0)
            {
            	try
            	{
            		HWLog.i("audioSource == " + MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                	// The recorder gets twice the reported minimum buffer.
                	mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelMode, encodeMode, bufferSize * 2);
                	if(mAudioRecord == null)
                    {
                		return false;
                    }
                	//是否支持软件增益控制
                	if(AutomaticGainControl.isAvailable())
                	{
                		mAGC = AutomaticGainControl.create( mAudioRecord.getAudioSessionId() );
                		mAGC.setEnabled( false );//关闭SDK的音频处理功能，增益处理
                	}
                	// While this flag is set, the playback worker passes every frame it plays to
                	// the processor's render stream.
                	HWAudioTrack.GetInstance().setRecording(true);
                    mAudioRecord.startRecording();
                    // Cleared before the worker starts, so it does not exit on its first check.
                    bThreadExit = false;
        			// Close has already cleared mPlayThread, so a new worker normally starts here.
        			if(mPlayThread == null)
        			{
        				mPlayThread = new PlayThread();
        				mCaptureThread = new Thread(mPlayThread);
        				mCaptureThread.start();
        			}
                    // Set last; until then readData returns -3 and the new worker just sleeps.
                    bOpen = true;
                    HWLog.i("启动音频采集成功");
                    return true;
            	}
            	catch (Exception e)
            	{
            		e.printStackTrace();
            		if(e.getMessage() != null)
            		{
            			HWLog.e(e.getMessage());
            		}
            		// Releases a partly built recorder and gain control and signals a worker that
            		// may already be running.
            		Close();
            		return false;
				}
            }
            return false;
        }
    }
	/**
	 * Signals the worker without waiting for it, since Open does the joining. Releasing under the
	 * lock that readData holds means a read in progress finishes before the recorder is released.
	 */
	public void Close()
    {
		bThreadExit = true;
		mPlayThread = null;
        synchronized (AudioRecord.class)
        {
        	if(mAGC != null)
        	{
        		mAGC.release();
        		mAGC = null;
        	}
        	if(mAudioRecord != null)
            {
            	// stop is called only on a recorder that reached startRecording, which bOpen
            	// tracks.
            	if(bOpen)
            	{
            		bOpen = false;
            		mAudioRecord.stop();
                }
            	mAudioRecord.release();//一定要释放出来。
            	mAudioRecord = null;
            	HWAudioTrack.GetInstance().setRecording(false);
            	HWLog.i("关闭音频采集成功");
            }
        	bOpen = false;
        }
    }
	/**
	 * Returns the sample count or negative error code from AudioRecord.read, or -3 when no
	 * recorder is open; the worker treats anything other than exactly 160 as no frame.
	 */
	private int readData(short []data)
    {
    	synchronized (AudioRecord.class)
        {
    		if(mAudioRecord == null || bOpen == false)
            {
            	return -3;//已经关闭
            }
    		return mAudioRecord.read(data,0,data.length);
    	}
    }
	/**
	 * Treats every byte of the PCM block as a signed value and divides the sum of squares by
	 * count, then by 100, then halves it. Example: 640 bytes of value 10 sum to 64000; with count
	 * 160 that is 400, then 4, then 2. The largest possible sum, 640 × 16384, still fits in an
	 * int.
	 */
	private int getVolume(int count, byte [] pcmData)
    {
		int sum = 0;
    	for(int i = 0;i < pcmData.length;i ++)
		{
			sum += (pcmData[i] * pcmData[i]);
		}
		int volume = (int)((float)sum / count);
		volume = Math.abs(volume / 100);
		volume = volume >> 1;
		return volume;
    }
  //=======================================音频数据采集处理工作者线程
    public class PlayThread implements Runnable
	{  
		public void run()
		{
			int volume;
			while(bThreadExit != true)
			{
				// Reset to 200 for each frame; inside the loop the processor's gain control
				// updates it for later passes, but with AEC_LOOP_COUNT at 1 only the starting
				// value is sent.
				int analogLevel = 200;
				short[] data = new short[FRAME_BUFFER_SIZE];
				int nReadLen = readData(data);
				// Only a full 160-sample frame goes on; short reads, error codes and the closed
				// code -3 lead to a 20 ms sleep.
				if(nReadLen > 0 && nReadLen == FRAME_BUFFER_SIZE)
				{
					for (int i = 0; i < AEC_LOOP_COUNT; i++)
					{
						AudioProcessManager.getInstance().getApm().SetStreamDelay(AudioProcessManager.getInstance().getAPConfig().getBufferDelay());
						if(AudioProcessManager.getInstance().getAPConfig().getAgc())
						{
							AudioProcessManager.getInstance().getApm().AGCSetStreamAnalogLevel(analogLevel);
						}
						// With AEC_LOOP_COUNT at 1 the offset is 0 and the whole frame goes in one
						// call; data is then read as the processed frame.
						AudioProcessManager.getInstance().getApm().ProcessCaptureStream(data, i * data.length / AEC_LOOP_COUNT);
						if(AudioProcessManager.getInstance().getAPConfig().getAgc())
						{
							analogLevel = AudioProcessManager.getInstance().getApm().AGCStreamAnalogLevel();
						}
						if(AudioProcessManager.getInstance().getAPConfig().getVad())
						{
							AudioProcessManager.getInstance().getApm().VADHasVoice();
						}
					}
					// 160 samples become 320 little-endian bytes.
					byte[] aecOut = new byte[FRAME_BUFFER_SIZE * 2];
					ByteBuffer.wrap(aecOut).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
					// The first frame of a pair is parked, and the loop goes on to read the
					// second.
					if(mLastOutBuffer == null)
					{
						mLastOutBuffer = aecOut;
						continue;
					}
					else
					{
						// Two frames make 640 bytes; at 8000 Hz each frame covers 20 ms, so one
						// packet covers 40 ms.
						aecOut = HWDataConverter.mergeByteArray(mLastOutBuffer, aecOut);
						// A merged block of any other length is logged and dropped.
						if(aecOut != null && aecOut.length == FRAME_BUFFER_SIZE * 4)
						{
							//G711编码
							if (HWCodeAudioG711.GetInstance() != null)
							{
								int nEnLen = 0;
								byte [] encode = new byte[FRAME_BUFFER_SIZE * 4];
								if(mEncode == 0)
								{
									nEnLen = HWCodeAudioG711.GetInstance().g711a_Encode(aecOut, encode, aecOut.length);
								}
								if(mEncode == 1)
								{
									nEnLen = HWCodeAudioG711.GetInstance().g711u_Encode(aecOut, encode, aecOut.length);
								}
								// The callback runs only when an encoder was chosen and produced
								// bytes; nEnLen gives how much of encode is valid.
								if(mHWAudioCallBack != null && nEnLen > 0)
								{
									//计算音量并且回调
									volume = getVolume(nReadLen, aecOut);
									mHWAudioCallBack.onCallBack(encode, nEnLen, volume);
								}
								HWLog.i("AEC mAudioRecord (data, nReadLen, encode, nEnLen) == (" + data.length + ", " + nReadLen + ", " + encode.length + ", " + nEnLen + ")");
							}
						}
						else
						{
							HWLog.i("AEC mAudioRecord aecOut.length == " + aecOut.length);
						}
						// Cleared whether the pair was encoded or dropped, so the next frame
						// starts a new pair.
						mLastOutBuffer = null;
					}
				}
				else
				{
					try
					{
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						if(e.getMessage() != null)
						{
							HWLog.e(e.getMessage());
						}
					}
				}
			}
			if(mHWPCMUtils_After_Echo_Cancel != null)
			{
				mHWPCMUtils_After_Echo_Cancel.finish();
				mHWPCMUtils_After_Echo_Cancel = null;
			}
		}  
	}

    /**
     * Called on the capture worker thread with each encoded packet, its valid byte count and the
     * volume figure.
     */
    public interface HWAudioCallBack
	{
		void onCallBack(byte [] encode, int nEnlen, int volume);
	}
	//硬件声学AEC控制======================================================================================================================
	//=============== 检测设备是否支持声学消除AEC，因厂商而异
    public static boolean isCurrentDeviceSupportAEC()
    {
    	return AcousticEchoCanceler.isAvailable();
    }
    //回声消除器，要加入到AudioRecod。
    //返回值代表是否打开
    public boolean initAEC(int audioSession)
    {
        if (mAECCanceler == null)
        {
        	mAECCanceler = AcousticEchoCanceler.create(audioSession);
        }
        if (mAECCanceler == null)
        {
        	return false;
        }
        mAECCanceler.setEnabled(true);
        HWLog.i("initAEC mAECCanceler is " + (mAECCanceler.getEnabled()?"enable":"disable"));
        return mAECCanceler.getEnabled();
    }
  //=================================================手机Android音频的降噪。
    public static boolean isCurrentDeviceSupportNS() {
        return NoiseSuppressor.isAvailable();
    }
    //数字降噪
    public boolean initNS(int audioSession)
    {
        if (mNoiseSuppressor == null)
        {
        	mNoiseSuppressor = NoiseSuppressor.create(audioSession);
        }
        if (mNoiseSuppressor == null)
        {
        	return false;
        }
        mNoiseSuppressor.setEnabled(true);
        HWLog.i("initNS mNoiseSuppressor is " + (mNoiseSuppressor.getEnabled()?"enable":"disable"));
        return mNoiseSuppressor.getEnabled();
    }
    /**
     * 如果要修改AEC，请先调用initAEC
     * @param aecEnabled AEC是否开启
     * @return 操作结果
     */
    public boolean setAECEnabled(boolean aecEnabled) {
        // False means initAEC has not yet produced a canceler.
        if(mAECCanceler == null) {
            return false;
        }
        mAECCanceler.setEnabled(aecEnabled);
        return mAECCanceler.getEnabled();
    }

    /**
     * 如果要修改NS，请先调用initNS
     * @param nsEnabled 数字降噪是否开启
     * @return 操作结果
     */
    public boolean setNSEnabled(boolean nsEnabled) {
        // False means initNS has not yet produced a suppressor.
        if(mNoiseSuppressor == null) {
            return false;
        }
        mNoiseSuppressor.setEnabled(nsEnabled);
        return mNoiseSuppressor.getEnabled();
    }

 // 销毁释放资源，返回值表示是否成功
    public boolean releaseAEC()
    {
        // Nothing to release counts as success.
        if (mAECCanceler == null)
        {
            return true;
        }
        try
        {
            mAECCanceler.setEnabled(false);
            mAECCanceler.release();
            // If release throws, the field is kept, so a later call tries again.
            mAECCanceler = null;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	if(e.getMessage() != null)
			{
				HWLog.e(e.getMessage());
			}
            return false;
        }
        HWLog.i("releaseAEC mAECCanceler succeed!");
        return true;
    }
  //======================================================================================硬件声学AEC控制结束
    public boolean releaseNS()
    {
        // Nothing to release counts as success.
        if (mNoiseSuppressor == null)
        {
        	return true;
        }
        try
        {
        	mNoiseSuppressor.setEnabled(false);
        	mNoiseSuppressor.release();
        	// If release throws, the field is kept, so a later call tries again.
        	mNoiseSuppressor = null;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	if(e.getMessage() != null)
			{
				HWLog.e(e.getMessage());
			}
            return false;
        }
        HWLog.i("releaseNS mNoiseSuppressor succeed!");
        return true;
    }
}
