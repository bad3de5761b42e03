package com.galnovik.fivesmart.hwsdk;

/**
 * Device list of the account, returned by HwsdkMngGetDevList: its groups and its devices. Both
 * arrays start empty, never null.
 */
public class HWDevList {

    public HWGroupInfo[] mHWGroupInfoList = new HWGroupInfo[0];     //分组列表
    public HWDevInfo[] mHWDevInfoList = new HWDevInfo[0];           //设备列表
}
