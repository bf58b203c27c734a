/*
 * Holds one link between an opportunity and an organisation contact, together with an id, a maker
 * flag and a remark, and lets it travel as a Parcelable or through Java serialization.
 * writeToParcel and the Parcel constructor form a pair: the constructor reads the five fields back
 * in exactly the order they were written, so a change to one side must be mirrored on the other.
 * The nested OppBean goes through its own Parcelable code, while the contact is written with Java
 * serialization.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.io.Serializable;

public class OppRelatedOrgContactBean implements Parcelable, Serializable {
    /**
     * id and maker are boxed, so an absent value stays null; writeValue and readValue keep that
     * null across a parcel.
     */
    private Integer id;
    private Boolean maker;
    private OppBean opp;
    private FullOrgContactBean orgContact;
    private String remark;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getMaker() {
        return maker;
    }

    public void setMaker(Boolean maker) {
        this.maker = maker;
    }

    public OppBean getOpp() {
        return opp;
    }

    public void setOpp(OppBean opp) {
        this.opp = opp;
    }

    public FullOrgContactBean getOrgContact() {
        return orgContact;
    }

    public void setOrgContact(FullOrgContactBean orgContact) {
        this.orgContact = orgContact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "OppRelatedOrgContactBean{" +
                "id=" + id +
                ", maker=" + maker +
                ", opp=" + opp +
                ", orgContact=" + orgContact +
                ", remark='" + remark + '\'' +
                '}';
    }

    public OppRelatedOrgContactBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.maker);
        dest.writeParcelable(this.opp, flags);
        // The contact goes through Java serialization rather than Parcelable, so
        // FullOrgContactBean has to stay Serializable.
        dest.writeSerializable(this.orgContact);
        dest.writeString(this.remark);
    }

    protected OppRelatedOrgContactBean(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maker = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.opp = in.readParcelable(OppBean.class.getClassLoader());
        // readSerializable returns a plain Serializable, hence the cast; a null contact written
        // above comes back as null.
        this.orgContact = (FullOrgContactBean) in.readSerializable();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<OppRelatedOrgContactBean> CREATOR = new Parcelable.Creator<OppRelatedOrgContactBean>() {
        @Override
        public OppRelatedOrgContactBean createFromParcel(Parcel source) {
            return new OppRelatedOrgContactBean(source);
        }

        @Override
        public OppRelatedOrgContactBean[] newArray(int size) {
            return new OppRelatedOrgContactBean[size];
        }
    };
}
