/*
 * A full-screen player view for one video file path. It builds a TextureView, a top menu (back,
 * delete, share, snapshot) and a bottom control bar (play/pause, seek bar, time text) in code, and
 * positions them for the current orientation. Playback begins when the TextureView's surface
 * becomes available: that callback wraps it in a Surface and calls play(false), which creates and
 * prepares a MediaPlayer; onPrepared then starts playback and a Timer whose task posts
 * GET_PROGRESS to MyHandler about once a second to refresh the bar and time text. The fields
 * progressValue, mPlayStatus and isOnCompletion carry the position and mode between the seek bar
 * callbacks, play, pause, stop and onCompletion. Results leave through Callback, and destroy() is
 * the one method that releases the timer, surface and player together; nothing in this class calls
 * it.
 */
package com.galnovik.fivesmart.modules.my.album.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.utils.HWBitmapUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HWVideoPlayLayout extends RelativeLayout implements
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener,
        View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        HWVideoSeekBar.OnSeekBarChangeListener{

    /**
     * Shown in the time text until a real position and total length are written over it.
     */
    private static final String DEFAULT_TIME_TEXT = "00:00/00:00";

    /**
     * Error codes passed to Callback.onError; this one is sent when creating, preparing or
     * starting the player throws, or when the player reports an error.
     */
    public static final int ERROR_MEDIA_FILE = 0;

    /**
     * Sent by play() when no Surface exists yet, so there is nothing to render into.
     */
    public static final int ERROR_SURFACE_NOT_AVAILABLE = 1;

    /**
     * Message codes understood by MyHandler: GET_PROGRESS is posted by the timer task,
     * HIDE_MENU_LAYOUT is posted with a 3000 ms delay whenever the menus should fade out.
     */
    private static final int GET_PROGRESS = 1;

    private static final int HIDE_MENU_LAYOUT = 0;

    private static final int SET_TOTAL_DURATION = 2;

    private static final int RESET_TEXTURE_VIEW_LAYOUT = 3;

    private Context mContext;

    private String mVideoPath;

    private MediaPlayer mMediaPlayer;

    private MyHandler mHandler;

    private Callback mCallback;

    private TextureView mTextureView;

    private Surface mSurface;

    private RelativeLayout mOtherMenuLayout;

    private RelativeLayout mControlMenuLayout;

    private ImageView mBackImg;

    private ImageView mDeleteImg;

    private ImageView mShareImg;

    private ImageView mTakePhotoImg;

    private ImageView mPlayImg;

    private TextView mTimeTxt;

    private HWVideoSeekBar mProgressBar;

    /**
     * Last known playback position in milliseconds. onPrepared seeks to it, play() redraws the bar
     * from it, and stop() resets it to 0, so it doubles as the resume point.
     */
    private int progressValue = 0;

    /**
     * Width and height read from the file's metadata in the constructor; they drive aspect fitting
     * in both layouts and the snapshot size, and a snapshot is skipped unless both are positive.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * Duration in milliseconds from the prepared player; it becomes the seek bar maximum, so bar
     * progress and player positions share the same millisecond units.
     */
    private int videoLength;

    /**
     * Preformatted total length from HWFileUtil, appended after the "/" in every time text update.
     */
    private String timeLength;

    /**
     * Set when playback has reached the end, either by onCompletion or by dragging the bar to the
     * end while not playing; the next play() clears it and seeks back to 0.
     */
    private boolean isOnCompletion = false;

    private PlayStatus mPlayStatus;

    private Timer timer;

    private TimerTask task;

    public HWVideoPlayLayout(Context context, String videoPath) {
        this(context,null,videoPath);
    }

    public HWVideoPlayLayout(Context context, AttributeSet attrs, String videoPath) {
        this(context, attrs, 0, videoPath);
    }

    /**
     * Metadata is read before initView() because the orientation layouts use mVideoWidth and
     * mVideoHeight. MyHandler is created on the constructing thread, so messages the Timer thread
     * sends are handled on that thread's Looper.
     */
    public HWVideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr, String videoPath) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mVideoPath = videoPath;
        mHandler = new MyHandler(this);
        mPlayStatus = PlayStatus.STOPPED;
        timeLength = HWFileUtil.getVideoTime(mVideoPath);
        mVideoWidth = HWFileUtil.getVideoWidth(mVideoPath);
        mVideoHeight = HWFileUtil.getVideoHeight(mVideoPath);
        initView();
    }

    /**
     * Holds the layout only through a WeakReference, so a queued delayed message does not by
     * itself keep the view reachable; once the layout is collected, messages are dropped by the
     * null check.
     */
    static class MyHandler extends Handler{
        WeakReference<HWVideoPlayLayout> mWeakReference;

        MyHandler(HWVideoPlayLayout layout){
            mWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            HWVideoPlayLayout layout = mWeakReference.get();
            if(layout != null){
                switch (msg.what){
                    case GET_PROGRESS:
                        if(layout.mMediaPlayer != null){
                            // The position is in milliseconds, matching the bar maximum set in
                            // onPrepared, so it can be fed to setProgress directly.
                            layout.progressValue = layout.mMediaPlayer.getCurrentPosition();
                            layout.mProgressBar.setProgress(layout.progressValue);
                            // For example a position of 65000 ms renders as "01:05/" followed by
                            // timeLength.
                            layout.mTimeTxt.setText(layout.timeTransformation(layout.progressValue) + "/" + layout.timeLength);
                        }
                        break;
                    case HIDE_MENU_LAYOUT:
                        // keep the menus visible while the seek bar is being dragged
                        if(layout.mProgressBar.isPressed()){
                            // Re-arming rather than hiding means the menus disappear 3 s after the
                            // drag ends instead of while the finger is still on the bar.
                            layout.mHandler.removeMessages(HIDE_MENU_LAYOUT);
                            layout.mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
                        }else{
                            layout.mOtherMenuLayout.setVisibility(GONE);
                            layout.mControlMenuLayout.setVisibility(GONE);
                        }
                        break;
                    // Resets the text to a zero position while keeping the total length.
                    case SET_TOTAL_DURATION:
                        layout.mTimeTxt.setText(String.format("00:00/%s", layout.timeLength));
                        break;
                    case RESET_TEXTURE_VIEW_LAYOUT:
                        layout.resetTextureViewLayout();
                        break;
                }
            }
        }
    }

    /**
     * Children are added in the order texture view, top menu, control bar; RelativeLayout draws
     * later children on top, so both menus overlay the video. The root and the texture view share
     * one click listener, so a tap anywhere on the picture toggles the menus.
     */
    private void initView(){
        setBackgroundResource(R.color.hw_black);
        setId(R.id.play_video_root);
        setOnClickListener(this);

        mTextureView = new TextureView(mContext);
        mTextureView.setId(R.id.play_video_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(this);
        addView(mTextureView);

        initMenuLayout();

        // Only the initial orientation is chosen here; onConfigurationChanged reapplies the
        // matching layout later.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setPortLayout();
        }else{
            setLandLayout();
        }
    }

    /**
     * Every control gets a resource id so RelativeLayout rules such as LEFT_OF and RIGHT_OF can
     * reference it and onClick can dispatch on getId().
     */
    private void initMenuLayout(){

        mOtherMenuLayout = new RelativeLayout(mContext);

        mBackImg = new ImageView(mContext);
        mBackImg.setId(R.id.play_video_back_img);
        mBackImg.setImageResource(R.mipmap.hw_play_video_back);
        mBackImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mBackImg);

        mDeleteImg = new ImageView(mContext);
        mDeleteImg.setId(R.id.play_video_delete_img);
        mDeleteImg.setImageResource(R.mipmap.hw_play_video_delete);
        mDeleteImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mDeleteImg);

        mShareImg = new ImageView(mContext);
        mShareImg.setId(R.id.play_video_share_img);
        mShareImg.setImageResource(R.mipmap.hw_play_video_share);
        mShareImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mShareImg);

        mTakePhotoImg = new ImageView(mContext);
        mTakePhotoImg.setId(R.id.play_video_take_photo_img);
        mTakePhotoImg.setImageResource(R.mipmap.hw_play_video_take_photo);
        mTakePhotoImg.setOnClickListener(this);
        mOtherMenuLayout.addView(mTakePhotoImg);

        addView(mOtherMenuLayout);

        mControlMenuLayout = new RelativeLayout(mContext);

        mPlayImg = new ImageView(mContext);
        mPlayImg.setId(R.id.play_video_play_img);
        mPlayImg.setImageResource(R.mipmap.hw_play_video_play);
        mPlayImg.setOnClickListener(this);
        mControlMenuLayout.addView(mPlayImg);

        mTimeTxt = new TextView(mContext);
        mTimeTxt.setId(R.id.play_video_time_txt);
        mTimeTxt.setText(DEFAULT_TIME_TEXT);
        mTimeTxt.setTextColor(mContext.getResources().getColor(R.color.white));
        mControlMenuLayout.addView(mTimeTxt);

        mProgressBar = new HWVideoSeekBar(mContext);
        mProgressBar.setId(R.id.play_video_progress_bar);
        mProgressBar.setOnSeekBarChangeListener(this);
        mControlMenuLayout.addView(mProgressBar);

        addView(mControlMenuLayout);
    }

    /**
     * A video wider than tall is scaled to the screen width with its height kept in proportion and
     * centered: a 1920x1080 video on a 1080 px wide screen gets 1080 * 1080 / 1920 = 607 px of
     * height. Any other video keeps MATCH_PARENT in both directions and fills the view.
     */
    private void setPortLayout(){

        RelativeLayout.LayoutParams textureViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(mVideoWidth > mVideoHeight){
            float width = HWScreenUtil.getScreenWidth(mContext);
            textureViewParams.width = (int) width;
            textureViewParams.height = (int) (width * mVideoHeight / mVideoWidth);
            textureViewParams.addRule(CENTER_IN_PARENT);
        }

        mTextureView.setLayoutParams(textureViewParams);

        RelativeLayout.LayoutParams otherMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherMenuLayoutParams.addRule(ALIGN_PARENT_TOP);
        mOtherMenuLayout.setLayoutParams(otherMenuLayoutParams);

        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backImgParams.addRule(ALIGN_PARENT_LEFT);
        backImgParams.leftMargin = HWUIUtils.dip2px(10);
        backImgParams.topMargin = HWUIUtils.dip2px(15);
        mBackImg.setLayoutParams(backImgParams);

        RelativeLayout.LayoutParams deleteImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteImgParams.addRule(ALIGN_PARENT_RIGHT);
        deleteImgParams.topMargin = HWUIUtils.dip2px(15);
        deleteImgParams.rightMargin = HWUIUtils.dip2px(10);
        mDeleteImg.setLayoutParams(deleteImgParams);

        RelativeLayout.LayoutParams shareImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Share is placed left of delete and the snapshot button left of share, so the three form
        // one right-aligned row; this chain depends on the ids set in initMenuLayout.
        shareImgParams.addRule(LEFT_OF, mDeleteImg.getId());
        shareImgParams.topMargin = HWUIUtils.dip2px(15);
        shareImgParams.rightMargin = HWUIUtils.dip2px(28);
        mShareImg.setLayoutParams(shareImgParams);

        RelativeLayout.LayoutParams takePhotoImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takePhotoImgParams.addRule(LEFT_OF, mShareImg.getId());
        takePhotoImgParams.topMargin = HWUIUtils.dip2px(15);
        takePhotoImgParams.rightMargin = HWUIUtils.dip2px(28);
        mTakePhotoImg.setLayoutParams(takePhotoImgParams);

        RelativeLayout.LayoutParams controlMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlMenuLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        controlMenuLayoutParams.bottomMargin = HWUIUtils.dip2px(20);
        mControlMenuLayout.setLayoutParams(controlMenuLayoutParams);

        RelativeLayout.LayoutParams playImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playImgParams.addRule(CENTER_VERTICAL);
        playImgParams.addRule(ALIGN_PARENT_LEFT);
        playImgParams.leftMargin = HWUIUtils.dip2px(10);
        mPlayImg.setLayoutParams(playImgParams);

        mTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        mTimeTxt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams timeTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTxtParams.addRule(CENTER_VERTICAL);
        timeTxtParams.addRule(ALIGN_PARENT_RIGHT);
        timeTxtParams.rightMargin = HWUIUtils.dip2px(10);
        mTimeTxt.setLayoutParams(timeTxtParams);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(CENTER_VERTICAL);
        // The bar stretches across the space between the play button on the left and the time text
        // on the right.
        progressBarParams.addRule(LEFT_OF, mTimeTxt.getId());
        progressBarParams.addRule(RIGHT_OF, mPlayImg.getId());
        mProgressBar.setLayoutParams(progressBarParams);
    }

    /**
     * Mirror of the portrait rule: a video taller than wide is scaled to the screen height and
     * centered, so a 1080x1920 video on a 1080 px tall screen gets 1080 * 1080 / 1920 = 607 px of
     * width; other videos fill the view. Margins and text size are slightly larger than in
     * portrait.
     */
    private void setLandLayout(){
        RelativeLayout.LayoutParams textureViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(mVideoWidth < mVideoHeight){
            float height = HWScreenUtil.getScreenHeight(mContext);
            textureViewParams.height = (int) height;
            textureViewParams.width = (int) (height * mVideoWidth / mVideoHeight);
            textureViewParams.addRule(CENTER_IN_PARENT);
        }

        mTextureView.setLayoutParams(textureViewParams);

        RelativeLayout.LayoutParams otherMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherMenuLayoutParams.addRule(ALIGN_PARENT_TOP);
        mOtherMenuLayout.setLayoutParams(otherMenuLayoutParams);

        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backImgParams.addRule(ALIGN_PARENT_TOP);
        backImgParams.addRule(ALIGN_PARENT_LEFT);
        backImgParams.leftMargin = HWUIUtils.dip2px(15);
        backImgParams.topMargin = HWUIUtils.dip2px(15);
        mBackImg.setLayoutParams(backImgParams);

        RelativeLayout.LayoutParams deleteImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteImgParams.addRule(ALIGN_PARENT_TOP);
        deleteImgParams.addRule(ALIGN_PARENT_RIGHT);
        deleteImgParams.topMargin = HWUIUtils.dip2px(15);
        deleteImgParams.rightMargin = HWUIUtils.dip2px(15);
        mDeleteImg.setLayoutParams(deleteImgParams);

        RelativeLayout.LayoutParams shareImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareImgParams.addRule(ALIGN_PARENT_TOP);
        shareImgParams.addRule(LEFT_OF, mDeleteImg.getId());
        shareImgParams.topMargin = HWUIUtils.dip2px(15);
        shareImgParams.rightMargin = HWUIUtils.dip2px(35);
        mShareImg.setLayoutParams(shareImgParams);

        RelativeLayout.LayoutParams takePhotoImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takePhotoImgParams.addRule(ALIGN_PARENT_TOP);
        takePhotoImgParams.addRule(LEFT_OF, mShareImg.getId());
        takePhotoImgParams.topMargin = HWUIUtils.dip2px(15);
        takePhotoImgParams.rightMargin = HWUIUtils.dip2px(35);
        mTakePhotoImg.setLayoutParams(takePhotoImgParams);

        RelativeLayout.LayoutParams controlMenuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controlMenuLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        controlMenuLayoutParams.bottomMargin = HWUIUtils.dip2px(15);
        mControlMenuLayout.setLayoutParams(controlMenuLayoutParams);

        RelativeLayout.LayoutParams playImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playImgParams.addRule(CENTER_VERTICAL);
        playImgParams.addRule(ALIGN_PARENT_LEFT);
        playImgParams.leftMargin = HWUIUtils.dip2px(15);
        mPlayImg.setLayoutParams(playImgParams);

        mTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        mTimeTxt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams timeTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTxtParams.addRule(CENTER_VERTICAL);
        timeTxtParams.addRule(ALIGN_PARENT_RIGHT);
        timeTxtParams.rightMargin = HWUIUtils.dip2px(15);
        mTimeTxt.setLayoutParams(timeTxtParams);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(CENTER_VERTICAL);
        progressBarParams.addRule(LEFT_OF, mTimeTxt.getId());
        progressBarParams.addRule(RIGHT_OF, mPlayImg.getId());
        mProgressBar.setLayoutParams(progressBarParams);
    }

    /**
     * Reached when the hosting activity handles the orientation change itself instead of being
     * recreated; each call builds fresh layout params for every child, so rules from the previous
     * orientation do not carry over.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setLandLayout();
        }else{
            setPortLayout();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls from the handler arrive with fromUser
        // false, so refreshing the bar never feeds back into seekTo. The player must already exist
        // when the user drags.
        if(fromUser){
            progressValue = progress;
            mMediaPlayer.seekTo(progress);
            mTimeTxt.setText(timeTransformation(progressValue) + "/" + timeLength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Acts only when not playing, because while playing the seek in onProgressChanged is enough.
     * Releasing exactly at the duration counts as finishing, so stop() resets the position and the
     * flag makes the next play restart from 0; any other release keeps the position for the next
     * play(true) to show.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mPlayStatus == PlayStatus.PAUSED || mPlayStatus == PlayStatus.STOPPED){
            if(seekBar.getProgress() == mMediaPlayer.getDuration()){
                isOnCompletion = true;
                stop();
            }else{
                isOnCompletion = false;
                progressValue = seekBar.getProgress();
            }
        }
    }

    /**
     * Recomputes the texture view size for the current orientation with the same formulas as the
     * two layout methods, but edits the existing params object in place instead of building a new
     * one. It runs when a RESET_TEXTURE_VIEW_LAYOUT message is handled.
     */
    private void resetTextureViewLayout(){

        RelativeLayout.LayoutParams textureViewParams = (LayoutParams) mTextureView.getLayoutParams();

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(mVideoWidth < mVideoHeight){
                float height = HWScreenUtil.getScreenHeight(mContext);
                textureViewParams.height = (int) height;
                textureViewParams.width = (int) (height * mVideoWidth / mVideoHeight);
                textureViewParams.addRule(CENTER_IN_PARENT);
            }
        }else{
            if(mVideoWidth > mVideoHeight){
                float width = HWScreenUtil.getScreenWidth(mContext);
                textureViewParams.width = (int) width;
                textureViewParams.height = (int) (width * mVideoHeight / mVideoWidth);
                textureViewParams.addRule(CENTER_IN_PARENT);
            }
        }

    }

    // formats a position in milliseconds as mm:ss
    private String timeTransformation(int time){
        // Minutes are not wrapped into hours: 3725000 ms gives 62:05. Under ten minutes they get a
        // leading zero, so 65000 ms gives 01:05 and 9000 ms gives 00:09, and 600000 ms gives
        // 10:00.
        String timeStr;
        int sec = time / 1000;
        int min = sec / 60;
        if (min >= 10) {
            timeStr = min + ":" + ((sec % 60 > 9) ? (sec % 60) : ("0" + (sec % 60)));
        } else {
            if ((sec % 60) < 10) {
                timeStr = "0" + min + ":0" + (sec % 60);
            } else {
                timeStr = "0" + min + ":" + (sec % 60);
            }
        }
        return timeStr;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * On confirm, the file is deleted first, then its album record is removed through HWAlbumDao,
     * and then onDeleteVideo is called. The callback runs whatever the outcome of the file delete
     * or the database step, since the delete result is not checked and database exceptions are
     * caught and only printed.
     */
    private void gotoDelDialog(){


        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.hw_prompt));
        builder.setMessage(getResources().getString(R.string.hw_user_album_delete_video));
        builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        File file = new File(mVideoPath);
                        file.delete();

                        try {
                            HWAlbumDao albumDao = new HWAlbumDao(mContext);
                            albumDao.deleteAlbumByPath(mVideoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(mCallback != null){
                            mCallback.onDeleteVideo();
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * HWFileUtil.shareVideos takes a list, so the single path is wrapped in one.
     */
    private void shareVideo(){
        ArrayList<String> shareList = new ArrayList<>();
        shareList.add(mVideoPath);
        HWFileUtil.shareVideos(mContext,shareList,getResources().getString(R.string.hw_share));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_video_root:
            case R.id.play_video_texture_view:
                // Tapping toggles the menus only while the player is actually playing; when paused
                // or stopped, pause() and stop() have already forced the menus visible and a tap
                // leaves them alone.
                if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                    if(mOtherMenuLayout.getVisibility() == VISIBLE){
                        mOtherMenuLayout.setVisibility(GONE);
                        mControlMenuLayout.setVisibility(GONE);
                    }else{
                        mOtherMenuLayout.setVisibility(VISIBLE);
                        mControlMenuLayout.setVisibility(VISIBLE);
                        // Removing any pending hide first keeps exactly one hide timer, so the
                        // menus always get the full 3000 ms after being shown.
                        mHandler.removeMessages(HIDE_MENU_LAYOUT);
                        mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);

                    }
                }
                break;
            case R.id.play_video_back_img:
                if(mCallback != null){
                    mCallback.onBack();
                }
                break;
            case R.id.play_video_delete_img:
                gotoDelDialog();
                break;
            case R.id.play_video_share_img:
                shareVideo();
                break;
            case R.id.play_video_take_photo_img:
                if(mVideoWidth > 0 && mVideoHeight > 0){
                    // The frame is read from the texture view at the video's own pixel size, not
                    // the view's size. The file name comes from the current time through
                    // HWDateUtil with a .jpg extension, and only a successful save is recorded in
                    // the database and reported through onTakePhoto.
                    Bitmap bitmap = mTextureView.getBitmap(mVideoWidth, mVideoHeight);
                    String imagePath = HWFileUtil.getImageSavePath(mContext) + "/"  + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
                    if(HWBitmapUtil.saveBitmapFile(bitmap, imagePath)){
                        HWUIUtils.showToast(mContext,"" + getResources().getString(R.string.hw_user_album_save_picture_success));
                        HWFileUtil.saveAlbumFileInfoToDB(0, imagePath);
                        if(mCallback != null){
                            mCallback.onTakePhoto();
                        }
                    }else{
                        HWUIUtils.showToast(mContext,"" + getResources().getString(R.string.hw_user_album_save_picture_fail));
                    }
                }
                break;
            case R.id.play_video_play_img:
                // PAUSED and STOPPED both lead to play(true), which resumes from progressValue, or
                // from 0 after completion.
                if(mPlayStatus == PlayStatus.PLAYING){
                    pause();
                }else{
                    play(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any earlier Surface wrapper is released before a new one replaces it. play(false) creates
     * and prepares the player on the first call; on later calls the player already exists, so it
     * is only rebound to the new surface and the bar is refreshed without resuming.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if(mSurface != null){
            mSurface.release();
        }
        mSurface = new Surface(surface);
        play(false);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the framework release the SurfaceTexture itself once this callback
     * returns.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * continueToPlay only matters when the player already exists: user taps pass true, the surface
     * callback passes false so a returning surface does not restart playback by itself. For a new
     * player, starting, seeking and the timer happen in onPrepared rather than here.
     */
    public void play(boolean continueToPlay){
        if(mSurface == null){
            if(mCallback != null){
                mCallback.onError(ERROR_SURFACE_NOT_AVAILABLE);
            }
            return;
        }
        try {
            if (mMediaPlayer == null) {
                File file = new File(mVideoPath);
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(file.getAbsolutePath());
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.prepare();

                // The button shows pause ahead of time, because onPrepared is expected to start
                // playback.
                mPlayImg.setImageResource(R.mipmap.hw_play_video_pause);
            } else {

                // The surface may have been recreated since the player was built, so it is
                // attached again before anything else.
                mMediaPlayer.setSurface(mSurface);

                mProgressBar.setEnabled(true);
                mProgressBar.setProgress(progressValue > 0 ? progressValue : 0);
                mTimeTxt.setText(timeTransformation(progressValue) + "/" + timeLength);

                // After completion the player still sits at its end; the seek to 0 is posted 100
                // ms later through the handler, so with continueToPlay it runs just after start()
                // below and playback restarts from the beginning.
                if(isOnCompletion){
                    isOnCompletion = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaPlayer.seekTo(0);
                        }
                    }, 100);
                }

                if(continueToPlay){
                    mMediaPlayer.start();
                    mPlayStatus = PlayStatus.PLAYING;
                    startTimer();

                    mPlayImg.setImageResource(R.mipmap.hw_play_video_pause);

                    // Restarting playback also arms the usual 3 s auto-hide for the menus.
                    mHandler.removeMessages(HIDE_MENU_LAYOUT);
                    mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mCallback != null){
                mCallback.onError(ERROR_MEDIA_FILE);
            }
        }
    }

    /**
     * Starts playback, then seeks to progressValue, which is 0 on first load, so a resumed player
     * continues where the bar was. Setting the bar maximum to the duration is what makes the
     * millisecond positions from GET_PROGRESS fit the bar.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mp.seekTo(progressValue);
        mPlayStatus = PlayStatus.PLAYING;
        startTimer();

        mProgressBar.setEnabled(true);
        videoLength = mMediaPlayer.getDuration();
        mProgressBar.setMax(videoLength);
        mProgressBar.setProgress(progressValue);

        mOtherMenuLayout.setVisibility(VISIBLE);
        mControlMenuLayout.setVisibility(VISIBLE);

        mHandler.removeMessages(HIDE_MENU_LAYOUT);
        mHandler.sendEmptyMessageDelayed(HIDE_MENU_LAYOUT, 3000);
    }

    /**
     * Shows a full bar and "total/total" before stop() resets progressValue to 0; the bar stays at
     * the end until the next play() redraws it from 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isOnCompletion = true;
        mProgressBar.setProgress(videoLength);
        mTimeTxt.setText(timeLength + "/" + timeLength);
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(mCallback != null){
            mCallback.onError(ERROR_MEDIA_FILE);
        }
        return false;
    }

    /**
     * Resets only this view's state and controls: the MediaPlayer is neither stopped nor reset, so
     * a later play() reuses it and isOnCompletion decides whether it seeks back to 0. The pending
     * hide is cancelled so the menus stay visible.
     */
    private void stop(){
        progressValue = 0;
        mPlayStatus = PlayStatus.STOPPED;
        stopTimer();

        mPlayImg.setImageResource(R.mipmap.hw_play_video_play);

        mOtherMenuLayout.setVisibility(VISIBLE);
        mControlMenuLayout.setVisibility(VISIBLE);
        mHandler.removeMessages(HIDE_MENU_LAYOUT);
    }

    /**
     * The timer is stopped first so no GET_PROGRESS message queries the player after it is
     * released. If the player was never created, the calls inside the try throw and the exception
     * is only printed.
     */
    public void destroy(){
        stopTimer();
        if(mSurface != null){
            mSurface.release();
        }
        mSurface = null;
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an existing player; the timer stops so the bar freezes at the paused position, and
     * the menus stay visible with no auto-hide.
     */
    public void pause(){
        mMediaPlayer.pause();
        mPlayStatus = PlayStatus.PAUSED;
        stopTimer();

        mPlayImg.setImageResource(R.mipmap.hw_play_video_play);

        mOtherMenuLayout.setVisibility(VISIBLE);
        mControlMenuLayout.setVisibility(VISIBLE);
        mHandler.removeMessages(HIDE_MENU_LAYOUT);
    }

    /**
     * The first tick comes after 50 ms, then one every 1000 ms. Timer rejects a task that is
     * already scheduled or cancelled with IllegalStateException, so each startTimer must follow a
     * stopTimer, which nulls both fields and makes this method build fresh ones.
     */
    private void startTimer(){
        if(timer == null){
            timer = new Timer();
        }
        if(task == null){
            task = new TimerTask() {
                @Override
                public void run() {
                    // run() executes on the Timer's background thread, so it only sends a message
                    // and lets MyHandler read the player and touch the views on the handler's
                    // thread.
                    Message message = new Message();
                    message.what = GET_PROGRESS;
                    mHandler.sendMessage(message);
                }
            };
        }
        timer.schedule(task, 50, 1000);
    }

    private void stopTimer(){
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }

    }

    /**
     * Lets the owner react to the back button, a saved snapshot, a confirmed delete, and errors.
     */
    public interface Callback{

        void onBack();

        void onTakePhoto();

        void onDeleteVideo();

        /**
         * errorType is ERROR_MEDIA_FILE or ERROR_SURFACE_NOT_AVAILABLE.
         */
        void onError(int errorType);
    }

    /**
     * onClick and onStopTrackingTouch treat PAUSED and STOPPED alike as not playing; only stop()
     * also resets progressValue to 0.
     */
    private enum PlayStatus {
        PLAYING,
        PAUSED,
        STOPPED
    }
}
