/*
 * Plain holder for a device's configuration values, the type returned by the native
 * HwsdkGetMultiConf. Most settings are single Java bytes, so each holds -128 to 127. totalSize and
 * freeSize are pre-allocated with eight slots each, so they are never null by default.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevConf {
    public byte armFlag = 0;
    public byte sensitiveLevel = 0;      //灵敏度
    public byte isOnlyAlarmRec = 0;
    public byte isAudioRec = 0;
    public int pwrFreq = 0;             //供电频率
    public byte rotate = 0;
    public byte flip = 0;                //镜像类型
    public byte volume = 0;                //扬声器音量
    public byte slaveVolume = 0;
    public byte micVol = 0;            // 麦克风音量
    public byte slaveMicVol = 0;
    public byte pirSnap = 0;
    public byte noSleep = 0;
    public byte closeLedFlag = 0;
    public byte irledAutoOrMan = 0;        //补光灯状态
    public byte irledOnOrOff = 0;            //补光灯开关
    public int resBits = 0;
    public int diskNum = 0;             //SD个数
    public int[] totalSize = new int[8];     //SD总空间大小
    public int[] freeSize = new int[8];     //SD可用空间大小
    public byte isOpenPersonDetect = 0;          //是否打开人形检测
}
