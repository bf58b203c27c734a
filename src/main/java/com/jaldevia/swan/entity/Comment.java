package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

/**
 * Stores comments through Sugar ORM. Each row holds its own commentId, the id and type of the
 * activity it belongs to, its text and its author details, as get and set pairs with no lookup
 * methods.
 */
public class Comment extends SugarRecord {

    private Integer activityId;
    private String activityType;
    /**
     * commentId is a column separate from the row id Sugar manages. The two can differ, so finding
     * a comment by commentId takes its own query.
     */
    private Integer commentId;
    private String content;
    private String createdBy;
    private String userFirstName;
    private Long userId;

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

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
