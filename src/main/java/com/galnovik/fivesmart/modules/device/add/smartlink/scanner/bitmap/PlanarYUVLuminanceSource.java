package com.galnovik.fivesmart.modules.device.add.smartlink.scanner.bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance of a cropped area of a YUV preview frame, with a greyscale thumbnail of it. zxing's
 * own PlanarYUVLuminanceSource does the work; that class is final, so this one wraps it.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height, boolean reverseHorizontal) {
        super(width, height);
        source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, reverseHorizontal);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    /**
     * ARGB pixels of the crop at half size, for Bitmap.createBitmap.
     */
    public int[] renderThumbnail() {
        return source.renderThumbnail();
    }

    public int getThumbnailWidth() {
        return source.getThumbnailWidth();
    }

    public int getThumbnailHeight() {
        return source.getThumbnailHeight();
    }
}
