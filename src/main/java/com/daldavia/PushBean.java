package com.daldavia;

/**
 * One notification received from the DPS server, read with Gson from
 * {"title": ..., "content": ...}. The content is itself the JSON text of a PushContentBean.
 */
public class PushBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
