/*
 * Holds one line record (number, description, owning company ids and audit fields) and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. CREATOR is the entry point the platform uses to rebuild an
 * instance from that data.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

public class LineNumbersBean implements Parcelable {
    private String createdBy;
    private String createdDate;
    private Long id;
    private String lastModifiedBy;
    private String lastModifiedDate;
    private String lineName;//航线描述
    private String lineNumber;//编号
    private Long orgCompanyId;
    private Long userCompanyId;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Long getOrgCompanyId() {
        return orgCompanyId;
    }

    public void setOrgCompanyId(Long orgCompanyId) {
        this.orgCompanyId = orgCompanyId;
    }

    public Long getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(Long userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    @Override
    public String toString() {
        return "LineNumbersBean{" +
                "createdBy='" + createdBy + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", id=" + id +
                ", lastModifiedBy='" + lastModifiedBy + '\'' +
                ", lastModifiedDate='" + lastModifiedDate + '\'' +
                ", lineName='" + lineName + '\'' +
                ", lineNumber='" + lineNumber + '\'' +
                ", orgCompanyId=" + orgCompanyId +
                ", userCompanyId=" + userCompanyId +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, and that is the only case the flag bits
     * cover.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format. The Parcel constructor reads back in exactly
        // this sequence, so adding or moving a write without the matching read shifts every later
        // field.
        dest.writeString(this.createdBy);
        dest.writeString(this.createdDate);
        // writeValue puts a type marker before the boxed Long, so a null id survives the round
        // trip instead of failing on unboxing or turning into 0.
        dest.writeValue(this.id);
        dest.writeString(this.lastModifiedBy);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.lineName);
        dest.writeString(this.lineNumber);
        dest.writeValue(this.orgCompanyId);
        dest.writeValue(this.userCompanyId);
    }

    public LineNumbersBean() {
    }

    /**
     * Rebuilds an instance from data produced by writeToParcel; reached through CREATOR.
     */
    protected LineNumbersBean(Parcel in) {
        this.createdBy = in.readString();
        this.createdDate = in.readString();
        // readValue gives back null when null was written, and the cast restores the Long
        // otherwise; the same holds for the two company ids below.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.lastModifiedBy = in.readString();
        this.lastModifiedDate = in.readString();
        this.lineName = in.readString();
        this.lineNumber = in.readString();
        this.orgCompanyId = (Long) in.readValue(Long.class.getClassLoader());
        this.userCompanyId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The platform finds this public static field by name when unparceling; newArray lets it
     * allocate typed arrays of beans.
     */
    public static final Creator<LineNumbersBean> CREATOR = new Creator<LineNumbersBean>() {
        @Override
        public LineNumbersBean createFromParcel(Parcel source) {
            return new LineNumbersBean(source);
        }

        @Override
        public LineNumbersBean[] newArray(int size) {
            return new LineNumbersBean[size];
        }
    };
}
