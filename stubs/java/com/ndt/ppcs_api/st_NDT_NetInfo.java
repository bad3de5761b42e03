/*
 * Stand-in for st_NDT_NetInfo of CS2's NDT library (native, not served by any registry): the
 * LAN/WAN address that NDT_PPCS_NetworkDetect reports.
 */
package com.ndt.ppcs_api;

public class st_NDT_NetInfo {
    public int bServerHelloAck = 0;
    private String mLanIP = "";
    private String mWanIP = "";
    private int mLanPort = 0;
    private int mWanPort = 0;

    public String getLanIP() {
        return mLanIP;
    }

    public String getWanIP() {
        return mWanIP;
    }

    public int getLanPort() {
        return mLanPort;
    }

    public int getWanPort() {
        return mWanPort;
    }
}
