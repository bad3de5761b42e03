/*
 * Shows the step before sending the sound wave. It plays an intro animation and, when the user
 * taps next, moves on to HWDeviceAddSoundWaveSendFragment. Animations, the doorbell picture and
 * the title all rely on the host activity, which is cast to HWDeviceAddSmartLinkActivity. The next
 * button first asks for audio and storage permissions. It then checks the network before swapping
 * in the send fragment.
 */
package com.galnovik.fivesmart.modules.device.add.soundwave;

import android.Manifest;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.permission.PermissionsChecker;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceAddSoundWavePrepareFragment extends HWBaseFragment implements View.OnClickListener {
    private ImageView leftImage;
    private ImageView handImage;
    private ImageView centerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_device_add_device_send_sound_wave_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.hw_device_add_sound_wave_prepare_next_btn).setOnClickListener(this);
        boolean activity = getActivity() instanceof HWDeviceAddSoundWaveActivity;
        //图片渐明动画
        centerImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_center_img);
        // Kept hidden until the delayed task below shows it with a scale animation.
        centerImage.setVisibility(View.INVISIBLE);
        //手机图片--先加载左右的 等加载完了 再加载手机
        handImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_right_img);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abtranslate_anim);
        handImage.startAnimation(animation);
        // The center image starts 1.5 seconds after the hand animation starts. The task may run
        // after the fragment is detached, so it checks for a null activity before touching views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {//执行要延时执行的代码
                if (getActivity() == null) {
                    return;
                }
                centerImage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.he_add_device_sound_wave_prepar_anim_scale);
                centerImage.startAnimation(animation);
            }
        }, 1500);
        leftImage = (ImageView) getView().findViewById(R.id.hw_device_add_device_send_sound_wave_left_img);
        // The host must be HWDeviceAddSmartLinkActivity, or this cast throws a ClassCastException.
        // For a doorbell it swaps in a different left picture.
        if (((HWDeviceAddSmartLinkActivity) getActivity()).isDoorbell()) {
            leftImage.setImageResource(R.mipmap.hw_device_add_device_send_sound_wave_left_pic);
        }
        ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw_device_add_sound_wave_prepare_next_btn) {
            // The callback runs only when RECORD_AUDIO, READ_EXTERNAL_STORAGE and
            // WRITE_EXTERNAL_STORAGE are all granted.
            PermissionsChecker.requestEachPermission(getActivity(), new PermissionsChecker.OnAllPermissionsGrantedCallback() {
                @Override
                public void onAllGranted() {
                    if (!HWNetUtil.isNetworkAvailable(getActivity())) {
                        //没有可用网络
                        HWUIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.hw_device_add_smartlink_net_error));
                    } else {
                        // Hides the left picture before the transaction starts.
                        leftImage.setVisibility(View.GONE);
                        FragmentTransaction transaction1 = getActivity().getFragmentManager().beginTransaction();
                        transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                        transaction1.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWaveSendFragment(), "HWDeviceAddSoundWaveSendFragment");
                        // Added to the back stack, so popping it from the host returns to this
                        // step.
                        transaction1.addToBackStack(null);
                        transaction1.commit();
                    }
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * Returns null, so this fragment supplies no adapter to the base class.
     */
    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }
}
