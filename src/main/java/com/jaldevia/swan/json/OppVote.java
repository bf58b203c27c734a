/*
 * Records one vote on an opportunity: who created it and when, the opportunity and contact ids, a
 * remark, a person name, a result and a type.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class OppVote implements Serializable {
    /**
     * Creation time stays a String; nothing here parses it.
     */
    private String createdTime;
    private Long creatorId;
    private Integer id;
    private Long oppId;
    private Long orgContactId;
    /**
     * Kept beside the single orgContactId; nothing here keeps the two in step or copies the list.
     */
    private List<Long> orgContactIdList;
    private String personName;
    private String remark;
    /**
     * Boxed Boolean, so a vote has three states here: true, false, or null when no result is set.
     */
    private Boolean result;
    private Long stageEventTemplateId;
    /**
     * Primitive int, so an unset type reads 0.
     */
    private int type;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    /**
     * Takes a primitive long, so this setter cannot reset creatorId to null; the field is null
     * only before the first call.
     */
    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getOppId() {
        return oppId;
    }

    public void setOppId(Long oppId) {
        this.oppId = oppId;
    }

    public Long getOrgContactId() {
        return orgContactId;
    }

    public void setOrgContactId(Long orgContactId) {
        this.orgContactId = orgContactId;
    }

    public List<Long> getOrgContactIdList() {
        return orgContactIdList;
    }

    public void setOrgContactIdList(List<Long> orgContactIdList) {
        this.orgContactIdList = orgContactIdList;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public Long getStageEventTemplateId() {
        return stageEventTemplateId;
    }

    public void setStageEventTemplateId(Long stageEventTemplateId) {
        this.stageEventTemplateId = stageEventTemplateId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
