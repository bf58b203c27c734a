/*
 * Holds one company record: plain fields, nested beans and lists of related records such as
 * addresses, contacts, tags and registrations, all reached through getters and setters. The lists
 * exposed for editing (addresses, contacts, tags, business types, eo entries, business sets) and
 * the base info are created on first read and kept, so those getters never return null. getName
 * falls back to the base info's name. The bean also implements Android's Parcelable so it can
 * travel in a Parcel. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order with matching read and write calls, and CREATOR ties them together.
 */
package com.jaldevia.swan.entity.b2b;

import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.company.BusinessEntityBean;
import com.jaldevia.swan.json.contact.CategoryBean;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.CompanyExpectBean;
import com.jaldevia.swan.json.CompanyFinanceBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.DevelopmentRateBean;
import com.jaldevia.swan.json.FinanceTax;
import com.jaldevia.swan.json.InformationApproachBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.json.contact.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A company entry that overrides B2bBaseBean's item type and can be parceled. Every field below is
 * written by writeToParcel and read back by the Parcel constructor, so adding a field means adding
 * it to both at the same position.
 */
public class B2bCompanyBean extends B2bBaseBean implements Parcelable {

    /**
     * Has no accessor in this class and is only carried through the parcel. It is written with
     * writeValue so that a null survives the round trip.
     */
    private Integer actionUserId;
    /**
     * Created empty by getAddresss on first read, so callers can add entries to the returned list
     * directly.
     */
    private List<B2bAddressBean> addresss;
    private BusinessEntityBean businessEntity;
    private BusinessOriginBean businessOrigin;
    private BusinessOriginContentBean businessOriginContent;
    /**
     * Created lazily in getBusinessTypeList, and parceled as a typed list with
     * OrgCompanyBusinessType.CREATOR.
     */
    private List<OrgCompanyBusinessType> businessTypeList;
    private CampusInfoBean campusInfo;
    private String campusProgress;
    private String campusType;
    private CategoryBean category;
    private String classicCase;
    /**
     * getCompanyBaseInfo replaces null with an empty CompanyBaseInfoBean and keeps it, which
     * getName relies on.
     */
    private CompanyBaseInfoBean companyBaseInfo;
    private List<CompanyExpectBean> companyExpects;
    private List<CompanyFinanceBean> companyFinances;
    private CompanyIndustryBean companyIndustry;
    private List<CompanyIntellectualsBean> companyIntellectuals;
    private List<CompanyOperatesBean> companyOperates;
    private Integer companyOrigin;
    private List<CompanyQualificationsBean> companyQualifications;
    private List<CompanyRegistersBean> companyRegisters;
    /**
     * Like the other boolean fields, it is parceled as a single byte, 1 for true and 0 for false,
     * and read back as "byte != 0".
     */
    private boolean confirmFlag;
    private List<FullOrgContactBean> contacts;
    private boolean contract;
    private String createdBy;
    private String createdDate;
    private List<FullDepartmentBean> departments;
    private List<DevelopmentRateBean> developmentRates;
    private List<B2bEoBean> eoList;
    /**
     * A primitive int, so it defaults to 0 and cannot be null. It is parceled with writeInt, not
     * writeValue.
     */
    private int fundSize;
    private Long id;
    /**
     * Exposed as isMe and setMe rather than isIsMe and setIsMe.
     */
    private boolean isMe;
    private OrgContactBean keyPerson;
    private String lastModifiedBy;
    private String lastModifiedDate;
    private List<OppBean> oppList;
    private List<OrgCompanyBusinessSet> orgCompanyBusinessSetList;
    private Long organizationId;
    private int origin;
    private Long originCompanyId;
    private String originCompanyName;
    private Long originContactId;
    private String originContactName;
    private BusinessSet originSet;
    private Long parentCompanyId;
    private String parentName;
    private boolean partner;
    private String remark;
    private boolean scan;
    private Integer scope;
    private Integer serviceNumber;
    private List<TagBean> tagList;
    /**
     * Filled on demand by getName from the base info when empty, so the field can change on a
     * read.
     */
    private String name;

    public List<CustomFieldBean> getCustomValueList() {
        return customValueList;
    }

    public void setCustomValueList(List<CustomFieldBean> customValueList) {
        this.customValueList = customValueList;
    }

    private String customType;
    /**
     * Parceled with writeList and rebuilt into a fresh ArrayList, so after unparceling it is an
     * empty list rather than null when the sender's field was null.
     */
    private List<CustomFieldBean> customValueList;


    public String getEventTypeNameOrigin() {
        return eventTypeNameOrigin;
    }

    public void setEventTypeNameOrigin(String eventTypeNameOrigin) {
        this.eventTypeNameOrigin = eventTypeNameOrigin;
    }

    private String eventTypeNameOrigin;

    public FinanceTax getFinanceTax() {
        return financeTax;
    }

    public void setFinanceTax(FinanceTax financeTax) {
        this.financeTax = financeTax;
    }

    /**
     * Parceled with writeSerializable, so FinanceTax has to be Serializable for writeToParcel to
     * succeed.
     */
    private FinanceTax financeTax;
    private Integer followNumber;

    public Integer getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(Integer followNumber) {
        this.followNumber = followNumber;
    }

    public Integer getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(Integer serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }


    public List<OrgCompanyBusinessType> getBusinessTypeList() {
        // Lazy creation: the new empty list is stored in the field, so elements added through the
        // returned reference are kept and later parceled. setBusinessTypeList(null) undoes this
        // until the next read.
        if (businessTypeList == null) {
            businessTypeList = new ArrayList<>();
        }
        return businessTypeList;
    }

    public void setBusinessTypeList(List<OrgCompanyBusinessType> businessTypeList) {
        this.businessTypeList = businessTypeList;
    }

    public BusinessOriginContentBean getBusinessOriginContent() {
        return businessOriginContent;
    }

    public void setBusinessOriginContent(BusinessOriginContentBean businessOriginContent) {
        this.businessOriginContent = businessOriginContent;
    }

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

    public List<FullDepartmentBean> getDepartments() {
        return departments;
    }

    public void setDepartments(List<FullDepartmentBean> departments) {
        this.departments = departments;
    }

    public List<DevelopmentRateBean> getDevelopmentRates() {
        return developmentRates;
    }

    public void setDevelopmentRates(List<DevelopmentRateBean> developmentRates) {
        this.developmentRates = developmentRates;
    }

    public InformationApproachBean getInformationApproach() {
        return informationApproach;
    }

    public void setInformationApproach(InformationApproachBean informationApproach) {
        this.informationApproach = informationApproach;
    }

    public OrgContactBean getKeyPerson() {
        return keyPerson;
    }

    public void setKeyPerson(OrgContactBean keyPerson) {
        this.keyPerson = keyPerson;
    }

    public BusinessSet getOriginSet() {
        return originSet;
    }

    public void setOriginSet(BusinessSet originSet) {
        this.originSet = originSet;
    }

    private InformationApproachBean informationApproach;


    public List<TagBean> getTagList() {
        // Same lazy pattern as the other list getters. A tag list that was never read stays null
        // in the field, and toString shows it as "null".
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        return tagList;
    }

    public void setTagList(List<TagBean> tagList) {
        this.tagList = tagList;
    }

    public boolean isConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(boolean confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public boolean isScan() {
        return scan;
    }

    /**
     * Returns the same flag as isScan, so either accessor style reads the scan field.
     */
    public boolean getScan() {
        return scan;
    }

    public void setScan(boolean scan) {
        this.scan = scan;
    }

    public Long getOriginCompanyId() {
        return originCompanyId;
    }

    public void setOriginCompanyId(Long originCompanyId) {
        this.originCompanyId = originCompanyId;
    }

    public String getOriginCompanyName() {
        return originCompanyName;
    }

    public void setOriginCompanyName(String originCompanyName) {
        this.originCompanyName = originCompanyName;
    }

    public Long getOriginContactId() {
        return originContactId;
    }

    public void setOriginContactId(Long originContactId) {
        this.originContactId = originContactId;
    }

    public String getOriginContactName() {
        return originContactName;
    }

    public void setOriginContactName(String originContactName) {
        this.originContactName = originContactName;
    }

    private String requirementDescription;

    public String getRequirementDescription() {
        return requirementDescription;
    }

    public void setRequirementDescription(String requirementDescription) {
        this.requirementDescription = requirementDescription;
    }

    public Integer getScope() {
        return scope;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }

    public BusinessOriginBean getBusinessOrigin() {
        return businessOrigin;
    }

    public void setBusinessOrigin(BusinessOriginBean businessOrigin) {
        this.businessOrigin = businessOrigin;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<B2bEoBean> getEoList() {
        // Creates and stores an empty list the first time, so getEoList().add(...) is kept on this
        // bean.
        if (eoList == null) {
            eoList = new ArrayList<>();
        }
        return eoList;
    }

    public void setEoList(List<B2bEoBean> eoList) {
        this.eoList = eoList;
    }

    public BusinessEntityBean getBusinessEntity() {
        return businessEntity;
    }

    public void setBusinessEntity(BusinessEntityBean businessEntity) {
        this.businessEntity = businessEntity;
    }

    public CampusInfoBean getCampusInfo() {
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


    public CompanyBaseInfoBean getCompanyBaseInfo() {
        // Never returns null. A first read on a bean without base info attaches a new empty
        // CompanyBaseInfoBean, and later reads and writeToParcel see that instance.
        if (companyBaseInfo == null) {
            companyBaseInfo = new CompanyBaseInfoBean();
        }
        return companyBaseInfo;
    }

    public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
        this.companyBaseInfo = companyBaseInfo;
    }

    public CompanyIndustryBean getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(CompanyIndustryBean companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public Integer getCompanyOrigin() {
        return companyOrigin;
    }

    public void setCompanyOrigin(Integer companyOrigin) {
        this.companyOrigin = companyOrigin;
    }

    public boolean isContract() {
        return contract;
    }

    public void setContract(boolean contract) {
        this.contract = contract;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }


    public int getFundSize() {
        return fundSize;
    }

    public void setFundSize(int fundSize) {
        this.fundSize = fundSize;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isMe() {
        return isMe;
    }

    /**
     * Sets the isMe field. The parameter is named me, so no "this." is needed.
     */
    public void setMe(boolean me) {
        isMe = me;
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

    public int getLookField() {
        return lookField;
    }

    public void setLookField(int lookField) {
        this.lookField = lookField;
    }

    public int getLookTurns() {
        return lookTurns;
    }

    public void setLookTurns(int lookTurns) {
        this.lookTurns = lookTurns;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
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

    public boolean isPartner() {
        return partner;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<B2bAddressBean> getAddresss() {
        // Lazily creates and stores the address list, matching the other editable list getters.
        if (addresss == null) {
            addresss = new ArrayList<>();
        }
        return addresss;
    }

    public void setAddresss(List<B2bAddressBean> addresss) {
        this.addresss = addresss;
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

    public List<CompanyQualificationsBean> getCompanyQualifications() {
        return companyQualifications;
    }

    public void setCompanyQualifications(List<CompanyQualificationsBean> companyQualifications) {
        this.companyQualifications = companyQualifications;
    }

    public List<CompanyRegistersBean> getCompanyRegisters() {
        return companyRegisters;
    }

    public void setCompanyRegisters(List<CompanyRegistersBean> companyRegisters) {
        this.companyRegisters = companyRegisters;
    }

    public List<LineNumbersBean> getLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(List<LineNumbersBean> lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    /**
     * These fields sit below the accessors but still take part in parceling: lineNumbers goes as a
     * typed list, leadName and logo as strings, and lookField and lookTurns as ints.
     */
    private List<LineNumbersBean> lineNumbers;
    private String leadName;
    private String logo;
    private int lookField;
    private int lookTurns;


    @Override
    public String toString() {
        // Reads the fields directly, not through the getters, so lists that were never read print
        // as "null". name prints as stored, without the fallback to the base info name that
        // getName applies.
        return "B2bCompanyBean{" +
                "addresss=" + addresss +
                ", businessEntity=" + businessEntity +
                ", businessOrigin=" + businessOrigin +
                ", businessOriginContent=" + businessOriginContent +
                ", campusInfo=" + campusInfo +
                ", campusProgress='" + campusProgress + '\'' +
                ", campusType='" + campusType + '\'' +
                ", category=" + category +
                ", classicCase='" + classicCase + '\'' +
                ", companyBaseInfo=" + companyBaseInfo +
                ", companyExpects=" + companyExpects +
                ", companyFinances=" + companyFinances +
                ", companyIndustry=" + companyIndustry +
                ", companyIntellectuals=" + companyIntellectuals +
                ", companyOperates=" + companyOperates +
                ", companyOrigin=" + companyOrigin +
                ", companyQualifications=" + companyQualifications +
                ", companyRegisters=" + companyRegisters +
                ", confirmFlag=" + confirmFlag +
                ", contacts=" + contacts +
                ", contract=" + contract +
                ", createdBy='" + createdBy + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", departments=" + departments +
                ", developmentRates=" + developmentRates +
                ", eoList=" + eoList +
                ", fundSize=" + fundSize +
                ", id=" + id +
                ", informationApproach=" + informationApproach +
                ", isMe=" + isMe +
                ", keyPerson=" + keyPerson +
                ", lastModifiedBy='" + lastModifiedBy + '\'' +
                ", lastModifiedDate='" + lastModifiedDate + '\'' +
                ", leadName='" + leadName + '\'' +
                ", lineNumbers=" + lineNumbers +
                ", logo='" + logo + '\'' +
                ", lookField=" + lookField +
                ", lookTurns=" + lookTurns +
                ", oppList=" + oppList +
                ", orgCompanyBusinessSetList=" + orgCompanyBusinessSetList +
                ", organizationId=" + organizationId +
                ", origin=" + origin +
                ", originCompanyId=" + originCompanyId +
                ", originCompanyName='" + originCompanyName + '\'' +
                ", originContactId=" + originContactId +
                ", originContactName='" + originContactName + '\'' +
                ", originSet=" + originSet +
                ", parentCompanyId=" + parentCompanyId +
                ", parentName='" + parentName + '\'' +
                ", partner=" + partner +
                ", remark='" + remark + '\'' +
                ", requirementDescription='" + requirementDescription + '\'' +
                ", scan=" + scan +
                ", scope=" + scope +
                ", tagList=" + tagList +
                ", name='" + name + '\'' +
                '}';
    }

    public List<FullOrgContactBean> getContacts() {
        // Stored after creation, so contacts added through this getter become part of the bean and
        // are written by writeList in writeToParcel.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }


    public void setContacts(List<FullOrgContactBean> contacts) {
        this.contacts = contacts;
    }

    public List<OrgCompanyBusinessSet> getOrgCompanyBusinessSetList() {
        // Lazily creates the business set list. Its elements are parceled with
        // OrgCompanyBusinessSet.CREATOR.
        if (orgCompanyBusinessSetList == null) {
            orgCompanyBusinessSetList = new ArrayList<>();
        }
        return orgCompanyBusinessSetList;
    }

    public void setOrgCompanyBusinessSetList(List<OrgCompanyBusinessSet> orgCompanyBusinessSetList) {
        this.orgCompanyBusinessSetList = orgCompanyBusinessSetList;
    }


    public List<OppBean> getOppList() {
        // Unlike the lazy getters, this returns null when no opportunity list was set or one
        // arrived as null in a parcel, because createTypedArrayList yields null for a list written
        // as null.
        return oppList;
    }

    public void setOppList(List<OppBean> oppList) {
        this.oppList = oppList;
    }

    @Override
    public int getItemType() {
        // Fixed code 1 for this bean, overriding B2bBaseBean. Any code that branches on the item
        // type sees every company as 1.
        return 1;
    }

    // Falls back to the base info's name when no own name is set, and keeps it
    public String getName() {
        // getCompanyBaseInfo creates the base info when it is missing, so the null test always
        // passes and this call can attach an empty base info as a side effect. For example, with
        // name null and a base info named "Acme", name becomes "Acme" and stays so even if the
        // base info name changes later. If both names are empty, the lookup repeats on every call.
        if (TextUtils.isEmpty(name) && getCompanyBaseInfo() != null) {
            name = getCompanyBaseInfo().getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Android builds instances from a Parcel through this field. createFromParcel delegates to the
     * protected constructor, so that constructor must mirror writeToParcel exactly.
     */
    public static final Creator<B2bCompanyBean> CREATOR = new Creator<B2bCompanyBean>() {
        @Override
        public B2bCompanyBean createFromParcel(Parcel source) {
            return new B2bCompanyBean(source);
        }

        @Override
        public B2bCompanyBean[] newArray(int size) {
            // Only allocates an array of the requested size. The elements are filled in by the
            // Parcel framework.
            return new B2bCompanyBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable boxed numbers such as Integer and Long go through writeValue, which writes a
        // type tag before the value. That lets null be written and read back as null.
        dest.writeValue(this.actionUserId);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null. For a list left null the receiver also gets null, not an empty list.
        dest.writeTypedList(this.addresss);
        // writeParcelable writes the class name followed by the object's own data. A null field is
        // written as a null name and reads back as null.
        dest.writeParcelable(this.businessEntity, flags);
        dest.writeParcelable(this.businessOrigin, flags);
        dest.writeParcelable(this.businessOriginContent, flags);
        dest.writeTypedList(this.businessTypeList);
        dest.writeParcelable(this.campusInfo, flags);
        dest.writeString(this.campusProgress);
        dest.writeString(this.campusType);
        dest.writeParcelable(this.category, flags);
        dest.writeString(this.classicCase);
        dest.writeParcelable(this.companyBaseInfo, flags);
        // writeList writes each element with writeValue, so every element must be a type Parcel
        // can write, such as a Parcelable or a Serializable. Otherwise the call throws at runtime.
        dest.writeList(this.companyExpects);
        dest.writeList(this.companyFinances);
        dest.writeParcelable(this.companyIndustry, flags);
        dest.writeTypedList(this.companyIntellectuals);
        dest.writeTypedList(this.companyOperates);
        dest.writeValue(this.companyOrigin);
        dest.writeTypedList(this.companyQualifications);
        dest.writeTypedList(this.companyRegisters);
        // Boolean encoded as one byte. The constructor reads this byte at the same position and
        // treats any non-zero value as true.
        dest.writeByte(this.confirmFlag ? (byte) 1 : (byte) 0);
        dest.writeList(this.contacts);
        dest.writeByte(this.contract ? (byte) 1 : (byte) 0);
        dest.writeString(this.createdBy);
        dest.writeString(this.createdDate);
        dest.writeString(this.customType);
        dest.writeList(this.customValueList);
        dest.writeList(this.departments);
        dest.writeList(this.developmentRates);
        dest.writeTypedList(this.eoList);
        dest.writeString(this.eventTypeNameOrigin);
        // Written as a Java-serialized object, read back with readSerializable and a cast to
        // FinanceTax. That cast depends on this being the value at that position.
        dest.writeSerializable(this.financeTax);
        dest.writeValue(this.followNumber);
        // Primitive ints are written raw. The reading side must use readInt at the matching spot,
        // not readValue.
        dest.writeInt(this.fundSize);
        dest.writeValue(this.id);
        dest.writeParcelable(this.informationApproach, flags);
        dest.writeByte(this.isMe ? (byte) 1 : (byte) 0);
        // keyPerson is written with writeSerializable, not writeParcelable, so the constructor
        // restores it with readSerializable and a cast to OrgContactBean.
        dest.writeSerializable(this.keyPerson);
        dest.writeString(this.lastModifiedBy);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.leadName);
        dest.writeTypedList(this.lineNumbers);
        dest.writeString(this.logo);
        dest.writeInt(this.lookField);
        dest.writeInt(this.lookTurns);
        dest.writeTypedList(this.oppList);
        dest.writeTypedList(this.orgCompanyBusinessSetList);
        dest.writeValue(this.organizationId);
        dest.writeInt(this.origin);
        dest.writeValue(this.originCompanyId);
        dest.writeString(this.originCompanyName);
        dest.writeValue(this.originContactId);
        dest.writeString(this.originContactName);
        dest.writeParcelable(this.originSet, flags);
        dest.writeValue(this.parentCompanyId);
        dest.writeString(this.parentName);
        dest.writeByte(this.partner ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeString(this.requirementDescription);
        dest.writeByte(this.scan ? (byte) 1 : (byte) 0);
        dest.writeValue(this.scope);
        dest.writeValue(this.serviceNumber);
        dest.writeList(this.tagList);
        // name is written last, as the raw field. An empty name is sent as empty even when getName
        // would have taken the base info's name.
        dest.writeString(this.name);
    }

    /**
     * Builds an empty bean. Objects and boxed numbers are null, primitives are 0 or false, and the
     * lazy getters fill in lists and base info when first read.
     */
    public B2bCompanyBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one value with the wrong
     * call or out of place shifts every later read and corrupts or breaks the rest of the bean.
     */
    protected B2bCompanyBean(Parcel in) {
        // readValue gives back the boxed value written by writeValue, or null, and the cast
        // restores the declared type.
        this.actionUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Uses the element type's CREATOR to rebuild each entry. The result is null when the
        // sender's list was null.
        this.addresss = in.createTypedArrayList(B2bAddressBean.CREATOR);
        this.businessEntity = in.readParcelable(BusinessEntityBean.class.getClassLoader());
        this.businessOrigin = in.readParcelable(BusinessOriginBean.class.getClassLoader());
        this.businessOriginContent = in.readParcelable(BusinessOriginContentBean.class.getClassLoader());
        this.businessTypeList = in.createTypedArrayList(OrgCompanyBusinessType.CREATOR);
        this.campusInfo = in.readParcelable(CampusInfoBean.class.getClassLoader());
        this.campusProgress = in.readString();
        this.campusType = in.readString();
        this.category = in.readParcelable(CategoryBean.class.getClassLoader());
        this.classicCase = in.readString();
        this.companyBaseInfo = in.readParcelable(CompanyBaseInfoBean.class.getClassLoader());
        // readList only fills an existing list, so a new ArrayList is created first. A list
        // written as null reads back as this empty list, unlike the createTypedArrayList fields,
        // which can come back null.
        this.companyExpects = new ArrayList<CompanyExpectBean>();
        in.readList(this.companyExpects, CompanyExpectBean.class.getClassLoader());
        this.companyFinances = new ArrayList<CompanyFinanceBean>();
        in.readList(this.companyFinances, CompanyFinanceBean.class.getClassLoader());
        this.companyIndustry = in.readParcelable(CompanyIndustryBean.class.getClassLoader());
        this.companyIntellectuals = in.createTypedArrayList(CompanyIntellectualsBean.CREATOR);
        this.companyOperates = in.createTypedArrayList(CompanyOperatesBean.CREATOR);
        this.companyOrigin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.companyQualifications = in.createTypedArrayList(CompanyQualificationsBean.CREATOR);
        this.companyRegisters = in.createTypedArrayList(CompanyRegistersBean.CREATOR);
        // Reverses the 1/0 byte encoding from writeToParcel.
        this.confirmFlag = in.readByte() != 0;
        // contacts is filled the same way, so after unparceling it is never null, even before
        // getContacts runs.
        this.contacts = new ArrayList<FullOrgContactBean>();
        in.readList(this.contacts, FullOrgContactBean.class.getClassLoader());
        this.contract = in.readByte() != 0;
        this.createdBy = in.readString();
        this.createdDate = in.readString();
        this.customType = in.readString();
        this.customValueList = new ArrayList<CustomFieldBean>();
        in.readList(this.customValueList, CustomFieldBean.class.getClassLoader());
        this.departments = new ArrayList<FullDepartmentBean>();
        in.readList(this.departments, FullDepartmentBean.class.getClassLoader());
        this.developmentRates = new ArrayList<DevelopmentRateBean>();
        in.readList(this.developmentRates, DevelopmentRateBean.class.getClassLoader());
        this.eoList = in.createTypedArrayList(B2bEoBean.CREATOR);
        this.eventTypeNameOrigin = in.readString();
        // The cast must match the type written at this position. A different object here would
        // throw ClassCastException.
        this.financeTax = (FinanceTax) in.readSerializable();
        this.followNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read with readInt because fundSize was written with writeInt. Mixing this with readValue
        // would misalign the stream.
        this.fundSize = in.readInt();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.informationApproach = in.readParcelable(InformationApproachBean.class.getClassLoader());
        this.isMe = in.readByte() != 0;
        // Mirrors writeSerializable(keyPerson). The object comes back as a new deserialized
        // instance, separate from the sender's.
        this.keyPerson = (OrgContactBean) in.readSerializable();
        this.lastModifiedBy = in.readString();
        this.lastModifiedDate = in.readString();
        this.leadName = in.readString();
        // lineNumbers, like the other typed lists, stays null here when the sender's list was
        // null.
        this.lineNumbers = in.createTypedArrayList(LineNumbersBean.CREATOR);
        this.logo = in.readString();
        this.lookField = in.readInt();
        this.lookTurns = in.readInt();
        this.oppList = in.createTypedArrayList(OppBean.CREATOR);
        this.orgCompanyBusinessSetList = in.createTypedArrayList(OrgCompanyBusinessSet.CREATOR);
        this.organizationId = (Long) in.readValue(Long.class.getClassLoader());
        this.origin = in.readInt();
        this.originCompanyId = (Long) in.readValue(Integer.class.getClassLoader());
        this.originCompanyName = in.readString();
        this.originContactId = (Long) in.readValue(Integer.class.getClassLoader());
        this.originContactName = in.readString();
        this.originSet = in.readParcelable(BusinessSet.class.getClassLoader());
        this.parentCompanyId = (Long) in.readValue(Long.class.getClassLoader());
        this.parentName = in.readString();
        this.partner = in.readByte() != 0;
        this.remark = in.readString();
        this.requirementDescription = in.readString();
        this.scan = in.readByte() != 0;
        this.scope = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // The tag list is rebuilt as a non-null ArrayList even if the sender never read
        // getTagList, which changes how toString shows it on the receiving side.
        this.tagList = new ArrayList<TagBean>();
        in.readList(this.tagList, TagBean.class.getClassLoader());
        // The final read matches the final write of name. Any new field has to be added at the
        // same relative position in both methods.
        this.name = in.readString();
    }
}
