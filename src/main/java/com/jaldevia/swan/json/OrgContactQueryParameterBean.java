package com.jaldevia.swan.json;

import java.io.Serializable;

public class OrgContactQueryParameterBean implements Serializable {
    private String businessConnectionList;
    private String city;
    private String district;
    private String friendshipList;
    private String genderList;
    private int id;
    private String importanceList;
    private String levelList;
    private String pageable;
    private String professonsTypeList;
    private String province;
    private String setList;
    private String street;
    private String tagList;
    private String userTypeList;

    public String getBusinessConnectionList() {
        return businessConnectionList;
    }

    public void setBusinessConnectionList(String businessConnectionList) {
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

    public String getFriendshipList() {
        return friendshipList;
    }

    public void setFriendshipList(String friendshipList) {
        this.friendshipList = friendshipList;
    }

    public String getGenderList() {
        return genderList;
    }

    public void setGenderList(String genderList) {
        this.genderList = genderList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImportanceList() {
        return importanceList;
    }

    public void setImportanceList(String importanceList) {
        this.importanceList = importanceList;
    }

    public String getLevelList() {
        return levelList;
    }

    public void setLevelList(String levelList) {
        this.levelList = levelList;
    }

    public String getPageable() {
        return pageable;
    }

    public void setPageable(String pageable) {
        this.pageable = pageable;
    }

    public String getProfessonsTypeList() {
        return professonsTypeList;
    }

    public void setProfessonsTypeList(String professonsTypeList) {
        this.professonsTypeList = professonsTypeList;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSetList() {
        return setList;
    }

    public void setSetList(String setList) {
        this.setList = setList;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTagList() {
        return tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public String getUserTypeList() {
        return userTypeList;
    }

    public void setUserTypeList(String userTypeList) {
        this.userTypeList = userTypeList;
    }
}
