/*
 * Holds one record of string values, each with a plain getter and setter. No method validates,
 * converts or combines values, and none depends on another, so callers may set and read fields in
 * any order.
 */
package com.galnovik.fivesmart.modules.message.bean;

public class HWPushBean {
    /**
     * Every field is a String and starts as null. A getter returns null for any field whose setter
     * was never called, so readers must handle that case.
     */
    private String img;
    private String time;
    private String d_ip;
    /**
     * Values a caller may treat as numbers are still kept as text here. Nothing parses them, so a
     * malformed value is stored as given, and any parse failure shows up only in the code that
     * reads it.
     */
    private String d_port;
    private String d_user;
    private String d_pws;
    private String tsi;
    private String tsp;
    private String psi;
    private String psp;


    /**
     * Like the other fields, did has no default and no constraint.
     */
    private String did;

    private String d_in;
    private String d_type;
    private String m_type;
    private String a_type;
    private String d_vch;
    private String d_kin;
    private String d_din;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getD_ip() {
        return d_ip;
    }

    public void setD_ip(String d_ip) {
        this.d_ip = d_ip;
    }

    public String getD_port() {
        return d_port;
    }

    public void setD_port(String d_port) {
        this.d_port = d_port;
    }

    public String getD_user() {
        return d_user;
    }

    public void setD_user(String d_user) {
        this.d_user = d_user;
    }

    public String getD_pws() {
        return d_pws;
    }

    public void setD_pws(String d_pws) {
        this.d_pws = d_pws;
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

    public String getD_in() {
        return d_in;
    }

    public void setD_in(String d_in) {
        this.d_in = d_in;
    }

    public String getD_type() {
        return d_type;
    }

    public void setD_type(String d_type) {
        this.d_type = d_type;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getA_type() {
        return a_type;
    }

    public void setA_type(String a_type) {
        this.a_type = a_type;
    }

    public String getD_vch() {
        return d_vch;
    }

    public void setD_vch(String d_vch) {
        this.d_vch = d_vch;
    }

    public String getD_kin() {
        return d_kin;
    }

    public void setD_kin(String d_kin) {
        this.d_kin = d_kin;
    }

    public String getD_din() {
        return d_din;
    }

    public void setD_din(String d_din) {
        this.d_din = d_din;
    }

    public String getImg() {
        return img;
    }

    /**
     * Each setter stores the reference it is given, null and empty strings included, and replaces
     * the earlier value without any check.
     */
    public void setImg(String img) {
        this.img = img;
    }
}
