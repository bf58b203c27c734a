/*
 * Serializable aggregate for one organisation's company record, bundling plain fields with nested
 * beans and lists for contacts, departments, addresses, line numbers, registration, finance and
 * campus data. The getters for businessEntity, companyBaseInfo, companyBusinessInfo, financeTax,
 * campusInfo, companyRegisters, addresss, departments and lineNumbers create and store an empty
 * object or list when the field is null, so they never return null. Every other getter returns
 * whatever was set, which may be null. setPinyin derives firstChar from the pinyin string, and
 * compareTo orders records by those two fields, with letter-initial names in alphabetical order
 * and the "#" group after them.
 */
package com.jaldevia.swan.json.company;

import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.contact.CategoryBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.entity.b2b.CompanyIntellectualsBean;
import com.jaldevia.swan.entity.b2b.CompanyOperatesBean;
import com.jaldevia.swan.entity.b2b.CompanyQualificationsBean;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.CampusInfoBean;
import com.jaldevia.swan.json.CompanyBusinessInfo;
import com.jaldevia.swan.json.CompanyExpectBean;
import com.jaldevia.swan.json.CompanyFinanceBean;
import com.jaldevia.swan.json.CompanyRegister;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.DevelopmentRateBean;
import com.jaldevia.swan.json.FinanceTax;
import com.jaldevia.swan.json.InformationApproachBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.UserIdAndName;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.OppAppCreateBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.json.contact.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comparable on the pinyin sort key, so sorting a list of these with Collections.sort gives
 * records with no pinyin first, then letter-initial names alphabetically, then the "#" group.
 */
public class FullOrgCompanyBean implements Serializable, Comparable<FullOrgCompanyBean> {
    private Long id;
    private String customType;//客户类型
    private List<CustomFieldBean> customValueList;
    private BusinessOriginBean businessOrigin;//机会来源信息
    private BusinessOriginContentBean businessOriginContent;//机会来源：渠道
    private InformationApproachBean informationApproach;  //信息获取途径
    private String campusType;//校招类型
    private String campusProgress;//校招进度
    private CampusInfoBean campusInfo;//校招信息
    private CategoryBean category;//学校类别
    private String eventTypeNameOrigin;
    private String classicCase;//经典案例
    private List<CompanyExpectBean> companyExpects;//学历要求
    private List<CompanyFinanceBean> companyFinances;//企业股东或融资信息
    private CompanyIndustryBean companyIndustry;//企业行业类别
    private List<CompanyIntellectualsBean> companyIntellectuals;//公司知识产权信息集合
    private List<CompanyOperatesBean> companyOperates;//公司经营信息集合
    private List<CompanyRegister> companyRegisters;//工商信息
    private FinanceTax financeTax;//财务信息
    private BusinessEntityBean businessEntity;//工商信息
    private CompanyBaseInfoBean companyBaseInfo;//企业基本信息
    private CompanyBusinessInfo companyBusinessInfo;//企业经营情况信息
    private String companyIndustryList;//行业类别
    private Integer organizationId;
    private BusinessSet originSet;//公司机会来源
    private Integer originCompanyId;//来源公司Id
    private Integer originContactId;//来源联系人Id
    private String originCompanyName;//来源公司名字
    private String originContactName;//来源联系人名字
    private String reportContentJuhe;
    private String requirementDescription;//需求描述
    private Double fundSize;
    private Integer followNumber;//关注度
    private List<OrgCompanyBusinessType> businessTypeList;   //经营类型集合

    public String getReportContentJuhe() {
        return reportContentJuhe;
    }

    public void setReportContentJuhe(String reportContentJuhe) {
        this.reportContentJuhe = reportContentJuhe;
    }

    public String getRequirementDescription() {
        return requirementDescription;
    }

    public void setRequirementDescription(String requirementDescription) {
        this.requirementDescription = requirementDescription;
    }

    public Integer getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(Integer followNumber) {
        this.followNumber = followNumber;
    }

    /**
     * actionUserId is declared in the second field block further down, as are confirmFlag, logo,
     * scan, scope, serviceNumber and companyOrigin; Java resolves fields regardless of where they
     * sit in the class.
     */
    public Integer getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(Integer actionUserId) {
        this.actionUserId = actionUserId;
    }

    public BusinessOriginBean getBusinessOrigin() {
        return businessOrigin;
    }

    public void setBusinessOrigin(BusinessOriginBean businessOrigin) {
        this.businessOrigin = businessOrigin;
    }

    public BusinessOriginContentBean getBusinessOriginContent() {
        return businessOriginContent;
    }

    public void setBusinessOriginContent(BusinessOriginContentBean businessOriginContent) {
        this.businessOriginContent = businessOriginContent;
    }

    public List<OrgCompanyBusinessType> getBusinessTypeList() {
        return businessTypeList;
    }

    public void setBusinessTypeList(List<OrgCompanyBusinessType> businessTypeList) {
        this.businessTypeList = businessTypeList;
    }

    /**
     * The first read of an unset value stores a new empty CompanyBusinessInfo and every later call
     * returns that same instance, so callers can fill nested values without a null check.
     */
    public CompanyBusinessInfo getCompanyBusinessInfo() {
        if (companyBusinessInfo == null)
            companyBusinessInfo = new CompanyBusinessInfo();
        return companyBusinessInfo;
    }

    /**
     * Null is accepted here; the next getCompanyBusinessInfo call then replaces it with a fresh
     * empty instance.
     */
    public void setCompanyBusinessInfo(CompanyBusinessInfo companyBusinessInfo) {
        this.companyBusinessInfo = companyBusinessInfo;
    }

    public String getCompanyIndustryList() {
        return companyIndustryList;
    }

    public void setCompanyIndustryList(String companyIndustryList) {
        this.companyIndustryList = companyIndustryList;
    }

    public Boolean getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Boolean confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public List<CustomFieldBean> getCustomValueList() {
        return customValueList;
    }

    public void setCustomValueList(List<CustomFieldBean> customValueList) {
        this.customValueList = customValueList;
    }

    public String getEventTypeNameOrigin() {
        return eventTypeNameOrigin;
    }

    public void setEventTypeNameOrigin(String eventTypeNameOrigin) {
        this.eventTypeNameOrigin = eventTypeNameOrigin;
    }

    /**
     * A read alone fills this field, so after any call to this getter, Java serialization of the
     * bean writes an empty FinanceTax rather than null.
     */
    public FinanceTax getFinanceTax() {
        if (financeTax == null)
            financeTax = new FinanceTax();
        return financeTax;
    }

    public void setFinanceTax(FinanceTax financeTax) {
        this.financeTax = financeTax;
    }

    public InformationApproachBean getInformationApproach() {
        return informationApproach;
    }

    public void setInformationApproach(InformationApproachBean informationApproach) {
        this.informationApproach = informationApproach;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getOriginCompanyId() {
        return originCompanyId;
    }

    public void setOriginCompanyId(Integer originCompanyId) {
        this.originCompanyId = originCompanyId;
    }

    public String getOriginCompanyName() {
        return originCompanyName;
    }

    public void setOriginCompanyName(String originCompanyName) {
        this.originCompanyName = originCompanyName;
    }

    public Integer getOriginContactId() {
        return originContactId;
    }

    public void setOriginContactId(Integer originContactId) {
        this.originContactId = originContactId;
    }

    public String getOriginContactName() {
        return originContactName;
    }

    public void setOriginContactName(String originContactName) {
        this.originContactName = originContactName;
    }

    public BusinessSet getOriginSet() {
        return originSet;
    }

    public void setOriginSet(BusinessSet originSet) {
        this.originSet = originSet;
    }

    public Boolean getScan() {
        return scan;
    }

    public void setScan(Boolean scan) {
        this.scan = scan;
    }

    public Integer getScope() {
        return scope;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }

    public Integer getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(Integer serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    /**
     * Creates and keeps an empty CampusInfoBean when none was set, while campusType and
     * campusProgress stay null until set.
     */
    public CampusInfoBean getCampusInfo() {
        if (campusInfo == null) {
            campusInfo = new CampusInfoBean();
        }
        return campusInfo;
    }

    public void setCampusInfo(CampusInfoBean campusInfo) {
        this.campusInfo = campusInfo;
    }

    public String getCampusProgress() {
        return campusProgress;
    }

    public void setCampusProgress(String campusProgress) {
        this.campusProgress = campusProgress;
    }

    public String getCampusType() {
        return campusType;
    }

    public void setCampusType(String campusType) {
        this.campusType = campusType;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public String getClassicCase() {
        return classicCase;
    }

    public void setClassicCase(String classicCase) {
        this.classicCase = classicCase;
    }

    /**
     * This list, like the other list getters without a null check, returns null when nothing was
     * set, so callers must check before iterating or adding.
     */
    public List<CompanyExpectBean> getCompanyExpects() {
        return companyExpects;
    }

    public void setCompanyExpects(List<CompanyExpectBean> companyExpects) {
        this.companyExpects = companyExpects;
    }

    public List<CompanyFinanceBean> getCompanyFinances() {
        return companyFinances;
    }

    public void setCompanyFinances(List<CompanyFinanceBean> companyFinances) {
        this.companyFinances = companyFinances;
    }

    public CompanyIndustryBean getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(CompanyIndustryBean companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public List<CompanyIntellectualsBean> getCompanyIntellectuals() {
        return companyIntellectuals;
    }

    public void setCompanyIntellectuals(List<CompanyIntellectualsBean> companyIntellectuals) {
        this.companyIntellectuals = companyIntellectuals;
    }

    public List<CompanyOperatesBean> getCompanyOperates() {
        return companyOperates;
    }

    public void setCompanyOperates(List<CompanyOperatesBean> companyOperates) {
        this.companyOperates = companyOperates;
    }

    public Integer getCompanyOrigin() {
        return companyOrigin;
    }

    public void setCompanyOrigin(Integer companyOrigin) {
        this.companyOrigin = companyOrigin;
    }

    public List<CompanyQualificationsBean> getCompanyQualifications() {
        return companyQualifications;
    }

    public void setCompanyQualifications(List<CompanyQualificationsBean> companyQualifications) {
        this.companyQualifications = companyQualifications;
    }

    /**
     * Creates and stores an empty ArrayList on first read. The setter stores the given list
     * itself, so the caller and this bean share it and additions through either one show up in
     * both.
     */
    public List<CompanyRegister> getCompanyRegisters() {
        if (companyRegisters == null)
            companyRegisters = new ArrayList<>();
        return companyRegisters;
    }

    public void setCompanyRegisters(List<CompanyRegister> companyRegisters) {
        this.companyRegisters = companyRegisters;
    }

    /**
     * None of the fields from here on has an initializer, so each starts as null until a setter or
     * lazy getter assigns it.
     */
    private Boolean scan;        //是否扫描
    private Integer scope;
    private Integer serviceNumber;
    private Integer lookField;
    private Integer lookTurns;
    private List<OppAppCreateBean> oppList;
    private List<OrgCompanyBusinessSet> orgCompanyBusinessSetList;
    private String leadName;//负责人名字
    private List<CompanyQualificationsBean> companyQualifications;
    private List<AddressBean> addresss;
    private Integer companyOrigin;//企业来源
    private Boolean confirmFlag;
    private List<FullOrgContactBean> contacts;
    private Boolean contract;
    private Boolean partner;
    private String createdBy;
    private String createdDate;
    /**
     * Each FullDepartmentBean here may carry its own subDepartments, so this list can be the root
     * of a department tree.
     */
    private List<FullDepartmentBean> departments;
    private List<DevelopmentRateBean> developmentRates;
    private List<UserIdAndName> eoList;  //经办人
    private List<LineNumberBean> lineNumbers;
    private OrgContactBean keyPerson;
    /**
     * The accessors are named getMe and setMe, so JavaBeans introspection sees this as the
     * property "me" rather than "isMe".
     */
    private Boolean isMe;
    private List<TagBean> tagList;
    private String remark;
    private String logo;
    private String lastModifiedBy;
    private String lastModifiedDate;
    private Integer actionUserId;
    private Long parentCompanyId;//总部公司id
    private String parentName; //总部公司名

    private Integer origin;


    //用于显示首字母
    protected String pinyin;
    protected String firstChar;


    /**
     * The list is created on first read, so an empty result means nothing was set or the entries
     * were removed, never that the field is unset.
     */
    public List<AddressBean> getAddresss() {
        if (addresss == null)
            addresss = new ArrayList<>();
        return addresss;
    }

    public void setAddresss(List<AddressBean> addresss) {
        this.addresss = addresss;
    }

    /**
     * Same lazy creation as the other nested beans: an empty BusinessEntityBean is stored and
     * returned when none was set.
     */
    public BusinessEntityBean getBusinessEntity() {
        if (businessEntity == null)
            businessEntity = new BusinessEntityBean();
        return businessEntity;
    }

    public void setBusinessEntity(BusinessEntityBean businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Returns a stored empty CompanyBaseInfoBean if none was set, so nested fields can be written
     * straight after this call.
     */
    public CompanyBaseInfoBean getCompanyBaseInfo() {
        if (companyBaseInfo == null)
            companyBaseInfo = new CompanyBaseInfoBean();
        return companyBaseInfo;
    }

    public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
        this.companyBaseInfo = companyBaseInfo;
    }



    /**
     * Creates the department list on first read; setDepartments(null) restores null only until the
     * next call here.
     */
    public List<FullDepartmentBean> getDepartments() {
        if (departments == null) {
            departments = new ArrayList<>();
        }
        return departments;
    }

    public void setDepartments(List<FullDepartmentBean> departments) {
        this.departments = departments;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getMe() {
        return isMe;
    }

    public void setMe(Boolean me) {
        isMe = me;
    }



    /**
     * The line list is created on demand and returned by reference, so adding to it adds to this
     * company.
     */
    public List<LineNumberBean> getLineNumbers() {
        if (lineNumbers == null)
            lineNumbers = new ArrayList<>();
        return lineNumbers;
    }

    public void setLineNumbers(List<LineNumberBean> lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public Long getParentCompanyId() {
        return parentCompanyId;
    }

    public void setParentCompanyId(Long parentCompanyId) {
        this.parentCompanyId = parentCompanyId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public List<DevelopmentRateBean> getDevelopmentRates() {
        return developmentRates;
    }

    public void setDevelopmentRates(List<DevelopmentRateBean> developmentRates) {
        this.developmentRates = developmentRates;
    }

    public List<UserIdAndName> getEoList() {
        return eoList;
    }

    public void setEoList(List<UserIdAndName> eoList) {
        this.eoList = eoList;
    }

    public Double getFundSize() {
        return fundSize;
    }

    public void setFundSize(Double fundSize) {
        this.fundSize = fundSize;
    }

    public List<FullOrgContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<FullOrgContactBean> contacts) {
        this.contacts = contacts;
    }

    public Boolean getContract() {
        return contract;
    }

    public void setContract(Boolean contract) {
        this.contract = contract;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Dates are held as plain strings, and this bean does no parsing or formatting of them.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public OrgContactBean getKeyPerson() {
        return keyPerson;
    }

    public void setKeyPerson(OrgContactBean keyPerson) {
        this.keyPerson = keyPerson;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public Integer getLookField() {
        return lookField;
    }

    public void setLookField(Integer lookField) {
        this.lookField = lookField;
    }

    public Integer getLookTurns() {
        return lookTurns;
    }

    public void setLookTurns(Integer lookTurns) {
        this.lookTurns = lookTurns;
    }

    public List<OppAppCreateBean> getOppList() {
        return oppList;
    }

    public void setOppList(List<OppAppCreateBean> oppList) {
        this.oppList = oppList;
    }

    public List<OrgCompanyBusinessSet> getOrgCompanyBusinessSetList() {
        return orgCompanyBusinessSetList;
    }

    public void setOrgCompanyBusinessSetList(List<OrgCompanyBusinessSet> orgCompanyBusinessSetList) {
        this.orgCompanyBusinessSetList = orgCompanyBusinessSetList;
    }

    public Boolean getPartner() {
        return partner;
    }

    public void setPartner(Boolean partner) {
        this.partner = partner;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<TagBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }

    /**
     * Returns "#" rather than null after setPinyin(null); it stays null only while setPinyin has
     * never run and no subclass has assigned the field.
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * Stores the sort string and derives firstChar from it. Examples: "beijing" gives firstChar
     * "B", "1hao" gives "#", and "" keeps pinyin "" with firstChar "#".
     */
    public void setPinyin(String pinyin) {
        if(pinyin==null)
        {
            // Both fields become "#", so a null input later sorts in the "#" group of compareTo
            // rather than taking its null-pinyin branch.
            this.pinyin="#";
            this.firstChar="#";
        }
        else {
            this.pinyin = pinyin;
            String str = "#";
            // The length check keeps substring from throwing StringIndexOutOfBoundsException on an
            // empty string, which falls to the else branch and gets "#".
            if (pinyin != null && pinyin.length() > 0) {
                str = pinyin.substring(0, 1);
                // matches must cover the whole one-character string, so only the 52 ASCII letters
                // qualify; digits, punctuation and non-ASCII characters such as Chinese characters
                // all map to "#".
                if (str.matches("[A-Za-z]"))
                    this.firstChar = str.toUpperCase().substring(0, 1);
                else
                    this.firstChar = "#";
            } else
                this.firstChar = "#";
        }
    }

    public String getFirstChar() {
        return firstChar;
    }

    /**
     * Changes firstChar alone; because compareTo uses it to place a record in or out of the "#"
     * group, a value that disagrees with pinyin's first letter moves where the record sorts.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    /**
     * Ordering steps in turn: the same object; a null pinyin or null argument, with null-pinyin
     * records placed first; the "#" group, placed last; then case-insensitive pinyin. Example:
     * "zhang" (firstChar "Z") against "1hao" (firstChar "#") returns -1, so "zhang" comes first.
     */
    @Override
    public int compareTo(FullOrgCompanyBean another) {
        int result = 0;
        // Two null-pinyin records compare as 0, and so do two "#" records whatever their full
        // pinyin, so a stable sort such as Collections.sort keeps their input order.
        if (this == another)
            return 0;
        else if (this.pinyin == null && (another == null || another.getPinyin() == null))
            return 0;
        else if (this.pinyin == null)
            return -1;
        else if (another == null || another.getPinyin() == null)
            return 1;
        else if ("#".equals(this.firstChar) && "#".equals(another.getFirstChar()))
            return 0;
        else if ("#".equals(this.firstChar))
            return 1;
        else if ("#".equals(another.getFirstChar()))
            return -1;
        // Comparison ignores case, so entries sharing a firstChar such as "Abc" and "abc" stay
        // grouped together.
        result = this.pinyin.compareToIgnoreCase(another.getPinyin());
        // The value from compareToIgnoreCase is returned as is, not clamped to -1, 0 or 1; "anhui"
        // against "Beijing" is negative, and "Li" against "LI" gives 0.
        return result;
    }
}
