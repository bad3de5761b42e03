/*
 * Tests the doorbell's settings screen and its sub-screens against the SDK shadow, checking every
 * change by reading it back from the shadow device. openSettings reaches settings through the live
 * screen's menu intent. Each screen is started with DoorbellTestSupport.start, so waitFor keeps
 * driving the screen now in front. toggle, dialogMessage and confirm work on shared layouts: each
 * switch sits inside a row view, and the custom dialog has fixed message and positive-button IDs.
 * Results from child screens are delivered by hand with receiveResult.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.DOORBELL;
import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.device.settings.storage.HWDevIceSettingVideoStorageActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellSettingsActivityTest {

    /**
     * Holds the live screen that openSettings passed through.
     */
    private HWDeviceDoorBellLivePlayActivity live;

    @Before
    public void setUp() {
        DoorbellTestSupport.setUp();
    }

    /** From the device list to the doorbell's live screen, then its settings menu. */
    private HWDeviceDoorBellSettingsActivity openSettings() {
        live = DoorbellTestSupport.openLive();
        TextView status = live.findViewById(R.id.tv_status);
        // The menu is only clicked once the doorbell reports online.
        assertTrue(waitFor(() -> "Online".contentEquals(status.getText()), 30));
        live.findViewById(R.id.menu_door_bell_settings).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        // Started through start() rather than Robolectric directly, so later waits run this
        // screen's media and callbacks.
        HWDeviceDoorBellSettingsActivity settings = DoorbellTestSupport.start(HWDeviceDoorBellSettingsActivity.class, intent);
        // The no-sleep row appears only once the settings have loaded from the doorbell, so its
        // visibility marks the screen as ready.
        assertTrue(waitFor(() -> settings.findViewById(R.id.device_not_sleep).isShown(), 30));
        return settings;
    }

    private static void toggle(Activity activity, int row) {
        // Every row has a switch with the same switch_btn ID, so the lookup is scoped to the row
        // to reach the right one.
        activity.findViewById(row).findViewById(R.id.switch_btn).performClick();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog or message view exists, so waitFor can poll this before a
        // dialog appears.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.hw_custom_dialog_message_txt);
        return message == null ? null : message.getText().toString();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Must follow a click that opens a confirmation dialog, because it clicks the latest one
        // shown.
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
    }

    @Test
    public void switchesNameAndPasswordAreReadBackFromTheDoorbell() {
        HWDeviceDoorBellSettingsActivity settings = openSettings();
        assertEquals("Front door", ((TextView) settings.findViewById(R.id.door_bell_name).findViewById(R.id.message_txt)).getText().toString());

        toggle(settings, R.id.detected_then_take_photo); // off: asks first
        confirm();
        toggle(settings, R.id.switch_human_detect); // on: asks first
        confirm();
        toggle(settings, R.id.device_not_sleep);
        toggle(settings, R.id.turn_off_led_indicator_light);
        toggle(settings, R.id.set_ir_led_manually);
        // The IR-on row shows only after manual IR mode is on, so its visibility is awaited before
        // toggling it.
        assertTrue(waitFor(() -> settings.findViewById(R.id.turn_on_ir_led).isShown(), 30));
        toggle(settings, R.id.turn_on_ir_led);
        toggle(settings, R.id.rotate_the_picture_180_degrees);
        // All seven fields are checked in one wait, because the writes reach the shadow
        // asynchronously and in no fixed order.
        assertTrue(waitFor(() -> {
            HWDevConf conf = ShadowHWDevSdk.deviceConf(DOORBELL);
            return conf.pirSnap == 0 && conf.isOpenPersonDetect == 1 && conf.noSleep == 1 && conf.closeLedFlag == 1
                    && conf.irledAutoOrMan == 1 && conf.irledOnOrOff == 1 && conf.rotate == 1;
        }, 30));

        settings.findViewById(R.id.door_bell_name).performClick();
        Intent nameIntent = shadowOf(settings).getNextStartedActivity();
        HWDeviceDoorBellSettingsSetNameActivity name = DoorbellTestSupport.start(HWDeviceDoorBellSettingsSetNameActivity.class, nameIntent);
        ((EditText) name.findViewById(R.id.door_bell_set_name_edt)).setText("Back door");
        name.findViewById(R.id.door_bell_set_name_save_btn).performClick();
        assertTrue(waitFor(name::isFinishing, 30));
        // The name screen must finish with RESULT_OK, and its result intent is then passed to
        // settings.
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // The two screens were built separately, so Robolectric does not route the result;
        // receiveResult delivers it.
        shadowOf(settings).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("Back door", ((TextView) settings.findViewById(R.id.door_bell_name).findViewById(R.id.message_txt)).getText().toString());
        // The new name is checked both on the settings row and in the shadow device.
        assertEquals("Back door", ShadowHWDevSdk.deviceName(DOORBELL));

        settings.findViewById(R.id.device_password).performClick();
        HWDeviceDoorBellSettingsUpdatePasswordActivity password = DoorbellTestSupport.start(
                HWDeviceDoorBellSettingsUpdatePasswordActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) password.findViewById(R.id.door_bell_update_password_old_edt)).setText("wrong");
        ((EditText) password.findViewById(R.id.door_bell_update_password_new_edt)).setText("4321");
        password.findViewById(R.id.door_bell_update_password_save_btn).performClick();
        // The wrong old password is rejected with a toast, and the screen stays open for a second
        // try.
        assertTrue(waitFor(() -> "Change failed".equals(ShadowToast.getTextOfLatestToast()), 30));
        ((EditText) password.findViewById(R.id.door_bell_update_password_old_edt)).setText("admin");
        password.findViewById(R.id.door_bell_update_password_save_btn).performClick();
        assertTrue(waitFor(password::isFinishing, 30));
        // With the correct old password the screen finishes, and the shadow holds the new one.
        assertEquals("4321", ShadowHWDevSdk.devicePassword(DOORBELL));
    }

    @Test
    public void firmwareShareCodeStorageAndTimeSync() {
        HWDeviceDoorBellSettingsActivity settings = openSettings();
        settings.findViewById(R.id.device_share).performClick();
        Intent qr = shadowOf(settings).getNextStartedActivity();
        // The share code is the doorbell serial, then "#", then exactly six digits.
        assertTrue(qr.getStringExtra("shareCode").matches("HWB200001#\\d{6}"));
        HWDeviceDoorbellQRCodeActivity code = DoorbellTestSupport.start(HWDeviceDoorbellQRCodeActivity.class, qr);
        assertEquals(DOORBELL, ((TextView) code.findViewById(R.id.tv_device_id)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable());

        settings.findViewById(R.id.proofread_device_time).performClick();
        // The time sync reports success through the "Done" toast.
        assertTrue(waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()), 30));
        settings.findViewById(R.id.video_storage).performClick();
        // For video storage, only which screen gets launched is checked.
        assertEquals(HWDevIceSettingVideoStorageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.firmware_version).performClick();
        HWDeviceFirmwareUpdateActivity firmware = DoorbellTestSupport.start(HWDeviceFirmwareUpdateActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("New version: 2.0.1.16", ((TextView) firmware.findViewById(R.id.tv_new_version)).getText().toString());
        // The shadow's battery encoding adds 100 while charging, so 15 means 15 % and not
        // charging.
        ShadowHWDevSdk.setBattery(DOORBELL, 15); // under 20 %: the doorbell refuses
        firmware.findViewById(R.id.btn_update).performClick();
        assertTrue(waitFor(() -> "The battery is too low to update. Charge the doorbell first.".equals(dialogMessage()), 30));
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // 115 is charging at 15 %, which passes the check that refused plain 15.
        ShadowHWDevSdk.setBattery(DOORBELL, 115); // charging at 15 %: it updates
        firmware.findViewById(R.id.btn_update).performClick();
        ProgressBar progress = firmware.findViewById(R.id.pb_progress);
        // Progress above 40 shows the bar is tracking the transfer, not just shown.
        assertTrue(waitFor(() -> progress.isShown() && progress.getProgress() > 40, 30));
        assertTrue(waitFor(() -> "2.0.1.16".equals(ShadowHWDevSdk.deviceFirmware(DOORBELL)), 30));
        // The finish dialog appears only after the main looper runs past the update, so six
        // seconds are idled before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Update finished", dialogMessage());
    }

    /** The no-sleep screen, which no control of the app opens, sets the doorbell when started. */
    @Test
    public void sleepScreenSetsNoSleepWhenStarted() {
        // The intent copies the settings screen's extras, so the sleep screen gets the same
        // device, and adds No_Seelp set to 0.
        Intent intent = new Intent().putExtras(openSettings().getIntent()).putExtra(HWDeviceDoorBellSettingsSeelpActivity.No_Seelp, 0);
        HWDeviceDoorBellSettingsSeelpActivity sleep = DoorbellTestSupport.start(HWDeviceDoorBellSettingsSeelpActivity.class, intent);
        toggle(sleep, R.id.device_not_sleep_1);
        assertTrue(waitFor(() -> ShadowHWDevSdk.deviceConf(DOORBELL).noSleep == 1, 30));
        toggle(sleep, R.id.device_not_sleep_1); // switched off again: the doorbell may sleep
        // Switching off returns noSleep to 0, so the screen writes in both directions.
        assertTrue(waitFor(() -> ShadowHWDevSdk.deviceConf(DOORBELL).noSleep == 0, 30));
    }

    @Test
    public void rebootResetAndUnbind() {
        HWDeviceDoorBellSettingsActivity settings = openSettings();
        // noSleep is set to 1 first, so the reset returning it to 0 shows the reset took effect.
        toggle(settings, R.id.device_not_sleep);
        assertTrue(waitFor(() -> ShadowHWDevSdk.deviceConf(DOORBELL).noSleep == 1, 30));
        settings.findViewById(R.id.reset_factory_data).performClick();
        confirm();
        assertTrue(waitFor(() -> "Setting saved".equals(ShadowToast.getTextOfLatestToast()), 30));
        assertEquals(0, ShadowHWDevSdk.deviceConf(DOORBELL).noSleep);
        // Each confirmed action sends the app back to the index screen, which is consumed here so
        // the next check sees a fresh start.
        assertEquals(HWIndexActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.reboot).performClick();
        confirm();
        assertTrue(waitFor(() -> "The device is restarting".equals(ShadowToast.getTextOfLatestToast()), 30));
        assertEquals(HWIndexActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.unbind_door_bell).performClick();
        confirm();
        // peek does not consume the started intent, so the getNextStartedActivity below still
        // returns it.
        assertTrue(waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 30));
        assertEquals("", ShadowHWDevSdk.deviceOwner(DOORBELL));
        assertEquals(HWIndexActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
