/*
 * Shows the landscape record, snapshot and push-to-talk buttons of a live camera view and turns
 * presses into broadcasts through HWDeviceLiveReceiverManager, each gated by a storage or
 * microphone permission. A nested receiver is registered in onActivityCreated and removed in
 * onDestroy. It listens for the manager's events and keeps the record button's checked state in
 * step with them through changeRecordState. Record and snapshot clicks are throttled by per-button
 * timestamps. Talkback start and stop are paired by the isTalkBack flag, which the button-down,
 * button-up, stream-pause and onStop paths all read.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class HWDeviceCameraLiveToolScreenLandFragment extends HWBaseFragment implements View.OnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener {

    HWLiveToolCircleBtn toolVideoBtn;
    HWLiveToolCircleBtn toolPhotoBtn;
    HWLiveToolCircleBtn toolTalkbackBtn;
    /**
     * Time in milliseconds of the last accepted video click, used to drop repeats within one
     * second. It starts at 0, so the first click always passes.
     */
    private long mVideoClickTime;
    /**
     * Same throttle timestamp for the photo button, with a two-second window.
     */
    private long mPhotoClickTime;
    /**
     * True from a broadcast talkback start until talkBackBtnUp sends the matching stop. Button-up
     * and stream-pause events are ignored while it is false.
     */
    private boolean isTalkBack;
    /**
     * Recording state the video button is synced to once views are bound. A fragment re-created by
     * the system goes through the no-arg constructor, so it is false then.
     */
    private boolean isRecord;

    //广播更新视图界面
    private HWDeviceLiveToolFragmentViewUpdataReceiver mViewUpdataReceiver;

    public HWDeviceCameraLiveToolScreenLandFragment() {
    }

    @SuppressLint("ValidFragment")
    public HWDeviceCameraLiveToolScreenLandFragment(boolean isRecord) {
        this.isRecord = isRecord;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camera_live_tool_screen_land_fragment, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }

        toolVideoBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_video_btn);
        toolTalkbackBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_talkback_btn);
        toolPhotoBtn = (HWLiveToolCircleBtn) getView().findViewById(R.id.device_camare_live_tools_photo_btn);
        // 按钮类型：3 拍照，2 对讲
        toolPhotoBtn.setBtnType(3);
        toolTalkbackBtn.setBtnType(2);

        toolVideoBtn.setOnClickListener(this);
        toolPhotoBtn.setOnClickListener(this);

        // onActivityCreated can run again for the same instance, so any earlier receiver is
        // unregistered first to keep two receivers from updating the same buttons.
        if (mViewUpdataReceiver != null) {
            HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
        }
        mViewUpdataReceiver = new HWDeviceLiveToolFragmentViewUpdataReceiver();
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdataReceiver);

        toolTalkbackBtn.setTalkBackListener(this);

        // check() toggles the button, so it is called only when the shown state differs from
        // isRecord. For example, isRecord true and an unchecked button flips once to checked.
        if (toolVideoBtn.isChecked() != isRecord) {
            toolVideoBtn.check();
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
    }

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.device_camare_live_tools_video_btn:

                // The timestamp is updated right after the permission request, whether or not it
                // is granted. The button is not toggled here: Start is sent when it is unchecked
                // and Stop when checked, and its state follows the record events handled by the
                // receiver.
                if ((currentTime - mVideoClickTime) > 1000) {
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {

                            if (toolVideoBtn.isChecked()) {
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLiveRecordStop);
                            } else {
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLiveRecordStart);
                            }
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mVideoClickTime = currentTime;
                }

                break;
            case R.id.device_camare_live_tools_photo_btn:

                if ((currentTime - mPhotoClickTime) > 2000) {
                    // On grant, the photo button is toggled before the cut-out sound broadcast is
                    // sent.
                    PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                        @Override
                        public void onAllGranted() {
                            // 抓拍图片
                            toolPhotoBtn.check();
                            // 播放抓拍音效
                            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLivePhotoPlayCutOut);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mPhotoClickTime = currentTime;
                }

                break;
        }

    }

    @Override
    public void talkBackBtnDown() {
        // With the microphone granted, talkback starts unless the host activity reports a finger
        // move; in that case the button is toggled back and nothing is sent. The cast requires the
        // host to be HWDeviceFourLayoutActivity.
        if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(getActivity()), Manifest.permission.RECORD_AUDIO)) {
            if (((HWDeviceFourLayoutActivity) getActivity()).getFingerMove()) {
                toolTalkbackBtn.check();
                return;
            }
            isTalkBack = true;
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart);
        } else {
            // Without permission this only asks for it. Either answer toggles the button back
            // without starting talkback, so isTalkBack stays false and the coming button-up is
            // ignored.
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

    @Override
    public void talkBackBtnUp() {
        if (!isTalkBack) {
            return;
        }
        // The flag is cleared before the stop broadcast, so a later stream-pause event or a second
        // release does nothing.
        isTalkBack = false;
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
        toolTalkbackBtn.check();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen mid-talk sends the stop broadcast. The flag and the button are not
        // changed here.
        if (isTalkBack)
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStop);
    }

    /*********************************** 广播 *********************************/

    private class HWDeviceLiveToolFragmentViewUpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each intent must carry its HWDeviceLiveReceiverType under "type"; a missing extras
            // bundle or a null type throws. Start marks the record button on, and Stop, Fail and
            // Succeed mark it off. A player switch uses the "isOpen" extra, which defaults to off.
            // A stream pause releases an active talkback, and other types are ignored.
            Bundle bundle = intent.getExtras();
            HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverType) bundle.get("type");
            switch (type) {
                case HWDeviceLiveRecordStart:
                    // 录像开启
                    changeRecordState(true);
                    break;
                case HWDeviceLiveRecordStop:
                    // 录像停止
                    changeRecordState(false);
                    break;
                case HWDeviceLiveRecordFail:
                    // 录像异常
                    changeRecordState(false);
                    break;
                case HWDeviceLiveSelectItemChangeRecord:
                    // 底部播放器切换
                    boolean isOpen = intent.getBooleanExtra("isOpen", false);
                    changeRecordState(isOpen);
                    break;
                case HWDeviceListPauseStream:
                    // 停止播放
                    if (isTalkBack) {
                        talkBackBtnUp();
                    }
                    break;
                case HWDeviceLiveRecordSucceed:
                    changeRecordState(false);
                    break;
            }

        }

    }

    /**
     * Because check() toggles, it is called only when the button differs from isRun, so repeated
     * events are harmless: two Stop events in a row leave it unchecked. The null guard covers
     * events arriving before onActivityCreated binds the views.
     */
    private void changeRecordState(boolean isRun) {
        if (toolVideoBtn == null) return;
        if (isRun) {
            if (!toolVideoBtn.isChecked()) {
                toolVideoBtn.check();
            }
        } else {
            if (toolVideoBtn.isChecked()) {
                toolVideoBtn.check();
            }
        }
    }

}
