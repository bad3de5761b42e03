/*
 * Checks that alarm pushes reaching the index screen are saved once each as messages. A push can
 * come as a bean, as JSON in a title extra or as Base64 JSON in a payload extra. Every message
 * uses its own timestamp, now plus an offset, so stored can count each one alone by the
 * ALERTOR_TIME_TIMESTAMP column. Pushes for a device the account lacks, malformed JSON and intents
 * without content are expected to save nothing.
 */
package com.galnovik.fivesmart.modules.index;

import static com.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.PushTestSupport;
import com.daldavia.PushContentBean;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HWIndexActivityPushContentTest {
    // Recent, as alarms are: older messages than the days kept are deleted.
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        PushTestSupport.reset();
    }

    @After
    public void tearDown() {
        PushTestSupport.stop();
    }

    @Test
    public void aPushTappedThroughTheSplashIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A push opened through the launcher intent carries its JSON in the title extra, as the
        // later direct calls do.
        launch.putExtra("title", json(now, "HWC100001"));
        PushTestSupport.startToIndex(launch);
        assertTrue(waitFor(() -> stored(now) == 1));
    }

    @Test
    public void pushContentIsABeanAJsonTitleOrABase64Payload() {
        HWIndexActivity index = PushTestSupport.startToIndex(null).get();
        // The device list must be loaded first, since a push is kept only for a device the account
        // has.
        assertTrue(waitFor(() -> !HWDevicesManager.getInstance().getAllDeviceList().isEmpty()));

        index.checkPushContent(new Intent().putExtra("EXTRA_PUSH_CONTENT_BEAN", new PushContentBean(now + 1, "HWC100001", 1, 101, "p.jpg", 0)));
        index.checkPushContent(new Intent().putExtra("title", json(now + 2, "HWC100001")));
        index.checkPushContent(new Intent().putExtra("payload",
                Base64.encodeToString(json(now + 3, "HWC100001").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        // Not saved: a device the account does not have, text that is not JSON, no content.
        index.checkPushContent(new Intent().putExtra("title", json(now + 4, "HWX999999")));
        // The text stops after the first field, so it does not parse as JSON.
        index.checkPushContent(new Intent().putExtra("title", "{\"t\":" + (now + 5) + ","));
        index.checkPushContent(new Intent());
        assertEquals("1 1 1 0 0", stored(now + 1) + " " + stored(now + 2) + " " + stored(now + 3) + " " + stored(now + 4) + " " + stored(now + 5));
    }

    @Test
    public void twoPushesOpenedOneAfterTheOtherAreEachSavedOnce() {
        ActivityController<HWIndexActivity> index = PushTestSupport.startToIndex(null);
        assertTrue(waitFor(() -> !HWDevicesManager.getInstance().getAllDeviceList().isEmpty()));
        index.newIntent(new Intent().putExtra("title", json(now + 6, "HWC100001")));
        index.newIntent(new Intent().putExtra("title", json(now + 7, "HWC100001")));
        // The condition never holds, so this waits the full 3000 and gives any second save of
        // either push time to happen before the count.
        waitFor(3000, () -> false);
        assertEquals("1 1", stored(now + 6) + " " + stored(now + 7));
    }

    private static String json(long t, String id) {
        // Builds the push body: t becomes the stored alarm timestamp and id the device, and the
        // other fields hold the same fixed values for every push here.
        return "{\"t\":" + t + ",\"id\":\"" + id + "\",\"ait\":1,\"at\":101,\"p\":\"p.jpg\",\"ch\":0}";
    }

    private static long stored(long t) {
        return SugarRecord.count(HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP = ?", new String[]{String.valueOf(t)});
    }
}
