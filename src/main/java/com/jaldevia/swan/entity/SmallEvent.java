/*
 * Stores a reduced event row through Sugar ORM: it has IndividualEvent's event fields except
 * owner, created date, remark and type. It is neither Comparable nor Serializable and has no logic
 * beyond accessors. Being a separate SugarRecord class, its rows live in their own table, and
 * saving one does not touch IndividualEvent rows.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

public class SmallEvent extends SugarRecord {

    private String activityType;
    private String address;
    private String endTime;
    private String enrollType;
    /**
     * Boxed, so an unset value stays null; stored as EVENT_ID, independent of the SugarRecord row
     * id.
     */
    private Integer eventId;
    private String name;
    private String startTime;
    private String stationeryUrl;
    private String status;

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

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStationeryUrl() {
        return stationeryUrl;
    }

    public void setStationeryUrl(String stationeryUrl) {
        this.stationeryUrl = stationeryUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
