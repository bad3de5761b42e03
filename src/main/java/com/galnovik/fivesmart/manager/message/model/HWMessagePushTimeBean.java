package com.galnovik.fivesmart.manager.message.model;

import java.io.Serializable;

/**
 * One push time window, from FromHour:FromMinute to ToHour:ToMinute. Arrays of these are kept
 * with HWCacheUtil.saveObject, so the class is Serializable.
 */
public class HWMessagePushTimeBean implements Serializable {

    private int fromHour;
    private int fromMinute;
    private int toHour;
    private int toMinute;

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }
}
