/*
 * Filter criteria for a contact search: province, city, district and major as plain strings, and
 * grade, importance, like and sex each as one string. Every field starts as null and is set
 * independently. Nothing here checks the values, encodes them or builds a query. It does not
 * implement Serializable, so it cannot pass through Java serialization as is.
 */
package com.jaldevia.swan.json.contact;

public class NewContactFilterBean {
    private String city;
    private String district;
    private String gradeString;
    private String importanceString;
    private String likeString;
    private String major;
    private String province;
    private String sexString;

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

    public String getGradeString() {
        return gradeString;
    }

    public void setGradeString(String gradeString) {
        this.gradeString = gradeString;
    }

    public String getImportanceString() {
        return importanceString;
    }

    public void setImportanceString(String importanceString) {
        this.importanceString = importanceString;
    }

    public String getLikeString() {
        return likeString;
    }

    public void setLikeString(String likeString) {
        this.likeString = likeString;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSexString() {
        return sexString;
    }

    public void setSexString(String sexString) {
        this.sexString = sexString;
    }
}
