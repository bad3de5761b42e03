/*
 * Turns drag gestures on a circular roll control into PTZ move commands sent through
 * HWDevicesManager. Each direction the roll view reports sends one move command, and a cancel
 * sends the stop command. The view is wired in onActivityCreated, after onCreateView has inflated
 * the layout. If the host is HWDeviceFourLayoutActivity, the roll view also gets that activity's
 * tools ViewPager. Command results are only logged, and nothing on screen changes.
 */
package com.galnovik.fivesmart.modules.device.livevideo.tools.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.livevideo.weight.HWCircleRollView;
import com.galnovik.fivesmart.utils.HWLogUtils;

/**
 * 摄像头播放: 控制界面
 */
public class HWDeviceCamareLiveControllerFragment extends HWBaseFragment implements HWCircleRollView.OnDeviceLiveControllerChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container nothing is inflated, so onActivityCreated later finds no view and
        // returns before any listener is set.
        if (container == null) return null;

        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camare_live_controller_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getView() == null) return;

        HWCircleRollView rollView = this.getView().findViewById(R.id.device_live_controller_roll_view);

        Activity activity = this.getActivity();
        // Only HWDeviceFourLayoutActivity hands over its tools ViewPager; under any other host the
        // roll view gets only the change listener.
        if (activity instanceof HWDeviceFourLayoutActivity)
            rollView.setGroupViewPager(((HWDeviceFourLayoutActivity) activity).getToolsViewPager());

        rollView.setControllerChangeListener(this);
    }

    @Override
    public void onControllerChange(HWCircleRollView.HWControllerDirectionType direction) {
        // Each listed direction maps to one move command, with BOTTOM sending the down command; a
        // direction with no case sends nothing.
        switch (direction) {
            case UP:
                HWLogUtils.i("ptzControl UP");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_UP);
                break;
            case BOTTOM:
                HWLogUtils.i("ptzControl BOTTOM");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_DOWN);
                break;
            case LEFT:
                HWLogUtils.i("ptzControl LEFT");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_LEFT);
                break;
            case RIGHT:
                HWLogUtils.i("ptzControl RIGHT");
                ptzControl(HWDevUtils.PTZ_CTRL_MOVE_RIGHT);
                break;
        }
    }

    @Override
    public void onControllerCancel() {
        HWLogUtils.i("ptzControl ControllerCancel");

        // Cancel sends the stop command, which pairs with the move command sent on the last
        // direction change.
        ptzControl(HWDevUtils.PTZ_CTRL_STOP);
    }


    /**
     * Narrows cmd to a byte and sends it with both trailing arguments fixed at 1. Callers get no
     * result, because success and failure are only logged.
     */
    private void ptzControl(int cmd) {
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) cmd, (byte) 1, (byte) 1, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                HWLogUtils.i("ptzControl succeed!!!");
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> integerHWSimpleResponse) {
                super.onFailure(integerHWSimpleResponse);
                HWLogUtils.i("ptzControl failed!!!");
            }
        });
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // This page has no fragment adapter, unlike the preset page, which builds one.
        return null;
    }
}
