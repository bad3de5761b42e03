package com.galnovik.fivesmart;

import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.utils.LuCrashHandler;

import org.robolectric.RuntimeEnvironment;

/** What a new app process starts with, for tests that run the app from one of its screens. */
public class TestApp {

    public static void newProcess() {
        ShadowHWDevSdk.reset();
        HWIndexFragmentFactory.clearAllFragment();
        HWAPIManeger.initSuccess = false; // the index runs the app's start-up again
        // The application of each test chained the crash handler to the one before (itself);
        // a process chains it once, to the system's.
        Thread.setDefaultUncaughtExceptionHandler(null);
        LuCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }
}
