package com.galnovik.fivesmart.modules.device.doorbell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.MediaStage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The way into the doorbell screens: the app starts as its index screen starts it, the user of the
 * stand-in world signs in, the device list arrives, and the doorbell's row opens the live screen
 * with the intent the device list sends.
 */
final class DoorbellTestSupport {

    static final String DOORBELL = "HWB200001";

    private DoorbellTestSupport() {
    }

    /** The screen last started: its play view gets its surface and frames while tests wait. */
    private static Activity shown;

    /** Fresh stand-in world; permissions granted; the beep and ring sounds load; the live view's media run. */
    static void setUp() {
        shown = null;
        MediaStage.setUp();
    }

    /** Runs the main looper and waits for the stand-in's callbacks until cond holds (at most seconds). */
    static boolean waitFor(BooleanSupplier cond, int seconds) {
        MediaStage.run(shown, seconds * 1000L, cond);
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** Starts the app (SDK, store), signs in as aicam and waits for the device list: the doorbell's item. */
    static HWBaseDeviceItem signIn() {
        HWAPIManeger.initSuccess = false;
        HWBaseApplication.startInit();
        assertTrue(waitFor(() -> HWAPIManeger.initSuccess, 30));
        boolean[] signedIn = new boolean[1];
        HWUserManager.getInstance().login("aicam", "aicam", new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                signedIn[0] = true;
            }

            @Override
            public void error(Object errMsg) {
            }
        });
        assertTrue(waitFor(() -> signedIn[0], 30));
        // the list, then a refresh of it, as the device tab does after signing in: the states the
        // devices report arrive once the app holds its list
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        assertTrue(waitFor(() -> doorbell() != null, 30));
        HWBaseDeviceItem first = doorbell();
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        assertTrue(waitFor(() -> doorbell() != first && doorbell().getOnLineStatus() == 2, 30));
        return doorbell();
    }

    static HWBaseDeviceItem doorbell() {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (DOORBELL.equals(item.getnDevSN())) {
                return item;
            }
        }
        return null;
    }

    /** What the doorbell's row in the device list does: opens the device and starts the live screen. */
    static HWDeviceDoorBellLivePlayActivity openLive() {
        HWBaseDeviceItem item = signIn();
        HWDevicesManager.getInstance().openDeviceItem(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWDeviceDoorBellLivePlayActivity.class);
        intent.putExtra("intent_key_device", item);
        return start(HWDeviceDoorBellLivePlayActivity.class, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shown = activity;
        return activity;
    }
}
