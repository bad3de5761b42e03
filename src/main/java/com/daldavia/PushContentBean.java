/*
 * Carries the six values of one push notice and flattens them into an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an instance through the
 * Parcel constructor, which reads them back in that same order. The public constructor and the
 * setters fill the fields directly; toString is only a readable dump of all six.
 */
package com.daldavia;

import android.os.Parcel;
import android.os.Parcelable;

public class PushContentBean implements Parcelable {
    /*
     这条消息的发送时间戳
     */
    private long t;

    /*
    通知id
     */
    private String id;

    /*
    Notification的alert_id类型
     */
    private int ait;

    /*
    At的类型
     */
    private int at;

    /*
    At的数据
     */
    private String p;

    /*
    通道类型
     */
    private int ch;

    public PushContentBean(long t, String id, int ait, int at, String p, int ch) {
        this.t = t;
        this.id = id;
        this.ait = ait;
        this.at = at;
        this.p = p;
        this.ch = ch;
    }

    /**
     * Must read in exactly the order writeToParcel writes: long, String, int, int, String, int.
     * Changing the order on one side only shifts every later value into the wrong field.
     */
    protected PushContentBean(Parcel in) {
        t = in.readLong();
        id = in.readString();
        ait = in.readInt();
        at = in.readInt();
        p = in.readString();
        ch = in.readInt();
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAit() {
        return ait;
    }

    public void setAit(int ait) {
        this.ait = ait;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    /**
     * Any field added to the class has to be written here and read in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(t);
        dest.writeString(id);
        dest.writeInt(ait);
        dest.writeInt(at);
        dest.writeString(p);
        dest.writeInt(ch);
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; the platform looks it up by name to
     * rebuild single instances and arrays.
     */
    public static final Creator<PushContentBean> CREATOR = new Creator<PushContentBean>() {
        @Override
        public PushContentBean createFromParcel(Parcel in) {
            return new PushContentBean(in);
        }

        @Override
        public PushContentBean[] newArray(int size) {
            // The new array holds only nulls; the caller fills the slots.
            return new PushContentBean[size];
        }
    };

    @Override
    public String toString() {
        return "PushContentBean{" +
                "t=" + t +
                ", id='" + id + '\'' +
                ", ait=" + ait +
                ", at=" + at +
                ", p='" + p + '\'' +
                ", ch=" + ch +
                '}';
    }
}
