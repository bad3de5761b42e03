package com;

import static com.PushTestSupport.token;
import static com.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aipn.AiPNServer;
import com.daldavia.PushParams;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PushHandlerImplTest {

    @Before
    public void setUp() throws Exception {
        PushTestSupport.reset();
    }

    @After
    public void tearDown() {
        // Without this, the index screen's polls and the service's receive thread would keep
        // running into the next test.
        PushTestSupport.stop();
    }

    @Test
    public void subscriptionsFollowTheDeviceList() throws Exception {
        // By the time this returns, the app has signed in and started the push service, so token()
        // reads the token it stored.
        HWIndexActivity index = PushTestSupport.startToIndex(null).get();
        String token = token();
        // Online devices are subscribed; the sleeping doorbell and the offline shared camera are not.
        assertTrue(PushTestSupport.refreshDevicesUntil(index, () -> AiPNServer.subscriptions(token).size() == 2));
        assertTrue(AiPNServer.subscriptions(token).containsAll(Arrays.asList("HWC100001", "HWD300001")));

        // Added as the add screens do it (add, then fetch the list again).
        HWDevicesManager.getInstance().HwsdkMngAddDev("", "HWC400002", (code, text) -> HWDevicesManager.getInstance().HwsdkMngGetDevList());
        assertTrue(waitFor(() -> AiPNServer.subscriptions(token).contains("HWC400002")));

        HWDevicesManager.getInstance().HwsdkMngDelDev(device("HWC100001"));
        // HWC100001 is gone, and the rest keep the order they were subscribed in.
        assertTrue(waitFor(() -> AiPNServer.subscriptions(token).equals(Arrays.asList("HWD300001", "HWC400002"))));

        // The next start of the app (same token) learns them from the server.
        PushHandlerImpl restarted = new PushHandlerImpl();
        restarted.init(RuntimeEnvironment.getApplication(), new PushParams("DPS", token));
        // A fresh handler knows no devices; adding each listed serial lets checkSubscribe report
        // them.
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            restarted.addDevice(item.getnDevSN());
        }
        List<PushCallback.PushCallbackResult<List<String>>> checked = new Vector<>();
        restarted.checkSubscribe(checked::add);
        assertTrue(waitFor(() -> checked.size() == 1));
        // Only the two devices that are still on the server and in the list come back.
        assertEquals(Arrays.asList("HWD300001:0", "HWC400002:0"), checked.get(0).getData());
    }

    @Test
    public void subscribeAndUnsubscribeOnlyWhatTheAppKnowsAndTheServerHas() throws Exception {
        // Both handlers share this fixed token, so the server keeps a single subscription record
        // for them.
        String token = "BookkeepingToken0123456789abcdef";
        PushHandlerImpl app = handler(token);
        PushHandlerImpl other = handler(token); // another start of the app with the same token
        List<PushCallback.PushCallbackResult<Void>> answers = new Vector<>();

        app.subscribe("HWA", answers::add);      // not a listed device: nothing is sent
        app.addDevices(new ArrayList<>(Arrays.asList("HWA", "HWB")));
        app.unSubscribe("HWA", answers::add);    // not subscribed: nothing is sent
        app.subscribe("HWA", answers::add);
        assertTrue(waitFor(() -> answers.size() == 1));
        other.addDevice("HWC");
        other.subscribe("HWC", answers::add);
        assertTrue(waitFor(() -> answers.size() == 2));
        app.subscribe("HWA", answers::add);      // already subscribed: nothing is sent

        // ChkSubscribe reports only the listed devices, once per start.
        List<PushCallback.PushCallbackResult<List<String>>> checked = new Vector<>();
        app.checkSubscribe(checked::add);
        app.checkSubscribe(checked::add);
        assertTrue(waitFor(() -> checked.size() == 1));
        assertEquals(Collections.singletonList("HWA:0"), checked.get(0).getData());

        // A subscription the server no longer has is refused (-1) and stays marked, so it is tried again.
        other.addDevice("HWA");
        // The other handler subscribes HWA again, and its unsubscribe then removes it from the
        // server while app still marks it subscribed.
        other.subscribe("HWA", answers::add);
        assertTrue(waitFor(() -> answers.size() == 3));
        other.unSubscribe("HWA", answers::add);
        assertTrue(waitFor(() -> answers.size() == 4));
        app.unSubscribe("HWA", answers::add);
        assertTrue(waitFor(() -> answers.size() == 5));
        assertEquals(-1, answers.get(4).getCode());
        app.removeDevice("HWA");
        // The seven requests trace as follows: app subscribes HWA, other subscribes HWC, app
        // checks, other subscribes HWA, other unsubscribes it, app's unsubscribe is refused, and
        // removeDevice tries the still-marked HWA once more.
        assertTrue(waitFor(() -> AiPNServer.requests(token).size() == 7));
        assertEquals(Arrays.asList("Subscribe HWA", "Subscribe HWC", "ChkSubscribe", "Subscribe HWA", "UnSubscribe HWA",
                "UnSubscribe HWA", "UnSubscribe HWA"), AiPNServer.requests(token));
    }

    @Test
    public void pushOnAndOffAsTheServerKeepsIt() throws Exception {
        PushHandlerImpl app = handler("PushOnOffToken0123456789abcdefgh");
        List<Integer> codes = new Vector<>();
        // Each step waits for its single answer before the next one starts, so the codes line up
        // with the steps one to one.
        for (String step : new String[]{"check", "enable", "check", "disable", "disable", "check"}) {
            int before = codes.size();
            PushCallback<Void> answer = result -> codes.add(result.getCode());
            if (step.equals("check")) {
                app.checkPush(answer);
            } else if (step.equals("enable")) {
                app.enablePush(answer);
            } else {
                app.disablePush(answer);
            }
            // before is fixed per step because the lambda can only capture a variable that is
            // never reassigned.
            assertTrue(waitFor(() -> codes.size() == before + 1));
        }
        // Unknown token: off. A second disable is answered -118, which counts as done.
        assertEquals(Arrays.asList(-1, 0, 0, 0, 0, -1), codes);
    }

    /**
     * Builds a handler initialized with the DPS params for this token, without starting any
     * screen.
     */
    private static PushHandlerImpl handler(String token) {
        PushHandlerImpl handler = new PushHandlerImpl();
        handler.init(RuntimeEnvironment.getApplication(), new PushParams("DPS", token));
        return handler;
    }

    /**
     * Returns null when the device list holds no such serial.
     */
    private static HWBaseDeviceItem device(String sn) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (sn.equals(item.getnDevSN())) {
                return item;
            }
        }
        return null;
    }
}
