/*
 * Stores one doorbell or alarm history entry through Sugar ORM. Picture lists are kept as JSON
 * text in string columns: the list setters turn a List into JSON with Gson, and the array getters
 * parse it back into an ArrayList. The UI state flags isOpenState, isShow and isDelete are saved
 * with the row, while isSelect is marked @Ignore and is never stored. Strings default to empty and
 * numbers default to zero, so an entry that is never filled still prints and saves without nulls.
 */
package com.galnovik.fivesmart.manager.message.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HWDeviceDoorbellHistoryItem extends SugarRecord implements Serializable {
    private int msgIndex = 0; // 报警消息编号
    private int deviceIndex = 0; // 设备编号
    private int almInputType = 0; // 报警源类型 0表示摄像头，1表示传感设备
    /**
     * The capital A gives this column a different name from the lowercase almInputType.
     */
    private int AlmType = 0; // 保存标志, 0未保存, 1 移动侦测保存, 2报警触发保存。
    private int channal = 0; // 通道次序-用以区分不同通道，从0-N
    private int channalType = 0; // 通道类型-0ipc, 1nvr
    private String linkage = ""; // 报警源信息【"64,2","128,1"....】64 128 代表 1-8号门铃区域
    /**
     * This is a single string that may join several paths with semicolons; the JSON lists below
     * are separate and are not derived from it.
     */
    private String picture = ""; // 缩略图保存路径 如果多张，分号分隔
    private String pictures = ""; // 缩略图列表（JSON）
    private String picturePaths = ""; // 缩略图路径列表（JSON）
    private String alertorTime = ""; // 报警时间-设备 报警触发控制设备时间
    private String srvTime = "";// 服务器生成时间 yyyy-MM-dd HH:mm:ss
    private long alertorTimeTimestamp; // 报警时间戳
    private String alertorTimeDay = ""; // 报警时间天_显示的标题
    private String detail = ""; // 报警描述信息
    private String param1 = ""; // 保留字段1
    private String param2 = ""; // 保留字段2
    private String param3 = ""; // 保留字段3
    private int handUp = 0;  // 是否接听或取消 1为取消 0为接听
    private boolean isOpenState = false;    // 是否展开
    private boolean isShow = false;         // 是否显示此视图
    /**
     * Sugar ORM leaves this field out of the table, so a reloaded row starts with isSelect false
     * from its initializer.
     */
    @Ignore
    private boolean isSelect = false;       // 是否被选中
    private boolean isDelete = false;       // 是否被删除

    public int getHandUp() {
        return handUp;
    }

    public void setHandUp(int handUp) {
        this.handUp = handUp;
    }

    /**
     * Gson returns null for the default empty string and for the text "null", so callers must
     * check for null. A stored value of ["a.jpg","b.jpg"] comes back as a two-element list.
     */
    public List<String> getPictureArray() {
        // An anonymous TypeToken subclass keeps the ArrayList<String> type at runtime, which
        // erasure would otherwise lose, so Gson builds a list of strings.
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(pictures, listType);
    }

    public List<String> getPicturePathArray() {
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(picturePaths, listType);
    }

    public int getChannalType() {
        return channalType;
    }

    public void setChannalType(int channalType) {
        this.channalType = channalType;
    }

    public String getLinkage() {
        return linkage;
    }

    public void setLinkage(String linkage) {
        this.linkage = linkage;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictures() {
        return pictures;
    }

    /**
     * A null list is saved as the four-letter text "null" and not as an empty string;
     * getPictureArray turns it back into null.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = new Gson().toJson(pictures);
    }

    public String getPicturePaths() {
        return picturePaths;
    }

    /**
     * This behaves like setPictures: Gson writes the list as a JSON array, and a null list becomes
     * "null".
     */
    public void setPicturePaths(List<String> picturePaths) {
        this.picturePaths = new Gson().toJson(picturePaths);
    }

    public String getAlertorTime() {
        return alertorTime;
    }

    public void setAlertorTime(String alertorTime) {
        this.alertorTime = alertorTime;
    }

    public String getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(String srvTime) {
        this.srvTime = srvTime;
    }

    public long getAlertorTimeTimestamp() {
        return alertorTimeTimestamp;
    }

    public void setAlertorTimeTimestamp(long alertorTimeTimestamp) {
        this.alertorTimeTimestamp = alertorTimeTimestamp;
    }

    public String getAlertorTimeDay() {
        return alertorTimeDay;
    }

    public void setAlertorTimeDay(String alertorTimeDay) {
        this.alertorTimeDay = alertorTimeDay;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public void setIsOpenState(boolean isOpenState) {
        this.isOpenState = isOpenState;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(int msgIndex) {
        this.msgIndex = msgIndex;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getAlmType() {
        return AlmType;
    }

    /**
     * The field starts with a capital letter, so it is assigned without this.
     */
    public void setAlmType(int almType) {
        AlmType = almType;
    }

    public int getAlmInputType() {
        return almInputType;
    }

    public void setAlmInputType(int almInputType) {
        this.almInputType = almInputType;
    }

    public int getChannal() {
        return channal;
    }

    public void setChannal(int channal) {
        this.channal = channal;
    }

    @Override
    public String toString() {
        // The pictures and picturePaths fields print as raw JSON text and not as parsed lists.
        return "HWDeviceDoorbellHistoryItem{" +
                "msgIndex=" + msgIndex +
                ", deviceIndex=" + deviceIndex +
                ", almInputType=" + almInputType +
                ", AlmType=" + AlmType +
                ", channal=" + channal +
                ", channalType=" + channalType +
                ", linkage='" + linkage + '\'' +
                ", picture='" + picture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", picturePaths='" + picturePaths + '\'' +
                ", alertorTime='" + alertorTime + '\'' +
                ", srvTime='" + srvTime + '\'' +
                ", alertorTimeTimestamp=" + alertorTimeTimestamp +
                ", alertorTimeDay='" + alertorTimeDay + '\'' +
                ", detail='" + detail + '\'' +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", param3='" + param3 + '\'' +
                ", handUp=" + handUp +
                ", isOpenState=" + isOpenState +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", isDelete=" + isDelete +
                '}';
    }
}
