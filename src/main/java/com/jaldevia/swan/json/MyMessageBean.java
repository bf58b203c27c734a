/*
 * One message entry with title, content, reply, type, time and a read flag, kept as a Serializable
 * getter/setter bean.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class MyMessageBean implements Serializable {
    private String content;
    /**
     * Boxed Long, so a message with no id reads null.
     */
    private Long id;
    /**
     * Primitive, so a new message reads as unread (false) until setRead(true) is called.
     */
    private boolean read;
    private String reply;
    /**
     * Time stays a String; nothing here parses it or orders messages by time.
     */
    private String time;
    private String title;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
