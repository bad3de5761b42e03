/*
 * Stand-in for WifiNetworkInfo of HiSilink (HiSilicon Wi-Fi provisioning library, not served by
 * any registry): the network a device is to join, as the link-data builders read it.
 */
package com.huawei.hi1131s.hisilink.api;

public class WifiNetworkInfo {
    private String ssid;
    private int security;
    private String password;
    private String deviceName;
    private String ip;
    private int port;
    private int onlineProto;

    /**
     * ip holds the phone's IPv4 address as 4 chars (one per byte); deviceName ends with the
     * last 4 hex digits of the device's BSSID.
     */
    public WifiNetworkInfo(String ssid, int security, String password, String deviceName, String ip, int port,
            int onlineProto) {
        this.ssid = ssid;
        this.security = security;
        this.password = password;
        this.deviceName = deviceName;
        this.ip = ip;
        this.port = port;
        this.onlineProto = onlineProto;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getOnlineProto() {
        return onlineProto;
    }
}
