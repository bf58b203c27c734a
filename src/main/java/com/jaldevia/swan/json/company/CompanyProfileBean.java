/*
 * Holds a company profile as plain mutable state: a base-info object, lists of line numbers,
 * addresses and departments, and contact strings, each reached through getters and setters that
 * check nothing. Some setters come in pairs that write the same field, so whichever is called last
 * decides the value. The relationship and server-id strings declared further down have setters but
 * no getters in this class.
 */
package com.jaldevia.swan.json.company;

import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.contact.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyProfileBean {
    /**
     * Starts non-null so callers can read baseInfo or append to the lists without a null check.
     * Any setter can still store null, since none of them test the argument.
     */
    private CompanyBaseInfoBean baseInfo = new CompanyBaseInfoBean();
    private List<LineNumberBean> lineNumbers = new ArrayList<>();
    private List<AddressBean> addresses = new ArrayList<>();
    private List<FullDepartmentBean> departments = new ArrayList<>();
    private String title = null;
    private String phone = null;
    private String fax = null;
    private String email = null;
    private String website = null;

    public CompanyProfileBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CompanyBaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(CompanyBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this profile.
     */
    public List<LineNumberBean> getLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(List<LineNumberBean> lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public List<AddressBean> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressBean> addresses) {
        this.addresses = addresses;
    }

    public List<FullDepartmentBean> getDepartments() {
        return departments;
    }

    public void setDepartments(List<FullDepartmentBean> departments) {
        this.departments = departments;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    private String businessConnectionWithMe;
    private String friendshipWithMe;
    private String importanceToMe;
    private String parentCompanyId;
    private String serverId;

    /**
     * Writes the same field as setAddresses, so a later call to either one replaces the earlier
     * list.
     */
    public void setAddresss(List<AddressBean> addresss) {
        this.addresses = addresss;
    }

    public void setBusinessConnectionWithMe(String businessConnectionWithMe) {
        this.businessConnectionWithMe = businessConnectionWithMe;
    }

    /**
     * Writes the same field as setBaseInfo, so both names feed baseInfo and the last call wins.
     */
    public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
        this.baseInfo = companyBaseInfo;
    }

    public void setFriendshipWithMe(String friendshipWithMe) {
        this.friendshipWithMe = friendshipWithMe;
    }

    public void setImportanceToMe(String importanceToMe) {
        this.importanceToMe = importanceToMe;
    }

    public void setParentCompanyId(String parentCompanyId) {
        this.parentCompanyId = parentCompanyId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
