/*
 * Both getters return 0.0, and no position source is read.
 */
package com.galnovik.fivesmart.utils;

/**
 * 获取设备的位置信息
 */

public class HWLocationUtil {

    public static double getLatitude() {
        return 0.0;
    }

    public static double getLongitude() {
        return 0.0;
    }

}
