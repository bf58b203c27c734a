/*
 * Holds one company contact record as a serializable set of plain fields: relationship notes as
 * Strings, a CompanyBaseInfoBean, an optional linked OrgCompanyBean, a UserBean, and a parent of
 * the same type. Accessors store and return values unchanged with no checks.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;

public class UserCompanyBean implements Serializable {
    private String businessConnectionWithMe;//与我的商务关系
    private CompanyBaseInfoBean companyBaseInfo;//公司基本信息
    /**
     * createdDate and deletedAt are Strings; nothing in this class parses them or hides a record
     * whose deletedAt is set.
     */
    private String createdDate;//createdDate添加时间
    private String deletedAt;//软删除时间
    private String friendshipWithMe;//与我的私交情况
    private Integer id;//id企业人脉Id
    private String importanceToMe;//与我的重要程度
    private OrgCompanyBean linkedOrgCompany;//关联企业
    /**
     * A reference to another UserCompanyBean, so parents can chain to any depth; a chain that
     * loops back on itself makes a writer that follows references without tracking them recurse
     * without end, while Java serialization tracks shared references and handles it.
     */
    private UserCompanyBean parentCompany;//父公司
    /**
     * Stored on its own and not derived from parentCompany, so the two can disagree unless the
     * caller sets both.
     */
    private String parentName;//父公司逻辑名称
    private UserBean user;//用户相关信息

    public String getBusinessConnectionWithMe() {
        return businessConnectionWithMe;
    }

    public void setBusinessConnectionWithMe(String businessConnectionWithMe) {
        this.businessConnectionWithMe = businessConnectionWithMe;
    }

    public CompanyBaseInfoBean getCompanyBaseInfo() {
        return companyBaseInfo;
    }

    public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
        this.companyBaseInfo = companyBaseInfo;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getFriendshipWithMe() {
        return friendshipWithMe;
    }

    public void setFriendshipWithMe(String friendshipWithMe) {
        this.friendshipWithMe = friendshipWithMe;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImportanceToMe() {
        return importanceToMe;
    }

    public void setImportanceToMe(String importanceToMe) {
        this.importanceToMe = importanceToMe;
    }

    public OrgCompanyBean getLinkedOrgCompany() {
        return linkedOrgCompany;
    }

    public void setLinkedOrgCompany(OrgCompanyBean linkedOrgCompany) {
        this.linkedOrgCompany = linkedOrgCompany;
    }

    public UserCompanyBean getParentCompany() {
        return parentCompany;
    }

    public void setParentCompany(UserCompanyBean parentCompany) {
        this.parentCompany = parentCompany;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
