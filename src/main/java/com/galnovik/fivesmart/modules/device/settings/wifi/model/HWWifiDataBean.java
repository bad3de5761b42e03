/*
 * Holds one scan entry's network name and signal strength through plain getters and setters, with
 * no validation.
 */
package com.galnovik.fivesmart.modules.device.settings.wifi.model;

public class HWWifiDataBean {

    private String wifiName;    // ScanResult.SSID
    private int wifiStrength;   // ScanResult.level;

    public void setWifiName(String name){
        wifiName = name;
    }

    public void setWifiStrength(int strength){
        wifiStrength = strength;
    }

    public String getWifiName(){
        return wifiName;
    }

    public int getWifiStrength(){
        return wifiStrength;
    }
}
