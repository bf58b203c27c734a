/*
 * Holds one company contact: a boxed id that is null until set, a name, a mobile number and a
 * photo URL, all stored and returned as given without formatting or validation.
 */
package com.jaldevia.swan.json;

public class CompanyContactItem {
    private Integer id;
    private String mobile;
    private String name;
    private String photoUrl;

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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
