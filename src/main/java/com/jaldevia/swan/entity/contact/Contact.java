/*
 * Stores one contact as a Sugar ORM record: profile strings, a pinyin spelling with its upper-case
 * index letter, and int attributes that start at -1. setPinyin keeps firstChar in step with
 * pinyin, compareTo sorts contacts by pinyin, and equals and hashCode compare them by record id.
 * init fills placeholder values and writes the record with save().
 */
package com.jaldevia.swan.entity.contact;

import com.orm.SugarRecord;
import com.jaldevia.swan.json.contact.ContactWay;

import java.util.Date;
import java.util.List;

public class Contact extends SugarRecord implements Comparable<Contact> {


    private String name;//名字
    private String pinyin;//拼音
    private String firstChar;//首字母
    private String url;//头像
    /**
     * Each int attribute in this class starts at -1, so an attribute never set can be told apart
     * from one set to 0.
     */
    private int sex = -1;//性别
    private boolean isSpecial = false;//星标

    private Date birth;//生日
    private int relation = -1;//关系
    private int importance = -1;//重要性

    private int type = -1;//类型
    private int level = -1;//级别
    private int party = -1;//党别
    private int major = -1;//专业
    private String text;//备注
    private int companyId = -1;//公司Id
    private int leaderId = -1;//直属领导Id

    public Contact() {
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Also derives firstChar from the first character: a Latin letter becomes its upper-case form
     * and anything else becomes "#", so "zhang" gives "Z" and "2b" gives "#". A null pinyin throws
     * NullPointerException and an empty one throws StringIndexOutOfBoundsException; either happens
     * after pinyin is stored but before firstChar changes.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        String firstLetter = pinyin.substring(0, 1);
        if (firstLetter.matches("[A-Za-z]")) {
            firstChar = firstLetter.toUpperCase().substring(0, 1);
        } else {
            firstChar = "#";
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirstChar() {
        return firstChar;
    }

    /**
     * Sets the index letter directly without checking pinyin; a later setPinyin replaces it with
     * the letter derived from the new spelling.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(boolean special) {
        isSpecial = special;
    }

    public Date getBirth() {
        return birth;
    }

    public void setBirth(Date birth) {
        this.birth = birth;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getParty() {
        return party;
    }

    public void setParty(int party) {
        this.party = party;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(int leaderId) {
        this.leaderId = leaderId;
    }

    /**
     * Orders by pinyin string ignoring case; a contact whose pinyin is null throws here.
     */
    @Override
    public int compareTo(Contact contact) {
        return pinyin.compareToIgnoreCase(contact.getPinyin());
    }

    public List<ContactWay> getContactWays() {
        return null;
    }

    public List<?> getWorks() {
        return null;
    }

    public List<?> getEducations() {
        return null;
    }

    /**
     * Fills name, pinyin and firstChar with values that agree with the setPinyin rule ("a" gives
     * "A"), then persists the record through SugarRecord.save().
     */
    public void init() {
        name = "a";
        pinyin = "a";
        firstChar = "A";
        url = "###";
        save();
    }

    /**
     * Two contacts are equal when their ids match, including both unsaved with null ids; hashCode
     * is derived from the id to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            // getId() returns an object, so the values are compared rather than the references.
            Long otherId = ((Contact) o).getId();
            return getId() == null ? otherId == null : getId().equals(otherId);
        }
        return super.equals(o);
    }

    /**
     * Since all unsaved contacts are equal and hash to 0, a HashSet given several unsaved contacts
     * keeps only one of them.
     */
    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }
}
