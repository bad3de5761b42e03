package com.galnovik.fivesmart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.utils.LuCrashHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Signs in to the stand-in account server as the sign-in screen does. */
    public static void signIn(String account, String password) {
        boolean[] done = new boolean[1];
        HWUserManager.getInstance().login(account, password, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                done[0] = true;
            }

            @Override
            public void error(Object result) {
                fail(String.valueOf(result));
            }
        });
        waitFor(() -> done[0]);
    }

    /** The last verification code the account server wrote to the log for this account. */
    public static String smsCode(String account) {
        Pattern p = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d+)");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HWDevSdk")) {
            Matcher m = p.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Waits for the app to start this activity, and returns its intent. */
    public static Intent waitForStart(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Shows the screen an intent of the app asks for, as the system does for its launch mode: a singleTask screen
     * that is running (here stopped, under the screens it started) gets the intent and comes back to the front;
     * else a new screen starts.
     */
    public static Activity show(Intent intent, ActivityController<? extends Activity> running) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return running.newIntent(intent).restart().resume().get();
        }
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the SDK calls in flight (worker threads) finish and post their results. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (the stand-ins answer from other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 5000);
    }

    /** The same, for at most ms. */
    public static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
