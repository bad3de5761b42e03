package com.galnovik.fivesmart.utils;

import android.util.Log;

/**
 * Log helper of the media classes (codecs, audio record and playback).
 */
public class HWLog {

    private static final String TAG = "HWLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
