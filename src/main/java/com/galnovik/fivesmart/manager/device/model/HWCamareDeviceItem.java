/*
 * Extends the base device item with a camera's connection details: type, auth, local and public
 * addresses and ports, login, and three further server addresses with their ports. It also holds
 * display and pan-tilt flags and settings such as the arm flag, corridor mode and sensitivity
 * level. setNetMode unpacks one packed integer into the network mode, 4G signal and operator, and
 * isSupport4G combines that mode with the local port and the SIM card string. The sensitivity
 * level is also written to the app cache under the device id, so the id must be set before the
 * level.
 */
package com.galnovik.fivesmart.manager.device.model;

import android.util.Log;

import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;

public class HWCamareDeviceItem extends HWBaseDeviceItem {
    private String strType = "";
    private String strAuth = "";
    private String strLocalIP = "";
    private int nLocalPort = 0;
    private String strNetIP = "";
    private int nNetPort = 0;
    private String strLogin = "";
    private String strPwd = "";
    private String strNat = "";
    private String strP2p = "";
    private int nP2pPort = 0;
    private String strTss = "";
    private int nTssPort = 0;
    private String strAlms = "";
    private int nAlmsPort = 0;
    private int ptz = 0;
    private int isDisplay;


    private boolean channelStatus;

    private boolean corridorMode;// 是否是走廊模式
    /**
     * setSenseLevel keeps this within 1 to 5, and 1 is also the fallback for out-of-range input
     * and for a missing cache entry.
     */
    private int senseLevel = 1; // 感应等级, 1-5
    /**
     * Prefix of the cache key, with the device id appended after an underscore: id 12 gives
     * "DEVICE_SENSE_LEVEL_12".
     */
    private final String DEVICE_SENSE_LEVEL = "DEVICE_SENSE_LEVEL";

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setStrAuth(String strAuth) {
        this.strAuth = strAuth;
    }

    public void setStrLocalIP(String strLocalIP) {
        this.strLocalIP = strLocalIP;
    }

    public void setnLocalPort(int nLocalPort) {
        this.nLocalPort = nLocalPort;
    }

    /**
     * Unpacks three values from one int: bits 0-7 are the network mode, bits 8-15 the 4G signal
     * and bits 16-23 the operator, and bits 24-31 are dropped. For 0x00031502 this stores netMode
     * 2, fourGSignal 21 (0x15) and fourGOperator 3. Only the low byte is kept as netMode, so
     * getNetMode and isSupport4G never see the upper bits.
     */
    public void setNetMode(int netMode) {
        this.netMode = netMode & 0xff;
        fourGSignal = (netMode & 0xff00) >> 8;
    fourGOperator = (netMode & 0xff0000) >> 16;
        Log.i("4ginfo", "netMode = " + netMode + " fourGSignal = " + fourGSignal + " fourGOperator = " + fourGOperator);
    }

    public void setStrNetIP(String strNetIP) {
        this.strNetIP = strNetIP;
    }

    public void setnNetPort(int nNetPort) {
        this.nNetPort = nNetPort;
    }

    public void setStrLogin(String strLogin) {
        this.strLogin = strLogin;
    }

    public void setStrPwd(String strPwd) {
        this.strPwd = strPwd;
    }

    public void setStrNat(String strNat) {
        this.strNat = strNat;
    }

    public void setStrP2p(String strP2p) {
        this.strP2p = strP2p;
    }

    public void setnP2pPort(int nP2pPort) {
        this.nP2pPort = nP2pPort;
    }

    public void setStrTss(String strTss) {
        this.strTss = strTss;
    }

    public void setnTssPort(int nTssPort) {
        this.nTssPort = nTssPort;
    }

    public void setStrAlms(String strAlms) {
        this.strAlms = strAlms;
    }

    public void setnAlmsPort(int nAlmsPort) {
        this.nAlmsPort = nAlmsPort;
    }

    /**
     * Out-of-range input is reset to 1, not clamped to the nearest bound, so 7 and 0 both become
     * 1. The result is then cached under this device's key. setnDevID must therefore be called
     * first, or the value is stored under id 0 and getCacheSenseLevel for the real id will not see
     * it.
     */
    public void setSenseLevel(int senseLevel) {
        this.senseLevel = senseLevel;
        if (senseLevel > 5 || senseLevel < 1) {
            this.senseLevel = 1;
        }
        HWCacheUtil.putInt(HWAppUtils.getContext(), DEVICE_SENSE_LEVEL + "_" + getnDevID(), this.senseLevel);
    }

    public void setArmFlag(boolean armFlag) {
        this.armFlag = armFlag;
    }

    public void setCorridorMode(boolean corridorMode) {
        this.corridorMode = corridorMode;
    }

    public boolean getChannelStatus() {
        return channelStatus;
    }

    public int getPtz() {
        return ptz;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setChannelStatus(boolean channelStatus) {
        this.channelStatus = channelStatus;
    }

    public int getSenseLevel() {
        return senseLevel;
    }

    /**
     * Reads the level cached under this device id rather than the in-memory field, which stays at
     * 1 until setSenseLevel runs. A missing entry yields 1, and a stored value outside 1 to 5 is
     * also mapped to 1.
     */
    public int getCacheSenseLevel() {
        int cacheSenseLevel = HWCacheUtil.getInt(HWAppUtils.getContext(), DEVICE_SENSE_LEVEL + "_" + getnDevID(), 1);
        return (cacheSenseLevel > 5 || cacheSenseLevel < 1) ? 1 : cacheSenseLevel;
    }

    public boolean getArmFlag() {
        return armFlag;
    }

    public boolean isCorridorMode() {
        return corridorMode;
    }

    public int getnLocalPort() {
        return nLocalPort;
    }

    private int netMode;
    private boolean armFlag;

    /**
     * fourGSignal and fourGOperator have no setters and change only when setNetMode unpacks them.
     */
    private int fourGSignal;
    private int fourGOperator;

    /**
     * All three conditions must hold: the network mode differs from HWDevUtils.JQ_NET_MODE_AP, the
     * local port is exactly 101, and simCard is non-null and longer than 16 characters. A
     * 17-character SIM string passes the length check; a 16-character one fails it.
     */
    public boolean isSupport4G() {
        return netMode!= HWDevUtils.JQ_NET_MODE_AP && nLocalPort == 101 && simCard != null && simCard.length() > 16;

    }

    public int getNetMode() {
        return netMode;
    }

    public int getFourGOperator() {
        return fourGOperator;
    }

    public int getFourGSignal() {
        return fourGSignal;
    }

    @Override
    public String toString() {
        return "HWCamareDeviceItem{" +
                "DEVICE_SENSE_LEVEL='" + DEVICE_SENSE_LEVEL + '\'' +
                ", strType='" + strType + '\'' +
                ", strAuth='" + strAuth + '\'' +
                ", strLocalIP='" + strLocalIP + '\'' +
                ", nLocalPort=" + nLocalPort +
                ", strNetIP='" + strNetIP + '\'' +
                ", nNetPort=" + nNetPort +
                ", strLogin='" + strLogin + '\'' +
                ", strPwd='" + strPwd + '\'' +
                ", strNat='" + strNat + '\'' +
                ", strP2p='" + strP2p + '\'' +
                ", nP2pPort=" + nP2pPort +
                ", strTss='" + strTss + '\'' +
                ", nTssPort=" + nTssPort +
                ", strAlms='" + strAlms + '\'' +
                ", nAlmsPort=" + nAlmsPort +
                ", ptz=" + ptz +
                ", isDisplay=" + isDisplay +
                ", channelStatus=" + channelStatus +
                ", corridorMode=" + corridorMode +
                ", senseLevel=" + senseLevel +
                ", armFlag=" + armFlag +
                '}';
    }
}
