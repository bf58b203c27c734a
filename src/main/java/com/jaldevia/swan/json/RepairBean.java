/*
 * Carries one repair record as plain properties: requester details (name, mobile, company, user
 * id), an address, content, attached files, a status, and a name, mobile and time for each of the
 * approve, close and fail steps, plus a fail reason and a remind time. Every time is kept as a
 * String, so no parsing or format checking happens here, and writers and readers must agree on one
 * format. Nothing in this class ties the step fields to status.
 */
package com.jaldevia.swan.json;

import java.util.List;

public class RepairBean {
    private String address;
    /**
     * Each step group (approve, close, fail) is three separate strings; setting one does not set,
     * clear or check the others.
     */
    private String approveMobile;
    private String approveName;
    private String approveTime;
    private String closeMobile;
    private String closeName;
    private String closeTime;
    private String content;
    private String failMobile;
    private String failName;
    /**
     * failReason is independent of failName and failTime, so any of them may be set without the
     * rest.
     */
    private String failReason;
    private String failTime;
    /**
     * fileList has no default, so it is null until set; iterate only after a null check.
     */
    private List<RequiredFileList> fileList;
    /**
     * organizationId is a Long and may be null, while userId is a primitive long that reads 0 when
     * unset.
     */
    private Long organizationId;
    /**
     * remindTime is a String like the other times, and nothing here compares it with them or
     * checks its format.
     */
    private String remindTime;
    /**
     * status is an Integer, null until set; no value range is checked here.
     */
    private Integer status;
    /**
     * time is a String with no format checking, the same as the step times.
     */
    private String time;
    private String userCompany;
    private long userId;
    private String userMobile;
    private String userName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApproveMobile() {
        return approveMobile;
    }

    public void setApproveMobile(String approveMobile) {
        this.approveMobile = approveMobile;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getCloseMobile() {
        return closeMobile;
    }

    public void setCloseMobile(String closeMobile) {
        this.closeMobile = closeMobile;
    }

    public String getCloseName() {
        return closeName;
    }

    public void setCloseName(String closeName) {
        this.closeName = closeName;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFailMobile() {
        return failMobile;
    }

    public void setFailMobile(String failMobile) {
        this.failMobile = failMobile;
    }

    public String getFailName() {
        return failName;
    }

    public void setFailName(String failName) {
        this.failName = failName;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFailTime() {
        return failTime;
    }

    public void setFailTime(String failTime) {
        this.failTime = failTime;
    }

    public List<RequiredFileList> getFileList() {
        return fileList;
    }

    public void setFileList(List<RequiredFileList> fileList) {
        this.fileList = fileList;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * id is declared after the accessors and has only a getter; this class has no setter or
     * constructor that assigns it.
     */
    private Long id;

    /**
     * Returns the boxed Long, so a caller gets null whenever id was never assigned.
     */
    public Long getId() {
        return id;
    }
}
