/*
 * Holds an address split into province, city, district, street, detail and a type label, and can
 * be passed as an Android Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel must read and write the six fields in the same order, because a parcel stores
 * values by position, not by name. CREATOR is what Android calls to rebuild an instance.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class B2bAddressBean implements Parcelable, Serializable {
    private String city;
    private String detailAddress;
    private String district;
    private String province;
    private String street;
    private String type;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public B2bAddressBean() {
    }

    protected B2bAddressBean(Parcel in) {
        // readValue reads the type tag that writeValue stored, so null fields come back as null;
        // the class loader is passed so readValue can resolve a class if a value needs one.
        city = (String) in.readValue(B2bAddressBean.class.getClassLoader());
        detailAddress = (String) in.readValue(B2bAddressBean.class.getClassLoader());
        district = (String) in.readValue(B2bAddressBean.class.getClassLoader());
        province = (String) in.readValue(B2bAddressBean.class.getClassLoader());
        street = (String) in.readValue(B2bAddressBean.class.getClassLoader());
        type = (String) in.readValue(B2bAddressBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is city, detailAddress, district, province, street, type; a new field must go
        // in at the matching position in both methods.
        dest.writeValue(city);
        dest.writeValue(detailAddress);
        dest.writeValue(district);
        dest.writeValue(province);
        dest.writeValue(street);
        dest.writeValue(type);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<B2bAddressBean> CREATOR = new Creator<B2bAddressBean>() {
        @Override
        public B2bAddressBean createFromParcel(Parcel source) {
            return new B2bAddressBean(source);
        }

        @Override
        public B2bAddressBean[] newArray(int size) {
            return new B2bAddressBean[size];
        }
    };
}
