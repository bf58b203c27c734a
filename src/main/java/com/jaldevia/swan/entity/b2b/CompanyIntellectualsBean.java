/*
 * Declares no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing; a
 * parcel round trip yields a new empty instance. It still implements Parcelable and Serializable,
 * so either mechanism can carry it.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CompanyIntellectualsBean implements Parcelable, Serializable {

    public CompanyIntellectualsBean() {
    }

    protected CompanyIntellectualsBean(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompanyIntellectualsBean> CREATOR = new Creator<CompanyIntellectualsBean>() {
        @Override
        public CompanyIntellectualsBean createFromParcel(Parcel source) {
            return new CompanyIntellectualsBean(source);
        }

        @Override
        public CompanyIntellectualsBean[] newArray(int size) {
            return new CompanyIntellectualsBean[size];
        }
    };
}
