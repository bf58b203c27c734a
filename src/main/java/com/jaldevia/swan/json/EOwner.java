package com.jaldevia.swan.json;

public class EOwner {
    private String orgCompany;
    private String user;

    public String getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(String orgCompany) {
        this.orgCompany = orgCompany;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
