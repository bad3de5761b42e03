package com.galnovik.fivesmart.modules.device.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app at its device tab against the device-SDK stand-in, as the device tests need it. */
public final class DeviceTab {

    private DeviceTab() {
    }

    /** A fresh process: the stand-in world, the tab cache, the SDK init and the device manager. */
    public static void freshStart() throws Exception {
        TestApp.newProcess();
    }

    /** Runs the main looper until the condition holds (the stand-in answers from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the index screen, whose first tab is the device list, and waits for the account's rows. */
    public static HWIndexActivity open(int rows) throws InterruptedException {
        HWIndexActivity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        // the system's connectivity report, which it sends to receivers of CONNECTIVITY_CHANGE
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rowCount(index) == rows);
        return index;
    }

    public static int rowCount(Activity activity) {
        return ((ListView) activity.findViewById(R.id.device_fragment_device_list_recycler)).getChildCount();
    }

    /** The device list's row that shows this name, or null. */
    public static View row(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.device_fragment_device_list_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_recycler_item_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps a row's picture, which opens the device. */
    public static void tap(Activity activity, String name) {
        row(activity, name).findViewById(R.id.device_recycler_item_play_layout).performClick();
    }
}
