/*
 * Attributes of one Ksensor channel, which HWDevInfo keeps in mKsensorList beside nKsensorCount.
 * It has the same fields as the camera form, minus ptz.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevKsensorAttr {

    public int nGroupIndex = 0;
    public int nDevIndex = 0;
    public int nChannal = 0;                     //设备通道号
    public int nAddFrom = 0;                     //通道来源
    public int isDisplay = 0;
    public String strChanName="";
    public String sharedFrom = "";                //分享者账号
    public int nChanType = 0;             //通道类型
}
