/*
 * Holds a contact's business profile as plain strings plus an integer id, for conversion to and
 * from JSON with Gson. Its one Gson annotation is the only logic here. Every field is a String or
 * an Integer, both serializable, so the object can go through Java serialization as it stands.
 * Getters and setters copy values in and out without checks, so empty strings, nulls and any free
 * text are stored as given.
 */
package com.jaldevia.swan.json.contact;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactBusinessInfoBean implements Serializable {
    /**
     * Gson maps every field except the id by its own Java name, so renaming any of these changes
     * the JSON key it reads and writes.
     */
    private String businessArea;
    private String companyIndustryList;
    private String customerDescription;
    private String customerIndustry;
    private String description;
    private String friendship;
    private String importance;
    private String industry;
    private String loyalty;
    private String product;
    private String recentDemand;
    private String recentSituation;
    private String satisfaction;
    private String type;
    private String typicalCustomer;
    /**
     * The explicit null matches the default for a reference field, so it changes nothing about
     * what Gson or the constructor produces.
     */
    private String businessConnection = null;
    private String businessConnectionKind = null;
    private String friendshipToOrg = null;
    /**
     * Gson reads and writes this field under the JSON key "id" in both directions. Renaming the
     * Java field leaves the JSON unchanged, while changing the annotation value changes the key
     * used for both parsing and output.
     */
    @SerializedName("id")
    private Integer contactBusinessInfoId = null;
    private String positionInfo = null;
    private String significanceToOrg = null;

    /**
     * Gson uses this no-argument constructor when it builds an instance, so every field starts
     * null and only keys present in the JSON are filled.
     */
    public ContactBusinessInfoBean() {
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public String getCompanyIndustryList() {
        return companyIndustryList;
    }

    public void setCompanyIndustryList(String companyIndustryList) {
        this.companyIndustryList = companyIndustryList;
    }

    public String getCustomerDescription() {
        return customerDescription;
    }

    public void setCustomerDescription(String customerDescription) {
        this.customerDescription = customerDescription;
    }

    public String getCustomerIndustry() {
        return customerIndustry;
    }

    public void setCustomerIndustry(String customerIndustry) {
        this.customerIndustry = customerIndustry;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(String loyalty) {
        this.loyalty = loyalty;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRecentDemand() {
        return recentDemand;
    }

    public void setRecentDemand(String recentDemand) {
        this.recentDemand = recentDemand;
    }

    public String getRecentSituation() {
        return recentSituation;
    }

    public void setRecentSituation(String recentSituation) {
        this.recentSituation = recentSituation;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypicalCustomer() {
        return typicalCustomer;
    }

    public void setTypicalCustomer(String typicalCustomer) {
        this.typicalCustomer = typicalCustomer;
    }

    public String getBusinessConnection() {
        return businessConnection;
    }

    public void setBusinessConnection(String businessConnection) {
        this.businessConnection = businessConnection;
    }

    public String getBusinessConnectionKind() {
        return businessConnectionKind;
    }

    public void setBusinessConnectionKind(String businessConnectionKind) {
        this.businessConnectionKind = businessConnectionKind;
    }

    /**
     * friendshipToOrg is stored apart from friendship, and setting one never touches the other.
     */
    public String getFriendshipToOrg() {
        return friendshipToOrg;
    }

    public void setFriendshipToOrg(String friendshipToOrg) {
        this.friendshipToOrg = friendshipToOrg;
    }

    /**
     * Returns the value that came from the JSON "id" key. With Gson's default settings, a null
     * here is left out of the output entirely.
     */
    public Integer getContactBusinessInfoId() {
        return contactBusinessInfoId;
    }

    public void setContactBusinessInfoId(Integer contactBusinessInfoId) {
        this.contactBusinessInfoId = contactBusinessInfoId;
    }

    public String getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(String positionInfo) {
        this.positionInfo = positionInfo;
    }

    public String getSignificanceToOrg() {
        return significanceToOrg;
    }

    public void setSignificanceToOrg(String significanceToOrg) {
        this.significanceToOrg = significanceToOrg;
    }
}
