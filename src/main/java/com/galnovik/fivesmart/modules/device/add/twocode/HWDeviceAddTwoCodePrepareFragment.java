package com.galnovik.fivesmart.modules.device.add.twocode;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectingFragment;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.utils.ZXingUtils;

/**
 * QR step of the two-code add flow: shows the Wi-Fi name and password chosen on the Wi-Fi step as
 * a QR code for the camera to scan. Next goes on to the binding step.
 */
public class HWDeviceAddTwoCodePrepareFragment extends HWBaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_twocode_prepare_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HWDeviceAddTwoCodeActivity activity = (HWDeviceAddTwoCodeActivity) getActivity();
        activity.setTitleTxt(R.string.hw_device_add_two_code_prepare_title);
        getView().findViewById(R.id.hw_device_add_twocode_prepare_next_btn).setOnClickListener(this);

        ImageView qrCodeImg = (ImageView) getView().findViewById(R.id.hw_device_add_twocode_prepare_qr_img);
        int size = HWUIUtils.dip2px(240);
        Bitmap bitmap = ZXingUtils.createQRImage(wifiQrCodeText(activity.getWifiName(), activity.getWifiPassword()), size, size);
        qrCodeImg.setImageBitmap(bitmap);
    }

    /**
     * The common Wi-Fi QR text, e.g. "WIFI:S:home;T:WPA;P:12345678;;". Special characters are
     * escaped with a backslash.
     */
    private String wifiQrCodeText(String wifiName, String wifiPassword) {
        return "WIFI:S:" + escape(wifiName) + ";T:WPA;P:" + escape(wifiPassword) + ";;";
    }

    private String escape(String text) {
        return text == null ? "" : text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_device_add_twocode_prepare_next_btn) {
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            // The host's back handling looks the connecting step up by this tag.
            transaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddConnectingFragment(), "HWDeviceAddConnectingFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
