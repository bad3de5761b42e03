/*
 * Stand-in for ZbarManager, the JNI wrapper of the ZBar barcode decoder (native, not served by
 * any registry). It decodes QR codes with zxing core's QRCodeReader over the luminance (Y) plane
 * of a camera frame.
 */
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ZbarManager {

    /**
     * Returns the text of the QR code in the width x height Y plane data (within the cropWidth x
     * cropHeight rectangle at x, y when isCrop is set), or null when none is found.
     */
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cropWidth,
            int cropHeight) {
        PlanarYUVLuminanceSource source;
        if (isCrop) {
            source = new PlanarYUVLuminanceSource(data, width, height, x, y, cropWidth, cropHeight, false);
        } else {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
