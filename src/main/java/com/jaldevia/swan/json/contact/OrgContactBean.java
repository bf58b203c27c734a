/*
 * Carries one organisation contact as a mutable, serializable data object: nullable scalar fields,
 * two lists, and nested beans for base, business, member, census, employee, student and
 * organisation details, each reached through a plain getter and setter. Nothing is validated,
 * converted or computed; setters store the argument as given and getters hand back the stored
 * reference. The one exception is getBaseInfo, which creates and keeps an empty
 * ContactBaseInfoBean on its first read when none is set, so it never returns null. Instances are
 * nested inside OrgContactBusinessSetBean and ParticipantBean.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.company.BusinessEntityBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape:
 * adding, removing or retyping a field changes it, and streams written before the change fail to
 * read back. Java serialization of an instance also writes every non-null nested bean and list it
 * references, so each of those types has to be serializable as well.
 */
public class OrgContactBean implements Serializable {

    private String name;

    private MemberInfoBean memberInfo;

    /**
     * Integer rather than int, as with the other numeric fields: null means no value, which is not
     * the same as 0, and unboxing a null into an int throws NullPointerException.
     */
    private Integer balance;

    private Integer heatDegree;//热度

    /**
     * Null only until getBaseInfo is first called, or again after setBaseInfo(null); the getter
     * fills it in.
     */
    private ContactBaseInfoBean baseInfo;

    /**
     * The five membership fields (business contact, inner, relative, semi, talent pool) are
     * free-form Strings; this class places no limit on their values.
     */
    private String businessContactMembership;

    private BusinessEntityBean businessEntity;

    private ContactBusinessInfoBean businessInfo;

    private Boolean canInvite;

    /**
     * Stays null until setCategorys is called; unlike baseInfo, there is no empty default.
     */
    private List<CategoryBean> categorys;

    private CensusInfoBean censusInfo;

    private EmployeeInfoBean employeeInfo;

    private String employmentStatus;

    private Integer friendId;

    private Boolean hasInvited;

    /**
     * A Long, while friendId, orgCompanyId and the ids of the other beans in this package are
     * Integer; Long.equals(Integer) is false even for the same number, so compare through
     * longValue() or intValue().
     */
    private Long id;

    private String innerMembership;

    /**
     * The four is-prefixed flags are Boolean, so each has three states: true, false, and null when
     * never set; writing if (bean.getEmployee()) throws NullPointerException on null.
     */
    private Boolean isEmployee;

    private Boolean isMember;

    private Boolean isOpen;

    private Boolean isTop;

    private Integer orgCompanyId;

    private String orgCompanyName;

    private OrganizationBean organization;

    private String relativeMembership;

    private String semiMembership;

    private String talentPoolMembership;

    private StudentInfoBean studentInfo;

    private List<TagBean> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getHeatDegree() {
        return heatDegree;
    }

    public void setHeatDegree(Integer heatDegree) {
        this.heatDegree = heatDegree;
    }

    public ContactBaseInfoBean getBaseInfo() {
        // Lazily creates the nested bean so this getter never returns null: the first read with
        // nothing set stores a new empty ContactBaseInfoBean, and later reads return that same
        // instance, so callers can fill it in place. A read can therefore change state, and after
        // setBaseInfo(null) the next read creates a fresh empty one.
        if (baseInfo == null) {
            baseInfo = new ContactBaseInfoBean();
        }
        return baseInfo;
    }

    public void setBaseInfo(ContactBaseInfoBean baseInfo) {
        // Stores the caller's reference, so the caller and this bean share one object; passing
        // null is allowed and is undone by the next getBaseInfo.
        this.baseInfo = baseInfo;
    }

    /**
     * Get businessContactMembership
     *
     * @return
     */
    public String getBusinessContactMembership() {
        return businessContactMembership;
    }

    /**
     * Set businessContactMembership
     *
     * @param businessContactMembership
     */
    public void setBusinessContactMembership(String businessContactMembership) {
        this.businessContactMembership = businessContactMembership;
    }

    /**
     * Get businessEntity
     *
     * @return
     */
    public BusinessEntityBean getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Set businessEntity
     *
     * @param businessEntity
     */
    public void setBusinessEntity(BusinessEntityBean businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Get businessInfo
     *
     * @return
     */
    public ContactBusinessInfoBean getBusinessInfo() {
        return businessInfo;
    }

    /**
     * Set businessInfo
     *
     * @param businessInfo
     */
    public void setBusinessInfo(ContactBusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Get canInvite
     *
     * @return
     */
    public Boolean getCanInvite() {
        return canInvite;
    }

    /**
     * Set canInvite
     *
     * @param canInvite
     */
    public void setCanInvite(Boolean canInvite) {
        this.canInvite = canInvite;
    }

    /**
     * Get categorys
     *
     * @return
     */
    public List<CategoryBean> getCategorys() {
        // Returns the stored list itself, not a copy, so changes made through the result are
        // changes to this bean; null until set.
        return categorys;
    }

    /**
     * Set categorys
     */
    public void setCategorys(List<CategoryBean> categorys) {
        // Keeps the caller's list reference, so later edits to that list by the caller show
        // through getCategorys.
        this.categorys = categorys;
    }

    /**
     * Get censusInfo
     *
     * @return
     */
    public CensusInfoBean getCensusInfo() {
        return censusInfo;
    }

    /**
     * Set censusInfo
     *
     * @param censusInfo
     */
    public void setCensusInfo(CensusInfoBean censusInfo) {
        this.censusInfo = censusInfo;
    }

    /**
     * Get employeeInfo
     *
     * @return
     */
    public EmployeeInfoBean getEmployeeInfo() {
        return employeeInfo;
    }

    /**
     * Set employeeInfo
     *
     * @param employeeInfo
     */
    public void setEmployeeInfo(EmployeeInfoBean employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    /**
     * Get employmentStatus
     *
     * @return
     */
    public String getEmploymentStatus() {
        return employmentStatus;
    }

    /**
     * Set employmentStatus
     *
     * @param employmentStatus
     */
    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    /**
     * Get friendId
     *
     * @return
     */
    public Integer getFriendId() {
        return friendId;
    }

    /**
     * Set friendId
     *
     * @param friendId
     */
    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    /**
     * Get hasInvited
     *
     * @return
     */
    public Boolean getHasInvited() {
        return hasInvited;
    }

    /**
     * Set hasInvited
     *
     * @param hasInvited
     */
    public void setHasInvited(Boolean hasInvited) {
        this.hasInvited = hasInvited;
    }

    /**
     * Get id
     *
     * @return
     */
    public Long getId() {
        return id;
    }

    /**
     * Set id
     *
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Get innerMembership
     *
     * @return
     */
    public String getInnerMembership() {
        return innerMembership;
    }

    /**
     * Set innerMembership
     *
     * @param innerMembership
     */
    public void setInnerMembership(String innerMembership) {
        this.innerMembership = innerMembership;
    }


    /**
     * Get isEmployee
     *
     * @return
     */
    public Boolean getEmployee() {
        // The field is isEmployee but the accessors are getEmployee and setEmployee, so JavaBeans
        // introspection sees a property named employee, while a tool that reads fields directly
        // sees isEmployee; member, open and top follow the same split.
        return isEmployee;
    }

    /**
     * Set isEmployee
     *
     * @param employee
     */
    public void setEmployee(Boolean employee) {
        // No this. is needed because the parameter name employee differs from the field name.
        isEmployee = employee;
    }

    /**
     * Get isMember
     *
     * @return
     */
    public Boolean getMember() {
        return isMember;
    }

    /**
     * Set isMember
     *
     * @param member
     */
    public void setMember(Boolean member) {
        isMember = member;
    }

    /**
     * Get isOpen
     *
     * @return
     */
    public Boolean getOpen() {
        return isOpen;
    }

    /**
     * Set isOpen
     *
     * @param open
     */
    public void setOpen(Boolean open) {
        isOpen = open;
    }

    /**
     * Get isTop
     *
     * @return
     */
    public Boolean getTop() {
        return isTop;
    }

    /**
     * Set isTop
     *
     * @param top
     */
    public void setTop(Boolean top) {
        isTop = top;
    }

    /**
     * Get orgCompanyId
     *
     * @return
     */
    public Integer getOrgCompanyId() {
        return orgCompanyId;
    }

    /**
     * Set orgCompanyId
     *
     * @param orgCompanyId
     */
    public void setOrgCompanyId(Integer orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    /**
     * Get orgCompanyName
     *
     * @return
     */
    public String getOrgCompanyName() {
        return orgCompanyName;
    }

    /**
     * Set orgCompanyName
     *
     * @param orgCompanyName
     */
    public void setOrgCompanyName(String orgCompanyName) {
        this.orgCompanyName = orgCompanyName;
    }

    /**
     * Get organization
     *
     * @return
     */
    public OrganizationBean getOrganization() {
        return organization;
    }

    /**
     * Set organization
     *
     * @param organization
     */
    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    /**
     * Get relativeMembership
     *
     * @return
     */
    public String getRelativeMembership() {
        return relativeMembership;
    }

    /**
     * Set relativeMembership
     *
     * @param relativeMembership
     */
    public void setRelativeMembership(String relativeMembership) {
        this.relativeMembership = relativeMembership;
    }

    /**
     * Get semiMembership
     *
     * @return
     */
    public String getSemiMembership() {
        return semiMembership;
    }

    /**
     * Set semiMembership
     *
     * @param semiMembership
     */
    public void setSemiMembership(String semiMembership) {
        this.semiMembership = semiMembership;
    }

    /**
     * Get studentInfo
     *
     * @return
     */
    public StudentInfoBean getStudentInfo() {
        return studentInfo;
    }

    /**
     * Set studentInfo
     *
     * @param studentInfo
     */
    public void setStudentInfo(StudentInfoBean studentInfo) {
        this.studentInfo = studentInfo;
    }

    /**
     * Get tags
     *
     * @return
     */
    public List<TagBean> getTags() {
        // Like getCategorys, returns the live list or null, never a copy.
        return tags;
    }

    /**
     * Set tags
     *
     * @param tags
     */
    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    /**
     * Get talentPoolMembership
     *
     * @return
     */
    public String getTalentPoolMembership() {
        return talentPoolMembership;
    }

    /**
     * Set talentPoolMembership
     *
     * @param talentPoolMembership
     */
    public void setTalentPoolMembership(String talentPoolMembership) {
        this.talentPoolMembership = talentPoolMembership;
    }
}
