/*
 * Carries one message about a clip as a plain data object: booker name, content, time text, the
 * clip id and a read flag.
 */
package com.jaldevia.swan.entity;

public class ClipMessageBean {
    private String bookerName;
    private String content;
    private String time;

    public String getBookerName() {
        return bookerName;
    }

    public void setBookerName(String bookerName) {
        this.bookerName = bookerName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * clipId has a getter but no setter in this class.
     */
    private Long clipId;

    public Long getClipId() {
        return clipId;
    }

    /**
     * Boxed Boolean, so read can be true, false or null when never set.
     */
    private Boolean read;

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
