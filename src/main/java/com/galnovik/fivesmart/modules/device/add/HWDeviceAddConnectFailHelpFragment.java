/*
 * Shows the help screen for a failed device connection while a device is being added.
 * HWDeviceAddConnectingFragment.connectFail puts it in place when the host is an
 * HWDeviceAddSoundWaveActivity. Once the activity exists, it wires the finish and re-add buttons
 * to this fragment's click handler. It fills in the current Wi-Fi name after location permission
 * is granted and the Wi-Fi password held by the host activity. It then hides the host's title bar
 * and pushes the content below the status bar.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceAddConnectFailHelpFragment extends HWBaseFragment implements View.OnClickListener {

    private TextView failFinishBtn;
    private TextView reAddBtn;
    private TextView wifiName;
    private TextView pwdName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_connect_fail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView, because getView() only returns the
        // inflated layout after onCreateView has returned it.
        failFinishBtn = (TextView) getView().findViewById(R.id.device_add_connect_fail_finish_btn);
        failFinishBtn.setOnClickListener(this);
        reAddBtn = (TextView) getView().findViewById(R.id.device_add_connect_fail_readd_btn);
        reAddBtn.setOnClickListener(this);
        wifiName = (TextView) getView().findViewById(R.id.hw_add_device_fail_wifi_name_text);
        pwdName = (TextView) getView().findViewById(R.id.hw_add_device_fail_wifi_pwd_text);

        // Reading the Wi-Fi SSID needs location permission
        PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
            @Override
            public void onAllGranted() {
                // The SSID is set only inside the grant callback, so if either permission is
                // refused the field keeps whatever text the layout gives it.
                wifiName.setText(HWNetUtil.getWifiSSID());
            }
        }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

        // The host activity is treated as an HWDeviceAddSmartLinkActivity (or subclass) to read
        // the password the user entered earlier.
        pwdName.setText(((HWDeviceAddSmartLinkActivity) getActivity()).getWifiPassword());

        // The sound-wave type is tested first, so a host matching both types takes that branch; in
        // both branches the title bar is hidden.
        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            ((HWDeviceAddSoundWaveActivity) getActivity()).goneTitleBar();
        } else if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
            ((HWDeviceAddSmartLinkActivity) getActivity()).goneTitleBar();
        }

        View layout = getView().findViewById(R.id.device_add_connect_fail_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The margin keeps the layout clear of the status bar, e.g. a 72 px status bar plus 5 dp
        // converted to 15 px gives 87 px; the cast requires the parent to be a LinearLayout.
        params.topMargin = HWUIUtils.getStatusBarHeight() + HWUIUtils.dip2px(5);
        layout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.device_add_connect_fail_finish_btn:
                getActivity().onBackPressed();
                break;
            case R.id.device_add_connect_fail_readd_btn:
                ((HWDeviceAddSmartLinkActivity) getActivity()).reAdd();
                break;
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

}
