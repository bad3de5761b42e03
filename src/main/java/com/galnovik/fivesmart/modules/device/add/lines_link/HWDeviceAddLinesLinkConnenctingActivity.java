/*
 * Drives the wired-binding step. It repeatedly looks for the device on the local network by
 * multicast; once the device is found, it adds it to the user's current team and reports location
 * info to the server. A 70-second countdown and a rotating radar image show progress while
 * gotoCheckOnline retries once per second, up to a fixed limit held in count. SDK callbacks do not
 * touch views; they post codes to uiHander (1 success, 2 failure, 3 retry), whose handler shows
 * the result dialogs or starts the next attempt. Both result dialogs lead to HWIndexActivity, and
 * the failure dialog can restart the whole search.
 */
package com.galnovik.fivesmart.modules.device.add.lines_link;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.weight.CountDownTimer;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;

public class HWDeviceAddLinesLinkConnenctingActivity extends HWBaseActivity implements View.OnClickListener, HWShrinkBackImageView.ClickListener {
    private HWShrinkBackImageView backBtn;
    private TextView titleView;
    private ImageView radar;
    private String qrCodeString;
    private TextView radarTimeView;
    /**
     * Drives only the on-screen seconds; it does not end the search, which is bounded by count
     * instead.
     */
    private TimeCount time;
    private RotateAnimation refreshingAnimation;
    /**
     * Created in init on the main thread, so messages posted from SDK callbacks are handled there;
     * onDestroy clears it so that a pending retry cannot run after the screen is gone.
     */
    private Handler uiHander;
    /**
     * Number of retries scheduled so far through message 3; reset to 0 by the search-again button.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_linse_link_connencting_activity);
        qrCodeString = getIntent().getStringExtra("qrCodeString");
        init();

    }

    private void init() {
        backBtn = findViewById(R.id.device_add_linse_link_connenct_back_btn);
        radar = findViewById(R.id.hw_device_add_linse_link_connenct_radar_img);
        titleView = findViewById(R.id.device_add_linse_link_connenct_title_txt);
        titleView.setText(getResources().getString(R.string.hw_device_add_wifi_bindingdevice));

        radarTimeView = findViewById(R.id.hw_device_add_linse_link_connenct_radar_time);
        // 70000 ms in total with a 1000 ms tick, so the label is refreshed once per second with
        // the whole seconds remaining.
        time = new TimeCount(70000, 1000);
        time.start();

        backBtn.setClickListener(this);

        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        refreshingAnimation.setInterpolator(lin);
        radar.startAnimation(refreshingAnimation);

        // Must be assigned before the first gotoCheckOnline at the end of init, because every
        // outcome of that call is delivered through this handler.
        uiHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Each case returns early while the activity is finishing, so a late SDK
                        // result neither shows a dialog nor starts another search on a closing
                        // screen.
                        if (isFinishing()) {
                            return;
                        }
                        addSucceedDialog();
                        break;
                    case 2:
                        if (isFinishing()) {
                            return;
                        }
                        addFailDialog();
                        break;
                    case 3:
                        if (isFinishing()) {
                            return;
                        }
                        // Incremented just before each retry, so the n-th retry runs with count
                        // equal to n.
                        count++;
                        gotoCheckOnline(qrCodeString);
                        break;
                }
            }
        };

        gotoCheckOnline(qrCodeString);
    }

    /**
     * One search attempt: on success it chains straight into adding the device, and on failure it
     * either schedules another attempt or reports failure. Result codes arrive in the callback's
     * error argument as an int, where 0 means success.
     */
    private void gotoCheckOnline(final String qrCodeString) {
        HWAPIManeger.HwsdkMulticastFindDev(qrCodeString, new HWCallBack() {
            @Override
            public void callback(Object error, Object data) {
                int result = (int) error;
                if (result == 0) {
                    HWDeviceTeamItem currentDeviceTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    // A team name is sent only for a real team; a null current team, or an id of 0
                    // or -1, sends an empty name instead.
                    String teamName = currentDeviceTeamItem != null && currentDeviceTeamItem.getId() != 0 && currentDeviceTeamItem.getId() != -1 ? currentDeviceTeamItem.getName() : "";


                    if (isFinishing()) {
                        return;
                    }
                    HWDevicesManager.getInstance().HwsdkMngAddDev(teamName, qrCodeString, new HWCallBack() {
                        @Override
                        public void callback(Object error, Object data) {
                            int result = (int) error;
                            if (result == 0) {
                                // The server report is made before the success message is queued;
                                // data has to be non-null here because toString is called on it.
                                updateDeviceInfoToServer(qrCodeString);
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = data.toString();
                                uiHander.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                uiHander.sendMessage(message);
                            }
                        }
                    });
                } else {
                    // Worked limit: the first call runs with count 0 and each retry raises count
                    // by one, so the seventeenth attempt, made with count 16, is the first whose
                    // failure is reported, while every earlier failure retries after 1000 ms.
                    if (count > 15) {
                        Message message = Message.obtain();
                        message.what = 2;
                        uiHander.sendMessage(message);
                    } else {
                        if (count <= 15) {
                            Message message = Message.obtain();
                            message.what = 3;
                            uiHander.sendMessageDelayed(message, 1000);
                        }
                    }

                }
            }
        });
    }

    private void addSucceedDialog() {
        // The device list is requested again in both outcomes before the result dialog is built.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        final HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class);
                startActivity(intent);
            }
        });
        HWCustomSpecialDialog dialog = builder.create();
        dialog.show();
        builder.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));

        // Opens the index screen after 3000 ms on its own timer, separately from the close image,
        // which also opens it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class);
                startActivity(intent);
            }
        }, 3000);//3秒后执行代码
    }

    private void addFailDialog() {
        if (isFinishing()) {
            return;
        }

        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        final HWCustomSpecialDialog.Builder builder = new HWCustomSpecialDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_add_wired_faild);
        builder.setPositiveButton(getResources().getString(R.string.hw_device_add_search_again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Restarts the search from scratch: the retry budget goes back to 0, the
                        // countdown restarts, and a new first attempt is made.
                        count=0;
                        time.start();
                        gotoCheckOnline(qrCodeString);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.hw_prompt_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(HWDeviceAddLinesLinkConnenctingActivity.this, HWIndexActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        HWCustomSpecialDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called with the qrCodeString as devId. It sends the user's account, the stored password as
     * ak, the locale language and the current coordinates, plus one hemisphere byte for each axis.
     */
    private void updateDeviceInfoToServer(String devId) {
        String account = HWUserManager.getInstance().getAccount();
        String ak = HWUserManager.getInstance().getPassword();
        String lang = HWStringUtils.getLocaleLanguage();
        String strLatitude = String.valueOf(HWLocationUtil.getLatitude());
        String strLongtitude = String.valueOf(HWLocationUtil.getLongitude());

        // Coordinates are formatted to strings and parsed back for the sign test; a positive
        // latitude picks 78 and zero or negative picks 83, so 31.2 gives 78 and -33.9 gives 83,
        // and both values fit a byte unchanged.
        double lLatitude = (Double.parseDouble(strLatitude) > 0.0d) ? 78 : 83; //{N(北纬),S(南纬)}
        byte bytLatitude = (byte) lLatitude;
        // The same rule applies to longitude: 121.5 gives 69, while -70.0 or 0.0 gives 87.
        double lLongitude = (Double.parseDouble(strLongtitude) > 0.0d) ? 69 : 87; //sLongitude {E(东经),W(西经)}
        byte bytLongitude = (byte) lLongitude;
        HWAPIManeger.HwsdkMngReportDeviceInfo(
                account,
                ak,
                lang,
                devId,
                bytLatitude,
                strLatitude,
                bytLongitude,
                strLongtitude);
    }

    @Override
    protected void onDestroy() {
        // Drops pending retry and result messages so no search or dialog starts after destruction,
        // then stops the countdown.
        uiHander.removeCallbacksAndMessages(null);
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Reads the id without acting on it; on this screen the back view reports through
        // onClick() instead.
        view.getId();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /**
     * An inner class so that onTick can write to radarTimeView; onFinish is empty, so reaching
     * zero changes nothing else on screen.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 45999 ms remaining shows as 45S.
            radarTimeView.setText(millisUntilFinished / 1000 + "S");
        }
    }
}
