/*
 * Declares no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing; a
 * parcel round trip yields a new empty instance. It still implements Parcelable and Serializable,
 * so either mechanism can carry it.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CompanyQualificationsBean implements Parcelable, Serializable {

    public CompanyQualificationsBean() {
    }

    protected CompanyQualificationsBean(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompanyQualificationsBean> CREATOR = new Creator<CompanyQualificationsBean>() {
        @Override
        public CompanyQualificationsBean createFromParcel(Parcel source) {
            return new CompanyQualificationsBean(source);
        }

        @Override
        public CompanyQualificationsBean[] newArray(int size) {
            return new CompanyQualificationsBean[size];
        }
    };
}
