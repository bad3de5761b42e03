/*
 * Holds the audio processing test screen's settings for data binding and runs a
 * microphone-to-loudspeaker loop so their effect can be heard. Each setter stores its value and
 * then fires notifyPropertyChanged with the matching BR id, so the layout refreshes only that
 * property. onStart flips start, asks the activity to apply the settings, and only then opens
 * HWAudioTrack and HWAudioRecord. setStart(false) is the only place in this class that closes the
 * loop, and the looping flag keeps it from closing devices it never opened. Three parse methods
 * turn the typed number fields into an int or a long for callers.
 */
package com.galnovik.fivesmart.modules.audio;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.galnovik.fivesmart.BR;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.codec.HWCodeAudioG711;

/**
 * Bound as "apm" in activity_audio_process. Holds the screen's copy of the audio processing
 * settings (the number fields as the text typed) and tells the binding about each change with the
 * property's BR id. HWAudioProcessActivity copies it from and back to AudioProcessConfig.
 * <p>
 * While start is true the microphone is looped to the loudspeaker: HWAudioRecord captures
 * (through AudioProcessManager's Apm) and encodes G.711 A-law, the frames are decoded here and
 * played by HWAudioTrack (which feeds the Apm its render stream), so the settings can be heard.
 */
public class AudioProcessViewModel extends BaseObservable {
    /**
     * Capture and playback at 8000 Hz, mono, 16 bit; HWAudioRecord hands over two 160-sample
     * frames at a time, which HWAudioTrack takes as 640 bytes of PCM.
     */
    private static final int FRAME_LEN = 320;

    /**
     * Receives start() and onSpeaker() calls; kept for the whole life of the model.
     */
    private HWAudioProcessActivity mActivity;

    /**
     * Bound state of the Start/Stop button. Setting it true through setStart alone opens nothing;
     * only onStart opens the loop, which is why looping is kept apart from this flag.
     */
    private boolean start;
    /**
     * true while the capture/playback loop opened by onStart runs.
     */
    private boolean looping;
    private boolean highPassFilter;
    private boolean beamForming;
    private boolean aecExtendFilter;
    private boolean delayAgnostic;
    private boolean experimentalAGC;
    private boolean experimentalNS;
    private boolean speechIntelligibilityEnhance;
    private boolean nextGenerationAEC;
    private boolean vad;
    private boolean speakerOn;
    /**
     * aecNone, aecMobile and aecPC, and the mode flags that follow each, are separate booleans;
     * setting one here never clears the others in its group.
     */
    private boolean aecNone;
    private boolean aecMobile;
    private boolean aecMobileMode0;
    private boolean aecMobileMode1;
    private boolean aecMobileMode2;
    private boolean aecMobileMode3;
    private boolean aecMobileMode4;
    private boolean aecPC;
    private boolean aecPCMode0;
    private boolean aecPCMode1;
    private boolean aecPCMode2;
    private boolean agc;
    private boolean agcMode0;
    private boolean agcMode1;
    private boolean agcMode2;
    private boolean ns;
    private boolean nsMode0;
    private boolean nsMode1;
    private boolean nsMode2;
    private boolean nsMode3;
    /**
     * Kept as the text typed, null until set; the parse methods below throw NumberFormatException
     * on null, empty or non-numeric text such as "12a".
     */
    private String targetLevel;
    private String compressionGain;
    private String bufferDelay;
    private String syncQueueGetTimeout;
    private String syncQueueBufferCount;

    public AudioProcessViewModel(HWAudioProcessActivity activity) {
        mActivity = activity;
    }

    /**
     * Start/Stop button: switches the start flag, lets the activity hand the settings (with the
     * new flag) to AudioProcessManager, then opens the loop, whose playback queue is sized from
     * those settings.
     */
    public void onStart(View view) {
        // The flag is flipped before the activity is called, so mActivity.start() reads the new
        // value; when it turns false, setStart has already closed the loop by then.
        setStart(!start);
        mActivity.start();
        if (start) {
            // The track is opened before the recorder, so it is ready before the first encoded
            // frame can reach mLoopCallBack.
            HWAudioTrack.GetInstance().Open(0, 0, 1, FRAME_LEN);
            HWAudioRecord.GetInstance().setEncode(0);
            // The callback is set before Open, so the first captured frame already goes into the
            // loop.
            HWAudioRecord.GetInstance().setCallBack(mLoopCallBack);
            HWAudioRecord.GetInstance().Open(0, 0, 1);
            // Set only after both Open calls have returned; if one of them throws, looping stays
            // false and setStart(false) will not call Close.
            looping = true;
        }
    }

    /**
     * Speaker check box; the binding has already written speakerOn when this click arrives.
     */
    public void onSpeaker(View view) {
        // Passes the current flag to the activity; this method changes no state of its own.
        mActivity.onSpeaker(speakerOn);
    }

    @Bindable
    public boolean getStart() {
        return start;
    }

    /**
     * false also closes the loop this model opened (the activity clears the flag in onDestroy).
     */
    public void setStart(boolean start) {
        // Stored before the close check, so the binding sees the same value whether or not a loop
        // was open.
        this.start = start;
        // Closes only a loop this model opened. For example, setStart(false) from onDestroy when
        // Start was never pressed finds looping false and calls no Close.
        if (!start && looping) {
            HWAudioRecord.GetInstance().Close();
            HWAudioTrack.GetInstance().Close();
            looping = false;
        }
        // Fired after closing, so observers see the stopped state only once playback has been shut
        // down.
        notifyPropertyChanged(BR.start);
    }

    /**
     * Bridges capture and playback: each encoded frame from HWAudioRecord is decoded and queued
     * straight onto HWAudioTrack, with no buffering in this class.
     */
    private HWAudioRecord.HWAudioCallBack mLoopCallBack = new HWAudioRecord.HWAudioCallBack() {
        @Override
        public void onCallBack(byte[] encode, int nEnlen, int volume) {
            // Each A-law byte decodes to one 16-bit sample, so the PCM buffer needs twice as many
            // bytes. For example, 320 encoded bytes (two 160-sample frames) become 640 bytes of
            // PCM, the size HWAudioTrack takes.
            byte[] pcm = new byte[nEnlen * 2];
            // The length the decoder reports, not pcm.length, is what is handed on.
            int len = HWCodeAudioG711.GetInstance().g711a_Decode(encode, pcm, nEnlen);
            // volume is not used by this loop.
            HWAudioTrack.GetInstance().putData(pcm, len);
        }
    };

    /**
     * Like the other boolean pairs below, this only stores the value and notifies; it does not
     * push the setting to the audio processing.
     */
    @Bindable
    public boolean getHighPassFilter() {
        return highPassFilter;
    }

    public void setHighPassFilter(boolean highPassFilter) {
        this.highPassFilter = highPassFilter;
        notifyPropertyChanged(BR.highPassFilter);
    }

    @Bindable
    public boolean getBeamForming() {
        return beamForming;
    }

    public void setBeamForming(boolean beamForming) {
        this.beamForming = beamForming;
        notifyPropertyChanged(BR.beamForming);
    }

    @Bindable
    public boolean getAecExtendFilter() {
        return aecExtendFilter;
    }

    public void setAecExtendFilter(boolean aecExtendFilter) {
        this.aecExtendFilter = aecExtendFilter;
        notifyPropertyChanged(BR.aecExtendFilter);
    }

    @Bindable
    public boolean getDelayAgnostic() {
        return delayAgnostic;
    }

    public void setDelayAgnostic(boolean delayAgnostic) {
        this.delayAgnostic = delayAgnostic;
        notifyPropertyChanged(BR.delayAgnostic);
    }

    @Bindable
    public boolean getExperimentalAGC() {
        return experimentalAGC;
    }

    public void setExperimentalAGC(boolean experimentalAGC) {
        this.experimentalAGC = experimentalAGC;
        notifyPropertyChanged(BR.experimentalAGC);
    }

    @Bindable
    public boolean getExperimentalNS() {
        return experimentalNS;
    }

    public void setExperimentalNS(boolean experimentalNS) {
        this.experimentalNS = experimentalNS;
        notifyPropertyChanged(BR.experimentalNS);
    }

    @Bindable
    public boolean getSpeechIntelligibilityEnhance() {
        return speechIntelligibilityEnhance;
    }

    public void setSpeechIntelligibilityEnhance(boolean speechIntelligibilityEnhance) {
        this.speechIntelligibilityEnhance = speechIntelligibilityEnhance;
        notifyPropertyChanged(BR.speechIntelligibilityEnhance);
    }

    @Bindable
    public boolean getNextGenerationAEC() {
        return nextGenerationAEC;
    }

    public void setNextGenerationAEC(boolean nextGenerationAEC) {
        this.nextGenerationAEC = nextGenerationAEC;
        notifyPropertyChanged(BR.nextGenerationAEC);
    }

    @Bindable
    public boolean getVad() {
        return vad;
    }

    public void setVad(boolean vad) {
        this.vad = vad;
        notifyPropertyChanged(BR.vad);
    }

    /**
     * Changed by the speaker check box binding before onSpeaker runs.
     */
    @Bindable
    public boolean getSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
        notifyPropertyChanged(BR.speakerOn);
    }

    @Bindable
    public boolean getAecNone() {
        return aecNone;
    }

    public void setAecNone(boolean aecNone) {
        this.aecNone = aecNone;
        notifyPropertyChanged(BR.aecNone);
    }

    @Bindable
    public boolean getAecMobile() {
        return aecMobile;
    }

    public void setAecMobile(boolean aecMobile) {
        this.aecMobile = aecMobile;
        notifyPropertyChanged(BR.aecMobile);
    }

    @Bindable
    public boolean getAecMobileMode0() {
        return aecMobileMode0;
    }

    public void setAecMobileMode0(boolean aecMobileMode0) {
        this.aecMobileMode0 = aecMobileMode0;
        notifyPropertyChanged(BR.aecMobileMode0);
    }

    @Bindable
    public boolean getAecMobileMode1() {
        return aecMobileMode1;
    }

    public void setAecMobileMode1(boolean aecMobileMode1) {
        this.aecMobileMode1 = aecMobileMode1;
        notifyPropertyChanged(BR.aecMobileMode1);
    }

    @Bindable
    public boolean getAecMobileMode2() {
        return aecMobileMode2;
    }

    public void setAecMobileMode2(boolean aecMobileMode2) {
        this.aecMobileMode2 = aecMobileMode2;
        notifyPropertyChanged(BR.aecMobileMode2);
    }

    @Bindable
    public boolean getAecMobileMode3() {
        return aecMobileMode3;
    }

    public void setAecMobileMode3(boolean aecMobileMode3) {
        this.aecMobileMode3 = aecMobileMode3;
        notifyPropertyChanged(BR.aecMobileMode3);
    }

    @Bindable
    public boolean getAecMobileMode4() {
        return aecMobileMode4;
    }

    public void setAecMobileMode4(boolean aecMobileMode4) {
        this.aecMobileMode4 = aecMobileMode4;
        notifyPropertyChanged(BR.aecMobileMode4);
    }

    @Bindable
    public boolean getAecPC() {
        return aecPC;
    }

    public void setAecPC(boolean aecPC) {
        this.aecPC = aecPC;
        notifyPropertyChanged(BR.aecPC);
    }

    @Bindable
    public boolean getAecPCMode0() {
        return aecPCMode0;
    }

    public void setAecPCMode0(boolean aecPCMode0) {
        this.aecPCMode0 = aecPCMode0;
        notifyPropertyChanged(BR.aecPCMode0);
    }

    @Bindable
    public boolean getAecPCMode1() {
        return aecPCMode1;
    }

    public void setAecPCMode1(boolean aecPCMode1) {
        this.aecPCMode1 = aecPCMode1;
        notifyPropertyChanged(BR.aecPCMode1);
    }

    @Bindable
    public boolean getAecPCMode2() {
        return aecPCMode2;
    }

    public void setAecPCMode2(boolean aecPCMode2) {
        this.aecPCMode2 = aecPCMode2;
        notifyPropertyChanged(BR.aecPCMode2);
    }

    @Bindable
    public boolean getAgc() {
        return agc;
    }

    public void setAgc(boolean agc) {
        this.agc = agc;
        notifyPropertyChanged(BR.agc);
    }

    @Bindable
    public boolean getAgcMode0() {
        return agcMode0;
    }

    public void setAgcMode0(boolean agcMode0) {
        this.agcMode0 = agcMode0;
        notifyPropertyChanged(BR.agcMode0);
    }

    @Bindable
    public boolean getAgcMode1() {
        return agcMode1;
    }

    public void setAgcMode1(boolean agcMode1) {
        this.agcMode1 = agcMode1;
        notifyPropertyChanged(BR.agcMode1);
    }

    @Bindable
    public boolean getAgcMode2() {
        return agcMode2;
    }

    public void setAgcMode2(boolean agcMode2) {
        this.agcMode2 = agcMode2;
        notifyPropertyChanged(BR.agcMode2);
    }

    @Bindable
    public boolean getNs() {
        return ns;
    }

    public void setNs(boolean ns) {
        this.ns = ns;
        notifyPropertyChanged(BR.ns);
    }

    @Bindable
    public boolean getNsMode0() {
        return nsMode0;
    }

    public void setNsMode0(boolean nsMode0) {
        this.nsMode0 = nsMode0;
        notifyPropertyChanged(BR.nsMode0);
    }

    @Bindable
    public boolean getNsMode1() {
        return nsMode1;
    }

    public void setNsMode1(boolean nsMode1) {
        this.nsMode1 = nsMode1;
        notifyPropertyChanged(BR.nsMode1);
    }

    @Bindable
    public boolean getNsMode2() {
        return nsMode2;
    }

    public void setNsMode2(boolean nsMode2) {
        this.nsMode2 = nsMode2;
        notifyPropertyChanged(BR.nsMode2);
    }

    @Bindable
    public boolean getNsMode3() {
        return nsMode3;
    }

    public void setNsMode3(boolean nsMode3) {
        this.nsMode3 = nsMode3;
        notifyPropertyChanged(BR.nsMode3);
    }

    /**
     * Text pair; parsing happens only in the methods at the end of the class.
     */
    @Bindable
    public String getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
        notifyPropertyChanged(BR.targetLevel);
    }

    @Bindable
    public String getCompressionGain() {
        return compressionGain;
    }

    public void setCompressionGain(String compressionGain) {
        this.compressionGain = compressionGain;
        notifyPropertyChanged(BR.compressionGain);
    }

    @Bindable
    public String getBufferDelay() {
        return bufferDelay;
    }

    /**
     * Read back as a number through getBufferDelayMs.
     */
    public void setBufferDelay(String bufferDelay) {
        this.bufferDelay = bufferDelay;
        notifyPropertyChanged(BR.bufferDelay);
    }

    @Bindable
    public String getSyncQueueGetTimeout() {
        return syncQueueGetTimeout;
    }

    /**
     * Read back as a number through getSyncQueueGetTimeoutInLongValue.
     */
    public void setSyncQueueGetTimeout(String syncQueueGetTimeout) {
        this.syncQueueGetTimeout = syncQueueGetTimeout;
        notifyPropertyChanged(BR.syncQueueGetTimeout);
    }

    @Bindable
    public String getSyncQueueBufferCount() {
        return syncQueueBufferCount;
    }

    /**
     * Read back as a number through getSyncQueueBufferCountInIntValue.
     */
    public void setSyncQueueBufferCount(String syncQueueBufferCount) {
        this.syncQueueBufferCount = syncQueueBufferCount;
        notifyPropertyChanged(BR.syncQueueBufferCount);
    }

    /**
     * Parses the typed delay each time it is called: "40" gives 40. Surrounding spaces or a
     * decimal such as "40.5" make it throw.
     */
    public int getBufferDelayMs() {
        return Integer.parseInt(bufferDelay);
    }

    /**
     * Parsed as a long: "500" gives 500L. Text past the range of long throws rather than wrapping.
     */
    public long getSyncQueueGetTimeoutInLongValue() {
        return Long.parseLong(syncQueueGetTimeout);
    }

    /**
     * Parsed as an int: "8" gives 8. A value past the range of int, such as "3000000000", throws
     * NumberFormatException.
     */
    public int getSyncQueueBufferCountInIntValue() {
        return Integer.parseInt(syncQueueBufferCount);
    }
}
