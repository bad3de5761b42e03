package com.galnovik.fivesmart.manager.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager.HWDevicesManagerBroadcastType;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.orm.SugarContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device list's rules, on the account "aicam" of the device-SDK stand-in's world. */
@RunWith(RobolectricTestRunner.class)
public class HWDevicesManagerTest {

    private final List<HWDevicesManagerBroadcastType> sent = new ArrayList<>();
    private HWDevicesManager manager;

    /** A fresh process, signed in: the store and SDK initialized, the account stored, a new device manager. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowHWDevSdk.reset();
        ReflectionHelpers.setStaticField(HWDevicesManager.class, "mInstance", null);
        SugarContext.init(app);
        HWAPIManeger.HwsdkInit("en");
        HWUserManager.getInstance().autoLogin(new HWUserCallBack() {
            @Override
            public void finish(Object object) {
            }

            @Override
            public void error(Object object) {
            }
        });
        manager = HWDevicesManager.getInstance();
        HWMessageManager.getInstance(); // as the message tab does: its picture listener saves the previews
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add((HWDevicesManagerBroadcastType) intent.getSerializableExtra("type"));
            }
        }, new IntentFilter(manager.BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static HWDeviceTeamItem team(List<HWDeviceTeamItem> teams, String name) {
        for (HWDeviceTeamItem team : teams) {
            if (team.getName().equals(name)) {
                return team;
            }
        }
        return null;
    }

    private static List<String> names(List<HWBaseDeviceItem> items) {
        List<String> names = new ArrayList<>();
        for (HWBaseDeviceItem item : items) {
            names.add(item.getStrChanName());
        }
        return names;
    }

    @Test
    public void teamMapHasAllTheGroupsAndUngroupedWithEachChannelInAllAndItsGroup() throws Exception {
        manager.HwsdkMngGetDevList();
        waitFor(() -> sent.contains(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefresh));

        // the team menu: "all" first, then the groups by number; "ungrouped" is not a team to pick
        List<HWDeviceTeamItem> teams = manager.getAllTeamList();
        assertEquals(List.of("All devices", "Home", "Garage"), List.of(teams.get(0).getName(), teams.get(1).getName(), teams.get(2).getName()));
        assertEquals(3, teams.size());
        assertEquals(-1, teams.get(0).getId());
        assertSame(teams.get(0), manager.currentDeviceTeamItem());
        assertEquals(7, manager.getCurrentTeamDevices().size());

        // the group screen's map leaves "all" out and keeps "ungrouped" while it holds devices
        List<HWDeviceTeamItem> groups = new ArrayList<>(manager.getAllDevice().keySet());
        HWDeviceTeamItem ungrouped = team(groups, "Ungrouped");
        assertEquals(0, ungrouped.getNumber());
        assertEquals(3, groups.size());
        assertEquals(List.of("Front door", "Office"), names(manager.getAllDeviceList(ungrouped)));
        assertEquals(4, manager.getAllDeviceList(team(groups, "Garage")).size());
        // the same item sits in "all" and in its group, so a change made through one shows in both
        HWBaseDeviceItem living = manager.getAllDeviceList(team(groups, "Home")).get(0);
        assertTrue(manager.getCurrentTeamDevices().contains(living));
        assertEquals("Home", living.getGroupName());
        // candidates for a group are the devices of the other groups and the ungrouped ones
        assertEquals(6, manager.getNotDeviceList(1).size());
        assertFalse(manager.getNotDeviceList(1).contains(living));

        // picking a team opens it alone
        manager.openDeviceTeamItem(team(teams, "Garage"));
        assertEquals("Garage", manager.currentDeviceTeamItem().getName());
        assertEquals(List.of("Garage NVR 1", "Garage NVR 2", "Garage NVR 3", "Garage NVR 4"), names(manager.getCurrentTeamDevices()));
    }

    @Test
    public void listIsSortedByStateThenNameWithEachChannelOnce() throws Exception {
        // the states the devices reported after the first list order the next one: online, asleep,
        // offline, and by name within a state
        manager.HwsdkMngGetDevList();
        waitFor(() -> manager.getDeviceItemById(5) != null && manager.getCurrentTeamDevices().stream().allMatch(
                item -> item.getOnLineStatus() == ("Office".equals(item.getStrChanName()) ? 0 : "Front door".equals(item.getStrChanName()) ? 2 : 1)));
        sent.clear();
        manager.HwsdkMngGetDevList();
        waitFor(() -> sent.contains(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefresh));
        assertEquals(List.of("Garage NVR 1", "Garage NVR 2", "Garage NVR 3", "Garage NVR 4", "Living room", "Front door", "Office"),
                names(manager.getCurrentTeamDevices()));

        // a channel listed twice (device, channel and type alike) is kept once at the next re-sort
        HWCamareDeviceItem twin = new HWCamareDeviceItem();
        HWBaseDeviceItem office = manager.getCurrentTeamDevices().get(6);
        twin.setnDevID(office.getnDevID());
        twin.setnChannal(office.getnChannal());
        twin.setChnType(office.getChnType());
        twin.setStrChanName("Office");
        twin.setDevCode("C-IPC");
        manager.currentTeamDevices().add(0, twin);
        manager.setDeviceOnLineStatus(office.getnDevID(), 3);
        assertEquals(List.of("Garage NVR 1", "Garage NVR 2", "Garage NVR 3", "Garage NVR 4", "Living room", "Front door", "Office"),
                names(manager.getCurrentTeamDevices()));
        assertEquals(3, manager.getCurrentTeamDevices().get(6).getOnLineStatus());
    }
}
