/*
 * Holds one Wi-Fi access point entry as public mutable fields and gives it value equality: two
 * instances are equal, and hash alike, when all seven fields match.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Objects;

/**
 * wifi信息结构
 */
public class HWWifiInfo {

    public String apAddr = "";//bssid
    public int channel = 0;//信道
    public String apEssid = "";//essid
    public byte encryptionkey = 0;//加密方式
    public byte matchCnt = 0;//匹配次数
    public byte quality = 0;//信号质量

    // 1:代表所有的需要显示的字符都是utf8格式的，不需要转码仍然显示ssid。
    // 0:代表需要有些字符需要转码才能显示ssid
    public byte isUtf8 = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals an HWWifiInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HWWifiInfo wifiInfo = (HWWifiInfo) o;
        // Objects.equals accepts null apAddr or apEssid, treating two nulls as equal.
        return channel == wifiInfo.channel &&
                encryptionkey == wifiInfo.encryptionkey &&
                matchCnt == wifiInfo.matchCnt &&
                quality == wifiInfo.quality &&
                isUtf8 == wifiInfo.isUtf8 &&
                Objects.equals(apAddr, wifiInfo.apAddr) &&
                Objects.equals(apEssid, wifiInfo.apEssid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(apAddr, channel, apEssid, encryptionkey, matchCnt, quality, isUtf8);
    }
}
