/*
 * A serializable contact record that holds personal details and three lists of name-value pairs
 * for mobile numbers, fixed-line numbers and emails. getContactWays merges those three lists into
 * one list of ContactWay entries tagged with type codes 0, 1 and 2, and caches it. setContactWays
 * and addContactWay work in the opposite direction, sorting typed entries back into the three
 * lists. The list getters replace a null list with an empty one and return the live list, so
 * callers can add to it. The merged list is built only while contactWays is null, so edits made
 * straight to the three lists after the first call do not appear in it.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人基本信息
 */

public class FullContactBaseInfoBean implements Serializable {

    /*地址*/
    private List<AddressBean> addresss = null;

    /*备注*/
    private String alias = null;

    /*关系*/
    private String baseContact = null;

    /*出生日期*/
    private String birthDate = null;

    /*血型*/
    private String blood = null;

    /*邮箱*/
    private List<NameValueBean> emailList = null;

    /*英文名*/
    private String englishName = null;

    /*民族*/
    private String ethnic = null;

    /*固定电话*/
    private List<NameValueBean> fixedNumberList = null;

    /*性别*/
    private Integer gender = null;

    /*身高*/
    private Integer height = null;

    private Integer id = null;

    /*是否是邻居*/
    private Boolean isNeighbor = null;

    /*手机号码*/
    private List<NameValueBean> mobileNumberList = null;

    /*姓名*/
    private String name = null;

    /*是否是邻居*/
    private Boolean neighbor = null;

    /*政治面貌*/
    private String party = null;

    private String photoUrl = null;

    /*qq*/
    private String qq = null;

    /*宗教*/
    private String religion = null;

    /*简介*/
    private String remark = null;

    /*状态*/
    private Integer status = null;

    private String systemUserTiming = null;

    /*生辰*/
    private String timing = null;

    /*微信*/
    private String wechat = null;

    /*体重*/
    private Integer weight = null;

    /*生日标记*/
    private Boolean birthFlag = null;

    /**
     * Cached merged view of the three contact lists. It stays null until getContactWays builds it
     * or setContactWays supplies it, and that null state is what triggers a build.
     */
    protected List<ContactWay> contactWays = null;

    /**
     * Starts the four lists empty because setContactWays calls clear() on three of them and
     * addContactWay adds to them without checking for null; passing null to one of their setters
     * removes that guarantee.
     */
    public FullContactBaseInfoBean() {
        addresss = new ArrayList<>();
        emailList = new ArrayList<>();
        fixedNumberList = new ArrayList<>();
        mobileNumberList = new ArrayList<>();

    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSystemUserTiming() {
        return systemUserTiming;
    }

    public void setSystemUserTiming(String systemUserTiming) {
        this.systemUserTiming = systemUserTiming;
    }

    /**
     * Lazily replaces a null list, for example after setAddresss(null), and returns the bean's own
     * list, so anything the caller adds is stored in the bean.
     */
    public List<AddressBean> getAddresss() {
        if (addresss == null) {
            addresss = new ArrayList<>();
        }
        return addresss;
    }

    public void setAddresss(List<AddressBean> addresss) {
        this.addresss = addresss;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBaseContact() {
        return baseContact;
    }

    public void setBaseContact(String baseContact) {
        this.baseContact = baseContact;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public List<NameValueBean> getEmailList() {
        if (emailList == null) {
            emailList = new ArrayList<>();
        }
        return emailList;
    }

    public void setEmailList(List<NameValueBean> emailList) {
        this.emailList = emailList;
    }


    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public List<NameValueBean> getFixedNumberList() {
        if (fixedNumberList == null) {
            fixedNumberList = new ArrayList<>();
        }
        return fixedNumberList;
    }

    public void setFixedNumberList(List<NameValueBean> fixedNumberList) {
        this.fixedNumberList = fixedNumberList;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Reads and writes the isNeighbor field.
     */
    public Boolean getNeighbor() {
        return isNeighbor;
    }

    public void setNeighbor(Boolean neighbor) {
        isNeighbor = neighbor;
    }

    public List<NameValueBean> getMobileNumberList() {
        if (mobileNumberList == null) {
            mobileNumberList = new ArrayList<>();
        }
        return mobileNumberList;
    }

    public void setMobileNumberList(List<NameValueBean> mobileNumberList) {
        this.mobileNumberList = mobileNumberList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }


    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }


    /**
     * Builds the cache in a fixed order: mobile, then fixed-line, then email. For example, mobile
     * [A], fixed [] and email [B, C] give three entries: (0, A), (2, B), (2, C). Later calls
     * return the same list object without rebuilding it.
     */
    public List<ContactWay> getContactWays() {
        if (contactWays == null) {
            contactWays = new ArrayList<>();
            // The setters can store null, and the loops below would throw on a null list, so each
            // list is made empty first.
            if (mobileNumberList == null) {
                mobileNumberList = new ArrayList<>();
            }
            if (fixedNumberList == null) {
                fixedNumberList = new ArrayList<>();
            }
            if (emailList == null) {
                emailList = new ArrayList<>();
            }

            // Type code 0 marks an entry taken from the mobile list, which is the same code that
            // setContactWays and addContactWay route back to mobileNumberList.
            for (NameValueBean nameValueBean : mobileNumberList) {
                ContactWay contactWay = new ContactWay(0, nameValueBean.getName(), nameValueBean.getValue());
                contactWays.add(contactWay);
            }

            for (NameValueBean nameValueBean : fixedNumberList) {
                ContactWay contactWay = new ContactWay(1, nameValueBean.getName(), nameValueBean.getValue());
                contactWays.add(contactWay);
            }

            for (NameValueBean nameValueBean : emailList) {
                ContactWay contactWay = new ContactWay(2, nameValueBean.getName(), nameValueBean.getValue());
                contactWays.add(contactWay);
            }
        }
        return contactWays;
    }

    /**
     * Keeps the caller's list itself as the cache and then regenerates the three lists from it.
     * Entries with a type other than 0, 1 or 2 stay in contactWays but land in none of the lists.
     * For example, [(1, office, 123), (5, x, y)] leaves one fixed-line entry and empty mobile and
     * email lists.
     */
    public void setContactWays(List<ContactWay> contactWays) {
        this.contactWays = contactWays;
        // Clearing first makes the three lists describe only the new entries rather than mixing
        // them with old ones. These calls assume the lists are non-null, which the constructor
        // ensures unless a setter has replaced a list with null.
        mobileNumberList.clear();
        fixedNumberList.clear();
        emailList.clear();
        for (ContactWay contactWay : contactWays) {
            NameValueBean nameValueBean = new NameValueBean();
            nameValueBean.setName(contactWay.getName());
            nameValueBean.setValue(contactWay.getNumber());
            // The switch maps the same type codes that getContactWays assigns, so the round trip
            // between the two forms keeps each entry in its list.
            switch (contactWay.getType()) {
                case 0:
                    mobileNumberList.add(nameValueBean);
                    break;
                case 1:
                    fixedNumberList.add(nameValueBean);
                    break;
                case 2:
                    emailList.add(nameValueBean);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Calls getContactWays before touching the three lists. If the cache is not built yet, it is
     * built from the current lists and then receives the new entry once. Adding to the lists first
     * would let that build pick the entry up and then append it a second time.
     */
    public void addContactWay(ContactWay contactWay) {
        getContactWays().add(contactWay);
        NameValueBean nameValueBean = new NameValueBean();
        nameValueBean.setName(contactWay.getName());
        nameValueBean.setValue(contactWay.getNumber());
        // Unknown type codes are appended to the merged list but to none of the three lists, the
        // same as in setContactWays.
        switch (contactWay.getType()) {
            case 0:
                mobileNumberList.add(nameValueBean);
                break;
            case 1:
                fixedNumberList.add(nameValueBean);
                break;
            case 2:
                emailList.add(nameValueBean);
                break;

            default:
                break;
        }
    }

    /**
     * Prints contactWays as currently cached, so it shows null until getContactWays or
     * setContactWays has run. It lists both isNeighbor and neighbor, although the accessors only
     * change isNeighbor.
     */
    @Override
    public String toString() {
        return "FullContactBaseInfoBean{" +
                "addresss=" + addresss +
                ", alias='" + alias + '\'' +
                ", baseContact='" + baseContact + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", blood='" + blood + '\'' +
                ", emailList=" + emailList +
                ", englishName='" + englishName + '\'' +
                ", ethnic='" + ethnic + '\'' +
                ", fixedNumberList=" + fixedNumberList +
                ", gender=" + gender +
                ", height=" + height +
                ", id=" + id +
                ", isNeighbor=" + isNeighbor +
                ", mobileNumberList=" + mobileNumberList +
                ", name='" + name + '\'' +
                ", neighbor=" + neighbor +
                ", party='" + party + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", qq='" + qq + '\'' +
                ", religion='" + religion + '\'' +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", systemUserTiming='" + systemUserTiming + '\'' +
                ", timing='" + timing + '\'' +
                ", wechat='" + wechat + '\'' +
                ", weight=" + weight +
                ", contactWays=" + contactWays +
                '}';
    }

    public Boolean getBirthFlag() {
        return birthFlag;
    }

    public void setBirthFlag(Boolean birthFlag) {
        this.birthFlag = birthFlag;
    }
}
