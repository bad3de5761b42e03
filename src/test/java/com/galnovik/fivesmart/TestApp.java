package com.galnovik.fivesmart;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.utils.LuCrashHandler;

import org.robolectric.RuntimeEnvironment;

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
        // The application of each test chained the crash handler to the one before (itself);
        // a process chains it once, to the system's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        LuCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }
}
