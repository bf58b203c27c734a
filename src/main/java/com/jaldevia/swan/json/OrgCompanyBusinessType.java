/*
 * A company business-type record that can travel as a Java Serializable or as an Android
 * Parcelable, and can be copied with clone. writeToParcel and the Parcel constructor handle the
 * same fields in the same order, and CREATOR is how the platform rebuilds instances from a parcel.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OrgCompanyBusinessType implements Parcelable, Serializable, Cloneable {

	private String custom;

    private Integer id;

	private PartnerTypeBean oppPartnerType;

	private Integer orgCompanyId;

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public PartnerTypeBean getOppPartnerType() {
		return oppPartnerType;
	}

	public void setOppPartnerType(PartnerTypeBean oppPartnerType) {
		this.oppPartnerType = oppPartnerType;
	}

	public Integer getOrgCompanyId() {
		return orgCompanyId;
	}

	public void setOrgCompanyId(Integer orgCompanyId) {
		this.orgCompanyId = orgCompanyId;
	}

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so a null id or orgCompanyId comes back as
        // null.
        dest.writeValue(this.id);
        dest.writeSerializable(this.oppPartnerType);
        dest.writeValue(this.orgCompanyId);
    }

    public OrgCompanyBusinessType() {
    }

    protected OrgCompanyBusinessType(Parcel in) {
        // Reads mirror the write order exactly: id, then oppPartnerType, then orgCompanyId;
        // reordering either side shifts every later value.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.oppPartnerType = (PartnerTypeBean) in.readSerializable();
        this.orgCompanyId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<OrgCompanyBusinessType> CREATOR = new Creator<OrgCompanyBusinessType>() {
        @Override
        public OrgCompanyBusinessType createFromParcel(Parcel source) {
            return new OrgCompanyBusinessType(source);
        }

        @Override
        public OrgCompanyBusinessType[] newArray(int size) {
            return new OrgCompanyBusinessType[size];
        }
    };

    @Override
    public OrgCompanyBusinessType clone() {
        OrgCompanyBusinessType companyBusinessType = null;
		try {
			// Object.clone copies field values, so the copy shares the same PartnerTypeBean
			// instance as the original.
			companyBusinessType = (OrgCompanyBusinessType) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			companyBusinessType = new OrgCompanyBusinessType();
		}
		return companyBusinessType;
    }

}
