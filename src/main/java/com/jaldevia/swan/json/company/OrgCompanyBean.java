package com.jaldevia.swan.json.company;

import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.CampusInfoBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.contact.CategoryBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;

import java.io.Serializable;

/**
 * Serializable data bean for an organisation's company record; every field is a nullable wrapper,
 * so an absent value stays null instead of becoming 0 or false.
 */
public class OrgCompanyBean implements Serializable {
    private BusinessEntityBean businessEntity;
    private CampusInfoBean campusInfo;
    private String campusProgress;
    private String campusType;
    private CategoryBean category;
    private String classicCase;
    private CompanyBaseInfoBean companyBaseInfo;
    private CompanyIndustryBean companyIndustry;
    private String createdDate;
    private Double fundSize;
    private Long id;
    private Boolean isMe;
    private OrgContactBean keyPerson;
    private Integer lookField;
    private Integer lookTurns;
    private OrganizationBean organization;
    /**
     * Points at another instance of this same class, so a chain of parents can be followed;
     * nothing here stops a company from being set as its own parent.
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

    public void setBusinessEntity(BusinessEntityBean paramBusinessEntityBean) {
        this.businessEntity = paramBusinessEntityBean;
    }

    public CampusInfoBean getCampusInfo() {
        return this.campusInfo;
    }

    public void setCampusInfo(CampusInfoBean paramCampusInfoBean) {
        this.campusInfo = paramCampusInfoBean;
    }

    public String getCampusProgress() {
        return this.campusProgress;
    }

    public void setCampusProgress(String paramString) {
        this.campusProgress = paramString;
    }

    public String getCampusType() {
        return this.campusType;
    }

    public void setCampusType(String paramString) {
        this.campusType = paramString;
    }

    public CategoryBean getCategory() {
        return this.category;
    }

    public void setCategory(CategoryBean paramCategoryBean) {
        this.category = paramCategoryBean;
    }

    public String getClassicCase() {
        return this.classicCase;
    }

    public void setClassicCase(String paramString) {
        this.classicCase = paramString;
    }

    /**
     * Lazily creates an empty base-info bean on first read, so this getter never returns null and
     * callers may set fields on the result directly.
     */
    public CompanyBaseInfoBean getCompanyBaseInfo() {
        // The created bean is kept in the field, so an object that began with no base info holds
        // one after the first read.
        if (companyBaseInfo == null) {
            companyBaseInfo = new CompanyBaseInfoBean();
        }
        return this.companyBaseInfo;
    }

    /**
     * Passing null is allowed, but the next read replaces it with a fresh empty bean.
     */
    public void setCompanyBaseInfo(CompanyBaseInfoBean paramCompanyBaseInfoBean) {
        this.companyBaseInfo = paramCompanyBaseInfoBean;
    }

    public CompanyIndustryBean getCompanyIndustry() {
        return this.companyIndustry;
    }

    public void setCompanyIndustry(CompanyIndustryBean paramCompanyIndustryBean) {
        this.companyIndustry = paramCompanyIndustryBean;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String paramString) {
        this.createdDate = paramString;
    }

    public Double getFundSize() {
        return this.fundSize;
    }

    public void setFundSize(Double paramDouble) {
        this.fundSize = paramDouble;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long paramLong) {
        this.id = paramLong;
    }

    /**
     * Getter and setter for isMe are named getMe/setMe rather than getIsMe, which matters to any
     * tool that maps fields by accessor name.
     */
    public Boolean getMe() {
        return this.isMe;
    }

    public void setMe(Boolean paramBoolean) {
        this.isMe = paramBoolean;
    }

    public OrgContactBean getKeyPerson() {
        return this.keyPerson;
    }

    public void setKeyPerson(OrgContactBean paramOrgContactBean) {
        this.keyPerson = paramOrgContactBean;
    }

    public Integer getLookField() {
        return this.lookField;
    }

    public void setLookField(Integer paramInteger) {
        this.lookField = paramInteger;
    }

    public Integer getLookTurns() {
        return this.lookTurns;
    }

    public void setLookTurns(Integer paramInteger) {
        this.lookTurns = paramInteger;
    }

    public OrganizationBean getOrganization() {
        return this.organization;
    }

    public void setOrganization(OrganizationBean paramOrganizationBean) {
        this.organization = paramOrganizationBean;
    }

    public OrgCompanyBean getParentCompany() {
        return this.parentCompany;
    }

    public void setParentCompany(OrgCompanyBean paramOrgCompanyBean) {
        this.parentCompany = paramOrgCompanyBean;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setParentName(String paramString) {
        this.parentName = paramString;
    }

    public Boolean getPartner() {
        return this.partner;
    }

    public void setPartner(Boolean paramBoolean) {
        this.partner = paramBoolean;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String paramString) {
        this.remark = paramString;
    }
}
