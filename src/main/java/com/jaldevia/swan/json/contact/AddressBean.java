/*
 * Serializable holder of one address split into seven string parts, from province, city, district
 * and area down to street, detailed address and postcode, plus a type string. Every field has a
 * plain getter and setter, and none is checked, so any may be null.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

/**
 * Every field is a String, which is itself serializable, so no field stops Java serialization of
 * the whole bean.
 */
public class AddressBean implements Serializable {
    private String area;
    private String city;
    private String detailAddress;
    private String district;
    private String postcode;
    private String province;
    private String street;
    /**
     * Free text; this class enforces no set of allowed values.
     */
    private String type;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
