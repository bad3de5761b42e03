/*
 * Runs the sound-wave send step of device setup and switches its views between an idle state and a
 * sending state. When the activity is ready, it wires the views and starts sending the host
 * activity's Wi-Fi name and password as sound, unless that activity's help-dialog flag is set. The
 * host activity feeds progress through setMax and setSoundProgress, and Playing resets the views
 * whenever the sound is replayed. A tap on the send button starts a ripple and a five-second
 * delayed message, and testHandler then calls sendSoundWaveOver to turn the Next button on.
 * onDestroy drops that pending message.
 */
package com.galnovik.fivesmart.modules.device.add.soundwave;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.weight.HWRippleLayout;
import com.galnovik.fivesmart.modules.device.add.weight.HWRoundProgressBar;
import com.galnovik.fivesmart.modules.device.add.weight.HWVoiceLineView;

public class HWDeviceAddSoundWaveSendFragment extends HWBaseFragment implements View.OnClickListener {

    private HWRoundProgressBar progressBar;
    private TextView mNextBtn;
    private ImageView progressImg;
    /**
     * Set on the first tap of the send button and not cleared anywhere in this class, so each
     * fragment instance schedules the five-second completion message at most once.
     */
    private boolean isSending;
    private HWRippleLayout mRippleLayout;
    private ImageView soundBtn;
    private ImageView clickImageView;
    private TextView sendTextView;
    private HWVoiceLineView voiceLineView;
    private TextView tip1;
    private TextView tip2;
    private TextView lightStateBtn;
    /**
     * Spins progressImg from 0 to 355 degrees around its centre every 2000 ms, repeating forever
     * at a constant rate.
     */
    Animation operatingAnim;
    private TextView topTextView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups happen in onActivityCreated, which reads them
        // back through getView().
        View view = inflater.inflate(R.layout.hw_device_add_device_sending_sound_wave_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        mNextBtn = (TextView) view.findViewById(R.id.hw_device_add_send_sound_wave_next_btn);
        mNextBtn.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so this call must come after it to keep Next
        // disabled until sendSoundWaveOver attaches the listener again.
        mNextBtn.setClickable(false);

        sendTextView = view.findViewById(R.id.device_add_sending_sound_txt);
        sendTextView.setVisibility(View.GONE);
        tip1 = view.findViewById(R.id.hw_add_device_sending_not_light_txt);
        tip2 = view.findViewById(R.id.hw_add_device_sending_not_light_txt2);
        tip1.setVisibility(View.GONE);
        tip2.setVisibility(View.GONE);
        
        topTextView=(TextView) view.findViewById(R.id.hw_add_device_sending_sound_txt);
        topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_sound_wave_sending_prompt_text));
        // The host activity is cast without a check here, so this fragment relies on running
        // inside HWDeviceAddSmartLinkActivity; connect type 1 swaps in the wired-network wording
        // for the first tip.
        if(((HWDeviceAddSmartLinkActivity) getActivity()).getDeviceConnnectType()==1){
            tip1.setText(getActivity().getResources().getString(R.string.hw_device_add_device_soundwaves_sendcomplete_wifi_wired_tip_text1));
        }
        view.findViewById(R.id.device_add_sending_sound_btn).setOnClickListener(this);
        progressBar = (HWRoundProgressBar) view.findViewById(R.id.hw_add_device_sending_progress_bar);
	        lightStateBtn =  view.findViewById(R.id.hw_add_device_sending_light_state_btn);
        lightStateBtn.setOnClickListener(this);
        lightStateBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lightStateBtn.getPaint().setAntiAlias(true);
        // clickImageView and soundBtn (below) are found by the same id, so both fields point to
        // one view: the replay image swapped in Playing.
        clickImageView = view.findViewById(R.id.hw_add_device_sending_sound_btn);
        progressImg = (ImageView) view.findViewById(R.id.hw_add_device_sending_sound_progress_img);
        operatingAnim = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setDuration(2000);
        progressImg.setAnimation(operatingAnim);
        progressImg.setVisibility(View.GONE);
        if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
            ((HWDeviceAddSoundWaveActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);
        }
		((HWDeviceAddSmartLinkActivity) getActivity()).showTitleBar();
        ((HWDeviceAddSmartLinkActivity) getActivity()).setTitleTxt(R.string.hw_device_add_send_sound_wave);

        mRippleLayout = (HWRippleLayout) view.findViewById(R.id.device_add_send_ripple_layout);
        mRippleLayout.setOnClickListener(this);


        // Same view as clickImageView; the listener routes taps to the replay case in onClick, and
        // setClickable(false) after it keeps replay off until code outside this class turns it on.
        soundBtn = view.findViewById(R.id.hw_add_device_sending_sound_btn);
        soundBtn.setOnClickListener(this);
        soundBtn.setClickable(false);
        voiceLineView = view.findViewById(R.id.hw_add_device_sending_sound_voic_line);
        // While the host activity's help-dialog flag is true, no sound is played when the views
        // are created.
        if(!((HWDeviceAddSmartLinkActivity) getActivity()).gotoHelpDialogShow) {
            playSound();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending five-second message so sendSoundWaveOver cannot run against views of
        // a destroyed fragment.
        testHandler.removeCallbacksAndMessages(null);
        try{
            if(progressImg!=null) {
                progressImg.clearAnimation();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void setMax(int Length)
    {
        progressBar.setMax(Length);
    }

    public void setSoundProgress(int progress) {
        // Negative progress values are dropped and the bar keeps its last value.
        if (progress < 0)
            return;
        progressBar.setProgress(progress);
    }

    /**
     * Puts the views back into the sending state: spinner hidden and stopped, tips and send text
     * hidden, replay off, progress bar and voice line shown, prompt text reset and ripple
     * restarted.
     */
    public void Playing() {
        operatingAnim.reset();
        progressImg.setVisibility(View.GONE);
        progressImg.clearAnimation();
        tip1.setVisibility(View.GONE);
        tip2.setVisibility(View.GONE);
        clickImageView.setImageResource(R.mipmap.hw_add_device_sending_sound_pic_2);
        sendTextView.setVisibility(View.GONE);
        soundBtn.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        voiceLineView.setVisibility(View.VISIBLE);
        topTextView.setText(getActivity().getResources().getString(R.string.hw_device_add_sound_wave_sending_prompt_text));
        mRippleLayout.startRippleAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hw_device_add_send_sound_wave_next_btn:
                if (getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                    ((HWDeviceAddSmartLinkActivity) getActivity()).gotoConntingFragment("SoundWaveSendFragmentNextBtn");
                }
                break;
            case R.id.device_add_sending_sound_btn:
                // Only the first tap starts the ripple; sendSoundWaveOver runs 5000 ms later
                // through testHandler and stops the ripple.
                if (!isSending) {
                    isSending = true;
                    mRippleLayout.startRippleAnimation();
                    
                    testHandler.sendMessageDelayed(testHandler.obtainMessage(), 5000);
                }
                break;
            case R.id.hw_add_device_sending_sound_btn:
            	((HWDeviceAddSmartLinkActivity) getActivity()).rePlaySound();
                Playing();
                break;
            case R.id.hw_add_device_sending_light_state_btn:
                ((HWDeviceAddSmartLinkActivity) getActivity()).showLightStateDialog();
                break;
            default:
                break;
        }
    }
    
    /**
     * Every message it gets, whatever its content, finishes the send step.
     */
    Handler testHandler = new Handler() {
        public void handleMessage(Message msg) {
            sendSoundWaveOver();
        }
    };

    /**
     * Sends the Wi-Fi name and password of the Wi-Fi step to the device by sound.
     */
    public void playSound() {
        HWDeviceAddSmartLinkActivity activity = (HWDeviceAddSmartLinkActivity) getActivity();
        // The Wi-Fi credentials are read from the host activity, where the earlier Wi-Fi step
        // stored them.
        activity.startSoundwave(activity.getWifiName(), activity.getWifiPassword());
    }
    
    public void sendSoundWaveOver() {
        mRippleLayout.stopRippleAnimation();
        mNextBtn.setBackgroundResource(R.drawable.hw_device_add_next_btn_click_seleor);
        mNextBtn.setTextColor(getResources().getColor(R.color.hw_main_color));
        // Attaching the listener again makes Next clickable, reversing the setClickable(false)
        // done during setup.
        mNextBtn.setOnClickListener(HWDeviceAddSoundWaveSendFragment.this);
    }
    
    
    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

}
