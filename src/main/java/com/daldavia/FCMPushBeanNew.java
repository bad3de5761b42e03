/*
 * Holds four private fields, with no constructor, accessors or other methods.
 */
package com.daldavia;

public class FCMPushBeanNew {

    private String uid;
    private long time;
    private String alert;
    private String event;

}
