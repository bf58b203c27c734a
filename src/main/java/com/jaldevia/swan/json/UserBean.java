/*
 * Carries one user's account profile, organization links and per-user feature switches as a
 * serializable bean. Each getter and setter only stores or returns its field unchanged, with no
 * checks, defaults or derived values, so every field is null until its setter runs. Flags and ids
 * use Boolean, Long and Integer rather than primitives, which lets null mean unset but makes
 * unboxing a null value throw NullPointerException. The list, map and BusinessSet values are kept
 * by reference, so later changes through the caller's object show up here.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization of an instance succeeds only if the List, Map and BusinessSet objects it
 * holds are themselves serializable; the String and boxed number fields always are.
 */
public class UserBean implements Serializable {

    private String login;

    private String firstName;

    private String lastName;

    private String gender;

    private String email;

    private String mobile;

    private String langKey;

    /**
     * Kept and returned exactly as passed to setPassword, with no conversion in this class.
     */
    private String password;

    private String verifyCode;

    private String departmentName;

    private String orgContactName;

    /**
     * Boxed Long, so a user without an id carries null here; compare ids with equals, since == on
     * Long compares references outside the small cached range.
     */
    private Long id;

    private String photoUrl;

    /**
     * Null, TRUE and FALSE are three distinct states; a test such as if (bean.getActivated())
     * throws NullPointerException when the value was never set.
     */
    private Boolean activated;

    private String organizationName;
    private Boolean memberCard;
    private Long organizationId;
    private Long orgContactId;
    private Long oppCustomerTypeId; // 客户类型id
    private Boolean enableOppType;  // 是否启用客户类型
    private Boolean oppDisplay;
    /**
     * Integer code whose values are not interpreted anywhere in this class, so any int, or null,
     * is accepted.
     */
    private Integer type;

    /**
     * Null until setAuthorities is called; the class never creates an empty list, so readers must
     * check for null before iterating.
     */
    private List<String> authorities;

    private Integer businessScope;
    private Boolean leader;
    /**
     * Unlike oppDisplay, which is Boolean, this is an Integer, so callers compare it as a number
     * rather than test it as a flag.
     */
    private Integer oppDisplayRequired;
    private Boolean oppWinReasonEnable;// 是否启用赢单类型
    private Boolean oppLoseReasonEnable;//是否启用输单类型
    /**
     * Held by reference like the collections; a caller that changes the returned BusinessSet
     * changes what this bean holds too.
     */
    private BusinessSet businessSet;

    //  审批
    private Boolean resource_approve; // 客户资源审批
    /**
     * The underscore is kept in the accessor names getContract_approve and setContract_approve, so
     * JavaBeans introspection reports the property as contract_approve, not a camel-case name.
     */
    private Boolean contract_approve; // 合同审批
    private Boolean myApprove; // 我的审批
    private Boolean createApprove;//  创建审批
    private Boolean fromWechat;
    private Boolean myRepair;

    //CRM权限
    private Boolean invest;  // 投放
    private Boolean resource;  // 线索

    private Boolean oppEditCompany;//商机是否可编辑公司名称
    private Boolean oppEditStatus;//商机是否可编辑状态

    /**
     * No range check is made, so any int value, including zero or a negative one, and null pass
     * through setFinancialMonth unchanged.
     */
    private Integer financialMonth;//财务月

    private Boolean politics;
    private Boolean manageRepair;

    /**
     * Long like id, so null means unset and equals should be used for comparison.
     */
    private Long faceSenseId;
    private String faceUrl;
    private String organizationLogo;

    /**
     * Null until set; when present, keys and values are whatever strings the caller supplied, and
     * the map is shared with that caller.
     */
    private Map<String, String> customMap;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrgContactName() {
        return orgContactName;
    }

    public void setOrgContactName(String orgContactName) {
        this.orgContactName = orgContactName;
    }

    public Boolean getManageRepair() {
        return manageRepair;
    }

    public void setManageRepair(Boolean manageRepair) {
        this.manageRepair = manageRepair;
    }

    public Boolean getMyRepair() {
        return myRepair;
    }

    public void setMyRepair(Boolean myRepair) {
        this.myRepair = myRepair;
    }

    public Boolean getCreateApprove() {
        return createApprove;
    }

    public void setCreateApprove(Boolean createApprove) {
        this.createApprove = createApprove;
    }

    public Boolean getFromWechat() {
        return fromWechat;
    }

    public void setFromWechat(Boolean fromWechat) {
        this.fromWechat = fromWechat;
    }

    public Boolean getMyApprove() {
        return myApprove;
    }

    public void setMyApprove(Boolean myApprove) {
        this.myApprove = myApprove;
    }

    public Long getOrgContactId() {
        return orgContactId;
    }

    public void setOrgContactId(Long orgContactId) {
        this.orgContactId = orgContactId;
    }

    public Boolean getActivated() {
        return activated;
    }

    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * edits this bean's authorities.
     */
    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public Integer getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(Integer businessScope) {
        this.businessScope = businessScope;
    }

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    /**
     * Getter name mirrors the underscored field, which matters to any code that finds properties
     * by getter name.
     */
    public Boolean getContract_approve() {
        return contract_approve;
    }

    public void setContract_approve(Boolean contract_approve) {
        this.contract_approve = contract_approve;
    }

    public Map<String, String> getCustomMap() {
        return customMap;
    }

    /**
     * Stores the caller's map object; later puts on that map are visible through getCustomMap.
     */
    public void setCustomMap(Map<String, String> customMap) {
        this.customMap = customMap;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEnableOppType() {
        return enableOppType;
    }

    public void setEnableOppType(Boolean enableOppType) {
        this.enableOppType = enableOppType;
    }

    public Long getFaceSenseId() {
        return faceSenseId;
    }

    public void setFaceSenseId(Long faceSenseId) {
        this.faceSenseId = faceSenseId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Integer getFinancialMonth() {
        return financialMonth;
    }

    public void setFinancialMonth(Integer financialMonth) {
        this.financialMonth = financialMonth;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns null until setId runs, as no id is ever assigned inside this class.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getInvest() {
        return invest;
    }

    public void setInvest(Boolean invest) {
        this.invest = invest;
    }

    public String getLangKey() {
        return langKey;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Boolean getLeader() {
        return leader;
    }

    public void setLeader(Boolean leader) {
        this.leader = leader;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Boolean getMemberCard() {
        return memberCard;
    }

    public void setMemberCard(Boolean memberCard) {
        this.memberCard = memberCard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getOppCustomerTypeId() {
        return oppCustomerTypeId;
    }

    public void setOppCustomerTypeId(Long oppCustomerTypeId) {
        this.oppCustomerTypeId = oppCustomerTypeId;
    }

    public Boolean getOppDisplay() {
        return oppDisplay;
    }

    public void setOppDisplay(Boolean oppDisplay) {
        this.oppDisplay = oppDisplay;
    }

    /**
     * May return null; unboxing it to an int without a check throws NullPointerException.
     */
    public Integer getOppDisplayRequired() {
        return oppDisplayRequired;
    }

    public void setOppDisplayRequired(Integer oppDisplayRequired) {
        this.oppDisplayRequired = oppDisplayRequired;
    }

    public Boolean getOppEditCompany() {
        return oppEditCompany;
    }

    public void setOppEditCompany(Boolean oppEditCompany) {
        this.oppEditCompany = oppEditCompany;
    }

    public Boolean getOppEditStatus() {
        return oppEditStatus;
    }

    public void setOppEditStatus(Boolean oppEditStatus) {
        this.oppEditStatus = oppEditStatus;
    }

    public Boolean getOppLoseReasonEnable() {
        return oppLoseReasonEnable;
    }

    public void setOppLoseReasonEnable(Boolean oppLoseReasonEnable) {
        this.oppLoseReasonEnable = oppLoseReasonEnable;
    }

    public Boolean getOppWinReasonEnable() {
        return oppWinReasonEnable;
    }

    public void setOppWinReasonEnable(Boolean oppWinReasonEnable) {
        this.oppWinReasonEnable = oppWinReasonEnable;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationLogo() {
        return organizationLogo;
    }

    public void setOrganizationLogo(String organizationLogo) {
        this.organizationLogo = organizationLogo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Boolean getPolitics() {
        return politics;
    }

    public void setPolitics(Boolean politics) {
        this.politics = politics;
    }

    public Boolean getResource() {
        return resource;
    }

    public void setResource(Boolean resource) {
        this.resource = resource;
    }

    /**
     * Like getContract_approve, the underscore survives into the property name resource_approve.
     */
    public Boolean getResource_approve() {
        return resource_approve;
    }

    public void setResource_approve(Boolean resource_approve) {
        this.resource_approve = resource_approve;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
