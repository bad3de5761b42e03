/*
 * Robolectric test of the prompt shown when a device's password is wrong. start is called from a
 * bare host activity, the captured intent must carry the signed-in device's number under
 * EXTRA_DEVICE_ID, and the activity built from it shows a dialog at once. Confirming with an empty
 * field gives a toast and keeps the prompt open; confirming with a password finishes it, and the
 * app's last broadcast carries the HWDevicePwdInputCorrectly type.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellPwdErrorActivityTest {

    @Before
    public void setUp() {
        DoorbellTestSupport.setUp();
    }

    @Test
    public void opensAsksForThePasswordAndReportsIt() {
        // signIn returns the stored device item; only its number is needed.
        int doorbell = DoorbellTestSupport.signIn().getnDevID();
        // start needs an activity to launch from; a plain Activity is enough, and its shadow
        // records the start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HWDeviceDoorbellPwdErrorActivity.start(host, doorbell);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The default of -1 makes the check fail if the extra is missing.
        assertEquals(doorbell, intent.getIntExtra(HWDeviceDoorbellPwdErrorActivity.EXTRA_DEVICE_ID, -1));
        HWDeviceDoorbellPwdErrorActivity prompt = DoorbellTestSupport.start(HWDeviceDoorbellPwdErrorActivity.class, intent);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong device password", ((TextView) dialog.findViewById(R.id.hw_custom_dialog_title_txt)).getText().toString());
        // Confirming with nothing typed only shows a toast; the prompt stays open.
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isFinishing());

        ((EditText) dialog.findViewById(R.id.hw_custom_dialog_edit)).setText("admin");
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // The dialog is kept from before, so the same positive button is pressed again, now with
        // "admin" entered.
        assertTrue(waitFor(prompt::isFinishing, 30));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts pile up in the application's shadow, so the last one is the one sent on this
        // confirmation.
        assertEquals(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly,
                sent.get(sent.size() - 1).getSerializableExtra("type"));
    }
}
