/*
 * Parcelable and Serializable bean with no fields: writeToParcel writes nothing, the Parcel
 * constructor reads nothing, and CREATOR rebuilds an empty instance.
 */
package com.jaldevia.swan.json.company;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class BusinessEntityBean implements Parcelable, Serializable {

    public BusinessEntityBean() {
    }

    /**
     * Once fields exist, this constructor must read them in exactly the order writeToParcel writes
     * them; with none, both bodies stay empty.
     */
    protected BusinessEntityBean(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessEntityBean> CREATOR = new Creator<BusinessEntityBean>() {
        @Override
        public BusinessEntityBean createFromParcel(Parcel source) {
            return new BusinessEntityBean(source);
        }

        @Override
        public BusinessEntityBean[] newArray(int size) {
            return new BusinessEntityBean[size];
        }
    };
}
