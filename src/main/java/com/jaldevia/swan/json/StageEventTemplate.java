/*
 * Holds the settings of one stage event template: check and reminder options, rates, texts, a
 * previous template id, an opportunity type id and its list of field check rules. Values are set
 * and read through plain accessors with no validation, and toString renders every field as text.
 * The rule elements carry an Integer stageEventTemplateId while this class's id is a Long, and
 * nothing here keeps the two sides consistent.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class StageEventTemplate implements Serializable {

    public Integer getArriveStatus() {
        return arriveStatus;
    }

    public void setArriveStatus(Integer arriveStatus) {
        this.arriveStatus = arriveStatus;
    }

    public Integer getCheckBidMethod() {
        return checkBidMethod;
    }

    public void setCheckBidMethod(Integer checkBidMethod) {
        this.checkBidMethod = checkBidMethod;
    }

    public Integer getCheckJoinMethod() {
        return checkJoinMethod;
    }

    public void setCheckJoinMethod(Integer checkJoinMethod) {
        this.checkJoinMethod = checkJoinMethod;
    }

    public Double getCheckMinAmount() {
        return checkMinAmount;
    }

    public void setCheckMinAmount(Double checkMinAmount) {
        this.checkMinAmount = checkMinAmount;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * Boolean flags have three values: null, true or false. Writing if (t.getDoubleCheck())
     * unboxes the flag and throws NullPointerException when it was never set, while
     * Boolean.TRUE.equals(t.getDoubleCheck()) treats null as false. The same holds for every
     * Boolean getter here.
     */
    public Boolean getDoubleCheck() {
        return doubleCheck;
    }

    public void setDoubleCheck(Boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    /**
     * Returns the stored list as is, null until set; changes made through it affect this template.
     */
    public List<StagePreFieldCheckRule> getFieldCheckRuleList() {
        return fieldCheckRuleList;
    }

    public void setFieldCheckRuleList(List<StagePreFieldCheckRule> fieldCheckRuleList) {
        this.fieldCheckRuleList = fieldCheckRuleList;
    }

    public Boolean getFullCondition() {
        return fullCondition;
    }

    public void setFullCondition(Boolean fullCondition) {
        this.fullCondition = fullCondition;
    }

    /**
     * The id is a Long while preStageEventTemplateId and
     * StagePreFieldCheckRule.stageEventTemplateId are Integer.
     * Integer.valueOf(5).equals(Long.valueOf(5L)) is false, so convert both to long before
     * comparing.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(Boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getNoText() {
        return noText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public Long getOppTypeId() {
        return oppTypeId;
    }

    public void setOppTypeId(Long oppTypeId) {
        this.oppTypeId = oppTypeId;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public String getOriginCheckName() {
        return originCheckName;
    }

    public void setOriginCheckName(String originCheckName) {
        this.originCheckName = originCheckName;
    }

    public Integer getPreStageEventTemplateId() {
        return preStageEventTemplateId;
    }

    public void setPreStageEventTemplateId(Integer preStageEventTemplateId) {
        this.preStageEventTemplateId = preStageEventTemplateId;
    }

    /**
     * No range is checked here, so any double, including a negative value or NaN, is stored as
     * given.
     */
    public Double getPreStageEventTemplateRate() {
        return preStageEventTemplateRate;
    }

    public void setPreStageEventTemplateRate(Double preStageEventTemplateRate) {
        this.preStageEventTemplateRate = preStageEventTemplateRate;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    public String getRemindNoText() {
        return remindNoText;
    }

    public void setRemindNoText(String remindNoText) {
        this.remindNoText = remindNoText;
    }

    public Double getRemindRate() {
        return remindRate;
    }

    public void setRemindRate(Double remindRate) {
        this.remindRate = remindRate;
    }

    public String getRemindText() {
        return remindText;
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
    }

    public Integer getRemindType() {
        return remindType;
    }

    public void setRemindType(Integer remindType) {
        this.remindType = remindType;
    }

    public Boolean getSingleCheck() {
        return singleCheck;
    }

    public void setSingleCheck(Boolean singleCheck) {
        this.singleCheck = singleCheck;
    }

    public Boolean getVoteFlag() {
        return voteFlag;
    }

    public void setVoteFlag(Boolean voteFlag) {
        this.voteFlag = voteFlag;
    }

    /**
     * Every field starts null; the implicit no-argument constructor sets none of them.
     */
    private Integer arriveStatus;
    private Integer checkBidMethod;
    private Integer checkJoinMethod;
    private Double checkMinAmount;
    private String displayStatus;
    private Boolean doubleCheck;
    private List<StagePreFieldCheckRule> fieldCheckRuleList;
    private Boolean fullCondition;
    private Long id;
    private String name;
    private Boolean needCheck;
    private String noText;
    private Long oppTypeId;
    private Integer organizationId;
    private String originCheckName;
    private Integer preStageEventTemplateId;
    private Double preStageEventTemplateRate;
    private String processDefinitionId;
    private String remindNoText;
    private Double remindRate;
    private String remindText;
    private Integer remindType;
    private Boolean singleCheck;
    private Boolean voteFlag;

    @Override
    public String toString() {
        // Builds the text by concatenation and wraps String fields in single quotes, so a null
        // name prints as name='null', the same as the four-letter string. fieldCheckRuleList
        // appears through List.toString, which calls each rule's toString; StagePreFieldCheckRule
        // does not override it, so each rule prints as its class name and hash code. A newly added
        // field shows up here only if it is added to this chain.
        return "StageEventTemplate{" +
                "arriveStatus=" + arriveStatus +
                ", checkBidMethod=" + checkBidMethod +
                ", checkJoinMethod=" + checkJoinMethod +
                ", checkMinAmount=" + checkMinAmount +
                ", displayStatus='" + displayStatus + '\'' +
                ", doubleCheck=" + doubleCheck +
                ", fieldCheckRuleList=" + fieldCheckRuleList +
                ", fullCondition=" + fullCondition +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", needCheck=" + needCheck +
                ", noText='" + noText + '\'' +
                ", oppTypeId=" + oppTypeId +
                ", organizationId=" + organizationId +
                ", originCheckName='" + originCheckName + '\'' +
                ", preStageEventTemplateId=" + preStageEventTemplateId +
                ", preStageEventTemplateRate=" + preStageEventTemplateRate +
                ", processDefinitionId='" + processDefinitionId + '\'' +
                ", remindNoText='" + remindNoText + '\'' +
                ", remindRate=" + remindRate +
                ", remindText='" + remindText + '\'' +
                ", remindType=" + remindType +
                ", singleCheck=" + singleCheck +
                ", voteFlag=" + voteFlag +
                '}';
    }

}
