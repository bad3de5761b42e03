/*
 * Shows the reset step of adding a device. It inflates the reset layout, then chooses the hint
 * text, the tip styling and the next button's look from the hosting add activity and its mode, and
 * sets that activity's title. Pressing next replaces this step with the Wi-Fi step fragment. The
 * host activity's type decides both the hint branch and the container the Wi-Fi fragment goes
 * into.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.galnovik.fivesmart.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceAddResetFragment extends HWBaseFragment implements View.OnClickListener {

    TextView hintTxt;  //提示文本
    private TextView nextBtn;   //下一步按钮
    TextView tipTextView;  //wifi有线情况下闪烁的指示灯提示
    private ImageView Img;  //提示图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.hw_device_add_device_reset_device_layout, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in onCreateView, because getView() only returns
        // the inflated layout after onCreateView has returned.
        nextBtn = (TextView) getView().findViewById(R.id.hw_device_add_device_reset_next_btn);
        nextBtn.setOnClickListener(this);
        tipTextView=(TextView) getView().findViewById(R.id.hw_device_add_device_reset_tip);
        hintTxt=(TextView) getView().findViewById(R.id.hw_device_add_device_reset_txt);
        Img=(ImageView)getView().findViewById(R.id.hw_device_add_device_reset_img);
        // The battery doorbell check comes first, so a doorbell gets its own hint even when the
        // connect type is wired.
        if (getActivity() instanceof HWDeviceAddSmartLinkActivity
                && ((HWDeviceAddSmartLinkActivity)getActivity()).isDoorbell()) {  //电池门铃
            hintTxt.setText(getActivity().getResources().getString(R.string.hw_device_dbell_reset_device));
        } else {
            // In wired mode the tip text gets its own colour and is pinned to the bottom of its
            // RelativeLayout parent. The next button gets a blue background with white text.
            if(getActivity() instanceof HWDeviceAddSmartLinkActivity
                    && ((HWDeviceAddSmartLinkActivity)getActivity()).getDeviceConnnectType()==1){ //wifi有线切换入口 有线连接
                hintTxt.setText(getActivity().getResources().getString(R.string.hw_device_add_device_reset_wifi_wired_text));
                tipTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_device_reset_text_wifi_wired_twinkle));
                tipTextView.setTextColor(getActivity().getResources().getColor(R.color.hw_device_add_device_linse_link_reset_tip_text));
                // These new params replace the tip's params from the XML layout, so any rules or
                // margins set there are dropped. Only bottom alignment, 20dp side margins and a
                // 4dp bottom margin remain.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(HWUIUtils.dip2px(20),0,HWUIUtils.dip2px(20), HWUIUtils.dip2px(4));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipTextView.setLayoutParams(layoutParams);
                nextBtn.setBackground(getActivity().getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
                nextBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
            }else {
                // The default hint joins two strings, each with its own colour. For example, if
                // reString has 10 chars and the whole text has 15, chars 0–10 get the opaque dark
                // grey 0xff333333 and chars 10–15 get the main colour.
                String reString = getString(R.string.hw_device_add_device_reset_text);
                String sanString = getString(R.string.hw_device_add_device_prepare_connect_text_green);
                SpannableStringBuilder builder = new SpannableStringBuilder(reString + sanString);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff333333);
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.hw_main_color));
                // EXCLUSIVE_EXCLUSIVE keeps a span from growing over text later inserted at its
                // edges.
                builder.setSpan(redSpan, 0, reString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(whiteSpan, reString.length(), builder
                        .toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintTxt.setText(builder);
            }
        }
        // The title is set on the host after the hint, with the same string for every host type.
        if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
            ((HWDeviceAddSmartLinkActivity)getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        }
        else if(getActivity() instanceof HWDeviceAddTwoCodeActivity){
            ((HWDeviceAddTwoCodeActivity)getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        }
        else{
            ((HWDeviceAddSoundWaveActivity)getActivity()).setTitleTxt(R.string.hw_device_add_reset_camera);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button registers this fragment as its click listener.
        if (v.getId() == R.id.hw_device_add_device_reset_next_btn) {
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            // The close transition animates the reset step out as the Wi-Fi step comes in.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                transaction.replace(R.id.device_add_smartlink_fragment,
                        new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment");
            } else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                transaction.replace(R.id.device_add_twocode_fragment,
                        new HWDeviceAddWifiFragment(), "HWDeviceAddWifiFragment");
            }
            // Adding to the back stack with no name lets Back return to this reset step.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // Returns null: this step supplies no fragment adapter.
        return null;
    }
}
