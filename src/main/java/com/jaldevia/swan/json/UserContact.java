/*
 * Holds one contact record, with nested info beans, a linked UserBean and pinyin sort keys, and
 * orders contacts for an alphabetical list grouped by first letter. setPinyin stores the key and
 * derives firstChar, which compareTo then reads to push the "#" group to the end; pinyin and
 * firstChar must therefore be set through setPinyin before sorting for the two to agree. The
 * getters for the nested beans create an empty instance when the field is null, so they never
 * return null and a read can change the object's state.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.ContactBaseInfoBean;
import com.jaldevia.swan.json.contact.ContactBusinessInfoBean;
import com.jaldevia.swan.json.contact.EmployeeInfoBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;
import com.jaldevia.swan.json.contact.StudentInfoBean;

import java.io.Serializable;

public class UserContact implements Serializable ,Comparable<UserContact>{

    private Integer id;
    private ContactBaseInfoBean baseInfo;
    private Integer birthFlag;
    private ContactBusinessInfoBean businessInfo;
    private String createdDate;
    private String deletedAt;
    private EmployeeInfoBean employeeInfo;
    private Integer friendId;
    private Integer linkTime;
    private OrgContactBean linkedOrgContact;
    private Integer userCompanyId;
    private String userCompanyName;
    private PersonalityInfoBean personalityInfo;
    private Integer origin;
    private Integer originContactId;
    private String originContactName;//原联系人
    private String tag;
    private String shareDate;
    private Integer revision;
    private UserBean user;
    private StudentInfoBean studentInfo;

    private String mainMobileNumber;
    private Integer mobileId;

    /**
     * Protected, so a subclass can assign pinyin or firstChar directly and skip the derivation in
     * setPinyin.
     */
    protected String pinyin;
    protected String firstChar;
    /**
     * Selection flag only; it starts false and plays no part in compareTo.
     */
    protected boolean isSelected;

    public String getPinyin() {
        return pinyin;
    }

    /**
     * A null argument stores "#" in both fields, so after setPinyin(null) getPinyin returns "#"
     * rather than null and the contact sorts with the "#" group, not with the unset ones.
     */
    public void setPinyin(String pinyin) {
        if(pinyin == null){
            this.pinyin = "#";
            this.firstChar = "#";
        } else {
            this.pinyin = pinyin;
            // An empty string puts the contact in the "#" group, as UserContactIdName does.
            this.firstChar = "#";
            if(pinyin != null && pinyin.length() > 0) {
                // Only the first character decides the group: "zhang" gives "Z", "Li" gives "L",
                // and "3d" or a Chinese character fails the ASCII letter test and stays "#".
                String str = pinyin.substring(0, 1);
                //如果不是以字母开头,显示#区
                if (str.matches("[A-Za-z]")) {
                    // Upper-casing one ASCII letter yields one letter, so substring(0, 1) leaves
                    // it as is; "a" becomes "A".
                    this.firstChar = str.toUpperCase().substring(0, 1);
                } else {
                    this.firstChar = "#";
                }
            }
        }
    }

    public ContactBaseInfoBean getBaseInfo() {
        // Lazy creation: a read after setBaseInfo(null) returns a fresh empty bean instead of
        // null, and that bean then stays in the field.
        if(baseInfo == null){
            baseInfo = new ContactBaseInfoBean();
        }
        return baseInfo;
    }

    public void setBaseInfo(ContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public Integer getBirthFlag() {
        return birthFlag;
    }

    public void setBirthFlag(Integer birthFlag) {
        this.birthFlag = birthFlag;
    }

    public ContactBusinessInfoBean getBusinessInfo() {
        if(businessInfo == null){
            businessInfo = new ContactBusinessInfoBean();
        }
        return businessInfo;
    }

    public void setBusinessInfo(ContactBusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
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

    public EmployeeInfoBean getEmployeeInfo() {
        if(employeeInfo == null){
            employeeInfo = new EmployeeInfoBean();
        }
        return employeeInfo;
    }

    public void setEmployeeInfo(EmployeeInfoBean employeeInfo) {
        this.employeeInfo = employeeInfo;
    }

    public Integer getFriendId() {
        return friendId;
    }

    public void setFriendId(Integer friendId) {
        this.friendId = friendId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLinkTime() {
        return linkTime;
    }

    public void setLinkTime(Integer linkTime) {
        this.linkTime = linkTime;
    }

    public OrgContactBean getLinkedOrgContact() {
        if(linkedOrgContact == null){
            linkedOrgContact = new OrgContactBean();
        }
        return linkedOrgContact;
    }

    public void setLinkedOrgContact(OrgContactBean linkedOrgContact) {
        this.linkedOrgContact = linkedOrgContact;
    }

    public String getMainMobileNumber() {
        return mainMobileNumber;
    }

    public void setMainMobileNumber(String mainMobileNumber) {
        this.mainMobileNumber = mainMobileNumber;
    }

    public Integer getMobileId() {
        return mobileId;
    }

    public void setMobileId(Integer mobileId) {
        this.mobileId = mobileId;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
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

    public PersonalityInfoBean getPersonalityInfo() {
        if(personalityInfo == null){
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

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public StudentInfoBean getStudentInfo() {
        if(studentInfo == null){
            studentInfo = new StudentInfoBean();
        }
        return studentInfo;
    }

    public void setStudentInfo(StudentInfoBean studentInfo) {
        this.studentInfo = studentInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same lazy pattern as the other nested getters, so code that reads user just to test for it
     * finds a non-null, empty UserBean and has stored it as a side effect.
     */
    public UserBean getUser() {
        if(user == null){
            user = new UserBean();
        }
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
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

    public String getFirstChar() {
        return firstChar;
    }

    /**
     * Overwrites the group without touching pinyin; compareTo tests firstChar for "#", so a value
     * that disagrees with pinyin changes where the contact sorts.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public int compareTo(UserContact userContact) {
        // Order produced: contacts whose pinyin was never set come first, then lettered pinyin in
        // case-insensitive order, then the "#" group.
        if (this == userContact) {
            return 0;
        }
        // A null argument is treated like a contact with null pinyin, so two unset contacts, or an
        // unset one against null, compare equal.
        if ((pinyin == null && (userContact == null || userContact.getPinyin() == null))) {
            return 0;
        }
        if (pinyin == null) {
            return -1;
        }
        if (userContact == null || userContact.getPinyin() == null) {
            return 1;
        }
        // Two "#" contacts compare equal whatever their full pinyin, so List.sort, being stable,
        // keeps their input order, while a sorted set keyed by this ordering keeps only one of
        // them.
        if ("#".equals(firstChar) && "#".equals(userContact.getFirstChar())) {
            return 0;
        }
        // Example: firstChar "#" against "L" returns 1, so "#9" sorts after "li".
        if ("#".equals(firstChar)) {
            return 1;
        }
        if ("#".equals(userContact.getFirstChar())) {
            return -1;
        }
        // String comparison that ignores case, so the order matches the upper-cased first-letter
        // groups.
        return pinyin.compareToIgnoreCase(userContact.getPinyin());
    }
}
