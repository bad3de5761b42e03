/*
 * Plain bean for one t_users row: id is the autoincrement key, username and pass are the
 * varchar(20) columns, and my is the integer column. No accessor checks or changes the values.
 */
package com.galnovik.fivesmart.common.test.xml_test;

/**
 * One row of t_users.
 */
public class TUsers {
    private int id;
    private String username;
    private String pass;
    private int my;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getMy() {
        return my;
    }

    public void setMy(int my) {
        this.my = my;
    }
}
