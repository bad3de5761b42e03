/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushMessage of the Xiaomi MiPush SDK (not served by any
 * registry): a pushed message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String topic;
    private String title;
    private String description;
    private String content;
    /**
     * 1 for a pass-through message (delivered to the app), 0 for a notification.
     */
    private int passThrough;

    public MiPushMessage(String topic, String title, String description, String content, int passThrough) {
        this.topic = topic;
        this.title = title;
        this.description = description;
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "topic={" + topic + "},title={" + title + "},description={" + description + "},content={" + content
                + "},passThrough={" + passThrough + "}";
    }
}
