/*
 * Describes one picture request. HwsdkDevGetBulkPic takes an array of these together with a count.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevGetPic {

    public int picType = 0;             // 图片类型
    public int eventType = 0;           // 抓拍事件类型
    public int chn = 0;                 // 通道号
    public String context = "";         // 回调上下文
}
