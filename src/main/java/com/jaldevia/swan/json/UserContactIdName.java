/*
 * Slimmer contact entry holding an id, name, friend id, company name and base info, with the same
 * pinyin grouping and ordering as UserContact. setPinyin fills pinyin and firstChar together, and
 * compareTo reads both, so entries should get their pinyin through setPinyin before sorting.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.ContactBaseInfoBean;

import java.io.Serializable;

public class UserContactIdName implements Serializable ,Comparable<UserContactIdName>{
    private Integer id;
    private String name;//联系人姓名
    private Integer friendId;//联系人的好友id
    private String userCompanyName;//联系人所在公司
    private ContactBaseInfoBean baseInfo;

    protected String pinyin;
    protected String firstChar;

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Derivation matches UserContact: null gives "#" for both fields, an empty string keeps pinyin
     * "" with firstChar "#", and otherwise the first ASCII letter, upper-cased, becomes the group,
     * as in "wang" to "W".
     */
    public void setPinyin(String pinyin) {
        if(pinyin == null){
            this.pinyin = "#";
            this.firstChar = "#";
        } else {
            this.pinyin = pinyin;
            if(pinyin != null && pinyin.length() > 0) {
                String str = pinyin.substring(0, 1);
                //如果不是以字母开头,显示#区
                if (str.matches("[A-Za-z]")) {
                    this.firstChar = str.toUpperCase().substring(0, 1);
                } else {
                    this.firstChar = "#";
                }
            } else {
                this.firstChar = "#";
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
     * Unlike UserContact.getBaseInfo, this returns the stored value as is, so it is null until
     * setBaseInfo is called.
     */
    public ContactBaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    /**
     * Order: unset pinyin first, then letters in String order ignoring case, then the "#" group.
     * A null argument counts as having no pinyin.
     */
    @Override
    public int compareTo(UserContactIdName userContact) {
        if (this == userContact) {
            return 0;
        }
        if ((pinyin == null && (userContact == null || userContact.getPinyin() == null))) {
            return 0;
        }
        if (pinyin == null) {
            return -1;
        }
        if (userContact == null || userContact.getPinyin() == null) {
            return 1;
        }
        // Two "#" entries tie regardless of their full pinyin, so their relative order comes from
        // the sorting algorithm; List.sort keeps input order.
        if ("#".equals(firstChar) && "#".equals(userContact.getFirstChar())) {
            return 0;
        }
        if ("#".equals(firstChar)) {
            return 1;
        }
        if ("#".equals(userContact.getFirstChar())) {
            return -1;
        }
        // Example: "Zhao" against "li" compares as "zhao" against "li", giving a positive result,
        // so "li" sorts first.
        return pinyin.compareToIgnoreCase(userContact.getPinyin());
    }
}
