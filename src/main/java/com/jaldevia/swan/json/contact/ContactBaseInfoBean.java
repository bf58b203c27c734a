/*
 * Serializable contact summary: name, alias, three lists of name/value entries for emails, fixed
 * numbers and mobile numbers, and an Integer status. Only name has a setter. The two number-list
 * getters create an empty list the first time they find null, while emailList is returned as
 * stored and may be null.
 */
package com.jaldevia.swan.json.contact;

import java.util.List;
import java.io.Serializable;

public class ContactBaseInfoBean implements Serializable {

    private String alias;
    private List<NameValueBean> emailList;
    private List<NameValueBean> fixedNumberList;
    private List<NameValueBean> mobileNumberList;
    private String name;

    public String getAlias() {
        return alias;
    }

    public List<NameValueBean> getEmailList() {
        return emailList;
    }

    public List<NameValueBean> getFixedNumberList() {
        // Creating the list on read changes the bean. From then on the caller holds the same list
        // object, so anything it adds is stored here.
        if (fixedNumberList == null) {
            fixedNumberList = new java.util.ArrayList<>();
        }
        return fixedNumberList;
    }

    /** Created empty on first use, so callers can add numbers to a new contact. */
    public List<NameValueBean> getMobileNumberList() {
        if (mobileNumberList == null) {
            mobileNumberList = new java.util.ArrayList<>();
        }
        return mobileNumberList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
