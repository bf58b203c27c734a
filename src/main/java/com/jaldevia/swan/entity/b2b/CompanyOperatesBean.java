/*
 * Holds seven int figures and one remark string, and moves them through a Parcel: writeToParcel
 * writes them and the Parcel constructor reads them in the same fixed order. No field is checked,
 * so month, year and the amounts keep whatever the setters or the Parcel supplied.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyOperatesBean implements Parcelable{
    private int id;
    private int month;
    private int monthTax;
    private int monthTurnover;
    private String remark;
    private int tax;
    private int turnover;
    private int year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonthTax() {
        return monthTax;
    }

    public void setMonthTax(int monthTax) {
        this.monthTax = monthTax;
    }

    public int getMonthTurnover() {
        return monthTurnover;
    }

    public void setMonthTurnover(int monthTurnover) {
        this.monthTurnover = monthTurnover;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getTurnover() {
        return turnover;
    }

    public void setTurnover(int turnover) {
        this.turnover = turnover;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Order is the format: remark is the fifth value and the only string, so moving it or adding a
     * field needs the same change in the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.month);
        dest.writeInt(this.monthTax);
        dest.writeInt(this.monthTurnover);
        dest.writeString(this.remark);
        dest.writeInt(this.tax);
        dest.writeInt(this.turnover);
        dest.writeInt(this.year);
    }

    /**
     * Leaves all ints at 0 and remark null.
     */
    public CompanyOperatesBean() {
    }

    /**
     * Mirrors writeToParcel exactly; reading remark with readInt, for example, would misalign tax,
     * turnover and year.
     */
    protected CompanyOperatesBean(Parcel in) {
        this.id = in.readInt();
        this.month = in.readInt();
        this.monthTax = in.readInt();
        this.monthTurnover = in.readInt();
        this.remark = in.readString();
        this.tax = in.readInt();
        this.turnover = in.readInt();
        this.year = in.readInt();
    }

    @Override
    public String toString() {
        // Prints all eight fields, remark in single quotes.
        return "CompanyOperatesBean{" +
                "id=" + id +
                ", month=" + month +
                ", monthTax=" + monthTax +
                ", monthTurnover=" + monthTurnover +
                ", remark='" + remark + '\'' +
                ", tax=" + tax +
                ", turnover=" + turnover +
                ", year=" + year +
                '}';
    }

    /**
     * Static creator the framework looks up by name to rebuild beans from a Parcel.
     */
    public static final Parcelable.Creator<CompanyOperatesBean> CREATOR = new Parcelable.Creator<CompanyOperatesBean>() {
        @Override
        public CompanyOperatesBean createFromParcel(Parcel source) {
            return new CompanyOperatesBean(source);
        }

        @Override
        public CompanyOperatesBean[] newArray(int size) {
            return new CompanyOperatesBean[size];
        }
    };
}
