/*
 * Holds personality and relationship notes about one contact as serializable String fields plus an
 * Integer id and a Boolean neighbour flag, all set and read through plain accessors with no
 * checks. Gson's SerializedName annotation ties the id field to the JSON key id, so under Gson's
 * default naming only that field's key differs from its Java name.
 */
package com.jaldevia.swan.json.contact;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalityInfoBean implements Serializable {
    /**
     * The explicit null initialisers match the default every object field already gets, so
     * hometown, which has none, also starts null.
     */
    private String businessConnection = null;
    private String character1 = null;
    private String constellation = null;
    private String createdBy = null;
    /**
     * createdDate and lastModifiedDate are kept as Strings; nothing here parses or checks their
     * format.
     */
    private String createdDate = null;
    private String friendshipToMe = null;
    private String hobby = null;
    /**
     * Gson reads and writes this field under the JSON key id in both directions; renaming the Java
     * field leaves the JSON unchanged, but editing the annotation changes the key.
     */
    @SerializedName("id")
    private Integer personalityInfoId = null;
    private String importanceToMe = null;
    /**
     * The field is isNeighbor while the accessors are getNeighbor and setNeighbor, so Gson, which
     * works on fields, uses the key isNeighbor, whereas JavaBeans introspection sees a property
     * neighbor.
     */
    private Boolean isNeighbor = null;
    private String lastModifiedBy = null;
    private String lastModifiedDate = null;
    private String nickName = null;
    private String personalConnection = null;
    private String remark = null;
    private String hometown;

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getBusinessConnection() {
        return businessConnection;
    }

    public void setBusinessConnection(String businessConnection) {
        this.businessConnection = businessConnection;
    }

    public String getCharacter1() {
        return character1;
    }

    /**
     * The parameter is named character but is stored in character1; the getter and setter names
     * make the bean property character1.
     */
    public void setCharacter1(String character) {
        this.character1 = character;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFriendshipToMe() {
        return friendshipToMe;
    }

    public void setFriendshipToMe(String friendshipToMe) {
        this.friendshipToMe = friendshipToMe;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public Integer getPersonalityInfoId() {
        return personalityInfoId;
    }

    public void setPersonalityInfoId(Integer id) {
        this.personalityInfoId = id;
    }

    public String getImportanceToMe() {
        return importanceToMe;
    }

    public void setImportanceToMe(String importanceToMe) {
        this.importanceToMe = importanceToMe;
    }

    public Boolean getNeighbor() {
        return isNeighbor;
    }

    public void setNeighbor(Boolean neighbor) {
        isNeighbor = neighbor;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPersonalConnection() {
        return personalConnection;
    }

    public void setPersonalConnection(String personalConnection) {
        this.personalConnection = personalConnection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
