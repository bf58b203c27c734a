/*
 * Holds one contact entry for an alphabetic contact list and orders such entries. Setting the
 * pinyin also derives firstChar, the letter group. compareTo puts letter groups ahead of the "#"
 * group, then orders by raw pinyin. getBaseInfo never returns null because it creates the bean
 * when none is held.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.ContactBaseInfoBean;

public class ListUserContactBean2 implements Comparable<ListUserContactBean2> {
    private ContactBaseInfoBean baseInfo;
    private String firstChar;
    private Integer mobileId;
    private String name;
    private String pinyin;
    private boolean selected;
    private String userCompanyName;

    /** Created empty on first use, as a contact read from the phone fills it. */
    public ContactBaseInfoBean getBaseInfo() {
        // Because of this lazy creation, setBaseInfo(null) is undone by the next read, which
        // returns a fresh empty bean.
        if (baseInfo == null) {
            baseInfo = new ContactBaseInfoBean();
        }
        return baseInfo;
    }

    public void setBaseInfo(ContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public Integer getMobileId() {
        return mobileId;
    }

    public void setMobileId(Integer mobileId) {
        this.mobileId = mobileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** Also sets the group letter: the pinyin's first letter upper-cased, "#" when it starts with no letter. */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // Example: "li" gives "L", while "9ge", "" and null all give "#". A later setFirstChar can
        // override this, but calling setPinyin again resets it.
        this.firstChar = pinyin != null && pinyin.length() > 0 && pinyin.substring(0, 1).matches("[A-Za-z]")
                ? pinyin.substring(0, 1).toUpperCase() : "#";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    /**
     * No setter or constructor writes id, so within this class it stays null unless filled by
     * field-level access.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    /**
     * By pinyin, with the "#" group (names not starting with a letter) last.
     */
    @Override
    public int compareTo(ListUserContactBean2 other) {
        String a = firstChar == null ? "#" : firstChar;
        String b = other.firstChar == null ? "#" : other.firstChar;
        // True only when exactly one side is in the "#" group. For example, firstChar "Z" against
        // "#" returns -1, so "#" entries sort last.
        if ("#".equals(a) != "#".equals(b)) {
            return "#".equals(a) ? 1 : -1;
        }
        String pa = pinyin == null ? "" : pinyin;
        String pb = other.pinyin == null ? "" : other.pinyin;
        // Within a group the String comparison is case-sensitive, so pinyin "Bo" sorts before
        // "an". A null pinyin counts as empty and sorts first in its group.
        return pa.compareTo(pb);
    }
}
