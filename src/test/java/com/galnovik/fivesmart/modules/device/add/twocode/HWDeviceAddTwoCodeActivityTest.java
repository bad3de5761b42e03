/*
 * Drives the two-code add screen from its Wi-Fi step to its prepare step, then reads back the QR
 * image it shows. AddFlow is reset before each test and is told which network the phone is on. The
 * SSID and password are typed, next is clicked and the looper is idled. The bitmap is then decoded
 * with ZXing and compared with the expected Wi-Fi payload.
 */
package com.galnovik.fivesmart.modules.device.add.twocode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.AddFlow;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddTwoCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        // AddFlow holds state across tests, so each test starts from a reset.
        AddFlow.reset();
    }

    @Test
    public void opensOnTheWifiStepAndShowsTheNetworkAsAQrCode() throws Exception {
        AddFlow.phoneOnWifi("HomeNet");
        // The extra "qrCodeString" carries the scanned device code that the screen is started
        // with.
        HWDeviceAddTwoCodeActivity host = Robolectric.buildActivity(HWDeviceAddTwoCodeActivity.class,
                new Intent().putExtra("qrCodeString", "HWC600004")).setup().get();
        TextView title = host.findViewById(R.id.device_add_twocode_title_txt);
        // The step is identified through the title text, so the same TextView is checked again
        // after the click.
        assertEquals(AddFlow.string(R.string.hw_device_add_wifi_equip), title.getText().toString());
        ((EditText) host.findViewById(R.id.device_add_wifi_ssid_ed)).setText("HomeNet");
        ((EditText) host.findViewById(R.id.device_add_wifi_password_ed)).setText("home2468");
        host.findViewById(R.id.hw_device_add_device_reset_next_btn).performClick();
        // The step change is posted, so the main looper must run before the title and QR image are
        // read.
        AddFlow.idle(100);

        assertEquals(AddFlow.string(R.string.hw_device_add_two_code_prepare_title), title.getText().toString());
        ImageView qr = host.findViewById(R.id.hw_device_add_twocode_prepare_qr_img);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The array holds one ARGB int per pixel, so for a 300 by 300 image it has 90000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride passed is the bitmap width, so rows are packed with no padding, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The payload uses the common Wi-Fi QR format, WIFI:S:ssid;T:WPA;P:password;;, filled in
        // from the two fields typed above.
        assertEquals("WIFI:S:HomeNet;T:WPA;P:home2468;;",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
