/*
 * Checks "delete all devices" on the "my" tab for the account "aicam", on a screen configured
 * 2000dp tall. After the confirmation, the app deletes the account's own devices but keeps a
 * camera that another account shares with it. The test waits for the toast and a single remaining
 * row named "Office". It then asks the SDK for the device list and expects only serial HWC500003.
 */
package com.galnovik.fivesmart.modules.my;

import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.freshStart;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.open;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.row;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.rowCount;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Delete all devices" on the "my" tab, against the account "aicam" of the device-SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HWMyFragmentDeleteAllDevicesTest {

    @Test
    public void deletesTheAccountsDevicesAndKeepsTheOneSharedWithIt() throws Exception {
        freshStart();
        HWIndexActivity index = open(7);
        index.findViewById(R.id.index_my_rbtn).performClick();
        index.findViewById(R.id.delete_all_devices).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.hw_custom_dialog_positive_button).performClick();

        // the camera another account shares is not this account's to delete
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()) && rowCount(index) == 1);
        assertNotNull(row(index, "Office"));
        StringBuilder left = new StringBuilder();
        // Concatenates the serials the SDK still lists, using a 256-byte error buffer; an exact
        // match with a single serial means only one device remains.
        for (HWDevInfo device : new HWDevSdk().HwsdkMngGetDevList("aicam", "aicam", "en", new byte[256], 256).mHWDevInfoList) {
            left.append(device.strSN);
        }
        assertEquals("HWC500003", left.toString());
    }
}
