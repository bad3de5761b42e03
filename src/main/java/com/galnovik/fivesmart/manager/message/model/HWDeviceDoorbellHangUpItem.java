/*
 * Stores a doorbell hang-up record as a Sugar ORM table whose columns are all strings. SugarRecord
 * adds the save, find and delete methods, and Serializable lets the object be written as a whole.
 * Each field has a getter and setter that pass the string through unchanged, with no parsing or
 * validation. toString prints every field, including the port, user and image values.
 */
package com.galnovik.fivesmart.manager.message.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Sugar ORM takes each column name from a field name, so renaming a field changes the column it
 * reads and writes.
 */
public class HWDeviceDoorbellHangUpItem extends SugarRecord implements Serializable {
    private String dIp;
    private String dPort ;
    private String dUser;
    private String dPws;
    private String tsi;
    private String tsp;
    private String psi;
    private String psp;
    private String did;
    private String dIn;
    private String dType;
    private String mType;
    private String aType;
    private String dVch;
    private String dKin;
    private String dDin;
    private String img;
    private String time;
    /**
     * This is a String and not a boolean, so callers compare its text and must agree on the values
     * they use.
     */
    private String whetherMatched;
    /**
     * This is a string as well; the history item keeps its own handUp as an int with a 1/0
     * meaning.
     */
    private String hangUp;

    public String getWhetherMatched() {
        return whetherMatched;
    }

    public void setWhetherMatched(String whetherMatched) {
        this.whetherMatched = whetherMatched;
    }

    @Override
    public String toString() {
        // whetherMatched is the only field printed without surrounding quotes; every other string
        // value is wrapped in single quotes.
        return "HWDeviceDoorbellHangUpItem{" +
                "dIp='" + dIp + '\'' +
                ", dPort='" + dPort + '\'' +
                ", dUser='" + dUser + '\'' +
                ", dPws='" + dPws + '\'' +
                ", tsi='" + tsi + '\'' +
                ", tsp='" + tsp + '\'' +
                ", psi='" + psi + '\'' +
                ", psp='" + psp + '\'' +
                ", did='" + did + '\'' +
                ", dIn='" + dIn + '\'' +
                ", dType='" + dType + '\'' +
                ", mType='" + mType + '\'' +
                ", aType='" + aType + '\'' +
                ", dVch='" + dVch + '\'' +
                ", dKin='" + dKin + '\'' +
                ", dDin='" + dDin + '\'' +
                ", img='" + img + '\'' +
                ", time='" + time + '\'' +
                ", whetherMatched=" + whetherMatched +
                ", hangUp='" + hangUp + '\'' +
                '}';
    }

    /**
     * Accessor names keep the field's lowercase second letter, as in getdIp and getdPort.
     */
    public String getdIp() {
        return dIp;
    }

    public void setdIp(String dIp) {
        this.dIp = dIp;
    }

    public String getdPort() {
        return dPort;
    }

    public void setdPort(String dPort) {
        this.dPort = dPort;
    }

    public String getdUser() {
        return dUser;
    }

    public void setdUser(String dUser) {
        this.dUser = dUser;
    }

    public String getdPws() {
        return dPws;
    }

    public void setdPws(String dPws) {
        this.dPws = dPws;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getTsp() {
        return tsp;
    }

    public void setTsp(String tsp) {
        this.tsp = tsp;
    }

    public String getPsi() {
        return psi;
    }

    public void setPsi(String psi) {
        this.psi = psi;
    }

    public String getPsp() {
        return psp;
    }

    public void setPsp(String psp) {
        this.psp = psp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getdIn() {
        return dIn;
    }

    public void setdIn(String dIn) {
        this.dIn = dIn;
    }

    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getdVch() {
        return dVch;
    }

    public void setdVch(String dVch) {
        this.dVch = dVch;
    }

    public String getdKin() {
        return dKin;
    }

    public void setdKin(String dKin) {
        this.dKin = dKin;
    }

    public String getdDin() {
        return dDin;
    }

    public void setdDin(String dDin) {
        this.dDin = dDin;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHangUp() {
        return hangUp;
    }

    public void setHangUp(String hangUp) {
        this.hangUp = hangUp;
    }
}
