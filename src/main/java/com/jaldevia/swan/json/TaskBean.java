/*
 * Carries a task record: name, type, status, remark, start and end times, owner and organization
 * ids, related company, contact and opportunity, a who text and two boolean flags. Times, status
 * and type are all strings, so this class does no parsing or validation. Sorting or filtering by
 * time needs the caller to parse the strings first.
 */
package com.jaldevia.swan.json;

public class TaskBean {
    private String endTime;
    /**
     * id is an Integer and stays null until set; organizationId and ownerId are Long and can be
     * null too.
     */
    private Integer id;
    /**
     * important and principal are primitive booleans that read false when unset; their getters use
     * the get prefix, not is.
     */
    private boolean important;
    private String name;
    private Long organizationId;
    private Long ownerId;
    private boolean principal;
    /**
     * relatedCompany, relatedContact and relatedOpp are strings, unlike the numeric owner and
     * organization ids, so nothing here links them to ids.
     */
    private String relatedCompany;
    private String relatedContact;
    private String relatedOpp;
    private String remark;
    private String startTime;
    private String status;
    private String type;
    /**
     * who is a free String with no link to ownerId in this class.
     */
    private String who;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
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

    public boolean getPrincipal() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }
}
