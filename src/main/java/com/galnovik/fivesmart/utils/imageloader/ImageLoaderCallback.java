/*
 * Callback base with empty defaults, so callers override only the events they need.
 */
package com.galnovik.fivesmart.utils.imageloader;

import android.graphics.Bitmap;

public class ImageLoaderCallback {
    public void onSuccess(Bitmap bitmap) {}
    public void onError() {}

    public void getSize(int width, int height) {}
}
