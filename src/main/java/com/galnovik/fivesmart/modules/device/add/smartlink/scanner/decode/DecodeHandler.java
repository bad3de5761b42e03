/*
 * Runs QR decoding on a background looper thread, driven by messages from the scanner screens. A
 * decode message carries a camera frame, which is turned a quarter-turn and handed to ZbarManager
 * along with the crop box. The crop box, capture flag and reply handler come from whichever of two
 * known activity classes owns this handler. On success it can save the cropped frame as a JPEG,
 * then posts the text back. On failure it posts an empty failure message, and a quit message stops
 * the looper.
 */
package com.galnovik.fivesmart.modules.device.add.smartlink.scanner.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.apguide.LuAddStepOneActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.bitmap.PlanarYUVLuminanceSource;
import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 实现解码的Handler
 *
 */
final class DecodeHandler extends Handler {

    /**
     * The owning screen. Its exact class decides where the crop values and the reply handler come
     * from.
     */
    Activity activity;

    DecodeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        int id = message.what;
        if (id == R.id.decode) {
            // Expects obj to be the frame bytes, arg1 the frame width and arg2 its height.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (id == R.id.quit) {
            // Quits the looper of the thread this handler runs on, which ends the decode thread.
            Looper.myLooper().quit();
        }
    }

    /*
    * 利用zbar解码,加裁剪区域
    *
    * */
    private void decode(byte[] data, int width, int height) {
        // Turns the frame a quarter-turn clockwise, so the result is height wide and width tall.
        // With width 4 and height 2, pixel (0,0) lands at index 1, that is row 0, column 1. Only
        // the first width*height bytes are moved.
        byte[] rotatedData = new byte[data.length];
        // by rotating original image here
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        Handler handler = null;
        // If the activity is neither known class, these stay zero and handler stays null, so no
        // reply is ever sent.
        int x = 0, y = 0, cropWidth = 0, cropHeight = 0;
        boolean isNeedCapture = false;
        Class<? extends Activity> activityClass = activity.getClass();

        if (activityClass == HWDeviceAddQrCodeScannerActivity.class) {
            HWDeviceAddQrCodeScannerActivity activity = (HWDeviceAddQrCodeScannerActivity) this.activity;
            x = activity.getX();
            y = activity.getY();
            cropWidth = activity.getCropWidth();
            cropHeight = activity.getCropHeight();
            isNeedCapture = activity.isNeedCapture();
            handler = activity.getHandler();

        } else if (activityClass == LuAddStepOneActivity.class) {
            LuAddStepOneActivity activity = (LuAddStepOneActivity) this.activity;
            x = activity.getX();
            y = activity.getY();
            cropWidth = activity.getCropWidth();
            cropHeight = activity.getCropHeight();
            isNeedCapture = activity.isNeedCapture();
            handler = activity.getHandler();
        }
        // Width and height are swapped here to match the turned image.
        String result = new ZbarManager().decode(rotatedData, height, width,
                true, x, y, cropWidth, cropHeight);
        if (result != null) {
            /*
            * 解码成功后，如果要截屏就截屏
            * */
            if (isNeedCapture) {
                Bitmap bitmap = null;
                // Crops the turned frame to the same box that was decoded, so the saved picture
                // shows just the scanned region.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, height, width, x, y, cropWidth,
                        cropHeight, false);
                int[] pixels = source.renderThumbnail();
                int width2 = source.getThumbnailWidth();
                int height2 = source.getThumbnailHeight();
                bitmap = Bitmap.createBitmap(pixels, 0, width2, width2, height2, Bitmap.Config.ARGB_8888);
                try {
                    String dirpath = android.os.Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Qrcode/";
                    File file = new File(dirpath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Each capture replaces the previous Qrcode.jpg.
                    File myCaptureFile = new File(dirpath + "Qrcode.jpg");
                    if (myCaptureFile.exists()) {
                        myCaptureFile.delete();
                    }
                    myCaptureFile.createNewFile();
                    FileOutputStream stream = new FileOutputStream(myCaptureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (handler != null) {
                Message message = new Message();
                message.obj = result;
                message.what = R.id.decode_succeeded;
                handler.sendMessage(message);
            }
        } else {
            if (handler != null)
                handler.sendEmptyMessage(R.id.decode_failed);
        }
    }
}
