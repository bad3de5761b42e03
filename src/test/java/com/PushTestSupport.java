package com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aipn.AiPNServer;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.guide.HWWelcomeActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.torbemex.ppcs_api.DPSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The push tests' start: a returning user (privacy accepted, guide seen) opens the app, which signs in,
 * lists the account's devices and starts its push service; the subscription server stand-in is up.
 */
public final class PushTestSupport {

    /** Forgets what an earlier test's process kept: the SDK world, the server's tokens, the push handler. */
    public static void reset() throws Exception {
        ShadowHWDevSdk.reset();
        AiPNServer.start();
        AiPNServer.reset();
        ReflectionHelpers.setField(PushSDK.getInstance(), "pushHandler", new PushHandlerImpl());
    }

    private static ServiceController<DPSService> service;
    private static ActivityController<HWIndexActivity> index;

    /**
     * From the launcher to the index screen, as the second launch goes; the push service that the app
     * asks for on the way is created as the system would. Call stop() after the test.
     */
    public static ActivityController<HWIndexActivity> startToIndex(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("protocol", false).commit();
        HWCacheUtil.putBoolean(app, "HW_FIRST_OPEN", false);
        HWCacheUtil.putBoolean(app, "readAlbum", false);
        HWWelcomeActivity welcome = Robolectric.buildActivity(HWWelcomeActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        service = Robolectric.buildService(DPSService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        index = Robolectric.buildActivity(HWIndexActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        return index;
    }

    /**
     * Waits for the device tab's list, then pulls it to refresh as a user would, until the condition holds
     * (at most three pulls). Subscribing needs the devices' online callbacks to come after the list is shown;
     * the stand-in sends them 300 ms after the list, which may be before a slow first layout here.
     */
    public static boolean refreshDevicesUntil(Activity index, BooleanSupplier condition) {
        AdapterView<?> list = index.findViewById(R.id.device_fragment_device_list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < 3; i++) {
            pull(index.findViewById(R.id.device_fragment_devices_swipe));
            if (waitFor(3000, condition)) {
                return true;
            }
        }
        return false;
    }

    public static void pull(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Whether a visible TextView under view (visible too) reads text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Closes the index screen (its push polls end) and the push service (its receive thread ends). */
    public static void stop() {
        if (index != null) {
            index.pause().stop().destroy();
            index = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    public static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.mastercam", Context.MODE_PRIVATE).getString("dps_Token", "");
    }

    /** Runs the main looper until the condition holds, at most 8 s; returns it. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(8000, condition);
    }

    public static boolean waitFor(int ms, BooleanSupplier condition) {
        for (int i = 0; i < ms / 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }
}
