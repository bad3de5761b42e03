/*
 * Turns device data into multi-line text and writes it to the Android log, without changing any of
 * it. One method dumps the raw SDK device records field by field, including each record's camera
 * and switch channels. The others walk lists of device or group items built from that data. Each
 * list printer returns early on a null or empty list, builds one bracketed line per entry and
 * strips the final newline before logging, and the doorbell printer first filters by device code.
 */
package com.galnovik.fivesmart.manager.device;

import android.util.Log;

import com.galnovik.fivesmart.hwsdk.HWDevCameraAttr;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevKsensorAttr;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;

import java.util.ArrayList;

public class HWDeviceHelper {

    /**
     * Builds one brace-delimited block per record with one labelled line per field, then appends
     * the record's camera entries and switch entries as bracketed groups. The whole text is logged
     * in a single error-level call under the tag devInfo. The array and each record's camera and
     * switch lists must be non-null, since the for-each loops dereference them; an empty array
     * logs just the heading.
     */
    static void printDevInfoList(HWDevInfo[] devInfoArray) {
        StringBuilder stringBuilder = new StringBuilder();
        for (HWDevInfo info : devInfoArray) {
            stringBuilder.append("{").append("\n");
            stringBuilder.append("    ").append("设备索引：").append("nDevIndex=").append(info.nDevIndex).append(";").append("\n");
            stringBuilder.append("    ").append("设备ID：").append("strSN=").append(info.strSN).append(";").append("\n");
            stringBuilder.append("    ").append("设备类型：").append("strType=").append(info.strType).append(";").append("\n");
            stringBuilder.append("    ").append("设备名：").append("strName=").append(info.strName).append(";").append("\n");
            stringBuilder.append("    ").append("认证标识：").append("strAuth=").append(info.strAuth).append(";").append("\n");
            stringBuilder.append("    ").append("局域网IP：").append("strLocalIP=").append(info.strLocalIP).append(";").append("\n");
            stringBuilder.append("    ").append("局域网登陆的端口：").append("nLocalPort=").append(info.nLocalPort).append(";").append("\n");
            stringBuilder.append("    ").append("公网IP：").append("strNetIP=").append(info.strNetIP).append(";").append("\n");
            stringBuilder.append("    ").append("公网网登陆的端口：").append("nNetPort=").append(info.nNetPort).append(";").append("\n");
            stringBuilder.append("    ").append("设备登陆名：").append("strLogin=").append(info.strLogin).append(";").append("\n");
            // the device password is masked so it never reaches the log
            stringBuilder.append("    ").append("设备密码：").append("strPwd=").append("******").append(";").append("\n");
            stringBuilder.append("    ").append("nat类型：").append("strNat=").append(info.strNat).append(";").append("\n");
            stringBuilder.append("    ").append("p2p服务器IP：").append("strP2p=").append(info.strP2p).append(";").append("\n");
            stringBuilder.append("    ").append("p2p服务器端口：").append("nP2pPort=").append(info.nP2pPort).append(";").append("\n");
            stringBuilder.append("    ").append("转发服务器IP：").append("strTss=").append(info.strTss).append(";").append("\n");
            stringBuilder.append("    ").append("转发服务器端口：").append("nTssPort=").append(info.nTssPort).append(";").append("\n");
            stringBuilder.append("    ").append("报警服务器IP：").append("strAlms=").append(info.strAlms).append(";").append("\n");
            stringBuilder.append("    ").append("报警服务器端口：").append("nAlmsPort=").append(info.nAlmsPort).append(";").append("\n");
            stringBuilder.append("    ").append("设备编码：").append("devCode=").append(info.devCode).append(";").append("\n");
            stringBuilder.append("    ").append("设备软件版本：").append("devSoftVersion=").append(info.devSoftVersion).append(";").append("\n");
            stringBuilder.append("    ").append("摄像头数量：").append("nCameraCount=").append(info.nCameraCount).append(";").append("\n");
            stringBuilder.append("    ").append("摄像头列表：").append("mCameraList=");
            // Camera groups are appended back to back with no separator, so two cameras print as
            // "[...][...]", and the line is closed by the ";" and newline after the loop.
            for (HWDevCameraAttr attr : info.mCameraList) {
                stringBuilder.append("[");
                stringBuilder.append("组索引：").append(attr.nGroupIndex).append(", ");
                stringBuilder.append("设备索引：").append(attr.nDevIndex).append(", ");
                stringBuilder.append("通道号：").append(attr.nChannal).append(", ");
                stringBuilder.append("相机来源：").append(attr.nAddFrom).append(", ");
                stringBuilder.append("是否支持云台：").append(attr.ptz).append(", ");
                stringBuilder.append("是否显示：").append(attr.isDisplay).append(", ");
                stringBuilder.append("通道名：").append(attr.strChanName).append(", ");
                stringBuilder.append("分享者账号：").append(attr.sharedFrom).append(", ");
                stringBuilder.append("通道类型：").append(attr.nChanType);
                stringBuilder.append("]");
            }
            stringBuilder.append(";").append("\n");
            stringBuilder.append("    ").append("模拟开关数量：").append("nKsensorCount=").append(info.nKsensorCount).append(";").append("\n");
            stringBuilder.append("    ").append("开关列表：").append("mKsensorList=");
            for (HWDevKsensorAttr attr : info.mKsensorList) {
                stringBuilder.append("[");
                stringBuilder.append("组索引：").append(attr.nGroupIndex).append(", ");
                stringBuilder.append("设备索引：").append(attr.nDevIndex).append(", ");
                stringBuilder.append("通道号：").append(attr.nChannal).append(", ");
                stringBuilder.append("开关来源：").append(attr.nAddFrom).append(", ");
                stringBuilder.append("是否显示：").append(attr.isDisplay).append(", ");
                stringBuilder.append("通道名：").append(attr.strChanName).append(", ");
                stringBuilder.append("分享者账号：").append(attr.sharedFrom).append(", ");
                stringBuilder.append("通道类型：").append(attr.nChanType);
                stringBuilder.append("]");
            }
            stringBuilder.append("\n");
            stringBuilder.append("}");
            stringBuilder.append("\n");
        }
        Log.e("devInfo", "设备列表: " + stringBuilder.toString());
    }

    /**
     * Prints one line per item with its index, channel, channel type, name, online state, group
     * index and group name. Every element must be an HWCamareDeviceItem, because the cast below
     * throws ClassCastException for any other subtype of HWBaseDeviceItem.
     */
    public static void printDeviceList(ArrayList<HWBaseDeviceItem> devInfoArray) {
        // The early return also keeps the trailing-newline trim below from running on an empty
        // builder, where substring(0, -1) would throw.
        if (devInfoArray == null || devInfoArray.size() == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (HWBaseDeviceItem item : devInfoArray) {
            HWCamareDeviceItem camareItem = (HWCamareDeviceItem) item;
            stringBuilder.append("[");
            stringBuilder.append("deviceIndex:").append(camareItem.getnDevID()).append("; ");
            stringBuilder.append("channel:").append(camareItem.getnChannal()).append("; ");
            stringBuilder.append("channelType:").append(camareItem.getChnType()).append("; ");
            stringBuilder.append("channelName:").append(camareItem.getStrChanName()).append("; ");
            // Only the value 1 counts as online; 0, 2 or any other status prints as offline.
            stringBuilder.append("onlineStatus:").append(camareItem.getOnLineStatus() == 1 ? "在线" : "下线").append("; ");
            stringBuilder.append("groupIndex:").append(camareItem.getnGroupIndex()).append("; ");
            stringBuilder.append("groupName:").append(camareItem.getGroupName());
            stringBuilder.append("]\n");
        }
        // Every entry ends in "\n", so dropping the last character removes only the final newline:
        // two items give "[a]\n[b]\n" and log as "[a]\n[b]".
        Log.i("deviceList", (stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1)) + "");
    }

    /**
     * Prints one line per group with its id, number, open state and name, trimmed and logged the
     * same way as printDeviceList but under the tag teamInfo.
     */
    static void printTeamInfo(ArrayList<HWDeviceTeamItem> devInfoArray) {
        if (devInfoArray == null || devInfoArray.size() == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (HWDeviceTeamItem item : devInfoArray) {
            stringBuilder.append("[");
            stringBuilder.append("teamId:").append(item.getId()).append("; ");
            stringBuilder.append("teamNumber:").append(item.getNumber()).append("; ");
            stringBuilder.append("isOpenState:").append(item.isOpenState()).append("; ");
            stringBuilder.append("teamName:").append(item.getName());
            stringBuilder.append("]\n");
        }
        Log.e("teamInfo", (stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1)) + "");
    }

    /**
     * Prints only the items whose device code starts with "B", and casts each match to
     * HWCamareDeviceItem, so matching items must be of that type. getDevCode must not return null:
     * the field defaults to "", but a null passed to setDevCode would make the startsWith call
     * throw.
     */
    public static void printDoorBellList(ArrayList<HWBaseDeviceItem> devInfoArray) {
        if (devInfoArray == null || devInfoArray.size() == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (HWBaseDeviceItem item : devInfoArray) {
            if (item.getDevCode().startsWith("B")) {
                HWCamareDeviceItem doorbell = (HWCamareDeviceItem) item;
                stringBuilder.append("[");
                stringBuilder.append("index:").append(doorbell.getnDevID()).append("; ");
                stringBuilder.append("channel:").append(doorbell.getnChannal()).append("; ");
                stringBuilder.append("channelType:").append(doorbell.getChnType()).append("; ");
                stringBuilder.append("isDisplay:").append(doorbell.getIsDisplay()).append("; ");
                stringBuilder.append("name:").append(doorbell.getStrChanName());
                stringBuilder.append("]\n");
            }
        }
        // no doorbell in the list: nothing to trim or log
        if (stringBuilder.length() == 0) {
            return;
        }
        // Reached only when at least one item matched, so the builder ends in "\n" and the trim
        // removes just that newline.
        Log.e("doorbell", (stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1)) + "");
    }
}
