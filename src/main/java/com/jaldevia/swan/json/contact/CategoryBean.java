/*
 * A name with a checked flag that can go into a Parcel or through Java serialization.
 * writeToParcel writes checked then name with writeValue, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. writeValue records each value's type, so a
 * null Boolean or null String survives the round trip.
 */
package com.jaldevia.swan.json.contact;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CategoryBean implements Parcelable, Serializable {
    private Boolean checked;
    private String name;

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        // Order must match writeToParcel: checked first, then name. Swapping one side would hand a
        // String to the Boolean cast and throw ClassCastException.
        checked = (Boolean) in.readValue(CategoryBean.class.getClassLoader());
        name = (String) in.readValue(CategoryBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(checked);
        dest.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
