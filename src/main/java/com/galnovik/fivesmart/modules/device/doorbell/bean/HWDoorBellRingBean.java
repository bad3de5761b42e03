package com.galnovik.fivesmart.modules.device.doorbell.bean;

/**
 * One ring tone of the doorbell, listed by name in the rings dialog.
 */
public class HWDoorBellRingBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
