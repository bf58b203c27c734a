/*
 * Stores a session row through Sugar ORM, keeping the session's own fields next to an eventId
 * column. Times, agenda and prerequisite are plain strings stored as given, never parsed or
 * checked. Unlike IndividualEvent it defines no ordering, so any sorting needs a comparator
 * supplied by the caller.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

public class Session extends SugarRecord {
    /**
     * Boxed Integer, so an unset value stays null; Sugar maps it to the EVENT_ID column, which a
     * find clause such as "EVENT_ID = ?" can filter on.
     */
    private Integer eventId;


    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    private String activityType;
    private String address;
    private String agenda;
    private String endTime;
    private String enrollType;
    private String name;
    private String prerequisite;
    private String remark;
    /**
     * Separate from the Long row id that SugarRecord assigns on save; the two need not match.
     */
    private Integer sessionId;
    /**
     * Kept as raw text, so sorting sessions by it compares strings.
     */
    private String startTime;
    private String status;
    private String type;

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(String enrollType) {
        this.enrollType = enrollType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrerequisite() {
        return prerequisite;
    }

    public void setPrerequisite(String prerequisite) {
        this.prerequisite = prerequisite;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
