/*
 * Holds one business-origin record as nullable wrapper fields with getters and setters, and
 * travels either by Java serialization or through an Android Parcel. writeToParcel writes the six
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so adding
 * or moving a field means changing both. The Boolean goes over as one byte and the integers as raw
 * ints, so the Parcel form has no null markers.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BusinessOriginBean implements Parcelable, Serializable {

    private Boolean active;
    private Integer businessSetId;
    private Integer id;
    private String name;
    private Integer preInstallId;
    private Integer type;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing here means active, businessSetId, id and type each need a value before
        // parceling; only preInstallId has a fallback.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeInt(this.businessSetId);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // A null preInstallId is written as 0, so after a round trip it comes back as 0, not null.
        dest.writeInt(this.preInstallId!=null? this.preInstallId:0);
        dest.writeInt(this.type);
    }

    public BusinessOriginBean() {
    }

    protected BusinessOriginBean(Parcel in) {
        // Any nonzero byte reads back as true, though writeToParcel only ever writes 1 or 0.
        this.active = in.readByte() != 0;
        this.businessSetId = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.preInstallId = in.readInt();
        this.type = in.readInt();
    }

    /**
     * The platform calls createFromParcel to rebuild an instance from a Parcel and newArray to
     * size typed arrays.
     */
    public static final Parcelable.Creator<BusinessOriginBean> CREATOR = new Parcelable.Creator<BusinessOriginBean>() {
        @Override
        public BusinessOriginBean createFromParcel(Parcel source) {
            return new BusinessOriginBean(source);
        }

        @Override
        public BusinessOriginBean[] newArray(int size) {
            return new BusinessOriginBean[size];
        }
    };

    @Override
    public String toString() {
        // The label reads BusinessOrigin rather than the class name, and null fields print as the
        // text null.
        return "BusinessOrigin{" +
                "active='" + active + '\'' +
                ", businessSetId='" + businessSetId + '\'' +
                ", id=" + id +
                ", name=" + name +
                ", preInstallId='" + preInstallId + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
