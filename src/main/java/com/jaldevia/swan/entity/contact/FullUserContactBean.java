/*
 * Stores one user's contact record through the ORM base class MRecord, with each detailed section
 * (base info, business info, education, employee info, family, personality, work history) kept as
 * JSON text in a column and parsed lazily into objects. The lazy getters parse a section the first
 * time it is read, or create an empty one when no text is stored. save2DB and update2DB write any
 * loaded section back to its text column and refresh the name, pinyin and session user id before
 * persisting. Queries filter by SessionManager.userId. filterContact walks the contacts through a
 * chain of filter checks and sorts the survivors with compareTo by pinyin.
 */
package com.jaldevia.swan.entity.contact;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.base.MRecord;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.ContactBusinessInfoBean;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.EmployeeInfoBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.NewContactFilterBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are ordered by pinyin through compareTo, so Collections.sort on a list of these gives an
 * alphabetical contact list with non-letter names at the end.
 */
public class FullUserContactBean extends MRecord implements java.io.Serializable, Comparable<FullUserContactBean> {
    private String shareDate;
    private Long originContactId;
    private String originContactName;
    private Integer birthFlag;
    private Boolean confirmFlag;
    private String mainMobileNumber;
    private Integer origin;
    private Integer status;
    private Integer linkTime;
    protected boolean isSelected;
    private Integer mobileId;

    @Ignore
    private FullContactBaseInfoBean baseInfo = null;

    @Ignore
    private ContactBusinessInfoBean businessInfo = null;

    @Ignore
    private List<EducationHistoryBean> educationHistorys = null;

    @Ignore
    private EmployeeInfoBean employeeInfo = null;

    private String friendFirstName = null;

    private Integer friendId = null;

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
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

    public Integer getBirthFlag() {
        return birthFlag;
    }

    public void setBirthFlag(Integer birthFlag) {
        this.birthFlag = birthFlag;
    }

    public Boolean getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Boolean confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getMainMobileNumber() {
        return mainMobileNumber;
    }

    public void setMainMobileNumber(String mainMobileNumber) {
        this.mainMobileNumber = mainMobileNumber;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLinkTime() {
        return linkTime;
    }

    public void setLinkTime(Integer linkTime) {
        this.linkTime = linkTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Integer getMobileId() {
        return mobileId;
    }

    public void setMobileId(Integer mobileId) {
        this.mobileId = mobileId;
    }

    public String getFriendFirstName() {
        return friendFirstName;
    }

    public void setFriendFirstName(String friendFirstName) {
        this.friendFirstName = friendFirstName;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * A null pinyin stores "#" in both fields. Otherwise firstChar becomes the upper-cased first
     * letter when it is A-Z or a-z, else "#": "zhangsan" gives "Z", "1abc" gives "#". An empty
     * string sets pinyin to "" but leaves firstChar as it was.
     */
    public void setPinyin(String pinyin) {
        if (pinyin == null) {
            this.pinyin = "#";
            this.firstChar = "#";
        } else {
            this.pinyin = pinyin;
            if (pinyin != null && pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1);
                if (sortString.matches("[A-Za-z]")) {
                    this.firstChar = sortString.toUpperCase().substring(0, 1);
                } else {
                    this.firstChar = "#";
                }
            }

        }
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    /**
     * Parses baseInfoStr once and caches the result; when no text is stored it caches a new empty
     * object instead, so later edits to the returned object are what save2DB serializes.
     */
    public FullContactBaseInfoBean getBaseInfo() {
        if (baseInfo == null && baseInfoStr != null) {
            baseInfo = JsonUtils.fromJson(baseInfoStr, FullContactBaseInfoBean.class);
        } else if (baseInfo == null && baseInfoStr == null) {
            baseInfo = new FullContactBaseInfoBean();
        }
        return baseInfo;
    }

    public void setBaseInfo(FullContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Same lazy pattern as getBaseInfo: parse businessInfoStr on first read, or cache a fresh
     * empty object when there is no text.
     */
    public ContactBusinessInfoBean getBusinessInfo() {
        if (businessInfo == null && businessInfoStr != null) {
            businessInfo = JsonUtils.fromJson(businessInfoStr, ContactBusinessInfoBean.class);
        } else if (businessInfo == null && businessInfoStr == null) {
            businessInfo = new ContactBusinessInfoBean();
        }
        return businessInfo;
    }

    public void setBusinessInfo(ContactBusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Never returns null. On first access the list is parsed from educationHistoryStr, or left
     * empty when there is no stored text.
     */
    public List<EducationHistoryBean> getEducationHistorys() {
        if (educationHistorys == null) {
            educationHistorys = new ArrayList<EducationHistoryBean>();
            if (educationHistoryStr != null) {
                EducationHistoryBean[] items = JsonUtils.fromJson(educationHistoryStr, EducationHistoryBean[].class);
                if (items != null) {
                    Collections.addAll(educationHistorys, items);
                }
            }
        }
        return educationHistorys;
    }

    public void setEducationHistorys(List<EducationHistoryBean> educationHistorys) {
        this.educationHistorys = educationHistorys;
    }

    /**
     * Parses employeeInfoStr on first read, or caches an empty EmployeeInfoBean; filterContact
     * relies on this for the grade and profession checks.
     */
    public EmployeeInfoBean getEmployeeInfo() {
        if (employeeInfo == null && employeeInfoStr != null) {
            employeeInfo = JsonUtils.fromJson(employeeInfoStr, EmployeeInfoBean.class);
        } else if (employeeInfo == null && employeeInfoStr == null) {
            employeeInfo = new EmployeeInfoBean();
        }
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfoBean employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    /**
     * Never returns null unless the cached list was set to null after a read, in which case the
     * next call parses familyInfoStr again; an empty or unparsable array leaves the list empty.
     */
    public List<FamilyInfoBean> getFamilyInfos() {
        if (familyInfos == null) {
            familyInfos = new ArrayList<>();
            if (familyInfoStr != null) {
                FamilyInfoBean[] items = JsonUtils.fromJson(familyInfoStr, FamilyInfoBean[].class);
                if (items != null) {
                    Collections.addAll(familyInfos, items);
                }
            }
        }
        return familyInfos;
    }

    public void setFamilyInfos(List<FamilyInfoBean> familyInfos) {
        this.familyInfos = familyInfos;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getLinkedOrgContactId() {
        return linkedOrgContactId;
    }

    public void setLinkedOrgContactId(Long linkedOrgContactId) {
        this.linkedOrgContactId = linkedOrgContactId;
    }

    /**
     * Parses personalityInfoStr on first read, or caches an empty PersonalityInfoBean, which
     * filterContact reads for importance and friendship.
     */
    public PersonalityInfoBean getPersonalityInfo() {
        if (personalityInfo == null && personalityInfoStr != null) {
            personalityInfo = JsonUtils.fromJson(personalityInfoStr, PersonalityInfoBean.class);
        } else if (personalityInfo == null && personalityInfoStr == null) {
            personalityInfo = new PersonalityInfoBean();
        }
        return personalityInfo;
    }

    public void setPersonalityInfo(PersonalityInfoBean personalityInfo) {
        this.personalityInfo = personalityInfo;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(Integer userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    /**
     * Never returns null. On first access the list is parsed from workHistoryStr, or left empty
     * when there is no stored text.
     */
    public List<WorkHistoryBean> getWorkHistorys() {
        if (workHistorys == null) {
            workHistorys = new ArrayList<WorkHistoryBean>();
            if (workHistoryStr != null) {
                WorkHistoryBean[] items = JsonUtils.fromJson(workHistoryStr, WorkHistoryBean[].class);
                if (items != null) {
                    Collections.addAll(workHistorys, items);
                }
            }
        }
        return workHistorys;
    }

    public void setWorkHistorys(List<WorkHistoryBean> workHistorys) {
        this.workHistorys = workHistorys;
    }

    /**
     * When the base section has been loaded, the text is rebuilt from the object on every call, so
     * this returns current edits even before save2DB; otherwise it returns the stored text
     * unchanged.
     */
    public String getBaseInfoStr() {
        if (baseInfo != null) {
            baseInfoStr = JsonUtils.toJsonObject(baseInfo, FullContactBaseInfoBean.class).toString();
        }
        return baseInfoStr;
    }

    public void setBaseInfoStr(String baseInfoStr) {
        this.baseInfoStr = baseInfoStr;
    }

    /**
     * Returns the stored text only; edits to a loaded businessInfo reach this field only after
     * save2DB or update2DB.
     */
    public String getBusinessInfoStr() {
        return businessInfoStr;
    }

    public void setBusinessInfoStr(String businessInfoStr) {
        this.businessInfoStr = businessInfoStr;
    }

    public String getEducationHistoryStr() {
        return educationHistoryStr;
    }

    public void setEducationHistoryStr(String educationHistoryStr) {
        this.educationHistoryStr = educationHistoryStr;
    }

    public String getEmployeeInfoStr() {
        return employeeInfoStr;
    }

    public void setEmployeeInfoStr(String employeeInfoStr) {
        this.employeeInfoStr = employeeInfoStr;
    }

    public String getFamilyInfoStr() {
        return familyInfoStr;
    }

    public void setFamilyInfoStr(String familyInfoStr) {
        this.familyInfoStr = familyInfoStr;
    }

    public String getPersonalityInfoStr() {
        return personalityInfoStr;
    }

    public void setPersonalityInfoStr(String personalityInfoStr) {
        this.personalityInfoStr = personalityInfoStr;
    }

    /**
     * Like getBaseInfoStr, re-serializes the loaded list on each call, so an empty loaded list
     * yields an empty JSON array rather than the stored text.
     */
    public String getWorkHistoryStr() {
        if (workHistorys != null) {
            workHistoryStr = JsonUtils.toJsonArray(workHistorys, WorkHistoryBean.class).toString();
        }
        return workHistoryStr;
    }

    public void setWorkHistoryStr(String workHistoryStr) {
        this.workHistoryStr = workHistoryStr;
    }

    @Ignore
    private List<FamilyInfoBean> familyInfos = null;

    /**
     * The server's "id" field maps here through Gson; it is the key createOrUpdateLocal and
     * findByContactId look rows up by, separate from the ORM row id.
     */
    @Unique
    @SerializedName("id")
    private Long contactId = null;

    private Long linkedOrgContactId = null;

    @Ignore
    private PersonalityInfoBean personalityInfo = null;

    private Integer revision = null;

    private String tag = null;

    private Integer userCompanyId = null;

    private String userCompanyName = null;

    @Ignore
    private List<WorkHistoryBean> workHistorys = null;

    /**
     * Text columns holding each section as JSON; they are the persisted form and stay
     * authoritative for any section whose object was never loaded.
     */
    protected String baseInfoStr = null;
    protected String businessInfoStr = null;
    protected String educationHistoryStr = null;
    protected String employeeInfoStr = null;
    protected String familyInfoStr = null;
    protected String personalityInfoStr = null;
    protected String workHistoryStr = null;
    protected Long userId = null;

    protected String contactName = null;

    /**
     * pinyin and firstChar are derived from contactName in save2DB and update2DB, and drive the
     * sort order in compareTo.
     */
    protected String pinyin = null;

    protected String firstChar = null;

    /**
     * Upserts by contactId: with no contactId, or no existing row for it, a new row is saved;
     * otherwise the existing row's id is copied in so save() overwrites that row.
     */
    public void createOrUpdateLocal() {
        if (this.contactId == null) {
            save2DB();
        } else {
            // This lookup matches contact_id alone, not user_id, so a row saved under any session
            // user with the same contactId is reused.
            List<FullUserContactBean> uc = FullUserContactBean.find(FullUserContactBean.class, "contact_id = ?",
                    this.contactId.toString());
            if (uc == null || uc.size() == 0) {
                save2DB();
            } else {
                // When several rows share the contactId, only the first one found is overwritten.
                this.setId(uc.get(0).getId());
                save2DB();
            }
        }
    }

    /**
     * Serializes every loaded section into its text column before saving; a section never loaded
     * keeps its stored text, so reading nothing and saving is a no-op for that column.
     */
    public void save2DB() {
        // The contact name always follows the base info name when that section is loaded, and
        // pinyin below is derived from it, so the order of these steps matters.
        if (baseInfo != null) {
            baseInfoStr = JsonUtils.toJsonObject(baseInfo, FullContactBaseInfoBean.class).toString();
            contactName = baseInfo.getName();
        }
        if (businessInfo != null) {
            businessInfoStr = JsonUtils.toJsonObject(businessInfo, ContactBusinessInfoBean.class).toString();
        }
        if (educationHistorys != null) {
            educationHistoryStr = JsonUtils.toJsonArray(educationHistorys, EducationHistoryBean.class).toString();
        }
        if (employeeInfo != null) {
            employeeInfoStr = JsonUtils.toJsonObject(employeeInfo, EmployeeInfoBean.class).toString();
        }
        if (familyInfos != null) {
            familyInfoStr = JsonUtils.toJsonArray(familyInfos, FamilyInfoBean.class).toString();
        }
        if (personalityInfo != null) {
            personalityInfoStr = JsonUtils.toJsonObject(personalityInfo, PersonalityInfoBean.class).toString();
        }
        if (workHistorys != null) {
            workHistoryStr = JsonUtils.toJsonArray(workHistorys, WorkHistoryBean.class).toString();
        }
        // Running after the base section step makes the pinyin match the newly copied name; if
        // contactName is null, pinyin and firstChar keep their previous values.
        if (contactName != null) {
            setPinyin(PinyinUtils.toPinyin(contactName));
        }
        // Each save stamps the row with the current session user, which is what findByContactId,
        // findByUserName and filterContact query on.
        this.userId = SessionManager.userId;
        save();
    }

    /**
     * Same serialization and stamping as save2DB, but persists through update() and returns its
     * result instead of calling save().
     */
    public long update2DB() {
        if (baseInfo != null) {
            baseInfoStr = JsonUtils.toJsonObject(baseInfo, FullContactBaseInfoBean.class).toString();
            contactName = baseInfo.getName();
        }
        if (businessInfo != null) {
            businessInfoStr = JsonUtils.toJsonObject(businessInfo, ContactBusinessInfoBean.class).toString();
        }
        if (educationHistorys != null) {
            educationHistoryStr = JsonUtils.toJsonArray(educationHistorys, EducationHistoryBean.class).toString();
        }
        if (employeeInfo != null) {
            employeeInfoStr = JsonUtils.toJsonObject(employeeInfo, EmployeeInfoBean.class).toString();
        }
        if (familyInfos != null) {
            familyInfoStr = JsonUtils.toJsonArray(familyInfos, FamilyInfoBean.class).toString();
        }
        if (personalityInfo != null) {
            personalityInfoStr = JsonUtils.toJsonObject(personalityInfo, PersonalityInfoBean.class).toString();
        }
        if (workHistorys != null) {
            workHistoryStr = JsonUtils.toJsonArray(workHistorys, WorkHistoryBean.class).toString();
        }
        if (contactName != null) {
            setPinyin(PinyinUtils.toPinyin(contactName));
        }
        this.userId = SessionManager.userId;
        return super.update();
    }

    /**
     * 根据后台contact 与 本地listusercontact同步
     * 
     * @return 本地 ListUserContactBean 的 id
     */
    public long createListUserContact() {
        // Copies the summary parts of this contact into the ListUserContactBean row with the same
        // contactId, creating one when none exists, and returns that row's id.
        ListUserContactBean spb;
        if (contactId != null) {
            spb = ListUserContactBean.findByContactId(contactId);
            if (spb == null) {
                spb = new ListUserContactBean();
            }
        } else {
            spb = new ListUserContactBean();
        }

        // getBaseInfo and getPersonalityInfo force parsing here, so the copied sections are parsed
        // objects or fresh empty ones even when this record was never read before.
        spb.setBaseInfo(getBaseInfo());
        spb.setPersonalityInfo(getPersonalityInfo());
        spb.setTag(tag);
        // Read through getBaseInfo, so sections not yet accessed are parsed from their stored text.
        spb.setContactName(getBaseInfo().getName());
        // Upserts by contactId through ListUserContactBean's own createOrUpdateLocal, so the id
        // returned below is the stored row's id.
        spb.createOrUpdateLocal();
        return spb.getId();
    }

    /**
     * Replaces every section with an empty object or list and saves, so each text column is
     * written as an empty JSON object or array rather than left null.
     */
    public void init() {
        baseInfo = new FullContactBaseInfoBean();
        businessInfo = new ContactBusinessInfoBean();
        educationHistorys = new ArrayList<>();
        employeeInfo = new EmployeeInfoBean();
        familyInfos = new ArrayList<>();
        personalityInfo = new PersonalityInfoBean();
        workHistorys = new ArrayList<>();
        save2DB();
    }

    /**
     * Restricted to the current session user; returns null both when nothing matches and when more
     * than one row matches.
     */
    public static FullUserContactBean findByContactId(long contactId) {
        List<FullUserContactBean> doc = find(FullUserContactBean.class, "contact_id = ? and user_id = ?", ""
                + contactId, String.valueOf(SessionManager.userId));
        if (doc != null && doc.size() == 1) {
            return doc.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns every contact row of the current session user; despite the method name no name is
     * used in the query.
     */
    public static List<FullUserContactBean> findByUserName() {
        return find(FullUserContactBean.class, "user_id = ?", String.valueOf(SessionManager.userId));
    }

    /**
     * Order: null pinyin first, then letter-initial pinyin compared case-insensitively, then "#"
     * entries last; for example "li" < "Zhang" < a name whose firstChar is "#".
     */
    @Override
    public int compareTo(FullUserContactBean another) {
        if (this == another) {
            return 0;
        }
        // Two entries without pinyin, or a null other, tie at 0 so they keep their relative order
        // under a stable sort.
        if (pinyin == null && (another == null || another.getPinyin() == null)) {
            return 0;
        }
        if (pinyin == null) {
            return -1;
        }
        if (another == null || another.getPinyin() == null) {
            return 1;
        }
        // Entries whose firstChar is "#" tie with each other, so their pinyin text is not
        // compared.
        if ("#".equals(firstChar) && "#".equals(another.getFirstChar())) {
            return 0;
        }
        if ("#".equals(firstChar))
            return 1;
        if ("#".equals(another.getFirstChar()))
            return -1;
        // Reached only when both firstChar values are not "#", so this is a plain case-insensitive
        // text order, e.g. "Wang" vs "wu" compares 'a' with 'u'.
        return this.pinyin.compareToIgnoreCase(another.getPinyin());
    }

    /**
     * 筛选用户
     * 
     * @param friendRecordBeans
     *            为 null 时查自己的列表，否则筛选传入的列表
     * @return 按拼音排序后的筛选结果
     */
    public static List<FullUserContactBean> filterContact(NewContactFilterBean filter, Context context,
            List<FullUserContactBean> friendRecordBeans) {
        // With no list passed in, every contact of the session user is read from the table; a
        // passed list is filtered in place of it.
        List<FullUserContactBean> contacts = null;
        if (friendRecordBeans == null) {
            contacts = find(FullUserContactBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
        } else {
            contacts = friendRecordBeans;
        }
        List<FullUserContactBean> chooseContacts = new ArrayList<>();
        chooseContacts.clear();
        if (filter != null) {
            // Stored codes such as "2" are indexes into these resource arrays, so importances[2]
            // is the label compared against the filter string.
            String[] importances = context.getResources().getStringArray(R.array.importance);
            String[] likes = context.getResources().getStringArray(R.array.friendship);
            String[] grades = context.getResources().getStringArray(R.array.level);
            String[] majors = context.getResources().getStringArray(R.array.profession);
            // Each contact passes through the checks in order (sex, importance, friendship, grade,
            // profession, address); the first failing check skips it with continue.
            for (FullUserContactBean item : contacts) {
                String sex = filter.getSexString();
                String sexItem = null;
                // Gender 0 maps to "女" and 1 to "男"; any other value, or a null gender, leaves
                // sexItem null so only the all-pass marker can let the contact through.
                if (item.getBaseInfo() != null && item.getBaseInfo().getGender() != null) {
                    if (item.getBaseInfo() != null && item.getBaseInfo().getGender() == 0) {
                        sexItem = "女";
                    } else if (item.getBaseInfo() != null && item.getBaseInfo().getGender() == 1) {
                        sexItem = "男";
                    }
                }
                // The filter string wraps each choice in asterisks; containing "*null*null*" lets
                // every contact pass, otherwise the contact's label must appear, e.g. "*女*null*"
                // keeps gender 0.
                if (sex.contains("*null*null*") || (sexItem != null && sex.contains("*" + sexItem + "*"))) {

                } else {
                    continue;
                }

                String importance = filter.getImportanceString();
                String importanceItem = null;
                if (item.getPersonalityInfo() != null && item.getPersonalityInfo().getImportanceToMe() != null
                        && item.getPersonalityInfo().getImportanceToMe().length() > 0) {
                    // The stored code is parsed as an int and used as an array index, so it must
                    // be a valid index into the importance array.
                    importanceItem = importances[Integer.parseInt(item.getPersonalityInfo().getImportanceToMe())];
                }
                // Same asterisk scheme with five slots: "*null*null*null*null*null*" lets all
                // pass, otherwise "*label*" must appear in the filter string.
                if (importance.contains("*null*null*null*null*null*")
                        || (importanceItem != null && importance.contains("*" + importanceItem + "*"))) {

                } else {
                    continue;
                }
                String like = filter.getLikeString();
                String likeItem = null;
                if (item.getPersonalityInfo() != null && item.getPersonalityInfo().getFriendshipToMe() != null
                        && item.getPersonalityInfo().getFriendshipToMe().length() > 0) {
                    likeItem = likes[Integer.parseInt(item.getPersonalityInfo().getFriendshipToMe())];
                }
                if (like.contains("*null*null*null*null*null*")
                        || (likeItem != null && like.contains("*" + likeItem + "*"))) {

                } else {
                    continue;
                }
                String grade = filter.getGradeString();
                String gradeItem = null;
                if (item.getEmployeeInfo() != null && item.getEmployeeInfo().getLevel() != null
                        && item.getEmployeeInfo().getLevel().length() > 0) {
                    gradeItem = grades[Integer.parseInt(item.getEmployeeInfo().getLevel())];
                }

                if (grade.contains("*null*null*null*null*null*")
                        || (gradeItem != null && grade.contains("*" + gradeItem + "*"))) {

                } else {
                    continue;
                }

                // Unlike the other checks, profession passes when the filter is null or empty, or
                // when the filter text merely contains the label, with no asterisk delimiters.
                String major = filter.getMajor();
                String mationItem = null;
                if (item.getEmployeeInfo() != null && item.getEmployeeInfo().getProfessionsType() != null
                        && item.getEmployeeInfo().getProfessionsType().length() > 0) {
                    mationItem = majors[Integer.parseInt(item.getEmployeeInfo().getProfessionsType())];
                }
                if (major == null || major.equals("") || (mationItem != null && major.contains(mationItem))) {

                } else {
                    continue;
                }

                // The placeholders "省", "市" and "区/县" stand for an unselected province, city and
                // district, and decide how deep the address match goes.
                String province = filter.getProvince();
                String city = filter.getCity();
                String district = filter.getDistrict();
                List<AddressBean> address = item.getBaseInfo() == null ? null : item.getBaseInfo().getAddresss();
                boolean addressCheck = true;
                // With a province chosen, the contact passes only if at least one non-null address
                // matches; no address list means it fails.
                if (!province.equals("省")) {
                    if (address == null) {
                        addressCheck = false;
                    } else {
                        // only a matching address lets the contact pass
                        addressCheck = false;
                        for (AddressBean addressItem : address) {
                            if (addressItem == null) {
                                continue;
                            }
                            // City "市" matches on province only; district "区/县" matches province
                            // and city; otherwise province, city and district must all be equal.
                            // The first matching address ends the loop.
                            if (city.equals("市")) {
                                if (province.equals(addressItem.getProvince())) {
                                    addressCheck = true;
                                    break;

                                } else {
                                    addressCheck = false;
                                    continue;
                                }
                            } else if (district.equals("区/县")) {
                                if (province.equals(addressItem.getProvince()) && city.equals(addressItem.getCity())) {
                                    addressCheck = true;
                                    break;
                                } else {
                                    addressCheck = false;
                                    continue;
                                }

                            } else {
                                if (province.equals(addressItem.getProvince()) && city.equals(addressItem.getCity())
                                        && district.equals(addressItem.getDistrict())) {
                                    addressCheck = true;
                                    break;
                                } else {
                                    addressCheck = false;
                                    continue;
                                }
                            }

                        }
                    }
                }
                if (addressCheck) {

                } else {
                    continue;
                }
                // Contacts from a passed list may never have gone through save2DB, so their name
                // and pinyin are rebuilt from base info before sorting.
                if (friendRecordBeans != null) {
                    item.setContactName(item.getBaseInfo().getName());
                    item.setPinyin(PinyinUtils.toPinyin(item.getContactName()));
                }
                chooseContacts.add(item);
            }
        } else {
            // With no filter every contact is kept; a passed list still gets its name and pinyin
            // refreshed so the sort below works.
            if (friendRecordBeans != null) {
                for (FullUserContactBean item : contacts) {
                    item.setContactName(item.getBaseInfo().getName());
                    item.setPinyin(PinyinUtils.toPinyin(item.getContactName()));
                }
            }
            chooseContacts.addAll(contacts);
        }
        // Sorts by compareTo, so the result is alphabetical by pinyin with "#" names last.
        Collections.sort(chooseContacts);
        return chooseContacts;
    }

}
