/*
 * Mutable holder that pairs a name string with a token string. The constructor sets both, and each
 * field has its own getter and setter.
 */
package com.daldavia;

public class PushParams {

    private String agName;
    private String token;

    public PushParams(String agName, String token) {
        this.agName = agName;
        this.token = token;
    }

    public String getAgName() {
        return agName;
    }

    public void setAgName(String agName) {
        this.agName = agName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
