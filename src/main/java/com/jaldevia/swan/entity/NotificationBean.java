/*
 * A serializable reminder record for one clip: id, name, status, the ISO 8601 start time and the
 * moment to remind, which ClipAlarmNotifier.scheduleAlarm turns into an alarm.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 日程通知实体类.
 */
public class NotificationBean implements Serializable {

    private String startTime;

    /**
     * scheduleAlarm uses this value as the trigger time in ms and, divided by 1000, as the request
     * code, so it must be non-null there.
     */
    private Date remind;

    private String clipName;

    private String status;

    private int clipId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Date getRemind() {
        return remind;
    }

    public void setRemind(Date remind) {
        this.remind = remind;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    /**
     * Builds a one-line text of all five fields for logging, and a null remind prints as "null".
     */
    @Override
    public String toString() {
        return "NotificationBean{"
                + "clipId=" + clipId
                + ", remind=" + remind
                + ", clipName='" + clipName + '\''
                + ", status='" + status + '\''
                + ", startTime='" + startTime + '\''
                + '}';
    }
}
