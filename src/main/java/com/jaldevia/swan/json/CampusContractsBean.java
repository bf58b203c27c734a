/*
 * Holds one campus contract record for Java serialization, with getters and setters and no other
 * logic. approveId, id and status are primitive ints that start at 0 when never set, while the
 * name and text fields, the OrgCompanyBean and the CampusResourceTypeBean start as null, so
 * callers must check those before use. Nested beans are serialized along with it, so their classes
 * must also be Serializable when non-null.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;

public class CampusContractsBean implements Serializable {
    /**
     * Because approveId is primitive, an unset value cannot be told apart from an actual 0; the
     * same holds for id and status.
     */
    private int approveId;
    private String approveName;
    private String contactOrganization;
    private OrgCompanyBean orgCompany;
    private int id;
    private CampusResourceTypeBean conferenceRoom;
    private int status;
    private String submitName;
    private String userName;

    public int getApproveId() {
        return approveId;
    }

    public void setApproveId(int approveId) {
        this.approveId = approveId;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getContactOrganization() {
        return contactOrganization;
    }

    public void setContactOrganization(String contactOrganization) {
        this.contactOrganization = contactOrganization;
    }

    public OrgCompanyBean getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(OrgCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CampusResourceTypeBean getConferenceRoom() {
        return conferenceRoom;
    }

    public void setConferenceRoom(CampusResourceTypeBean conferenceRoom) {
        this.conferenceRoom = conferenceRoom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
