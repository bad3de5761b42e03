/*
 * Lets the user view and edit audio processing settings on a data-bound screen. On creation, the
 * settings held by the AudioProcessManager singleton are copied field by field into a view model
 * that the layout binds to as apm. start() copies every view-model field back into a fresh config
 * and hands it to the manager's reset. setVM and start mirror each other, so a setting added to
 * one must be added to the other. onSpeaker separately switches the phone between speakerphone and
 * earpiece output.
 */
package com.galnovik.fivesmart.modules.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.databinding.ActivityAudioProcessBinding;

public class HWAudioProcessActivity extends HWBaseActivity {
    private AudioProcessViewModel vm;
    /**
     * Holds the config read from the manager until start() replaces it with the newly built config
     * that it passes to reset.
     */
    private AudioProcessConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAudioProcessBinding binding = DataBindingUtil.setContentView(this,R.layout.activity_audio_process);
        vm = new AudioProcessViewModel(this);

        // The view model is filled before setApm hands it to the binding, so it already holds the
        // stored values when the layout receives it.
        setVM();

        binding.setApm(vm);
    }

    private void setVM(){
        mConfig = AudioProcessManager.getInstance().getAPConfig();

        vm.setStart(mConfig.getStart());
        vm.setTargetLevel(mConfig.getTargetLevel());
        vm.setHighPassFilter(mConfig.getHighPassFilter());
        vm.setBeamForming(mConfig.getBeamForming());
        vm.setAecExtendFilter(mConfig.getAecExtendFilter());
        vm.setDelayAgnostic(mConfig.getDelayAgnostic());
        // Numeric settings are held in the view model as strings, for example a delay of 100
        // becomes "100". start() reads them back through the getters that return numeric values.
        vm.setBufferDelay(String.valueOf(mConfig.getBufferDelay()));
        vm.setCompressionGain(mConfig.getCompressionGain());
        vm.setExperimentalAGC(mConfig.getExperimentalAGC());
        vm.setExperimentalNS(mConfig.getExperimentalNS());
        vm.setSpeechIntelligibilityEnhance(mConfig.getSpeechIntelligibilityEnhance());
        vm.setNextGenerationAEC(mConfig.getNextGenerationAEC());
        vm.setVad(mConfig.getVad());
        vm.setSpeakerOn(mConfig.getSpeakerOn());

        // The AEC, AGC and NS groups each copy an on/off flag followed by its numbered mode flags.
        vm.setAecNone(mConfig.getAecNone());

        vm.setAecMobile(mConfig.getAecMobile());
        vm.setAecMobileMode0(mConfig.getAecMobileMode0());
        vm.setAecMobileMode1(mConfig.getAecMobileMode1());
        vm.setAecMobileMode2(mConfig.getAecMobileMode2());
        vm.setAecMobileMode3(mConfig.getAecMobileMode3());
        vm.setAecMobileMode4(mConfig.getAecMobileMode4());

        vm.setAecPC(mConfig.getAecPC());
        vm.setAecPCMode0(mConfig.getAecPCMode0());
        vm.setAecPCMode1(mConfig.getAecPCMode1());
        vm.setAecPCMode2(mConfig.getAecPCMode2());

        vm.setAgc(mConfig.getAgc());
        vm.setAgcMode0(mConfig.getAgcMode0());
        vm.setAgcMode1(mConfig.getAgcMode1());
        vm.setAgcMode2(mConfig.getAgcMode2());

        vm.setNs(mConfig.getNs());
        vm.setNsMode0(mConfig.getNsMode0());
        vm.setNsMode1(mConfig.getNsMode1());
        vm.setNsMode2(mConfig.getNsMode2());
        vm.setNsMode3(mConfig.getNsMode3());

        vm.setSyncQueueGetTimeout(String.valueOf(mConfig.getSyncQueueGetTimeout()));
        vm.setSyncQueueBufferCount(String.valueOf(mConfig.getSyncQueueBufferCount()));
    }

    //扬声器模式与听筒
    public void onSpeaker(boolean isCheck) {
        // The application context is used to look up the audio service. The mode is switched to
        // MODE_IN_COMMUNICATION before speakerphone is turned on or off.
        AudioManager localAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        localAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        localAudioManager.setSpeakerphoneOn(isCheck);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // This only clears the view model's start flag. start() is not called here, so no new
        // config reaches the manager from this method.
        vm.setStart(false);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // No adapter is supplied for this screen.
        return null;
    }

    public void start(){
        // A new object is built, not the one read in setVM, so any setting not copied below keeps
        // AudioProcessConfig's default value.
        mConfig = new AudioProcessConfig();

        mConfig.setStart(vm.getStart());
        mConfig.setTargetLevel(vm.getTargetLevel());
        mConfig.setHighPassFilter(vm.getHighPassFilter());
        mConfig.setBeamForming(vm.getBeamForming());
        mConfig.setAecExtendFilter(vm.getAecExtendFilter());
        mConfig.setDelayAgnostic(vm.getDelayAgnostic());
        // Numeric fields are converted back from their string form through the view model's
        // numeric getters.
        mConfig.setBufferDelay(vm.getBufferDelayMs());
        mConfig.setCompressionGain(vm.getCompressionGain());
        mConfig.setExperimentalAGC(vm.getExperimentalAGC());
        mConfig.setExperimentalNS(vm.getExperimentalNS());
        mConfig.setSpeechIntelligibilityEnhance(vm.getSpeechIntelligibilityEnhance());
        mConfig.setNextGenerationAEC(vm.getNextGenerationAEC());
        mConfig.setVad(vm.getVad());
        mConfig.setSpeakerOn(vm.getSpeakerOn());

        mConfig.setAecNone(vm.getAecNone());

        mConfig.setAecMobile(vm.getAecMobile());
        mConfig.setAecMobileMode0(vm.getAecMobileMode0());
        mConfig.setAecMobileMode1(vm.getAecMobileMode1());
        mConfig.setAecMobileMode2(vm.getAecMobileMode2());
        mConfig.setAecMobileMode3(vm.getAecMobileMode3());
        mConfig.setAecMobileMode4(vm.getAecMobileMode4());

        mConfig.setAecPC(vm.getAecPC());
        mConfig.setAecPCMode0(vm.getAecPCMode0());
        mConfig.setAecPCMode1(vm.getAecPCMode1());
        mConfig.setAecPCMode2(vm.getAecPCMode2());

        mConfig.setAgc(vm.getAgc());
        mConfig.setAgcMode0(vm.getAgcMode0());
        mConfig.setAgcMode1(vm.getAgcMode1());
        mConfig.setAgcMode2(vm.getAgcMode2());

        mConfig.setNs(vm.getNs());
        mConfig.setNsMode0(vm.getNsMode0());
        mConfig.setNsMode1(vm.getNsMode1());
        mConfig.setNsMode2(vm.getNsMode2());
        mConfig.setNsMode3(vm.getNsMode3());

        mConfig.setSyncQueueGetTimeout(vm.getSyncQueueGetTimeoutInLongValue());
        mConfig.setSyncQueueBufferCount(vm.getSyncQueueBufferCountInIntValue());

        // The whole rebuilt config is handed to the manager's reset in one call, after every field
        // has been set.
        AudioProcessManager.getInstance().reset(mConfig);
    }
}
