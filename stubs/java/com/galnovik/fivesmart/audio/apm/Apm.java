/*
 * Stand-in for Apm, the JNI wrapper of the WebRTC audio-processing module (native library not
 * served by any registry). It keeps the settings it is given and passes the audio through
 * unchanged; the AGC analog level is the level last set, and voice activity is judged from the
 * energy of the last capture frame.
 */
package com.galnovik.fivesmart.audio.apm;

public class Apm {

    public enum AEC_SuppressionLevel {
        LowSuppression, ModerateSuppression, HighSuppression
    }

    public enum AECM_RoutingMode {
        QuietEarpieceOrHeadset, Earpiece, LoudEarpiece, Speakerphone, LoudSpeakerphone
    }

    public enum NS_Level {
        Low, Moderate, High, VeryHigh
    }

    public enum AGC_Mode {
        AdaptiveAnalog, AdaptiveDigital, FixedDigital
    }

    /**
     * RMS level (about -50 dBFS) above which a frame counts as voice.
     */
    private static final double VOICE_RMS_THRESHOLD = 100;

    private boolean mAecExtendFilter;
    private boolean mSpeechIntelligibilityEnhance;
    private boolean mDelayAgnostic;
    private boolean mBeamForming;
    private boolean mNextGenerationAec;
    private boolean mExperimentalNs;
    private boolean mExperimentalAgc;

    private boolean mHighPassFilter;
    private boolean mAecClockDriftCompensation;
    private AEC_SuppressionLevel mAecSuppressionLevel = AEC_SuppressionLevel.ModerateSuppression;
    private boolean mAec;
    private AECM_RoutingMode mAecmRoutingMode = AECM_RoutingMode.Speakerphone;
    private boolean mAecm;
    private NS_Level mNsLevel = NS_Level.Moderate;
    private boolean mNs;
    private boolean mVad;
    private int mAgcMinLevel = 0;
    private int mAgcMaxLevel = 255;
    private AGC_Mode mAgcMode = AGC_Mode.AdaptiveAnalog;
    private int mAgcTargetLevelDbfs;
    private int mAgcCompressionGainDb;
    private boolean mAgcLimiter;
    private boolean mAgc;
    private int mStreamDelayMs;
    private int mAnalogLevel;
    private boolean mHasVoice = false;

    public Apm(boolean aecExtendFilter, boolean speechIntelligibilityEnhance, boolean delayAgnostic,
            boolean beamForming, boolean nextGenerationAec, boolean experimentalNs, boolean experimentalAgc) {
        mAecExtendFilter = aecExtendFilter;
        mSpeechIntelligibilityEnhance = speechIntelligibilityEnhance;
        mDelayAgnostic = delayAgnostic;
        mBeamForming = beamForming;
        mNextGenerationAec = nextGenerationAec;
        mExperimentalNs = experimentalNs;
        mExperimentalAgc = experimentalAgc;
    }

    public void HighPassFilter(boolean enable) {
        mHighPassFilter = enable;
    }

    public void AECClockDriftCompensation(boolean enable) {
        mAecClockDriftCompensation = enable;
    }

    public void AECSetSuppressionLevel(AEC_SuppressionLevel level) {
        mAecSuppressionLevel = level;
    }

    public void AEC(boolean enable) {
        mAec = enable;
    }

    public void AECMSetSuppressionLevel(AECM_RoutingMode mode) {
        mAecmRoutingMode = mode;
    }

    public void AECM(boolean enable) {
        mAecm = enable;
    }

    public void NSSetLevel(NS_Level level) {
        mNsLevel = level;
    }

    public void NS(boolean enable) {
        mNs = enable;
    }

    public void VAD(boolean enable) {
        mVad = enable;
    }

    public void AGCSetAnalogLevelLimits(int minimum, int maximum) {
        mAgcMinLevel = minimum;
        mAgcMaxLevel = maximum;
    }

    public void AGCSetMode(AGC_Mode mode) {
        mAgcMode = mode;
    }

    public void AGCSetTargetLevelDbfs(int level) {
        mAgcTargetLevelDbfs = level;
    }

    public void AGCSetcompressionGainDb(int gain) {
        mAgcCompressionGainDb = gain;
    }

    public void AGCEnableLimiter(boolean enable) {
        mAgcLimiter = enable;
    }

    public void AGC(boolean enable) {
        mAgc = enable;
    }

    public void SetStreamDelay(int delayMs) {
        mStreamDelayMs = delayMs;
    }

    public void AGCSetStreamAnalogLevel(int level) {
        mAnalogLevel = level;
    }

    public int AGCStreamAnalogLevel() {
        return mAnalogLevel;
    }

    /**
     * The near-end (microphone) samples from offset on stay as they are; with VAD on, their
     * energy decides VADHasVoice.
     */
    public void ProcessCaptureStream(short[] data, int offset) {
        if (mVad) {
            double sum = 0;
            for (int i = offset; i < data.length; i++) {
                sum += data[i] * data[i];
            }
            int count = data.length - offset;
            mHasVoice = count > 0 && Math.sqrt(sum / count) > VOICE_RMS_THRESHOLD;
        }
    }

    /**
     * The far-end (speaker) samples are the echo reference; they are left as they are.
     */
    public void ProcessRenderStream(short[] data, int offset) {
    }

    public boolean VADHasVoice() {
        return mHasVoice;
    }

    /**
     * No native instance to release.
     */
    public void close() {
    }
}
