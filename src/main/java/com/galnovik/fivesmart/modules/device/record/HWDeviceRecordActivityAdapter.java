/*
 * Drives a device's recorded-video playback screen: it searches the device for recording marks,
 * feeds them to a time ruler, requests playback at the ruler position and passes the returned
 * frames to a play layout. init registers this object with the ruler, the play layout and the
 * static HWAPIManeger search and stream hooks, then starts a search whose returned context is kept
 * in tsContext; searchRecord accepts only results carrying that context. Each playback request
 * bumps playbackCnt and sends it as a session ID, and playbackStream drops frames tagged with any
 * other ID. activityStop, activityResume, releaseSearchRecord and unregisterDeviceOnlineReceiver
 * pause, resume and tear the screen down. Message handlers turn device-state events into a
 * blocking dialog, and accelerometer listeners rotate the screen.
 */
package com.galnovik.fivesmart.modules.device.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordPlayLayout;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordRulerView;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the screen state shared by the view callbacks it implements. Its Handlers use the
 * no-argument constructor, so each delivers on the looper of the thread that creates it: mHandler
 * when the adapter is constructed, the state and record handlers inside init, and the mask handler
 * on first use.
 */
class HWDeviceRecordActivityAdapter extends HWBaseActivityAdapter implements HWDeviceRecordRulerView.DeviceRecordRulerChangeListener,
        HWAPIManeger.SearchRecordListener,
        HWDeviceRecordRulerView.OnDeviceRecordEventListener,
        HWDeviceRecordPlayLayout.OnDeviceRecordStateListener,
        HWAPIManeger.PlaybackStreamListener,
        HWDeviceRecordPlayLayout.OnDeviceRecordPlayStateListener {
    private Activity mContext;
    private View mTitleBarLayout;
    private HWDeviceRecordRulerView mRecordRulerView;
    private TextView mRecordTimeTxt;
    private View mTimeArrowsImg;
    private HWLiveToolCircleBtn mRecordBtn, mLandRecordBtn;
    /**
     * Day shown on the ruler, held as a string whose positions 0–3 and 5–6 are parsed as year and
     * month in timeDayChange; srcollStop joins it with a minute offset to build playback times.
     */
    private String mCurrentDay;
    private HWDeviceRecordPlayLayout mRecordPlayLayout;
    /**
     * Set when touch or activityStop halts playback. While set, srcollStop requests play type 3
     * instead of 1, and activityStart resumes playback only when it is set.
     */
    private boolean isPause;
    /**
     * Time in ms of the last orientation message mHandler acted on; it keeps screen rotations at
     * least 1000 ms apart.
     */
    private long time1;
    private boolean isPortScreen;
    private OrientationSensorListener listener;
    private RearmOrientationListener rearmListener;
    private SensorManager sm;
    private SensorManager rearmSensorManager;
    private Sensor sensor;
    private Sensor rearmSensor;
    private PopupWindow popupWindow;
    /**
     * Set by the timer task's first run and cleared in activityStop; it stops recordSearch from
     * scheduling a task that is already scheduled.
     */
    private boolean isTimerTaskRunning;
    private Timer recordSearchTimer;
    private RecordSearchTimerTask recordSearchTimerTask;
    /**
     * Context of the newest successful search; searchRecord ignores any result carrying a
     * different context, so only the newest search feeds the ruler.
     */
    private long tsContext;//上下文
    private MediaPlayer mediaPlayer;
    /**
     * Written by recordRunning during playback and by srcollStop when the ruler stops;
     * activityStart, recordRequestPlayAgain and onReSumeFrameRate resume from it. Zero means no
     * position is known yet.
     */
    private long continueTime;// 录像时间（UTC类型）
    /**
     * Maps a year (1970 plus a yearMark index) to month to flag. A month present with false has
     * been seen in search results; true means a search for that month succeeded, and
     * requestRecordTime skips that month from then on.
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> mRequestMonthHashMap;
    private HWBaseDeviceItem mDeviceItem;
    private boolean isRecordRunning;//录制状态
    /**
     * True while the ruler is being touched; recordRunning and playbackStream drop position
     * updates and frames while it is set.
     */
    private boolean isTouch;
    private static final float BEEP_VOLUME = 0.5f;
    private DeviceStateHandler mDeviceStateHandler;
    /**
     * Message codes for DeviceStateHandler; each leads to showDialog, and OFF_LINE does so only
     * when the device is still offline at handling time.
     */
    private static final int HANDLER_DEVICE_OFF_LINE = 3001;
    private static final int HANDLER_DEVICE_NO_STORAGE = 3002;
    private static final int HANDLER_DEVICE_SCAN_NO_RECORD = 3003;
    private static final int HANDLER_DEVICE_STORAGE_ABNORMAL = 3004;
    private DeviceRecordHandler mDeviceRecordHandler;
    /**
     * Message codes for DeviceRecordHandler: set the ruler date, or end the scan animation with or
     * without records.
     */
    private final int HANDLER_DATE_WHAT = 1001;
    private final int HANDLER_RECORD_SEARCH_EXISTS_WHAT = 1002;
    private final int HANDLER_RECORD_SEARCH_ERROR_WHAT = 1003;
    private int mCurrentYear;
    private int mDayOfYear;
    /**
     * Minute of the day last reported by the ruler, reused by timeDayChange so the time text keeps
     * its clock part when only the day changes.
     */
    private int mCurrentTime;
    /**
     * Repeat count of the scan animation in startScan. It is never reset, so once it reaches 5
     * every further repeat posts the no-record messages again.
     */
    private int mAnimationRepeatCount;
    private boolean isFromMessage;
    private String fromMessageTimeStr;
    private DeviceOnlineBroadcastReceiver onlineBroadcastReceiver;
    /**
     * True while the title bar, ruler, arrow and time text are shown; the mask animation methods
     * switch it.
     */
    private boolean isMask = true;
    /**
     * Once created it stays non-null, so activityStart never resumes playback after a dialog has
     * appeared; showDialog and searchRecord use isShowing to avoid stacking dialogs and updating
     * the ruler behind one.
     */
    private HWCustomDialog hwCustomDialog = null;
    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.seekTo(0);
                }
            };
    /**
     * Month (1–12) of the day last handled; timeDayChange starts new searches only when the
     * ruler's month differs from it.
     */
    private int currentMonth = 0;
    /**
     * Gate for srcollStop: cleared after each playback request and set again only by
     * recordRequestPlayAgain. While it is cleared, scroll stops that arrive with isTouch false are
     * ignored.
     */
    private boolean canRequest = true;
    /**
     * Session ID sent with every playback control call. It is bumped before each new play request
     * and wraps from 127 to 0, so it stays within the positive byte range; frames carrying another
     * ID are discarded.
     */
    private byte playbackCnt = 0;
    /**
     * False until searchRecord has accepted its first result; that first result also picks the
     * ruler's starting day.
     */
    private boolean isRequestData = false;
    private MaskAnimationHandler mAnimationHandler;
    /**
     * Message code for the delayed auto-hide of the overlay.
     */
    private final int MASK_ANIMATION_HINT = 1004;

    /**
     * Only status 1 counts as online; a null device counts as offline.
     */
    private boolean isDeviceOnline() {
        return mDeviceItem != null && mDeviceItem.getOnLineStatus() == 1;
    }

    private void noticeDoorBellOffOnline() {
        Toast.makeText(mContext, R.string.hw_device_video_offline, Toast.LENGTH_SHORT).show();
    }

    public HWBaseDeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    //初始化
    public void init(Activity context, View titleBarLayout, HWDeviceRecordRulerView recordRulerView, TextView recordTimeTxt,
                     View timeArrowsImg, HWDeviceRecordPlayLayout recordPlayLayout, HWLiveToolCircleBtn mRecordBtn, HWLiveToolCircleBtn mLandRecordBtn) {
        // Must run before any other method: it stores the views, registers this object with the
        // layout, the ruler and the static HWAPIManeger hooks, and creates the handlers that later
        // callbacks post to.
        mContext = context;
        mTitleBarLayout = titleBarLayout;
        mRecordRulerView = recordRulerView;
        mRecordTimeTxt = recordTimeTxt;
        mTimeArrowsImg = timeArrowsImg;
        mRecordPlayLayout = recordPlayLayout;
        recordPlayLayout.setOnDeviceRecordStateListener(this);
        mRecordPlayLayout.setPlayStateListener(this);
        this.mRecordBtn = mRecordBtn;
        this.mLandRecordBtn = mLandRecordBtn;
        // When the screen is opened from a message, the ruler starts at fromMessageTimeStr instead
        // of today; initDate cuts that string at fixed positions up to index 16, so it needs at
        // least that many characters.
        isFromMessage = mContext.getIntent().getBooleanExtra("isFromMessage", false);
        fromMessageTimeStr = mContext.getIntent().getStringExtra("fromMessageTimeStr");
        mRequestMonthHashMap = new HashMap<>();
        mDeviceRecordHandler = new DeviceRecordHandler();
        mDeviceStateHandler = new DeviceStateHandler();
        // Registered before the device null check, so the receiver is registered even when no
        // device is selected.
        registerDeviceOnlineReceiver();
        HWAPIManeger.setSearchRecordListener(this);
        HWAPIManeger.setPlaybackStreamListener(this);
        mRecordRulerView.setOnRulerChangeListener(this);
        mRecordRulerView.setOnDeviceRecordEventListener(this);
        // With no current device the off-line message is posted; its handler finds a null item,
        // shows the offline dialog, and init stops here.
        mDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (mDeviceItem == null) {
            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_OFF_LINE);
            return;
        }
        // Devices whose code begins with D start on stream type 0 and skip the search in init;
        // their search runs from the periodic timer started in activityStart.
        if (mDeviceItem.getDevCode().startsWith("D")) {
            HWDevicesManager.getInstance().setRecordStreamType(0);
        }
        mRecordPlayLayout.setDeviceItem(mDeviceItem);
        mRecordRulerView.setFromMessage(isFromMessage);
        String timeStr;
        // Initial time text: the message time as given, or today at 00:00:00.
        if (!HWStringUtils.isEmpty(fromMessageTimeStr)) {
            mRecordTimeTxt.setText(fromMessageTimeStr);
        } else {
            String startTimeStr = HWDateUtil.getStandardDate(System.currentTimeMillis());
            startTimeStr = startTimeStr + " 00:00:00";
            mRecordTimeTxt.setText(startTimeStr);
        }
        // Search key: the full message time, or today's date alone.
        timeStr = isFromMessage ? fromMessageTimeStr : HWDateUtil.getStandardDate(System.currentTimeMillis());
        initDate();
        if (!mDeviceItem.getDevCode().startsWith("D")) {
            checkStorageExists();
            HWLogUtils.d("HwsdkDevSearchRecord_timeTask::::init=" + timeStr);
            HWLogUtils.d("rec_speed开始搜索录像文件");
            // The arguments 0xff, 2 and 0 are the same in every search call in this class. On
            // result code 0 the second callback value is the search context, shared with the ruler
            // and the play layout and stored as tsContext; any other code posts the no-record
            // message.
            HWAPIManeger.HwsdkDevSearchRecord(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), timeStr,
                    (byte) 0xff, (byte) 2, (byte) 0, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object obj) {
                            if ((int) o == 0) {
                                long context = (long) obj;
                                mRecordRulerView.setContext(context);
                                mRecordPlayLayout.setPlayTsContext(context);
                                tsContext = context;
                            } else {
                                mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_SCAN_NO_RECORD);
                            }
                        }
                    });
        }
    }

    //搜索录像
    private void recordSearch() {
        // Searches once at once and then every 60000 ms on the Timer's own thread. A cancelled
        // Timer, or a TimerTask already scheduled, cannot be scheduled again, so activityStop
        // drops both and this method builds new ones.
        if (recordSearchTimerTask == null) {
            recordSearchTimerTask = new RecordSearchTimerTask();
        }
        if (recordSearchTimer == null) {
            recordSearchTimer = new Timer();
        }
        if (!isTimerTaskRunning) {
            recordSearchTimer.schedule(recordSearchTimerTask, 0, 60000);
        }
    }

    //声音
    void mute() {
        // Toggles audio: isMute is true when audio is off, and that value is stored as the new
        // opened state. Example: audio on gives isMute false, false is stored, and audio turns
        // off.
        if (!isDeviceOnline()) {
            noticeDoorBellOffOnline();
            return;
        }
        boolean audio = isMute();
        HWDevicesManager.getInstance().setDeviceRecordAudioOpened(mDeviceItem, audio);
        mRecordPlayLayout.setOpenAudio(audio);
    }

    boolean isMute() {
        return !HWDevicesManager.getInstance().getDeviceRecordAudioOpened(mDeviceItem);
    }

    /**
     * Reads the device configuration and posts NO_STORAGE when it reports fewer than one disk, or
     * else STORAGE_ABNORMAL when the first disk's total size is 0. A null or non-HWDevConf result
     * is ignored, and the result code is not checked.
     */
    private void checkStorageExists() {
        HWAPIManeger.HwsdkGetMultiConf(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), new HWCallBack() {
            @Override
            public void callback(Object o, Object data) {
                if (data != null) {
                    if (data instanceof HWDevConf) {
                        HWDevConf conf = (HWDevConf) data;
                        //有无存储设备
                        if (conf.diskNum < 1) {
                            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_NO_STORAGE);
                        }
                        //SD卡容量是否异常
                        else if (conf.totalSize[0] == 0) {
                            mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_STORAGE_ABNORMAL);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows one blocking prompt at a time and is skipped while the activity is finishing or
     * another dialog is visible. Its only button stops the orientation sensors and finishes the
     * activity.
     */
    private void showDialog(int msgID) {
        if (mContext.isFinishing())
            return;
        if (hwCustomDialog != null && hwCustomDialog.isShowing()) {
            return;
        }
        // activityStop runs before the dialog appears, so playback and the periodic search stop
        // behind it.
        activityStop();
        hwCustomDialog = new HWCustomDialog.Builder(mContext).setTitle(R.string.hw_prompt)
                .setMessage(msgID).setPositiveButton(R.string.hw_understand,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hwCustomDialog.dismiss();
                                stopOrientationSensor();
                                mContext.finish();
                            }
                        }).create();
        hwCustomDialog.show();
    }

    //横竖屏
    void setPortScreen(boolean isPortScreen, int recordStreamType) {
        this.isPortScreen = isPortScreen;
        mRecordPlayLayout.setPortScreen(recordStreamType);
        // In landscape with corridor mode the orientation sensors are turned off. The cast
        // requires the current device to be a HWCamareDeviceItem.
        if (!this.isPortScreen && ((HWCamareDeviceItem) mDeviceItem).isCorridorMode()) {
            stopOrientationSensor();
        }
    }

    boolean isRecordRunning() {
        return isRecordRunning;
    }

    //设置初始时间
    private void initDate() {
        if (!isFromMessage) {
            // Year, day of year, date string and month all come from one Calendar read, so they
            // agree with each other.
            Calendar calendar = Calendar.getInstance();
            mCurrentYear = calendar.get(Calendar.YEAR);
            mDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            String today = HWDateUtil.getStandardDate(calendar.getTimeInMillis());
            mCurrentDay = today;
            currentMonth = calendar.get(Calendar.MONTH) + 1;

            mRecordRulerView.setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
        } else {
            // From a message, positions 0–3 are the year, 5–6 the month, 11–12 the hour and 14–15
            // the minute. Example: hour 08 and minute 30 give a ruler centre of 8 × 60 + 30 = 510
            // minutes.
            String monthStr = fromMessageTimeStr.substring(5, 7);
            currentMonth = Integer.parseInt(monthStr);
            String millisecond = fromMessageTimeStr.substring(0, 4);

            int dayOfYear = HWDateUtil.getDayFoYear(HWDateUtil.getTimeMillis(fromMessageTimeStr));
            mRecordRulerView.setCurrentDate(Integer.parseInt(millisecond), dayOfYear);
            String centreCountStr = fromMessageTimeStr.substring(11, 13);
            String centreCountStr1 = fromMessageTimeStr.substring(14, 16);
            mRecordRulerView.setCentreCount(Integer.parseInt(centreCountStr) * 60 + Integer.parseInt(centreCountStr1));
        }
    }

    //截图
    void cutOutPlayPhoto() {
        // Sets the beep back to BEEP_VOLUME, which initPlayBeep left at 0, plays it if allowed,
        // then asks the layout for a screenshot. Both outcomes are moved to the UI thread before
        // the toast.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            playBeepSound();
        }
        mRecordPlayLayout.cutOutPlayScreen(new HWFileCallBack() {
            @Override
            public void finish(final Object object) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.hw_device_record_cut_out_screen_succeed, Toast.LENGTH_SHORT).show();
                        String fileName = (String) object;
                        // A non-empty file name is recorded in the album database; an empty one
                        // still shows the success toast.
                        if (!TextUtils.isEmpty(fileName)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, fileName);
                        }
                    }
                });
            }

            @Override
            public void error(final Object object) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, object.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Beeps only when the app's audio flag is on and the ringer is in normal mode, so silent and
     * vibrate modes stay quiet.
     */
    private boolean isPlayBeep() {
        if (!HWDevicesManager.getInstance().isOpenAudio())
            return false;
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void playBeepSound() {
        if (mediaPlayer != null && isPlayBeep()) {
            mediaPlayer.start();
        }
    }

    /**
     * Built once per adapter; the volume keys are routed to the music stream for this activity. If
     * loading the raw sound fails, the player is released and left null, and every later beep call
     * then does nothing.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file =
                    mContext.getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                // returns.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    //开始录制
    void startRecord() {
        mRecordPlayLayout.recordStart();
    }

    //结束录制
    void stopRecord() {
        mRecordPlayLayout.recordStop();
    }

    //释放搜索到的录像资源，含停止播放
    void releaseSearchRecord() {
        // The static listeners are cleared first so no search result or frame reaches this adapter
        // during teardown, and the ruler data is dropped. Control code 0 is sent with the current
        // session ID, then the device search is released.
        HWAPIManeger.setSearchRecordListener(null);
        HWAPIManeger.setPlaybackStreamListener(null);
        mRecordRulerView.clearData();
        isPause = false;
        if (mDeviceItem != null) {
            HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                    0,
                    (byte)0, "", (byte)HWDevicesManager.getInstance().getRecordStreamType(), playbackCnt, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object o2) {
                            HWLogUtils.d("HwsdkDevPlaybackCtl_release::::code=" + o + "; playbackCnt=" + playbackCnt);
                        }
                    });
            HWAPIManeger.HwsdkDevReleaseSearchRecord(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), new HWCallBack() {
                @Override
                public void callback(Object o, Object o2) {
                    //resultCode
                    HWLogUtils.d("HwsdkDevReleaseSearchRecord:" + o);
                }
            });
        }
    }

    //开始录像
    @Override
    public void recordStart() {
        // Brings the portrait and landscape record buttons into the checked state, calling check
        // only on a button whose isChecked differs, then marks recording as running.
        if (!mRecordBtn.isChecked()) {
            mRecordBtn.check();
        }
        if (!mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        isRecordRunning = true;
    }

    //结束录像
    @Override
    public void recordStop() {
        // Same button sync in the other direction, clearing the running flag and showing the
        // finished toast.
        if (mRecordBtn.isChecked()) {
            mRecordBtn.check();
        }
        if (mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        isRecordRunning = false;
        //录像完成
        Toast.makeText(mContext, R.string.hw_device_record_video_finish, Toast.LENGTH_SHORT).show();
    }

    //录制失败
    @Override
    public void recordFail() {
        // Same button reset as recordStop, with the not-opened toast instead of the finished one.
        if (mRecordBtn.isChecked()) {
            mRecordBtn.check();
        }
        if (mLandRecordBtn.isChecked()) {
            mLandRecordBtn.check();
        }
        isRecordRunning = false;
        Toast.makeText(mContext, R.string.hw_device_record_video_not_open, Toast.LENGTH_SHORT).show();
    }

    //开始
    @Override
    public void playStart() {

    }

    //正在录制
    @Override
    public void recordRunning(long time) {
        // Position updates are ignored while the ruler is dragged, while nothing is playing or
        // while loading, so the ruler does not jump under the finger. Otherwise the time becomes
        // continueTime and drives both the text and the ruler.
        if (isTouch || !mRecordPlayLayout.isPlaying() || mRecordPlayLayout.isPlayLoading()) {
            return;
        }
        continueTime = time;
        mRecordTimeTxt.setText(HWDateUtil.getFormatStringUTCDate(time));
        mRecordRulerView.updateTimeToRuler(time);
    }

    //再次请求播放录像
    @Override
    public void recordRequestPlayAgain() {
        // Reopens the srcollStop gate and replays: -1 tells srcollStop to reuse continueTime,
        // otherwise the ruler's centre minute is used.
        canRequest = true;
        if (continueTime > 0) {
            srcollStop(-1, true);
        } else {
            srcollStop(mRecordRulerView.getCentreCount(), true);
        }
    }

    //activity暂停
    void activityStop() {
        // Marks playback as paused so activityStart resumes it and srcollStop requests type 3. For
        // D-code devices the periodic search stops too; then local playback stops and control code
        // 2 is sent with the current session ID.
        isPause = true;
        // 停止搜索录像
        if (mDeviceItem != null && mDeviceItem.getDevCode().startsWith("D")) {
            if (recordSearchTimer != null) {
                recordSearchTimer.cancel();
                recordSearchTimer = null;
            }

            if (recordSearchTimerTask != null) {
                recordSearchTimerTask.cancel();
                recordSearchTimerTask = null;
            }
            isTimerTaskRunning = false;
        }
        // 停止播放录像
        mRecordPlayLayout.stop();

        if (mDeviceItem != null) {
            HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                    2,
                    0, "", (byte)HWDevicesManager.getInstance().getRecordStreamType(), playbackCnt,
                    new HWCallBack() {
                        @Override
                        public void callback(Object o, Object o2) {
                            HWLogUtils.d("HwsdkDevPlaybackCtl_stop::::code=" + o + "; playbackCnt=" + playbackCnt);
                        }
                    });
        }
    }

    public void initPlayBeep() {
        //初始化剪切声音
        initBeepSound();
        // Plays the beep once at zero volume right after loading; cutOutPlayPhoto sets BEEP_VOLUME
        // again before each audible beep.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
            playBeepSound();
        }
    }

    //返回此页面时
    void activityResume() {
        activityStart();
    }

    //重新开始
    private void activityStart() {
        // 判断设备类型，开始定时搜索录像
        if (mDeviceItem != null && mDeviceItem.getDevCode().startsWith("D")) {
            // D-code devices restart their periodic search on every start.
            recordSearch();
        }
        // Playback restarts only when it was paused, a device exists, no dialog has ever been
        // created and the ruler has at least one record.
        if (isPause && mDeviceItem != null && (hwCustomDialog == null) && mRecordRulerView.isExistRecord()) {
            mRecordPlayLayout.stop();
            mRecordPlayLayout.playLoading();
            isPause = false;
            int playType;
            String timeStr = "";
            // With a known position, type 5 resumes at continueTime as a formatted time; otherwise
            // type 3 is sent with an empty time string.
            if (continueTime > 0) {
                playType = 5;
                timeStr = HWDateUtil.getFormatStringUTCDate(continueTime);
            } else {
                playType = 3;
            }
            // Bumped before the request so frames of earlier sessions no longer match. Example:
            // 126 becomes 127, and 127 wraps to 0.
            playbackCnt = playbackCnt >= 127 ? 0 : ++playbackCnt;
            HWLogUtils.d("rec_speed开始请求播放录像");
            HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), playType, (byte) 0, timeStr,
                    (byte)HWDevicesManager.getInstance().getRecordStreamType(), playbackCnt, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object o2) {
                            int code = (int) o;
                            HWLogUtils.d("HwsdkDevPlaybackCtl_stop::::code=" + code + "; playbackCnt=" + playbackCnt);
                            // Code 0 starts local playback; any other code puts the layout back in
                            // its stopped state.
                            if (code == 0) {
                                HWLogUtils.d("rec_speed请求播放录像成功");
                                mRecordPlayLayout.play();
                            } else {
                                HWLogUtils.d("rec_speed请求播放录像失败，失败code======" + code);
                                mRecordPlayLayout.stop();
                                //失败原因
                                mRecordPlayLayout.playStop();
                            }
                        }
                    });
        }
    }

    @Override
    public void timeLevelChange(int oldLevel, int newLevel, int scaleTime) {

    }

    //当前时间改变
    @Override
    public void currentTimeChange(int minute) {
        // The minute of the day is passed as milliseconds: minute 90 gives 90 × 60 × 1000 = 5 400
        // 000 ms.
        mCurrentTime = minute;
        mRecordTimeTxt.setText(mCurrentDay + " " + HWDateUtil.getHourStringDate(minute * 60 * 1000));
    }

    //天和月发生变化
    @Override
    public void timeDayChange(String currentDay) {
        mCurrentDay = currentDay;
        // The text is set through runOnUiThread, so this callback can come from any thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordTimeTxt.setText(mCurrentDay + " " + HWDateUtil.getHourStringDate(mCurrentTime * 60 * 1000));
            }
        });
        // Year is read from positions 0–3 and month from 5–6. Only a month change starts searches:
        // one for the new day and one for the first day of the month before.
        int currentYear = Integer.parseInt(currentDay.substring(0, 4));
        String currentMonthStr = currentDay.substring(5, 7);
        int month = Integer.parseInt(currentMonthStr);
        if (currentMonth == month) {
            return;
        }
        String timeStr = "";
        requestRecordTime(currentDay);
        // Previous month key: January, or any month up to 1, gives December of the year before;
        // month 11 of year Y gives Y-10-01, and month 3 gives Y-02-01 with a zero pad.
        if (month <= 1) {
            timeStr = (currentYear - 1) + "-12-01";
        } else {
            timeStr = "" + currentYear + "-";
            int lastMonth = month - 1;
            if (lastMonth < 10) {
                timeStr += "0";
            }
            timeStr += lastMonth + "-01";
        }
        requestRecordTime(timeStr);
        currentMonth = month;
        mCurrentYear = currentYear;
    }

    //时间确认中
    @Override
    public void currentTimeConfirm() {
        // Confirmation ends the scan animation and lets the ruler move.
        mDeviceRecordHandler.sendEmptyMessage(HANDLER_RECORD_SEARCH_EXISTS_WHAT);
    }

    //点击时
    @Override
    public void touch(boolean isTouch) {
        this.isTouch = isTouch;
        // In landscape any touch cancels the pending overlay auto-hide; srcollStop starts it
        // again.
        if (!isPortScreen) {
            stopAutoHintMaskAnimationHandler();
        }
        if (isTouch) {
            // Pressing the ruler during playback or loading stops playback locally and on the
            // device with code 2, and marks it paused so the following srcollStop requests type 3.
            if (mRecordPlayLayout.isPlaying() || mRecordPlayLayout.isPlayLoading()) {
                isPause = true;
                mRecordPlayLayout.stop();
                HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                        2,
                        0,
                        "",
                        (byte)HWDevicesManager.getInstance().getRecordStreamType(),
                        playbackCnt,
                        new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o2) {
                                HWLogUtils.d("HwsdkDevPlaybackCtl_touchPause::::code=" + o + "; playbackCnt=" + playbackCnt);
                            }
                        });
            }
        }
    }

    //向左滑动
    @Override
    public void leftSrcoll() {
        // Scroll direction maps to stepping playback back (left) or forward (right) inside the
        // layout.
        mRecordPlayLayout.playBack();
    }

    //向右滑动
    @Override
    public void rightSrcoll() {
        mRecordPlayLayout.playAdvance();
    }

    //滑动停止
    @Override
    public void srcollStop(long centreCount, boolean isExist) {
        // In landscape, the end of every scroll restarts the 3000 ms overlay auto-hide.
        if (!isPortScreen) {
            startAutoHintMaskAnimationHandler();
        }
        // A missing device or status 0 wins over every other case: only the offline state is
        // shown.
        if (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0) {
            mRecordPlayLayout.deviceOffLineRecord();
            return;
        }
        // With the gate closed, a stop that happens outside a touch is dropped; stops during a
        // touch, and stops on empty ruler parts, still go through.
        if (!canRequest && !isTouch && isExist) {
            return;
        }
        // No recording at the stop point: playback stops and the layout shows its no-record state.
        if (!isExist) {
            mRecordPlayLayout.stop();
            mRecordPlayLayout.notRecord();
            return;
        }
        canRequest = false;
        mRecordPlayLayout.stop();
        mRecordPlayLayout.playLoading();
        String timeStr = "";
        // A centre minute of 0 or more becomes a time on mCurrentDay and is saved as continueTime;
        // -1 replays continueTime unchanged. Example: minute 510 is turned into 510 × 60 000 ms
        // past midnight of that day.
        if (centreCount >= 0) {
            timeStr = mCurrentDay + " " + HWDateUtil.getHourStringDate(centreCount * 60 * 1000);
            continueTime = HWDateUtil.getUTCTimeMillis(timeStr);
        } else {
            timeStr = HWDateUtil.getFormatStringUTCDate(continueTime);
        }
        // Type 3 after a pause, type 1 otherwise; the log below names them RC_PLAY and RC_FILE.
        int playType = isPause ? 3 : 1;
        byte streamType = (byte)HWDevicesManager.getInstance().getRecordStreamType();
        HWLogUtils.v("HwsdkDevPlaybackCtl_scrollStop::::timeStr:" + timeStr + "; playbackCnt=" + playbackCnt);
        // Incremented after the log line above, so that line shows the previous session ID.
        playbackCnt = playbackCnt >= 127 ? 0 : ++playbackCnt;
        HWLogUtils.d("rec_speed在srcollStop()方法中请求播放录像，播放类型为" + (playType == 1 ? "RC_FILE" : "RC_PLAY"));
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), playType,
                (byte) 0, timeStr, streamType, playbackCnt, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        int code = (int) o;
                        HWLogUtils.d("HwsdkDevPlaybackCtl_scrollStop::::code=" + code + "; playbackCnt=" + playbackCnt);
                        // Code 0 restarts the layout; any failure leaves it in the stopped state.
                        if (code == 0) {
                            mRecordPlayLayout.stop();
                            mRecordPlayLayout.play();
                        } else {
                            mRecordPlayLayout.stop();
                            mRecordPlayLayout.playStop();
                        }
                    }
                });
    }

    //搜索录像日期的回调
    @Override
    public void searchRecord(long context, HWRecordInfo recordInfo) {
        // Accepts a search result only when it belongs to the newest search and no dialog is
        // visible. yearMark index i stands for year 1970 + i, and dateMark index j for day of year
        // j + 1.
        HWLogUtils.d("rec_speed搜索到录像数据，上下文context======" + context);
        HWLogUtils.v("SearchRecord--tsContext:" + tsContext + ",context:" + context + ",date:" + new String(recordInfo.date).trim());
        //判断是否同一请求
        if (context != tsContext) {
            return;
        }
        if (hwCustomDialog != null && hwCustomDialog.isShowing()) {
            return;
        }
        byte[] yearMark = recordInfo.yearMark;
        byte[] dateMark = recordInfo.dateMark;
        //录像时间
        String recordTimeStr = new String(recordInfo.date).trim();
        // Dates shorter than ten characters are dropped; the month is taken from positions 5–6 of
        // the first ten.
        if (HWStringUtils.isEmpty(recordTimeStr) || recordTimeStr.length() < 10) {
            return;
        }
        recordTimeStr = recordTimeStr.substring(0, 10);
        String monthStr = recordTimeStr.substring(5, 7);
        int month = Integer.parseInt(monthStr);
        // Adds the result's month, with value false, under each marked year that has no entry yet.
        // A year that already has an entry is not changed, and the month is added only when at
        // least one day is marked.
        for (int i = yearMark.length - 1; i >= 0; i--) {
            if (yearMark[i] == 1) {
                int y = i + 1970;
                HashMap<Integer, Boolean> monthHashMap = mRequestMonthHashMap.get((y));
                if (monthHashMap == null) {
                    monthHashMap = new HashMap<>();
                    mRequestMonthHashMap.put((y), monthHashMap);
                    for (int j = 0; j < dateMark.length; j++) {
                        if (dateMark[j] == 1) {
                            if (monthHashMap.get(month) == null) {
                                monthHashMap.put(month, false);
                            }
                        }
                    }
                }
            }
        }
        // Only the first accepted result picks the starting day; when opened from a message,
        // initDate already set it, so the result is applied directly.
        if (!isRequestData) {
            mRecordPlayLayout.setPlayTsContext(context);
            if (!isFromMessage) {
                ok:
                {
                    // Walks years from newest to oldest. Only a year equal to mCurrentYear can set
                    // dayOfYear, and then to the latest marked day not after today. Example: marks
                    // on days 40 and 200 with today as day 150 give day 40.
                    for (int i = yearMark.length - 1; i >= 0; i--) {
                        int dayOfYear = -1;
                        if (yearMark[i] == 1) {
                            int y = 1970 + i;
                            if (isRequestData) {
                                continue;
                            }
                            if (y <= mCurrentYear) {
                                for (int j = dateMark.length - 1; j >= 0; j--) {
                                    if (dateMark[j] == 1 && y == mCurrentYear) {
                                        dayOfYear = j + 1;
                                        if (dayOfYear <= mDayOfYear) {
                                            break;
                                        } else {
                                            dayOfYear = -1;
                                        }
                                    }
                                }
                                // On a match the ruler jumps to that day and the month before the
                                // result's month is searched too; the labelled break skips the
                                // return below, so the data is applied.
                                if (dayOfYear > -1 && y > 1970) {
                                    mRecordRulerView.setCurrentDate(y, dayOfYear);
                                    String timeStr = "";
                                    if (month <= 1) {
                                        timeStr = (y - 1) + "-12-01";
                                    } else {
                                        timeStr = "" + y + "-";
                                        month = month - 1;
                                        if (month < 10) {
                                            timeStr += "0";
                                        }
                                        timeStr += month + "-01";
                                    }
                                    requestRecordTime(timeStr);
                                    break ok;
                                }
                            }
                        }
                    }
                    // No marked day up to today in the current year: this result is not shown and
                    // isRequestData stays false, so the next result is tried the same way.
                    return;
                }
            }
            isRequestData = true;
        }
        // Every result accepted after the first goes straight to the ruler.
        mRecordRulerView.setRecordInfo(recordInfo);
    }

    /**
     * Frames are dropped while the ruler is touched and when their session ID differs from
     * playbackCnt, which filters out frames from earlier requests.
     */
    @Override
    public void playbackStream(long context, HWFrameInfo frameInfo, byte playbackSessID) {
        HWLogUtils.d("rec_speed==========================请求播放录像成功之后SDK接口开始回调非实时流数据过来了，非实时流上下文context==========================" + context);
        if (isTouch) {
            return;
        }
        if (frameInfo != null) {
            if (playbackCnt != playbackSessID) {
                HWLogUtils.d("rec_speedplaybackCnt != playbackSessID, (playbackCnt, playbackSessID)======(" + playbackCnt + ", " + playbackSessID + ")");
                return;
            }
            HWLogUtils.d("frameInfo:" + frameInfo.nFrameNo + ",context:" + context);
            String frameType = "";
            // frameType feeds only the log; audio and video frames alike go to setPlayStream.
            // nFrameAV 0 is treated as video and 1 as audio.
            if (0 == frameInfo.nFrameAV){
                if(1 == frameInfo.nFrameIdr){
                    byte[] frameData = frameInfo.mFrameData;
                    // For IDR video the type is the low five bits of byte 4, the H.264 NAL unit
                    // type after a four-byte start code, so the frame data needs at least five
                    // bytes. Example: byte 0x67 & 0x1f = 7, an SPS frame.
                    int type = frameData[4] & 0x1f;
                    switch (type) {
                        case 0x05: //I帧
                            frameType = "I帧";
                            break;
                        case 0x06: //SEI帧
                            frameType = "SEI帧";
                            break;
                        case 0x07: //SPS帧
                            frameType = "SPS帧";
                            break;
                        case 0x08: //PPS帧
                            frameType = "PPS帧";
                            break;
                        default: //其它帧
                            frameType = "其它视频帧";
                            break;
                    }
                }
                else{
                    frameType = "P帧";
                }
            }
            else if(1 == frameInfo.nFrameAV){
                frameType = "音频帧";
            }
            else{
                frameType = "其它帧";
            }
            mRecordPlayLayout.setPlayStream(context, frameInfo);
            HWLogUtils.d("rec_speed把回调回来的帧数据传入当前设备帧数据缓冲集合，(数据类型, 帧宽, 帧高, 帧号)======(" + frameType + ", " + frameInfo.nFrameWidth + ", " + frameInfo.nFrameHeight + ", " + frameInfo.nFrameNo + ")");
        } else {
            HWLogUtils.d("rec_speed返回的帧数据为null");
        }
    }

    /**
     * Clears the pause flag, checks storage again, which may bring up a dialog, and sends control
     * code 0 with the current session ID.
     */
    @Override
    public void playFail() {
        isPause = false;
        mRecordPlayLayout.stop();
        checkStorageExists();
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                0,
                0, "", (byte)HWDevicesManager.getInstance().getRecordStreamType(), playbackCnt, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_palyFail::::code=" + o + "; playbackCnt=" + playbackCnt);
                    }
                });
    }

    /**
     * Sends control code 2 with the current session ID; does nothing without a device.
     */
    @Override
    public void onReduFrameRate() {
        if (mDeviceItem == null) {
            return;
        }
        //减缓帧率
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                2,
                0, "", (byte)HWDevicesManager.getInstance().getRecordStreamType(), playbackCnt, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_onReduFrameRate::::code=" + o + "; playbackCnt=" + playbackCnt);
                    }
                });
    }

    /**
     * Sends control code 5 with continueTime, the same code activityStart uses to resume at a
     * known position.
     */
    @Override
    public void onReSumeFrameRate() {
        if (mDeviceItem == null) {
            return;
        }
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(),
                5,
                0, HWDateUtil.getFormatStringUTCDate(continueTime), (byte)HWDevicesManager.getInstance().getRecordStreamType(),
                playbackCnt, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_onReSumeFrameRate::::code=" + o + "; playbackCnt=" + playbackCnt);
                    }
                });
    }

    /**
     * Runs on the Timer's background thread and reaches the UI only through the shared context
     * fields and the state handler. It reads mDeviceItem directly; activityStart schedules it only
     * when mDeviceItem is non-null and its code starts with D.
     */
    private class RecordSearchTimerTask extends TimerTask {
        @Override
        public void run() {
            // Set on the first run so recordSearch does not schedule this task again.
            isTimerTaskRunning = true;
            String timeStr = isFromMessage ? fromMessageTimeStr : HWDateUtil.getStandardDate(System.currentTimeMillis());
            HWLogUtils.d("HwsdkDevSearchRecord_timeTask::::timeStr=" + timeStr);
            HWAPIManeger.HwsdkDevSearchRecord(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), timeStr,
                    (byte) 0xff, (byte) 2, (byte) 0, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object obj) {
                            if ((int) o == 0) {
                                long context = (long) obj;
                                mRecordRulerView.setContext(context);
                                mRecordPlayLayout.setPlayTsContext(context);
                                tsContext = context;
                            } else {
                                mDeviceStateHandler.sendEmptyMessage(HANDLER_DEVICE_SCAN_NO_RECORD);
                            }
                        }
                    });
        }
    }

    /**
     * Searches the month of timeStr unless that month is already marked true. A year that does not
     * parse returns quietly, and a failed search changes nothing and shows no dialog.
     */
    private void requestRecordTime(final String timeStr) {
        HWLogUtils.d("HwsdkDevSearchRecord_requestRecordTime::::timeStr=" + timeStr);
        int year = -1;
        try {

            year = Integer.parseInt(timeStr.substring(0, 4));
        } catch (NumberFormatException e) {
            return;
        }
        HashMap<Integer, Boolean> monthHasMap = mRequestMonthHashMap.get((year));
        if (monthHasMap != null) {
            String monthStr = timeStr.substring(5, 7);
            int month = Integer.parseInt(monthStr);
            if (monthHasMap.get(month) != null && monthHasMap.get(month)) {
                return;
            }
        }
        HWAPIManeger.HwsdkDevSearchRecord(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), timeStr,
                (byte) 0xff, (byte) 2, (byte) 0, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object obj) {
                        if ((int) o == 0) {
                            // Marks the month done only if searchRecord registered it earlier;
                            // months never registered stay unmarked and can be searched again. The
                            // new context replaces tsContext, so results of older searches are
                            // ignored from now on.
                            HashMap<Integer, Boolean> hasMap = mRequestMonthHashMap.get(Integer.parseInt(timeStr.substring(0, 4)));
                            if (hasMap != null) {
                                String monthStr = timeStr.substring(5, 7);
                                int month = Integer.parseInt(monthStr);
                                if (hasMap.get(month) != null) {
                                    hasMap.put(month, true);
                                }
                            }
                            long context = (long) obj;
                            mRecordRulerView.setContext(context);
                            mRecordPlayLayout.setPlayTsContext(context);
                            tsContext = context;
                        }
                    }
                });
    }

    /**
     * Slides the scan image across the screen width plus 50 dp every 2000 ms without end. stopScan
     * ends the loop by clearing the animation.
     */
    void startScan(final ImageView scanImageView) {
        scanImageView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) + HWUIUtils.dip2px(50), 0, 0);
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        scanImageView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mAnimationRepeatCount ++;
                // From the fifth repeat, about 10 s in, each repeat posts both no-record messages
                // to arrive 500 ms later; showDialog keeps a second dialog from opening.
                if (mAnimationRepeatCount >= 5) {
                    mDeviceRecordHandler.sendEmptyMessageDelayed(HANDLER_RECORD_SEARCH_ERROR_WHAT, 500);
                    mDeviceStateHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_SCAN_NO_RECORD, 500);
                }
            }
        });
    }

    private void stopScan(View scanView, boolean exsitsData) {
        // The ruler may be moved only when records exist.
        mRecordRulerView.setMove(exsitsData);
        scanView.clearAnimation();
        scanView.setVisibility(View.GONE);
    }

    /**
     * Stores the new stream type before any check, so it takes effect even offline or without
     * records. With records it sends control code 0 for the old session, then in that callback
     * bumps the session ID and requests type 1 at the time shown in mRecordTimeTxt.
     */
    private void recordStreamChange(final byte streamType) {
        HWDevicesManager.getInstance().setRecordStreamType(streamType);
        if (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0) {
            mRecordPlayLayout.deviceOffLineRecord();
            return;
        }
        if (!mRecordRulerView.isExistRecord()) {
            mRecordPlayLayout.stop();
            mRecordPlayLayout.notRecord();
            return;
        }
        mRecordPlayLayout.playLoading();
        mRecordPlayLayout.stop();
        final int devId = mDeviceItem.getnDevID();
        final int channel = mDeviceItem.getnChannal();
        HWAPIManeger.HwsdkDevPlaybackCtlChntype(devId, channel,
                0,
                0, "", streamType, playbackCnt, new HWCallBack() {
                    @Override
                    public void callback(Object o, Object o2) {
                        HWLogUtils.d("HwsdkDevPlaybackCtl_swPause::::code=" + o + "; playbackCnt=" + playbackCnt);
                        playbackCnt = playbackCnt >= 127 ? 0 : ++playbackCnt;
                        String timeStr = mRecordTimeTxt.getText().toString();
                        HWAPIManeger.HwsdkDevPlaybackCtlChntype(devId, channel,
                                1,
                                0, timeStr, streamType, playbackCnt, new HWCallBack() {
                                    @Override
                                    public void callback(Object o, Object o2) {
                                        int code = (int) o;
                                        HWLogUtils.d("HwsdkDevPlaybackCtl_swFile::::code=" + code + "; playbackCnt=" + playbackCnt);
                                        if (code == 0) {
                                            mRecordPlayLayout.play();
                                        } else {
                                            mRecordPlayLayout.stop();
                                            mRecordPlayLayout.playStop();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Turns device-state messages into a failed play state followed by a dialog that finishes the
     * screen.
     */
    class DeviceStateHandler extends Handler {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                // 连接失败
                case HANDLER_DEVICE_OFF_LINE: {
                    // Checked again when handled, so a delayed online broadcast shows the dialog
                    // only when the device is missing or still has status 0.
                    if (mDeviceItem == null || mDeviceItem.getOnLineStatus() == 0) {
                        mRecordPlayLayout.playFail();
                        showDialog(R.string.hw_device_video_offline);
                    }
                    break;
                }
                case HANDLER_DEVICE_NO_STORAGE: {
                    mRecordPlayLayout.playFail();
                    showDialog(R.string.hw_device_record_camera_not_sd_card);
                    break;
                }
                case HANDLER_DEVICE_SCAN_NO_RECORD: {
                    mRecordPlayLayout.playFail();
                    showDialog(R.string.hw_device_record_scan_not_record);
                    break;
                }
                case HANDLER_DEVICE_STORAGE_ABNORMAL: {
                    mRecordPlayLayout.playFail();
                    showDialog(R.string.hw_device_setting_sdcard_abnormal_tip);
                    break;
                }
            }
        }
    }

    /**
     * Lets callbacks update the ruler and the scan view through messages on this handler's looper.
     */
    class DeviceRecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DATE_WHAT:
                    // arg1 is the year and arg2 the day of year, in the order setCurrentDate takes
                    // them in initDate.
                    mRecordRulerView.setCurrentDate(msg.arg1, msg.arg2);
                    break;
                case HANDLER_RECORD_SEARCH_EXISTS_WHAT:
                    stopScan(mContext.findViewById(R.id.device_record_scan_img), true);
                    break;
                case HANDLER_RECORD_SEARCH_ERROR_WHAT:
                    stopScan(mContext.findViewById(R.id.device_record_scan_img), false);
                    break;
            }
        }
    }

    void removeResolutionPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Builds a new focusable popup on each call, with the auto option hidden. In landscape the
     * overlay auto-hide pauses while it is open and restarts on dismiss; the arrow points down
     * while open and up after.
     */
    void showResolutionPopupWindow(View view, final TextView resolutionTxt, final ImageView arrowsImg) {
        if (!isPortScreen) {
            stopAutoHintMaskAnimationHandler();
        }
        View contentView = View.inflate(mContext, R.layout.hw_device_live_resolution_popupwindow_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView apTxt = contentView.findViewById(R.id.device_live_resolution_auto);
        apTxt.setVisibility(View.GONE);
        final TextView bdTxt = contentView.findViewById(R.id.device_live_resolution_bd);
        TextView hdTxt = contentView.findViewById(R.id.device_live_resolution_hd);

        int recordStreamType = HWDevicesManager.getInstance().getRecordStreamType();
        // Colors the two options by the stored stream type: type 0 makes bd white and hd the
        // waiting color, type 1 the reverse; any other value keeps the layout colors.
        switch (recordStreamType) {
            case 0: {
                bdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                hdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_waiting));
            }
            break;
            case 1: {
                bdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.hw_color_waiting));
                hdTxt.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            break;
        }
        popupWindow.setTouchable(true);
        bdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                resolutionTxt.setText(R.string.hw_resolution_bd_unit);
                // bd selects stream type 1 and hd selects stream type 0.
                recordStreamChange((byte) 1);
            }
        });
        hdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                resolutionTxt.setText(R.string.hw_resolution_hd_unit);
                recordStreamChange((byte) 0);
            }
        });
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.hw_few_80_333));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isPortScreen) {
                    startAutoHintMaskAnimationHandler();
                }
                arrowsImg.setImageResource(R.mipmap.hw_arrows_white_up);
            }
        });
        arrowsImg.setImageResource(R.mipmap.hw_arrows_white_down);
        if (isPortScreen) {
            // In portrait the popup is shifted up by the anchor height plus 50 dp so it opens
            // above the anchor.
            popupWindow.showAsDropDown(view, 0, -(view.getHeight() + HWUIUtils.dip2px(50)));
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    void keepMaskState() {
        // Restarts the 3000 ms auto-hide only while the overlay is shown.
        if (isMask) {
            startAutoHintMaskAnimationHandler();
        }
    }

    void changeMaskState() {
        // Hides the overlay when it is shown and shows it otherwise; showing also starts a new
        // auto-hide.
        if (isMask) {
            hideAnimationStart();
        } else {
            showAnimationStart();
        }
    }

    /**
     * Shows the overlay at once with no animation: the pending auto-hide is cancelled and both
     * margins go back to 0.
     */
    void cancelAnimation() {
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        isMask = true;
        mTitleBarLayout.clearAnimation();
        RelativeLayout.LayoutParams mLayoutTitleParams = (RelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
        mLayoutTitleParams.topMargin = 0;
        mTitleBarLayout.setLayoutParams(mLayoutTitleParams);
        mRecordRulerView.clearAnimation();
        RelativeLayout.LayoutParams mRulerParams = (RelativeLayout.LayoutParams) mRecordRulerView.getLayoutParams();
        mRulerParams.bottomMargin = 0;
        mRecordRulerView.setLayoutParams(mRulerParams);

        mTimeArrowsImg.setVisibility(View.VISIBLE);
        mRecordTimeTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Margins first move the title bar up and the ruler down by their own heights, then each
     * animation starts from the old place. Example: a 100 px title gets topMargin -100 and fromY
     * +100, so it is drawn at 0 and slides to -100. Heights are read from the views, so they must
     * already be laid out.
     */
    private void hideAnimationStart() {
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        isMask = false;
        mTimeArrowsImg.setVisibility(View.GONE);
        mRecordTimeTxt.setVisibility(View.GONE);
        RelativeLayout.LayoutParams mLayoutTitleParams = (RelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
        mLayoutTitleParams.topMargin = -mTitleBarLayout.getHeight();
        mTitleBarLayout.setLayoutParams(mLayoutTitleParams);
        mTitleBarLayout.clearAnimation();
        TranslateAnimation titleTa = new TranslateAnimation(0, 0,
                mTitleBarLayout.getHeight(), 0);
        titleTa.setDuration(300);
        titleTa.setFillAfter(true);
        mTitleBarLayout.startAnimation(titleTa);
        RelativeLayout.LayoutParams mRulerParams = (RelativeLayout.LayoutParams) mRecordRulerView.getLayoutParams();
        mRulerParams.bottomMargin = -mRecordRulerView.getHeight();
        mRecordRulerView.setLayoutParams(mRulerParams);
        mRecordRulerView.clearAnimation();
        TranslateAnimation ta = new TranslateAnimation(0, 0,
                -mRecordRulerView.getHeight(), 0);
        ta.setDuration(300);
        ta.setFillAfter(true);
        mRecordRulerView.startAnimation(ta);
    }

    /**
     * Reverse of hideAnimationStart: margins go back to 0 and each view slides in from its hidden
     * place. Example: a 100 px title starts drawn at -100 and ends at 0.
     */
    private void showAnimationStart() {
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        startAutoHintMaskAnimationHandler();
        isMask = true;
        mTimeArrowsImg.setVisibility(View.VISIBLE);
        mRecordTimeTxt.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams mLayoutTitleParams = (RelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
        mLayoutTitleParams.topMargin = 0;
        mTitleBarLayout.setLayoutParams(mLayoutTitleParams);
        mTitleBarLayout.clearAnimation();
        TranslateAnimation titleTa = new TranslateAnimation(0, 0,
                -mTitleBarLayout.getHeight(), 0);
        titleTa.setDuration(300);
        titleTa.setFillAfter(true);
        mTitleBarLayout.startAnimation(titleTa);
        RelativeLayout.LayoutParams mRulerParams = (RelativeLayout.LayoutParams) mRecordRulerView.getLayoutParams();
        mRulerParams.bottomMargin = 0;
        mRecordRulerView.setLayoutParams(mRulerParams);
        mRecordRulerView.clearAnimation();
        TranslateAnimation ta = new TranslateAnimation(0, 0,
                mRecordRulerView.getHeight(), 0);
        ta.setDuration(300);
        ta.setFillAfter(true);
        mRecordRulerView.startAnimation(ta);
    }

    /**
     * Runs the auto-hide; it does nothing when the overlay is already hidden.
     */
    class MaskAnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isMask) {
                hideAnimationStart();
            }
        }
    }

    /**
     * Replaces any pending auto-hide with one due in 3000 ms; the handler is made on first use.
     */
    void startAutoHintMaskAnimationHandler() {
        if (mAnimationHandler == null) {
            mAnimationHandler = new MaskAnimationHandler();
        }
        if (mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
        mAnimationHandler.sendEmptyMessageDelayed(MASK_ANIMATION_HINT, 3000);
    }

    private void stopAutoHintMaskAnimationHandler() {
        if (mAnimationHandler != null && mAnimationHandler.hasMessages(MASK_ANIMATION_HINT)) {
            mAnimationHandler.removeMessages(MASK_ANIMATION_HINT);
        }
    }

    /**
     * Only listener is registered here. rearmListener is created here but registered by
     * toggleScreen.
     */
    void startOrientationSensor() {
        // Both managers come from the same system service and read the same accelerometer.
        sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        rearmSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        rearmSensor = rearmSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rearmListener = new RearmOrientationListener();
    }

    /**
     * startOrientationSensor must have run first, since sm and rearmSensorManager are only
     * assigned there.
     */
    void stopOrientationSensor() {
        sm.unregisterListener(listener);
        rearmSensorManager.unregisterListener(rearmListener);
    }

    /**
     * A manual toggle turns off automatic rotation and starts rearmListener. rearmListener turns
     * automatic rotation back on only once the phone is held the way the chosen orientation
     * expects. Until then the sensor cannot flip the screen straight back.
     */
    void toggleScreen() {
        sm.unregisterListener(listener);
        rearmSensorManager.registerListener(rearmListener, rearmSensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (isPortScreen) {
            isPortScreen = false;
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {// 横屏状态
            isPortScreen = true;
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Computes the same orientation as OrientationSensorListener and registers listener again once
     * the phone is held in the band that matches the chosen screen: 225–315 for landscape, 315–360
     * or 0–45 for portrait. Band edges, the 45–135 band and an unknown reading leave it waiting.
     */
    private class RearmOrientationListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private final int _DATA_X = 0;

        private final int _DATA_Y = 1;

        private final int _DATA_Z = 2;

        final int ORIENTATION_UNKNOWN = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Axes are negated before the angle math. Example: values[0] = 9.8 and values[1] = 0
            // give x = -9.8, y = 0, atan2(0, -9.8) = 180°, orientation 90 - 180 = -90, normalized
            // to 270, inside the landscape band.
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation = ORIENTATION_UNKNOWN;
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                // 57.29577957855 is 180 / π, turning radians into degrees; the angle is used only
                // when x² + y² is at least a quarter of z², so a phone lying flat keeps -1.
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (orientation > 225 && orientation < 315) {
                if (!isPortScreen) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    rearmSensorManager.unregisterListener(rearmListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (isPortScreen) {
                    sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                    rearmSensorManager.unregisterListener(rearmListener);
                }
            }
        }
    }

    /**
     * Turns each accelerometer event into an orientation in degrees, or -1 when too flat, and
     * posts it as message 888 to rotateHandler; throttling and the rotation decision happen in
     * mHandler.
     */
    private class OrientationSensorListener implements SensorEventListener {
        private final int _DATA_X = 0;

        private final int _DATA_Y = 1;

        private final int _DATA_Z = 2;

        private Handler rotateHandler;

        final int ORIENTATION_UNKNOWN = -1;

        OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            int orientation = ORIENTATION_UNKNOWN;
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // Upright portrait: values[1] = 9.8 gives y = -9.8, atan2(9.8, 0) = 90°,
                // orientation 0, which lies on a band edge and changes nothing; a small tilt to 10
                // does select portrait.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (null != rotateHandler) {
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }

    /**
     * Acts on at most one message per 1000 ms and never while the video is zoomed. time1 advances
     * whenever a message passes that check, even when the orientation causes no change; example:
     * of two events 600 ms apart, the second is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long time2 = new Date().getTime();
            long diff = time2 - time1;
            // 手机旋转两次的时间间隔要不小于1000ms
            if (diff >= 1000 && !mRecordPlayLayout.isZoom()) {
                time1 = time2;
                switch (msg.what) {
                    case 888:
                        int orientation = msg.arg1;
                        // Bands with open ends: 45–135 reverse landscape, 225–315 landscape,
                        // 315–360 and 0–45 portrait. Each acts only when switching between
                        // portrait and landscape, so moving from one landscape band to the other
                        // does nothing.
                        if (orientation > 45 && orientation < 135) {
                            if (isPortScreen) {
                                isPortScreen = false;
                                // 修改屏幕显示反方向
                                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }

                        } else if (orientation > 225 && orientation < 315) {
                            if (isPortScreen) {
                                isPortScreen = false;
                                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                            if (!isPortScreen) {
                                isPortScreen = true;
                                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Listens for the device manager's broadcast action and is registered as not exported, so
     * other apps cannot deliver to it.
     */
    private void registerDeviceOnlineReceiver() {
        onlineBroadcastReceiver = new DeviceOnlineBroadcastReceiver();
        IntentFilter intConn = new IntentFilter();
        intConn.addAction("com.mastercam.HWDeviceItemManagerBroadcast");
        ContextCompat.registerReceiver(mContext, onlineBroadcastReceiver, intConn, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Besides removing the receiver, releases the beep player; later beep calls then do nothing
     * because mediaPlayer is null.
     */
    void unregisterDeviceOnlineReceiver() {
        if (onlineBroadcastReceiver != null) {
            mContext.unregisterReceiver(onlineBroadcastReceiver);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    class DeviceOnlineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents with no extras or whose type extra is not a
            // HWDevicesManagerBroadcastType. An online-status broadcast schedules the offline
            // check 1000 ms later; a multi-playback broadcast shows a dialog that ends the screen.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object typeObj = bundle.get("type");
            if (!(typeObj instanceof HWDevicesManager.HWDevicesManagerBroadcastType)) {
                return;
            }
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) typeObj;
            switch (type) {
                case HWDeviceManagerBroadcastTypeDeviceOnline: {
                    mDeviceStateHandler.sendEmptyMessageDelayed(HANDLER_DEVICE_OFF_LINE, 1000);
                }
                break;
                case HWDeviceManagerBroadcastTypeMutliPlayback:
                    showDialog(R.string.hw_device_record_playback_by_other);
                    break;
            }
        }
    }

    public void onDevicePwdInputCorrectly() {

    }
}
