/*
 * Holds one industry with an id, a name and a selection flag, and can travel between Android
 * components as a Parcelable or in Java-serialized form. Two accessor pairs share the single
 * selected field: getSelected and setSelected pass the nullable Boolean through, while isSelect
 * and setSelect offer a primitive view of it.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CompanyIndustryBean implements Parcelable, Serializable {
    private Integer id;
    private String name;
    private Boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    /**
     * Treats null as not selected: with selected null, isSelect returns false instead of throwing
     * on unboxing.
     */
    public boolean isSelect() {
        return selected != null && selected;
    }

    public void setSelect(boolean select) {
        this.selected = select;
    }

    public CompanyIndustryBean() {
    }

    /**
     * Reads the three values in the same order writeToParcel writes them; changing either order
     * without the other would mix up the fields.
     */
    protected CompanyIndustryBean(Parcel in) {
        id = (Integer) in.readValue(CompanyIndustryBean.class.getClassLoader());
        name = (String) in.readValue(CompanyIndustryBean.class.getClassLoader());
        selected = (Boolean) in.readValue(CompanyIndustryBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompanyIndustryBean> CREATOR = new Creator<CompanyIndustryBean>() {
        @Override
        public CompanyIndustryBean createFromParcel(Parcel source) {
            return new CompanyIndustryBean(source);
        }

        @Override
        public CompanyIndustryBean[] newArray(int size) {
            return new CompanyIndustryBean[size];
        }
    };
}
