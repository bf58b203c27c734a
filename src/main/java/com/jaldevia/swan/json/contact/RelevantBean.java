/*
 * Ties an OppBean to an OrgCompanyBean and a UserCompanyBean with an Integer id and type, as a
 * plain serializable holder; setters store references unchanged and getters return them, and
 * nothing requires any of the three links to be set.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;

public class RelevantBean implements Serializable {
    private Integer id;
    private OppBean opp;
    private OrgCompanyBean orgCompany;
    /**
     * Bare Integer with no constants or checks; null when unset.
     */
    private Integer type;
    private UserCompanyBean userCompany;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public OppBean getOpp() {
        return opp;
    }

    public void setOpp(OppBean opp) {
        this.opp = opp;
    }

    public OrgCompanyBean getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(OrgCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public UserCompanyBean getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(UserCompanyBean userCompany) {
        this.userCompany = userCompany;
    }
}
