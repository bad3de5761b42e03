/*
 * Holds the attributes of one camera channel of a device. HWDevInfo keeps these in mCameraList
 * alongside nCameraCount, and every field defaults to zero or an empty string.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevCameraAttr {

    public int nGroupIndex = 0;
    public int nDevIndex = 0;
    public int nChannal = 0;                     //设备通道号
    public int nAddFrom = 0;                     //通道来源
    public int ptz = 0;                      //是否具备ptz
    public int isDisplay = 0;
    public String strChanName="";
    public String sharedFrom = "";                //分享者账号
    public int nChanType = 0;                    //通道类型
}
