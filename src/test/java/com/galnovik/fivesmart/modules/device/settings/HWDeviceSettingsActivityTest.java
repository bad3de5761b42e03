/*
 * Drives the camera settings screens through Robolectric against the shadow device SDK. It checks
 * every change both on screen and as it reads back from the device. setUp resets the shadow SDK,
 * signs in, runs the index activity until start-up succeeds, waits for the camera to be listed and
 * online, and opens it. Each test then builds the settings activity with openSettings, clicks a
 * row, and builds the screen that row started with start. The tests share state through the
 * singleton device and settings managers. A change counts only when it survives finishing the
 * screen and reading the configuration again.
 */
package com.galnovik.fivesmart.modules.device.settings;

import static com.galnovik.fivesmart.TestApp.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.settings.name.HWDeviceSettingCamareNameActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.SeekBar;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoActivity;
import com.galnovik.fivesmart.modules.device.settings.sense.HWDeviceSettingSenseActivity;
import com.galnovik.fivesmart.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.galnovik.fivesmart.modules.device.settings.storage.HWDevIceSettingVideoStorageActivity;
import com.galnovik.fivesmart.modules.device.settings.wifi.HWDeviceSettingCamareWifiActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The camera settings screen as the live view's settings button opens it, for the online camera HWC100001. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingsActivityTest {

    /**
     * Serial of the camera most tests work on. device() finds it in the manager's list by serial,
     * not by device ID.
     */
    private static final String SN = "HWC100001";
    private Application app;

    @Before
    public void setUp() {
        // The shadow SDK is reset before anything else talks to it, so renames, removals and
        // setting changes from one test do not carry into the next.
        ShadowHWDevSdk.reset();
        app = RuntimeEnvironment.getApplication();
        HWAPIManeger.initSuccess = false; // a new process: the index runs the app's start-up again
        signIn("aicam", "aicam");
        // setup() runs the index activity through create, start and resume, which sets off the
        // start-up that initSuccess reports.
        Robolectric.buildActivity(HWIndexActivity.class).setup();
        waitFor(() -> HWAPIManeger.initSuccess);
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        // device() returns null until the list holds the serial, so the null check must come
        // before the status call.
        waitFor(() -> device(SN) != null && device(SN).getOnLineStatus() == 1);
        // the list refreshes that the start set off end first: a rebuilt list writes each device's sense level again
        long settled = System.currentTimeMillis() + 2000;
        // This condition turns true only once the wall clock passes the settled time. waitFor's
        // 15-second limit leaves room for the 2-second pause.
        waitFor(() -> System.currentTimeMillis() > settled);
        // The camera is opened last, after the list settles, so the settings manager acts on this
        // camera and not on whatever a late refresh left current.
        HWDevicesManager.getInstance().openDeviceItem(device(SN));
    }

    @Test
    public void renameReadsBackTheNewName() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_camare_name_item).performClick();
        // start() takes the intent the row click recorded and builds that activity with it.
        Activity name = start(settings, HWDeviceSettingCamareNameActivity.class);
        EditText edit = name.findViewById(R.id.device_setting_camare_name_edt);
        assertEquals("Living room", edit.getText().toString());
        edit.setText("Hall");
        name.findViewById(R.id.device_setting_camare_name_save_btn).performClick();
        // The name screen finishes only after the save is answered, so waiting on isFinishing
        // orders the checks that follow.
        waitFor(name::isFinishing);
        assertEquals("Hall", message(settings, R.id.device_settings_activity_camare_name_item));

        // Fetching the list again from the SDK shows the name reached the device, not just the
        // screen's own copy.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        waitFor(() -> device(SN) != null && "Hall".equals(device(SN).getStrChanName()));
    }


    @Test
    public void wifiRowOpensTheSetUpHostAndTheNewNetworkReadsBack() {
        Activity settings = openSettings();
        assertEquals("HomeNet", message(settings, R.id.device_settings_activity_wifi_item));
        row(settings, R.id.device_settings_activity_wifi_item).performClick();
        // getNextStartedActivity removes the intent it returns, so it can be read only once.
        Intent host = shadowOf(settings).getNextStartedActivity();
        assertEquals(HWDeviceAddSmartLinkActivity.class.getName(), host.getComponent().getClassName());
        assertTrue(host.getBooleanExtra("SettingWifi", false));
        assertEquals(SN, host.getStringExtra("qrCodeString"));

        // what the host's Wi-Fi step sends through the settings manager
        HWDeviceSettingsManager dsm = HWDeviceSettingsManager.getInstance();
        // The Wi-Fi calls take the numeric device ID, not the serial.
        dsm.getDeviceWifi(device(SN).getnDevID());
        waitFor(() -> dsm.getWifis().size() == 3);
        assertEquals("HomeNet", dsm.getFirstWiFiSSID());
        // A one-element array lets the callback store its result from inside the lambda. The entry
        // stays null until the callback runs, which is what the wait checks.
        Object[] code = new Object[1];
        dsm.setWifiFromDeviceOnLine(device(SN).getnDevID(), "HomeNet-Guest", "", (c, r) -> code[0] = c);
        waitFor(() -> code[0] != null);
        // A result code of 0 is what a successful Wi-Fi change reports here.
        assertEquals(0, code[0]);
        settings.finish();
        // A newly built settings screen reads the network from the device, so the new SSID shows
        // it was stored.
        assertEquals("HomeNet-Guest", message(openSettings(), R.id.device_settings_activity_wifi_item));
    }

    @Test
    public void wifiScreenNothingStartsBuildsAndOpens() {
        // An empty scan result list covers the case where no networks are found: the screen must
        // still build its list and stay open.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        Activity wifi = Robolectric.buildActivity(HWDeviceSettingCamareWifiActivity.class).setup().get();
        assertNotNull(wifi.findViewById(R.id.device_setting_wifi_list));
        assertFalse(wifi.isFinishing());
    }

    @Test
    public void wifiScreenListsTheScannedNetworksStrongestFirst() {
        ArrayList<ScanResult> scan = new ArrayList<>();
        // Levels are in dBm, so -45 is stronger than -80. "Near" is added second but must be
        // listed first.
        for (String[] ap : new String[][]{{"Far", "-80"}, {"Near", "-45"}}) {
            ScanResult r = new ScanResult();
            r.SSID = ap[0];
            r.level = Integer.parseInt(ap[1]);
            scan.add(r);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        Activity wifi = Robolectric.buildActivity(HWDeviceSettingCamareWifiActivity.class).setup().get();
        Adapter list = ((ListView) wifi.findViewById(R.id.device_setting_wifi_list)).getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("Near", ((HWWifiInfo) list.getItem(0)).apEssid);
    }

    @Test
    public void motionSenseSwitchAndLevelReadBack() {
        Activity settings = openSettings();
        assertEquals(app.getString(R.string.hw_close), message(settings, R.id.device_settings_activity_sense_item));
        row(settings, R.id.device_settings_activity_sense_item).performClick();
        Activity sense = start(settings, HWDeviceSettingSenseActivity.class);
        View levelRow = sense.findViewById(R.id.device_setting_sense_sensitivity_btn);
        // The sensitivity row stays hidden while motion sense is off and appears only after the
        // switch takes effect.
        assertEquals(View.GONE, levelRow.getVisibility());
        sense.findViewById(R.id.device_setting_sense_switch_btn).performClick();
        waitFor(() -> levelRow.getVisibility() == View.VISIBLE);
        levelRow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.device_settings_sense_sensitivity_menu_medium).performClick();
        TextView state = sense.findViewById(R.id.hw_device_setting_sense_state);
        waitFor(() -> app.getString(R.string.hw_device_setting_sense_sensitivity_medium).equals(state.getText().toString()));

        sense.findViewById(R.id.device_camare_settings_titlebar_back_btn).performClick();
        assertTrue(sense.isFinishing());
        // Robolectric does not pass results back by itself, so the sense screen's result code and
        // intent are handed to the settings screen here. They are matched to the intent it was
        // started for.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(sense).getResultCode(), shadowOf(sense).getResultIntent());
        assertEquals(app.getString(R.string.hw_open), message(settings, R.id.device_settings_activity_sense_item));
        settings.finish();
        // Opening the settings again reads the device configuration, in which the medium choice
        // shows as level 2 with arming on.
        HWDevConf conf = conf(openSettings());
        assertEquals(1, conf.armFlag);
        assertEquals(2, conf.sensitiveLevel);
    }

    @Test
    public void senseLevelIsKeptPerDevice() {
        // Both channels of HWD300001 must be listed and online before a level is set on one of
        // them.
        waitFor(() -> channel("HWD300001", 2) != null && channel("HWD300001", 2).getOnLineStatus() == 1);
        HWDeviceSettingsManager dsm = HWDeviceSettingsManager.getInstance();
        HWDevicesManager.getInstance().openDeviceItem(device(SN));
        dsm.alterSenseLevel((byte) 1, 2);
        waitFor(() -> ((HWCamareDeviceItem) device(SN)).getCacheSenseLevel() == 2);
        HWDevicesManager.getInstance().openDeviceItem(channel("HWD300001", 1));
        // openDeviceItem switches the current item, so the test waits until it is really current
        // before setting its level.
        waitFor(() -> "HWD300001".equals(HWDevicesManager.getInstance().currentDeviceItem().getnDevSN()));
        dsm.alterSenseLevel((byte) 1, 4);
        waitFor(() -> channel("HWD300001", 1).getCacheSenseLevel() == 4);
        assertEquals(4, channel("HWD300001", 2).getCacheSenseLevel()); // the channels of one device share its level
        assertEquals(2, ((HWCamareDeviceItem) device(SN)).getCacheSenseLevel());
        dsm.alterSenseLevel((byte) 1, 9); // out of range: kept as 1
        waitFor(() -> channel("HWD300001", 1).getCacheSenseLevel() == 1);
        // Setting HWD300001 to 4 and then out of range leaves the camera's cached level at 2.
        assertEquals(2, ((HWCamareDeviceItem) device(SN)).getCacheSenseLevel());
    }

    /**
     * Returns the first item matching both serial and channel, or null. The cast fails if the
     * match is not a camera item.
     */
    private static HWCamareDeviceItem channel(String sn, int chn) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (sn.equals(item.getnDevSN()) && item.getnChannal() == chn) {
                return (HWCamareDeviceItem) item;
            }
        }
        return null;
    }

    @Test
    public void storageModeAudioAndFormatReadBack() {
        Activity settings = openSettings();
        assertEquals(app.getString(R.string.hw_device_setting_video_storage_record_all), message(settings, R.id.device_settings_activity_video_storage_item));
        row(settings, R.id.device_settings_activity_video_storage_item).performClick();
        Activity storage = start(settings, HWDevIceSettingVideoStorageActivity.class);
        TextView free = storage.findViewById(R.id.device_setting_video_storage_surplus_volume_txt);
        // Total and free space come from the device status as preformatted strings.
        assertEquals("29.5G", ((TextView) storage.findViewById(R.id.device_setting_video_storage_volume_txt)).getText().toString());
        assertEquals("12.5G", free.getText().toString());

        storage.findViewById(R.id.device_setting_video_storage_mode_btn).performClick();
        // This option switches recording to motion only, and the mode text must change to match.
        ShadowDialog.getLatestDialog().findViewById(R.id.device_settings_storage_open).performClick();
        TextView mode = storage.findViewById(R.id.device_setting_video_storage_mode_txt);
        waitFor(() -> app.getString(R.string.hw_device_setting_video_storage_record_move).equals(mode.getText().toString()));
        SwitchButton audio = storage.findViewById(R.id.device_setting_video_storage_record_switch);
        assertTrue(audio.isChecked());
        audio.performClick();
        // The wait is on the settings manager's item, not on the switch, so it proves the device
        // change was applied.
        waitFor(() -> !HWDeviceSettingsManager.getInstance().getDeviceSettingItem().isAudioRec());

        storage.findViewById(R.id.device_setting_video_storage_format_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // Once the format is confirmed, free space climbs back to the full 29.5G.
        waitFor(() -> "29.5G".equals(free.getText().toString()));

        storage.findViewById(R.id.device_camare_settings_titlebar_back_btn).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(storage).getResultCode(), shadowOf(storage).getResultIntent());
        assertEquals(mode.getText().toString(), message(settings, R.id.device_settings_activity_video_storage_item));
        settings.finish();
        HWDevConf conf = conf(openSettings());
        assertEquals(1, conf.isOnlyAlarmRec);
        assertEquals(0, conf.isAudioRec);
        // Equal first entries of totalSize and freeSize show the format emptied the card.
        assertEquals(conf.totalSize[0], conf.freeSize[0]);
    }

    @Test
    public void shareListAddAndDelete() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_share_item).performClick();
        Activity share = start(settings, HWDeviceSettingShareActivity.class);
        TextView count = share.findViewById(R.id.device_setting_share_count_txt);
        ListView list = share.findViewById(R.id.device_setting_share_listview);
        // The adapter is set only after the share list loads, so its count cannot be read before
        // this.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) share.findViewById(R.id.device_setting_share_edit)).setText("demo@example.com");
        share.findViewById(R.id.device_setting_share_config_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("demo@example.com", list.getAdapter().getItem(0));
        // The count text is checked only for containing "1", not for its full wording.
        assertTrue(count.getText().toString().contains("1"));

        // A row view is built from the adapter to reach its cancel control. The click runs
        // whatever listener getView attaches.
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_setting_share_list_item_cancel_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(app.getString(R.string.hw_share_cancel_succeed_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsIdNetworkIpAndMac() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_camare_message_item).performClick();
        Activity info = start(settings, HWDeviceSettingCameraInfoActivity.class);
        // Running the main looper's pending tasks lets the info screen fill its fields before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SN, text(info, R.id.device_setting_camera_info_id_txt));
        assertEquals(app.getString(R.string.hw_device_setting_camera_info_wifi_mode), text(info, R.id.device_setting_camera_info_net_mode_txt));
        assertEquals("192.168.1.101", text(info, R.id.device_setting_camera_info_ip_txt));
        // Accepts six pairs of hex digits joined by colons, in either case.
        assertTrue(text(info, R.id.device_setting_camera_info_mac_txt).matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}"));
    }

    @Test
    public void moreSettingsVolumeFrequencyResetAndReboot() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_device_more_setting_item).performClick();
        HWDeviceMoreSettingAcivity more = start(settings, HWDeviceMoreSettingAcivity.class);
        SeekBar volume = more.findViewById(R.id.camera_volume_seek_bar);
        assertEquals(80, volume.getProgress());
        // The seek bar's listener methods are called directly, in drag order (start, change,
        // stop), with 88 marked as a user change. The value is sent on stop.
        more.onStartTrackingTouch(volume);
        more.onProgressChanged(volume, 88, true);
        more.onStopTrackingTouch(volume);
        waitFor(() -> app.getString(R.string.hw_modification_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        more.findViewById(R.id.hw_device_power_frequency_rel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_device_setting_more_setting_60hz).performClick();
        TextView hz = more.findViewById(R.id.hw_device_power_frequency_text_number);
        waitFor(() -> "60hz".equals(hz.getText().toString()));
        // The volume and frequency are read from the device, not from the screen.
        HWDevConf conf = readConf();
        assertEquals(88, conf.volume);
        assertEquals(60, conf.pwrFreq);

        more.findViewById(R.id.device_setting_camera_info_reset_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> app.getString(R.string.hw_set_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HWIndexActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        conf = readConf();
        // After the reset the volume and frequency read back as 80 and 50 again.
        assertEquals(80, conf.volume);
        assertEquals(50, conf.pwrFreq);

        // Both reset and reboot show the same success toast, so it is cleared first. That way the
        // wait below sees only the reboot's toast.
        ShadowToast.reset();
        more.findViewById(R.id.device_setting_camera_info_restart_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> app.getString(R.string.hw_set_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HWIndexActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The camera reads offline right after the restart command, and the wait below sees it
        // return.
        assertEquals(0, device(SN).getOnLineStatus());
        waitFor(() -> device(SN).getOnLineStatus() == 1); // back after the restart
    }

    @Test
    public void flipReadsBack() {
        Activity settings = openSettings();
        assertEquals(HWDevUtils.HW_FLIP_NONE, conf(settings).flip);
        row(settings, R.id.device_settings_activity_frames_item).performClick();
        // Clicking the frames row flips the picture straight away, with no dialog, and reports
        // success by toast.
        waitFor(() -> app.getString(R.string.hw_device_setting_rotate_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(settings, R.id.device_settings_activity_install_mode_item).getVisibility());
        settings.finish();
        // A freshly opened screen reads the flip value back from the device, so the change
        // outlasted the screen.
        assertEquals(0x07, conf(openSettings()).flip);
    }

    @Test
    public void panoramaCameraOffersInstallAndFishEyeModesAndNoUpgrade() {
        // A second account is signed in so its panorama camera joins the device list.
        signIn("pano@example.com", "pano1234");
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        waitFor(() -> device("HWC120009") != null && device("HWC120009").getOnLineStatus() == 1);
        HWDevicesManager.getInstance().openDeviceItem(device("HWC120009"));
        Activity settings = openSettings();
        assertEquals(View.GONE, row(settings, R.id.device_settings_activity_frames_item).getVisibility());
        row(settings, R.id.device_settings_activity_install_mode_item).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.device_settings_camera_install_mode_wall_mounted));
        // Dismissing the dialog keeps the next getLatestDialog from returning this one.
        ShadowDialog.getLatestDialog().dismiss();
        row(settings, R.id.device_settings_activity_fish_eye_item).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.device_settings_camera_fish_eye_mode_360));
        ShadowDialog.getLatestDialog().dismiss();

        // running the newest firmware: no upgrade is offered
        row(settings, R.id.device_settings_activity_device_firmware_item).performClick();
        assertEquals(app.getString(R.string.hw_update_un_exist_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpgradeEndsWithTheNewVersion() {
        Activity settings = openSettings();
        assertEquals("v2.0.1.10", message(settings, R.id.device_settings_activity_device_firmware_item));
        row(settings, R.id.device_settings_activity_device_firmware_item).performClick();
        // The wait is for this dialog type, because other dialogs may appear first while the
        // version check runs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomSpecialDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.hw_custom_dialog_special_title_txt)).getText().toString().endsWith("(v2.0.1.20)"));
        offer.findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        TextView done = offer.findViewById(R.id.hw_costom_dialog_downloaded_text);
        // Each poll moves the main looper's clock on by one second, so timed download and progress
        // updates fire. The poll has a 20-second limit.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return app.getString(R.string.hw_update_succeed).equals(done.getText().toString());
        }, 20000);
        assertEquals("v2.0.1.20", device(SN).getDevCurSoftVersion());
        TestApp.waitFor(() -> device(SN).getOnLineStatus() == 1, 10000); // restarted with the new firmware
        Object[] version = new Object[1];
        // HwsdkDevStatus hands the version to the callback. The null check waits for that answer.
        HWDeviceSettingsManager.getInstance().HwsdkDevStatus((c, v) -> version[0] = v);
        waitFor(() -> version[0] != null);
        assertEquals("v2.0.1.20", version[0]);
    }

    @Test
    public void removeTakesTheCameraOffTheList() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_remove_camare_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> {
            Intent next;
            // Started intents are drained one by one until the index activity turns up. The ones
            // checked are removed, so later polls see only newer starts.
            while ((next = shadowOf(settings).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && HWIndexActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        // Both conditions are needed: the removed camera must be gone while HWD300001 is still
        // listed, so the list was not merely emptied.
        waitFor(() -> device(SN) == null && device("HWD300001") != null);
    }

    // ------------------------------------------------------------------ helpers

    private static HWDevConf conf(Activity settings) {
        // mActivityAdapter holds the configuration the settings screen loaded, and is null until
        // loading ends.
        return ((HWDeviceSettingsActivity) settings).mActivityAdapter.getHWDevConf();
    }

    /** The camera's settings as the settings manager reads them. */
    private static HWDevConf readConf() {
        Object[] conf = new Object[1];
        // The callback stores the configuration. The wait returns once it is set and casts it to
        // HWDevConf.
        HWDeviceSettingsManager.getInstance().HwsdkGetMultiConf((c, r) -> conf[0] = r);
        waitFor(() -> conf[0] != null);
        return (HWDevConf) conf[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity openSettings() {
        Activity settings = Robolectric.buildActivity(HWDeviceSettingsActivity.class).setup().get();
        // Waiting for both the configuration and the device status means the rows have their texts
        // before a test reads them.
        waitFor(() -> conf(settings) != null && HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getDevStatus() != null);
        return settings;
    }

    private static View row(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String message(Activity a, int rowId) {
        // Each settings row carries its value in a child message text view, found inside that row.
        return ((TextView) a.findViewById(rowId).findViewById(R.id.device_settings_item_message_txt)).getText().toString();
    }

    private <T extends Activity> T start(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The class is checked first. The activity is then built with the recorded intent itself,
        // so its extras reach the new screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns the first item with that serial, or null. For a device with several channels that is
     * whichever channel is listed first.
     */
    static HWBaseDeviceItem device(String sn) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (sn.equals(item.getnDevSN())) {
                return item;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        // Every plain wait shares one 15-second limit, given in milliseconds.
        TestApp.waitFor(condition, 15000);
    }
}
