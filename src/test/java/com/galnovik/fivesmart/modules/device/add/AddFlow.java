package com.galnovik.fivesmart.modules.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the add-device tests share: a fresh world, the app signed in with its device list, waiting
 * for the stand-in's answers, the phone's Wi-Fi, and reading what is on screen.
 */
public final class AddFlow {

    private AddFlow() {
    }

    /** A fresh world; the app's singletons forget the last test's devices and listeners. */
    public static void reset() throws Exception {
        TestApp.newProcess();
        // the scanners' beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The app after its start: the index signs in and the device tab lists the account's devices.
     * Destroy it at the end of the test, or its device tab goes on receiving the next tests' broadcasts.
     */
    public static ActivityController<HWIndexActivity> index() {
        ActivityController<HWIndexActivity> index = Robolectric.buildActivity(HWIndexActivity.class).setup();
        waitFor(() -> listed("HWC100001"));
        return index;
    }

    /** Signs in as the app does at its start, and loads the account's device list. */
    public static void signIn() {
        HWBaseApplication.startInit();
        waitFor(() -> HWAPIManeger.initSuccess);
        HWUserManager.getInstance().login("aicam", "aicam", new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                HWDevicesManager.getInstance().HwsdkMngGetDevList();
            }

            @Override
            public void error(Object error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> listed("HWC100001"));
    }

    /** The list item of a device. */
    public static HWBaseDeviceItem item(String sn) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (sn.equals(item.getnDevSN())) {
                return item;
            }
        }
        throw new AssertionError(sn + " not listed");
    }

    /** The screen that from started last, which must be expected, built as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Runs the main looper, 100 ms of its clock per step, and waits for the SDK threads until the
     * condition holds (at most 20 s of real time).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device is in the account's device list held by the app. */
    public static boolean listed(String sn) {
        try {
            item(sn);
            return true;
        } catch (AssertionError notListed) {
            return false;
        }
    }

    /** The visible texts of the latest dialog, when it is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The phone is on the Wi-Fi network ssid. */
    public static void phoneOnWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
