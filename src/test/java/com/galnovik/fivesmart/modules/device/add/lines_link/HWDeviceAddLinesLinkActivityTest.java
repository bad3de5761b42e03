/*
 * Follows a wired NVR from the choice of connection type, through the cable-preparation screen, to
 * the connecting screen, where a search that finds nothing ends in a retry dialog. Between the
 * failed search and the retry, the test calls ShadowHWDevSdk.connectCable. The same retry is then
 * expected to add the device to the account.
 */
package com.galnovik.fivesmart.modules.device.add.lines_link;

import static com.galnovik.fivesmart.modules.device.add.AddFlow.dialogText;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.listed;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.open;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.string;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.device.add.AddFlow;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddLinesLinkActivityTest {

    @Before
    public void setUp() throws Exception {
        AddFlow.reset();
        // signIn leaves the account's list loaded, so the listed checks below compare against it.
        AddFlow.signIn();
    }

    @Test
    public void wiredNvrIsFoundOnceItsCableIsInAfterAFailedSearch() {
        // as the scanner or the ID screen opens it for a wired device that is not on the LAN yet
        Intent intent = new Intent().putExtra("qrCodeString", "HWD700005").putExtra("devType", "D-NVR-4CH-NV10");
        HWDeviceAddLinesLinkActivity choice = Robolectric.buildActivity(HWDeviceAddLinesLinkActivity.class, intent).setup().get();
        choice.findViewById(R.id.way_wireless_btn).performClick();
        // Taking this intent off the record leaves the wired start as the next one, which open
        // reads below.
        Intent wireless = shadowOf(choice).getNextStartedActivity();
        assertEquals(HWDeviceAddSmartLinkActivity.class.getName(), wireless.getComponent().getClassName());
        assertEquals("HWD700005", wireless.getStringExtra("qrCodeString"));

        choice.findViewById(R.id.way_wire_btn).performClick();
        HWDeviceAddLinesLinkPrepareAcitivity prepare = open(choice, HWDeviceAddLinesLinkPrepareAcitivity.class);
        // For this NVR devType the prepare screen shows the NVR picture and hides the generic one.
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.hw_device_add_linse_link_prepare_nvr_img).getVisibility());
        assertEquals(View.GONE, prepare.findViewById(R.id.hw_device_add_linse_link_prepare_img).getVisibility());
        prepare.findViewById(R.id.hw_device_add_linse_link_prepare_next_btn).performClick();
        open(prepare, HWDeviceAddLinesLinkConnenctingActivity.class);

        // the cable is not in: 17 searches a second apart, then the offer to search again
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_wired_faild)));
        assertFalse(listed("HWD700005"));
        ShadowHWDevSdk.connectCable("HWD700005");
        // The special positive button is the dialog's search-again action; it starts a new search
        // once the cable is in.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_succeed_hint)));
        assertTrue(listed("HWD700005"));
    }
}
