/*
 * Drives the manual device-ID screen in the same signed-in world as the other add-device tests.
 * Each test types an ID, presses confirm and then reads what follows: either a dialog through
 * AddFlow.dialogText, or a started screen through Robolectric's record of started activities.
 * confirm only sets the text and clicks, so anything the screen does asynchronously shows up only
 * once waitFor runs the main looper. The helpers dismiss or consume each result before the next ID
 * is typed, which keeps several checks apart within one test.
 */
package com.galnovik.fivesmart.modules.device.add;

import static com.galnovik.fivesmart.modules.device.add.AddFlow.dialogText;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.listed;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.open;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.string;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.apguide.LuAddStepOneActivity;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkActivity;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkPrepareAcitivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddManualInputActivityTest {

    /**
     * The screen under test; each test assigns it before calling confirm, assertHint or
     * assertRoute, which all read it.
     */
    private HWDeviceAddManualInputActivity manual;

    @Before
    public void setUp() throws Exception {
        // reset comes first because it starts a fresh process and grants the permissions before
        // signIn builds the account state. signIn then leaves HWC100001 listed, which idChecks
        // needs for its already-bound case.
        AddFlow.reset();
        AddFlow.signIn();
    }

    @Test
    public void anIdTypedByHandAddsTheDeviceAndIsOfferedNextTime() {
        LuAddStepOneActivity one = Robolectric.buildActivity(LuAddStepOneActivity.class).setup().get();
        one.findViewById(R.id.btn_manule_add).performClick();
        manual = open(one, HWDeviceAddManualInputActivity.class);
        // The ID is typed in lower case, yet the list is checked for HWC900007, so the screen is
        // expected to upper-case the ID before adding it.
        confirm("hwc900007");
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_succeed_hint)));
        assertTrue(listed("HWC900007"));

        // A second, fresh screen shows the last added ID in its field, which is what "offered next
        // time" means here.
        manual = Robolectric.buildActivity(HWDeviceAddManualInputActivity.class).setup().get();
        assertEquals("HWC900007", ((EditText) manual.findViewById(R.id.device_add_manual_input_et)).getText().toString());
    }

    @Test
    public void idChecks() {
        manual = Robolectric.buildActivity(HWDeviceAddManualInputActivity.class).setup().get();
        // Blank input: the confirm button stays in the not-clickable colour and no dialog appears.
        confirm("  ");
        TextView ok = manual.findViewById(R.id.device_add_manual_input_confirm_txt);
        assertEquals(manual.getResources().getColor(R.color.hw_text_not_click_color), ok.getCurrentTextColor());
        assertEquals("", dialogText());

        assertHint("HWX000009", "device ID not found");
        // The hint for a device bound to another account carries that account's address as its
        // format argument.
        assertHint("HWC110008", string(R.string.hw_device_add_yet_bind_another_hint_android, "demo@example.com"));
        assertHint("HWC100001", string(R.string.hw_device_add_yet_bind_hint));
        // None of the rejected IDs started another screen.
        assertNull(shadowOf(manual).getNextStartedActivity());
    }

    @Test
    public void aDeviceNotOnTheLanGetsTheSetUpThatItsTypePicks() {
        manual = Robolectric.buildActivity(HWDeviceAddManualInputActivity.class).setup().get();
        // Each ID is paired with its devType; the test expects the route to follow that type, with
        // both extras passed on unchanged.
        assertRoute("HWC600004", "C-IPC-1080P-SW00", HWDeviceAddSmartLinkActivity.class);
        assertRoute("HWD700005", "D-NVR-4CH-NV10", HWDeviceAddLinesLinkActivity.class);
        assertRoute("HWC800006", "C-IPC-2MP-PE00", HWDeviceAddLinesLinkPrepareAcitivity.class);
    }

    private void confirm(String id) {
        ((EditText) manual.findViewById(R.id.device_add_manual_input_et)).setText(id);
        manual.findViewById(R.id.device_add_manual_input_confirm_txt).performClick();
    }

    /**
     * Clicking the positive button closes the dialog, so the next ID's wait cannot match this hint
     * again.
     */
    private void assertHint(String id, String hint) {
        confirm(id);
        waitFor(() -> dialogText().contains(hint));
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
    }

    private void assertRoute(String id, String type, Class<? extends Activity> screen) {
        confirm(id);
        // peek leaves the started intent on record so that getNextStartedActivity below can take
        // it. Taking it means the next assertRoute sees only its own start.
        waitFor(() -> shadowOf(manual).peekNextStartedActivity() != null);
        Intent next = shadowOf(manual).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("qrCodeString"));
        assertEquals(type, next.getStringExtra("devType"));
    }
}
