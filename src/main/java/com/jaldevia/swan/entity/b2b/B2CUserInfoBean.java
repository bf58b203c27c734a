/*
 * Holds a user's id, gender code, mobile number and name for Java serialization; every field is a
 * boxed or reference type, so missing values read as null rather than 0, and the gender integer is
 * not interpreted here.
 */
package com.jaldevia.swan.entity.b2b;

import java.io.Serializable;

public class B2CUserInfoBean implements Serializable {
    private Integer gender;
    private Integer id;
    private String mobile;
    private String name;

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
