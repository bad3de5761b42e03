/*
 * Tests the push switch on the message settings screen. A handler of the test's own is put into
 * PushSDK's pushHandler field before each test, and the app's handler is put back after. Turning
 * push off asks for confirmation and, once the handler answers 0, saves the local state. Turning
 * it on shows no dialog and sticks only when the answer is 0, while -1 leaves the switch and the
 * local state off with a failure toast. The handler records which calls were made, so their order
 * can be checked.
 */
package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openSettings;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.PushCallback;
import com.PushSDK;
import com.IPushHandler;
import com.daldavia.PushParams;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Push on and off. The switch asks PushSDK's handler, which posts to the subscription server; the
 * handler here stands in for that server's answer (ok or not) and records what it was asked.
 */
@RunWith(RobolectricTestRunner.class)
public class HWMessageSettingActivityTest {

    private final Handler handler = new Handler();
    /**
     * The app's own handler, kept so tearDown can restore it for later tests.
     */
    private Object appsHandler;

    @Before
    public void setUp() throws ReflectiveOperationException {
        MessageTestSupport.reset();
        appsHandler = swapHandler(handler);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        swapHandler(appsHandler);
    }

    /**
     * Reads and replaces the private pushHandler of the PushSDK singleton by reflection, and
     * returns the old value so the swap can be undone.
     */
    private static Object swapHandler(Object to) throws ReflectiveOperationException {
        Field field = PushSDK.class.getDeclaredField("pushHandler");
        field.setAccessible(true);
        Object was = field.get(PushSDK.getInstance());
        field.set(PushSDK.getInstance(), to);
        return was;
    }

    @Test
    public void theSwitchTurnsPushOffAfterAskingAndOnAgainOnlyWhenTheServerAgrees() {
        HWMessageSettingActivity settings = openSettings();
        SwitchButton push = settings.findViewById(R.id.hw_message_setting_alarm_switch);
        assertTrue(push.isChecked());

        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor("push off", () -> !HWDevicesManager.getInstance().isLocalPushStatusEnable());
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());

        // From here on the handler refuses, so the enable below must fail and leave the switch
        // off.
        handler.answer = -1;
        push.performClick();
        waitFor("the refusal", () -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(push.isChecked());
        assertFalse(HWDevicesManager.getInstance().isLocalPushStatusEnable());

        handler.answer = 0;
        push.performClick();
        waitFor("push on", () -> HWDevicesManager.getInstance().isLocalPushStatusEnable());
        assertTrue(push.isChecked());
        // checkPush records nothing, so only the three switch actions appear, in the order they
        // were made.
        assertEquals(List.of("disablePush", "enablePush", "enablePush"), handler.asked);
    }

    /** PushSDK's handler: answers enable and disable from another thread, as the HTTP call does. */
    private static class Handler implements IPushHandler {
        final List<String> asked = new ArrayList<>();
        /**
         * Set on the test thread and read when a request arrives; volatile so that read sees the
         * latest value.
         */
        volatile int answer;

        private void answer(String what, PushCallback<Void> callback) {
            asked.add(what);
            // The code is read once, so a later change to answer does not alter a reply already
            // under way.
            final int code = answer;
            // The reply runs on a new thread, off the caller's thread, so the screen must handle
            // it as it would a network reply.
            new Thread(() -> callback.onComplete(new PushCallback.PushCallbackResult<Void>(code, null))).start();
        }

        @Override public void enablePush(PushCallback<Void> callback) { answer("enablePush", callback); }
        @Override public void disablePush(PushCallback<Void> callback) { answer("disablePush", callback); }
        // the start's push check never answers, so the index screen does not bring the server to the local state
        @Override public void checkPush(PushCallback<Void> callback) { }
        @Override public void init(Context context, PushParams pushParams) { }
        @Override public void addDevice(String deviceId) { }
        @Override public void addDevices(ArrayList<String> deviceIds) { }
        @Override public void removeDevice(String deviceId) { }
        @Override public void clearDevices() { }
        @Override public void checkSubscribe(PushCallback<List<String>> callback) { }
        @Override public void subscribe(String deviceId, PushCallback<Void> callback) { }
        @Override public void unSubscribe(String deviceId, PushCallback<Void> callback) { }
    }
}
