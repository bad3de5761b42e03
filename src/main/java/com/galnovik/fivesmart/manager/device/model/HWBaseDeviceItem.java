/*
 * Serializable data holder for one device channel. It carries the device id and serial, the
 * channel number, name and type, group membership, sharing source, firmware versions, online and
 * switch state, the preview path and playback handle, and the SIM card and battery. Values are set
 * and read through plain accessors with no validation or side effects. HWCamareDeviceItem adds
 * camera connection data on top, and HWDeviceHelper's printers read these values back.
 */
package com.galnovik.fivesmart.manager.device.model;

import java.io.Serializable;

/**
 * Every non-transient field, including the public simCard and battery, is written out along with
 * the object, so any field added here becomes part of the serialized form.
 */
public class HWBaseDeviceItem implements Serializable{
    private int nDevID = 0;
    /**
     * String fields start as "" rather than null, so a filter such as the doorbell printer's
     * startsWith can run on an item that was never populated; only firmwareUpgradeContent,
     * declared further down, starts as null.
     */
    private String nDevSN = "";
    private String strName = "";
    private int nChannal = 0;
    private String strChanName = "";
    private int chnType = 0;
    private int nGroupIndex = 0;
    private String groupName = "";
    private int nAddFrom = 0;
    private String sharedFrom = "";
    private int nChanCount = 0;
    
    private String devCode = "";
    private String devSoftVersion = "";
    private String devCurSoftVersion = "";
    private String devHardware = "";
    /**
     * Has no initializer, so a fresh item has status 0, which HWDeviceHelper prints as offline
     * because only 1 counts as online.
     */
    private int onLineStatus;
    // 开关在线状态
    private boolean isOpenState = false;
    // 是否是新固件
    private boolean isNewVersion = false;
    private String previewPath = "";
    private boolean isBeforePlay = false;
    /**
     * Starts at -1 and changes only through setPlayContext; nothing in this class checks or resets
     * it.
     */
    private long playContext = -1;
    /**
     * Public with no setter, so it is assigned directly. HWCamareDeviceItem.isSupport4G reads it
     * and requires a non-null value longer than 16 characters.
     */
    public String simCard = "";
    /**
     * Public, and also reachable through setBattery and getBattery; no range is enforced.
     */
    public int battery = 0;

	public void setnDevID(int nDevID) {
        this.nDevID = nDevID;
    }

    public void setnDevSN(String nDevSN) {
        this.nDevSN = nDevSN;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setnChannal(int nChannal) {
        this.nChannal = nChannal;
    }

    public void setStrChanName(String strChanName) {
        this.strChanName = strChanName;
    }
    
    public void setChnType(int chnType) {
        this.chnType = chnType;
    }
    
    public void setnGroupIndex(int nGroupIndex) {
        this.nGroupIndex = nGroupIndex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setnAddFrom(int nAddFrom) {
        this.nAddFrom = nAddFrom;
    }

    public void setSharedFrom(String sharedFrom) {
        this.sharedFrom = sharedFrom;
    }

    public void setnChanCount(int nChanCount) {
        this.nChanCount = nChanCount;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public void setDevSoftVersion(String devSoftVersion) {
        this.devSoftVersion = devSoftVersion;
    }
    
    public void setDevHardware(String devHardware) {
        this.devHardware = devHardware;
    }
    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }
    public void setIsOpenState(boolean state) {
        this.isOpenState = state;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }
    
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }
    
    public void setBeforePlay(boolean isBeforePlay) {
        this.isBeforePlay = isBeforePlay;
    }
    
    public void setPlayContext(long playContext) {
        this.playContext = playContext;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getnDevID() {
        return nDevID;
    }

    public String getnDevSN() {
        return nDevSN;
    }

    public int getnChannal() {
        return nChannal;
    }

    public String getStrChanName() {
        return strChanName;
    }

    public int getChnType() {
        return chnType;
    }

    public int getnGroupIndex() {
        return nGroupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getnAddFrom() {
        return nAddFrom;
    }

    public String getSharedFrom() {
        return sharedFrom;
    }

    public int getnChanCount() {
        return nChanCount;
    }

    public String getDevCode() {
        return devCode;
    }

    public String getDevSoftVersion() {
        return devSoftVersion;
    }
    
    public int getOnLineStatus() {
        return onLineStatus;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public boolean isBeforePlay() {
        return isBeforePlay;
    }
    
    public long getPlayContext() {
        return playContext;
    }

    public int getBattery() {
        return battery;
    }

    public String getDevCurSoftVersion() {
        return devCurSoftVersion;
    }

    public void setDevCurSoftVersion(String devCurSoftVersion) {
        this.devCurSoftVersion = devCurSoftVersion;
    }

    /**
     * Has no initializer, unlike the other strings, so getFirmwareUpgradeContent returns null
     * until the setter is called.
     */
    private String firmwareUpgradeContent;

    public String getFirmwareUpgradeContent() {
        return firmwareUpgradeContent;
    }

    public void setFirmwareUpgradeContent(String firmwareUpgradeContent) {
        this.firmwareUpgradeContent = firmwareUpgradeContent;
    }

    /**
     * Lists the private fields declared above the setters; simCard, battery and
     * firmwareUpgradeContent are not included.
     */
    @Override
    public String toString() {
        return "HWBaseDeviceItem{" +
                "nDevID=" + nDevID +
                ", nDevSN='" + nDevSN + '\'' +
                ", strName='" + strName + '\'' +
                ", nChannal=" + nChannal +
                ", strChanName='" + strChanName + '\'' +
                ", chnType=" + chnType +
                ", nGroupIndex=" + nGroupIndex +
                ", groupName='" + groupName + '\'' +
                ", nAddFrom=" + nAddFrom +
                ", sharedFrom='" + sharedFrom + '\'' +
                ", nChanCount=" + nChanCount +
                ", devCode='" + devCode + '\'' +
                ", devSoftVersion='" + devSoftVersion + '\'' +
                ", devCurSoftVersion='" + devCurSoftVersion + '\'' +
                ", devHardware='" + devHardware + '\'' +
                ", onLineStatus=" + onLineStatus +
                ", isOpenState=" + isOpenState +
                ", isNewVersion=" + isNewVersion +
                ", previewPath='" + previewPath + '\'' +
                ", isBeforePlay=" + isBeforePlay +
                ", playContext=" + playContext +
                '}';
    }
}
