/*
 * Shows the "get the device ready" step inside the smart-link add flow and sends the user on to
 * the Wi-Fi step or to the reset step. Once the host activity exists, it picks one of three looks
 * from the host: a doorbell look with a wake hint, a wired look for connect type 1 with a single
 * blue "next" button, or a default look with an animated light image and a partly green hint. Both
 * tappable views replace the same container with a new fragment and add the change to the back
 * stack, so Back returns here.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;

public class HWDeviceAddPrepareFragment extends HWBaseFragment implements View.OnClickListener {

    TextView nextBtn;
    private ImageView hwDeviceAddDevicePrepareToConnectImg;
    private ImageView LinesLinkImg;//插线模块
    private ImageView doorbellImg;//门铃
    TextView hintTxt,notFindTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up later in onActivityCreated, once the host activity is attached.
        return inflater.inflate(R.layout.hw_device_add_device_prepare_to_connect_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nextBtn = (TextView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn);
        nextBtn.setOnClickListener(this);

        notFindTxt = (TextView) getView().findViewById(R.id.device_add_prepare_not_find_hint_txt);
        notFindTxt.setOnClickListener(this);

        hintTxt = (TextView) getView().findViewById(R.id.device_add_prepare_hint_txt);
        hwDeviceAddDevicePrepareToConnectImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img);
        LinesLinkImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img_1);
        doorbellImg = (ImageView) getView().findViewById(R.id.hw_device_add_device_prepare_to_connect_img_2);

        // Every image starts hidden, so each branch below only shows the one it needs.
        doorbellImg.setVisibility(View.GONE);
        LinesLinkImg.setVisibility(View.GONE);
        hwDeviceAddDevicePrepareToConnectImg.setVisibility(View.GONE);

        // A doorbell host wins over the connect type, which is only checked if this branch is not
        // taken. This branch leaves nextBtn and notFindTxt as the layout defines them.
        if (((HWDeviceAddSmartLinkActivity)getActivity()).isDoorbell()) {
            doorbellImg.setVisibility(View.VISIBLE);
            ((AnimationDrawable)doorbellImg.getBackground()).start();
            String strTextDefault = getString(R.string.hw_device_dbell_wake_device);
            String strTextGreen = getString(R.string.hw_device_add_device_prepare_connect_text_green);
            SpannableStringBuilder style = new SpannableStringBuilder(strTextDefault);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF333333);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.hw_main_color));
            // 唤醒提示的末尾部分（绿色文字）单独着色
            style.setSpan(blackSpan, 0, strTextDefault.length() - strTextGreen.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(greenSpan, strTextDefault.length() - strTextGreen.length() - 1, style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            hintTxt.setText(style);

        }else if (((HWDeviceAddSmartLinkActivity)getActivity()).getDeviceConnnectType() == 1) {
            hwDeviceAddDevicePrepareToConnectImg.setVisibility(View.GONE);
            LinesLinkImg.setVisibility(View.GONE);
            // In the wired look there is only one button: notFindTxt is restyled as "next", but a
            // tap on it still runs the reset branch of onClick, because it keeps the same id.
            nextBtn.setVisibility(View.GONE);

            notFindTxt.setBackground(getActivity().getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            notFindTxt.setTextColor(getActivity().getResources().getColor(R.color.white));

            notFindTxt.setText(getActivity().getResources().getString(R.string.hw_next));

            hintTxt.setText(getActivity().getResources().getString(R.string.hw_device_add_device_prepare_connect_wifi_wired_text));
        } else {
            hwDeviceAddDevicePrepareToConnectImg.setVisibility(View.VISIBLE);
            LinesLinkImg.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
            String strTextDefault = getString(R.string.hw_device_add_device_prepare_connect_text);
            String strTextGreen = getString(R.string.hw_device_add_device_prepare_connect_text_green);
            // Here the green text is appended to the default text instead of being part of it. For
            // example, lengths 20 and 8 give a black span 0 to 20 and a green span 20 to 28.
            SpannableStringBuilder style = new SpannableStringBuilder(strTextDefault + strTextGreen);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF333333);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.hw_main_color));
            style.setSpan(blackSpan, 0, strTextDefault.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(greenSpan, strTextDefault.length(), style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            hintTxt.setText(style);

            ((AnimationDrawable)hwDeviceAddDevicePrepareToConnectImg.getBackground()).start();
        }

        // The title is set on whichever of the two host types is attached.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity){
            ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        } else {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_prepare_connected);
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The transaction is built before the switch with a close transition and a back-stack
        // entry. It is committed only for the two known views, so any other click leaves it
        // unused.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.addToBackStack(null);
        switch (view.getId()) {
            case R.id.hw_device_add_device_prepare_to_connect_green_light_twinkle_btn:
                // Goes on to the Wi-Fi entry step in the container that holds this fragment.
                ft.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment");
                ft.commit();
                break;
            case R.id.device_add_prepare_not_find_hint_txt:
                // Opens the reset steps for a device that was not found. In the wired look this is
                // also where the "next" button leads.
                ft.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddResetFragment(), "HWDeviceAddResetFragment");
                ft.commit();
                break;
        }
    }
}
