/*
 * Holds one comment on a clip: the activity it belongs to, its text, a creation date string, and
 * the commenter's id, first name and photo URL. Implementing MultiItemEntity lets a multi-type
 * list adapter call getItemType to pick the row layout, and Serializable lets an instance travel
 * in Java-serialized form.
 */
package com.jaldevia.swan.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ClipCommentBean implements MultiItemEntity, Serializable {
    private Long activityId;
    private String activityType;
    private String content;
    private String createdDate;
    private int id;
    /**
     * Nothing in this class assigns itemType, so getItemType returns 0 unless code outside the
     * class writes the field directly.
     */
    private int itemType;
    private String photoUrl;
    private String userFirstName;
    /**
     * Boxed so a missing user id reads as null rather than 0.
     */
    private Integer userId;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getItemType() {
        return itemType;
    }
}
