/*
 * Reports whether the device's API level is strictly above a given version code; passing the
 * device's own level returns false.
 */
package com.galnovik.fivesmart.utils;

import android.os.Build;

/**
 * 判断当前Android SDK版本是否高于指定版本
 */
public class HWAndroidSDKUtil {

    public static boolean isMinSDKVersionOverSpecificVersion(int versionCode) {
        return Build.VERSION.SDK_INT > versionCode;
    }

}
