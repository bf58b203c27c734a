/*
 * Holds an active flag, two Integer ids, a name and a preInstallId, and supports both Java
 * serialization and Android Parcel transfer. A Parcel is read back sequentially, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order: active, businessSetId, id,
 * name, preInstallId.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InformationApproachBean implements Parcelable, Serializable{
	private Boolean active;
	private Integer businessSetId;
	private Integer id;
	private String name;
	private Integer preInstallId;
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}
	public Integer getBusinessSetId() {
		return businessSetId;
	}
	public void setBusinessSetId(Integer businessSetId) {
		this.businessSetId = businessSetId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getPreInstallId() {
		return preInstallId;
	}
	public void setPreInstallId(Integer preInstallId) {
		this.preInstallId = preInstallId;
	}
	
	
	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags each boxed value with its type and accepts null, so a null active or id
		// survives the round trip as null.
		dest.writeValue(this.active);
		dest.writeValue(this.businessSetId);
		dest.writeValue(this.id);
		dest.writeString(this.name);
		dest.writeValue(this.preInstallId);
	}
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel, and newArray to allocate arrays of
	 * them.
	 */
	public static final Parcelable.Creator<InformationApproachBean> CREATOR = new Parcelable.Creator<InformationApproachBean>() {
		@Override
		public InformationApproachBean createFromParcel(Parcel source) {
			return new InformationApproachBean(source);
		}
		
		@Override
		public InformationApproachBean[] newArray(int size) {
			return new InformationApproachBean[size];
		}
	};
	protected InformationApproachBean(Parcel in) {
		// Reading must mirror writeToParcel exactly. A new field must go at the same position in
		// both methods, or every later value is read into the wrong field.
		this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.businessSetId = (Integer) in.readValue(Integer.class.getClassLoader());
		this.id = (Integer) in.readValue(Integer.class.getClassLoader());
		this.name = in.readString();
		this.preInstallId = (Integer) in.readValue(Integer.class.getClassLoader());
	}
	
	/**
	 * No-argument constructor for ordinary creation; all fields start as null.
	 */
	public InformationApproachBean() {
	}
}
