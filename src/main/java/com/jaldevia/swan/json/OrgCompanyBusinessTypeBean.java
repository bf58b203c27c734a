/*
 * Holds an id, a partner type and an organisation company id, and can travel as Java serialised
 * data or as an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: id, oppPartnerType, orgCompanyId. CREATOR links the Parcel constructor to the
 * platform.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrgCompanyBusinessTypeBean implements Parcelable,Serializable{

    private Integer id;
    private PartnerTypeBean oppPartnerType;
    private Integer  orgCompanyId;

    /**
     * @return the id
     */
    public Integer getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }
    /**
     * @return the oppPartnerType
     */
    public PartnerTypeBean getOppPartnerType() {
        return oppPartnerType;
    }
    /**
     * @param oppPartnerType the oppPartnerType to set
     */
    public void setOppPartnerType(PartnerTypeBean oppPartnerType) {
        this.oppPartnerType = oppPartnerType;
    }
    /**
     * @return the orgCompanyId
     */
    public Integer getOrgCompanyId() {
        return orgCompanyId;
    }
    /**
     * @param orgCompanyId the orgCompanyId to set
     */
    public void setOrgCompanyId(Integer orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each boxed Integer, so a null id survives the round
        // trip.
        dest.writeValue(id);
        // writeSerializable only accepts a Serializable, so PartnerTypeBean has to implement it
        // for this to compile.
        dest.writeSerializable(oppPartnerType);
        dest.writeValue(orgCompanyId);
    }
    /**
     * The platform finds this static field by its name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<OrgCompanyBusinessTypeBean> CREATOR = new Parcelable.Creator<OrgCompanyBusinessTypeBean>() {
        @Override
        public OrgCompanyBusinessTypeBean createFromParcel(Parcel in) {
            return new OrgCompanyBusinessTypeBean(in);
        }
        @Override
        public OrgCompanyBusinessTypeBean[] newArray(int size) {
            return new OrgCompanyBusinessTypeBean[size];
        }
    };

    public OrgCompanyBusinessTypeBean() {
    }
    protected OrgCompanyBusinessTypeBean(Parcel in) {
        // Reads mirror the write order, and swapping a step on either side would put values into
        // the wrong fields.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        oppPartnerType = (PartnerTypeBean) in.readSerializable();
        orgCompanyId = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
