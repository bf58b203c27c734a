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
        return fixedNumberList;
    }

    public List<NameValueBean> getMobileNumberList() {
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
