/*
 * Holds one person's work plan and report record as a mutable set of values. Each private field
 * has one getter that returns it and one setter that replaces it, with no validation, defaults or
 * derived values between them. Numbers are boxed Integer and Double, so any of them may be null
 * until set, and both lists are stored and returned as the same references. The class is
 * Serializable with no declared serialVersionUID, so the runtime derives the stream identifier
 * from the class shape; adding, removing or retyping a field stops older serialized instances from
 * loading.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class PersonalWorkPlanAndReportBean implements Serializable {
    public String getActionNumberDetail() {
        return actionNumberDetail;
    }

    public void setActionNumberDetail(String actionNumberDetail) {
        this.actionNumberDetail = actionNumberDetail;
    }

    private String actionNumberDetail;
    /**
     * Returns the boxed value as stored. Assigning the result to an int unboxes it and throws
     * NullPointerException when nothing was set, and the same holds for every Integer and Double
     * getter here.
     */
    public Integer getAddContact() {
        return addContact;
    }

    public void setAddContact(Integer addContact) {
        this.addContact = addContact;
    }

    public Integer getAddCustomer() {
        return addCustomer;
    }

    public void setAddCustomer(Integer addCustomer) {
        this.addCustomer = addCustomer;
    }

    public Integer getAddLead() {
        return addLead;
    }

    public void setAddLead(Integer addLead) {
        this.addLead = addLead;
    }

    public Integer getAllActionNumber() {
        return allActionNumber;
    }

    public void setAllActionNumber(Integer allActionNumber) {
        this.allActionNumber = allActionNumber;
    }

    /**
     * Double value, so arithmetic on it is binary floating point; 0.1 + 0.2 yields
     * 0.30000000000000004 rather than 0.3.
     */
    public Double getCollectMoney() {
        return collectMoney;
    }

    public void setCollectMoney(Double collectMoney) {
        this.collectMoney = collectMoney;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Kept as a String exactly as set. Nothing here parses or checks its format, so comparisons on
     * it are plain text comparisons.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this bean.
     * It stays null until setDiscoveryList runs.
     */
    public List<ClipPlanDiscoveryBean> getDiscoveryList() {
        return discoveryList;
    }

    /**
     * Stores the reference without copying. Java serialization of this bean succeeds only if the
     * list and each of its elements are serializable; otherwise it throws
     * NotSerializableException.
     */
    public void setDiscoveryList(List<ClipPlanDiscoveryBean> discoveryList) {
        this.discoveryList = discoveryList;
    }

    public Integer getHardWorkNumber() {
        return hardWorkNumber;
    }

    public void setHardWorkNumber(Integer hardWorkNumber) {
        this.hardWorkNumber = hardWorkNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Each last* value sits beside a current value with the same base name: hardWorkNumber,
     * sellingCostNumber, winPriceNumber and workEffectNumber. Nothing in this class relates or
     * compares the two, so any difference between them is computed by callers.
     */
    public Integer getLastHardWorkNumber() {
        return lastHardWorkNumber;
    }

    public void setLastHardWorkNumber(Integer lastHardWorkNumber) {
        this.lastHardWorkNumber = lastHardWorkNumber;
    }

    public Integer getLastSellingCostNumber() {
        return lastSellingCostNumber;
    }

    public void setLastSellingCostNumber(Integer lastSellingCostNumber) {
        this.lastSellingCostNumber = lastSellingCostNumber;
    }

    public Integer getLastWinPriceNumber() {
        return lastWinPriceNumber;
    }

    public void setLastWinPriceNumber(Integer lastWinPriceNumber) {
        this.lastWinPriceNumber = lastWinPriceNumber;
    }

    public Integer getLastWorkEffectNumber() {
        return lastWorkEffectNumber;
    }

    public void setLastWorkEffectNumber(Integer lastWorkEffectNumber) {
        this.lastWorkEffectNumber = lastWorkEffectNumber;
    }

    public Integer getOppProgress() {
        return oppProgress;
    }

    public void setOppProgress(Integer oppProgress) {
        this.oppProgress = oppProgress;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Raw List, so elements come back as Object. Callers cast each element, and a wrong element
     * type fails only at that cast, not when the list is set.
     */
    public List getReportList() {
        return reportList;
    }

    public void setReportList(List reportList) {
        this.reportList = reportList;
    }

    public Double getSellingCost() {
        return sellingCost;
    }

    public void setSellingCost(Double sellingCost) {
        this.sellingCost = sellingCost;
    }

    public Integer getSellingCostNumber() {
        return sellingCostNumber;
    }

    public void setSellingCostNumber(Integer sellingCostNumber) {
        this.sellingCostNumber = sellingCostNumber;
    }

    public Integer getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(Integer serviceTime) {
        this.serviceTime = serviceTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getWinOpp() {
        return winOpp;
    }

    public void setWinOpp(Integer winOpp) {
        this.winOpp = winOpp;
    }

    public Double getWinPrice() {
        return winPrice;
    }

    public void setWinPrice(Double winPrice) {
        this.winPrice = winPrice;
    }

    public Integer getWinPriceNumber() {
        return winPriceNumber;
    }

    public void setWinPriceNumber(Integer winPriceNumber) {
        this.winPriceNumber = winPriceNumber;
    }

    public Integer getWorkEffectNumber() {
        return workEffectNumber;
    }

    public void setWorkEffectNumber(Integer workEffectNumber) {
        this.workEffectNumber = workEffectNumber;
    }

    /**
     * No constructor is declared, so the implicit no-argument one leaves every field null.
     */
    private Integer addContact;
    private Integer addCustomer;
    private Integer addLead;
    private Integer allActionNumber;
    private Double collectMoney;
    private Integer contactId;
    private String contactName;
    private String date;
    private String department;
    private List<ClipPlanDiscoveryBean> discoveryList;
    private Integer hardWorkNumber;
    private Integer id;
    private Integer lastHardWorkNumber;
    private Integer lastSellingCostNumber;
    private Integer lastWinPriceNumber;
    private Integer lastWorkEffectNumber;
    private Integer oppProgress;
    private Integer organizationId;
    private String remark;
    private List reportList;
    private Double sellingCost;
    private Integer sellingCostNumber;
    private Integer serviceTime;
    private Integer type;
    private Integer userId;
    private Integer winOpp;
    private Double winPrice;
    private Integer winPriceNumber;
    private Integer workEffectNumber;
}
