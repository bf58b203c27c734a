/*
 * Gathers the filters and paging for an organisation contact query. Every list field and the
 * Pageable start as empty, non-null objects. A caller can therefore fetch a list through its
 * getter and add values to it directly, and the query then carries those values. Setters replace
 * the held object by reference, so passing null makes the matching getter return null, and a list
 * passed in stays shared with the caller.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgContactQueryParameterBean implements Serializable {
    /**
     * Getters hand out this same list, so getBusinessConnectionList().add(x) changes the query
     * without a setter call.
     */
    private List<String> businessConnectionList = new ArrayList<>();
    private String city;
    private String district;
    private List<Integer> friendshipList = new ArrayList<>();
    private List<Integer> genderList = new ArrayList<>();
    /**
     * A primitive int, so an unset id reads 0 rather than null.
     */
    private int id;
    private List<Integer> importanceList = new ArrayList<>();
    private List<Integer> levelList = new ArrayList<>();
    /**
     * Starts as a fresh Pageable whose page and size are 0, the int defaults, until a caller
     * changes or replaces it.
     */
    private Pageable pageable = new Pageable();
    private List<Integer> professonsTypeList = new ArrayList<>();
    /**
     * Province, city, district and street are separate nullable Strings; nothing here checks that
     * they agree with each other.
     */
    private String province;
    /**
     * Holds SetBean objects rather than ids, unlike the Integer lists beside it.
     */
    private List<SetBean> setList = new ArrayList<>();
    private String street;
    private List<Integer> tagList = new ArrayList<>();
    private List<String> userTypeList = new ArrayList<>();

    public List<String> getBusinessConnectionList() {
        return businessConnectionList;
    }

    public void setBusinessConnectionList(List<String> businessConnectionList) {
        this.businessConnectionList = businessConnectionList;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public List<Integer> getFriendshipList() {
        return friendshipList;
    }

    public void setFriendshipList(List<Integer> friendshipList) {
        this.friendshipList = friendshipList;
    }

    public List<Integer> getGenderList() {
        return genderList;
    }

    public void setGenderList(List<Integer> genderList) {
        this.genderList = genderList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getImportanceList() {
        return importanceList;
    }

    public void setImportanceList(List<Integer> importanceList) {
        this.importanceList = importanceList;
    }

    public List<Integer> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<Integer> levelList) {
        this.levelList = levelList;
    }

    public Pageable getPageable() {
        return pageable;
    }

    public void setPageable(Pageable pageable) {
        this.pageable = pageable;
    }

    public List<Integer> getProfessonsTypeList() {
        return professonsTypeList;
    }

    public void setProfessonsTypeList(List<Integer> professonsTypeList) {
        this.professonsTypeList = professonsTypeList;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<SetBean> getSetList() {
        return setList;
    }

    public void setSetList(List<SetBean> setList) {
        this.setList = setList;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public List<Integer> getTagList() {
        return tagList;
    }

    public void setTagList(List<Integer> tagList) {
        this.tagList = tagList;
    }

    public List<String> getUserTypeList() {
        return userTypeList;
    }

    public void setUserTypeList(List<String> userTypeList) {
        this.userTypeList = userTypeList;
    }
}
