/*
 * Describes one file entry for a list, holding its identifiers, name, size, status, path, owner
 * and time as nullable values behind plain getters and setters. It implements the adapter
 * library's MultiItemEntity, whose getItemType tells a multi-type adapter which layout to use;
 * here that type is fixed at 1. Several optional Long references sit side by side, and nothing
 * here requires or checks that any particular one is set.
 */
package com.jaldevia.swan.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RequiredFileList implements MultiItemEntity,Serializable {

    public Long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }

    public Long getPropertyRepairId() {
        return propertyRepairId;
    }

    public void setPropertyRepairId(Long propertyRepairId) {
        this.propertyRepairId = propertyRepairId;
    }

    private Integer status;

    private Double fileSize;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Double getFileSize() {
        return fileSize;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }


    public Long getGeneralApproveRecordId() {
        return generalApproveRecordId;
    }

    public void setGeneralApproveRecordId(Long generalApproveRecordId) {
        this.generalApproveRecordId = generalApproveRecordId;
    }

    public Long getInvestPayId() {
        return investPayId;
    }

    public void setInvestPayId(Long investPayId) {
        this.investPayId = investPayId;
    }

    public Long getOppContractId() {
        return oppContractId;
    }

    public void setOppContractId(Long oppContractId) {
        this.oppContractId = oppContractId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    /**
     * Each id is a boxed Long, so comparing two of them with == tests object identity. That
     * comparison can be false for equal values outside the small cached range of -128 to 127,
     * whereas equals compares the values.
     */
    private Long generalApproveRecordId;
    private  Long investPayId;
    private Long oppContractId;
    private Long paymentId;
    private Long propertyRepairId;
    private Integer type;
    private String secondPath;


    private Long id;

    private String name;

    private Long oppId;

    private Long ownerId;

    private Long preFieldCheckRuleId;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Protected rather than private, so subclasses and classes in this package can read or write
     * it directly without going through the setter.
     */
    protected String personName;

    private String time;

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

    public Long getOppId() {
        return oppId;
    }

    public void setOppId(Long oppId) {
        this.oppId = oppId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getPreFieldCheckRuleId() {
        return preFieldCheckRuleId;
    }

    public void setPreFieldCheckRuleId(Long preFieldCheckRuleId) {
        this.preFieldCheckRuleId = preFieldCheckRuleId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        // Constant 1 whatever the fields hold, so every instance maps to the same view type that
        // SimpleCustomerBean uses, while StagePreFieldCheckRule returns 0.
        return 1;
    }
}
