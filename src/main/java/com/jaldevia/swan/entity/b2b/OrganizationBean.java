/*
 * Holds an organisation's settings and counters: boolean flags, message limit and count, ids
 * linking it to a company and a parent organisation, dates kept as strings, and a nested TypeBean.
 * It can be passed as a Parcelable or through Java serialization. writeToParcel writes all 33
 * fields in one fixed order and the protected Parcel constructor reads them back in that same
 * order. Primitive flags travel as single bytes, strings and the TypeBean carry their own null
 * markers, and the four boxed fields at the end go through writeValue so that null stays distinct
 * from false or zero.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrganizationBean implements Parcelable, Serializable {
    /**
     * Primitive fields default to false or 0 on a bean made with the no-arg constructor, and those
     * defaults cannot be told apart from values that were set to false or 0.
     */
    private boolean authentication;
    private int businessScope;
    private boolean businessSituation;
    private int businessType;
    private String certDate;
    private boolean contractApprove;
    private String createdByName;
    private String createdDate;
    private String dealTime;
    private String description;
    private String email;
    private int financialMonth;
    private boolean financing;
    private int id;
    private boolean intellectualInfo;
    private boolean investmentInfo;
    private int messageLimit;
    private int messageNum;
    private String name;
    private int orgCompanyId;
    private boolean organizationPartition;
    private int parentOrgId;
    private String password;
    private boolean personNumberInfo;
    private boolean qualificationInfo;
    private boolean registerInfo;
    private String screenName;
    /**
     * Written with writeParcelable, so TypeBean must stay Parcelable; a null type is written as a
     * null marker and read back as null.
     */
    private TypeBean type;
    private int validDays;
    /**
     * These four boxed fields have no setters here; in this class they get values only from the
     * Parcel constructor or through deserialization, and they stay null on a bean made with the
     * no-arg constructor.
     */
    private Boolean companyBusinessInfo;
    private Boolean companyCustomerConnection;
    private Long creatorId;
    private Boolean taxInfo;

    public Boolean getCompanyBusinessInfo() {
        return companyBusinessInfo;
    }

    public Boolean getCompanyCustomerConnection() {
        return companyCustomerConnection;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public Boolean getTaxInfo() {
        return taxInfo;
    }

    /**
     * Returns the primitive personNumberInfo autoboxed, so unlike the four getters above it never
     * returns null; isPersonNumberInfo reads the same field.
     */
    public Boolean getPersonNumberInfo() {
        return personNumberInfo;
    }

    /**
     * Like getPersonNumberInfo: boxes registerInfo, the same field isRegisterInfo returns, and is
     * never null.
     */
    public Boolean getRegisterInfo() {
        return registerInfo;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public void setAuthentication(boolean authentication) {
        this.authentication = authentication;
    }

    public int getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(int businessScope) {
        this.businessScope = businessScope;
    }

    public boolean isBusinessSituation() {
        return businessSituation;
    }

    public void setBusinessSituation(boolean businessSituation) {
        this.businessSituation = businessSituation;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCertDate() {
        return certDate;
    }

    public void setCertDate(String certDate) {
        this.certDate = certDate;
    }

    public boolean isContractApprove() {
        return contractApprove;
    }

    public void setContractApprove(boolean contractApprove) {
        this.contractApprove = contractApprove;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getFinancialMonth() {
        return financialMonth;
    }

    public void setFinancialMonth(int financialMonth) {
        this.financialMonth = financialMonth;
    }

    public boolean isFinancing() {
        return financing;
    }

    public void setFinancing(boolean financing) {
        this.financing = financing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIntellectualInfo() {
        return intellectualInfo;
    }

    public void setIntellectualInfo(boolean intellectualInfo) {
        this.intellectualInfo = intellectualInfo;
    }

    public boolean isInvestmentInfo() {
        return investmentInfo;
    }

    public void setInvestmentInfo(boolean investmentInfo) {
        this.investmentInfo = investmentInfo;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    public void setMessageLimit(int messageLimit) {
        this.messageLimit = messageLimit;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrgCompanyId() {
        return orgCompanyId;
    }

    public void setOrgCompanyId(int orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    public boolean isOrganizationPartition() {
        return organizationPartition;
    }

    public void setOrganizationPartition(boolean organizationPartition) {
        this.organizationPartition = organizationPartition;
    }

    public int getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(int parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPersonNumberInfo() {
        return personNumberInfo;
    }

    public void setPersonNumberInfo(boolean personNumberInfo) {
        this.personNumberInfo = personNumberInfo;
    }

    public boolean isQualificationInfo() {
        return qualificationInfo;
    }

    public void setQualificationInfo(boolean qualificationInfo) {
        this.qualificationInfo = qualificationInfo;
    }

    public boolean isRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(boolean registerInfo) {
        this.registerInfo = registerInfo;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public TypeBean getType() {
        return type;
    }

    public void setType(TypeBean type) {
        this.type = type;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false; the constructor turns
        // it back with readByte() != 0, so authentication true goes out as 1 and comes back as
        // true.
        dest.writeByte(this.authentication ? (byte) 1 : (byte) 0);
        dest.writeInt(this.businessScope);
        dest.writeByte(this.businessSituation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.businessType);
        // writeString records null separately from the empty string, so readString gives back null
        // for a null date, name or other string field.
        dest.writeString(this.certDate);
        dest.writeByte(this.contractApprove ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdByName);
        dest.writeString(this.createdDate);
        dest.writeString(this.dealTime);
        dest.writeString(this.description);
        dest.writeString(this.email);
        dest.writeInt(this.financialMonth);
        dest.writeByte(this.financing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeByte(this.intellectualInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.investmentInfo ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageLimit);
        dest.writeInt(this.messageNum);
        dest.writeString(this.name);
        dest.writeInt(this.orgCompanyId);
        dest.writeByte(this.organizationPartition ? (byte) 1 : (byte) 0);
        dest.writeInt(this.parentOrgId);
        dest.writeString(this.password);
        dest.writeByte(this.personNumberInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.qualificationInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.registerInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.screenName);
        // flags is passed on so that TypeBean's writeToParcel sees the same write flags as this
        // bean.
        dest.writeParcelable(this.type, flags);
        dest.writeInt(this.validDays);
        // The boxed fields go last and through writeValue, which writes a type tag before the
        // value so that null is kept; the constructor reads them with readValue and casts back to
        // Boolean or Long.
        dest.writeValue(this.companyBusinessInfo);
        dest.writeValue(this.companyCustomerConnection);
        dest.writeValue(this.creatorId);
        dest.writeValue(this.taxInfo);
    }

    public OrganizationBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, one call per field; adding,
     * removing or reordering a field on one side without the other shifts every later read onto
     * the wrong bytes.
     */
    protected OrganizationBean(Parcel in) {
        this.authentication = in.readByte() != 0;
        this.businessScope = in.readInt();
        this.businessSituation = in.readByte() != 0;
        this.businessType = in.readInt();
        this.certDate = in.readString();
        this.contractApprove = in.readByte() != 0;
        this.createdByName = in.readString();
        this.createdDate = in.readString();
        this.dealTime = in.readString();
        this.description = in.readString();
        this.email = in.readString();
        this.financialMonth = in.readInt();
        this.financing = in.readByte() != 0;
        this.id = in.readInt();
        this.intellectualInfo = in.readByte() != 0;
        this.investmentInfo = in.readByte() != 0;
        this.messageLimit = in.readInt();
        this.messageNum = in.readInt();
        this.name = in.readString();
        this.orgCompanyId = in.readInt();
        this.organizationPartition = in.readByte() != 0;
        this.parentOrgId = in.readInt();
        this.password = in.readString();
        this.personNumberInfo = in.readByte() != 0;
        this.qualificationInfo = in.readByte() != 0;
        this.registerInfo = in.readByte() != 0;
        this.screenName = in.readString();
        // The TypeBean class loader lets Parcel find TypeBean's creator when it rebuilds the
        // nested object.
        this.type = in.readParcelable(TypeBean.class.getClassLoader());
        this.validDays = in.readInt();
        this.companyBusinessInfo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.companyCustomerConnection = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.creatorId = (Long) in.readValue(Long.class.getClassLoader());
        this.taxInfo = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Parcel uses this creator to rebuild beans: createFromParcel hands off to the protected
     * constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<OrganizationBean> CREATOR = new Parcelable.Creator<OrganizationBean>() {
        @Override
        public OrganizationBean createFromParcel(Parcel source) {
            return new OrganizationBean(source);
        }

        @Override
        public OrganizationBean[] newArray(int size) {
            return new OrganizationBean[size];
        }
    };
}
