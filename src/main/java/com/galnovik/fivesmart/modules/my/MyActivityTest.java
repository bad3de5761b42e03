/*
 * Plays one local video file full screen on a TextureView through a MediaPlayer, with a seek bar,
 * elapsed and total time text, play and pause, a more panel and a frame snapshot button. onCreate
 * reads the path from the intent and creates the player. When the texture surface becomes
 * available, the player is attached to it and prepared, and onPrepared starts playback, the
 * one-second timer and the 3-second auto-hide of the controls. Timer ticks post GETPROGRESS to the
 * handler, which copies the player position into progressValue, the seek bar and the time text.
 * Seeking, pausing, resuming and re-preparing after the surface is recreated all share
 * progressValue.
 */
package com.galnovik.fivesmart.modules.my;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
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
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * myDevice测试Activity
 *
 */

public class MyActivityTest extends HWBaseActivity implements
                                                               TextureView.SurfaceTextureListener,
                                                               View.OnClickListener,
                                                               MediaPlayer.OnCompletionListener {

    /**
     * Panel opened by the more button; it starts hidden, and HIDECONTRE hides it together with the
     * control bar.
     */
    private RelativeLayout moreRel;
    //video控件
    private TextureView textureView;
    /**
     * Set up in onCreate, rebuilt in onSurfaceTextureAvailable if null, and released and set to
     * null when the surface is destroyed, so the handler checks it for null.
     */
    private MediaPlayer mMediaPlayer;
    private Surface surface;

    //计时器
    private Timer timer;
    /**
     * Built lazily by startTimer and dropped by stopTimer, so each start schedules a fresh task.
     */
    private TimerTask task;

    //隐藏控制条
    private final int HIDECONTRE = 0;
    /**
     * Message code the timer posts every second to refresh progress; HIDECONTRE (0) hides the
     * controls.
     */
    private final int GETPROGRESS = 1;
    /**
     * Duration in milliseconds from getDuration in onPrepared; it is also the seek bar maximum,
     * and it is 0 until then.
     */
    private int videoLength;
    private TextView timeText;

    private SeekBar seekBar;
    /**
     * Playback position in milliseconds, the same unit as the seek bar because its maximum is the
     * duration.
     */
    private int progressValue = 0;
    private boolean isPlaying = false;
    private ImageView playBtn;
    /**
     * Total duration text from HWFileUtil.getVideoTime, shown after the slash in timeText.
     */
    private String timeLength;

    private RelativeLayout contraLayout;

    private ImageView backBtn, moreBtn;
    private ImageView takePic;

    /**
     * Replaced in onCreate by the intent extra before anything reads it.
     */
    private String vedioPath = "/storage/emulated/0/5-SMART/image/PlayRecord/123.mp4";

    /**
     * Runs in place of the base hook and makes the window full screen instead.
     */
    @Override
    public void setTransparencyStateBar() {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_andy_my_test2);

        // The whole page plays only the file named by the "vedioPath" extra.
        vedioPath = getIntent().getStringExtra("vedioPath");
        HWLogUtils.e("这里是点击播放视频 vedioPath=" + vedioPath);

        //绑定事件
        textureView = (TextureView) findViewById(R.id.custom_videoview_surface);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);

        contraLayout = (RelativeLayout) findViewById(R.id.custom_videoview_contrlayout);

        timeText = (TextView) findViewById(R.id.custom_videoview_time);
        timeLength = HWFileUtil.getVideoTime(vedioPath);

        timeText.setText("00:00/" + timeLength);

        playBtn = (ImageView) findViewById(R.id.custom_videoview_play);
        playBtn.setOnClickListener(this);

        backBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_back_btn);
        backBtn.setOnClickListener(this);

        moreBtn = (ImageView) findViewById(R.id.hw_album_play_vedio_more);
        moreBtn.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.custom_videoview_seekbar);
        // Kept disabled until onPrepared knows the duration and enables it.
        seekBar.setEnabled(false);

        takePic = (ImageView) findViewById(R.id.hw_album_play_vedio_take_pic);
        takePic.setOnClickListener(this);

        moreRel = (RelativeLayout) findViewById(R.id.hw_album_play_vedio_more_rel);
        moreRel.setVisibility(View.GONE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // setProgress from the handler also fires this callback with fromUser false;
                // acting only on user drags stops each tick from seeking to the position it just
                // read.
                if (fromUser) {

                    progressValue = progress;
                    //设置当前播放的位置
                    mMediaPlayer.seekTo(progress);
                }

            }
        });

        //设置mediaPalyer
        try {

            File file = new File(vedioPath);

            // Only the data source is set here; the surface is attached and prepare is called in
            // onSurfaceTextureAvailable.
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setDataSource(file.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            HWUIUtils.showToast(MyActivityTest.this, "文件错误");
            finish();
        }
    }

    /**
     * 毫秒换算
     *
     * @param millisecond
     * @return
     */
    private String timeTransformation(int millisecond) {

        //秒
        int second = millisecond / 1000;
        int vivibleSecond = 0;
        int vivibleMinuty = 0;

        // From ten minutes up, minutes are not padded: 754000 ms gives 754 s, 12 min 34 s,
        // "12:34". Below that, 65000 ms gives "01:05". Seconds always get two digits, hours are
        // not split out (3600000 ms gives "60:00"), and integer division drops leftover
        // milliseconds.
        if (second / 60 >= 10) {
            vivibleMinuty = second / 60;
            vivibleSecond = second % 60;
            return vivibleMinuty + ":" + (vivibleSecond < 10 ? "0" : "") + vivibleSecond;
        } else {
            vivibleMinuty = second / 60;
            vivibleSecond = second % 60;

            if (vivibleSecond < 10) {
                return "0" + vivibleMinuty + ":" + "0" + vivibleSecond;
            } else {
                return "0" + vivibleMinuty + ":" + vivibleSecond;
            }
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {

        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = GETPROGRESS;
                    handler.sendMessage(msg);
                }
            };
        }
        // First tick after 50 ms, then every 1000 ms. The task only posts a message, so the view
        // updates run in the handler on the thread that created it rather than on the timer
        // thread.
        timer.schedule(task, 50, 1000);
    }

    /**
     * 停止计时
     */
    private void stopTimer() {
        // A cancelled Timer cannot schedule again, so both fields are set to null and the next
        // startTimer builds new ones.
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

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GETPROGRESS:

                    if (mMediaPlayer == null) {
                        return;
                    }
                    // Storing the position here lets a later pause or resume continue from the
                    // last polled point.
                    progressValue = mMediaPlayer.getCurrentPosition();
                    seekBar.setProgress(progressValue);
                    timeText.setText(timeTransformation(progressValue) + "/"
                            + timeLength);
                    //每秒走一步，如果走到最后，关闭页面
                    if (seekBar.getProgress() == videoLength) {
                        finish();
                    }

                    break;

                case HIDECONTRE:

                    contraLayout.setVisibility(View.GONE);
                    moreRel.setVisibility(View.GONE);

                // HIDECONTRE falls through to default, which only breaks.
                default:
                    break;
            }
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        System.out.println("onSurfaceTextureAvailable onSurfaceTextureAvailable");

        surface = new Surface(surfaceTexture);

        try {
            // The player is null after onSurfaceTextureDestroyed, so it is rebuilt here when the
            // view comes back, while progressValue keeps the old position.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(new File(vedioPath).getAbsolutePath());
            }
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //视频加载完成的回调
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Playback starts first and then seeks to progressValue, which is 0 on first
                    // open and the saved position after the surface was recreated.
                    isPlaying = true;
                    mMediaPlayer.start();
                    startTimer();
                    mp.seekTo(progressValue);
                    seekBar.setEnabled(true);
                    videoLength = mMediaPlayer.getDuration();
                    // Seek bar units become milliseconds, matching getCurrentPosition and seekTo.
                    seekBar.setMax(videoLength);
                    seekBar.setProgress(progressValue);

                    contraLayout.setVisibility(View.VISIBLE);
                    // Clearing pending hide messages first means only the newest 3-second
                    // countdown hides the controls.
                    handler.removeMessages(HIDECONTRE);
                    handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);

                }
            });

            //播放完毕的回调
            mMediaPlayer.setOnCompletionListener(this);

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    HWUIUtils.showToast(MyActivityTest.this, "文件错误");
                    finish();
                    // Returning false also makes MediaPlayer call the completion listener after
                    // this.
                    return false;
                }
            });
            // Blocks until the file is ready; playback itself starts only in the onPrepared
            // callback registered above.
            mMediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
            HWUIUtils.showToast(MyActivityTest.this, "文件错误");
            finish();
        }
    }

    /**
     * pause saves the position, but reset then sets progressValue back to 0, so the next play
     * starts from the beginning. The bar and text are forced to the full length, because the last
     * poll may fall short of the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //停止计时器
        stopTimer();
        //停止播放
        pause();
        stopTimer();
        seekBar.setProgress(videoLength);
        timeText.setText(timeLength + "/" + timeLength);
        //复位一下！
        reset();
    }

    /**
     * 复位
     */
    private void reset() {

        // With progressValue at 0, the play button takes the start-from-beginning branch.
        progressValue = 0;
        isPlaying = false;
        contraLayout.setVisibility(View.VISIBLE);
        playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture after the player and Surface
     * are freed here.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        System.out.println("onSurfaceTextureDestroyed onSurfaceTextureDestroyed");
        stopTimer();
        mMediaPlayer.stop();
        mMediaPlayer.release();

        if (surface != null) {
            surface.release();
        }
        surface = null;
        mMediaPlayer = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_videoview_surface:
                // Tapping the video shows the control bar and restarts its 3-second hide
                // countdown.
                contraLayout.setVisibility(View.VISIBLE);
                handler.removeMessages(HIDECONTRE);
                handler.sendEmptyMessageDelayed(HIDECONTRE, 3000);
                break;

            case R.id.custom_videoview_play:

                // isPlaying alone decides between pause and play, and the play button icon is
                // switched to match.
                if (isPlaying) {
                    //暂停
                    isPlaying = false;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_play_btn);
                    stopTimer();
                    pause();
                } else {
                    //播放
                    isPlaying = true;
                    playBtn.setImageResource(R.mipmap.hw_my_album_vedio_play_stop_btn);
                    // Resumes from the saved position; progressValue is 0 only before any pause,
                    // after reset, or right at the start.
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

            case R.id.hw_album_play_vedio_back_btn:

                finish();

                break;

            case R.id.hw_album_play_vedio_more:

                // The more panel toggles on each tap and is also hidden by HIDECONTRE.
                if (moreRel.getVisibility() == View.VISIBLE) {
                    moreRel.setVisibility(View.GONE);
                } else {
                    moreRel.setVisibility(View.VISIBLE);
                }

                break;

            // getBitmap scales the current frame to 1280x720 whatever the view's shape. The JPEG
            // is named by the formatted current UTC time under the app's image save path, and
            // saveBitmapFile's result picks the success or failure toast.
            case R.id.hw_album_play_vedio_take_pic:

                //MediaPlayer的画面输出到TextureView，获取当前屏幕画面保存到文件
                Bitmap bitmap = textureView.getBitmap(1280, 720);

                // 保存图片到SD卡
                if (HWBitmapUtil.saveBitmapFile(bitmap, HWFileUtil.getImageSavePath(MyActivityTest.this)
                        + "/" + HWDateUtil.getFormatStringUTCDate(System.currentTimeMillis())
                        + ".jpg")) {

                    HWUIUtils.showToast(MyActivityTest.this, "" + getResources().getString(R.string.hw_user_album_save_picture_success));
                } else {
                    HWUIUtils.showToast(MyActivityTest.this, "" + getResources().getString(R.string.hw_user_album_save_picture_fail));
                }
                break;
        }
    }

    //暂停
    private void pause() {
        // The position is read before pausing so that the next play can seek back to it.
        progressValue = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();

    }

    //停止播放
    private void stop() {
        progressValue = 0;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.pause();
        } else {
            seekBar.setProgress(0);
            mMediaPlayer.pause();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
