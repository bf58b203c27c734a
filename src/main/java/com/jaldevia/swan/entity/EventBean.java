/*
 * Holds one event as a plain Serializable data object, including attachments, enrollment and
 * approval state, and an update flag. It is ordered by startTime for sorting. compareTo compares
 * the start text directly, so the order is only as chronological as the text sorts, and events
 * without a start time go last.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;
import com.jaldevia.swan.json.Attachment;
import java.util.List;

public class EventBean implements Comparable<EventBean>, Serializable {
    private String activityType;
    private String address;
    private String agenda;
    private String approveStatus;
    /**
     * Kept by reference: the setter stores the caller's list and the getter hands back that same
     * list, so changes made through either show in this bean.
     */
    private List<Attachment> attachmentList;
    private Integer candidateUserId;
    private String createdDate;
    private String endTime;
    private String enrollStatus;
    private String enrollType;
    private Integer id;
    private String inviter;
    private String name;
    private String prerequisite;
    private String remark;
    private String startTime;
    private String stationeryUrl;
    private String status;
    private String type;
    /**
     * Primitive flag that reads false until set. Nothing in this class derives it from other
     * fields.
     */
    private boolean update;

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

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public Integer getCandidateUserId() {
        return candidateUserId;
    }

    public void setCandidateUserId(Integer candidateUserId) {
        this.candidateUserId = candidateUserId;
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

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public String getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(String enrollType) {
        this.enrollType = enrollType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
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

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Earliest start first; events without a start time last.
     */
    @Override
    public int compareTo(EventBean other) {
        String a = startTime;
        // other must not be null: reading other.startTime then throws NullPointerException.
        String b = other.startTime;
        if (a == null || b == null) {
            // Both null gives 0. Only this start null gives 1, so it sorts after. Only the other's
            // start null gives -1. For example, null against "08:00" returns 1.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // String.compareTo works character by character: "09:30" sorts before "10:00", but "9:30"
        // sorts after "10:00" because '9' is greater than '1'.
        return a.compareTo(b);
    }
}
