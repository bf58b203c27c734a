/*
 * Describes one field check rule that belongs to a stage event template and appears as a row of a
 * multi-type list with view type 0. It stores bounds in several forms: integer, date text, string,
 * and a field, operator and parameter for each side. It also stores messages and flags, all
 * through plain accessors. No method here evaluates a rule or checks its values.
 */
package com.jaldevia.swan.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * No toString is declared, so StageEventTemplate.toString shows each rule as its class name and
 * hash code.
 */
public class StagePreFieldCheckRule implements MultiItemEntity,Serializable {

    public Integer getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(Integer customFieldId) {
        this.customFieldId = customFieldId;
    }

    /**
     * Dates are Strings here, so comparing dateMin with dateMax as text orders them correctly only
     * when both use one fixed-width format with the most significant part first.
     */
    public String getDateMax() {
        return dateMax;
    }

    public void setDateMax(String dateMax) {
        this.dateMax = dateMax;
    }

    public String getDateMin() {
        return dateMin;
    }

    public void setDateMin(String dateMin) {
        this.dateMin = dateMin;
    }

    public Integer getDetailCheck() {
        return detailCheck;
    }

    public void setDetailCheck(Integer detailCheck) {
        this.detailCheck = detailCheck;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Nothing keeps intMin at or below intMax. A rule with intMin 10 and intMax 5 is stored as
     * given, leaving an empty range for whatever applies it.
     */
    public Integer getIntMax() {
        return intMax;
    }

    public void setIntMax(Integer intMax) {
        this.intMax = intMax;
    }

    public Integer getIntMin() {
        return intMin;
    }

    public void setIntMin(Integer intMin) {
        this.intMin = intMin;
    }

    public String getMaxField() {
        return maxField;
    }

    public void setMaxField(String maxField) {
        this.maxField = maxField;
    }

    /**
     * Integer code read alongside maxField and maxPara. No constants for its values are declared
     * here, and any Integer, including null, is accepted.
     */
    public Integer getMaxOperator() {
        return maxOperator;
    }

    public void setMaxOperator(Integer maxOperator) {
        this.maxOperator = maxOperator;
    }

    public Double getMaxPara() {
        return maxPara;
    }

    public void setMaxPara(Double maxPara) {
        this.maxPara = maxPara;
    }

    public String getMinField() {
        return minField;
    }

    public void setMinField(String minField) {
        this.minField = minField;
    }

    public Integer getMinOperator() {
        return minOperator;
    }

    public void setMinOperator(Integer minOperator) {
        this.minOperator = minOperator;
    }

    public Double getMinPara() {
        return minPara;
    }

    public void setMinPara(Double minPara) {
        this.minPara = minPara;
    }

    public String getNoText() {
        return noText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Boolean getSingleCheck() {
        return singleCheck;
    }

    public void setSingleCheck(Boolean singleCheck) {
        this.singleCheck = singleCheck;
    }

    /**
     * Integer, while StageEventTemplate.id is Long, so match the two by converting both to long
     * rather than with equals.
     */
    public Integer getStageEventTemplateId() {
        return stageEventTemplateId;
    }

    public void setStageEventTemplateId(Integer stageEventTemplateId) {
        this.stageEventTemplateId = stageEventTemplateId;
    }

    public Boolean getStopCheck() {
        return stopCheck;
    }

    public void setStopCheck(Boolean stopCheck) {
        this.stopCheck = stopCheck;
    }

    public Integer getStringMin() {
        return stringMin;
    }

    public void setStringMin(Integer stringMin) {
        this.stringMin = stringMin;
    }

    public String getStringNot() {
        return stringNot;
    }

    public void setStringNot(String stringNot) {
        this.stringNot = stringNot;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * All fields start null, so callers must tell an unset bound from zero; for example, an intMin
     * of null differs from an intMin of 0.
     */
    private Integer customFieldId;
    private String dateMax;
    private String dateMin;
    private Integer detailCheck;
    private Long id;
    private Integer intMax;
    private Integer intMin;
    private String maxField;
    private Integer maxOperator;
    private Double maxPara;
    private String minField;
    private Integer minOperator;
    private Double minPara;
    private String noText;
    private Integer number;
    private Double rate;
    private Boolean singleCheck;
    private Integer stageEventTemplateId;
    private Boolean stopCheck;
    private Integer stringMin;
    private String stringNot;
    private String text;
    private String value;

    @Override
    public int getItemType() {
        // Fixed at 0, unlike the 1 returned by RequiredFileList and SimpleCustomerBean, so an
        // adapter keyed on item type can lay out rule rows separately from those.
        return 0;
    }

}
