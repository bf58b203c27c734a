/*
 * Serializable entry of an employee list: identity (ids, name, gender, photo), job (department,
 * position, start and end dates), contact lists, several permission flags and a selected flag.
 * setPinyin derives firstChar, the group letter, and compareTo sorts first by that group and then
 * by pinyin, so a sorted list gives groups A to Z with "#" last. The is-form permission getters
 * turn null wrappers into false. clone returns a shallow copy.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;
import java.util.List;

public class ListEmployeeBean implements Comparable<ListEmployeeBean>, Cloneable, Serializable {
    private String activitiRoleId;
    private boolean authorized;
    private Boolean business;
    private boolean businessAuthorized;
    private Boolean clipEdit;
    private Boolean clipView;
    private String department;
    private Boolean editPermission;
    private List<NameValuePairOfStringAndString> emailList;
    private String endDate;
    /**
     * Group letter: one upper-case letter or "#", set by setPinyin. setFirstChar can overwrite it
     * with any value, and compareTo treats null as "#".
     */
    private String firstChar;
    private List<NameValuePairOfStringAndString> fixedNumberList;
    private Integer gender;
    private Long id;
    private Boolean leaderFlag;
    private List<NameValuePairOfStringAndString> mobileNumberList;
    private String name;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int permissionId;
    private String photoUrl;
    private String pinyin;
    private String position;
    /**
     * Selection state held only in this object; it defaults to false and is copied by clone.
     */
    private boolean selected;
    private String startDate;
    private Long userId;

    public String getActivitiRoleId() {
        return activitiRoleId;
    }

    public void setActivitiRoleId(String activitiRoleId) {
        this.activitiRoleId = activitiRoleId;
    }

    /** Authorized when either calendar permission is granted (so an edited copy knows its group). */
    public boolean isAuthorized() {
        return Boolean.TRUE.equals(clipView) || Boolean.TRUE.equals(clipEdit);
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public Boolean getBusiness() {
        return business;
    }

    public void setBusiness(Boolean business) {
        this.business = business;
    }

    public boolean isBusinessAuthorized() {
        // True only when business is Boolean.TRUE; null and false both give false.
        return Boolean.TRUE.equals(business);
    }

    public void setBusinessAuthorized(boolean businessAuthorized) {
        this.businessAuthorized = businessAuthorized;
    }

    public Boolean getClipEdit() {
        return clipEdit;
    }

    public void setClipEdit(Boolean clipEdit) {
        this.clipEdit = clipEdit;
    }

    public Boolean getClipView() {
        return clipView;
    }

    public void setClipView(Boolean clipView) {
        this.clipView = clipView;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Boolean getEditPermission() {
        return editPermission;
    }

    public void setEditPermission(Boolean editPermission) {
        this.editPermission = editPermission;
    }

    public List<NameValuePairOfStringAndString> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<NameValuePairOfStringAndString> emailList) {
        this.emailList = emailList;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public List<NameValuePairOfStringAndString> getFixedNumberList() {
        return fixedNumberList;
    }

    public void setFixedNumberList(List<NameValuePairOfStringAndString> fixedNumberList) {
        this.fixedNumberList = fixedNumberList;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getLeaderFlag() {
        // The raw wrapper, which may be null.
        return leaderFlag;
    }

    public boolean isLeaderFlag() {
        // Null-safe form: a null leaderFlag counts as false.
        return Boolean.TRUE.equals(leaderFlag);
    }

    public void setLeaderFlag(Boolean leaderFlag) {
        this.leaderFlag = leaderFlag;
    }

    public List<NameValuePairOfStringAndString> getMobileNumberList() {
        return mobileNumberList;
    }

    public void setMobileNumberList(List<NameValuePairOfStringAndString> mobileNumberList) {
        this.mobileNumberList = mobileNumberList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(int permissionId) {
        this.permissionId = permissionId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** Also sets the group letter: the pinyin's first letter upper-cased, "#" when it starts with no letter. */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // Examples: "zhang" gives "Z" and "Li" gives "L", while "1abc", "" and null give "#". Only
        // ASCII letters pass the regex, so a pinyin starting with any other character also lands
        // in "#".
        this.firstChar = pinyin != null && pinyin.length() > 0 && pinyin.substring(0, 1).matches("[A-Za-z]")
                ? pinyin.substring(0, 1).toUpperCase() : "#";
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * By pinyin, with the "#" group (names not starting with a letter) last.
     */
    @Override
    public int compareTo(ListEmployeeBean other) {
        // A null firstChar counts as "#", so a bean whose pinyin was never set sorts with the
        // non-letter group.
        String a = firstChar == null ? "#" : firstChar;
        String b = other.firstChar == null ? "#" : other.firstChar;
        // When exactly one side is in the "#" group, that side goes last. Example: this firstChar
        // "Z" against other "#" returns -1, so Z sorts first.
        if ("#".equals(a) != "#".equals(b)) {
            return "#".equals(a) ? 1 : -1;
        }
        // Otherwise pinyin decides, ignoring case, with null read as empty. Example: "li" against
        // "Liu" is negative, so li comes first. A null pinyin sorts before any non-empty one in
        // the same group.
        String pa = pinyin == null ? "" : pinyin;
        String pb = other.pinyin == null ? "" : other.pinyin;
        return pa.compareToIgnoreCase(pb);
    }

    @Override
    public ListEmployeeBean clone() {
        try {
            // Shallow copy: the three List fields are shared with the original, so adding to a
            // copy's list changes the original's too. Scalar and String fields are independent.
            return (ListEmployeeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
