/*
 * Describes one product line: quantity, discount, total, service dates and the linked
 * ProductNewBean. It can be passed as a Parcelable or through Java serialization, or copied with
 * clone. All nine fields go through writeValue and readValue, so null numbers survive a parcel
 * round trip. clone is shallow, so a copy shares its ProductNewBean with the original.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class OppProductNewBean implements Cloneable, Parcelable, Serializable {
    private Integer category;
    private Double discount;
    private String name;
    private Double number;
    private ProductNewBean productNew;
    private String remark;
    private String serviceEndDate;
    private String serviceStartDate;
    private Double total;

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getNumber() {
        return number;
    }

    public void setNumber(Double number) {
        this.number = number;
    }

    public ProductNewBean getProductNew() {
        return productNew;
    }

    public void setProductNew(ProductNewBean productNew) {
        this.productNew = productNew;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServiceEndDate() {
        return serviceEndDate;
    }

    public void setServiceEndDate(String serviceEndDate) {
        this.serviceEndDate = serviceEndDate;
    }

    public String getServiceStartDate() {
        return serviceStartDate;
    }

    public void setServiceStartDate(String serviceStartDate) {
        this.serviceStartDate = serviceStartDate;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public OppProductNewBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each cast must match the type stored at
     * that position, so reordering either side raises ClassCastException or swaps same-typed
     * fields such as number and total.
     */
    protected OppProductNewBean(Parcel in) {
        category = (Integer) in.readValue(OppProductNewBean.class.getClassLoader());
        discount = (Double) in.readValue(OppProductNewBean.class.getClassLoader());
        name = (String) in.readValue(OppProductNewBean.class.getClassLoader());
        number = (Double) in.readValue(OppProductNewBean.class.getClassLoader());
        // Comes back as a new ProductNewBean built from the parcel, not the instance that was
        // written, so later edits to one do not reach the other.
        productNew = (ProductNewBean) in.readValue(OppProductNewBean.class.getClassLoader());
        remark = (String) in.readValue(OppProductNewBean.class.getClassLoader());
        serviceEndDate = (String) in.readValue(OppProductNewBean.class.getClassLoader());
        serviceStartDate = (String) in.readValue(OppProductNewBean.class.getClassLoader());
        total = (Double) in.readValue(OppProductNewBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine fields in fixed order: category, discount, name, number, productNew, remark,
        // serviceEndDate, serviceStartDate, total.
        dest.writeValue(category);
        dest.writeValue(discount);
        dest.writeValue(name);
        dest.writeValue(number);
        // Written through writeValue like the rest, so ProductNewBean must be a type Parcel can
        // store; it implements Serializable.
        dest.writeValue(productNew);
        dest.writeValue(remark);
        dest.writeValue(serviceEndDate);
        dest.writeValue(serviceStartDate);
        dest.writeValue(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OppProductNewBean> CREATOR = new Creator<OppProductNewBean>() {
        @Override
        public OppProductNewBean createFromParcel(Parcel source) {
            return new OppProductNewBean(source);
        }

        @Override
        public OppProductNewBean[] newArray(int size) {
            return new OppProductNewBean[size];
        }
    };

    @Override
    public OppProductNewBean clone() {
        try {
            // Object.clone copies each field reference; the Double and String values are
            // immutable, but changes made through clone().getProductNew() also show in the
            // original.
            return (OppProductNewBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so the checked exception becomes
            // an error instead of being declared.
            throw new AssertionError(e);
        }
    }
}
