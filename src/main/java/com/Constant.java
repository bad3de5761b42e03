package com;

public class Constant {
    public static final String privacy = "privacy";
    public static final String G_APP_NAME = "com.mastercam";
    public static final String G_AG_NAME_DPS = "DPS";
    public static final String G_AG_NAME_FCM = "FCM";
    public static final String G_AG_NAME_Huawei = "Huawei";
    // The subscription server; the setting aipn.post.url points it elsewhere, e.g. at a stand-in on this machine.
    public static final String POST_URL = System.getProperty("aipn.post.url", "http://www.cs2-aipn.com/AiPN/sendto.php");
    public static final String DEFAULT_SUBSCRIBE_KEY = "YOUR_SUBSCRIBE_KEY";

    public static final String EXTRA_PUSH_CONTENT_BEAN = "EXTRA_PUSH_CONTENT_BEAN";
}
