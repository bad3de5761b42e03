package com.galnovik.fivesmart.utils;

import android.util.Log;

/**
 * App-wide log helper. Every method writes straight to android.util.Log under one tag.
 */
public class HWLogUtils {

    private static final String TAG = "HWLogUtils";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * A null message is logged as the text "null", since Log refuses null messages.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * Logs the throwable with its stack trace.
     */
    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    /**
     * Logs an error under the given title, for misuse of a widget (e.g. a missing listener).
     */
    public static void outError(String title, String msg) {
        Log.e(TAG, title + ": " + msg);
    }
}
