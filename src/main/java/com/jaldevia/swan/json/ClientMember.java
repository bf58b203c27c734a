/*
 * Links an organization to a type string for its membership; both are null until set and are
 * stored exactly as given.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.OrganizationBean;

public class ClientMember {
    private OrganizationBean organization;
    private String type;

    public OrganizationBean getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
