/*
 * Pairs a BusinessSet with an Integer type code and carries the pair as a Parcelable or
 * Serializable. writeToParcel writes the BusinessSet first through Java serialization and the type
 * second through writeValue, and the Parcel constructor reads them back in that order, so null in
 * either field survives the round trip.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevia.swan.json.BusinessSet;

import java.io.Serializable;

public class OrgCompanyBusinessSet implements Parcelable, Serializable {
    private BusinessSet businessSet;
    private Integer type;

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OrgCompanyBusinessSetBean{" +
                "businessSet=" + businessSet +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.businessSet);
        dest.writeValue(this.type);
    }

    public OrgCompanyBusinessSet() {
    }

    /**
     * Must read businessSet before type to match writeToParcel; swapping the two reads would make
     * readSerializable consume the bytes written for the Integer.
     */
    protected OrgCompanyBusinessSet(Parcel in) {
        this.businessSet = (BusinessSet) in.readSerializable();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrgCompanyBusinessSet> CREATOR = new Parcelable.Creator<OrgCompanyBusinessSet>() {
        @Override
        public OrgCompanyBusinessSet createFromParcel(Parcel source) {
            return new OrgCompanyBusinessSet(source);
        }

        @Override
        public OrgCompanyBusinessSet[] newArray(int size) {
            return new OrgCompanyBusinessSet[size];
        }
    };
}
