package com.galnovik.fivesmart;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;

import java.lang.reflect.Field;

/** What a new app process starts with, for tests that run the app from one of its screens. */
public class TestApp {

    public static void newProcess() throws Exception {
        ShadowHWDevSdk.reset();
        // the device manager of a fresh start: no list, no current device, no online states
        Field devices = HWDevicesManager.class.getDeclaredField("mInstance");
        devices.setAccessible(true);
        devices.set(null, null);
        HWIndexFragmentFactory.clearAllFragment();
        HWAPIManeger.setSearchWifiResultListener(null);
        // Robolectric ends each test's application with onTerminate, which de-inits the SDK: the next
        // start initialises it again, as a new process would
        HWAPIManeger.initSuccess = false;
        AudioProcessManager.getInstance().reset(new AudioProcessConfig()); // default audio processing settings
    }
}
