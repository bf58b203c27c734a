/*
 * Models one opportunity record: amount, numeric stage code, customer, owner, conflict and custom
 * approval data, follow-up flags, and lists of products, related contacts, partners and custom
 * fields. Callers test the stage through the is* predicates, each of which compares the boxed
 * status code with one constant and treats null as false. Instances move between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor share one fixed field
 * order; the class also implements Serializable and Cloneable. Two list getters create an empty
 * list on first access, so callers can add to them without a null check.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.InformationApproachBean;
import com.jaldevia.swan.json.contact.OrgContactBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is both Parcelable and Serializable, every field type must fit both paths.
 * Nested beans written with writeParcelable must be Parcelable, while the contact and the amount
 * go through writeSerializable. Java serialization of a whole OppBean fails at runtime if a
 * non-null field holds a value that is not Serializable.
 */
public class OppBean extends B2bBaseBean implements Parcelable, Serializable, Cloneable {

    private String statusName;//机会阶段
    /**
     * Any Number subclass can be stored through setAmount. getAmount always converts the value to
     * Double, and the parcel carries it with writeSerializable, so the stored subclass must be
     * Serializable, as the standard boxed types are.
     */
    private Number amount;//金额
    private BusinessOriginBean businessOrigin;//跟进方式
    private BusinessOriginContentBean businessOriginContent;//跟进主题
    private BusinessSet businessSet;//业务合集
    private String city;//城市
    private Long clipId;
    private String code;
    /**
     * Boxed, so it has three states (true, false, null); the parcel code uses writeValue and
     * readValue so that null is kept.
     */
    private Boolean colsed;
    private Integer conflictApproveId;//冲突审批记录Id
    private String conflictApproveName;//审批人name
    private String conflictApproveTime;
    private String conflictReason;//是否发生冲突原因描述
    private String conflictReasonForApp;
    private Integer conflictStatus;//审批状态：10申请中，20同意，30拒绝
    private OrgContactBean contact;//联系人
    private Integer customApproveContactId;
    private String customApproveContactName;
    private Integer customApproveId;//当前审批ID
    private String customApproveName;
    private List<CustomFieldBean> customValueList;//自定义字段
    private String deliveryDate;
    private String description;//描述
    private String district;//地区
    /**
     * Primitive, so it defaults to false and cannot be null; the parcel stores it as one byte.
     */
    private boolean enableInformation;//跟进按钮的显示
    private Integer gatherProgress;//要货进度
    /**
     * Also a primitive flag sent as one byte; when it is never set, the value is false.
     */
    private boolean haveEO;//eo显示的判断
    private Long id;
    private InformationApproachBean informationApproach;//跟进途径
    private String leadTime;//要货时间
    private String loseDescription;//输单描述
    private String loseReason;//输单原因
    private String loseTime;//输单时间
    private String name;
    /**
     * Never null when read through getOppProductNewList, which creates an empty list on demand.
     * The field itself can still be null, for example right after unparceling a list that was
     * written as null.
     */
    private List<OppProductNewBean> oppProductNewList;//产品
    private List<OppRelatedOrgContactBean> oppRelatedOrgContactList;//干系人
    private Long oppTypeId;//机会类型Id
    private Long orgCustomerId;
    private String orgCustomerName;
    private Integer origin;//来源
    private Long originCompanyId;//来源公司id
    private String originCompanyName;//来源公司
    private Long originContactId;//来源联系人id
    private String originContactName;//来源联系人
    private BusinessSet originSet;//业务来源
    private Long ownerId;
    private String ownerName;
    /**
     * Unlike the two lists above, getPartnerList returns the raw field, so callers may receive
     * null.
     */
    private List<PartnerBean> partnerList;//合作伙伴
    private String processInstanceId;
    private String promiseTime;
    private String province;//省份
    private Integer state;//允许编辑，跟进的控制
    private Integer status;//阶段：1 候选,2 跟进中,3 报价,4 赢单,5 输单,6 续约中,7赢单中,8未输单放弃,9输单取消,10输单输了,11输单失败
    private String winDescription;//赢单描述
    private String winReason;
    private String winTime;//赢单时间
    /**
     * Leaves every field at its default: boxed fields and lists are null, and the two primitive
     * flags are false.
     */
    public OppBean() {
    }
    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
    public Long getClipId() {
        return clipId;
    }

    public void setClipId(Long clipId) {
        this.clipId = clipId;
    }

    public Boolean getColsed() {
        return colsed;
    }

    public void setColsed(Boolean colsed) {
        this.colsed = colsed;
    }

    public Integer getCustomApproveContactId() {
        return customApproveContactId;
    }

    public void setCustomApproveContactId(Integer customApproveContactId) {
        this.customApproveContactId = customApproveContactId;
    }

    public String getCustomApproveContactName() {
        return customApproveContactName;
    }

    public void setCustomApproveContactName(String customApproveContactName) {
        this.customApproveContactName = customApproveContactName;
    }

    public Integer getCustomApproveId() {
        return customApproveId;
    }

    public void setCustomApproveId(Integer customApproveId) {
        this.customApproveId = customApproveId;
    }

    public String getCustomApproveName() {
        return customApproveName;
    }

    public void setCustomApproveName(String customApproveName) {
        this.customApproveName = customApproveName;
    }

    public Long getOppTypeId() {
        return oppTypeId;
    }

    public void setOppTypeId(Long oppTypeId) {
        this.oppTypeId = oppTypeId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Integer getVoteTemplateId() {
        return voteTemplateId;
    }

    public void setVoteTemplateId(Integer voteTemplateId) {
        this.voteTemplateId = voteTemplateId;
    }

    public Integer getConflictApproveId() {
        return conflictApproveId;
    }

    public void setConflictApproveId(Integer conflictApproveId) {
        this.conflictApproveId = conflictApproveId;
    }

    public String getLoseDescription() {
        return loseDescription;
    }

    public void setLoseDescription(String loseDescription) {
        this.loseDescription = loseDescription;
    }

    public String getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(String loseTime) {
        this.loseTime = loseTime;
    }

    public String getPromiseTime() {
        return promiseTime;
    }

    public void setPromiseTime(String promiseTime) {
        this.promiseTime = promiseTime;
    }

    public String getWinDescription() {
        return winDescription;
    }

    public void setWinDescription(String winDescription) {
        this.winDescription = winDescription;
    }

    public String getWinReason() {
        return winReason;
    }

    public void setWinReason(String winReason) {
        this.winReason = winReason;
    }

    /**
     * Declared among the accessors but still part of the parcel layout, where it is written and
     * read between statusName and winDescription.
     */
    private Integer voteTemplateId;//投票模板id

    public String getConflictReason() {
        return conflictReason;
    }

    public void setConflictReason(String conflictReason) {
        this.conflictReason = conflictReason;
    }

    public String getConflictReasonForApp() {
        return conflictReasonForApp;
    }

    public void setConflictReasonForApp(String conflictReasonForApp) {
        this.conflictReasonForApp = conflictReasonForApp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getConflictApproveName() {
        return conflictApproveName;
    }

    public void setConflictApproveName(String conflictApproveName) {
        this.conflictApproveName = conflictApproveName;
    }

    public String getConflictApproveTime() {
        return conflictApproveTime;
    }

    public void setConflictApproveTime(String conflictApproveTime) {
        this.conflictApproveTime = conflictApproveTime;
    }

    public Integer getConflictStatus() {
        return conflictStatus;
    }

    public void setConflictStatus(Integer conflictStatus) {
        this.conflictStatus = conflictStatus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<CustomFieldBean> getCustomValueList() {
        return customValueList;
    }

    public void setCustomValueList(List<CustomFieldBean> customValueList) {
        this.customValueList = customValueList;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(String leadTime) {
        this.leadTime = leadTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public OrgContactBean getContact() {
        return contact;
    }

    public void setContact(OrgContactBean contact) {
        this.contact = contact;
    }

    public InformationApproachBean getInformationApproach() {
        return informationApproach;
    }

    public void setInformationApproach(InformationApproachBean informationApproach) {
        this.informationApproach = informationApproach;
    }

    public String getLoseReason() {
        return loseReason;
    }

    public void setLoseReason(String loseReason) {
        this.loseReason = loseReason;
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

    public BusinessSet getOriginSet() {
        return originSet;
    }

    public void setOriginSet(BusinessSet originSet) {
        this.originSet = originSet;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean isHaveEO() {
        return haveEO;
    }

    public void setHaveEO(boolean haveEO) {
        this.haveEO = haveEO;
    }

    /**
     * True only when status is 1. The null check comes first because comparing 1 with a null
     * Integer would unbox it and throw NullPointerException.
     */
    public boolean isLead() {
        return this.status != null ? (1 == this.status) : false;
    }

    /**
     * Uses the same null guard as isLead, written with && so a null status short-circuits to
     * false. Each predicate in this group matches exactly one code, so at most one of them is true
     * for any status. A code outside 1 to 11, for example 12, makes all of them false.
     */
    public boolean isIntention() {
        return this.status != null && (2 == this.status);
    }

    public boolean isForecast() {
        return this.status != null && (3 == this.status);
    }

    public boolean isWon() {
        return this.status != null && (4 == this.status);
    }

    public boolean isClose() {
        return this.status != null && (5 == this.status);
    }

    public boolean isEnd() {
        return this.status != null && (6 == this.status);
    }

    public boolean isPreClose() {
        return this.status != null && (7 == this.status);
    }

    public boolean isLoseNo() {
        return this.status != null && (8 == this.status);
    }

    public boolean isLoseCancel() {
        return this.status != null && (9 == this.status);
    }

    public boolean isLoseLose() {
        return this.status != null && (10 == this.status);
    }

    public boolean isLoseFail() {
        return this.status != null && (11 == this.status);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Converts on every call. A stored Integer 1500 comes back as 1500.0, a BigDecimal is narrowed
     * to double and may lose digits, and null stays null instead of throwing.
     */
    public Double getAmount() {
        return amount == null ? null : amount.doubleValue();
    }

    public void setAmount(Number amount) {
        this.amount = amount;
    }

    /**
     * Boxes the primitive flag, so the result is never null; isEnableInformation returns the same
     * value unboxed.
     */
    public Boolean getEnableInformation() {
        return enableInformation;
    }

    public boolean isEnableInformation() {
        return enableInformation;
    }

    public void setEnableInformation(boolean enableInformation) {
        this.enableInformation = enableInformation;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getOrgCustomerName() {
        return orgCustomerName;
    }

    public void setOrgCustomerName(String orgCustomerName) {
        this.orgCustomerName = orgCustomerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Overrides the base-class type code with the constant 2 for every opportunity, whatever its
     * field values.
     */
    @Override
    public int getItemType() {
        return 2;
    }

    public Integer getGatherProgress() {
        return gatherProgress;
    }

    public void setGatherProgress(Integer gatherProgress) {
        this.gatherProgress = gatherProgress;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public Long getOrgCustomerId() {
        return orgCustomerId;
    }

    public void setOrgCustomerId(Long orgCustomerId) {
        this.orgCustomerId = orgCustomerId;
    }

    /**
     * Creates and stores an empty ArrayList the first time the field is null. Later calls return
     * that same list, so items added through it change this bean.
     */
    public List<OppProductNewBean> getOppProductNewList() {
        if (oppProductNewList == null) {
            oppProductNewList = new ArrayList<>();
        }
        return oppProductNewList;
    }

    public void setOppProductNewList(List<OppProductNewBean> oppProductNewList) {
        this.oppProductNewList = oppProductNewList;
    }

    /**
     * Uses the same lazy creation as getOppProductNewList.
     */
    public List<OppRelatedOrgContactBean> getOppRelatedOrgContactList() {
        if (oppRelatedOrgContactList == null) {
            oppRelatedOrgContactList = new ArrayList<>();
        }
        return oppRelatedOrgContactList;
    }

    public void setOppRelatedOrgContactList(List<OppRelatedOrgContactBean> oppRelatedOrgContactList) {
        this.oppRelatedOrgContactList = oppRelatedOrgContactList;
    }

    public List<PartnerBean> getPartnerList() {
        return partnerList;
    }

    public void setPartnerList(List<PartnerBean> partnerList) {
        this.partnerList = partnerList;
    }

    /**
     * Prints a subset of the fields, so approval, conflict, custom-field and most date values do
     * not appear in its output. The lists are printed through their elements' own toString.
     */
    @Override
    public String
    toString() {
        return "OppBean{" +
                "amount=" + amount +
                ", businessOrigin=" + businessOrigin +
                ", businessOriginContent=" + businessOriginContent +
                ", businessSet=" + businessSet +
                ", contact=" + contact +
                ", description='" + description + '\'' +
                ", enableInformation=" + enableInformation +
                ", gatherProgress=" + gatherProgress +
                ", haveEO=" + haveEO +
                ", id=" + id +
                ", informationApproach=" + informationApproach +
                ", loseReason='" + loseReason + '\'' +
                ", name='" + name + '\'' +
                ", oppProductNewList=" + oppProductNewList +
                ", oppRelatedOrgContactList=" + oppRelatedOrgContactList +
                ", orgCustomerName='" + orgCustomerName + '\'' +
                ", orgCustomerId=" + orgCustomerId +
                ", origin=" + origin +
                ", originCompanyId=" + originCompanyId +
                ", originCompanyName='" + originCompanyName + '\'' +
                ", originContactId=" + originContactId +
                ", originContactName='" + originContactName + '\'' +
                ", originSet=" + originSet +
                ", ownerId=" + ownerId +
                ", partnerList=" + partnerList +
                ", state=" + state +
                ", status=" + status +
                ", winTime='" + winTime + '\'' +
                '}';
    }

    /**
     * Delegates to the superclass and copies nothing itself. As far as this method goes, the lists
     * and nested beans in the copy refer to the same objects as the original, so a change made
     * through one shows in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Static accessor that returns the same CREATOR field, for callers that reach it through a
     * method instead of the field.
     */
    public static Creator<OppBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format, and it is not the declaration order:
        // statusName is declared first but written near the end. The Parcel constructor must read
        // the same fields in the same sequence, using matching read methods. Adding a field means
        // placing its write and its read at the same position.
        dest.writeSerializable(this.amount);
        // writeParcelable records the class name before the data, so a null nested bean comes back
        // as null. The reader must pass a class loader that can see that class.
        dest.writeParcelable(this.businessOrigin, flags);
        dest.writeParcelable(this.businessOriginContent, flags);
        dest.writeParcelable(this.businessSet, flags);
        dest.writeString(this.city);
        dest.writeValue(this.clipId);
        dest.writeString(this.code);
        dest.writeValue(this.colsed);
        dest.writeValue(this.conflictApproveId);
        dest.writeString(this.conflictApproveName);
        dest.writeString(this.conflictApproveTime);
        dest.writeString(this.conflictReason);
        dest.writeString(this.conflictReasonForApp);
        dest.writeValue(this.conflictStatus);
        // The contact goes through Java serialization rather than Parcelable, so OrgContactBean
        // must be Serializable, and the read side casts the result back.
        dest.writeSerializable(this.contact);
        dest.writeValue(this.customApproveContactId);
        dest.writeString(this.customApproveContactName);
        dest.writeValue(this.customApproveId);
        dest.writeString(this.customApproveName);
        // writeList tags each element with writeValue, so CustomFieldBean elements must be a type
        // writeValue accepts, such as Parcelable or Serializable.
        dest.writeList(this.customValueList);
        dest.writeString(this.deliveryDate);
        dest.writeString(this.description);
        dest.writeString(this.district);
        // A primitive boolean cannot use writeValue's null marker, so it is packed as one byte, 1
        // for true and 0 for false. The reader treats any non-zero byte as true.
        dest.writeByte(this.enableInformation ? (byte) 1 : (byte) 0);
        dest.writeValue(this.gatherProgress);
        dest.writeByte(this.haveEO ? (byte) 1 : (byte) 0);
        dest.writeValue(this.id);
        dest.writeParcelable(this.informationApproach, flags);
        dest.writeString(this.leadTime);
        dest.writeString(this.loseDescription);
        dest.writeString(this.loseReason);
        dest.writeString(this.loseTime);
        dest.writeString(this.name);
        // writeTypedList writes each element's own fields without a class name, so the reader must
        // use that exact element type's CREATOR. A null list is written as length -1.
        dest.writeTypedList(this.oppProductNewList);
        dest.writeTypedList(this.oppRelatedOrgContactList);
        dest.writeValue(this.oppTypeId);
        dest.writeValue(this.orgCustomerId);
        dest.writeString(this.orgCustomerName);
        dest.writeValue(this.origin);
        dest.writeValue(this.originCompanyId);
        dest.writeString(this.originCompanyName);
        dest.writeValue(this.originContactId);
        dest.writeString(this.originContactName);
        dest.writeParcelable(this.originSet, flags);
        dest.writeValue(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeTypedList(this.partnerList);
        dest.writeString(this.processInstanceId);
        dest.writeString(this.promiseTime);
        dest.writeString(this.province);
        dest.writeValue(this.state);
        dest.writeValue(this.status);
        dest.writeString(this.statusName);
        dest.writeValue(this.voteTemplateId);
        dest.writeString(this.winDescription);
        dest.writeString(this.winReason);
        dest.writeString(this.winTime);
    }

    protected OppBean(Parcel in) {
        // Reads must follow writeToParcel exactly. Any mismatch makes later fields read the wrong
        // bytes, which shows up as wrong values or as a ClassCastException on the casts below.
        this.amount = (Number) in.readSerializable();
        this.businessOrigin = in.readParcelable(BusinessOriginBean.class.getClassLoader());
        this.businessOriginContent = in.readParcelable(BusinessOriginContentBean.class.getClassLoader());
        this.businessSet = in.readParcelable(BusinessSet.class.getClassLoader());
        this.city = in.readString();
        this.clipId = (Long) in.readValue(Long.class.getClassLoader());
        this.code = in.readString();
        this.colsed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.conflictApproveId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.conflictApproveName = in.readString();
        this.conflictApproveTime = in.readString();
        this.conflictReason = in.readString();
        this.conflictReasonForApp = in.readString();
        this.conflictStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.contact = (OrgContactBean) in.readSerializable();
        this.customApproveContactId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.customApproveContactName = in.readString();
        this.customApproveId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.customApproveName = in.readString();
        // The list is created before readList fills it, so customValueList is never null after
        // this constructor. A list that was written as null comes back empty.
        this.customValueList = new ArrayList<CustomFieldBean>();
        in.readList(this.customValueList, CustomFieldBean.class.getClassLoader());
        this.deliveryDate = in.readString();
        this.description = in.readString();
        this.district = in.readString();
        this.enableInformation = in.readByte() != 0;
        this.gatherProgress = (Integer) in.readValue(Integer.class.getClassLoader());
        this.haveEO = in.readByte() != 0;
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.informationApproach = in.readParcelable(InformationApproachBean.class.getClassLoader());
        this.leadTime = in.readString();
        this.loseDescription = in.readString();
        this.loseReason = in.readString();
        this.loseTime = in.readString();
        this.name = in.readString();
        // createTypedArrayList builds elements with OppProductNewBean.CREATOR and returns null for
        // a list written as null; the getter then supplies an empty list.
        this.oppProductNewList = in.createTypedArrayList(OppProductNewBean.CREATOR);
        this.oppRelatedOrgContactList = in.createTypedArrayList(OppRelatedOrgContactBean.CREATOR);
        this.oppTypeId = (Long) in.readValue(Long.class.getClassLoader());
        this.orgCustomerId = (Long) in.readValue(Long.class.getClassLoader());
        this.orgCustomerName = in.readString();
        this.origin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.originCompanyId = (Long) in.readValue(Long.class.getClassLoader());
        this.originCompanyName = in.readString();
        this.originContactId = (Long) in.readValue(Long.class.getClassLoader());
        this.originContactName = in.readString();
        this.originSet = in.readParcelable(BusinessSet.class.getClassLoader());
        this.ownerId = (Long) in.readValue(Long.class.getClassLoader());
        this.ownerName = in.readString();
        // partnerList may come back null here, and getPartnerList does not replace it.
        this.partnerList = in.createTypedArrayList(PartnerBean.CREATOR);
        this.processInstanceId = in.readString();
        this.promiseTime = in.readString();
        this.province = in.readString();
        this.state = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.statusName = in.readString();
        this.voteTemplateId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winDescription = in.readString();
        this.winReason = in.readString();
        this.winTime = in.readString();
    }

    /**
     * The platform finds this public static field by name when it unparcels an OppBean; newArray
     * allocates typed arrays of beans.
     */
    public static final Creator<OppBean> CREATOR = new Creator<OppBean>() {
        @Override
        public OppBean createFromParcel(Parcel source) {
            return new OppBean(source);
        }

        @Override
        public OppBean[] newArray(int size) {
            return new OppBean[size];
        }
    };
}
