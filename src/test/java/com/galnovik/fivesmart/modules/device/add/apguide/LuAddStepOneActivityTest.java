/*
 * Tests the first add-device screen: scanning a QR code from the camera preview, the Wi-Fi
 * access-point guide, the 4G guide, and rejecting a scanned web address. The scan test drives the
 * real capture path. It starts the preview surface by hand, takes the camera that CameraManager
 * opened, and feeds it one NV21 frame built by frameShowing, in which the code fills the on-screen
 * scan frame. frameShowing depends on the crop size and position the screen computes once the
 * camera is up, so it can only run after the surface callbacks and a looper idle.
 */
package com.galnovik.fivesmart.modules.device.add.apguide;

import static com.galnovik.fivesmart.modules.device.add.AddFlow.dialogText;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.listed;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.open;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.string;
import static com.galnovik.fivesmart.modules.device.add.AddFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.TextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.AddFlow;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.camera.CameraManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LuAddStepOneActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only reset here: the scan test signs in through the index screen, and the other tests
        // need no account.
        AddFlow.reset();
    }

    @Test
    public void scanningTheQrCodeOfADeviceOnTheLanAddsItToTheList() throws Exception {
        ActivityController<HWIndexActivity> app = AddFlow.index();
        HWIndexActivity index = app.get();
        index.findViewById(R.id.device_fragment_title_add_btn).performClick();
        LuAddStepOneActivity scan = open(index, LuAddStepOneActivity.class);
        // the preview surface comes up: the camera opens behind the scan frame
        SurfaceView preview = scan.findViewById(R.id.device_scanner_capture_preview);
        // The fake surface holder does not call its callbacks itself; calling surfaceCreated on
        // every registered callback is what makes the screen open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Lets the work posted by camera start-up run. A positive crop width shows the scan frame
        // has been sized, which frameShowing needs.
        AddFlow.idle(100);
        assertTrue(scan.getCropWidth() > 0);

        shadowOf(camera()).invokePreviewCallback(frameShowing("HWC400002", scan));
        waitFor(() -> dialogText().contains(string(R.string.hw_device_add_succeed_hint)));
        assertTrue(listed("HWC400002"));
        // Destroying the index keeps its device tab from receiving the next tests' broadcasts.
        app.pause().stop().destroy();
    }

    @Test
    public void wifiGuideChecksThePhoneIsOnTheDeviceAccessPointAnd4gGoesToTheScanner() {
        AddFlow.phoneOnWifi("HomeNet");
        LuAddStepOneActivity one = Robolectric.buildActivity(LuAddStepOneActivity.class).setup().get();
        one.findViewById(R.id.btn_add_dev_type_wifi).performClick();
        LuAddStepTwoActivity two = open(one, LuAddStepTwoActivity.class);
        two.findViewById(R.id.btn_next).performClick();
        LuAddStepFourActivity four = open(two, LuAddStepFourActivity.class);
        TextView state = four.findViewById(R.id.tv_connect_state);
        // On HomeNet this step reports not connected, and Next sends the user to the system Wi-Fi
        // settings.
        assertEquals(string(R.string.adddevice_step_four_status) + string(R.string.adddevice_step_four_status_no),
                state.getText().toString());
        four.findViewById(R.id.btn_next).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(four).getNextStartedActivity().getAction());

        // in the phone's settings the user joins the device's own Wi-Fi
        AddFlow.phoneOnWifi("MC-HWC600004");
        // The same button, now pressed with the phone on MC-HWC600004, reports connected and opens
        // the scanner instead of the settings.
        four.findViewById(R.id.btn_next).performClick();
        assertEquals(string(R.string.adddevice_step_four_status) + string(R.string.adddevice_step_four_status_ok),
                state.getText().toString());
        open(four, HWDeviceAddQrCodeScannerActivity.class);

        // The first screen is still alive, so its 4G button can be tried in the same test.
        one.findViewById(R.id.btn_add_dev_type_4g).performClick();
        LuAddStepSixActivity six = open(one, LuAddStepSixActivity.class);
        six.findViewById(R.id.btn_next).performClick();
        open(six, HWDeviceAddQrCodeScannerActivity.class);
    }

    @Test
    public void aScannedWebAddressIsNotADeviceCode() {
        LuAddStepOneActivity one = Robolectric.buildActivity(LuAddStepOneActivity.class).setup().get();
        one.handleDecode("https://example.com/HWC400002");
        // This is checked without waitFor, so the invalid-code dialog has to be showing by the
        // time handleDecode returns.
        assertTrue(dialogText().contains(string(R.string.hw_device_add_invalid_qrcode)));
    }

    /** The camera that CameraManager opened for the preview. */
    private static Camera camera() throws Exception {
        // Reads CameraManager's private field by name; renaming that field breaks this test.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /**
     * An NV21 preview frame (landscape, as the camera delivers it) in which the QR code of text fills
     * the scan frame that the screen shows in portrait.
     */
    private static byte[] frameShowing(String text, LuAddStepOneActivity scan) throws Exception {
        int w = CameraManager.get().getCameraResolution().x;
        int h = CameraManager.get().getCameraResolution().y;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, scan.getCropWidth(), scan.getCropHeight());
        // NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane,
        // hence w * h * 3 / 2 bytes. Filling every byte with 0xFF makes the whole frame white.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // portrait pixel (column c, row r) is camera pixel (r, h - 1 - c)
        for (int r = 0; r < scan.getCropHeight(); r++) {
            for (int c = 0; c < scan.getCropWidth(); c++) {
                if (qr.get(c, r)) {
                    // Only luma bytes are written, with dark modules set to black. Example with a
                    // 640 x 480 camera and the scan frame at x 40, y 100: portrait pixel (0, 0)
                    // goes to camera column 100 and row 480 - 1 - 40 = 439, so the index is 100 +
                    // 439 * 640 = 281060, inside the 307200-byte luma plane.
                    frame[(scan.getY() + r) + (h - 1 - (scan.getX() + c)) * w] = 0;
                }
            }
        }
        return frame;
    }
}
