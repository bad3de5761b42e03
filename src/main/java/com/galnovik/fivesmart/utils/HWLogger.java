/*
 * Level-filtered wrapper over android.util.Log under one tag. Each method prints only when mLevel
 * is at least its own level, so LEVEL_ERROR enables all five methods, LEVEL_VERBOSE only v, and
 * LEVEL_NONE none. Tag and level are static, so every instance shares them.
 */
package com.galnovik.fivesmart.utils;

import android.util.Log;

public class HWLogger {

    public static final String DEFAULT_TAG = "HWDevPlayView";

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    private static String mTag = DEFAULT_TAG;
    /**
     * At this starting value of LEVEL_NONE, every method prints nothing.
     */
    private static int mLevel = LEVEL_NONE;

    public void v(String msg) {
        if (mLevel >= LEVEL_VERBOSE) {
            Log.v(mTag, msg);
        }
    }

    public void d(String msg) {
        if (mLevel >= LEVEL_DEBUG) {
            Log.d(mTag, msg);
        }
    }

    public void i(String msg) {
        if (mLevel >= LEVEL_INFO) {
            Log.i(mTag, msg);
        }
    }

    public void w(String msg) {
        if (mLevel >= LEVEL_WARN) {
            Log.w(mTag, msg);
        }
    }

    public void e(String msg) {
        if (mLevel >= LEVEL_ERROR) {
            Log.e(mTag, msg);
        }
    }

}
