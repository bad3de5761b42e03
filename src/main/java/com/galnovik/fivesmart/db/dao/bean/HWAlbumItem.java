/*
 * Models one row of the hw_album table and carries it between Android components through Parcel.
 * Static strings give the table name, a 1.0.0 and a 2.0.0 create statement (the latter adds the
 * bad and file_name columns), a drop statement and the column names for building queries. The
 * public fields mirror those columns. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order, because a Parcel stores values by position with no names.
 */
package com.galnovik.fivesmart.db.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HWAlbumItem implements Parcelable {

    /**建表相关**/
    // 数据表名称
    public static final String TABLE_NAME = "hw_album";

    // hw_album表建表语句：1.0.0版本
    public static final String CREATE_TABLE_SQL_1_0_0 = "create table hw_album(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "time varchar," +
            "date varchar," +
            "path varchar," +
            "is_select boolean," +
            "is_show boolean," +
            "timeLeng varchar," +
            "userId varchar," +
            "type integer);";
    // hw_album表建表语句：2.0.0版本，增加bad和file_name字段
    public static final String CREATE_TABLE_SQL_2_0_0 = "create table hw_album(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "time varchar," +
            "date varchar," +
            "path varchar," +
            "is_select boolean," +
            "is_show boolean," +
            "timeLeng varchar," +
            "userId varchar," +
            "type integer," +
            "bad integer," +
            "file_name varchar);";

    // 删除hw_album表的语句
    public static final String DROP_TABLE_SQL = "drop table if exists hw_album";

    // hw_album表字段名称
    // 主键
    public static final String ID = "id";
    //当前相册的时间和日期
    public static final String TIME = "time";
    /**
     * Like time, this column is varchar, so SQLite keeps the date as whatever text is written and
     * does no date checking.
     */
    public static final String DATE = "date";
    // 文件路径
    public static final String PATH = "path";
    // 是否选中
    public static final String IS_SELECT = "is_select";
    // 是否显示
    public static final String IS_SHOW = "is_show";
    // 文件长度
    public static final String TIMELENG = "timeLeng";
    //用户ID
    public static final String USERID = "userId";
    // 智能分类
    public static final String TYPE = "type";
    // 视频坏块
    public static final String BAD = "bad";
    // 文件名称
    public static final String FILE_NAME = "file_name";

    /**系统特有相关**/
    //实现Parcelable接口才有用到
    public static final Creator<HWAlbumItem> CREATOR = new Creator<HWAlbumItem>() {
        // Fields are read in exactly the order writeToParcel writes them: time, path, is_select,
        // is_show, timeLeng, userId, type, date, bad, file_name. Changing one side alone shifts
        // every later read.
        @Override
        public HWAlbumItem createFromParcel(Parcel in) {
            // bad and file_name are read last, after date.
            HWAlbumItem item = new HWAlbumItem();
            // Builds the item on the implicit no-argument constructor and fills each field through
            // its setter, so every value comes from the Parcel.
            item.setTime(in.readString());
            item.setPath(in.readString());
            // Booleans travel as one byte each, and any non-zero byte reads back as true. This
            // matches the 1 or 0 that writeToParcel writes.
            item.setIs_select(in.readByte() != 0);
            item.setIs_show(in.readByte() != 0);
            item.setTimeLeng(in.readString());
            item.setUserId(in.readString());
            item.setType(in.readInt());
            item.setDate(in.readString());
            item.setBad(in.readInt());
            item.setFile_name(in.readString());
            return item;
        }

        @Override
        public HWAlbumItem[] newArray(int size) {
            // Returns an array of the given size with every slot null. Parcel uses it when
            // unmarshalling typed arrays of items and fills the slots itself.
            return new HWAlbumItem[size];
        }
    };

    //当前相册的时间和日期
    public String date;

    public String time;
    //文件路径
    public String path;
    //是否被选中
    public boolean is_select;
    //是否显示
    public boolean is_show;
    //文件长度
    public String timeLeng;
    //用户ID
    public String userId;
    //智能分类
    public int type;
    //视频坏块
    public int bad;
    //文件名称
    public String file_name;

    /**
     * This output includes bad and file_name.
     */
    @Override
    public String toString() {
        // Single quotes surround each string field except file_name, and a null string prints as
        // null. For example, an item never given a date shows date='null'.
        return "HWAlbumItem{" +
                "date='" + date + '\'' +
                ",time='" + time + '\'' +
                ", path='" + path + '\'' +
                ", is_select=" + is_select +
                ", is_show=" + is_show +
                ", timeLeng='" + timeLeng + '\'' +
                ", userId='" + userId + '\'' +
                ", type=" + type +
                ", bad=" + bad +
                ", file_name=" + file_name +
                '}';
    }

    /**
     * The getter is named after the field rather than following the isX bean pattern. The field is
     * public too, so reads may bypass this method.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel written below holds no file descriptors, only strings, bytes and
        // ints.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored. time goes first and date only after type, unlike the
        // field declaration order, and this sequence is the contract createFromParcel reads back.
        // Strings may be null, since Parcel.writeString accepts null and readString returns it.
        dest.writeString(time);
        dest.writeString(path);
        dest.writeByte((byte) (is_select ? 1 : 0));
        dest.writeByte((byte) (is_show ? 1 : 0));
        dest.writeString(timeLeng);
        dest.writeString(userId);
        dest.writeInt(type);
        dest.writeString(date);
        dest.writeInt(bad);
        dest.writeString(file_name);
    }

    /**
     * These accessors copy values in and out with no validation, so null strings and any int for
     * type or bad are accepted.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getTimeLeng() {
        return timeLeng;
    }

    public void setTimeLeng(String timeLeng) {
        this.timeLeng = timeLeng;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }
}
