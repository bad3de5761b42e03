/*
 * Runs the 30-second "binding camera" countdown while a device is being added. It also turns the
 * result of the add request into success, retry or failure for the host activity.
 * onActivityCreated sets up the screen and posts the first tick to DeviceAddConnectingTimeHandler,
 * which counts down once a second and handles the timeout. gotoAddDevice sends the add request
 * through HWDevicesManager, and its callback posts ADD_SUCCESS or ADD_FAIL to the same handler.
 * The handler then reports success, possibly after a delay, or retries while enough time remains.
 * The stopCountDownTime flag, set by onDestroy, removeTimeHandler and the success path, ends the
 * tick chain and makes later failures and add calls no-ops.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.galnovik.fivesmart.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;
import com.galnovik.fivesmart.modules.device.add.weight.HWLoadingIndicatorView;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceAddConnectingFragment extends HWBaseFragment {

    private ImageView leftImg;
    TextView mTimeTxt;
    private HWLoadingIndicatorView hwLoadingIndicatorView;

    /**
     * Message codes for the handler's switch; the tick code and the two result codes must stay
     * distinct so each message is routed to its own branch.
     */
    private final int CONNECTING_TIME_HANDLER_WHAT = 1;
    private final int ADD_SUCCESS = 1000;
    private final int ADD_FAIL = 999;
    /**
     * Saved by a failed add callback so the delayed retry can resend the same ip and QR code, and
     * addFail can show the failure text.
     */
    private String AddIpString;
    private String AddQrCodeString;
    private String AddFialString;

    /**
     * Seconds left, starting at 30; each tick lowers it, and the result branches compare it
     * against 14 and 5.
     */
    private int CONNECT_TIME = 30;
    /**
     * Once true, ticks stop rescheduling, ADD_FAIL is ignored and gotoAddDevice returns early;
     * nothing in this class sets it back to false.
     */
    private boolean stopCountDownTime = false;

    DeviceAddConnectingTimeHandler mTimeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_binding_camera_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTimeTxt = (TextView) getView().findViewById(R.id.device_add_connecting_time_txt);
        mTimeTxt.setText(CONNECT_TIME + "s");
        leftImg = (ImageView) getView().findViewById(R.id.lefe_pic);
        // A doorbell only swaps the picture; connection type 1 also resizes and repositions it.
        if (((HWDeviceAddSmartLinkActivity) getActivity()).isDoorbell()) {
            leftImg.setImageResource(R.mipmap.hw_device_add_device_send_sound_wave_left_pic);
        } else if (((HWDeviceAddSmartLinkActivity) getActivity()).getDeviceConnnectType() == 1) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftImg.getLayoutParams();
            params1.height = HWUIUtils.dip2px(85);
            params1.width = HWUIUtils.dip2px(106);
            leftImg.setLayoutParams(params1);
            // This new params object replaces the one just applied, so the image ends up
            // wrap_content sized, 40 dp from the left and vertically centred.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(HWUIUtils.dip2px(40), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            leftImg.setLayoutParams(params);
            leftImg.setImageResource(R.mipmap.hw_device_add_device_send_sound_wave_left_pic);
        }

        hwLoadingIndicatorView = (HWLoadingIndicatorView) getView().findViewById(R.id.indicator);
        hwLoadingIndicatorView.setIndicator("LineScalePulseOutRapidIndicator");

        // The title is set through whichever host type matches, and any other host is cast to the
        // sound-wave activity.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        } else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_bind_camera);
        }

        ((HWDeviceAddSmartLinkActivity) getActivity()).showTitleBar();

        //开始倒计时
        mTimeHandler = new DeviceAddConnectingTimeHandler();
        // arg1 carries the start value, but the handler reads the CONNECT_TIME field instead.
        Message msg = mTimeHandler.obtainMessage();
        msg.what = CONNECTING_TIME_HANDLER_WHAT;
        msg.arg1 = CONNECT_TIME;
        mTimeHandler.sendMessageDelayed(msg, 1000);
    }

    class DeviceAddConnectingTimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTING_TIME_HANDLER_WHAT:
                    // The stop check comes before the decrement and the repost, so one dropped
                    // tick ends the whole chain.
                    if (stopCountDownTime) {
                        return;
                    }

                    // Starting at 30, the first tick shows 29s and the thirtieth shows 0s, about
                    // 30 seconds after the first post.
                    CONNECT_TIME--;
                    HWLogUtils.e("44444444444444444444CONNECT_TIME=" + CONNECT_TIME);
                    if (mTimeTxt != null) {
                        mTimeTxt.setText(CONNECT_TIME + "s");
                    }

                    // On timeout, a live network means the device itself failed to connect;
                    // otherwise a network dialog is shown. Returning without reposting ends the
                    // countdown.
                    if (CONNECT_TIME == 0) {
                        // 连接超时处理逻辑
                        if (HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                            connectFail();
                        } else {
                            netErrorDialog();
                        }
                        return;
                    }

                    // Each tick schedules exactly one next tick, so there is a single chain per
                    // start.
                    Message msg2 = mTimeHandler.obtainMessage();
                    msg2.what = CONNECTING_TIME_HANDLER_WHAT;
                    mTimeHandler.sendMessageDelayed(msg2, 1000);
                    break;
                case ADD_SUCCESS:
                    // With more than 14 s left, success is reported 10 s later while the countdown
                    // keeps running. For example, success at 15 s reports at about 5 s, so the
                    // count cannot reach 0 first. The device list refreshes at once.
                    if (CONNECT_TIME > 14) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopCountDownTime = true;
                                if (getActivity() != null) {
                                    ((HWDeviceAddSmartLinkActivity) getActivity()).addSuccess();
                                }
                            }
                        }, 10000);
                        //添加设备成功，刷新设备列表
                        HWDevicesManager.getInstance().HwsdkMngGetDevList();
                    } else {
                        // With 14 s or less left, ticking stops and success is reported at once;
                        // the list refresh here also depends on the activity still being attached.
                        stopCountDownTime = true;
                        if (getActivity() != null) {
                            ((HWDeviceAddSmartLinkActivity) getActivity()).addSuccess();

                            //添加设备成功，刷新设备列表
                            HWDevicesManager.getInstance().HwsdkMngGetDevList();
                        }
                    }
                    break;
                case ADD_FAIL:
                    // A failure arriving after ticking stopped is dropped, so no retry or error
                    // follows a finished flow.
                    if (stopCountDownTime) {
                        return;
                    }
                    // A failure with 6 s or more left retries the same add 2 s later; at 5 s or
                    // less the failure text goes to addFail.
                    if (CONNECT_TIME > 5) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gotoAddDevice(AddIpString, AddQrCodeString);
                            }
                        }, 2000);
                    } else {
                        ((HWDeviceAddSmartLinkActivity) getActivity()).addFail(AddFialString);
                    }
                    break;
            }
        }
    }

    /**
     * Called from outside this class with the device's ip and QR code string; returns at once if
     * the countdown has stopped.
     */
    public void gotoAddDevice(final String ip, final String qrCodeString) {
        if (stopCountDownTime) {
            return;
        }

        HWDeviceTeamItem item = HWDevicesManager.getInstance().currentDeviceTeamItem();
        String name = "";
        // A missing current team, or a team id of 0 or -1, sends an empty name; otherwise the
        // team's name is used.
        if (item == null || item.getId() == 0 || item.getId() == -1) {
            name = "";
        } else {
            name = item.getName();
        }

        // For the Wi-Fi path no add request is sent; success is posted straight to the handler.
        if (((HWDeviceAddSmartLinkActivity) getActivity()).isFromWifi) {
            mTimeHandler.sendEmptyMessage(ADD_SUCCESS);
            return;
        }

        HWDevicesManager.getInstance().HwsdkMngAddDev(name, qrCodeString, new HWCallBack() {

            @Override
            public void callback(Object code, Object result) {
                // code must be an Integer, where 0 means success. On failure result must be
                // non-null.
                int resutlt = (int) code;
                // Results are posted through mTimeHandler so they are handled on the handler's
                // thread alongside the ticks, and success first reports the device info.
                if (resutlt == 0) {
                    //上报设备信息
                    updateDeviceInfoToServer(qrCodeString);
                    mTimeHandler.sendEmptyMessage(ADD_SUCCESS);
                } else {
                    AddIpString = ip;
                    AddQrCodeString = qrCodeString;
                    AddFialString = result.toString();
                    mTimeHandler.sendEmptyMessage(ADD_FAIL);
                }
            }
        });
    }

    /**
     * Sends account, password, locale language, the device code and the current coordinates, each
     * coordinate with a hemisphere byte.
     */
    private void updateDeviceInfoToServer(String deviceStringCode) {
        String username = HWUserManager.getInstance().getAccount();
        String password = HWUserManager.getInstance().getPassword();
        String lang = HWStringUtils.getLocaleLanguage();
        String latitude = String.valueOf(HWLocationUtil.getLatitude());
        String longitude = String.valueOf(HWLocationUtil.getLongitude());
        // Each coordinate is turned into a string, then parsed back to test its sign: latitude 0.0
        // gives 'S', and longitude -73.9 gives 'W'.
        HWAPIManeger.HwsdkMngReportDeviceInfo(username, password, lang, deviceStringCode,
                Double.valueOf(latitude) > 0 ? (byte) 'N' : (byte) 'S', latitude,
                Double.valueOf(longitude) > 0 ? (byte) 'E' : (byte) 'W', longitude);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag turns any tick or failure message still queued into a no-op after the
        // fragment is gone.
        stopCountDownTime = true;
    }

    /**
     * Only sets the flag; messages already queued stay queued and are dropped when they arrive.
     */
    public void removeTimeHandler() {
        stopCountDownTime = true;
    }

    /**
     * Shows the current remaining time and posts a tick one second later; it doesn't clear
     * stopCountDownTime, so ticking only resumes if the flag is still false.
     */
    public void reSetTime() {
        mTimeTxt.setText(CONNECT_TIME + "s");
        Message msg = mTimeHandler.obtainMessage();
        msg.what = CONNECTING_TIME_HANDLER_WHAT;
        msg.arg1 = CONNECT_TIME;
        mTimeHandler.sendMessageDelayed(msg, 1000);
    }

    private void connectFail() {
        // The sound-wave host swaps in the failure help screen, and the back stack entry lets back
        // return to this screen. The two-code host shows its own dialog, and a smart-link host
        // gets connectTimeout.
        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            FragmentManager fm = getActivity().getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment");
            ft.addToBackStack(null);
            ft.commit();
        } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
            ((HWDeviceAddTwoCodeActivity) getActivity()).connectFailDialog();
        } else {
            HWLogUtils.e("urlqrCodeString2=");
            if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                HWLogUtils.e("urlqrCodeString1=");
                ((HWDeviceAddSmartLinkActivity) getActivity()).connectTimeout();
            }
        }
    }

    private void netErrorDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        // Pressing OK dismisses the dialog and finishes the host activity, leaving the add flow.
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

}
