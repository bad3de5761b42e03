/*
 * Stand-in for SPS_API, the JNI wrapper of CS2's SPS (push picture storage) download library
 * (native, not served by any registry). No SPS server is reachable from here, so a download
 * fails.
 */
package com.cs2.sps;

public class SPS_API {
    private static final int ERROR_SPS_NotInitialized = -1;
    private static final int ERROR_SPS_FailedToConnectServer = -7;

    private static final String API_VERSION = "1.0.0";
    private static boolean sInitialized = false;

    public static String CS2_SPS_GetAPIVersion(int[] apiVersion) {
        return API_VERSION;
    }

    public static int CS2_SPS_Initialize() {
        sInitialized = true;
        return 0;
    }

    public static int CS2_SPS_Download(String dlInfo, String authWord, String fileName, byte[] buffer, int[] size, char reserved) {
        if (!sInitialized) {
            return ERROR_SPS_NotInitialized;
        }
        size[0] = 0;
        return ERROR_SPS_FailedToConnectServer;
    }
}
