package com.jaldevia.swan.entity.contact;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.base.MRecord;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Contact row kept in the local table. The two info objects are held in memory and also stored as
 * JSON strings; the strings are what get persisted, and the objects are rebuilt from them on first
 * access.
 */
public class ListUserContactBean extends MRecord implements Serializable,Comparable<ListUserContactBean> {

    @Ignore
    private FullContactBaseInfoBean baseInfo = null;
    @SerializedName(value = "id")
    @Unique
    private Long contactId = null;
    @Ignore
    private PersonalityInfoBean personalityInfo = null;
    private String tag = null;
    private Integer userCompanyId = null;
    private String userCompanyName = null;

    protected String userName = null;
    protected String contactName=null;
    protected String pinyin = null;
    protected String firstChar = null;
    protected String baseInfoStr=null;
    protected String personalityInfoStr=null;

    /**
     * Gets baseInfo.
     *
     * @return Value of baseInfo.
     */
    public FullContactBaseInfoBean getBaseInfo() {
        // Parses lazily from the stored JSON only when no object is cached, so an object set in
        // memory takes precedence over the string until save2DB rewrites the string.
        if(baseInfo ==null&&baseInfoStr!=null)
            baseInfo = JsonUtils.fromJson(baseInfoStr,FullContactBaseInfoBean.class);
        return baseInfo;
    }

    /**
     * Sets a new baseInfo.
     *
     * @param baseInfo New value of baseInfo.
     */
    public void setBaseInfo(FullContactBaseInfoBean baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Gets contactId.
     *
     * @return Value of contactId.
     */
    public Long getContactId() {
        return contactId;
    }

    /**
     * Sets a new contactId.
     *
     * @param contactId New value of contactId.
     */
    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Gets personalityInfo.
     *
     * @return Value of personalityInfo.
     */
    public PersonalityInfoBean getPersonalityInfo() {
        // Same lazy parse as getBaseInfo: an object already set always wins over
        // personalityInfoStr.
        if(personalityInfo==null&&personalityInfoStr!=null)
            personalityInfo = JsonUtils.fromJson(personalityInfoStr,PersonalityInfoBean.class);
        return personalityInfo;
    }

    /**
     * Sets a new personalityInfo.
     *
     * @param personalityInfo New value of personalityInfo.
     */
    public void setPersonalityInfo(PersonalityInfoBean personalityInfo) {
        this.personalityInfo = personalityInfo;
    }

    /**
     * Gets tag.
     *
     * @return Value of tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets a new tag.
     *
     * @param tag New value of tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Gets userCompanyId.
     *
     * @return Value of userCompanyId.
     */
    public Integer getUserCompanyId() {
        return userCompanyId;
    }

    /**
     * Sets a new userCompanyId.
     *
     * @param userCompanyId New value of userCompanyId.
     */
    public void setUserCompanyId(Integer userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    /**
     * Gets userCompanyName.
     *
     * @return Value of userCompanyName.
     */
    public String getUserCompanyName() {
        return userCompanyName;
    }

    /**
     * Sets a new userCompanyName.
     *
     * @param userCompanyName New value of userCompanyName.
     */
    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }

    /**
     * Gets userName.
     *
     * @return Value of userName.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets a new userName.
     *
     * @param userName New value of userName.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Gets contactName.
     *
     * @return Value of contactName.
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * Sets a new contactName.
     *
     * @param contactName New value of contactName.
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Gets pinyin.
     *
     * @return Value of pinyin.
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * Sets a new pinyin.
     *
     * @param pinyin New value of pinyin.
     */
    public void setPinyin(String pinyin) {
        // Null pinyin sorts under "#". A letter first character becomes its upper-case form, so
        // "zhang" gives firstChar "Z" and "123" gives "#". An empty string keeps the pinyin but
        // leaves firstChar unchanged.
        if(pinyin==null){
            this.pinyin = "#";
            this.firstChar = "#";
        }else {
            this.pinyin = pinyin;
            if (pinyin != null && pinyin.length() > 0) {
                String first = pinyin.substring(0, 1);
                if (first.matches("[A-Za-z]")) {
                    this.firstChar = first.toUpperCase().substring(0, 1);
                } else {
                    this.firstChar = "#";
                }
            }
        }
    }

    /**
     * Gets firstChar.
     *
     * @return Value of firstChar.
     */
    public String getFirstChar() {
        return firstChar;
    }

    /**
     * Sets a new firstChar.
     *
     * @param firstChar New value of firstChar.
     */
    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    /**
     * Gets baseInfoStr.
     *
     * @return Value of baseInfoStr.
     */
    public String getBaseInfoStr() {
        return baseInfoStr;
    }

    /**
     * Sets a new baseInfoStr.
     *
     * @param baseInfoStr New value of baseInfoStr.
     */
    public void setBaseInfoStr(String baseInfoStr) {
        this.baseInfoStr = baseInfoStr;
    }

    /**
     * Gets personalityInfoStr.
     *
     * @return Value of personalityInfoStr.
     */
    public String getPersonalityInfoStr() {
        return personalityInfoStr;
    }

    /**
     * Sets a new personalityInfoStr.
     *
     * @param personalityInfoStr New value of personalityInfoStr.
     */
    public void setPersonalityInfoStr(String personalityInfoStr) {
        this.personalityInfoStr = personalityInfoStr;
    }

    @Override
    public int compareTo(ListUserContactBean another) {
        // A null pinyin on this side is "less" than any set pinyin; two null entries compare
        // as equal.
        if(this.pinyin==null)
            return (another!=null&&another.getPinyin()==null) ? 0 : -1;
        if(another==null||another.getPinyin()==null)
            return 1;
        return this.pinyin.compareToIgnoreCase(another.getPinyin());
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof  ListUserContactBean){
            Long otherId = ((ListUserContactBean)o).getContactId();
            // Equality is by contactId alone, and two beans with null ids count as equal. hashCode
            // is derived from contactId to match.
            return this.getContactId()==null ? otherId==null : this.getContactId().equals(otherId);
        }else{
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return this.getContactId()==null ? 0 : this.getContactId().hashCode();
    }

    /**
     * Upserts by contactId: if a row with the same contact_id exists, its row id is reused so save
     * overwrites that row instead of adding a duplicate. With no contactId a new row is always
     * saved.
     */
    public void createOrUpdateLocal(){
        if(this.contactId==null){
            save2DB();
        }else{
            List<ListUserContactBean> list = find(ListUserContactBean.class,"contact_id = ?",this.contactId.toString());
            if(list==null||list.size()==0){
                save2DB();
            }else{
                // Only the first match is taken when several rows share the contact_id.
                this.setId(list.get(0).getId());
                save2DB();
            }
        }

    }

    /**
     * Persists the bean. The JSON strings and contactName are refreshed from the in-memory objects
     * before saving, so contactName follows baseInfo's name whenever baseInfo is set.
     */
    public void save2DB(){
        if(baseInfo!=null) {
            this.baseInfoStr = JsonUtils.toJsonObject(baseInfo, FullContactBaseInfoBean.class).toString();
            this.contactName = baseInfo.getName();
        }
        if(personalityInfo!=null)
            this.personalityInfoStr = JsonUtils.toJsonObject(personalityInfo, PersonalityInfoBean.class).toString();
        // Pinyin is derived from contactName here, which also sets firstChar. If contactName is
        // null, the old pinyin stays as it was.
        if(this.contactName!=null)
            this.setPinyin(PinyinUtils.toPinyin(this.contactName));
        // Every save stamps the current login as owner; findByUserName relies on this.
        this.userName = SessionManager.login;
        this.save();
    }

    public static List<ListUserContactBean> findByUserName(){
        return find(ListUserContactBean.class, "user_name = ?", SessionManager.login);
    }

    public static ListUserContactBean findByContactId(long contactId){
        List<ListUserContactBean> list = find(ListUserContactBean.class, "contact_id = ?", ""+contactId);
        // Returns null both when nothing matches and when more than one row matches.
        if(list==null||list.size()!=1)
            return null;
        return list.get(0);
    }
}
