package com.galnovik.fivesmart.manager.device.model;

import java.io.Serializable;

/**
 * A device group (team) of the device list. Id -1 is the "all devices" team and id 0 the
 * "ungrouped" team; other ids are the server's group ids. Teams are map keys that are changed
 * after they were put, so they keep the identity equals and hashCode of Object.
 */
public class HWDeviceTeamItem implements Serializable {

    private int id;
    private int number;
    private String name;
    /**
     * True for the team the user has selected in the list.
     */
    private boolean isOpenState = false;

    public HWDeviceTeamItem(int id, int number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public void setIsOpenState(boolean isOpenState) {
        this.isOpenState = isOpenState;
    }
}
