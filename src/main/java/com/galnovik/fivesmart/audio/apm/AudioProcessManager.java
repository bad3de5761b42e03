/*
 * Holds one process-wide audio-processing configuration and builds an Apm instance from it,
 * enabling filtering, echo cancellation, noise suppression, voice detection and gain control.
 * getInstance creates the singleton lazily. getApm builds the Apm on first use from the default
 * config, and reset rebuilds it from a given config. reset first turns the config's mode flags
 * into level indices, then uses those as enum ordinals for the Apm setters.
 */
package com.galnovik.fivesmart.audio.apm;

public class AudioProcessManager {

    /**
     * set the aec pc level
     */
    private int _aecPCLevel = 2;

    /**
     * set the aec mobile level
     */
    private int _aecMobileLevel = 3;

    /**
     * set the ns level
     */
    private int _nsLevel = 2;

    /**
     * set the agc mode
     */
    private int _agcLevel = 0;

    /**
     * Double-checked locking: volatile makes the constructed instance visible to threads that skip
     * the lock.
     */
    private static volatile AudioProcessManager mAPManager = null;
    private static final Object mLock = new Object();

    private AudioProcessConfig mConfig = null;
    private Apm apm = null;

    private AudioProcessManager() {
    }

    public static AudioProcessManager getInstance() {
        if (mAPManager == null) {
            synchronized (mLock) {
                if (mAPManager == null) {
                    mAPManager = new AudioProcessManager();
                }
            }
        }
        return mAPManager;
    }

    /**
     * Builds the Apm lazily from the shared config and returns null when Apm construction throws.
     */
    public Apm getApm() {
        if (apm == null) {
            try {
                reset(AudioProcessManager.getInstance().getAPConfig());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return apm;
    }

    public void closeApm() {
        if (apm != null)
            apm.close();
    }

    public AudioProcessConfig getAPConfig() {
        if (mConfig == null)
            mConfig = new AudioProcessConfig();
        return mConfig;
    }

    /**
     * Replaces the config and builds a new Apm. Any exception is printed, and apm then holds
     * whichever instance was last assigned, possibly one that is only partly configured.
     */
    public void reset(AudioProcessConfig config) {
        mConfig = config;
        getLevels();
        try {
            apm = new Apm(mConfig.getAecExtendFilter(), mConfig.getSpeechIntelligibilityEnhance(), mConfig.getDelayAgnostic(), mConfig.getBeamForming(), mConfig.getNextGenerationAEC(), mConfig.getExperimentalNS(), mConfig.getExperimentalAGC());
            apm.HighPassFilter(mConfig.getHighPassFilter());

            // PC echo cancellation takes priority; mobile AECM is enabled only when PC AEC is off.
            if (mConfig.getAecPC()) {
                apm.AECClockDriftCompensation(false);
                // Level indices act as enum ordinals, so _aecPCLevel 1 selects values()[1]; an
                // index past the enum's length throws and ends the configuration at this point.
                apm.AECSetSuppressionLevel(Apm.AEC_SuppressionLevel.values()[_aecPCLevel]);
                apm.AEC(true);
            } else if (mConfig.getAecMobile()) {
                apm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.values()[_aecMobileLevel]);
                apm.AECM(true);
            }

            apm.NSSetLevel(Apm.NS_Level.values()[_nsLevel]);

            apm.NS(mConfig.getNs());

            apm.VAD(mConfig.getVad());

            if (mConfig.getAgc()) {
                apm.AGCSetAnalogLevelLimits(0, 255);
                apm.AGCSetMode(Apm.AGC_Mode.values()[_agcLevel]);
                apm.AGCSetTargetLevelDbfs(mConfig.getTargetLevelInt());
                apm.AGCSetcompressionGainDb(mConfig.getCompressionGainInt());
                apm.AGCEnableLimiter(true);
                apm.AGC(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get the level data
    private void getLevels() {
        // In each group the first true flag wins, so Mode0 false and Mode1 true give level 1 even
        // if Mode2 is also true. With no flag set, the level keeps its previous value, which
        // starts at 2, 3, 2 and 0.
        if (mConfig.getAecPCMode0())
            _aecPCLevel = 0;
        else if (mConfig.getAecPCMode1())
            _aecPCLevel = 1;
        else if (mConfig.getAecPCMode2())
            _aecPCLevel = 2;

        if (mConfig.getAecMobileMode0())
            _aecMobileLevel = 0;
        else if (mConfig.getAecMobileMode1())
            _aecMobileLevel = 1;
        else if (mConfig.getAecMobileMode2())
            _aecMobileLevel = 2;
        else if (mConfig.getAecMobileMode3())
            _aecMobileLevel = 3;
        else if (mConfig.getAecMobileMode4())
            _aecMobileLevel = 4;

        if (mConfig.getNsMode0())
            _nsLevel = 0;
        else if (mConfig.getNsMode1())
            _nsLevel = 1;
        else if (mConfig.getNsMode2())
            _nsLevel = 2;
        else if (mConfig.getNsMode3())
            _nsLevel = 3;

        if (mConfig.getAgcMode0())
            _agcLevel = 0;
        else if (mConfig.getAgcMode1())
            _agcLevel = 1;
        else if (mConfig.getAgcMode2())
            _agcLevel = 2;
    }
}
