/*
 * Holds one content entry of a business origin, keyed by businessOriginId and parentId, with
 * getters and setters, and is both Serializable and Parcelable. Its Parcel path uses writeValue
 * and readValue, which tag each value with its type, so null integers come back from a round trip
 * as null.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BusinessOriginContentBean implements Parcelable, Serializable {

    private Integer businessOriginId;
    private Integer id;
    private String name;
    private Integer parentId;

    public Integer getBusinessOriginId() {
        return businessOriginId;
    }

    public void setBusinessOriginId(Integer businessOriginId) {
        this.businessOriginId = businessOriginId;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor:
        // businessOriginId, id, name, parentId. Otherwise later values land in the wrong fields.
        dest.writeValue(this.businessOriginId);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.parentId);
    }

    public BusinessOriginContentBean() {
    }

    protected BusinessOriginContentBean(Parcel in) {
        // readValue returns Object. The cast to Integer holds because writeValue stored either an
        // Integer or a null in this slot.
        this.businessOriginId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.parentId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusinessOriginContentBean> CREATOR = new Parcelable.Creator<BusinessOriginContentBean>() {
        @Override
        public BusinessOriginContentBean createFromParcel(Parcel source) {
            return new BusinessOriginContentBean(source);
        }

        @Override
        public BusinessOriginContentBean[] newArray(int size) {
            return new BusinessOriginContentBean[size];
        }
    };
}
