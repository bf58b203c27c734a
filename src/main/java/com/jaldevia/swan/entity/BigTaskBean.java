/*
 * Stores task rows through Sugar ORM and finds them for the current login. Both static finders
 * compare the user_name column with SessionManager.login, read at each call, so rows saved under
 * another login, or with no userName, are not returned by them. The rest of the class is get and
 * set pairs, and Serializable lets a whole record go through Java serialization.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;
import com.jaldevia.swan.config.SessionManager;
import com.orm.SugarRecord;

import java.util.List;

public class BigTaskBean extends SugarRecord implements Serializable {

    /**
     * Returns every row whose user_name equals SessionManager.login at the moment of the call, as
     * a list that may be empty.
     */
    public static List<BigTaskBean> findByUserName() {
        return find(BigTaskBean.class, "user_name = ?", SessionManager.login);
    }

    public static BigTaskBean findByTaskId(Integer taskId) {
        // Filters on both task id and login, so the same task id stored under two logins is told
        // apart. The id is bound as text through String.valueOf, and a null taskId is bound as the
        // text "null".
        List<BigTaskBean> list = find(BigTaskBean.class, "TASK_ID = ? and user_name = ?", String.valueOf(taskId), SessionManager.login);
        // If several rows match, only the first the query returns is used. No match gives null
        // rather than an exception, so callers must check for null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The annotation stores this flag under the column IS_CREATE instead of the name Sugar would
     * derive from the field.
     */
    @com.orm.dsl.Column(name = "IS_CREATE")
    private boolean create;
    private String createdBy;
    /**
     * Dates and times are kept as the text received; nothing in this class parses or orders them.
     */
    private String createdDate;
    private boolean delayed;
    private String deletedAt;
    private String endTime;
    private boolean important;
    private String lastModifiedBy;
    private String lastModifiedDate;
    /**
     * Boxed Long ids can stay null when unset, unlike the primitive taskId, which reads 0.
     */
    private Long linkedActivityId;
    private String linkedActivityType;
    private String name;
    private Long organizationId;
    private Long ownerId;
    private boolean principal;
    private String relatedCompany;
    private String relatedContact;
    private String relatedOpp;
    private String remark;
    private String startTime;
    private String status;
    private int taskId;
    private String type;
    /**
     * The field is named isUpload and is reached through isUpload() and setUpload(). Keep the
     * three names in step when renaming, since callers can only read it through the getter.
     */
    private boolean isUpload;
    /**
     * Holds the login this row belongs to. Both finders match it against SessionManager.login.
     */
    private String userName;
    private String who;

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Long getLinkedActivityId() {
        return linkedActivityId;
    }

    public void setLinkedActivityId(Long linkedActivityId) {
        this.linkedActivityId = linkedActivityId;
    }

    public String getLinkedActivityType() {
        return linkedActivityType;
    }

    public void setLinkedActivityType(String linkedActivityType) {
        this.linkedActivityType = linkedActivityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isPrincipal() {
        return principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public String getRelatedCompany() {
        return relatedCompany;
    }

    public void setRelatedCompany(String relatedCompany) {
        this.relatedCompany = relatedCompany;
    }

    public String getRelatedContact() {
        return relatedContact;
    }

    public void setRelatedContact(String relatedContact) {
        this.relatedContact = relatedContact;
    }

    public String getRelatedOpp() {
        return relatedOpp;
    }

    public void setRelatedOpp(String relatedOpp) {
        this.relatedOpp = relatedOpp;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        this.isUpload = upload;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }
}
