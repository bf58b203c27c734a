/*
 * Holds a contact's id, name and company together with the pinyin text that drives its
 * one-character index and sort order. setPinyin derives the index from the pinyin, and compareTo
 * then groups beans by that index and orders them by pinyin. Both must therefore be set through
 * setPinyin before sorting; setFirstChar can overwrite the index afterwards without touching the
 * pinyin.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

/**
 * 通讯录用的用户id名字bean
 */
public class UserContactIdNameBean implements Serializable, Comparable<UserContactIdNameBean> {
    private Long id;
    private String name;
    private String userCompanyName;
    //拼音属性
    protected String pinyin;
    //首字母属性
    protected String firstChar;
    /**
     * Selection flag kept per bean; no other member here reads it.
     */
    protected boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        // Null pinyin is stored as "#", so after any call to setPinyin the pinyin field is
        // non-null and compareTo's null branches apply only to beans whose pinyin was never set.
        if (pinyin == null) {
            this.pinyin = "#";
            firstChar = "#";
        } else {
            this.pinyin = pinyin;
            // An empty string keeps pinyin empty but leaves firstChar at its previous value, which
            // is null if it was never set.
            if (pinyin != null && pinyin.length() > 0) {
                firstChar = pinyin.substring(0, 1);

                // Only a leading ASCII letter becomes an index letter, upper-cased: "zhangsan"
                // gives "Z", while "1ab" or a non-Latin first character gives "#".
                if (firstChar.matches("[A-Za-z]")) {
                    firstChar = firstChar.toUpperCase().substring(0, 1);
                } else {
                    firstChar = "#";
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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
     * Entries with null pinyin sort first, letter-indexed entries sort next by pinyin ignoring case, and
     * "#"-indexed entries sort last. Entries within the null group or the "#" group compare equal.
     */
    @Override
    public int compareTo(UserContactIdNameBean another) {
        if (this == another) {
            return 0;
        } else if (this.pinyin == null && (another == null || another.getPinyin() == null)) {
            return 0;
        } else if (this.pinyin == null) {
            return -1;
        } else if (another == null || another.getPinyin() == null) {
            return 1;
        } else {
            if ("#".equals(this.firstChar) && "#".equals(another.getFirstChar())) {
                return 0;
            } else if ("#".equals(this.firstChar)) {
                return 1;
            } else if ("#".equals(another.getFirstChar())) {
                return -1;
            } else {
                // Case is ignored, so the order matches the upper-cased firstChar groups.
                return this.pinyin.compareToIgnoreCase(another.getPinyin());
            }
        }
    }
}
