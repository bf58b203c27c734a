/*
 * Holds a set of optional contact criteria: a tag, an address and several descriptive strings, all
 * null until a setter fills them. Only the address getter does more than return its field,
 * creating an empty address on demand.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class UserContactFilterBean implements Serializable {
    private String tag;
    private AddressBean address;//地址
    private String businessConnection;//商业关系
    private String friendshipToMe;//社交关系
    private String gender;
    private String importanceToMe;//重要程度
    private String level;//级别
    private String professionalMajor;//专业


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Creates and stores an empty AddressBean on first read, so callers never get null here. After
     * setAddress(null), the next call returns a new empty bean, and edits made through the
     * returned object change the stored instance.
     */
    public AddressBean getAddress() {
        if (address == null) {
            address = new AddressBean();
        }
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public String getBusinessConnection() {
        return businessConnection;
    }

    public void setBusinessConnection(String businessConnection) {
        this.businessConnection = businessConnection;
    }

    public String getFriendshipToMe() {
        return friendshipToMe;
    }

    public void setFriendshipToMe(String friendshipToMe) {
        this.friendshipToMe = friendshipToMe;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImportanceToMe() {
        return importanceToMe;
    }

    public void setImportanceToMe(String importanceToMe) {
        this.importanceToMe = importanceToMe;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getProfessionalMajor() {
        return professionalMajor;
    }

    public void setProfessionalMajor(String professionalMajor) {
        this.professionalMajor = professionalMajor;
    }
}
