/*
 * Describes a partner: an id, the partner's B2bCompanyBean, an Integer type, a list of type
 * entries and lists of participants, qualifications and supporters, passable as a Parcelable or
 * Serializable. The participant, qualification and supporter lists start empty at construction,
 * while typeList and orgCompany start null and are created lazily by their getters. writeToParcel
 * writes id, company and type and then the four lists, and the Parcel constructor reads them in
 * that order into freshly made ArrayLists, so after unparcelling every list field refers to a list
 * object.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.contact.ParticipantBean;
import com.jaldevia.swan.json.contact.QualificationBean;
import com.jaldevia.swan.json.contact.SupporterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartnerBean implements Parcelable, Serializable {
    /**
     * These initialisers cover the no-arg constructor; the Parcel constructor replaces the lists
     * with new ones, and the setters can still set them to null.
     */
    private List<ParticipantBean> participants = new ArrayList<>();
    private List<QualificationBean> qualifications = new ArrayList<>();
    private List<SupporterBean> supporters = new ArrayList<>();
    private List<PartnerOppPartnerTypeBean> typeList;

    private Integer type;

    private Long id;
    private B2bCompanyBean orgCompany;

    public PartnerBean() {
    }

    /**
     * readList appends into the list passed to it and uses each element type's class loader to
     * find that type, which is why each list is created just before it is read.
     */
    protected PartnerBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.orgCompany = in.readParcelable(B2bCompanyBean.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.typeList = new ArrayList<>();
        in.readList(this.typeList, PartnerOppPartnerTypeBean.class.getClassLoader());
        this.participants = new ArrayList<>();
        in.readList(this.participants, ParticipantBean.class.getClassLoader());
        this.qualifications = new ArrayList<>();
        in.readList(this.qualifications, QualificationBean.class.getClassLoader());
        this.supporters = new ArrayList<>();
        in.readList(this.supporters, SupporterBean.class.getClassLoader());
    }

    public List<ParticipantBean> getParticipants() {
        return participants;
    }

    public void setParticipants(List<ParticipantBean> participants) {
        this.participants = participants;
    }

    public List<QualificationBean> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<QualificationBean> qualifications) {
        this.qualifications = qualifications;
    }

    public List<SupporterBean> getSupporters() {
        return supporters;
    }

    public void setSupporters(List<SupporterBean> supporters) {
        this.supporters = supporters;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Creates and stores an empty list on the first call when typeList is null, so a caller can
     * add to the returned list and the additions stay in the field and are written by
     * writeToParcel.
     */
    public List<PartnerOppPartnerTypeBean> getTypeList() {
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        return typeList;
    }

    public void setTypeList(List<PartnerOppPartnerTypeBean> typeList) {
        this.typeList = typeList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Creates and stores a blank B2bCompanyBean when none is set; from then on writeToParcel
     * writes that blank company instead of null, because it reads the field directly.
     */
    public B2bCompanyBean getOrgCompany() {
        if (orgCompany == null) {
            orgCompany = new B2bCompanyBean();
        }
        return orgCompany;
    }

    public void setOrgCompany(B2bCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }

    @Override
    public String toString() {
        return "PartnerBean{" +
                "id=" + id +
                ", orgCompany=" + orgCompany +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields directly rather than through the getters, so typeList and orgCompany
        // go out as null if their getters were never called.
        dest.writeValue(this.id);
        dest.writeParcelable(this.orgCompany, flags);
        dest.writeValue(this.type);
        dest.writeList(this.typeList);
        dest.writeList(this.participants);
        dest.writeList(this.qualifications);
        dest.writeList(this.supporters);
    }

    /**
     * Parcel uses this creator to rebuild beans through the protected constructor; newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<PartnerBean> CREATOR = new Parcelable.Creator<PartnerBean>() {
        @Override
        public PartnerBean createFromParcel(Parcel source) {
            return new PartnerBean(source);
        }

        @Override
        public PartnerBean[] newArray(int size) {
            return new PartnerBean[size];
        }
    };
}
