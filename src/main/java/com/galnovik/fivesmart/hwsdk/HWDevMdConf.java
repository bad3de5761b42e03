/*
 * Pair of byte settings returned by the native HwsdkDevGetMdConf.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevMdConf {
    public byte armFlag = 0;           //布防标志
    public byte sensitiveLevel = 0;        //灵敏度
}
