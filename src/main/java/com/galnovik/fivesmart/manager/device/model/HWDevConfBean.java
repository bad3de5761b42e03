/*
 * Serializable holder for a device's configuration: two byte-sized volume levels and a
 * power-frequency value, each with a plain getter and setter.
 */
package com.galnovik.fivesmart.manager.device.model;

import java.io.Serializable;

public class HWDevConfBean implements Serializable{

    /**
     * Held as a signed byte, so only -128 to 127 fit and int values must be cast by the caller.
     */
    private byte cameraVolume;
    private byte slaveVolume;
    // 电源频率
    public int pwrFreq = 0;

    public byte getCameraVolume() {
        return cameraVolume;
    }

    public void setCameraVolume(byte cameraVolume) {
        this.cameraVolume = cameraVolume;
    }

    public byte getSlaveVolume() {
        return slaveVolume;
    }

    public void setSlaveVolume(byte slaveVolume) {
        this.slaveVolume = slaveVolume;
    }

    public int getPwrFreq() {
        return pwrFreq;
    }

    public void setPwrFreq(int pwrFreq) {
        this.pwrFreq = pwrFreq;
    }

}
