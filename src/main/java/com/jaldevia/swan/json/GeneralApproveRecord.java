/*
 * Holds one general approval record: its id and number, an approval name, a definition id and
 * name, an instance id, a status, content text, a creation date, the submitting user, the
 * organization, up to two copy-to ids with a copy-to name, and attached files as RequiredFileList
 * entries. Values are stored and returned as given, with no checks between related fields.
 */
package com.jaldevia.swan.json;

import java.util.List;

public class GeneralApproveRecord {
    private String approveName;
    private String content;
    /**
     * copyToId and copyToId2 are independent boxed values, each null until set; copyToName is a
     * single string and is not tied to either.
     */
    private Long copyToId;
    private Long copyToId2;
    private String copyToName;
    private String createdDate;
    /**
     * definitionId and instanceId are strings here, unlike the numeric ids of the record and the
     * user.
     */
    private String definitionId;
    private String definitionName;
    private List<RequiredFileList> fileList;
    private Long id;
    private String instanceId;
    private String number;
    /**
     * Primitive long, so a record without an organization reads 0 rather than null, unlike the
     * boxed id and userId.
     */
    private long organizationId;
    /**
     * Boxed status code that is null when none was given, so compare it with equals or check for
     * null before unboxing.
     */
    private Integer status;
    private Long userId;
    private String userName;

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCopyToId() {
        return copyToId;
    }

    public void setCopyToId(Long copyToId) {
        this.copyToId = copyToId;
    }

    public Long getCopyToId2() {
        return copyToId2;
    }

    public void setCopyToId2(Long copyToId2) {
        this.copyToId2 = copyToId2;
    }

    public String getCopyToName() {
        return copyToName;
    }

    public void setCopyToName(String copyToName) {
        this.copyToName = copyToName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public List<RequiredFileList> getFileList() {
        return fileList;
    }

    public void setFileList(List<RequiredFileList> fileList) {
        this.fileList = fileList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
