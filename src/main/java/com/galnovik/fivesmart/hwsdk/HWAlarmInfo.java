package com.galnovik.fivesmart.hwsdk;

/**
 * One alarm message, returned by HwsdkMngGetHistoryAlarmMsgEx. Strings default to empty, never
 * null.
 */
public class HWAlarmInfo {

    public int nMsgIndex = 0;           //消息序号
    public int nDevIndex = 0;           //设备id
    public int nChannal = 0;            //通道
    public int almInputType = 0;        //告警输入类型
    public int AlmType = 0;             //告警类型
    public String linkage = "";         //联动信息
    public String tsUtc = "";           //告警时间(UTC)
    public String srvTime = "";         //服务器时间, "yyyy-MM-dd HH:mm:ss"
    public String picture = "";         //告警图片名称, '^' 分隔
}
