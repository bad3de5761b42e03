/*
 * Stand-in for NDT_API, the JNI wrapper of CS2's NDT (network data transfer) library (native,
 * not served by any registry). No NDT network is reachable from here: initialization reports
 * that no server answered, and every other call reports "not initialized".
 */
package com.ndt.ppcs_api;

public class NDT_API {
    private static final int NDT_ERROR_NotInitialized = -2;
    private static final int NDT_ERROR_NoAckFromCS = -25;

    private static final String API_VERSION = "1.0.0";

    public static String NDT_PPCS_GetAPIVersion(int[] apiVersion) {
        return API_VERSION;
    }

    public static int NDT_PPCS_Initialize(String initString, int udpPort, String p2pServer, String aes128Key) {
        return NDT_ERROR_NoAckFromCS;
    }

    public static int NDT_PPCS_DeInitialize() {
        return NDT_ERROR_NotInitialized;
    }

    public static int NDT_PPCS_NetworkDetect(st_NDT_NetInfo netInfo, int timeoutMs) {
        return NDT_ERROR_NotInitialized;
    }

    public static int NDT_PPCS_SendTo(String did, byte[] data, int size, int mode) {
        return NDT_ERROR_NotInitialized;
    }

    public static int NDT_PPCS_SendToByServer(String did, byte[] data, int size, int mode, String serverString, String aes128Key) {
        return NDT_ERROR_NotInitialized;
    }

    public static int NDT_PPCS_RecvFrom(int handle, byte[] buffer, int[] size, int timeoutMs) {
        return NDT_ERROR_NotInitialized;
    }

    public static int NDT_PPCS_CloseHandle(int handle) {
        return NDT_ERROR_NotInitialized;
    }
}
