/*
 * Links one OrgContactBean to a BusinessSet together with an Integer type and its display name, as
 * a serializable holder whose setters store references unchanged and whose getters return them.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.BusinessSet;

import java.io.Serializable;

public class OrgContactBusinessSetBean implements Serializable {
    private BusinessSet businessSet;
    /**
     * An Integer, while the nested orgContact's id is a Long, so equals between the two is false
     * even for the same number.
     */
    private Integer id;
    private OrgContactBean orgContact;
    private Integer type;
    private String typeName;

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public OrgContactBean getOrgContact() {
        return orgContact;
    }

    public void setOrgContact(OrgContactBean orgContact) {
        this.orgContact = orgContact;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
