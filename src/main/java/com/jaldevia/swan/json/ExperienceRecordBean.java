/*
 * Holds a mobile number with an integer type code, which reads 0 until set.
 */
package com.jaldevia.swan.json;

public class ExperienceRecordBean {
    private String mobile;
    private int type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
