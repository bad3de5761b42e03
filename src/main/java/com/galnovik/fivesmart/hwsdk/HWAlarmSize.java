package com.galnovik.fivesmart.hwsdk;

/**
 * Alarm count of one day of one channel, returned by HwsdkMngGetHistoryAlarmSizeEx, with the
 * latest alarm of that group. mHWAlarmInfo is never null.
 */
public class HWAlarmSize {

    public int nDate = 0;               //日期
    public int nDevIndex = 0;           //设备id
    public int nChannal = 0;            //通道
    public int nChanType = 0;           //通道类型
    public int nAlmSize = 0;            //告警条数
    public HWAlarmInfo mHWAlarmInfo = new HWAlarmInfo();    //最新一条告警
}
