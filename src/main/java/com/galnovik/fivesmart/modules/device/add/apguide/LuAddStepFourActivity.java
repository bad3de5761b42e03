/*
 * Guides the user through checking that the phone has joined the device's own Wi-Fi access point
 * before scanning the device QR code. checkDeviceWithTip reads the current SSID once location
 * permission is held. It asks HWAPIManeger whether that SSID belongs to a device access point and
 * writes the outcome into tv_connect_state. It returns 1 when connected, 0 when not, and -1 when
 * permission is missing, in which case a rationale dialog is shown. onStart runs the check so the
 * label refreshes whenever the screen becomes visible again, such as after returning from the
 * system Wi-Fi settings, and the next button branches on the same return code.
 */
package com.galnovik.fivesmart.modules.device.add.apguide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class LuAddStepFourActivity extends HWBaseActivity {

    private ImageView img_back;
    private ImageView img_tips_gif1;
    private ImageView img_tips_gif2;
    private Button btn_next;
    private Button btn_back;

    /**
     * Status label written by checkDeviceWithTip, so it has to be bound in setupSubviews during
     * onCreate, before onStart runs the first check.
     */
    TextView tv_connect_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lu_add_step_four_wifi);

        setupSubviews();
    }

    private void setupSubviews() {
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh check on each tap: 1 opens the QR scanner, 0 opens the system Wi-Fi
                // settings so the user can join the device access point, and -1 does nothing more
                // here because the check has already shown the permission dialog.
                int res = checkDeviceWithTip();
                if (res == 1) {
                    Intent intent = new Intent();
                    intent.setClass(LuAddStepFourActivity.this, HWDeviceAddQrCodeScannerActivity.class);
                    startActivity(intent);
                } else if (res == 0) {
                    // Implicit intent by action string, the same action as
                    // Settings.ACTION_WIFI_SETTINGS; coming back from that screen passes through
                    // onStart and so runs the check again.
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The return value is ignored; the call is made for its side effect, either the status
        // text or the permission dialog, which appears again on every onStart while location is
        // not granted.
        checkDeviceWithTip();
    }

    /**
     * Location permission is tested first because Android only exposes the connected SSID to apps
     * holding it; both fine and coarse location must be granted before the SSID is read.
     */
    public int checkDeviceWithTip(){
        RxPermissions rxPermission = new RxPermissions(this);
        boolean locationGranted = PermissionsChecker.isAllRequestedPermissionsGranted(rxPermission,
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        if (locationGranted) {
            String wifiname = HWNetUtil.getWifiSSID();
            HWLogUtils.e("wifiname: " + wifiname);
            // The SSID alone decides the result, and the label always becomes the shared status
            // prefix followed by either the ok or the no suffix.
            boolean ret = HWAPIManeger.HwsdkCheckPhoneIsConnectToDeviceAp(wifiname);
            int result = 0;
            if (ret) {
                result = 1;
                tv_connect_state.setText(getString(R.string.adddevice_step_four_status) + getString(R.string.adddevice_step_four_status_ok));
            } else {
                tv_connect_state.setText(getString(R.string.adddevice_step_four_status) + getString(R.string.adddevice_step_four_status_no));
            }
            return result;
        } else {
            HWDialogUtils.showConfirmDialog(LuAddStepFourActivity.this,
                    getString(R.string.need_gps_permission_by_wifiname_android),
                    getString(R.string.hw_cancel),
                    getString(R.string.hw_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The grant callback is empty, so a newly granted permission only
                            // takes effect at the next checkDeviceWithTip call, from onStart or
                            // the next button.
                            PermissionsChecker.requestEachPermission(LuAddStepFourActivity.this, new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                                @Override
                                public void onAllGranted() {
                                    //do nothing
                                }
                            }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
                        }
                    });
        }
        // Reached only when location permission is missing; the next button treats -1 as no
        // navigation.
        return -1;
    }

    /**
     * @see HWBaseActivity#getActivityAdapter
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

}
