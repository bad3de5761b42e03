package com.galnovik.fivesmart.manager.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.message.HWMessageManager.HWMessageManagerBroadcastType;
import com.galnovik.fivesmart.manager.message.HWMessageManager.HWMessagePushTimeType;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HWMessageManagerTest {

    @Before
    public void setUp() {
        ShadowHWDevSdk.reset();
        HWAPIManeger.initSuccess = false;
        HWBaseApplication.startInit();
        waitFor(() -> HWAPIManeger.initSuccess);
        signIn("aicam", "aicam");
    }

    @Test
    public void pushRangesAreHalfHourSlotsOnTheServerAndComeBackAsRanges() {
        // overnight; unsorted and half-hour ranges; equal ends mean the whole day
        assertEquals("22:00-06:00", roundTrip(HWMessagePushTimeType.PNTQ_NIGHT, range(22, 0, 6, 0)));
        byte[] night = new byte[48];
        Arrays.fill(night, 0, 12, (byte) 1);
        Arrays.fill(night, 44, 48, (byte) 1);
        assertArrayEquals(night, scheme()[2]);
        assertEquals("08:30-10:00,13:00-15:30", roundTrip(HWMessagePushTimeType.PNTQ_DAY, range(13, 0, 15, 30), range(8, 30, 10, 0)));
        assertEquals("00:00-24:00", roundTrip(HWMessagePushTimeType.PNTQ_DAY, range(8, 0, 8, 0)));
        assertEquals(1, scheme()[0][0]);

        // a cached scheme shorter than the server's is read past, not out of bounds
        HWCacheUtil.putString(RuntimeEnvironment.getApplication(), "HW_MESSAGE_PUSH_TIME_DAY", "\u0001\u0001");
        HWMessagePushTimeItem read = (HWMessagePushTimeItem) await(callback -> HWMessageManager.getInstance().getMessagePushTime(callback));
        assertEquals("00:00-24:00", ranges(read.getDayPushTimeBeans()));
    }

    @Test
    public void deletingMessagesRemovesTheFilesOfTheirPathsEvenWithoutPictureNames() throws Exception {
        File picture = message(System.currentTimeMillis(), "a.jpg");
        HWMessageAlertorInfoItem item = SugarRecord.first(HWMessageAlertorInfoItem.class);
        item.setPictures(null);
        item.save();
        HWMessageAlertorGroupItem group = group("Living room", System.currentTimeMillis());
        HWMessageManager.getInstance().deleteMessageInfoItems(group, new ArrayList<>(Collections.singletonList(item)));
        assertFalse(picture.exists());
        assertEquals(0, SugarRecord.count(HWMessageAlertorInfoItem.class));
    }

    @Test
    public void theTabListsGroupsWithStoredMessagesByChannelName() throws Exception {
        String[] names = {"Office", "Living room", "Garage NVR 3", "Front door"};
        for (int i = 0; i < names.length; i++) {
            HWMessageAlertorGroupItem g = group(names[i], System.currentTimeMillis());
            g.setDeviceIndex(i + 1);
            g.save();
            if (i > 0) {
                HWMessageAlertorInfoItem m = new HWMessageAlertorInfoItem();
                m.setDeviceIndex(i + 1);
                m.save();
            }
        }
        List<String> shown = new ArrayList<>();
        for (HWMessageAlertorGroupItem g : HWMessageManager.getValidMsgGroupFromDB()) {
            shown.add(g.getChannalName());
        }
        assertEquals(Arrays.asList("Front door", "Garage NVR 3", "Living room"), shown);
    }

    @Test
    public void overlappingRefreshesKeepOneGroupPerChannel() {
        // rounds of four requests at once, as a pull to refresh while the tab's own request runs;
        // the channels with alarms are Front door, Living room and the recorder's channel 2
        for (int round = 0; round < 10; round++) {
            int before = messageBroadcasts().size();
            for (int i = 0; i < 4; i++) {
                HWMessageManager.getInstance().HwsdkMngGetHistoryAlarmSize(0);
            }
            waitFor(() -> messageBroadcasts().size() >= before + 4);
            List<String> channels = new ArrayList<>();
            for (HWMessageAlertorGroupItem g : SugarRecord.listAll(HWMessageAlertorGroupItem.class)) {
                channels.add(g.getDeviceIndex() + "/" + g.getChannal() + "/" + g.getChannalType());
            }
            assertEquals(3, channels.size());
            assertEquals(3, new HashSet<>(channels).size());
        }
    }

    @Test
    public void theAlarmHistoryTextTellsNoMoreFromAnError() {
        assertEquals(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh, alarmSizes().getSerializableExtra("type"));
        assertEquals("没有更多的消息了", await(callback -> HWMessageManager.getDoorbellHistoryFromNet(0, 0, 0, "HWX000000", 0, 0,
                HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, "", "", callback)));

        // an account with no alarms: "...|ret=0" and nothing, so the counts go to 0
        signIn("demo@example.com", "demo1234");
        HWMessageAlertorGroupItem unread = group("Office", System.currentTimeMillis());
        unread.setNewMessageCount(3);
        unread.save();
        assertEquals(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewZero, alarmSizes().getSerializableExtra("type"));
        assertEquals(0, SugarRecord.findById(HWMessageAlertorGroupItem.class, unread.getId()).getNewMessageCount());

        // the password changed on another phone: "...|ret=240201" is an error, and the app is told
        new HWDevSdk().HwsdkMngModifyPwd("demo@example.com", "demo1234", "en", "other1234", new byte[1024], 1024);
        Intent error = alarmSizes();
        assertEquals(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError, error.getSerializableExtra("type"));
        assertEquals(0, error.getIntExtra("code", -1));
        assertTrue(sent("hw.mastercam.pwd.change"));
        AtomicReference<Object> failed = new AtomicReference<>();
        HWMessageManager.getDoorbellHistoryFromNet(0, 0, 0, "HWB200001", 0, 0, HWMessageManager.HWMessageActionType.MESSAGE_ACTION_EN, "", "",
                new HWMessageCallBack() {
                    @Override public void finish(Object data) { failed.set("finish " + data); }
                    @Override public void error(String error) { failed.set(error); }
                });
        waitFor(() -> failed.get() != null);
        assertEquals("240201", failed.get());
    }

    // ------------------------------------------------------------------ helpers

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void signIn(String user, String password) {
        AtomicReference<Object> done = new AtomicReference<>();
        HWUserManager.getInstance().login(user, password, new HWUserCallBack() {
            @Override public void finish(Object result) { done.set("ok"); }
            @Override public void error(Object result) { done.set(result); }
        });
        waitFor(() -> done.get() != null);
        assertEquals("ok", done.get());
    }

    private interface Call {
        void start(HWMessageCallBack callback);
    }

    /** What the manager hands its callback; fails on an error. */
    private static Object await(Call call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.start(new HWMessageCallBack() {
            @Override public void finish(Object data) { result.set(data); }
            @Override public void error(String error) { result.set(new AssertionError(error)); }
        });
        waitFor(() -> result.get() != null);
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        return result.get();
    }

    private static String roundTrip(HWMessagePushTimeType type, HWMessagePushTimeBean... ranges) {
        HWMessagePushTimeItem read = (HWMessagePushTimeItem) await(callback -> HWMessageManager.getInstance().setMessagePushTime(ranges, type, callback));
        return ranges(type == HWMessagePushTimeType.PNTQ_NIGHT ? read.getNightPushTimeBeans() : read.getDayPushTimeBeans());
    }

    /** The stand-in's type, day and night slots of the account. */
    private static byte[][] scheme() {
        byte[][] s = {new byte[4], new byte[48], new byte[48]};
        new HWDevSdk().HwsdkMngGetPushNotificationScheme(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(), "en", 0f, s[0], s[1], s[2], new byte[1024], 1024);
        return s;
    }

    private static HWMessagePushTimeBean range(int fromHour, int fromMinute, int toHour, int toMinute) {
        HWMessagePushTimeBean b = new HWMessagePushTimeBean();
        b.setFromHour(fromHour);
        b.setFromMinute(fromMinute);
        b.setToHour(toHour);
        b.setToMinute(toMinute);
        return b;
    }

    private static String ranges(HWMessagePushTimeBean[] beans) {
        StringBuilder s = new StringBuilder();
        for (HWMessagePushTimeBean b : beans) {
            s.append(s.length() == 0 ? "" : ",").append(String.format("%02d:%02d-%02d:%02d",
                    b.getFromHour(), b.getFromMinute(), b.getToHour(), b.getToMinute()));
        }
        return s.toString();
    }

    /** A stored alarm message of the camera at time, with its downloaded picture; returns the file. */
    private static File message(long time, String picture) throws IOException {
        File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH, "jq_message_1_0_" + picture);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        HWMessageAlertorInfoItem m = new HWMessageAlertorInfoItem();
        m.setDeviceIndex(1);
        m.setAlertorTimeTimestamp(time);
        m.setPictures(Collections.singletonList(picture));
        m.setPicturePaths(Collections.singletonList(file.getPath()));
        m.save();
        return file;
    }

    private static HWMessageAlertorGroupItem group(String name, long time) {
        HWMessageAlertorGroupItem g = new HWMessageAlertorGroupItem();
        g.setChannalName(name);
        g.setUser(HWUserManager.getInstance().getAccount());
        g.setTimestamp(time);
        g.save();
        return g;
    }

    /** Asks the server for the alarm sizes; returns the manager's first broadcast after. */
    private static Intent alarmSizes() {
        int before = messageBroadcasts().size();
        HWMessageManager.getInstance().HwsdkMngGetHistoryAlarmSize(0);
        waitFor(() -> messageBroadcasts().size() > before);
        return messageBroadcasts().get(before);
    }

    private static List<Intent> messageBroadcasts() {
        List<Intent> list = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (HWMessageManager.MESSAGE_BROADCAST_ACTION.equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }

    private static boolean sent(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
