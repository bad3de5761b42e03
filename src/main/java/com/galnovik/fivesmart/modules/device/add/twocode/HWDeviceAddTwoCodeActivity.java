/*
 * Hosts the QR-code device setup flow and swaps fragments in one container: it starts with the
 * Wi-Fi fragment and later may show the connection-failure help fragment. The intent supplies the
 * QR string, Wi-Fi name and password, and whether the flow began from Wi-Fi settings. That last
 * flag decides whether leaving just finishes this activity or opens the index screen first.
 * UIHandler turns integer result messages into success, failure or network-error dialogs, and each
 * of them first stops the timer in the connecting fragment if that fragment exists. The back
 * button and the title-bar back view share one routine that checks which fragment is visible.
 */
package com.galnovik.fivesmart.modules.device.add.twocode;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectFailHelpFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectingFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddWifiFragment;
import com.galnovik.fivesmart.modules.device.add.weight.HWShrinkBackImageView;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceAddTwoCodeActivity extends HWBaseActivity implements HWShrinkBackImageView.ClickListener, HWAPIManeger.SearchWifiResultListener {

    /**
     * Public so fragments of this flow can read the scanned code; an empty value ends the activity
     * in onCreate.
     */
    public String qrCodeString;
    private View mTitleBar;
    private TextView mTitleTxt;
    private UIHandler uiHandler;
    private String wifiPassword = "";
    private String wifiName = "";
    //设置wifi进入时为true
    private boolean isFromWifi;
    /**
     * what codes that UIHandler switches on: 1 success, 2 failure with an optional reason in obj,
     * 3 smart-link send failure.
     */
    private final int ADD_DEVICE_SUCCEED = 1;
    private final int ADD_DEVICE_FAIL = 2;
    private final int SMART_LINK_SNED_FAIL = 3;
    /**
     * Once set, later calls to connectFailDialog return at once, so the failure help fragment is
     * pushed at most once per activity instance.
     */
    private boolean secondFailDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_twocode_activity);
        this.qrCodeString = getIntent().getStringExtra("qrCodeString");
        this.wifiName = getIntent().getStringExtra("wifiName");
        this.wifiPassword = getIntent().getStringExtra("wifiPassword");
        this.isFromWifi = getIntent().getBooleanExtra("isFromWifi", false);
        // An empty QR string shows a toast and ends the activity.
        if (HWStringUtils.isEmpty(qrCodeString)) {
            Toast.makeText(this, getResources().getString(R.string.hw_device_add_two_code_error),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        mTitleTxt = (TextView) findViewById(R.id.device_add_twocode_title_txt);
        uiHandler = new UIHandler();
        mTitleBar = findViewById(R.id.device_add_twocode_title_bar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        // Pushes the title bar below the status bar by using its height as the top margin.
        params.topMargin = HWUIUtils.getStatusBarHeight();
        mTitleBar.setLayoutParams(params);

        HWShrinkBackImageView backView = (HWShrinkBackImageView) findViewById(R.id.device_add_twocode_back_btn);
        backView.setImageRes(R.mipmap.hw_add_device_back, R.mipmap.hw_add_device_back_full);
        backView.setClickListener(this);
        // The Wi-Fi fragment is added without the back stack and tagged, so backBtnClick can find
        // it by that tag.
        getFragmentManager().beginTransaction().replace(R.id.device_add_twocode_fragment,
                new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment").commit();
        // Registered here and set back to null in onDestroy; the callback itself does nothing.
        HWAPIManeger.setSearchWifiResultListener(this);

    }

    private void addFailDialog(String value) {
        // Skips the dialog if the activity is already finishing, since showing a dialog on such a
        // window can fail.
        if (isFinishing()) return;
        // Asks the device manager to reload the device list before the result is shown.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        HWCustomSpecialDialog.Builder fadeBuilder = new HWCustomSpecialDialog.Builder(this);
        fadeBuilder.setTitle(R.string.hw_prompt);
        fadeBuilder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The isFromWifi flag decides whether leaving just finishes this activity or opens
                // the index screen first.
                if (isFromWifi) {
                    finish();
                } else {

                    startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                    finish();
                }
            }
        });
        fadeBuilder.create().show();

        // The reason is added after a comma, so an empty reason leaves the fail text followed by a
        // bare comma.
        fadeBuilder.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + value);
    }

    private void addSucceedDialog() {
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        HWCustomSpecialDialog.Builder fadeBuilder = new HWCustomSpecialDialog.Builder(this);
        fadeBuilder.setTitle(R.string.hw_prompt);
        fadeBuilder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                finish();
            }
        });
        fadeBuilder.create().show();
        fadeBuilder.updateSuccess(isFromWifi ? getString(R.string.hw_device_set_device_wifi_succeed) : getString(R
                .string
                .hw_device_add_succeed_hint));

        // Moves on to the index screen after 3000 ms if the user has not closed the dialog; if
        // they closed it, finish() has run, isFinishing() is true and the runnable returns without
        // a second start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HWDeviceAddTwoCodeActivity.this.isFinishing() || HWDeviceAddTwoCodeActivity.this.isDestroyed())
                    return;
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));


                finish();
            }
        }, 3000);
    }

    public void connectFailDialog() {
        if(secondFailDialog)
            return;
        secondFailDialog = true;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Added to the back stack, so when backBtnClick falls through to popBackStack the previous
        // fragment comes back.
        fragmentTransaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddConnectFailHelpFragment(), "HWDeviceAddConnectFailHelpFragment").addToBackStack(null).commit();

    }

    /**
     * 网络错误提示
     */
    private void netErrorDialog() {
        HWCustomDialog.Builder fadeBuilder = new HWCustomDialog.Builder(this);
        fadeBuilder.setTitle(R.string.hw_prompt);
        fadeBuilder.setMessage(getResources().getString(R.string.hw_device_add_smartlink_net_error));
        fadeBuilder.setPositiveButton(R.string.hw_ok, new android.content.DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                finish();
            }
        });
        fadeBuilder.create().show();
    }

    /**
     * 上传设备信息到服务器
     *
     * @param devId device id
     */
    private void updateDeviceInfoToServer(String devId) {
        String userName = HWUserManager.getInstance().getAccount();
        String userPWD = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        String latitude = String.valueOf(HWLocationUtil.getLatitude());
        String longitude = String.valueOf(HWLocationUtil.getLongitude());
        // Each coordinate goes to a String and back to a double; the String form is what gets
        // reported and the double only picks the hemisphere byte.
        double latitudeDValue = Double.valueOf(latitude);
        double longitudeDValue = Double.valueOf(longitude);
        byte latitudeDirection = 0x53;// (byte) 'S';
        byte longitudeDirection = 0x57;//(byte) 'W';
        // Only strictly positive values flip the direction, so a latitude of 0.0 keeps 0x53 and a
        // longitude of 0.0 keeps 0x57.
        if (latitudeDValue > 0.00) {
            latitudeDirection = 0x4e;//(byte) 'N';
        }
        if (longitudeDValue > 0.00) {
            longitudeDirection = 0x45;//(byte) 'E';
        }
        HWAPIManeger.HwsdkMngReportDeviceInfo(userName, userPWD, language, devId, latitudeDirection, latitude,
                longitudeDirection, longitude);

    }

    public void setTitleTxt(int resId) {
        mTitleTxt.setText(resId);
    }

    public void goneTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick() {
        this.backBtnClick();
    }

    @Override
    public void onBackPressed() {
        backBtnClick();
    }

    private void backBtnClick() {
        // The order of checks matters: connecting screen first, then the failure help screen, then
        // the Wi-Fi screen, and only otherwise a back-stack pop. Without a confirm, the connecting
        // and Wi-Fi screens are never left by back.
        Fragment connectingFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectingFragment");
        Fragment connectFailFragment = getFragmentManager().findFragmentByTag("HWDeviceAddConnectFailHelpFragment");
        Fragment wifiFragment = getFragmentManager().findFragmentByTag("HWDeviceAddWifiFragment");
        if (connectingFragment != null && connectingFragment.isVisible()) {
            stopConnectingDialog();
        } else if (connectFailFragment != null && connectFailFragment.isVisible()) {
            if (isFromWifi) {
                finish();
            } else {
                
                startActivity(new Intent(this, HWIndexActivity.class));
                finish();
            }
        } else if (wifiFragment != null && wifiFragment.isVisible()) {
            stopConnectingDialog();
        } else {
            // With an empty back stack this pop does nothing, so back has no effect when none of
            // the three tagged fragments is visible.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 停止配网
     */
    private void stopConnectingDialog() {
        HWCustomDialog.Builder fadeBuilder = new HWCustomDialog.Builder(this);
        fadeBuilder.setTitle(R.string.hw_prompt);
        fadeBuilder.setMessage(R.string.hw_device_add_stop_connecting);
        fadeBuilder.setPositiveButton(R.string.hw_ok, new android.content.DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On confirm, the isFromWifi flag picks the exit path in the same way as the
                // failure dialogs.
                if (isFromWifi) {
                    finish();
                } else {
                    startActivity(new Intent(HWDeviceAddTwoCodeActivity.this, HWIndexActivity.class));
                    finish();
                }
            }
        });
        fadeBuilder.setNegativeButton(R.string.hw_cancel, new android.content.DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        fadeBuilder.create().show();
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public void SearchWifiResultCB(byte wifiRatio, String wifiName) {
    }

    /**
     * Inner class that reads the activity's fragment manager and dialog methods directly; a
     * Handler made with no arguments uses the looper of the thread that built it, here the main
     * thread in onCreate.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The connecting fragment is looked up once per message and may be null if it was
            // never shown or has been replaced.
            HWDeviceAddConnectingFragment mF = (HWDeviceAddConnectingFragment) getFragmentManager().findFragmentByTag
                    ("HWDeviceAddConnectingFragment");
            switch (msg.what) {
                case ADD_DEVICE_SUCCEED:
                    if (mF != null) {
                        mF.removeTimeHandler();
                    }
                    addSucceedDialog();
                    break;

                case ADD_DEVICE_FAIL:
                    if (mF != null) {
                        mF.removeTimeHandler();
                    }
                    String value = "";
                    if (msg.obj != null) {
                        value = msg.obj.toString();
                    }
                    addFailDialog(value);
                    break;

                case SMART_LINK_SNED_FAIL:
                    if (mF != null) {
                        mF.removeTimeHandler();
                    }
                    // A send failure shows the network error dialog only when no network is
                    // reachable; otherwise the timer is stopped and nothing else happens.
                    if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                        netErrorDialog();
                    }
                    break;

                default:
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        HWAPIManeger.setSearchWifiResultListener(null);
        super.onDestroy();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
