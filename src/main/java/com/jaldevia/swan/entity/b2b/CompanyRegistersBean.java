/*
 * Holds twenty fields: runRange and address, three groups of City, District, Province and Street
 * strings with the prefixes a, l and n, the strings landTax and nationalTax, two date strings, and
 * the ints id and money. It is a Parcelable whose writeToParcel and Parcel constructor must walk
 * the same twenty-field order, and CREATOR is the framework's entry point for rebuilding
 * instances.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyRegistersBean implements Parcelable{
    /**
     * runRange is declared, written and read first; the three prefixed groups follow in a, l, n
     * order.
     */
    private String runRange;
    private String aCity;
    private String aDistrict;
    private String aProvince;
    private String aStreet;
    private String address;
    private String changeDate;
    private int id;
    private String lCity;
    private String lDistrict;
    private String lProvince;
    private String lStreet;
    /**
     * landTax and nationalTax are strings, while money is the only int besides id.
     */
    private String landTax;
    private int money;
    private String nCity;
    private String nDistrict;
    private String nProvince;
    private String nStreet;
    private String nationalTax;
    private String registerDate;

    /**
     * Accessors capitalize the one-letter prefix, so aCity is read through getACity and set
     * through setACity; the same holds for every l and n field.
     */
    public String getACity() {
        return aCity;
    }

    public void setACity(String aCity) {
        this.aCity = aCity;
    }

    public String getADistrict() {
        return aDistrict;
    }

    public void setADistrict(String aDistrict) {
        this.aDistrict = aDistrict;
    }

    public String getAProvince() {
        return aProvince;
    }

    public void setAProvince(String aProvince) {
        this.aProvince = aProvince;
    }

    public String getAStreet() {
        return aStreet;
    }

    public void setAStreet(String aStreet) {
        this.aStreet = aStreet;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLCity() {
        return lCity;
    }

    public void setLCity(String lCity) {
        this.lCity = lCity;
    }

    public String getLDistrict() {
        return lDistrict;
    }

    public void setLDistrict(String lDistrict) {
        this.lDistrict = lDistrict;
    }

    public String getLProvince() {
        return lProvince;
    }

    public void setLProvince(String lProvince) {
        this.lProvince = lProvince;
    }

    public String getLStreet() {
        return lStreet;
    }

    public void setLStreet(String lStreet) {
        this.lStreet = lStreet;
    }

    public String getLandTax() {
        return landTax;
    }

    public void setLandTax(String landTax) {
        this.landTax = landTax;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getNCity() {
        return nCity;
    }

    public void setNCity(String nCity) {
        this.nCity = nCity;
    }

    public String getNDistrict() {
        return nDistrict;
    }

    public void setNDistrict(String nDistrict) {
        this.nDistrict = nDistrict;
    }

    public String getNProvince() {
        return nProvince;
    }

    public void setNProvince(String nProvince) {
        this.nProvince = nProvince;
    }

    public String getNStreet() {
        return nStreet;
    }

    public void setNStreet(String nStreet) {
        this.nStreet = nStreet;
    }

    public String getNationalTax() {
        return nationalTax;
    }

    public void setNationalTax(String nationalTax) {
        this.nationalTax = nationalTax;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * runRange's accessors come last even though the field is first in both the Parcel and
     * toString.
     */
    public String getRunRange() {
        return runRange;
    }

    public void setRunRange(String runRange) {
        this.runRange = runRange;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Slot order is the only key in a Parcel: runRange is first, id eighth, money fourteenth and
     * registerDate twentieth. Any change here must be repeated in the Parcel constructor, or every
     * later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.runRange);
        dest.writeString(this.aCity);
        dest.writeString(this.aDistrict);
        dest.writeString(this.aProvince);
        dest.writeString(this.aStreet);
        dest.writeString(this.address);
        dest.writeString(this.changeDate);
        dest.writeInt(this.id);
        dest.writeString(this.lCity);
        dest.writeString(this.lDistrict);
        dest.writeString(this.lProvince);
        dest.writeString(this.lStreet);
        dest.writeString(this.landTax);
        dest.writeInt(this.money);
        dest.writeString(this.nCity);
        dest.writeString(this.nDistrict);
        dest.writeString(this.nProvince);
        dest.writeString(this.nStreet);
        dest.writeString(this.nationalTax);
        dest.writeString(this.registerDate);
    }

    /**
     * Leaves id and money at 0 and every string null until set.
     */
    public CompanyRegistersBean() {
    }

    /**
     * Reads the twenty values in writeToParcel's order; readInt is used only at slots eight and
     * fourteen.
     */
    protected CompanyRegistersBean(Parcel in) {
        this.runRange = in.readString();
        this.aCity = in.readString();
        this.aDistrict = in.readString();
        this.aProvince = in.readString();
        this.aStreet = in.readString();
        this.address = in.readString();
        this.changeDate = in.readString();
        this.id = in.readInt();
        this.lCity = in.readString();
        this.lDistrict = in.readString();
        this.lProvince = in.readString();
        this.lStreet = in.readString();
        this.landTax = in.readString();
        this.money = in.readInt();
        this.nCity = in.readString();
        this.nDistrict = in.readString();
        this.nProvince = in.readString();
        this.nStreet = in.readString();
        this.nationalTax = in.readString();
        this.registerDate = in.readString();
    }

    @Override
    public String toString() {
        // Prints all twenty fields in Parcel order, strings in single quotes.
        return "CompanyRegistersBean{" +
                "runRange='" + runRange + '\'' +
                ", aCity='" + aCity + '\'' +
                ", aDistrict='" + aDistrict + '\'' +
                ", aProvince='" + aProvince + '\'' +
                ", aStreet='" + aStreet + '\'' +
                ", address='" + address + '\'' +
                ", changeDate='" + changeDate + '\'' +
                ", id=" + id +
                ", lCity='" + lCity + '\'' +
                ", lDistrict='" + lDistrict + '\'' +
                ", lProvince='" + lProvince + '\'' +
                ", lStreet='" + lStreet + '\'' +
                ", landTax='" + landTax + '\'' +
                ", money=" + money +
                ", nCity='" + nCity + '\'' +
                ", nDistrict='" + nDistrict + '\'' +
                ", nProvince='" + nProvince + '\'' +
                ", nStreet='" + nStreet + '\'' +
                ", nationalTax='" + nationalTax + '\'' +
                ", registerDate='" + registerDate + '\'' +
                '}';
    }

    /**
     * Static creator the framework finds by name to rebuild beans and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CompanyRegistersBean> CREATOR = new Parcelable.Creator<CompanyRegistersBean>() {
        @Override
        public CompanyRegistersBean createFromParcel(Parcel source) {
            return new CompanyRegistersBean(source);
        }

        @Override
        public CompanyRegistersBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new CompanyRegistersBean[size];
        }
    };
}
