/*
 * Holds a user id and user name and can be passed as an Android Parcelable or through Java
 * serialization. writeToParcel writes userId and then userName with writeValue, and the Parcel
 * constructor reads them back in that order, so a null id survives the round trip instead of
 * becoming 0.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class B2bEoBean implements Parcelable, Serializable {
    private Long userId;
    private String userName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public B2bEoBean() {
    }

    protected B2bEoBean(Parcel in) {
        // The cast to Long relies on writeValue having stored a Long first; swapping the read
        // order would raise ClassCastException.
        userId = (Long) in.readValue(B2bEoBean.class.getClassLoader());
        userName = (String) in.readValue(B2bEoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userId);
        dest.writeValue(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<B2bEoBean> CREATOR = new Creator<B2bEoBean>() {
        @Override
        public B2bEoBean createFromParcel(Parcel source) {
            return new B2bEoBean(source);
        }

        @Override
        public B2bEoBean[] newArray(int size) {
            return new B2bEoBean[size];
        }
    };
}
