/*
 * Plays a local video on a TextureView through a MediaPlayer, with a seek bar, an "elapsed/total"
 * time label, a control panel that hides itself, and snapshot, delete and share actions. The
 * player is built and prepared when the texture surface first becomes available. The prepared
 * callback starts playback, seeks to progressValue and starts a Timer that posts GETPROGRESS to
 * the handler every second to refresh the seek bar and label. progressValue is the resume
 * position, in milliseconds, that these methods share: pausing, destroying the surface and saving
 * state write it, and preparing, the play button and a restored bundle read it. Back and delete
 * stop the timer, release the player and return result 221.
 */
package com.galnovik.fivesmart.modules.my.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HWMyAlbumPlayActivity extends HWBaseActivity implements TextureView.SurfaceTextureListener,
        View.OnClickListener, MediaPlayer.OnCompletionListener {



	private TextView vedioNameText;
	private ImageView moreBtn;
	private TextView timeText;
	private SeekBar seekBar;
	private ImageView playBtn;
	private ImageView backBtn;
	private RelativeLayout contraLayout;
	
	private ImageView takePic;
	private RelativeLayout moreRel;
	
	private ImageView delBtn;
	private ImageView shareBtn;
	private TextureView textureView;
	/**
	 * Total length text from HWFileUtil.getVideoTime, used as the right half of the time label.
	 */
	private String timeLength;
	private MediaPlayer mMediaPlayer;
	private Timer timer;
	private Surface surface;
	 /**
	  * Duration in milliseconds from the player, used as the seek bar maximum.
	  */
	 private int videoLength;

	 private final int HIDECONTRE = 0;
	 private final int GETPROGRESS = 1;

	/**
	 * Milliseconds, the same unit as getCurrentPosition and the seek bar, so one value works for
	 * all three.
	 */
	private int progressValue = 0;
	/**
	 * Decides whether the play button pauses or resumes.
	 */
	private boolean isPlaying = false;
	private String vedioName;
	
	/**
	 * Replaced in onCreate by the "vedioPath" extra.
	 */
	private String vedioPath = "/storage/emulated/0/5-SMART/image/PlayRecord/123.mp4";

	/**
	 * Kept with timer so startTimer can reuse it; both are cleared together in stopTimer.
	 */
	TimerTask task;

	/**
	 * A no-argument Handler binds to the thread that creates the activity, so messages posted from
	 * the Timer thread are handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDECONTRE:
				// While the user holds the seek bar, hiding is pushed back another 3 s; removing
				// first keeps only one hide pending.
				if (seekBar.isPressed()) {
						handler.removeMessages(HIDECONTRE);
						handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
					} else {
						contraLayout.setVisibility(View.GONE);
						moreRel.setVisibility(View.GONE);
					}
					break;

				case GETPROGRESS:
					if (null != mMediaPlayer) {
						// Also fires from the timer after pause, which just re-reads the paused
						// position.
						progressValue = mMediaPlayer.getCurrentPosition();
						seekBar.setProgress(progressValue);
						timeText.setText(timeTransformation(progressValue) + "/" + timeLength);
					}
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_album_play_activity);

		vedioPath = getIntent().getStringExtra("vedioPath");
		vedioName = getIntent().getStringExtra("vedioName");
		
		vedioNameText = (TextView) findViewById(R.id.hw_album_play_vedio_name);
		vedioNameText.setOnClickListener(this);
		vedioNameText.setText(vedioName);
		HWLogUtils.e("这里是点击播放视频 vedioPath=" + vedioPath);

		textureView = (TextureView) findViewById(R.id.custom_videoview_surface);
		textureView.setSurfaceTextureListener(this);
		textureView.setOnClickListener(this);

		contraLayout = (RelativeLayout) findViewById(R.id.custom_videoview_contrlayout);

		timeText = (TextView) findViewById(R.id.custom_videoview_time);
		// Computed from the file before the player exists, so the label reads "00:00/total" at
		// once.
		timeLength = HWFileUtil.getVideoTime(vedioPath);
		timeText.setText("00:00/"+timeLength);

		playBtn = (ImageView) findViewById(R.id.custom_videoview_play);
		playBtn.setOnClickListener(this);

		backBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_back_btn);
		backBtn.setOnClickListener(this);

		moreBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_more);
		moreBtn.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.custom_videoview_seekbar);
		// Stays disabled until onPrepared sets the maximum, so a drag cannot reach the player
		// before it is ready.
		seekBar.setEnabled(false);

		takePic = (ImageView) findViewById(R.id.hw_album_play_vedio_take_pic);
		takePic.setOnClickListener(this);

		moreRel = (RelativeLayout) findViewById(R.id.hw_album_play_vedio_more_rel);
		moreRel.setVisibility(View.GONE);
		
		delBtn = (ImageView) findViewById(R.id.hw_my_album_vidioview_del);
		delBtn.setOnClickListener(this);
		
		shareBtn = (ImageView) findViewById(R.id.hw_my_album_vidioview_share);
		shareBtn.setOnClickListener(this);

		// Shows the pause state because playback starts on its own once prepared.
		playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Programmatic setProgress from the handler also lands here with fromUser false;
				// this check keeps those updates from seeking.
				if (fromUser) {
					progressValue = progress;
					mMediaPlayer.seekTo(progress);
					timeText.setText(timeTransformation(progressValue) + "/" + timeLength);
				}
			}
		});

		if (savedInstanceState != null) {
			// Zero counts as no saved position; any other value is where onPrepared resumes.
			if (savedInstanceState.getInt("currentposition") != 0) {
				progressValue = savedInstanceState.getInt("currentposition");
				isPlaying = true;
				playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
			}
		}

	}

	@Override
	public void setTransparencyStateBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}
	
	@Override
	public void onBackPressed() {
		stopTimer();
		surface = null;
		try {
            mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		setResult(221, intent);
		finish();
	}

	/**
	 * 时间格式转换
	 */
	private String timeTransformation(int time){

		// Example: 754000 ms gives 754 s, 12 min, 34 s, so "12:34"; 65000 ms gives "01:05".
		// Minutes are not capped, so 3725000 ms gives "62:05".
		int time_seconds = time / 1000;
		int min = time_seconds / 60;
		String result;

		if(min >= 10)
		{
			int sec = time_seconds % 60;
			result = min + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
		}
		else
		{
			int sec = time_seconds % 60;
			if(sec < 10)
			{
				result = "0" + min + ":" + "0" + sec;
			}
			else
				result = "0" + min + ":" + sec;
		}

		return result;
	}

	/**
	 * First tick after 50 ms, then every 1000 ms.
	 */
	private void startTimer() {
		

		// A cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so
		// restarts rely on stopTimer having nulled both.
		if (timer == null) {
			timer = new Timer();
		}

		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					// Only posts a message; the UI work runs on the handler's thread.
					Message msg = new Message();
					msg.what = GETPROGRESS;
					handler.sendMessage(msg);
				}

			};
		}

		timer.schedule(task, 50, 1000);
	}

	private void stopTimer() {
		
		// Cancels and clears both objects so the next startTimer builds new ones.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}


	}

	//当SurfaceTexture可用的时候，该方法被调用
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
		// The first call builds the player; later calls come after onSurfaceTextureDestroyed and
		// resume the existing player on the new surface.
		HWLogUtils.e("onSurfaceTextureAvailable onSurfaceTextureAvailable");

		// Releases the Surface wrapping the previous texture before wrapping the new one.
		if (surface != null) {
			surface.release();
		}
		surface = new Surface(surfacetexture);
		try {
			File file = new File(vedioPath);

			if (null == mMediaPlayer) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(file.getAbsolutePath());
				mMediaPlayer.setSurface(surface);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						isPlaying = true;
						mMediaPlayer.start();
						startTimer();
						// Resumes from progressValue: zero on a first play, or the position
						// restored from a saved bundle.
						mp.seekTo(progressValue);
						seekBar.setEnabled(true);
						videoLength = mMediaPlayer.getDuration();
						// The maximum is the duration in milliseconds, matching the values from
						// getCurrentPosition.
						seekBar.setMax(videoLength);
						seekBar.setProgress(progressValue);
						contraLayout.setVisibility(View.VISIBLE);
						handler.removeMessages(HIDECONTRE);
						// Shows the controls and schedules them to hide after 3 s.
						handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
					}

				});
				mMediaPlayer.setOnCompletionListener(this);
				// prepare() blocks, and any failure throws into the catch below. The prepared
				// listener registered above starts playback.
				mMediaPlayer.prepare();

				// Registered after prepare, so it covers errors during playback only.
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						//一旦出现错误信息，直接提示后finish掉自己
						HWUIUtils.showToast(HWMyAlbumPlayActivity.this, "文件错误");
						finish();
						return false;
					}
				});
			} else {
				HWLogUtils.e("11111111111");
				// The player still holds the paused position saved in onSurfaceTextureDestroyed,
				// so start() continues from there.
				mMediaPlayer.setSurface(surface);
				playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
				mMediaPlayer.start();
				isPlaying = true;
				// Clears any old timer and task first, so startTimer does not reschedule a used
				// task.
				stopTimer();
				startTimer();
			}

		} catch (Exception e) {
			e.printStackTrace();
			HWUIUtils.showToast(HWMyAlbumPlayActivity.this, "文件错误");
			finish();
		}
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		// The seek bar and label are set to the full length, and reset zeroes progressValue so the
		// next play starts from the beginning.
		stopTimer();
		seekBar.setProgress(videoLength);
		timeText.setText(timeLength + "/" + timeLength);
		reset();
	}

	private void reset() {
		progressValue = 0;
		isPlaying = false;
		contraLayout.setVisibility(View.VISIBLE);
		playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
		
	}

//	当SurfaceTexture的缓冲大小变化的时候，该方法被调用。
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {
	}


	//当SurfaceTexture即将被释放的时候，该方法被调用。
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
		HWLogUtils.e("onSurfaceTextureDestroyed onSurfaceTextureDestroyed");

		// Saves the position and pauses so that surface re-creation can resume. Returning true
		// lets the TextureView release the SurfaceTexture.
		try {
			progressValue = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	//当SurfaceTexture通过updateImage更新时，该方法被调用
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	protected void onDestroy() {

		stopTimer();
		surface = null;
		// After back or delete, mMediaPlayer is already null; the catch absorbs that case.
		try {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	private void gotoDelDialog() {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hw_prompt));
		
		builder.setMessage(getResources().getString(R.string.hw_user_album_delete_video));
		builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The player is stopped and released before the file is deleted, then result 221
				// is returned as on back.
				stopTimer();
				surface = null;
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				new File(vedioPath).delete();
				dialog.dismiss();
				Intent intent = new Intent();
				setResult(221, intent);
				finish();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stopTimer();
		// Saves the value from the last timer tick or pause, which can lag the live position by up
		// to one tick.
		outState.putInt("currentposition", progressValue);
		isPlaying = false;
		playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
		try {
			mMediaPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HWLogUtils.e("保存状态");
		
	}
	
	private void shareVedio() {
		ArrayList<String> imageUri = new ArrayList<String>();
		imageUri.add(vedioPath);
		HWFileUtil.shareVideos(HWMyAlbumPlayActivity.this, imageUri, getResources().getString(R.string.hw_share));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.custom_videoview_surface:
				// A tap on the video toggles the controls; showing them schedules a hide after 3
				// s.
				if (contraLayout.getVisibility() == View.VISIBLE) {
					contraLayout.setVisibility(View.GONE);
				} else {
					contraLayout.setVisibility(View.VISIBLE);
					// 3秒后隐藏控制面板
					handler.removeMessages(HIDECONTRE);
					handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
				}
				break;

			case R.id.custom_videoview_play:
				// Pausing stores the current position through pause(); resuming seeks back to it
				// when it is above zero.
				if (isPlaying) {
					isPlaying = false;
					playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
					stopTimer();
					pause();
				} else {
					isPlaying = true;
					playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
					if (progressValue > 0) {
						startTimer();
						mMediaPlayer.seekTo(progressValue);
						mMediaPlayer.start();
					} else {
						startTimer();
						mMediaPlayer.start();
					}

				}
				break;
			case R.id.hw_album_play_vedio_name:
				onBackPressed();
				break;
			case R.id.hw_album_play_vedio_back_btn:
				onBackPressed();
				break;
			case R.id.hw_album_play_vedio_more:
				if(moreRel.getVisibility() == View.VISIBLE)
				{
					moreRel.setVisibility(View.GONE);
					
				}
				else
					moreRel.setVisibility(View.VISIBLE);
				break;

			case R.id.hw_album_play_vedio_take_pic:
				String path = HWFileUtil.getImageSavePath(this);
				String fileName = HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis());
				// Grabs the current frame scaled to 1280x720 and saves it as a JPEG named from the
				// current time in the image save folder.
				if(HWBitmapUtil.saveBitmapFile(textureView.getBitmap(1280, 720), path + "/" + fileName + ".jpg"))
				{
					HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_user_album_save_picture_success));
				}
				else
				{
					HWUIUtils.showToast(this,"" + getResources().getString(R.string.hw_user_album_save_picture_fail));
				}
				

				break;
				
			case R.id.hw_my_album_vidioview_del:
				gotoDelDialog();
				break;
			case R.id.hw_my_album_vidioview_share:
				shareVedio();
				break;
		}
	}

	private void pause() {
		// Records the position before pausing so a later resume can seek to it.
		progressValue = mMediaPlayer.getCurrentPosition();

		mMediaPlayer.pause();
	}

	private void stop() {
		// Rewinds the stored position to zero and leaves the player paused in both branches.
		progressValue = 0;
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.seekTo(0);
			mMediaPlayer.pause();
		} else {
			seekBar.setProgress(0);
			mMediaPlayer.pause();
		}

	}

}
