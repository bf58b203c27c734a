/*
 * Persists one event record through Sugar ORM, which maps each field to a table column and
 * supplies the row id, save and query methods through SugarRecord. Besides the event's own text
 * fields it carries an owner id. Start time, end time and created date stay raw strings and are
 * never parsed. Comparable lets a list of these be sorted by start time, and Serializable lets an
 * instance pass through Java serialization.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;
import com.orm.SugarRecord;

public class IndividualEvent extends SugarRecord implements Comparable<IndividualEvent>, Serializable {
    /**
     * Boxed Long, so an unset owner stays null; Sugar stores it in the OWNER_ID column, following
     * its camel-case to upper-snake naming.
     */
    private Long ownerId;


    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }


    private String activityType;
    private String address;
    private String createdDate;
    private String endTime;
    private String enrollType;
    private Integer eventId;
    private String name;
    private String remark;
    private String startTime;
    private String stationeryUrl;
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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Earliest start first; events without a start time last.
     */
    @Override
    public int compareTo(IndividualEvent other) {
        String a = startTime;
        String b = other.startTime;
        // other must be non-null, since its field is read directly; only the two start times may
        // be null.
        if (a == null || b == null) {
            // Null sorts after any value: this null and other set gives 1, this set and other null
            // gives -1, both null gives 0.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // Plain lexicographic String order, which matches time order only when all values share
        // one zero-padded format; "09:00" precedes "10:00", but "9:00" would follow it because '9'
        // > '1'.
        return a.compareTo(b);
    }
}
