/*
 * Plain holder for a device's identity, network endpoints and credentials, returned by the native
 * HwsdkMngGetDevInfo. The three arrays start null and sit beside their counters: nCameraCount with
 * mCameraList, nKsensorCount with mKsensorList, and koutNum with mKoutAttrList. Code reading an
 * array should check it for null before trusting its count.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevInfo {

    public int   nDevIndex = 0;
    public String strSN = "";                 //设备SN
    public String strType = "";
    public String strName = "";               //设备名称

    public String strIccid = "";
    public String strAuth = "";

    public String strLocalIP = "";
    public int nLocalPort = 0;
    public String strNetIP = "";
    public int nNetPort = 0;
    public String strLogin = "";
    public String strPwd = "";
    public String strNat = "";
    public String strP2p = "";
    public int nP2pPort = 0;
    public String strTss = "";
    public int nTssPort = 0;
    public String strAlms = "";
    public int nAlmsPort = 0;
    public String devCode = "";                 //设备配置码
    public String devSoftVersion = "";           //设备软件版本
    public String devHardware = "";              //设备硬件信息

    public int nCameraCount = 0;
    public HWDevCameraAttr [] mCameraList = null;

    public int nKsensorCount = 0;
    public HWDevKsensorAttr[] mKsensorList = null;

    public int koutNum = 0;
    public HWDevKoutAttr[] mKoutAttrList = null;
}
