/*
 * Carries one organisation-level company record as a serializable set of fields: identity and
 * dates, campus and category data, industry and base info, a key contact, a parent link and flags.
 * Every accessor is a plain get or set except getCompanyBaseInfo, which creates an empty base-info
 * object on first read when none is set. The parent link is another instance of this same class,
 * so records can form a chain up through parent companies. Boxed types are used throughout, so any
 * numeric or flag field reads as null until it is set.
 */
package com.jaldevia.swan.json.company;

import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.CampusInfoBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.contact.CategoryBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;

import java.io.Serializable;

public class OrgCompanyBean implements Serializable {
    private BusinessEntityBean businessEntity;
    private CampusInfoBean campusInfo;
    private String campusProgress;
    private String campusType;
    private CategoryBean category;
    private String classicCase;
    /**
     * May hold null internally. getCompanyBaseInfo replaces a null here with an empty object when
     * read.
     */
    private CompanyBaseInfoBean companyBaseInfo;
    private CompanyIndustryBean companyIndustry;
    private String createdDate;
    private Double fundSize;
    /**
     * Boxed Long, so it is null until set. Unboxing it into a long at that point throws
     * NullPointerException.
     */
    private Long id;
    private Boolean isMe;
    private OrgContactBean keyPerson;
    private Integer lookField;
    private Integer lookTurns;
    private OrganizationBean organization;
    /**
     * Points to a whole parent record of this type. Each call to getParentCompany moves one level
     * up, and null marks a record with no parent set.
     */
    private OrgCompanyBean parentCompany;
    private String parentName;
    private Boolean partner;
    private String remark;

    public OrgCompanyBean() {
    }

    public BusinessEntityBean getBusinessEntity() {
        return this.businessEntity;
    }

    public void setBusinessEntity(BusinessEntityBean businessEntity) {
        this.businessEntity = businessEntity;
    }

    public CampusInfoBean getCampusInfo() {
        return this.campusInfo;
    }

    public void setCampusInfo(CampusInfoBean campusInfo) {
        this.campusInfo = campusInfo;
    }

    public String getCampusProgress() {
        return this.campusProgress;
    }

    public void setCampusProgress(String campusProgress) {
        this.campusProgress = campusProgress;
    }

    public String getCampusType() {
        return this.campusType;
    }

    public void setCampusType(String campusType) {
        this.campusType = campusType;
    }

    public CategoryBean getCategory() {
        return this.category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public String getClassicCase() {
        return this.classicCase;
    }

    public void setClassicCase(String classicCase) {
        this.classicCase = classicCase;
    }

    /**
     * Creates and stores an empty base-info object when the field is null, so this getter never
     * returns null. Setting null and then reading again yields a new empty object, not the old
     * one.
     */
    public CompanyBaseInfoBean getCompanyBaseInfo() {
        if (companyBaseInfo == null) {
            companyBaseInfo = new CompanyBaseInfoBean();
        }
        return this.companyBaseInfo;
    }

    public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
        this.companyBaseInfo = companyBaseInfo;
    }

    public CompanyIndustryBean getCompanyIndustry() {
        return this.companyIndustry;
    }

    public void setCompanyIndustry(CompanyIndustryBean companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Double getFundSize() {
        return this.fundSize;
    }

    public void setFundSize(Double fundSize) {
        this.fundSize = fundSize;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * These accessors drop the "is" prefix of isMe, so bean-style introspection sees the property
     * as "me".
     */
    public Boolean getMe() {
        return this.isMe;
    }

    public void setMe(Boolean isMe) {
        this.isMe = isMe;
    }

    public OrgContactBean getKeyPerson() {
        return this.keyPerson;
    }

    public void setKeyPerson(OrgContactBean keyPerson) {
        this.keyPerson = keyPerson;
    }

    public Integer getLookField() {
        return this.lookField;
    }

    public void setLookField(Integer lookField) {
        this.lookField = lookField;
    }

    public Integer getLookTurns() {
        return this.lookTurns;
    }

    public void setLookTurns(Integer lookTurns) {
        this.lookTurns = lookTurns;
    }

    public OrganizationBean getOrganization() {
        return this.organization;
    }

    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    public OrgCompanyBean getParentCompany() {
        return this.parentCompany;
    }

    public void setParentCompany(OrgCompanyBean parentCompany) {
        this.parentCompany = parentCompany;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * The Boolean wrapper gives three states: true, false, and null for not set.
     */
    public Boolean getPartner() {
        return this.partner;
    }

    public void setPartner(Boolean partner) {
        this.partner = partner;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
