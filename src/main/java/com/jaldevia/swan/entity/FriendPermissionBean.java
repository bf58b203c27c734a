/*
 * Describes one friend with view, edit and invite permissions, and orders friends for a
 * letter-grouped list. setPinyin derives the group letter in firstChar. compareTo orders by
 * whether that letter is "#", then by pinyin. isAuthorized is computed from the view and edit
 * flags. clone gives a shallow copy that can be edited on its own.
 */
package com.jaldevia.swan.entity;

import java.io.Serializable;

public class FriendPermissionBean implements Comparable<FriendPermissionBean>, Cloneable, Serializable {
    private boolean authorized;
    private Boolean editPermission;
    private String endDate;
    private String firstChar;
    private String friendTiming;
    private Integer id;
    private Boolean invitePermission;
    private String pinyin;
    private String startDate;
    private String userCompanyName;
    private Long userContactId;
    private String userContactrName;
    private Long userId;
    private String userPhoto;
    private String userRealName;
    private String userTiming;
    private Boolean viewPermission;

    /** Authorized when either permission is granted (so an edited copy knows its group). */
    public boolean isAuthorized() {
        // Boolean.TRUE.equals counts null as not granted, so both flags null or false gives false.
        // invitePermission plays no part.
        return Boolean.TRUE.equals(viewPermission) || Boolean.TRUE.equals(editPermission);
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public Boolean getEditPermission() {
        return editPermission;
    }

    public void setEditPermission(Boolean editPermission) {
        this.editPermission = editPermission;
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

    public String getFriendTiming() {
        return friendTiming;
    }

    public void setFriendTiming(String friendTiming) {
        this.friendTiming = friendTiming;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getInvitePermission() {
        return invitePermission;
    }

    public void setInvitePermission(Boolean invitePermission) {
        this.invitePermission = invitePermission;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** Also sets the group letter: the pinyin's first letter upper-cased, "#" when it starts with no letter. */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // Only the first character is tested: "zhang" gives "Z", while "1abc" or null gives "#".
        // Each call overwrites firstChar, replacing any value set through setFirstChar.
        this.firstChar = pinyin != null && pinyin.length() > 0 && pinyin.substring(0, 1).matches("[A-Za-z]")
                ? pinyin.substring(0, 1).toUpperCase() : "#";
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    public Long getUserContactId() {
        return userContactId;
    }

    public void setUserContactId(Long userContactId) {
        this.userContactId = userContactId;
    }

    public String getUserContactrName() {
        return userContactrName;
    }

    public void setUserContactrName(String userContactrName) {
        this.userContactrName = userContactrName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserTiming() {
        return userTiming;
    }

    public void setUserTiming(String userTiming) {
        this.userTiming = userTiming;
    }

    public Boolean getViewPermission() {
        return viewPermission;
    }

    public void setViewPermission(Boolean viewPermission) {
        this.viewPermission = viewPermission;
    }

    /**
     * By pinyin, with the "#" group (names not starting with a letter) last.
     */
    @Override
    public int compareTo(FriendPermissionBean other) {
        // A null firstChar counts as "#", so a friend whose pinyin was never set falls into the
        // last group.
        String a = firstChar == null ? "#" : firstChar;
        String b = other.firstChar == null ? "#" : other.firstChar;
        if ("#".equals(a) != "#".equals(b)) {
            // When exactly one side is in the "#" group, that side sorts after: "#" against "A"
            // returns 1, and "A" against "#" returns -1.
            return "#".equals(a) ? 1 : -1;
        }
        String pa = pinyin == null ? "" : pinyin;
        String pb = other.pinyin == null ? "" : other.pinyin;
        // Otherwise the full pinyin decides, case-sensitively, with null counted as an empty
        // string. So "Zhao" sorts before "li", because 'Z' comes before 'l'.
        return pa.compareTo(pb);
    }

    @Override
    public FriendPermissionBean clone() {
        try {
            // Object.clone copies each field's value. The strings and boxed values here are
            // immutable, so setting a field on the copy leaves the original unchanged.
            return (FriendPermissionBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch cannot be reached because the class implements Cloneable, so the checked
            // exception becomes an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }
}
