package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

/**
 * Device status returned by HwsdkDevStatus. Strings default to empty, never null.
 */
public class HWDevStatus {

    public String version = "";         //固件版本, e.g. "v1.2.3"
    public String id = "";              //设备id, as "DEV_ID=<id>"
    public String appName = "";         //设备所连接的wifi名称
    public byte enableFlag = 0;         //1: 设备有有线网口
    public byte wiredInUse = 0;         //1: 正在使用有线网络
    public String ip = "";              //有线网络ip
    public String mac = "";             //有线网络mac
    public String ip1 = "";             //wifi ip
    public String mac1 = "";            //wifi mac
    public int diskNum = 0;             //SD个数
    /**
     * Both arrays always have eight entries (MB), whatever diskNum holds.
     */
    public int[] totalSize = new int[8];     //SD总空间大小
    public int[] freeSize = new int[8];      //SD可用空间大小

    @Override
    public String toString() {
        return "HWDevStatus{version=" + version + ", id=" + id + ", appName=" + appName
                + ", enableFlag=" + enableFlag + ", wiredInUse=" + wiredInUse
                + ", ip=" + ip + ", mac=" + mac + ", ip1=" + ip1 + ", mac1=" + mac1
                + ", diskNum=" + diskNum + ", totalSize=" + Arrays.toString(totalSize)
                + ", freeSize=" + Arrays.toString(freeSize) + "}";
    }
}
