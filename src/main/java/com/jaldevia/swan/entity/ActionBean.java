/*
 * Holds one action as a Sugar ORM record. Extending SugarRecord lets each instance be saved to and
 * read from a local database table whose columns come from these fields, with plain getters and
 * setters around them.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

public class ActionBean extends SugarRecord {

    /**
     * A primitive, so an unset id reads as 0 rather than null.
     */
    private long actionId;
    /**
     * Boxed, so unlike actionId it can hold null.
     */
    private Integer individualTaskId;
    private String name;
    private String relatedContact;
    private String remark;
    private String status;
    private String type;

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public Integer getIndividualTaskId() {
        return individualTaskId;
    }

    public void setIndividualTaskId(Integer individualTaskId) {
        this.individualTaskId = individualTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelatedContact() {
        return relatedContact;
    }

    public void setRelatedContact(String relatedContact) {
        this.relatedContact = relatedContact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
