/*
 * Stores one group of alarm messages for a device channel and user through Sugar ORM, together
 * with a message count, timestamps, message indexes and picture lists. Picture lists are kept as
 * JSON strings. A null list is saved as an empty string, and the array getters return null for
 * empty text before any Gson parsing. alertorInfoItems is marked @Ignore and is not stored, so it
 * is empty after a load until setAlertorInfoItems fills it. equals and hashCode use only
 * deviceIndex, channalType, channal and user. Two groups for the same channel and user are
 * therefore equal even when their counts, pictures or timestamps differ.
 */
package com.galnovik.fivesmart.manager.message.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HWMessageAlertorGroupItem extends SugarRecord implements Serializable {
    private int date = 0;
    private int deviceIndex = 0;
    private int channalType = 0;
    private int channal = 0;
    /**
     * The public accessors setNewMessageCount and getNewMessageCount read and write this field.
     */
    private int nAlmSize = 0;
    private String picture = "";
    private String pictures = "";
    private String picturePaths = "";
    private String lastPicturePaths = "";
    private String user = "";
    private String deviceId = "";
    private String channalName = "";
    private String dateStr = "";
    private long timestamp = 0;
    private int lastMsgIndex = 0; // 这个数组中，最后一项的消息message
    private int frontMegIndex = 0; // 这个数组中，前一次项的消息message
    private String param1 = "";
    private String param2 = "";
    private String param3 = "";
    private boolean isOpenState = false;
    /**
     * This list is not saved; it is built in memory and owned by this object.
     */
    @Ignore
    private List<HWMessageAlertorInfoItem> alertorInfoItems = new ArrayList<>();

    public void setDate(int date) {
        this.date = date;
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

    public void setNewMessageCount(int nAlmSize) {
        this.nAlmSize = nAlmSize;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * A null list becomes an empty string, so getPictureArray returns null. An empty list becomes
     * "[]", which parses back to an empty list and not to null.
     */
    public void setPictures(List<String> pics) {
        if (pics == null) {
            this.pictures = "";
        } else {
            this.pictures = new Gson().toJson(pics);
        }
    }

    public void setPicturePaths(List<String> paths) {
        if (paths == null) {
            this.picturePaths = "";
        } else {
            this.picturePaths = new Gson().toJson(paths);
        }
    }

    public void setLastPicturePaths(List<String> paths) {
        if (paths == null) {
            this.lastPicturePaths = "";
        } else {
            this.lastPicturePaths = new Gson().toJson(paths);
        }
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannalName(String channalName) {
        this.channalName = channalName;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastMsgIndex(int msgIndex) {
        this.lastMsgIndex = msgIndex;
    }

    public void setFrontMegIndex(int frontMegIndex) {
        this.frontMegIndex = frontMegIndex;
    }

    public void setParam1(String param) {
        this.param1 = param;
    }

    /**
     * This method writes param2; the class has no setParam2.
     */
    public void setParam12(String param) {
        this.param2 = param;
    }

    public void setParam3(String param) {
        this.param3 = param;
    }

    /**
     * The elements are copied into the group's own list, and the caller's list is not kept.
     * Passing the list returned by getAlertorInfoItems clears it before the copy, which leaves it
     * empty. Passing null throws from addAll after the list has already been cleared.
     */
    public void setAlertorInfoItems(List<HWMessageAlertorInfoItem> items) {
        this.alertorInfoItems.clear();
        this.alertorInfoItems.addAll(items);
    }

    public void setOpenState(boolean isOpen) {
        this.isOpenState = isOpen;
    }

    public int getDate() {
        return date;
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

    public int getNewMessageCount() {
        return nAlmSize;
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

    public String getLastPicturePaths() {
        return this.lastPicturePaths;
    }

    public String getUser() {
        return user;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannalName() {
        return channalName;
    }

    public String getDateStr() {
        return dateStr;
    }

    public long getTimestamp() {
        return timestamp;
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

    /**
     * The live internal list is returned, so a caller's changes to it change this group.
     */
    public List<HWMessageAlertorInfoItem> getAlertorInfoItems() {
        return alertorInfoItems;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public int getLastMsgIndex() {
        return lastMsgIndex;
    }

    public int getFrontMegIndex() {
        return frontMegIndex;
    }

    public List<String> getPictureArray() {
        // Both the default "" and a value written from a null list lead here, so the result is
        // null rather than an empty list.
        if (HWStringUtils.isEmpty(pictures)) {
            return null;
        }
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(pictures, listType);
    }

    public List<String> getPicturePathArray() {
        if (HWStringUtils.isEmpty(picturePaths)) {
            return null;
        }
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(picturePaths, listType);
    }

    /**
     * The check is the same as in the other two array getters, applied to lastPicturePaths.
     */
    public List<String> getLastPicturePathArray() {
        if (HWStringUtils.isEmpty(this.lastPicturePaths)) {
            return null;
        }
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        return new Gson().fromJson(this.lastPicturePaths, listType);
    }

    @Override
    public String toString() {
        return "HWMessageAlertorGroupItem{" +
                "date=" + date +
                ", deviceIndex=" + deviceIndex +
                ", channalType=" + channalType +
                ", channal=" + channal +
                ", nAlmSize=" + nAlmSize +
                ", picture='" + picture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", picturePaths='" + picturePaths + '\'' +
                ", lastPicturePaths='" + lastPicturePaths + '\'' +
                ", user='" + user + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channalName='" + channalName + '\'' +
                ", dateStr='" + dateStr + '\'' +
                ", timestamp=" + timestamp +
                ", lastMsgIndex=" + lastMsgIndex +
                ", frontMegIndex=" + frontMegIndex +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", param3='" + param3 + '\'' +
                ", isOpenState=" + isOpenState +
                ", alertorInfoItems=" + alertorInfoItems +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes are compared with getClass and not with instanceof, so a subclass instance
        // is never equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        HWMessageAlertorGroupItem that = (HWMessageAlertorGroupItem) o;

        if (deviceIndex != that.deviceIndex) return false;
        if (channalType != that.channalType) return false;
        if (channal != that.channal) return false;
        // Two null users count as equal; a null user never equals a non-null one.
        return user != null ? user.equals(that.user) : that.user == null;
    }

    @Override
    public int hashCode() {
        // The same four fields as equals are combined, so equal groups always hash alike. For
        // example, deviceIndex 2, channalType 1, channal 3 and user null give 63, then 1956, then
        // 60636.
        int result = deviceIndex;
        result = 31 * result + channalType;
        result = 31 * result + channal;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}
