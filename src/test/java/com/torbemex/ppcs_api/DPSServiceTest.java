/*
 * Tests the push path. A notification sent through AiPNServer.alarm or DPS_API.sendNotify is
 * posted on the DPS_MESSAGE channel. Its content intent reopens HWIndexActivity carrying the
 * pushed PushContentBean. setUp resets PushTestSupport and tearDown stops it, so each test
 * receives on its own fresh start. The stored helper counts the saved message rows for a bean's
 * time and alarm type, which lets a test see a message being saved when it arrives and again when
 * the notification is tapped.
 */
package com.torbemex.ppcs_api;

import static com.PushTestSupport.token;
import static com.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.PushTestSupport;
import com.aipn.AiPNServer;
import com.daldavia.PushContentBean;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DPSServiceTest {
    /**
     * Robolectric's shadow of this manager records every posted notification, which the messages
     * and message helpers scan.
     */
    private final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        PushTestSupport.reset();
    }

    @After
    public void tearDown() {
        PushTestSupport.stop();
    }

    @Test
    public void anAlarmOfASubscribedDeviceShowsOpensTheAppAndLandsInTheMessageTab() throws Exception {
        ActivityController<HWIndexActivity> index = PushTestSupport.startToIndex(null);
        // Devices are refreshed until the push server lists HWC100001 for this token; only then is
        // the alarm sent.
        assertTrue(PushTestSupport.refreshDevicesUntil(index.get(), () -> AiPNServer.subscriptions(token()).contains("HWC100001")));

        assertTrue(AiPNServer.alarm("HWC100001", 0, 1, 101, "HWC100001_1.jpg") > 0);
        assertTrue(waitFor(() -> message() != null));
        Notification n = message();
        // The title starts with the device id followed by a line break.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).startsWith("HWC100001\n"));
        assertEquals("HWC100001 detected a person", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        PushContentBean pushed = tap.getParcelableExtra("EXTRA_PUSH_CONTENT_BEAN");
        // Receiving the alarm alone saves one row with the bean's time and type.
        assertEquals(1, stored(pushed));

        assertEquals(HWIndexActivity.class.getName(), tap.getComponent().getClassName());
        index.newIntent(tap);
        // Delivering the tap Intent to the running index saves a second row for the same time and
        // type, so the count goes from 1 to 2.
        assertTrue(waitFor(() -> stored(pushed) == 2));

        // The message tab, pulled to refresh, lists the device's group (its rows are bound as the list does).
        index.get().findViewById(R.id.index_message_rbtn).performClick();
        PushTestSupport.pull(index.get().findViewById(R.id.news_fragment_swiperefreshlayout));
        RecyclerView list = index.get().findViewById(R.id.news_fragment_recyclerview);
        // View type 0 at position 0 is the device-group row the test expects once the refresh has
        // filled the adapter.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemViewType(0) == 0));
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is created and bound by hand, the way RecyclerView would, so its views hold the
        // group's text without a layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertTrue(PushTestSupport.shows(row.itemView, "Living room"));
    }

    @Test
    public void badNotificationsAndALostSessionDoNotEndTheReceiving() throws Exception {
        PushTestSupport.startToIndex(null);
        String token = token();
        // The first payload has no "content" field. The second carries its content as a JSON
        // string escaped inside the outer JSON, with t=1, the device id and at=101. Waiting for
        // the second one's notification shows the bad one did not stop the receiving.
        DPS_API.sendNotify(token, "{\"title\":\"no content\"}");
        DPS_API.sendNotify(token, "{\"title\":\"HWC100001\",\"content\":\"{\\\"t\\\":1,\\\"id\\\":\\\"HWC100001\\\",\\\"at\\\":101}\"}");
        assertTrue(waitFor(() -> message() != null));

        // The alarm's heartbeat check ends a silent session (DPS_DeInitialize): the receive gets -1, and
        // the service starts a new session, then waits 20 s before it receives again.
        DPS_API.DPS_DeInitialize();
        // The int[1] is passed for DPS_GetLastAliveTime to fill; the wait ends once its return
        // value reads 0.
        assertTrue(waitFor(() -> DPS_API.DPS_GetLastAliveTime(new int[1]) == 0));
    }

    @Test
    public void eachMessageNotificationOpensItsOwnMessage() throws Exception {
        PushTestSupport.startToIndex(null);
        String token = token();
        DPS_API.sendNotify(token, "{\"title\":\"HWC100001\",\"content\":\"{\\\"t\\\":1,\\\"id\\\":\\\"HWC100001\\\",\\\"at\\\":101}\"}");
        assertTrue(waitFor(() -> messages().size() == 1));
        // The two payloads differ only in t (1 and 2), so the collected set below holds {1, 2}
        // only if each notification keeps its own bean rather than sharing one Intent's extras.
        DPS_API.sendNotify(token, "{\"title\":\"HWC100001\",\"content\":\"{\\\"t\\\":2,\\\"id\\\":\\\"HWC100001\\\",\\\"at\\\":101}\"}");
        assertTrue(waitFor(() -> messages().size() == 2));
        Set<Long> opened = new HashSet<>();
        for (Notification n : messages()) {
            PushContentBean bean = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("EXTRA_PUSH_CONTENT_BEAN");
            opened.add(bean.getT());
        }
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), opened);
    }

    /**
     * Collects every notification on the DPS_MESSAGE channel, skipping any other notification the
     * app posts.
     */
    private List<Notification> messages() {
        List<Notification> found = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("DPS_MESSAGE".equals(n.getChannelId())) {
                found.add(n);
            }
        }
        return found;
    }

    /**
     * Returns the first DPS_MESSAGE notification found, or null while none has been posted.
     */
    private Notification message() {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("DPS_MESSAGE".equals(n.getChannelId())) {
                return n;
            }
        }
        return null;
    }

    /**
     * The bean's t and at fill the two placeholders as strings, matching the stored timestamp and
     * alarm type.
     */
    private static long stored(PushContentBean pushed) {
        return SugarRecord.count(HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP = ? and ALM_TYPE = ?",
                new String[]{String.valueOf(pushed.getT()), String.valueOf(pushed.getAt())});
    }
}
