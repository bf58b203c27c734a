/*
 * Carries one contact record as a serializable set of optional fields. These range from profile
 * parts such as base, census, employee and business info to histories, tags, opportunities and
 * nested sub-contacts. Most getters return the stored value, which stays null until a setter runs.
 * The getters for most list fields and several nested info beans instead build an empty instance
 * on first read and keep it, so callers can add to what they get back. setPinyin derives firstChar
 * from pinyin, and compareTo sorts on both, so pinyin should go through setPinyin before contacts
 * are sorted.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.InformationApproachBean;
import com.jaldevia.swan.json.UserIdAndName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-null field this object holds, so each bean type stored here
 * must be serializable too, or writing fails with NotSerializableException.
 */
public class FullOrgContactBean implements Serializable,Comparable<FullOrgContactBean> {

    /**
     * 启用/停用历史记录
     */
    private List<UserIdAndName> eolist;

    /**
     * On first call an empty ArrayList is stored in the field, so later calls return that same
     * list and anything added through it stays on this bean.
     */
    public List<UserIdAndName> getEolist() {
        if (eolist == null) {
            eolist = new ArrayList<>();
        }
        return eolist;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show here; passing
     * null makes the next getEolist call start a fresh empty list.
     */
    public void setEolist(List<UserIdAndName> eolist) {
        this.eolist = eolist;
    }


    /**
     * 判断合并名片时，子名片是否是默认的
     */
    private Boolean confirmFlag;

    /**
     * Returns the boxed value, which is null until set; unboxing it directly in a condition throws
     * NullPointerException, so test it with Boolean.TRUE.equals.
     */
    public Boolean getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Boolean confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    /**
     * Left out of toString; getPersonalityInfo creates a default instance on demand.
     */
    private PersonalityInfoBean personalityInfo;

    /**
     * 家庭信息
     */
    private List<FamilyInfoBean> familyInfoList;

    /**
     * 联系人来源
     */
    private String eventTypeNameOrigin;

    /**
     * 操作人
     */
    private Integer actionUserId;

    public Integer getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(Integer actionUserId) {
        this.actionUserId = actionUserId;
    }


    public String getEventTypeNameOrigin() {
        return eventTypeNameOrigin;
    }

    public void setEventTypeNameOrigin(String eventTypeNameOrigin) {
        this.eventTypeNameOrigin = eventTypeNameOrigin;
    }


    /**
     * 家庭信息列表
     *
     * @return familyInfoList
     */
    public List<FamilyInfoBean> getFamilyInfoList() {
        // Same lazy pattern as getEolist: a null field is replaced by an empty list that is kept,
        // so this getter never returns null.
        if (familyInfoList == null) {
            familyInfoList = new ArrayList<>();
        }
        return familyInfoList;
    }

    public void setFamilyInfoList(List<FamilyInfoBean> familyInfoList) {
        this.familyInfoList = familyInfoList;
    }


    /**
     * 性格信息
     *
     * @return personalityInfo
     */
    public PersonalityInfoBean getPersonalityInfo() {
        // A plain read leaves a new PersonalityInfoBean stored in the field, so a bean that was
        // only read still serializes with a non-null value here.
        if (personalityInfo == null) {
            personalityInfo = new PersonalityInfoBean();
        }
        return personalityInfo;
    }

    public void setPersonalityInfo(PersonalityInfoBean personalityInfo) {
        this.personalityInfo = personalityInfo;
    }


    /**
     * 最高级别
     */
    private String highestLevel;


    /**
     * 获取最高级别
     *
     * @return highestLevel
     */
    public String getHighestLevel() {
        return highestLevel;
    }

    public void setHighestLevel(String highestLevel) {
        this.highestLevel = highestLevel;
    }


    /**
     * Has no lazy default, so getInformationApproach returns null until the setter runs.
     */
    private InformationApproachBean informationApproach;

    /**
     * 联系人及家庭成员的收集方式和渠道
     *
     * @return informationApproach
     */
    public InformationApproachBean getInformationApproach() {
        return informationApproach;
    }

    public void setInformationApproach(InformationApproachBean informationApproach) {
        this.informationApproach = informationApproach;
    }


    /**
     * 原始企业id
     */
    private Long originCompanyId;

    /**
     * 获取原始企业id
     *
     * @return originCompanyId
     */
    public Long getOriginCompanyId() {
        return originCompanyId;
    }

    public void setOriginCompanyId(Long originCompanyId) {
        this.originCompanyId = originCompanyId;
    }


    /**
     * 原始企业名称
     */
    private String originCompanyName;

    /**
     * 获取原始企业名称
     *
     * @return originCompanyName
     */
    public String getOriginCompanyName() {
        return originCompanyName;
    }

    public void setOriginCompanyName(String originCompanyName) {
        this.originCompanyName = originCompanyName;
    }


    /**
     * 原始名片id
     */
    private Long originContactId;

    /**
     * 获取原始名片id
     *
     * @return originContactId
     */
    public Long getOriginContactId() {
        return originContactId;
    }

    /**
     * The parameter is named id but it writes originContactId; the bean's own id field is left
     * unchanged.
     */
    public void setOriginContactId(Long id) {
        this.originContactId = id;
    }


    /**
     * 来源名称
     */
    private String originContactName;

    /**
     * 获取来源名称
     *
     * @return originContactName
     */
    public String getOriginContactName() {
        return originContactName;
    }

    public void setOriginContactName(String originContactName) {
        this.originContactName = originContactName;
    }


    /**
     * 来源信息
     */
    private BusinessSet originSet;

    /**
     * 获取来源信息
     *
     * @return originSet
     */
    public BusinessSet getOriginSet() {
        return originSet;
    }

    public void setOriginSet(BusinessSet originSet) {
        this.originSet = originSet;
    }

    /**
     * 是否在黑名单内
     */
    private Boolean blackList;

    /**
     * 获取 是否在黑名单列表内 true表示在
     * @return blackList
     */
    public Boolean getBlackList() {
        // Null means the flag was never set, which callers need to keep apart from false.
        return blackList;
    }

    public void setBlackList(Boolean blackList) {
        this.blackList = blackList;
    }

    /**
     * No lazy default; toString prints it last, after pinyin and firstChar.
     */
    private Boolean inOpp;

    public Boolean getInOpp() {
        return inOpp;
    }

    public void setInOpp(Boolean inOpp) {
        this.inOpp = inOpp;
    }

    /**
     * 客户管理相关
     * 主要手机号码
     */
    private String mainMobileNumber;

    /**
     * 获取主要手机号码
     *
     * @return mainMobileNumber
     */
    public String getMainMobileNumber() {
        return mainMobileNumber;
    }

    public void setMainMobileNumber(String mainMobileNumber) {
        this.mainMobileNumber = mainMobileNumber;
    }

    /**
     * 推荐人
     */
    private String recommendName;

    /**
     * 获取推荐人
     *
     * @return recommendName
     */
    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }


    /**
     * 销售手机号
     */
    private String saleMobile;

    /**
     * 获取销售手机号
     *
     * @return saleMobile
     */

    public String getSaleMobile() {
        return saleMobile;
    }

    public void setSaleMobile(String saleMobile) {
        this.saleMobile = saleMobile;
    }

    /**
     * 销售姓名
     */
    private String saleName;

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    /**
     * 客户总金额
     */
    private Integer totalAmount;

    /**
     * getter
     *
     * @return totalAmount
     */
    public Integer getTotalAmount() {
        // Null when unset; arithmetic on it unboxes and throws NullPointerException in that case.
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * 联系人来源
     */
    private Integer contactOrigin;

    /**
     * getter
     *
     * @return contactOrigin
     */

    public Integer getContactOrigin() {
        return contactOrigin;
    }

    public void setContactOrigin(Integer contactOrigin) {
        this.contactOrigin = contactOrigin;
    }


    /**
     * 商机列表
     */
    private List<OppAppCreateBean> oppList;

    /**
     * 获取商机
     *
     * @return oppList
     */
    public List<OppAppCreateBean> getOppList() {
        // Builds and keeps an empty list on first read, so callers can append OppAppCreateBean
        // entries straight through the getter.
        if (oppList == null) {
            oppList = new ArrayList<>();
        }
        return oppList;
    }

    public void setOppList(List<OppAppCreateBean> oppList) {
        this.oppList = oppList;
    }

    /**
     * Not defaulted to zero: a bean without a balance reports null, and toString prints
     * "balance=null".
     */
    private Integer balance;

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    private BusinessOriginBean businessOrigin;

    public BusinessOriginBean getBusinessOrigin() {
        return businessOrigin;
    }

    public void setBusinessOrigin(BusinessOriginBean businessOrigin) {
        this.businessOrigin = businessOrigin;
    }

    private BusinessOriginContentBean businessOriginContent;

    public BusinessOriginContentBean getBusinessOriginContent() {
        return businessOriginContent;
    }

    public void setBusinessOriginContent(BusinessOriginContentBean businessOriginContent) {
        this.businessOriginContent = businessOriginContent;
    }

    /**
     * 自定义字段
     */
    private List<CustomFieldBean> customValueList;

    /**
     * No lazy default here, unlike most list getters in this class; the result is null until
     * setCustomValueList runs.
     */
    public List<CustomFieldBean> getCustomValueList() {
        return customValueList;
    }

    public void setCustomValueList(List<CustomFieldBean> customValueList) {
        this.customValueList = customValueList;
    }

    /**
     * 客商关系信息
     */
    private BusinessSet businessSet;

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    /**
     * 客户等级
     */
    private Integer heatDegree;

    /**
     * 获取客户等级
     *
     * @return heatDegree
     */
    public Integer getHeatDegree() {
        return heatDegree;
    }

    public void setHeatDegree(Integer heatDegree) {
        this.heatDegree = heatDegree;
    }

    /**
     * 会员信息
     */
    private MemberInfoBean memberInfo;

    /**
     * getter
     *
     * @return memberInfo
     */
    public MemberInfoBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfoBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * 企业 名片列表
     * 可能为 空
     */
    private List<OrgCompanyBusinessSetBean> orgCompanyBusinessSetList;

    /**
     * Returns null until set, while getOrgContactBusinessSetList builds an empty list; check for
     * null before iterating.
     */
    public List<OrgCompanyBusinessSetBean> getOrgCompanyBusinessSetList() {
        return orgCompanyBusinessSetList;
    }

    public void setOrgCompanyBusinessSetList(List<OrgCompanyBusinessSetBean> orgCompanyBusinessSetList) {
        this.orgCompanyBusinessSetList = orgCompanyBusinessSetList;
    }

    /**
     * 名片业务关系列表
     */
    private List<OrgContactBusinessSetBean> orgContactBusinessSetList;

    public List<OrgContactBusinessSetBean> getOrgContactBusinessSetList() {

        // Lazily creates and stores the list, so this getter never returns null.
        if (orgContactBusinessSetList == null) {
            orgContactBusinessSetList = new ArrayList<>();
        }
        return orgContactBusinessSetList;
    }

    public void setOrgContactBusinessSetList(List<OrgContactBusinessSetBean> orgContactBusinessSetList) {
        this.orgContactBusinessSetList = orgContactBusinessSetList;
    }


    /**
     * 类型
     * 联系人= 1
     * <p/>
     * 名片 = 2
     */
    private Integer type;

    /**
     * Null when unset; comparing it with an int literal unboxes it and throws NullPointerException
     * in that case.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    /**
     * Leaves every field at its Java default: null for all object fields except isEmployee, which
     * starts false. With pinyin null, a fresh bean sorts before any contact whose pinyin is set.
     */
    public FullOrgContactBean() {
    }

    /**
     * 判断是否是离职
     * 是离职
     */
    private String employmentStatus;

    /**
     * 名字拼音及首字母，非字母开头时首字母为 "#"
     */
    protected String pinyin;
    /**
     * Normally derived by setPinyin as one upper-case ASCII letter or "#"; setFirstChar can
     * overwrite it without touching pinyin.
     */
    protected String firstChar;


    public String getPinyin() {
        return pinyin;
    }

    /**
     * Stores pinyin and recomputes firstChar in the same call, so the pair that compareTo reads
     * stays consistent. "li" gives pinyin "li" and firstChar "L"; "3abc" gives firstChar "#"; ""
     * keeps pinyin "" with firstChar "#"; null gives "#" for both.
     */
    public void setPinyin(String pinyin) {

        // A null argument is stored as "#", not null. compareTo then counts this bean as set and
        // sorts it with the "#" group after letters, instead of before everything.
        if (pinyin == null) {
            this.pinyin = "#";
            this.firstChar = "#";
        } else {
            this.pinyin = pinyin;
            if (pinyin != null && pinyin.length() > 0) {

                // Takes the first UTF-16 char only; the string is non-empty here, so substring(0,
                // 1) cannot throw.
                String firstString = pinyin.substring(0, 1);
                // Matches a single ASCII letter only; a digit, an accented letter or a Han
                // character fails and falls to "#".
                if (firstString.matches("[A-Za-z]")) {
                    // Upper-cases the one letter, so "z" becomes "Z"; the trailing substring keeps
                    // the result to one char.
                    this.firstChar = firstString.toUpperCase().substring(0, 1);
                } else {
                    this.firstChar = "#";
                }
            } else {
                // An empty pinyin is kept as "" while firstChar becomes "#".
                this.firstChar = "#";
            }
        }
    }

    public String getFirstChar() {
        return firstChar;
    }

    /**
     * Sets firstChar alone; a value that disagrees with pinyin changes where compareTo places this
     * bean, since the "#" checks run before the pinyin text is compared.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }


    /**
     * 名片id
     */
    private Long id;

    /**
     * 名片的基本信息
     */
    private FullContactBaseInfoBean baseInfo;

    /**
     * 获取名片的基本信息
     *
     * @return baseInfo
     */
    public FullContactBaseInfoBean getBaseInfo() {
        // Creates and keeps a default FullContactBaseInfoBean on first read, so callers can set
        // base fields through the returned object without a null check.
        if (baseInfo == null) {
            baseInfo = new FullContactBaseInfoBean();
        }
        return baseInfo;
    }

    public void setBaseInfo(FullContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * 商务联系 市场人脉 人才库
     * 两个参与归属名片所在的企业
     * 决策人 可操作成员,客户,关联商机
     */
    private String businessContactMembership;

    /**
     * 获取商务联系人
     *
     * @return businessContactMembership
     */
    public String getBusinessContactMembership() {
        return businessContactMembership;
    }

    public void setBusinessContactMembership(String businessContactMembership) {
        this.businessContactMembership = businessContactMembership;
    }

    /**
     * 加入企业后的主体ID
     */
    private Integer businessEntityId;

    /**
     * getter
     *
     * @return businessEntityId
     */
    public Integer getBusinessEntityId() {
        return businessEntityId;
    }

    public void setBusinessEntityId(Integer businessEntityId) {
        this.businessEntityId = businessEntityId;
    }

    /**
     * 商务信息
     */
    private ContactBusinessInfoBean businessInfo;

    /**
     * 获取商务信息
     *
     * @return businessInfo
     */
    public ContactBusinessInfoBean getBusinessInfo() {
        // Same on-demand creation as getBaseInfo; because the new object is stored, toString after
        // this call prints it rather than null.
        if (businessInfo == null) {
            businessInfo = new ContactBusinessInfoBean();
        }
        return businessInfo;
    }

    public void setBusinessInfo(ContactBusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * 是否可以邀请
     * true
     * <p>
     * false
     */
    private Boolean canInvite;

    /**
     * 获取是否可以邀请
     * true
     * <p>
     * false
     *
     * @return canInvite
     */
    public Boolean getCanInvite() {
        return canInvite;
    }

    public void setCanInvite(Boolean canInvite) {
        this.canInvite = canInvite;
    }


    private List<CategoryBean> categorys;

    /**
     * 联系人归属的认证类目
     *
     * @return categorys
     */
    public List<CategoryBean> getCategorys() {
        // Lazily stores an empty list; later reads return that same instance.
        if (categorys == null) {
            categorys = new ArrayList<>();
        }
        return categorys;
    }

    public void setCategorys(List<CategoryBean> categorys) {
        this.categorys = categorys;
    }

    /**
     * 人口普查信息
     */
    private FullCensusInfoBean censusInfo;

    /**
     * 获取人口普查信息
     *
     * @return censusInfo
     */
    public FullCensusInfoBean getCensusInfo() {
        // Builds a default FullCensusInfoBean on first access and keeps it, which also changes
        // what toString prints afterwards.
        if (censusInfo == null) {
            censusInfo = new FullCensusInfoBean();
        }
        return censusInfo;
    }

    public void setCensusInfo(FullCensusInfoBean censusInfo) {
        this.censusInfo = censusInfo;
    }

    /**
     * 教育经历 历史记录
     */
    private List<EducationHistoryBean> educationHistorys;

    /**
     * 获取教育经历历史 列表
     *
     * @return educationHistorys
     */

    public List<EducationHistoryBean> getEducationHistorys() {
        // Stores an empty list when none is set, so the result is never null.
        if (educationHistorys == null) {
            educationHistorys = new ArrayList<>();
        }
        return educationHistorys;
    }

    public void setEducationHistorys(List<EducationHistoryBean> educationHistorys) {
        this.educationHistorys = educationHistorys;
    }

    /**
     * 雇员信息
     */
    private EmployeeInfoBean employeeInfo;

    /**
     * 获取雇员信息
     *
     * @return employeeInfo
     */
    public EmployeeInfoBean getEmployeeInfo() {
        // Creates a default EmployeeInfoBean on first access; this getter neither reads nor
        // changes the isEmployee flag.
        if (employeeInfo == null) {
            employeeInfo = new EmployeeInfoBean();
        }
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfoBean employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    /**
     * 判断是否是离职
     * 是离职
     */
    public String getEmploymentStatus() {
        // A free-form String; nothing in this class checks its value.
        return employmentStatus;
    }

    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    /**
     * 在好友列表内id
     * 如果是 null表示不是好友
     */
    private Integer friendId;

    /**
     * 获取在好友列表内id
     * 如果是 null表示不是好友
     *
     * @return friendId
     */
    public Integer getFriendId() {
        // Boxed so that null can stand for the no-friend case; do not unbox it without a null
        // check.
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    /**
     * 是否已经邀请过了
     * true
     * <p>
     * false
     */
    private Boolean hasInvited;

    /**
     * 和 canInvite一块看，可知是否已经邀请了
     * true
     * <p>
     * false
     *
     * @return hasInvited
     */
    public Boolean getHasInvited() {
        // Null until set; like canInvite it is a Boolean, so test it with Boolean.TRUE.equals
        // rather than unboxing.
        return hasInvited;
    }

    public void setHasInvited(Boolean hasInvited) {
        this.hasInvited = hasInvited;
    }


    /**
     * A boxed Long, while OppAppCreateBean and OrgCompanyBusinessSetBean keep Integer ids.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 企业内部 客户列表
     */
    private String innerMembership;

    /**
     * 获取企业内部 客户列表
     *
     * @return innerMembership
     */
    public String getInnerMembership() {
        return innerMembership;
    }

    public void setInnerMembership(String innerMembership) {
        this.innerMembership = innerMembership;
    }

    /**
     * 是否是雇员
     * true
     * 是 雇员
     * false
     * <p>
     * 个人名片
     */
    private Boolean isEmployee = false;

    /**
     * getter
     * <p>
     * true
     * 是 雇员
     * false
     * <p>
     * 个人名片
     *
     * @return isEmployee
     */
    public Boolean getEmployee() {
        // Starts as false from the field initializer, not null, so an untouched bean reports
        // false; only an explicit setEmployee(null) makes it null.
        return isEmployee;
    }

    /**
     * Accepts null, which replaces the false default.
     */
    public void setEmployee(Boolean employee) {
        isEmployee = employee;
    }

    /**
     * 是否是会员
     * 冗余字段
     * true 表示是会员 反之 则相反
     */
    private Boolean isMember;

    /**
     * 获取是否是会员
     * 冗余字段
     * true 表示是会员 反之 则相反
     *
     * @return isMember
     */
    public Boolean getMember() {
        // No default here, unlike isEmployee, so an unset bean returns null.
        return isMember;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }

    /**
     * 是否开户
     * 针对名片
     * true 开户
     * false 未建档
     */
    private Boolean isOpen;

    /**
     * 针对名片
     * true 开户
     * false 未建档
     *
     * @return isOpen
     */
    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    /**
     * 团队ID  作废
     * Account ID
     */
    private Integer organizationId;

    /**
     * 作废
     * getter
     *
     * @return organizationId
     */
    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * 类型名特指 业务数据 联系人来源 构成
     * 1=企业联系人导入 596
     * 2=分享增加 597
     * 3=轻帐本增加 598
     */
    private Integer origin;

    /**
     * getter
     * 类型名特指 业务数据 联系人来源 构成
     * 1=企业联系人导入(当原本是企业名片，换为企业联系人) 596
     * 2=分享增加 597
     * 3=轻帐本增加 598
     *
     * @return origin
     */
    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    /**
     * 关联成员
     * 商务联系 市场人脉 人才库
     * 两个专有AddressBook
     */
    private String relativeMembership;

    /**
     * getter
     * 关联成员
     *
     * @return relativeMembership
     */
    public String getRelativeMembership() {
        return relativeMembership;
    }

    public void setRelativeMembership(String relativeMembership) {
        this.relativeMembership = relativeMembership;
    }


    /**
     * 特别关注
     * 商务联系 市场人脉 人才库
     * 两个参与归属名片所在的企业
     * 可上传行为轨迹
     */
    private String semiMembership;

    /**
     * 获取
     * 商务联系 市场人脉 人才库
     * 两个参与归属名片所在的企业
     * 可上传行为轨迹
     *
     * @return semiMembership
     */
    public String getSemiMembership() {
        return semiMembership;
    }

    public void setSemiMembership(String semiMembership) {
        this.semiMembership = semiMembership;
    }

    /**
     * 下属名片
     * InnerMembership
     * semiMembership
     */
    private List<FullOrgContactBean> subContacts;

    public List<FullOrgContactBean> getSubContacts() {
        // Lazily creates the list. The entries are FullOrgContactBean objects themselves, so
        // contacts nest as a tree and each child carries its own sub-contacts.
        if (subContacts == null) {
            subContacts = new ArrayList<>();
        }
        return subContacts;
    }

    public void setSubContacts(List<FullOrgContactBean> subContacts) {
        this.subContacts = subContacts;
    }

    /**
     * 特别关注
     * 标签
     */
    private List<TagBean> tags;

    /**
     * tag
     *
     * @return tags
     */
    public List<TagBean> getTags() {
        // Builds and keeps an empty list on first read.
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    /**
     * 人才库
     * 商务联系 市场人脉 人才库
     * 两个参与归属名片在的企业
     */
    private String talentPoolMembership;

    /**
     * getter
     *
     * @return talentPoolMembership
     */
    public String getTalentPoolMembership() {
        return talentPoolMembership;
    }

    public void setTalentPoolMembership(String talentPoolMembership) {
        this.talentPoolMembership = talentPoolMembership;
    }

    /**
     * 工作经历 历史记录
     */
    private List<WorkHistoryBean> workHistorys;

    /**
     * 获取工作历史
     *
     * @return workHistorys
     */

    public List<WorkHistoryBean> getWorkHistorys() {
        // Same on-demand empty list as getEducationHistorys, so callers can append without a null
        // check.
        if (workHistorys == null) {
            workHistorys = new ArrayList<>();
        }
        return workHistorys;
    }

    public void setWorkHistorys(List<WorkHistoryBean> workHistorys) {
        this.workHistorys = workHistorys;
    }


    /**
     * Orders by pinyin with null first and "#" last. A null pinyin or a null argument sorts before
     * any set pinyin, and two nulls compare equal. Among set values, a "#" first char sorts after
     * every letter, and two "#" entries compare equal whatever their pinyin. Letter entries fall
     * back to String.compareToIgnoreCase, so "wang" sorts before "Zhang".
     */
    @Override
    public int compareTo(FullOrgContactBean another) {
        // The same object compares as 0 at once, before any field is read.
        if (this == another) { return 0; }
        // Checked before the next two lines so that two missing values return 0 instead of -1.
        if (pinyin == null && (another == null || another.getPinyin() == null)) { return 0; }
        // Here the other side is known to have pinyin, so returning -1 puts this missing one
        // first.
        if (pinyin == null) { return -1; }
        // This pinyin is non-null at this point; a null argument lands here too and gives 1 rather
        // than a NullPointerException.
        if (another == null || another.getPinyin() == null) { return 1; }

        // 以 "#" 开头的排在字母之后
        if ("#".equals(firstChar) && "#".equals(another.getFirstChar())) { return 0; }
        // Reached only with both pinyin values non-null and not both in the "#" group, so this
        // side alone being "#" returns 1.
        if ("#".equals(firstChar)) { return 1; }
        if ("#".equals(another.getFirstChar())) { return -1; }
        // Neither first char is "#" here, so the full pinyin text decides. "li" against "Li" gives
        // 0, and "li" against "liu" is negative because the shorter prefix sorts first. Distinct
        // contacts that give 0 are merged by any sorted set or map built on this order.
        return this.pinyin.compareToIgnoreCase(another.getPinyin());

    }

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters, so calling it never creates the
        // lazy defaults and unset fields print as null. It leaves out fields such as eolist,
        // confirmFlag, originCompanyId, originContactId and oppList. Each sub-contact prints
        // through this same method, so nested contacts appear in full.
        return "FullOrgContactBean{" +
                "balance=" + balance +
                ", baseInfo=" + baseInfo +
                ", businessContactMembership='" + businessContactMembership + '\'' +
                ", businessEntityId=" + businessEntityId +
                ", businessInfo=" + businessInfo +
                ", businessSet=" + businessSet +
                ", canInvite=" + canInvite +
                ", categorys=" + categorys +
                ", censusInfo=" + censusInfo +
                ", educationHistorys=" + educationHistorys +
                ", employeeInfo=" + employeeInfo +
                ", employmentStatus='" + employmentStatus + '\'' +
                ", friendId=" + friendId +
                ", hasInvited=" + hasInvited +
                ", heatDegree=" + heatDegree +
                ", id=" + id +
                ", innerMembership='" + innerMembership + '\'' +
                ", isEmployee=" + isEmployee +
                ", isMember=" + isMember +
                ", isOpen=" + isOpen +
                ", memberInfo=" + memberInfo +
                ", orgCompanyBusinessSetList=" + orgCompanyBusinessSetList +
                ", orgCompanyId=" + orgCompanyId +
                ", orgCompanyName='" + orgCompanyName + '\'' +
                ", orgContactBusinessSetList=" + orgContactBusinessSetList +
                ", organizationId=" + organizationId +
                ", origin=" + origin +
                ", relativeMembership='" + relativeMembership + '\'' +
                ", semiMembership='" + semiMembership + '\'' +
                ", subContacts=" + subContacts +
                ", tags=" + tags +
                ", talentPoolMembership='" + talentPoolMembership + '\'' +
                ", type=" + type +
                ", workHistorys=" + workHistorys +
                ", pinyin='" + pinyin + '\'' +
                ", firstChar='" + firstChar + '\'' +
                ", inOpp=" + inOpp +
                '}';
    }

    /**
     * 指定企业id
     * 如果为 null
     * 表示 个人名片
     */
    private Long orgCompanyId;

    /**
     * 获取 orgCompanyId
     *
     * @return orgCompanyId
     */
    public Long getOrgCompanyId() {
        // Declared after toString, which still reads it; the order of field declarations does not
        // matter for this in Java.
        return orgCompanyId;
    }

    public void setOrgCompanyId(Long orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    /**
     * 指定企业
     */
    private String orgCompanyName;

    /**
     * 获取 归属企业
     *
     * @return orgCompanyName
     */
    public String getOrgCompanyName() {
        return orgCompanyName;
    }

    public void setOrgCompanyName(String orgCompanyName) {
        this.orgCompanyName = orgCompanyName;
    }
}
