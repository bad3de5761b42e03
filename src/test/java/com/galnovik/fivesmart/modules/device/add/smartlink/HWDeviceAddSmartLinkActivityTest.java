/*
 * Tests the wireless set-up screen, whose steps are fragments swapped inside one activity and
 * found by their tags. The first test takes the sound-wave path: reset guide, Wi-Fi form,
 * sound-wave prepare and send steps, then the connecting step. With the wrong password that step
 * falls to the help screen, whose retry dialog then succeeds. The second test opens the screen in
 * its settings mode for an added camera and sends another network to it; the third backs out of
 * the prepare step before its picture appears. Each click idles the looper so fragment changes are
 * in place before the next check.
 */
package com.galnovik.fivesmart.modules.device.add.smartlink;

import static com.galnovik.fivesmart.modules.device.add.AddFlow.dialogText;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.idle;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.listed;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.string;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.add.AddFlow;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectFailHelpFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddConnectingFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddResetFragment;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddWifiFragment;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveSendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddSmartLinkActivityTest {

    private HWDeviceAddSmartLinkActivity link;

    @Before
    public void setUp() throws Exception {
        // Only reset here; every test calls signIn itself as its first step.
        AddFlow.reset();
    }

    @Test
    public void soundWaveGivesTheDeviceWifiAndAWrongPasswordEndsInTheHelpScreenAndItsRetry() {
        AddFlow.signIn();
        AddFlow.phoneOnWifi("HomeNet");
        // as the scanner or the ID screen opens it for a device that is not on the LAN yet
        Intent intent = new Intent().putExtra("qrCodeString", "HWC600004").putExtra("devType", "C-IPC-1080P-SW00");
        link = Robolectric.buildActivity(HWDeviceAddSmartLinkActivity.class, intent).setup().get();
        // The title is the way each test knows which step is showing.
        title(R.string.hw_device_add_prepare_connected);

        click(R.id.device_add_prepare_not_find_hint_txt);
        assertTrue(shown("HWDeviceAddResetFragment") instanceof HWDeviceAddResetFragment);
        click(R.id.hw_device_add_device_reset_next_btn);
        assertTrue(shown("HWDeviceAddWifiFragment") instanceof HWDeviceAddWifiFragment);
        ((EditText) link.findViewById(R.id.device_add_wifi_ssid_ed)).setText("HomeNet");
        ((EditText) link.findViewById(R.id.device_add_wifi_password_ed)).setText("home1357");
        click(R.id.hw_device_add_device_reset_next_btn);
        title(R.string.hw_device_add_send_sound_wave);
        click(R.id.hw_device_add_sound_wave_prepare_next_btn);
        assertTrue(shown("HWDeviceAddSoundWaveSendFragment") instanceof HWDeviceAddSoundWaveSendFragment);

        // the sound has been played when Next works; the wrong password keeps the device off the network
        waitFor(() -> link.findViewById(R.id.hw_device_add_send_sound_wave_next_btn).isClickable());
        click(R.id.hw_device_add_send_sound_wave_next_btn);
        assertTrue(shown("HWDeviceAddConnectingFragment") instanceof HWDeviceAddConnectingFragment);
        // 31 s of looper clock, advanced in one step, is enough for the connecting step to give up
        // and show the help screen.
        idle(31000);
        assertTrue(shown("HWDeviceAddConnectFailHelpFragment") instanceof HWDeviceAddConnectFailHelpFragment);
        // The help screen shows the password that was sent.
        assertEquals("home1357", ((TextView) link.findViewById(R.id.hw_add_device_fail_wifi_pwd_text)).getText().toString());
        // The failed attempt did not add the device.
        assertFalse(listed("HWC600004"));

        click(R.id.device_add_connect_fail_readd_btn);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hw_add_re_add_dialog_password_edt)).setText("home2468");
        // Confirming re-adds the device with the new password typed into the dialog; this time it
        // joins and is listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_succeed_hint)));
        assertTrue(listed("HWC600004"));
    }

    @Test
    public void settingWifiSendsAnotherNetworkToAnAddedDevice() {
        AddFlow.signIn();
        // Waits until the camera reports online status 1; the test expects 0 once the new network
        // has been sent.
        waitFor(() -> AddFlow.item("HWC100001").getOnLineStatus() == 1);
        HWBaseDeviceItem camera = AddFlow.item("HWC100001");
        // Opens the camera before starting the screen, as the settings screens do before they
        // start this one.
        HWDevicesManager.getInstance().openDeviceItem(camera);
        AddFlow.phoneOnWifi("HomeNet");
        // the extras that camera settings (and doorbell settings) give for their Wi-Fi item
        Intent intent = new Intent().putExtra("qrCodeString", "HWC100001").putExtra("devType", camera.getDevCode())
                .putExtra("SettingWifi", true).putExtra("SettingWifiName", "HomeNet");
        link = Robolectric.buildActivity(HWDeviceAddSmartLinkActivity.class, intent).setup().get();
        title(R.string.hw_device_add_wifi_equip);
        EditText ssid = link.findViewById(R.id.device_add_wifi_ssid_ed);
        // The SSID field is filled after setup, so the test waits rather than reading it at once.
        waitFor(() -> "HomeNet".equals(ssid.getText().toString()));

        // the networks the camera sees, and the row for typing a name
        click(R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow);
        ListView networks = link.findViewById(R.id.hw_device_add_advice_setting_wifi_list);
        // Position 1 is HomeNet-Guest, which the item click copies into the SSID field.
        assertEquals(4, networks.getAdapter().getCount());
        networks.performItemClick(null, 1, 1);
        assertEquals("HomeNet-Guest", ssid.getText().toString());
        click(R.id.hw_device_add_device_reset_next_btn);
        // an open network: no password
        assertTrue(dialogText().contains(string(R.string.hw_device_add_wifi_connected_not_password)));
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_wifi_send_succeed)));
        // The send leaves the camera's online status at 0.
        assertEquals(0, camera.getOnLineStatus());
        byte[] name = new byte[64];
        // Reads back the SSID stored for the camera into a 64-byte buffer. trim drops the trailing
        // zero bytes, since String.trim removes every char up to a space, NUL included.
        new HWDevSdk().HwsdkDevGetWifiAttr(camera.getnDevID(), name, new byte[64]);
        assertEquals("HomeNet-Guest", new String(name, StandardCharsets.UTF_8).trim());
    }

    @Test
    public void backFromTheSoundWavePrepareStepBeforeItsPictureShowsReturnsToTheWifiStep() {
        AddFlow.signIn();
        AddFlow.phoneOnWifi("HomeNet");
        Intent intent = new Intent().putExtra("qrCodeString", "HWC600004").putExtra("devType", "C-IPC-1080P-SW00");
        link = Robolectric.buildActivity(HWDeviceAddSmartLinkActivity.class, intent).setup().get();
        click(R.id.device_add_prepare_not_find_hint_txt);
        click(R.id.hw_device_add_device_reset_next_btn);
        ((EditText) link.findViewById(R.id.device_add_wifi_ssid_ed)).setText("HomeNet");
        ((EditText) link.findViewById(R.id.device_add_wifi_password_ed)).setText("home1357");
        click(R.id.hw_device_add_device_reset_next_btn);
        title(R.string.hw_device_add_send_sound_wave);

        // back within the 1.5 s before the prepare step's centre picture appears
        link.onBackPressed();
        // 2 s of looper time runs past the 1.5 s delay, so anything posted for it has run; the
        // Wi-Fi fragment must still be the one showing.
        idle(2000);
        assertTrue(shown("HWDeviceAddWifiFragment") instanceof HWDeviceAddWifiFragment);
    }

    private void click(int id) {
        link.findViewById(id).performClick();
        // 100 ms of looper time lets the click's fragment transaction and posted work run before
        // the next check.
        idle(100);
    }

    private Fragment shown(String tag) {
        Fragment fragment = link.getFragmentManager().findFragmentByTag(tag);
        // Hidden or absent fragments give null, and null is never an instance of anything, so the
        // callers' instanceof assertions fail for them.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    private void title(int text) {
        // Reads the shared title above the fragments, which names the current step.
        assertEquals(string(text), ((TextView) link.findViewById(R.id.device_add_smartlink_title_txt)).getText().toString());
    }
}
