/*
 * Attributes of one Kout channel of a device. HWDevInfo keeps these in mKoutAttrList, counted by
 * koutNum.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevKoutAttr {

    public int nGroupIndex = 0;
    public int nDevIndex = 0;
    public int nChannal = 0;
    public int nAddFrom = 0;                     //通道来源
    public int isDisplay = 0;
    public String strChanName="";
    public String sharedFrom = "";                //分享者账号
}
