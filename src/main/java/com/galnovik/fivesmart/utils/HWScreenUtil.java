package com.galnovik.fivesmart.utils;

import android.content.Context;

/**
 * Screen size in px, for the current orientation.
 */
public class HWScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
