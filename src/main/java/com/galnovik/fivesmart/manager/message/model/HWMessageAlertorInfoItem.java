/*
 * Holds one alarm message record that Sugar ORM can persist as a table row and that Java
 * serialization can also carry. Most fields are plain values set and read through accessors. The
 * two picture lists are turned into JSON text on write and parsed back into lists on read, so the
 * database stores only strings. The selection flag is UI-only state and is not stored. Equality
 * and hashing look only at the numeric identity fields and the timestamp, so two records with
 * different text, pictures or flags can still count as the same item.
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
import java.util.Objects;

/**
 * 消息告警的信息item类
 */

public class HWMessageAlertorInfoItem extends SugarRecord implements Serializable {

    private int msgIndex = 0;                  //消息索引
    private int deviceIndex = 0;               //报警设备索引
    private int almInputType = 0;              //报警输入类型
    private int almType = 0;                   //报警类型
    private int channal = 0;                   //报警通道
    private int channalType = 0;               //通道类型
    private String linkage = "";               //联动信息
    private String picture = "";               //联动截图
    /**
     * Written only by setPictures as a JSON array string such as ["a.jpg","b.jpg"]; it stays ""
     * until that setter runs.
     */
    private String pictures = "";               //联动截图(数组的JSON)
    /**
     * Same JSON-text encoding as pictures, written by setPicturePaths and parsed by
     * getPicturePathArray.
     */
    private String picturePaths = "";               //联动截图路径(数组的JSON)
    private String alertorTime = "";            //联动时间
    private String srvTime = "";                //报警服务器时间
    /**
     * Has no initializer, so it is 0 until set; unlike alertorTime, it takes part in equals and
     * hashCode.
     */
    private long alertorTimeTimestamp;          //时间戳
    private String alertorTimeDay = "";         //年月日日期，精确到日
    private String detail = "";                 //联动详细
    private String param1 = "";                //备用参数
    private String param2 = "";                //备用参数
    private String param3 = "";                //备用参数
    private boolean isOpenState = false;        //是否是展开状态
    private boolean isShow = false;             //是否已显示
    @Ignore
    private boolean isSelect = false;           //是否被选中，不存入数据库
    /**
     * Unlike isSelect, this flag is a stored column, so its value survives a reload.
     */
    private boolean isDelete = false;           //是否是已删除
    
    public void setMsgIndex(int msgIndex) {
        this.msgIndex = msgIndex;
    }
    
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }
    
    public void setChannalType(int channalType) {
        this.channalType = channalType;
    }
    
    public void setChannal(int channal) {
        this.channal = channal;
    }
    
    public void setAlmInputType(int almInputType) {
        this.almInputType = almInputType;
    }
    
    public void setAlmType(int almType) {
        this.almType = almType;
    }
    
    public void setLinkage(String linkage) {
        this.linkage = linkage;
    }
    
    public void setPicture(String picture) {
        this.picture = picture;
    }
    
    public void setPictures(List<String> pictures) {
        // A new Gson is built on each call; passing a null list stores the text "null" rather than
        // an empty array.
        Gson gson = new Gson();
        this.pictures = gson.toJson(pictures);
    }
    
    /**
     * Encodes the list the same way as setPictures, so getPicturePathArray can decode it.
     */
    public void setPicturePaths(List<String> picturePaths) {
        Gson gson = new Gson();
        this.picturePaths = gson.toJson(picturePaths);
    }
    
    public void setAlertorTime(String alertorTime) {
        this.alertorTime = alertorTime;
    }
    
    public void setSrvTime(String srvTime) {
        this.srvTime = srvTime;
    }
    
    public void setParam1(String param1) {
        this.param1 = param1;
    }
    
    public void setParam2(String param2) {
        this.param2 = param2;
    }
    
    public void setParam3(String param3) {
        this.param3 = param3;
    }
    
    public void setOpenState(boolean openState) {
        isOpenState = openState;
    }
    
    public void setShow(boolean show) {
        isShow = show;
    }
    
    public void setSelect(boolean select) {
        isSelect = select;
    }
    
    public void setDelete(boolean delete) {
        isDelete = delete;
    }
    
    public int getMsgIndex() {
        return msgIndex;
    }
    
    public int getDeviceIndex() {
        return deviceIndex;
    }
    
    public int getChannalType() {
        return channalType;
    }
    
    public int getChannal() {
        return channal;
    }
    
    public int getAlmInputType() {
        return almInputType;
    }
    
    public int getAlmType() {
        return almType;
    }
    
    public String getLinkage() {
        return linkage;
    }
    
    public String getPicture() {
        return picture;
    }
    
    public String getPictures() {
        return pictures;
    }
    
    public String getPicturePaths() {
        return picturePaths;
    }
    
    /**
     * Decodes the pictures JSON back into a new list on every call, so editing the returned list
     * does not change the stored string.
     */
    public List<String> getPictureArray() {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, which erasure
        // would otherwise drop and Gson needs for parsing.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for the default "" and for the stored text "null", so callers must
        // handle a null list as well as an empty one.
        List<String> arr = gson.fromJson(pictures, type);
        return arr;
    }
    
    public List<String> getPicturePathArray() {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        // Parses picturePaths the same way as getPictureArray, with the same null result for "" or
        // "null".
        List<String> arr = gson.fromJson(picturePaths, type);
        return arr;
    }
    
    public String getAlertorTime() {
        return alertorTime;
    }
    
    public String getSrvTime() {
        return srvTime;
    }
    
    public String getParam1() {
        return param1;
    }
    
    public String getParam2() {
        return param2;
    }
    
    public String getParam3() {
        return param3;
    }
    
    public boolean isOpenState() {
        return isOpenState;
    }
    
    public boolean isShow() {
        return isShow;
    }
    
    public boolean isSelect() {
        return isSelect;
    }
    
    public boolean isDelete() {
        return isDelete;
    }
    
    /**
     * 年月日日期，精确到日
     */
    public void setAlertorTimeDay(String day) {
        this.alertorTimeDay = day;
    }
    
    public String getAlertorTimeDay() {
        return alertorTimeDay;
    }
    
    public void setAlertorTimeTimestamp(long timestamp) {
        this.alertorTimeTimestamp = timestamp;
    }
    
    public long getAlertorTimeTimestamp() {
        return alertorTimeTimestamp;
    }
    
    @Override
    public String toString() {
        // Lists every field, including detail and the raw JSON picture strings, and is meant for
        // logging rather than parsing.
        return "HWMessageAlertorInfoItem{" +
                "msgIndex=" + msgIndex +
                ", deviceIndex=" + deviceIndex +
                ", almInputType=" + almInputType +
                ", almType=" + almType +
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
                ", isOpenState=" + isOpenState +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", isDelete=" + isDelete +
                '}';
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        
        HWMessageAlertorInfoItem item = (HWMessageAlertorInfoItem) o;
        
        // Only the six int fields and the timestamp are compared. For example, two records with
        // msgIndex 3, the same device, alarm and channel values, and the same timestamp are equal
        // even when their linkage, pictures or flags differ.
        if (msgIndex != item.msgIndex) return false;
        if (deviceIndex != item.deviceIndex) return false;
        if (almInputType != item.almInputType) return false;
        if (almType != item.almType) return false;
        if (channal != item.channal) return false;
        if (channalType != item.channalType) return false;
        if (alertorTimeTimestamp != item.alertorTimeTimestamp) return false;
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal records always get the same hash
        // code.
        return Objects.hash(msgIndex, deviceIndex, almInputType, almType,
                channal, channalType, alertorTimeTimestamp);
    }
}
