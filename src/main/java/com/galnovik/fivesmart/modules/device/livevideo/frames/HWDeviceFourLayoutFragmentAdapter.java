/*
 * Drives a ViewPager of four-device preview pages. init builds the pager adapter from the device
 * list held by HWDeviceFourLayoutDataManager. When a page is selected, talk-back is stopped, the
 * play layouts are reset and the current page is played again. The SDK real-time stream callback
 * sends each frame to the play layout whose play context matches. Play-layout events arrive
 * through OnPlayEventListener, which starts, stops and restarts streams through HWAPIManeger,
 * while recording, screenshots and talk-back act on the current page's current play layout. init
 * must run before every other method, since it sets mContext, the adapter and the broadcast
 * receiver; unregisterDeviceManagerReceiver undoes the receiver and releases the beep player.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.play.weight.HWScrollViewPager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 设备四路预览vp的adapter
 */
public class HWDeviceFourLayoutFragmentAdapter extends HWBaseFragmentAdapter implements HWAPIManeger.RealTimeStreamListener, HWDevPlayLayout.OnPlayEventListener {
    /**
     * Hosting activity, cast from the fragment in init; used for toasts, UI-thread posts, the
     * audio service, resources and receiver registration.
     */
    private HWDeviceFourLayoutActivity mContext;
    private HWDevFourLayoutPagerAdapter mViewPagerAdapter;
    private HWScrollViewPager mViewPager;
    /**
     * Same list object handed to the pager adapter; updatePagerAdapter refills it in place rather
     * than replacing it.
     */
    private ArrayList<HWBaseDeviceItem> mDevicesItems;
    private DevicesManagerReceiver mDevicesManagerReceiver;

    /**
     * Delay in milliseconds between the last page change and the call to setAutoChangeScreen.
     */
    private static final int DELEYED_SCREEN_CHANGE_TIME = 1000;

    /**
     * Message codes for mHandler; the first shares its value 1000 with the delay constant, but the
     * two are used independently.
     */
    private static final int DELAYED_SCREEN_CHANGE_HANDLER = 1000;
    private static final int DELAYED_TOGGLE_SCREEN_HANDLER = 1001;

    /**
     * Runs two timed tasks: the debounced setAutoChangeScreen call and the end of the 500 ms
     * screen-rotation guard.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAYED_SCREEN_CHANGE_HANDLER:
                    mContext.setAutoChangeScreen();
                    break;
                case DELAYED_TOGGLE_SCREEN_HANDLER:
                    // Ends the guard set by setIsToggleScreen, so pagerChanged accepts page
                    // switches again.
                    isToggleScreen = false;
                    break;
            }
        }
    };


    // 设置当前手势滑动在区域是否形成了页面已经切换
    private boolean isPagerChange = false;
    // 对讲时无法切换场景
    private boolean isTalkBack;
    // 旋转屏幕时无法切换场景
    private boolean isToggleScreen = false;

    /**
     * Created lazily on the first startTalkBack and reused afterwards; stopTalkBack only closes
     * it.
     */
    private HWAudioRecord mAudioRecord;

    /**
     * Each recorded audio chunk is pushed to the device for talk-back, and its volume is broadcast
     * so the UI can show the talk-back level.
     */
    private HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack() {
        @Override
        public void onCallBack(byte[] data, int nLen, int volume) {
            HWLogUtils.i("HWAudioCallBack onCallBack->data::nLen::size==(" + (data == null ? 0 : data.length) + ")" + nLen + ", " + volume + ")");
            HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(data, nLen);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackVolume, volume);
        }
    };

    /**
     * Must be called once before the adapter is used, because it sets every field that the other
     * methods dereference.
     */
    public void init(HWDeviceFourLayoutFragment fragment, HWScrollViewPager mViewPager) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        mContext = (HWDeviceFourLayoutActivity) fragment.getActivity();
        this.mViewPager = mViewPager;
        mDevicesItems = HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices();
        mViewPagerAdapter = new HWDevFourLayoutPagerAdapter(fragment, this.mViewPager, mDevicesItems);
        this.mViewPager.setAdapter(mViewPagerAdapter);
        // Starts on the adapter's CENTER_INDICATOR page instead of page zero.
        this.mViewPager.setCurrentItem(HWDevFourLayoutPagerAdapter.CENTER_INDICATOR);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HWLogUtils.e("rts_speed============切换到了下一个设备============");
                // Talk-back belongs to the layout that was current, so it is stopped before the
                // layouts are reset for the new page.
                if (isTalkBack) {
                    stopTalkBack();
                }
                // 设置当前位置并重置所有播放布局
                mViewPagerAdapter.setCurrentPosition(position);
                mViewPagerAdapter.resetAllPlayLayout(position);
                // 重新播放当前场景
                mViewPagerAdapter.recoverCurrentPlayState(true);

                // Removing the pending message before sending it again restarts the 1000 ms timer,
                // so quick successive selections lead to one setAutoChangeScreen call, 1000 ms
                // after the last one.
                if (mHandler.hasMessages(DELAYED_SCREEN_CHANGE_HANDLER)) {
                    mHandler.removeMessages(DELAYED_SCREEN_CHANGE_HANDLER);
                }
                mHandler.sendEmptyMessageDelayed(DELAYED_SCREEN_CHANGE_HANDLER, DELEYED_SCREEN_CHANGE_TIME);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A switch made by pagerChanged sets isPagerChange; while it is set, scroll states
                // are not reported to itemMove, and the flag clears at the next idle state.
                if (isPagerChange) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        isPagerChange = false;
                    }
                } else {
                    // For user drags, reports true while dragging or settling and false once the
                    // pager is idle.
                    mContext.itemMove(state != ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });


        // 注册设备管理广播和实时流监听器
        registerDeviceManagerReceiver();
        // Registers this object as the SDK stream listener, so frames arrive in realTimeStream.
        HWAPIManeger.setRealTimeStreamListener(this);
        // Plays the beep once at volume 0, so the MediaPlayer is created and prepared here;
        // cutOutPlayScreen sets the volume to 0.5 before its own beep.
        if (isPlayBeep()) {
            this.BEEP_VOLUME = 0f;
            playBeepSound();
        }
    }

    /**
     * Reloads the device list from the data manager and redraws the pages; a null list leaves the
     * current pages untouched.
     */
    public void updatePagerAdapter() {
        // 设备列表返回的为null的时候直接取消当前请求更新
        if (HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices() == null) {
            return;
        }

        // Clears and refills the shared list and then passes it again, so the adapter and this
        // class keep referring to the same list object.
        mDevicesItems.clear();
        mDevicesItems.addAll(HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices());
        mViewPagerAdapter.setmDeviceItems(mDevicesItems);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    public HWScrollViewPager getViewPager() {
        return mViewPager;
    }

    HWDevFourLayoutPagerAdapter getViewPagerAdapter() {
        return mViewPagerAdapter;
    }

    /**
     * Called with next true for a forward switch and false for a backward one. Devices are grouped
     * four per page, and pos is the index of the current layout's device in the list.
     */
    void pagerChanged(boolean next) {
        // In landscape, each attempt restarts the toolbar auto-hide, even when the switch is then
        // refused.
        if (!HWDeviceFourLayoutActivity.isPortScreen) {
            mContext.startAutoHideToolBar();
        }
        // No switching during talk-back or within 500 ms of a screen rotation.
        if (isTalkBack || isToggleScreen) return;
        if (mHandler.hasMessages(DELAYED_SCREEN_CHANGE_HANDLER)) {
            mHandler.removeMessages(DELAYED_SCREEN_CHANGE_HANDLER);
        }
        mHandler.sendEmptyMessageDelayed(DELAYED_SCREEN_CHANGE_HANDLER, DELEYED_SCREEN_CHANGE_TIME);
        int pos = HWDeviceFourLayoutDataManager.getInstance().getSelectedDevicePosition(mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout().getDeviceItem());
        // Backward moves need pos of at least 4, so the first group never moves back. Forward
        // moves need pos's group to be before the last one. Example with 10 devices: pos 5 forward
        // gives 1 < 9/4 = 2, so the page advances; pos 9 forward gives 2 < 2, so it stays; pos 2
        // backward fails the first test.
        if ((4 <= pos) || next) {
            if ((pos / 4 < (mDevicesItems.size() - 1) / 4) || !next) {
                isPagerChange = true;
                // Moves one page from the pager's current item; onPageSelected then resets and
                // replays the layouts.
                mViewPager.setCurrentItem(next ? mViewPager.getCurrentItem() + 1 : mViewPager.getCurrentItem() - 1);
            }
        }
    }

    /**
     * Blocks pagerChanged for 500 ms; calling it again removes the pending message, so the 500 ms
     * restart from the latest call.
     */
    public void setIsToggleScreen() {
        isToggleScreen = true;
        mHandler.removeMessages(DELAYED_TOGGLE_SCREEN_HANDLER);
        mHandler.sendEmptyMessageDelayed(DELAYED_TOGGLE_SCREEN_HANDLER, 500);
    }

    /**
     * Any exception while reaching the current play layout, such as a page that is not built yet,
     * ends the call with no feedback.
     */
    public void startRecord() {
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        // Layouts with no device attached are ignored by every action in this class.
        if (cur.isNotDevice()) return;
        cur.recordStart();
    }

    public void stopRecord() {
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (cur.isNotDevice()) return;
        cur.recordStop();
    }

    /**
     * Takes a screenshot of the current layout into the local image path, plays the beep and
     * records the file for the album.
     */
    public void cutOutPlayScreen() {
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (cur.isNotDevice()) return;
        if (!cur.isPlaying()) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
            return;
        }

        // The beep plays at half volume, and only when app audio is on and the ringer is in normal
        // mode.
        if (isPlayBeep()) {
            this.BEEP_VOLUME = 0.5f;
            playBeepSound();
        }
        // The file name embeds the current time, formatted by HWDateUtil.
        String picName = "hw_record_" +
                HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
        cur.cutOutPlayScreen(HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH, picName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object code) {
                // The file callback's result is handled on the UI thread, where the toast and the
                // database write are done.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_succeed);
                        // The success toast shows even when the returned path is empty; only the
                        // album database entry depends on a non-empty path.
                        String filepath = (String) code;
                        if (!TextUtils.isEmpty(filepath)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, filepath);
                        }
                    }
                });
            }

            @Override
            public void error(Object code) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_fail);
                    }
                });
            }
        });
    }

    /**
     * Takes a screenshot for a preset position and reports the saved path through the callback.
     * Every failure returns the same response with code -1, and only the not-playing case also
     * sets an info string.
     */
    public void cutOutPresetPositionPicture(final HWSimpleCallback<String, HWSimpleResponse<Integer>> callback) {
        final HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
        response.setCode(-1);
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            callback.onFailure(response);
            return;
        }
        if (cur.isNotDevice()) {
            callback.onFailure(response);
            return;
        }
        if (!cur.isPlaying()) {
            response.setInfo(R.string.hw_device_record_video_not_open);
            callback.onFailure(response);
            return;
        }

        String picName = "jq_preset_pos_" +
                HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg";
        cur.cutOutPlayScreen(HWConstant.DEVICE_PRESET_POSITION_SAVE_LOCAL_PATH, picName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object code) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String savepath = (String) code;
                        // An empty saved path counts as a failure, even though the file callback
                        // reported that it finished.
                        if (TextUtils.isEmpty(savepath)) {
                            callback.onFailure(response);
                        } else {
                            callback.onSuccess(savepath);
                        }
                    }
                });
            }

            @Override
            public void error(Object code) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(response);
                    }
                });
            }
        });
    }

    /**
     * Starts talk-back on the current layout: it checks that a device is playing, marks the page
     * as talking, mutes playback if needed and opens the recorder.
     */
    void startTalkBack() {
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        // Both refusal paths send the same HWDeviceListPauseStream broadcast; the not-playing path
        // also shows a toast.
        if (cur.isNotDevice()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
            return;
        }
        if (!cur.isPlaying()) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
            return;
        }
        if (mAudioRecord == null) {
            mAudioRecord = HWAudioRecord.GetInstance();
        }

        // The flag set here makes pagerChanged refuse switches and makes onPageSelected stop
        // talk-back first.
        isTalkBack = true;
        mViewPagerAdapter.getmCurrentFourLayout().setTalkBack(isTalkBack);

        // 不支持全双工对讲的设备在对讲时临时关闭音频播放
        if (HWDevicesManager.getInstance().isSupportFullDuplexVoiceIntercom(cur.getDeviceItem())) {
            HWLogUtils.i("current device supports audio full duplex voice intercom");
        } else {
            // Local playback of the device audio stays off until stopTalkBack calls
            // recoverAudioPlayState.
            cur.tempCloseAudioPlay();
            HWLogUtils.i("current device dose not support audio full duplex voice intercom");
        }

        mAudioRecord.Open(0, 0, 1);
        // The callback is attached after Open; each chunk then goes through mAudioCallBack.
        mAudioRecord.setCallBack(mAudioCallBack);
        HWLogUtils.i("startTalkBack start talk!");
    }

    /**
     * Closes the recorder and restores audio playback on the current layout. If talk-back never
     * started, the flag and the page are left alone, but audio recovery still runs for a playing
     * layout.
     */
    void stopTalkBack() {
        if (mAudioRecord != null) {
            mAudioRecord.Close();
            isTalkBack = false;
            mViewPagerAdapter.getmCurrentFourLayout().setTalkBack(isTalkBack);
        }
        HWDevPlayLayout cur = null;
        try {
            cur = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        // recoverAudioPlayState is only called for a layout that is still playing.
        if (!cur.isPlaying()) return;
        cur.recoverAudioPlayState();
    }

    /**
     * Listens only for the device-manager action; RECEIVER_NOT_EXPORTED keeps other apps'
     * broadcasts out.
     */
    private void registerDeviceManagerReceiver() {
        mDevicesManagerReceiver = new DevicesManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mastercam.HWDeviceItemManagerBroadcast");
        ContextCompat.registerReceiver(mContext, mDevicesManagerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Pairs with init; it also releases the beep player, so a later beep would build a new one.
     */
    void unregisterDeviceManagerReceiver() {
        if (mDevicesManagerReceiver != null) {
            mContext.unregisterReceiver(mDevicesManagerReceiver);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Called by the SDK for each frame. A frame is fed to each layout on the current page whose
     * non-zero play context equals playContext. Any exception, such as a page that is not built
     * yet, is logged and the frame is dropped.
     */
    @Override
    public void realTimeStream(long playContext, HWFrameInfo info) {
        HWLogUtils.e("rts_speed==========================请求实时流成功之后SDK接口开始回调实时流数据过来了，实时流上下文context==========================" + playContext);
        try {
            for (HWDevPlayLayout item : mViewPagerAdapter.getmCurrentFourLayout().getmPlayLayouts()) {
                if (item.isNotDevice() || playContext == 0 || playContext != item.getPlayContext()) continue;
                // The frame is passed on first; the type classification below only feeds the log
                // line.
                item.inputRealStream(info);
                String frameTypeName = "null";
                if (info != null) {
                    // nFrameAV 0 is treated as video and 1 as audio; nFrameIdr 1 marks a video
                    // frame whose type is read from its data.
                    if (info.nFrameAV == 0) {
                        if (info.nFrameIdr == 1) {
                            // The low five bits of byte 4 are switched on: 5, 6, 7 and 8 get the
                            // names in the case labels, and any other value gets the generic video
                            // label.
                            int t = info.mFrameData[4] & 0x1f;
                            switch (t) {
                                case 5:
                                    frameTypeName = "I帧";
                                    break;
                                case 6:
                                    frameTypeName = "SEI帧";
                                    break;
                                case 7:
                                    frameTypeName = "SPS帧";
                                    break;
                                case 8:
                                    frameTypeName = "PPS帧";
                                    break;
                                default:
                                    frameTypeName = "其它视频帧";
                            }
                        } else {
                            frameTypeName = "P帧";
                        }
                    } else {
                        if (info.nFrameAV == 1) {
                            frameTypeName = "音频帧";
                        } else {
                            frameTypeName = "其它帧";
                        }
                    }
                }
                HWLogUtils.e("rts_speed["+(item.isNotDevice() ? "null" :  item.getDeviceItem().getStrChanName())+"]"
                        + "把回调回来的帧数据传入当前设备帧数据缓冲集合，(数据类型, 帧号)" + "======(" + frameTypeName + " ," + (info != null ? info.nFrameNo : "null") + ")");
            }
        } catch (Exception e) {
            HWLogUtils.d("viewpager is not ready");
        }

    }

    /**
     * Reacts to device-manager broadcasts: an online-state change refreshes the layouts' online
     * state, and a preview-refresh redraws the pages.
     */
    public class DevicesManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra must be an HWDevicesManagerBroadcastType; other values are ignored.
            Object type = intent.getExtras().get("type");
            // The cast below is only reached for the enum type, so a missing or foreign "type"
            // extra is ignored.
            if (!(type instanceof HWDevicesManager.HWDevicesManagerBroadcastType)) return;
            switch ((HWDevicesManager.HWDevicesManagerBroadcastType) type) {
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    mViewPagerAdapter.updateOnlineState();
                    // The online check uses the manager's current device, not necessarily the
                    // layout that holds the talk-back.
                    HWBaseDeviceItem current = HWDevicesManager.getInstance().currentDeviceItem();
                    // 当前设备离线自动关闭对讲功能
                    if (current != null && current.getOnLineStatus() != 1) {
                        stopTalkBack();
                    }
                    break;
                case HWDeviceManagerBroadcastTypeDevicePreviewRefresh:
                    mViewPagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // 开始播放时请求设备实时流
    @Override
    public void onPlay(final HWDevPlayLayout playLayout) {
        // firstPlay true marks a play that starts, as opposed to the reconnect path, which passes
        // false.
        getRealTimeStreamStart(playLayout, true);
    }

    // 保存设备预览图
    @Override
    public void onPrevCutshot(final HWDevPlayLayout playLayout) {
        // Saves one preview image per device and channel, named "devId_chnn.jpg", and gives its
        // path to the device manager.
        if (playLayout.isNotDevice()) return;
        final int devId = playLayout.getDeviceItem().getnDevID();
        final int chnn = playLayout.getDeviceItem().getnChannal();
        String filename = devId + "_" + chnn + ".jpg";
        playLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH, filename, true, new HWFileCallBack() {
            @Override
            public void finish(final Object code) {
                // The path is taken from code.toString().
                HWDevicesManager.getInstance().setDevicePreviewBitmap(devId, chnn, code.toString());
            }

            @Override
            public void error(final Object code) {
                HWLogUtils.e("保存预览图失败：" + code.toString());
            }
        });
    }

    // 设备播放失败的回调
    @Override
    public void onPlayFail(HWDevPlayLayout playLayout) {
        // Stops the failed stream so that its play context is no longer in use; the stop result is
        // ignored.
        if (playLayout.isNotDevice()) return;
        int devId = playLayout.getDeviceItem().getnDevID();
        int channel = playLayout.getDeviceItem().getnChannal();
        long context = playLayout.getPlayContext();
        String devcode = playLayout.getDeviceItem().getDevCode();
        final int streamType = HWDevicesManager.getInstance().getRealStreamType();
        // Example: a device code ending in "ZXXM" gives type 0; a null, empty or other code uses
        // the manager's stream type.
        int type = (devcode == null || devcode.isEmpty()) || !devcode.endsWith("ZXXM") ? streamType : 0;
        HWLogUtils.e("rts_speed onPlayFail(HWDevPlayLayout playLayout) device is " + ((playLayout.getDeviceItem() == null) ? "null":playLayout.getDeviceItem().getStrChanName()));

        // 停止当前实时流
        HWAPIManeger.HwsdkDevRealTimeStreamStop(devId, channel, (byte) type, context, new HWCallBack() {
            @Override
            public void callback(Object value, Object object) {
            }
        });
    }

    // 设备重连的回调：停止实时流后重新请求
    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        // Restarts a layout's stream by stopping it first and requesting a new one once the stop
        // succeeds.
        if (playLayout.isNotDevice()) return;
        HWBaseDeviceItem item = playLayout.getDeviceItem();
        int device_streamType = HWDevicesManager.getInstance().getRealStreamType();
        int streamType = (item.getDevCode().endsWith("ZXXM")) ? 0 : device_streamType;
        HWLogUtils.e("rts_speed"+"onPlayReconn(final HWDevPlayLayout playLayout) device is " + ((item == null) ? "null":item.getStrChanName()));
        HWAPIManeger.HwsdkDevRealTimeStreamStop(item.getnDevID(), item.getnChannal(), (byte) streamType, playLayout.getPlayContext(), new HWCallBack() {
            @Override
            public void callback(Object value, Object object) {
                // A stop result other than 0 leaves the layout without a new stream request.
                if ((int) value == 0) {
                    getRealTimeStreamStart(playLayout, false);
                }
            }
        });
    }

    // 设备播放流类型切换的回调
    @Override
    public void onStreamTypeChanged(final HWDevPlayLayout playLayout) {
        // After the stop returns, whatever its result, every layout on the current page recovers
        // its play state, not only the layout that changed.
        if (playLayout.isNotDevice()) return;
        HWBaseDeviceItem item = playLayout.getDeviceItem();
        int device_streamType = HWDevicesManager.getInstance().getRealStreamType();
        int streamType = item.getDevCode().endsWith("ZXXM") ? 0 : device_streamType;
        HWLogUtils.e("rts_speed"+"onStreamTypeChanged(final HWDevPlayLayout playLayout) device is "
                    + ((item == null) ? "null" : item.getStrChanName()));
        HWAPIManeger.HwsdkDevRealTimeStreamStop(item.getnDevID(), item.getnChannal(), (byte) streamType, playLayout.getPlayContext(), new HWCallBack() {
            @Override
            public void callback(Object value, Object object) {
                mViewPagerAdapter.getmCurrentFourLayout().recoverAllPlayState();
            }
        });
    }

    // 录像失败
    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {
        // If the layout is not playing, a record-fail broadcast and the not-open toast are sent.
        // If it is playing, the broadcast is sent only while it still reports recording, and a
        // generic failure toast follows.
        if (playLayout.isNotDevice()) return;
        if (!playLayout.isPlaying()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordFail);
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
        } else {
            if (playLayout.isRecording()) {
                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordFail);
            }
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_fail);
        }
    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {
        // The success broadcast depends on the current page's current layout having stopped
        // recording, not on the layout that was passed in.
        if (playLayout.isNotDevice()) return;
        HWUIUtils.showToast(mContext, R.string.hw_device_record_video_finish);
        if (!mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout().isRecording()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordSucceed);
        }
    }

    @Override
    public void onForceRequestIFrame(HWDevPlayLayout playLayout) {
        // An I-frame is requested only for layouts with a device whose online status is 1; the
        // result is ignored.
        if (playLayout.isNotDevice()) return;
        if (!playLayout.isNotDevice() && playLayout.getDeviceItem().getOnLineStatus() == 1) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) playLayout.getDeviceItem(), new HWCallBack() {
                @Override
                public void callback(Object value1, Object value2) {
                }
            });
        }
    }

    /**
     * Asks the SDK for a stream. On success it stores the returned play context so realTimeStream
     * can route frames, then starts playback and sets audio.
     */
    private void getRealTimeStreamStart(final HWDevPlayLayout playLayout, final boolean firstPlay) {
        if (playLayout.isNotDevice()) return;
        HWBaseDeviceItem item = playLayout.getDeviceItem();
        int device_streamType = HWDevicesManager.getInstance().getRealStreamType();
        // Stream type 0 for device codes ending in "ZXXM", otherwise the manager's stream type, as
        // in the stop paths.
        int streamType = item.getDevCode().endsWith("ZXXM") ? 0 : device_streamType;
        HWLogUtils.e("rts_speed["+(playLayout.isNotDevice() ? "null":playLayout.getDeviceItem().getStrChanName())+"]" + "开始请求实时流数据");
        HWAPIManeger.HwsdkDevRealTimeStreamStart(item.getnDevID(), item.getnChannal(), (byte) streamType, new HWCallBack() {
            @Override
            public void callback(Object value, Object object) {
                // Success needs result 0 and a non-zero Long context; anything else is only
                // logged, and the layout keeps its old context.
                if ((int) value == 0 && object instanceof Long && (long) object != 0) {
                    HWLogUtils.e("rts_speed["+(playLayout.isNotDevice() ? "null":playLayout.getDeviceItem().getStrChanName())+"]"+"请求实时流数据成功 context=" + (long) object);
                    playLayout.setPlayContext((long) object);
                    playLayout.play(firstPlay);
                    // Audio opens only on the selected layout and only while app audio is on.
                    playLayout.setOpenAudio(playLayout.getSelected() && HWDevicesManager.getInstance().isOpenAudio());
                } else {
                    HWLogUtils.e("rts_speed["+(playLayout.isNotDevice() ? "null":playLayout.getDeviceItem().getStrChanName())+"]"+"请求实时流数据失败" + (int) value);
                }
            }
        });
    }


    /**
     * Set to 0 in init and to 0.5 before a screenshot; playBeepSound applies it to both channels.
     */
    private float BEEP_VOLUME = 0.5f;
    // 开启声音且铃声模式为正常时才播放提示音
    private boolean isPlayBeep() {
        // The audio switch is checked first, so the AudioManager is queried only when app audio is
        // on.
        boolean shutter = HWDevicesManager.getInstance().isOpenAudio();
        if (!shutter) {
            return false;
        }
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Builds the player on first use; when building fails, mediaPlayer stays null and nothing is
     * played.
     */
    private void playBeepSound() {
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.start();
        }
    }

    /**
     * Created by initBeepSound, rewound by beepListener after each play and released in
     * unregisterDeviceManagerReceiver.
     */
    private MediaPlayer mediaPlayer;

    private void initBeepSound() {
        if (mediaPlayer == null) {
            // 提示音在音乐流上播放
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The asset descriptor is closed once the data source is set.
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

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
