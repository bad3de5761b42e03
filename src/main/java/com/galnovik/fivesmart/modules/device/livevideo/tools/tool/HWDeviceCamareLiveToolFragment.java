/*
 * Fragment holding the live-video tool buttons for recording, snapshots and push-to-talk. Button
 * actions become broadcasts sent through HWDeviceLiveReceiverManager, and an inner receiver
 * registered in onActivityCreated and unregistered in onDestroy listens for record-state,
 * stream-pause and talkback-volume broadcasts to update the record button and the ripple layout.
 * Talkback runs from talkBackBtnDown to talkBackBtnUp; the isTalkBack flag is shared by those two
 * methods, the receiver and onStop, so stop broadcasts and volume updates act only after a start
 * was sent. Record and photo taps are throttled by their last accepted click times.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.tool;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWTalkBackRippleLayout;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 设备视频播放界面工具片段
 */
public class HWDeviceCamareLiveToolFragment extends HWBaseFragment implements View.OnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener {

    /**
     * Created and registered in onActivityCreated and unregistered in onDestroy.
     */
    private HWDeviceLiveToolFragmentViewUpdataReceiver mViewUpdataReceiver;
    /**
     * 对讲功能按钮
     */
    HWLiveToolCircleBtn toolTalkbackBtn;
    /**
     * 拍照功能按钮
     */
    HWLiveToolCircleBtn toolPhotoBtn;
    /**
     * 录制功能按钮
     */
    HWLiveToolCircleBtn toolVideoBtn;
    /**
     * 对讲动态效果布局
     */
    HWTalkBackRippleLayout mTalkBackRippleLayout;

    /**
     * 是否正在对讲状态
     */
    private boolean isTalkBack;

    /**
     * 录制点击的时间
     */
    private long mVideoClickTime;
    /**
     * 拍照点击的时间
     */
    private long mPhotoClickTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is made, and onActivityCreated then skips all setup because
        // getView() is null.
        if (container == null) {
            return null;
        }
        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camare_live_tool_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }

        toolVideoBtn = getView().findViewById(R.id.device_camare_live_tools_video_btn);
        toolTalkbackBtn = getView().findViewById(R.id.device_camare_live_tools_talkback_btn);
        toolPhotoBtn = getView().findViewById(R.id.device_camare_live_tools_photo_btn);
        mTalkBackRippleLayout = getView().findViewById(R.id.device_camera_live_tools_talkback_ripple_layout);

        toolPhotoBtn.setBtnType(3);
        toolTalkbackBtn.setBtnType(2);

        toolVideoBtn.setOnClickListener(this);
        toolPhotoBtn.setOnClickListener(this);

        // Registered after the views are found, since the receiver updates toolVideoBtn and the
        // ripple layout.
        mViewUpdataReceiver = new HWDeviceLiveToolFragmentViewUpdataReceiver();
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdataReceiver);

        toolTalkbackBtn.setTalkBackListener(this);

        Activity activity = getActivity();
        // The buttons get the tools view pager only when hosted by HWDeviceFourLayoutActivity;
        // under any other activity it is not set.
        if (activity instanceof HWDeviceFourLayoutActivity) {
            toolVideoBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
            toolTalkbackBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
            toolPhotoBtn.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // One clock read serves the throttle check and the stored click time.
        long nowTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.device_camare_live_tools_video_btn) {
            // Taps within 1000 ms of the last accepted one are dropped: last at 5000 ms, a tap at
            // 5800 is ignored and one at 6100 goes through. The stored time updates when
            // permissions are requested, whether or not they are granted.
            if ((nowTime - mVideoClickTime) <= 1000L) {
                return;
            }
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                @Override
                public void onAllGranted() {
                    // The button is not toggled here; the checked state picks stop or start, and
                    // the button follows the HWDeviceLiveRecordStart/Stop broadcasts handled by
                    // the receiver below.
                    if (toolVideoBtn.isChecked()) {
                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStop);
                    } else {
                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordStart);
                    }
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mVideoClickTime = nowTime;
        } else if (id == R.id.device_camare_live_tools_photo_btn) {
            // Photo taps use a longer 2000 ms window than recording.
            if ((nowTime - mPhotoClickTime) <= 2000L) {
                return;
            }
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                @Override
                public void onAllGranted() {
                    // The photo button is toggled first, then a broadcast asks for the screenshot.
                    toolPhotoBtn.check();
                    HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePhotoPlayCutOut);   //通知去截图
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            mPhotoClickTime = nowTime;
        }
    }

    /**
     * 按钮按下监听
     */
    @Override
    public void talkBackBtnDown() {
        // With audio permission already granted, talk may start now; otherwise permission is
        // requested and in either outcome the button is toggled back without starting, so the user
        // must press again.
        if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(getActivity()), Manifest.permission.RECORD_AUDIO)) {
            // When the host reports getFingerMove() as true, the press is cancelled by toggling
            // the button back and no talkback starts.
            if (((HWDeviceFourLayoutActivity) getActivity()).getFingerMove()) {
                toolTalkbackBtn.check();
                return;
            }
            // The flag is set before the start broadcast so that later volume updates and the
            // release are honoured.
            isTalkBack = true;
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart);
        } else {
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnPermissionsCheckedCallback() {
                @Override
                public void onAllGranted() {
                    toolTalkbackBtn.check();
                }

                @Override
                public void onNotAllGranted() {
                    toolTalkbackBtn.check();
                }
            }, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * 按钮抬起监听
     */
    @Override
    public void talkBackBtnUp() {
        // Releases after a press that never started talkback, after a denied permission or a
        // finger move, do nothing.
        if (!isTalkBack) {
            return;
        }
        isTalkBack = false;
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
        // Volume is reset to zero and the stop animation runs; when it ends, the ripple stops and
        // the button is toggled back to its idle state.
        mTalkBackRippleLayout.setRealTimeVolumeSize(0);
        mTalkBackRippleLayout.talkBackStopAnimator();
        mTalkBackRippleLayout.setTalkBackAnimatorEndListener(new HWTalkBackRippleLayout.OnTalkBackAnimatorEndListener() {
            @Override
            public void animatorEnd() {
                mTalkBackRippleLayout.stopRippleAnimation();
                toolTalkbackBtn.check();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Talkback still active when the fragment stops gets a stop broadcast so the stream does
        // not keep talking in the background.
        if (isTalkBack) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
        }
    }

    /**
     * 接收广播
     */
    private class HWDeviceLiveToolFragmentViewUpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast type comes from the "type" extra; broadcasts without one are ignored.
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType receiverType = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) intent.getExtras().get("type");
            if (receiverType == null) {
                return;
            }
            switch (receiverType) {
                // Volume updates count only during talkback; a nonzero volume starts the ripple,
                // while zero only updates its size.
                case HWDeviceLivePlayTalkBackVolume:
                    if (!isTalkBack) {
                        return;
                    }
                    int volume = intent.getExtras().getInt("volume");
                    if (volume != 0) {
                        mTalkBackRippleLayout.startRippleAnimation();
                    }
                    mTalkBackRippleLayout.setRealTimeVolumeSize(volume);
                    break;
                // Pausing the stream during talkback ends it the same way as releasing the button.
                case HWDeviceListPauseStream:
                    if (!isTalkBack) {
                        return;
                    }
                    talkBackBtnUp();
                    break;
                case HWDeviceLiveRecordStart:
                    changeRecordState(true);
                    break;
                case HWDeviceLiveRecordStop:
                    changeRecordState(false);
                    break;
                // A succeeded or failed recording also returns the record button to idle.
                case HWDeviceLiveRecordSucceed:
                    changeRecordState(false);
                    break;
                case HWDeviceLiveRecordFail:
                    changeRecordState(false);
                    break;
                case HWDeviceLiveSelectItemChangeRecord:
                    // A missing "isOpen" extra counts as not recording.
                    boolean isOpen = intent.getBooleanExtra("isOpen", false);
                    changeRecordState(isOpen);

                    break;
            }
        }
    }

    /**
     * check() toggles, so the button is toggled only when its state differs from the requested
     * one; a repeated HWDeviceLiveRecordStop unchecks once and then does nothing. The null check
     * covers broadcasts arriving before the views are found.
     */
    private void changeRecordState(boolean isRecordState) {
        if (toolVideoBtn == null) {
            return;
        }

        if (isRecordState) {
            if (!toolVideoBtn.isChecked()) {
                toolVideoBtn.check();
            }
        } else {
            if (toolVideoBtn.isChecked()) {
                toolVideoBtn.check();
            }
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
