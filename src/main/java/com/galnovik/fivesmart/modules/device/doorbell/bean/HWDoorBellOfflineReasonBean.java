package com.galnovik.fivesmart.modules.device.doorbell.bean;

/**
 * One possible reason why a doorbell is offline: its number in the list, the text and a picture.
 */
public class HWDoorBellOfflineReasonBean {

    private int id;
    private String title;
    private int picRes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPicRes() {
        return picRes;
    }

    public void setPicRes(int picRes) {
        this.picRes = picRes;
    }
}
