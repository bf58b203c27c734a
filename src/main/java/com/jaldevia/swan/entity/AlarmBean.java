/*
 * Stores one reminder as a Sugar ORM record with its clip id, title, content and reminder time,
 * each reached through a getter and a setter.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class AlarmBean extends SugarRecord {

    /**
     * Unique puts a unique constraint on this column, so at most one stored row carries a given
     * clip id.
     */
    @Unique
    private Integer clipId;
    private String content;
    private String remindTime;
    private String title;

    public Integer getClipId() {
        return clipId;
    }

    public void setClipId(Integer clipId) {
        this.clipId = clipId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
