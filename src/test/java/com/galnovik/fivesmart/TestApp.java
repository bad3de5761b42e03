package com.galnovik.fivesmart;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;

/** What a new app process starts with, for tests that run the app from one of its screens. */
public class TestApp {

    public static void newProcess() {
        ShadowHWDevSdk.reset();
        HWIndexFragmentFactory.clearAllFragment();
        HWAPIManeger.initSuccess = false; // the index runs the app's start-up again
        AudioProcessManager.getInstance().reset(new AudioProcessConfig()); // default audio processing settings
    }
}
