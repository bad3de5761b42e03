/*
 * Holds one device's settings as plain mutable fields: a device status object, Wi-Fi name and
 * password, an arm flag, sensitivity level and value, recording switches, install and fisheye mode
 * codes, and an SD card format flag. Each setter stores its argument as given and each getter
 * returns it, with no range checks, so callers must pass valid mode codes and non-null values
 * where they need them.
 */
package com.galnovik.fivesmart.manager.device.settings.model;

import com.galnovik.fivesmart.hwsdk.HWDevStatus;

public class HWDeviceSettingItem {
    /**
     * Every field except the SD card flag has package access, so other classes in this package can
     * read or write it directly and skip the accessors.
     */
    HWDevStatus mDevStatus;
    String wifiName;
    String wifiPassword;
    byte armFlag;
    int senseLevel;
    int senseValue; // 记录当前布防灵敏度的值
    boolean isOnlyAlarmRec;
    boolean isAudioRec;
    int installMode; //0关闭; 1普通; 2傻瓜
    int fishEyeMode; //0 关闭; 1 地装; 2 吸顶; 3 壁装
    private boolean isSDCardFormatted;

    public void setDevStatus(HWDevStatus mDevStatus) {
        this.mDevStatus = mDevStatus;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public byte getArmFlag() {
        return armFlag;
    }

    public void setArmFlag(byte armFlag) {
        this.armFlag = armFlag;
    }

    public void setSenseLevel(int senseLevel) {
        this.senseLevel = senseLevel;
    }

    public int getSenseValue() {
        return senseValue;
    }

    public void setSenseValue(int senseValue) {
        this.senseValue = senseValue;
    }

    public void setOnlyAlarmRec(boolean onlyAlarmRec) {
        isOnlyAlarmRec = onlyAlarmRec;
    }

    public void setAudioRec(boolean audioRec) {
        isAudioRec = audioRec;
    }

    public HWDevStatus getDevStatus() {
        return mDevStatus;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public int getSenseLevel() {
        return senseLevel;
    }

    public boolean isOnlyAlarmRec() {
        return isOnlyAlarmRec;
    }

    public boolean isAudioRec() {
        return isAudioRec;
    }

    public int getInstallMode() {
        return installMode;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }

    public int getFishEyeMode() {
        return fishEyeMode;
    }

    /**
     * Any int is accepted; nothing limits the value to the four codes listed on the field.
     */
    public void setFishEyeMode(int fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
    }

    public boolean isSDCardFormatted() {
        return isSDCardFormatted;
    }

    public void setSDCardFormatted(boolean SDCardFormatted) {
        isSDCardFormatted = SDCardFormatted;
    }
}
