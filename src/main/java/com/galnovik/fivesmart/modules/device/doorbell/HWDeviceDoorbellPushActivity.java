/*
 * Runs the doorbell call screen opened from a push message, whose JSON is read in onCreate to pick
 * the device and fill the saved call record. onCreate sets up live video, the animated calling
 * controls and the call-time handler. Answering or hanging up with the slide toggle stores an
 * answered or rejected record through saveDate. Answering also starts a one-second counter thread
 * that posts to the handler. The play-layout callbacks start, stop and restart the device stream,
 * and realTimeStream passes incoming frames to the layout while their context matches.
 * Press-to-talk sends microphone audio to the device and pauses playback while held.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHangUpItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWCallToggleButton;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWPressLinearLayout;
import com.galnovik.fivesmart.modules.device.doorbell.widget.HWVoiceRecorderView;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.message.bean.HWPushBean;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.IOException;

/**
 * 用途：用户从手机推送信息进入Activity
 */

public class HWDeviceDoorbellPushActivity extends HWBaseActivity implements View.OnClickListener, HWCallToggleButton.HWTakeCallOnEventListener, HWPressLinearLayout.HWTalkPressListener, HWDevPlayLayout.OnPlayEventListener, HWAPIManeger.RealTimeStreamListener {

    public static final String TAG = HWDeviceDoorbellPushActivity.class.getName();
    private HWPushBean hwPushBean;

    private String pushContent;
    private ImageView callingImg;
    private LinearLayout callingLin;
    private LinearLayout calledLin;
    private TextView timeTextView;
    private ImageView finishBtn;
    private ImageView rightImg;
    private ImageView leftImg;
    private HWDevPlayLayout mPlayLayout;
    private RelativeLayout playRel;
    private HWLiveToolCircleBtn toolPhotoBtn;
    private HWLiveToolCircleBtn toolMuteBtn;
    private HWPressLinearLayout talkBtn;

    private HWVoiceRecorderView hwVoiceRecorderView;
    private TextView callingText;


    private RelativeLayout slideHangUpImg;
    private ImageView slideHangUpImgPic;
    private RelativeLayout slideTakeCallImg;
    private ImageView slideTakeCallImgPic;

    /**
     * Created lazily by initBeepSound and then reused for each snapshot sound; released and
     * cleared in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private final float BEEP_VOLUME = 0.5f;
    /**
     * Rewinds to the start when playback ends, so the next start() on the same player replays the
     * whole sound.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * 拿到一个通知管理器
     */
    NotificationManager notificationManager;
    /**
     * Time of the last accepted snapshot click; it starts at 0, so the first click always passes
     * the 1000 ms gap check in onClick.
     */
    private long mPhotoClickTime;
    private long mVideoClickTime;
    private HWAudioRecord mAudioRecord;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "pushContent" extra yields the "" default, which the next check treats the
        // same as an empty payload.
        pushContent = getIntent().getExtras().getString("pushContent", "");
        HWLogUtils.e("reg pushContent=" + pushContent.toString());
        // Returning here keeps the rest of onCreate from running, so no layout, player or listener
        // is set up for an empty push.
        if (pushContent.equals("")) {
            HWUIUtils.showToast(this, this.getResources().getString(R.string.hw_message_push_content_error));
            finish();
            return;
        }
        Gson gson = new Gson();
        try { //解析json文本
            // Gson maps the JSON onto HWPushBean; malformed text throws into the catch below,
            // which logs the raw content and finishes.
            hwPushBean = gson.fromJson(pushContent, HWPushBean.class);
            // Integer.parseInt throws on a non-numeric d_in, which also lands in the catch and
            // ends the activity before any view is set up.
            if (hwPushBean.getD_type().equals("ipc") || true)
                HWDevicesManager.getInstance().openDeviceItem(Integer.parseInt(hwPushBean.getD_in()), 0, 0);
        } catch (Exception e) {
            HWLogUtils.e("json解析异常:\n" + pushContent);
            e.printStackTrace();
            finish();
            return;
        }

        setContentView(R.layout.hw_device_doorbell_push_activity);
        HWLogUtils.e("-------reg,哈哈，我进来了");
        // cancelAll removes every notification this app has posted, including the one that opened
        // this call.
        notificationManager = (NotificationManager) (HWAppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancelAll();
        mPlayLayout = (HWDevPlayLayout) findViewById(R.id.hw_device_doorbell_push_play_layout);


        playRel = (RelativeLayout) findViewById(R.id.hw_device_doorbell_push_play_layout_rel);
        // Sizes the video area to the full screen width at 16:9; a 1080 px wide screen gives 1080
        // * 9 / 16 = 607 px of height after integer division.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playRel.getLayoutParams();
        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        layoutParams.height = layoutParams.width * 9 / 16;
        playRel.setLayoutParams(layoutParams);
        mPlayLayout.setMode(HWDevPlayLayout.PlayMode.MODE_DOORBELL);
        // Reads back the device just opened from the push; the cast assumes it is a camera item.
        HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        mPlayLayout.setDeviceItem((HWCamareDeviceItem)hwBaseDeviceItem);
        mPlayLayout.setPlayEventListener(this);
        //添加监听
        HWAPIManeger.setRealTimeStreamListener(this);
        findViewById(R.id.title_left_image).setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.title_text);
        // Titles the screen with the device's channel name, or with the push's did when no current
        // device is found.
        if (HWDevicesManager.getInstance().currentDeviceItem() != null){
            titleText.setText("" + HWDevicesManager.getInstance().currentDeviceItem().getStrChanName());
        } else {
            titleText.setText(hwPushBean.getDid());
        }

        timeTextView = (TextView) findViewById(R.id.hw_device_doorbell_push_take_call_time);
        // Shows the visiting tip in brackets until a call is answered, when RightEvent replaces it
        // with the running time.
        timeTextView.setText("(" + this.getResources().getString(R.string.hw_device_dbell_visiting_tip_text) + ")");
        callingLin = (LinearLayout) findViewById(R.id.hw_device_doorbell_push_calling_lin);
        calledLin = (LinearLayout) findViewById(R.id.hw_device_doorbell_push_called_lin);
        callingLin.setVisibility(View.VISIBLE);
        calledLin.setVisibility(View.GONE);
        finishBtn = (ImageView) findViewById(R.id.hw_device_doorbell_push_finish_btn);
        finishBtn.setOnClickListener(this);
        toolPhotoBtn = (HWLiveToolCircleBtn) findViewById(R.id.hw_device_doorbell_push_take_photo_btn);
        toolPhotoBtn.setBtnType(3);
        toolPhotoBtn.setOnClickListener(this);
        toolMuteBtn = (HWLiveToolCircleBtn) findViewById(R.id.hw_device_doorbell_push_mute_btn);
        toolMuteBtn.setBtnType(1);
        toolMuteBtn.setOnClickListener(this);
        // Starts the mute button checked when this device's audio was stored as open; check()
        // toggles, so it is called only when the button is not already checked.
        if (HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem())) {
            if (!toolMuteBtn.isChecked()) {
                toolMuteBtn.check();
            }
        }
        talkBtn = (HWPressLinearLayout) findViewById(R.id.hw_device_doorbell_calling_talk_btn);
        talkBtn.setTalkPressListener(this);

        hwVoiceRecorderView = (HWVoiceRecorderView) findViewById(R.id.hw_device_doorbell_push_called_talk_recorder);

        rightImg = (ImageView) findViewById(R.id.hw_device_doorbell_push_calling_right_img);
        leftImg = (ImageView) findViewById(R.id.hw_device_doorbell_push_calling_left_img);

        callingText = (TextView) findViewById(R.id.hw_device_doorbell_calling_text);

        callingImg = (ImageView) findViewById(R.id.hw_device_doorbell_push_take_img);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the ringing icon keeps pulsing until
        // touchDown hides it.
        ObjectAnimator tada = tada(callingImg);
        tada.setRepeatCount(-1);
        tada.start();

        HWCallToggleButton callToggleButton = (HWCallToggleButton) findViewById(R.id.hw_device_doorbell_push_take_button);
        callToggleButton.setCallingEvent(this);

        slideHangUpImg = (RelativeLayout) findViewById(R.id.hw_device_doorbell_push_calling_left_slide_hang_up);
        slideHangUpImgPic = (ImageView) findViewById(R.id.hw_device_doorbell_push_calling_left_slide_hang_up_img);
        // Each slide hint is 15 dp tall and half the screen wide less dip2px(110); if dip2px(110)
        // gives 330 px on a 1080 px screen, the hint is 540 - 330 = 210 px wide.
        RelativeLayout.LayoutParams slideHangUpImgParams = (RelativeLayout.LayoutParams) slideHangUpImg.getLayoutParams();
        slideHangUpImgParams.height = HWUIUtils.dip2px(15);
        slideHangUpImgParams.width = HWScreenUtil.getScreenWidth(this) / 2 - HWUIUtils.dip2px(110);
        slideHangUpImg.setLayoutParams(slideHangUpImgParams);
        ((AnimationDrawable) slideHangUpImgPic.getBackground()).start();

        slideTakeCallImg = (RelativeLayout) findViewById(R.id.hw_device_doorbell_push_calling_right_take_call);
        slideTakeCallImgPic = (ImageView) findViewById(R.id.hw_device_doorbell_push_calling_right_take_call_img);
        RelativeLayout.LayoutParams slideTakeCallImgParams = (RelativeLayout.LayoutParams) slideTakeCallImg.getLayoutParams();
        slideTakeCallImgParams.height = HWUIUtils.dip2px(15);
        slideTakeCallImgParams.width = HWScreenUtil.getScreenWidth(this) / 2 - HWUIUtils.dip2px(110);
        slideTakeCallImg.setLayoutParams(slideTakeCallImgParams);
        ((AnimationDrawable) slideTakeCallImgPic.getBackground()).start();

        // Starts playback, which leads to onPlay and the stream request below.
        mPlayLayout.playVideo();

        // Built before any call is answered, so it exists when RightEvent starts the timer thread
        // that posts to it. msg.what holds elapsed seconds and is shown as mm:ss with zero
        // padding.
        uiHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String text;
                // Minutes below 10 get a leading zero, and seconds below 10 get one too; 75 gives
                // "01:15", and 605 gives "10:05".
                if (msg.what / 60 < 10)
                    if (msg.what % 60 < 10)
                        text = "0" + msg.what / 60 + ":" + "0" + msg.what % 60;
                    else
                        text = "0" + msg.what / 60 + ":" + msg.what % 60;
                else {
                    if (msg.what % 60 < 10)
                        text = (msg.what / 60 + ":") + "0" + msg.what % 60;
                    else
                        text = (msg.what / 60 + ":") + msg.what % 60;
                }
                timeTextView.setText("" + text);
            }
        };

    }

    /**
     * Builds the pulse at full strength, with 18 degree swings.
     */
    public static ObjectAnimator tada(View target) {
        return tada(target, 1f);
    }

    /**
     * Over 1000 ms, the view shrinks to 0.9 by 10% of the way, holds 1.1 from 30% to 90%, and
     * rocks between -18 and +18 degrees times intensity, ending at scale 1 and rotation 0 so a
     * repeat starts from rest.
     */
    public static ObjectAnimator tada(View target, float intensity) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, .9f),
                        Keyframe.ofFloat(.2f, .9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)
                ),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, .9f),
                        Keyframe.ofFloat(.2f, .9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1f)
                ),
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -18f * intensity),
                        Keyframe.ofFloat(.2f, -18f * intensity),
                        Keyframe.ofFloat(.3f, 18f * intensity),
                        Keyframe.ofFloat(.4f, -18f * intensity),
                        Keyframe.ofFloat(.5f, 18f * intensity),
                        Keyframe.ofFloat(.6f, -18f * intensity),
                        Keyframe.ofFloat(.7f, 18f * intensity),
                        Keyframe.ofFloat(.8f, -18f * intensity),
                        Keyframe.ofFloat(.9f, 18f * intensity),
                        Keyframe.ofFloat(1f, 0f)
                )
        );
        animator.setDuration(1000);
        return animator;
    }

    /**
     * Shakes the view sideways by the spacing_medium dimension in alternate directions for 500 ms
     * and returns it to its start position.
     */
    public static ObjectAnimator nope(View target) {
        int delta = target.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0f)
        );

        return ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslateX).
                setDuration(500);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // One timestamp per click, used only to throttle snapshots.
        long clickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.hw_device_doorbell_push_finish_btn:
                finish();
                break;
            case R.id.hw_device_doorbell_push_take_photo_btn:
                if (mPlayLayout != null && mPlayLayout.isPlaying()) {
                    // Accepts a snapshot only more than 1000 ms after the last accepted one; a
                    // click at 5500 after one at 5000 is ignored, and a click at 6100 is taken.
                    if (clickTime - mPhotoClickTime > 1000) {
                        toolPhotoBtn.check();
                        mPhotoClickTime = clickTime;
                        cutOutPlayScreen();
                        try {//更按照静音模式播放咔嚓声
                            if (isPlayBeep()) {
                                playBeepSound();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
                }
                break;

            // The branch is chosen by the state before the toggle. Both branches flip the button,
            // set the player's audio to match, and store the choice per device, which onPlay and
            // onPlayReconn reapply after a stream starts.
            case R.id.hw_device_doorbell_push_mute_btn:
                //取反
                if (toolMuteBtn.isChecked()) {//现在处于选中状态
                    //应该取消
                    toolMuteBtn.check();
                    mPlayLayout.setOpenAudio(false);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem(), false);
                } else {
                    //就开启
                    toolMuteBtn.check();
                    mPlayLayout.setOpenAudio(true);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem(), true);
                }
                break;
        }
    }

    /**
     * Names the image "hw_record_" plus a date string plus ".jpg" in the fixed image folder.
     * Results go through runOnUiThread so the toasts run on the main thread whatever thread the
     * callback comes on.
     */
    private void cutOutPlayScreen() {
        final String saveFilePath = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        final String saveFileName = "hw_record_" + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
        mPlayLayout.cutOutPlayScreen(saveFilePath, saveFileName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object object) {
                //截图结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_succeed);
                        // The finish result is taken as the saved file path, and an empty path
                        // skips the album database entry.
                        String saveFilePath = (String) object;
                        if (!TextUtils.isEmpty(saveFilePath)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, saveFilePath);
                        }
                    }
                });
            }

            @Override
            public void error(Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_fail);
                    }
                });
            }
        });
    }

    /**
     * Plays the shutter sound only if the app-wide audio setting is on and the phone's ringer is
     * in normal mode, not silent or vibrate.
     */
    private boolean isPlayBeep() {
        if (!HWDevicesManager.getInstance().isOpenAudio()) {
            return false;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 开启播放声音
     */
    private void playBeepSound() {
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Loads the raw cutout sound once at half volume on the music stream. After an IOException the
     * player is released and set to null, so playBeepSound plays nothing and the next call tries
     * again.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has been given its file, offset
                // and length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Main-thread handler that turns the counter thread's second counts into the call-time label.
     */
    private Handler uiHander;
    /**
     * Keeps the counter loop running; RightEvent sets it before starting the thread, and onDestroy
     * clears it.
     */
    boolean tallingTime = true;
    private timeThead mTimeThead;

    /**
     * Counts call seconds: each pass sleeps 1000 ms, bumps the count and posts it as msg.what, so
     * the label reads 00:01 after the first second.
     */
    class timeThead implements Runnable {
        @Override
        public void run() {
            int i = 0;
            // The flag is checked once per second, so the loop can run up to one more pass after
            // it is cleared.
            while (tallingTime) {
                i++;
                try {
                    Thread.sleep(1000);
                    Message message = Message.obtain();
                    message.what = i;
                    uiHander.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the video and ends the timer loop on the way out. A push that could not be read
        // ends the activity before the player is set up.
        if (mPlayLayout != null) {
            mPlayLayout.stopVideo();
        }
        tallingTime = false;
        mTimeThead = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the screen below resumes and sets its own listener.
        if (isFinishing()) {
            HWAPIManeger.setRealTimeStreamListener(null);
        }
    }

    @Override
    public void RightEvent() {//接听电话
        // Answering swaps the ringing controls for the in-call ones and resets the label to 00:00
        // before the counter starts.
        callingLin.setVisibility(View.GONE);
        calledLin.setVisibility(View.VISIBLE);
        timeTextView.setText("00:00");
        mTimeThead = new timeThead();

        tallingTime = true;
        new Thread(mTimeThead).start();
        // Stores the call as answered with "1"; LeftEvent stores "0" for a hang-up.
        saveDate("1");
    }

    @Override
    public void LeftEvent() {// 挂断电话
        saveDate("0");
        finish();
    }

    @Override
    public void touchDown() {
        // Hides the pulsing icon while the toggle is dragged, and touchUp shows it again.
        callingImg.setVisibility(View.GONE);
    }

    @Override
    public void touchUp() {
        callingImg.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the side the toggle is over: true means the left hang-up image and false the
     * right answer image. Leaving the target restores that side's normal image.
     */
    @Override
    public void coincideEven(boolean coincide, boolean RightLeft) {
        //变色
        if (coincide) {
            if (RightLeft) {//左滑 ,挂断电话
                leftImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_pic_click);
            } else {
                rightImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_pic_click);
            }
        } else {
            if (RightLeft) {
                leftImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_left_pic);
            } else {
                rightImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_right_pic);
            }
        }
    }

    /**
     * 按下发送语音
     */
    @Override
    public void TalkBtnPress() {
        // The recording animation starts even when no video plays; only the microphone depends on
        // playback.
        hwVoiceRecorderView.startRecording();
        if (mPlayLayout.isPlaying()) {
            if (mAudioRecord == null) {
                mAudioRecord = HWAudioRecord.GetInstance();
            }
            // Device audio is paused while the microphone is open, and TalkBtnUp restores it
            // through recoverAudioPlayState.
            mPlayLayout.tempCloseAudioPlay();
            mAudioRecord.setCallBack(mAudioCallBack);
            mAudioRecord.Open(0, 0, 1);
        } else {
            HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
        }
    }

    @Override
    public void TalkBtnUp() {
        // Closes the recorder only if one was ever fetched; the same instance is kept for later
        // presses.
        hwVoiceRecorderView.stopRecoding();
        if (mAudioRecord != null) {
            mAudioRecord.Close();
            mPlayLayout.recoverAudioPlayState();
        }
    }

    /**
     * Sends each microphone buffer to the device and drives the wave animation from the volume.
     */
    HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack() {
        @Override
        public void onCallBack(byte[] pBuffer, int nLen, int nWaveVol) {
            //发送对讲语音并按音量更新声波动画
            HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(pBuffer, nLen);
            // Scales the volume by 0.7 and caps it at 17; 10 gives 7, and 30 gives 21, which
            // becomes 17.
            double d = nWaveVol;
            d = d * 0.7;
            HWLogUtils.e("HWAudioCallBack::::" + d);
            hwVoiceRecorderView.setRecordAnimate((int) (d > 17 ? 17 : d));
        }
    };

    /**
     * 播放开始以及第一次恢复播放
     */
    @Override
    public void onPlay(final HWDevPlayLayout playLayout) {
        //开始请求获取实时码流
        HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 1, new HWCallBack() {
            @Override
            public void callback(Object status, final Object result) {
                // Status 0 with a Long result means the stream opened, and the Long becomes the
                // play context that realTimeStream matches frames against.
                int streamCode = (int) status;
                if (streamCode == 0 && result instanceof Long) {

                    //SDK对应通道码流请求成功,设置使用条件播放类型与码流类型
                    playLayout.setPlayContext((Long) result);
                    // The context is set before play so frames arriving right away pass the filter
                    // in realTimeStream; audio is then reset from the stored per-device choice.
                    playLayout.play(true);
                    playLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                } else {
                    playLayout.onPlayFail();
                }
            }
        });
    }

    /**
     * 播放失败
     */
    @Override
    public void onPlayFail(HWDevPlayLayout playLayout) {

        // Stops the device stream for the layout's current context; the result is not checked.
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 1,
                playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o1) {
                    }
                });
    }

    /**
     * 播放异常结束重新连接，如网络异常等
     */
    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        // Restarts the stream by stopping it first and requesting a new one only if the stop
        // returns status 0; any other stop status leaves the stream down with no retry.
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 1,
                playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object status, Object o1) {
                        if ((int) status == 0) {
                            HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 1, new HWCallBack() {
                                @Override
                                public void callback(Object status, Object result) {
                                    HWLogUtils.e("HwsdkDevRealTimeStream::+3::Start " + status);
                                    int streamCode = (int) status;
                                    if (streamCode == 0 && result instanceof Long) {

                                        //SDK对应通道码流请求成功,设置使用条件播放类型与码流类型
                                        playLayout.setPlayContext((Long) result);
                                        // Same success handling as onPlay, but play is called with
                                        // false.
                                        playLayout.play(false);
                                        playLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                                    } else {
                                        playLayout.onPlayFail();
                                    }

                                }
                            });
                        }
                    }
                });
    }

    /**
     * 强制重置关键帧
     */
    @Override
    public void onForceRequestIFrame(HWDevPlayLayout playLayout) {
        // Asks the device for a key frame only when the layout has a device whose online status is
        // 1; the callback's result is not acted on.
        if (!playLayout.isNotDevice() && playLayout.getDeviceItem().getOnLineStatus() == 1) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) playLayout.getDeviceItem(), new HWCallBack() {
                @Override
                public void callback(Object code, Object obj) {
                    Integer result = (Integer) code;
                    if (result == 0) {

                    }
                }
            });
        }
    }


    @Override
    public void onPrevCutshot(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onStreamTypeChanged(HWDevPlayLayout playLayout) {

    }

    /**
     * 通过HWAPIManeger.HwsdkDevRealTimeStreamStart 接口回调接收的码流
     */
    @Override
    public void realTimeStream(long pContext, HWFrameInfo pStream) {
        // The stream listener is registered app-wide, so frames whose context differs from the
        // layout's current one are dropped.
        if (pContext == mPlayLayout.getPlayContext()) {
            mPlayLayout.inputRealStream(pStream);
        }
    }

    /**
     * Copies the push fields, the signed-in account and the given hang-up type into a record and
     * saves it; whetherMatched is set to "0" for every record.
     */
    private void saveDate(String type) {
        HWDeviceDoorbellHangUpItem hwDeviceDoorbellHangUpItem = new HWDeviceDoorbellHangUpItem();
        hwDeviceDoorbellHangUpItem.setdIp(hwPushBean.getD_ip());
        hwDeviceDoorbellHangUpItem.setdPort(hwPushBean.getD_port());
        hwDeviceDoorbellHangUpItem.setdUser(HWUserManager.getInstance().getAccount());
        hwDeviceDoorbellHangUpItem.setTsi(hwPushBean.getTsi());
        hwDeviceDoorbellHangUpItem.setTsp(hwPushBean.getTsp());
        hwDeviceDoorbellHangUpItem.setPsi(hwPushBean.getPsi());
        hwDeviceDoorbellHangUpItem.setPsp(hwPushBean.getPsp());
        hwDeviceDoorbellHangUpItem.setDid(hwPushBean.getDid());
        hwDeviceDoorbellHangUpItem.setdIn(hwPushBean.getD_in());
        hwDeviceDoorbellHangUpItem.setdType(hwPushBean.getD_type());
        hwDeviceDoorbellHangUpItem.setmType(hwPushBean.getM_type());
        hwDeviceDoorbellHangUpItem.setaType(hwPushBean.getA_type());
        hwDeviceDoorbellHangUpItem.setdVch(hwPushBean.getD_vch());
        hwDeviceDoorbellHangUpItem.setdKin(hwPushBean.getD_kin());
        hwDeviceDoorbellHangUpItem.setdDin(hwPushBean.getD_in());
        hwDeviceDoorbellHangUpItem.setImg(hwPushBean.getImg());
        hwDeviceDoorbellHangUpItem.setTime(hwPushBean.getTime());
        // type is "1" when the call was answered and "0" when it was hung up.
        hwDeviceDoorbellHangUpItem.setHangUp(type);
        hwDeviceDoorbellHangUpItem.setWhetherMatched("0");

        hwDeviceDoorbellHangUpItem.save();
    }
}
