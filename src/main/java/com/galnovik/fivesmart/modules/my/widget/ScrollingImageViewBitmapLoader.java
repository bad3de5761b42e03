/*
 * Declares a single hook that loads a bitmap for a resource id.
 */
package com.galnovik.fivesmart.modules.my.widget;

import android.content.Context;
import android.graphics.Bitmap;

public interface ScrollingImageViewBitmapLoader {


    public Bitmap loadBitmap(Context context, int resId);
}
