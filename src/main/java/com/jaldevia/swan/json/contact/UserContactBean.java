/*
 * Carries a user contact as a serializable set of nullable ids, audit strings and company data. It
 * is filled either field by field through its setters or in one step from a FullUserContactBean.
 * The copying constructor reads the nested info objects of that full bean and keeps only their
 * ids, so the result refers to those records by id rather than holding them. Fields the
 * constructor does not copy stay null until a setter sets them: the audit fields, tag, user id,
 * student info id, status and friend id.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.entity.contact.FullUserContactBean;

import java.io.Serializable;

public class UserContactBean implements Serializable {

    /**
     * Every field is a boxed type that starts as null, so a caller can tell a value that was never
     * set from zero or an empty string.
     */
    private Integer baseInfoId = null;
    private Integer businessInfoId = null;
    /**
     * Audit and deletion times are kept as plain strings; nothing in this class parses or checks
     * their format.
     */
    private String createdBy = null;
    private String createdDate = null;
    private String deletedAt = null;
    private Integer employeeInfoId = null;
    private Long id = null;
    private String lastModifiedBy = null;
    private String lastModifiedDate = null;
    private Long linkedOrgContactId = null;
    private Integer personalityInfoId = null;
    private Integer revision = null;
    private Integer studentInfoId = null;
    private String tag = null;
    private Integer userCompanyId = null;
    private String userCompanyName = null;
    private Integer userId = null;
    private Integer status;
    private Integer friendId;

    /**
     * Leaves every field null; used when the bean is filled through its setters.
     */
    public UserContactBean() {

    }

    /**
     * Requires fullBean and its base, business, employee and personality info objects to be
     * non-null. Each is dereferenced here, and a null one throws NullPointerException before the
     * remaining fields are assigned.
     */
    public UserContactBean(FullUserContactBean fullBean) {
        baseInfoId = fullBean.getBaseInfo().getId();
        businessInfoId = fullBean.getBusinessInfo().getContactBusinessInfoId();
        employeeInfoId = fullBean.getEmployeeInfo().getEmployeeInfoId();
        id = fullBean.getContactId();
        linkedOrgContactId = fullBean.getLinkedOrgContactId();
        personalityInfoId = fullBean.getPersonalityInfo().getPersonalityInfoId();
        // These values come from the full bean's own top-level getters, with no nested object to
        // dereference, so they add no further null precondition.
        revision = fullBean.getRevision();
        userCompanyId = fullBean.getUserCompanyId();
        userCompanyName = fullBean.getUserCompanyName();
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public Integer getBaseInfoId() {
        return baseInfoId;
    }

    public void setBaseInfoId(Integer baseInfoId) {
        this.baseInfoId = baseInfoId;
    }

    public Integer getBusinessInfoId() {
        return businessInfoId;
    }

    public void setBusinessInfoId(Integer businessInfoId) {
        this.businessInfoId = businessInfoId;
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

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Integer getEmployeeInfoId() {
        return employeeInfoId;
    }

    public void setEmployeeInfoId(Integer employeeInfoId) {
        this.employeeInfoId = employeeInfoId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getLinkedOrgContactId() {
        return linkedOrgContactId;
    }

    public void setLinkedOrgContactId(Long linkedOrgContactId) {
        this.linkedOrgContactId = linkedOrgContactId;
    }

    public Integer getPersonalityInfoId() {
        return personalityInfoId;
    }

    public void setPersonalityInfoId(Integer personalityInfoId) {
        this.personalityInfoId = personalityInfoId;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public Integer getStudentInfoId() {
        return studentInfoId;
    }

    public void setStudentInfoId(Integer studentInfoId) {
        this.studentInfoId = studentInfoId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(Integer userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
