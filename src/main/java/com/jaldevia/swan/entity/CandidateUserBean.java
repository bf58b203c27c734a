/*
 * A candidate record that Gson fills from JSON and Sugar ORM can store as a table row, and that
 * can travel in an Intent or Bundle because it is Serializable. It holds only fields and plain
 * accessors, with no validation or derived values, so every rule about the data lives in the code
 * that reads it.
 */
package com.jaldevia.swan.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Unique;
import com.orm.SugarRecord;
import com.jaldevia.swan.json.contact.OrgContactBean;

import java.io.Serializable;
import java.util.List;

/**
 * 参加者实体.
 */
public class CandidateUserBean extends SugarRecord implements Serializable {

    /**
     * Nested objects such as this one, object and member are filled only when the JSON carries
     * them and stay null otherwise.
     */
    private OrgContactBean candidater;

    private String candidateName;
    private List<Long> candidateIdList;
    /**
     * All times and dates here are kept as raw strings, and nothing in this class parses or checks
     * their format.
     */
    private String activityCreateTime;

    private Event object;

    /**
     * Wrapper types (Integer, Long) let an absent JSON value stay null where a primitive would
     * read as 0, so unboxing them without a null check can throw.
     */
    private Integer activityId;

    private String activityType;

    private String approveTime;

    //人脉侧的人脉候选人ID
    private Long candidateId;

    //审核状态
    private String approveStatus;

    private String content;

    private String createdDate;

    private String candidateType;

    private String createdBy;

    private String enrollStatus;

    private String enrollTime;

    private String inviter;

    private String lastModifiedBy;

    /**
     * This is a primitive boolean, so it is false when the JSON omits it.
     */
    private boolean hasUpdate;

    private String lastModifiedDate;

    private String lastRemindTime;

    /**
     * Org侧的id
     */
    @Unique
    @SerializedName("id")
    private Integer candidateUserId;

    private Integer ownerId;

    /**
     * Org侧的clipId
     */
    private Integer parentId;

    /**
     * Org侧的用户ID
     */
    private Integer userId;
    private Member member;

    public OrgContactBean getCandidater() {
        return candidater;
    }

    public void setCandidater(OrgContactBean candidater) {
        this.candidater = candidater;
    }

    /**
     * Returns null when the owner id was never set or was absent from the JSON.
     */
    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    /**
     * Returns the stored list itself, so any change a caller makes shows up in this object.
     */
    public List<Long> getCandidateIdList() {
        return candidateIdList;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setCandidateIdList(List<Long> candidateIdList) {
        this.candidateIdList = candidateIdList;
    }

    public String getActivityCreateTime() {
        return activityCreateTime;
    }

    public void setActivityCreateTime(String activityCreateTime) {
        this.activityCreateTime = activityCreateTime;
    }

    public Event getObject() {
        return object;
    }

    public void setObject(Event object) {
        this.object = object;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public Long getCandidateId() {
        return candidateId;
    }

    public void setCandidateId(Long candidateId) {
        this.candidateId = candidateId;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCandidateType() {
        return candidateType;
    }

    public void setCandidateType(String candidateType) {
        this.candidateType = candidateType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public String getEnrollTime() {
        return enrollTime;
    }

    public void setEnrollTime(String enrollTime) {
        this.enrollTime = enrollTime;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    /**
     * Gson reads and writes fields directly, so the JSON key stays "hasUpdate" whatever this
     * getter is called.
     */
    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public Integer getCandidateUserId() {
        return candidateUserId;
    }

    public void setCandidateUserId(Integer candidateUserId) {
        this.candidateUserId = candidateUserId;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastRemindTime() {
        return lastRemindTime;
    }

    public void setLastRemindTime(String lastRemindTime) {
        this.lastRemindTime = lastRemindTime;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
