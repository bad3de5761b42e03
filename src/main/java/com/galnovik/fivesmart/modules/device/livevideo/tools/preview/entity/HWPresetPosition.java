package com.galnovik.fivesmart.modules.device.livevideo.tools.preview.entity;

/**
 * A PTZ preset: its number on the device (1 to 8), its name and the picture taken when it was
 * set. Kept as JSON; two presets are the same when their ids are, so saving a preset replaces the
 * one with its id.
 */
public class HWPresetPosition {

    private int id;
    private String name;
    private String picturePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HWPresetPosition)) {
            return false;
        }
        return id == ((HWPresetPosition) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
