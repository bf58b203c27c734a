/*
 * Carries one business-set record, including a nested OrganizationBean, as nullable fields with
 * getters and setters, and supports both Java serialization and Android Parcel transfer.
 * writeToParcel emits the fifteen fields in one fixed sequence and the Parcel constructor consumes
 * them in exactly that sequence. The Parcel holds no field names, so one mismatch shifts every
 * later value into the wrong field. Wrapper numbers and the Boolean go through writeValue, which
 * records a type tag and keeps null. Strings go through writeString, and the organization goes
 * through Java serialization inside the Parcel.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.OrganizationBean;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BusinessSet implements Parcelable, Serializable {
    private Integer businessFunction;
    private Integer businessType;
    private String customType;

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    /**
     * getType and setType sit above the field list but act on the type field declared further
     * down. Inside a method, Java allows a field to be used before its declaration.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private String customer;
    private Boolean enableExtendedInformation;
    private Integer expiredYear;
    /**
     * id is a Long, so writeValue tags it as a Long and the Parcel constructor casts it back to
     * Long.
     */
    private Long id;
    private String important;
    private String name;
    private String old;
    private OrganizationBean organization;
    private String reject;
    private String target;
    private Integer type;
    private String work;

    public Integer getBusinessFunction() {
        return businessFunction;
    }

    public void setBusinessFunction(Integer businessFunction) {
        this.businessFunction = businessFunction;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public Boolean getEnableExtendedInformation() {
        return enableExtendedInformation;
    }

    public void setEnableExtendedInformation(Boolean enableExtendedInformation) {
        this.enableExtendedInformation = enableExtendedInformation;
    }

    public Integer getExpiredYear() {
        return expiredYear;
    }

    public void setExpiredYear(Integer expiredYear) {
        this.expiredYear = expiredYear;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public OrganizationBean getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value, so a null Integer or Boolean is
        // written as a null tag and read back as null.
        dest.writeValue(this.businessFunction);
        dest.writeValue(this.businessType);
        dest.writeString(this.customType);
        dest.writeString(this.customer);
        dest.writeValue(this.enableExtendedInformation);
        dest.writeValue(this.expiredYear);
        dest.writeValue(this.id);
        dest.writeString(this.important);
        dest.writeString(this.name);
        dest.writeString(this.old);
        // writeSerializable only accepts a Serializable, so OrganizationBean must implement it. A
        // null organization is written as null and read back as null.
        dest.writeSerializable(this.organization);
        dest.writeString(this.reject);
        dest.writeString(this.target);
        // type is written fourteenth even though its accessors appear first in the source. Its
        // place in this sequence, not in the source, decides where the constructor reads it.
        dest.writeValue(this.type);
        dest.writeString(this.work);
    }

    public BusinessSet() {
    }

    protected BusinessSet(Parcel in) {
        this.businessFunction = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.customType = in.readString();
        this.customer = in.readString();
        // The cast matches because writeValue stored a Boolean or a null for
        // enableExtendedInformation.
        this.enableExtendedInformation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.expiredYear = (Integer) in.readValue(Integer.class.getClassLoader());
        // The stored type tag decides what readValue builds, so the Long written above comes back
        // as a Long and the cast holds.
        this.id = (Long) in.readValue(Integer.class.getClassLoader());
        this.important = in.readString();
        this.name = in.readString();
        this.old = in.readString();
        // readSerializable returns Object, and the cast to OrganizationBean matches what
        // writeSerializable stored in this slot.
        this.organization = (OrganizationBean) in.readSerializable();
        this.reject = in.readString();
        this.target = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.work = in.readString();
    }

    public static final Creator<BusinessSet> CREATOR = new Creator<BusinessSet>() {
        @Override
        public BusinessSet createFromParcel(Parcel source) {
            return new BusinessSet(source);
        }

        @Override
        public BusinessSet[] newArray(int size) {
            return new BusinessSet[size];
        }
    };
}
