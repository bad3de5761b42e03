/*
 * Shows a recording indicator whose microphone image steps through animation frames by level, and
 * holds a wake lock while recording. startRecording acquires the lock and makes the view visible.
 * stopRecoding hides the view and releases the lock, and discardRecording only releases the lock,
 * leaving visibility as it is. setRecordAnimate posts each frame change through a Handler, so the
 * image update runs on that handler's looper thread.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;

public class HWVoiceRecorderView extends RelativeLayout {
	protected Context context;
	protected LayoutInflater inflater;
	protected Drawable[] micImages;
	protected PowerManager.WakeLock wakeLock;
	protected ImageView micImage;
	protected TextView recordingHint;
	/**
	 * Created with the no-argument constructor, so the handler binds to the looper of the thread
	 * that constructs the view. msg.what is used directly as the index into micImages.
	 */
	protected Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			micImage.setImageDrawable(micImages[msg.what]);
		};
	};

	public HWVoiceRecorderView(Context context) {
		super(context);
		init(context);
	}

	public HWVoiceRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 语音录制长按时录制条目配置
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public HWVoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.hw_device_doorbell_push_activity_recorder_rel, this);
		micImage = (ImageView) findViewById(R.id.record_animate_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);

		// There are eighteen frames, at indices 0 to 17, and setRecordAnimate never selects index
		// 0.
		micImages = new Drawable[]{
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_01),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_02),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_03),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_04),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_05),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_06),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_07),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_08),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_09),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_10),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_11),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_12),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_13),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_14),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_15),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_16),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_17),
				getResources().getDrawable(R.mipmap.hw_device_doorbell_push_activity_record_animate_18), };

		// SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, for as long as the lock is
		// held.
		wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
	}

	//设置分贝动画
	public void setRecordAnimate(int msg) {
		// The level is clamped to 1..17 before indexing, so 25 shows the last frame (index 17),
		// and 0 or any negative value shows index 1.
		if (msg > 17) {
			msg = 17;
		} else if (msg < 1) {
			msg = 1;
		}
		// Message.obtain takes messages from the shared pool, so frequent level updates don't
		// allocate a new Message each time.
		Message msgobj = Message.obtain();
		msgobj.what = msg;
		micImageHandler.sendMessage(msgobj);
	}

	public void startRecording() {
		try {
			// 申请获得wake lock防止录发时锁屏
			wakeLock.acquire();
			this.setVisibility(VISIBLE);
		} catch (Exception e) {
			// If acquiring fails, the lock is released if held, the view is hidden and a short
			// toast is shown, leaving the same state as after stopRecoding.
			e.printStackTrace();
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			this.setVisibility(View.INVISIBLE);
			Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	public void discardRecording() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public int stopRecoding() {
		this.setVisibility(View.INVISIBLE);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		// This always returns 0, however long recording ran.
		return 0;
	}
}
