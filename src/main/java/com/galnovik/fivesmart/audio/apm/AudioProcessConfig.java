/*
 * Plain mutable holder of the talk-back voice-processing switches and numbers. Each field has
 * exactly one getter and one setter. Only the two text-valued AGC fields also have parsing
 * getters. Nothing is synchronized and no setter checks or adjusts any other field, so keeping
 * each mode group consistent and the numbers in range is up to the code that calls the setters.
 */
package com.galnovik.fivesmart.audio.apm;

/**
 * Settings of the voice processing (echo cancelling, noise suppression, gain control) used for
 * talk-back. AudioProcessManager holds one in memory (not saved) and builds its Apm from it;
 * HWAudioRecord and HWAudioTrack read the buffer settings; HWAudioProcessActivity edits a copy and
 * hands it back through AudioProcessManager.reset.
 *
 * The defaults suit a phone used hands-free: mobile echo cancelling at level 3 (speakerphone),
 * noise suppression at level 2, adaptive analog gain control, i.e. the levels AudioProcessManager
 * starts with. Exactly one of aecNone / aecMobile / aecPC is set, and one mode in each group.
 */
public class AudioProcessConfig {
    /**
     * Defaults to false; no method of this class reads or changes it except its own getter and
     * setter.
     */
    private boolean start = false;
    private boolean highPassFilter = true;
    private boolean beamForming = false;
    private boolean aecExtendFilter = true;
    private boolean delayAgnostic = true;
    private boolean experimentalAGC = false;
    private boolean experimentalNS = false;
    private boolean speechIntelligibilityEnhance = false;
    private boolean nextGenerationAEC = false;
    private boolean vad = false;
    private boolean speakerOn = true;
    /**
     * Echo canceller family switches, with the mobile one on by default. setAecNone, setAecMobile
     * and setAecPC each change only their own flag. To switch families, the caller must clear the
     * old flag itself, or two families end up set at once.
     */
    private boolean aecNone = false;
    private boolean aecMobile = true;
    /**
     * Mode flags of the mobile echo canceller, 0 to 4, with mode 3 on by default. As with the
     * families, setting one mode leaves its siblings untouched, so a caller choosing a mode has to
     * clear the other four.
     */
    private boolean aecMobileMode0 = false;
    private boolean aecMobileMode1 = false;
    private boolean aecMobileMode2 = false;
    private boolean aecMobileMode3 = true;
    private boolean aecMobileMode4 = false;
    private boolean aecPC = false;
    /**
     * Mode flags of the PC echo canceller, 0 to 2, with mode 2 on by default even though aecPC
     * itself starts off.
     */
    private boolean aecPCMode0 = false;
    private boolean aecPCMode1 = false;
    private boolean aecPCMode2 = true;
    /**
     * Gain control switch and its three mode flags, with mode 0 on by default. Each mode flag is
     * written on its own, like the echo canceller modes.
     */
    private boolean agc = true;
    private boolean agcMode0 = true;
    private boolean agcMode1 = false;
    private boolean agcMode2 = false;
    /**
     * Noise suppression switch and its four mode flags, 0 to 3, with mode 2 on by default.
     */
    private boolean ns = true;
    private boolean nsMode0 = false;
    private boolean nsMode1 = false;
    private boolean nsMode2 = true;
    private boolean nsMode3 = false;

    /**
     * AGC target level in dBFS below full scale (0..31) and AGC compression gain in dB (0..90),
     * kept as the text the settings screen shows.
     */
    private String targetLevel = "3";
    private String compressionGain = "9";

    /**
     * Delay in ms between playing a frame and hearing it back in the microphone, told to the
     * echo canceller before each captured frame.
     */
    private int bufferDelay = 100;

    /**
     * How long (ms) the playback queue waits for a buffer, and how many 20 ms frame buffers it
     * holds.
     */
    private long syncQueueGetTimeout = 100;
    private int syncQueueBufferCount = 10;

    public boolean getStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean getHighPassFilter() {
        return highPassFilter;
    }

    public void setHighPassFilter(boolean highPassFilter) {
        this.highPassFilter = highPassFilter;
    }

    public boolean getBeamForming() {
        return beamForming;
    }

    public void setBeamForming(boolean beamForming) {
        this.beamForming = beamForming;
    }

    public boolean getAecExtendFilter() {
        return aecExtendFilter;
    }

    public void setAecExtendFilter(boolean aecExtendFilter) {
        this.aecExtendFilter = aecExtendFilter;
    }

    public boolean getDelayAgnostic() {
        return delayAgnostic;
    }

    public void setDelayAgnostic(boolean delayAgnostic) {
        this.delayAgnostic = delayAgnostic;
    }

    public boolean getExperimentalAGC() {
        return experimentalAGC;
    }

    public void setExperimentalAGC(boolean experimentalAGC) {
        this.experimentalAGC = experimentalAGC;
    }

    public boolean getExperimentalNS() {
        return experimentalNS;
    }

    public void setExperimentalNS(boolean experimentalNS) {
        this.experimentalNS = experimentalNS;
    }

    public boolean getSpeechIntelligibilityEnhance() {
        return speechIntelligibilityEnhance;
    }

    public void setSpeechIntelligibilityEnhance(boolean speechIntelligibilityEnhance) {
        this.speechIntelligibilityEnhance = speechIntelligibilityEnhance;
    }

    public boolean getNextGenerationAEC() {
        return nextGenerationAEC;
    }

    public void setNextGenerationAEC(boolean nextGenerationAEC) {
        this.nextGenerationAEC = nextGenerationAEC;
    }

    public boolean getVad() {
        return vad;
    }

    public void setVad(boolean vad) {
        this.vad = vad;
    }

    public boolean getSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean getAecNone() {
        return aecNone;
    }

    public void setAecNone(boolean aecNone) {
        this.aecNone = aecNone;
    }

    public boolean getAecMobile() {
        return aecMobile;
    }

    public void setAecMobile(boolean aecMobile) {
        this.aecMobile = aecMobile;
    }

    public boolean getAecMobileMode0() {
        return aecMobileMode0;
    }

    public void setAecMobileMode0(boolean aecMobileMode0) {
        this.aecMobileMode0 = aecMobileMode0;
    }

    public boolean getAecMobileMode1() {
        return aecMobileMode1;
    }

    public void setAecMobileMode1(boolean aecMobileMode1) {
        this.aecMobileMode1 = aecMobileMode1;
    }

    public boolean getAecMobileMode2() {
        return aecMobileMode2;
    }

    public void setAecMobileMode2(boolean aecMobileMode2) {
        this.aecMobileMode2 = aecMobileMode2;
    }

    public boolean getAecMobileMode3() {
        return aecMobileMode3;
    }

    public void setAecMobileMode3(boolean aecMobileMode3) {
        this.aecMobileMode3 = aecMobileMode3;
    }

    public boolean getAecMobileMode4() {
        return aecMobileMode4;
    }

    public void setAecMobileMode4(boolean aecMobileMode4) {
        this.aecMobileMode4 = aecMobileMode4;
    }

    public boolean getAecPC() {
        return aecPC;
    }

    public void setAecPC(boolean aecPC) {
        this.aecPC = aecPC;
    }

    public boolean getAecPCMode0() {
        return aecPCMode0;
    }

    public void setAecPCMode0(boolean aecPCMode0) {
        this.aecPCMode0 = aecPCMode0;
    }

    public boolean getAecPCMode1() {
        return aecPCMode1;
    }

    public void setAecPCMode1(boolean aecPCMode1) {
        this.aecPCMode1 = aecPCMode1;
    }

    public boolean getAecPCMode2() {
        return aecPCMode2;
    }

    public void setAecPCMode2(boolean aecPCMode2) {
        this.aecPCMode2 = aecPCMode2;
    }

    public boolean getAgc() {
        return agc;
    }

    public void setAgc(boolean agc) {
        this.agc = agc;
    }

    public boolean getAgcMode0() {
        return agcMode0;
    }

    public void setAgcMode0(boolean agcMode0) {
        this.agcMode0 = agcMode0;
    }

    public boolean getAgcMode1() {
        return agcMode1;
    }

    public void setAgcMode1(boolean agcMode1) {
        this.agcMode1 = agcMode1;
    }

    public boolean getAgcMode2() {
        return agcMode2;
    }

    public void setAgcMode2(boolean agcMode2) {
        this.agcMode2 = agcMode2;
    }

    public boolean getNs() {
        return ns;
    }

    public void setNs(boolean ns) {
        this.ns = ns;
    }

    public boolean getNsMode0() {
        return nsMode0;
    }

    public void setNsMode0(boolean nsMode0) {
        this.nsMode0 = nsMode0;
    }

    public boolean getNsMode1() {
        return nsMode1;
    }

    public void setNsMode1(boolean nsMode1) {
        this.nsMode1 = nsMode1;
    }

    public boolean getNsMode2() {
        return nsMode2;
    }

    public void setNsMode2(boolean nsMode2) {
        this.nsMode2 = nsMode2;
    }

    public boolean getNsMode3() {
        return nsMode3;
    }

    public void setNsMode3(boolean nsMode3) {
        this.nsMode3 = nsMode3;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    /**
     * Stores the text exactly as given and checks nothing here, so a bad value only shows up
     * later, when getTargetLevelInt parses it.
     */
    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    /**
     * Trims before parsing, so " 3 " gives 3. Empty or non-decimal text makes Integer.parseInt
     * throw NumberFormatException, and a null field throws NullPointerException at trim. The 0..31
     * range is not checked, so "45" comes back as 45.
     */
    public int getTargetLevelInt() {
        return Integer.parseInt(targetLevel.trim());
    }

    public String getCompressionGain() {
        return compressionGain;
    }

    /**
     * Stores the text unchecked, like setTargetLevel; the value is parsed only by
     * getCompressionGainInt.
     */
    public void setCompressionGain(String compressionGain) {
        this.compressionGain = compressionGain;
    }

    /**
     * Parses the same way as getTargetLevelInt: " 9 " gives 9, text like "9dB" throws
     * NumberFormatException, and a value outside 0..90 is returned unchanged.
     */
    public int getCompressionGainInt() {
        return Integer.parseInt(compressionGain.trim());
    }

    public int getBufferDelay() {
        return bufferDelay;
    }

    /**
     * Milliseconds, stored without any range check; the default of 100 equals five 20 ms frames.
     */
    public void setBufferDelay(int bufferDelay) {
        this.bufferDelay = bufferDelay;
    }

    public long getSyncQueueGetTimeout() {
        return syncQueueGetTimeout;
    }

    /**
     * Milliseconds. With the default of 100, a wait for a buffer gives up after the length of five
     * 20 ms frames.
     */
    public void setSyncQueueGetTimeout(long syncQueueGetTimeout) {
        this.syncQueueGetTimeout = syncQueueGetTimeout;
    }

    public int getSyncQueueBufferCount() {
        return syncQueueBufferCount;
    }

    /**
     * Number of 20 ms buffers, so the default of 10 holds 200 ms of audio. If used as a SyncQueue
     * size it must be at least 1, because ArrayBlockingQueue rejects a capacity below 1.
     */
    public void setSyncQueueBufferCount(int syncQueueBufferCount) {
        this.syncQueueBufferCount = syncQueueBufferCount;
    }
}
