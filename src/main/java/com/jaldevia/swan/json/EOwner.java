/*
 * Pairs an organization company with a user, both created empty at construction so the getters
 * return non-null objects until a setter replaces them.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.company.OrgCompanyBean;

public class EOwner {
    private OrgCompanyBean orgCompany = new OrgCompanyBean();
    private UserBean user = new UserBean();

    public OrgCompanyBean getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(OrgCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
