/*
 * Holds one comment on an activity: its text, a creation date string, the author's id, first name
 * and photo URL, and an optional attached picture with a separate thumbnail URL. As a
 * MultiItemEntity it lets a multi-type list adapter read getItemType to choose the row layout, and
 * setItemType lets callers pick that type.
 */
package com.jaldevia.swan.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentBean implements MultiItemEntity {
    private Long activityId;
    private String activityType;
    private String content;
    private String createdDate;
    /**
     * Primitive, so an item whose type is never set reports 0 to the adapter.
     */
    private int itemType;
    private String photoUrl;
    /**
     * Thumbnail and full picture URLs are kept separately; nothing here derives one from the
     * other, and either may be null.
     */
    private String pictureThumbnailUrl;
    private String pictureUrl;
    private String userFirstName;
    /**
     * Primitive int, so it reads 0 when absent, while activityId is boxed and reads null.
     */
    private int userId;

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

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPictureThumbnailUrl() {
        return pictureThumbnailUrl;
    }

    public void setPictureThumbnailUrl(String pictureThumbnailUrl) {
        this.pictureThumbnailUrl = pictureThumbnailUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
