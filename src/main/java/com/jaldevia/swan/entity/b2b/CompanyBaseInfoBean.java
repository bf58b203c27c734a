/*
 * Carries a company's descriptive fields, mostly strings plus a nullable Long id and two nullable
 * Booleans, and can be passed as a Parcelable or as a Serializable. writeToParcel writes nineteen
 * values in a fixed order, and the Parcel constructor reads them back in that order; CREATOR lets
 * the framework rebuild beans from a Parcel. related and top are outside that order, so a bean
 * rebuilt from a Parcel has both null, while Java serialization keeps them with the other fields.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CompanyBaseInfoBean implements Parcelable, Serializable {
    private String alias;
    private String businessConnection;
    private String createdBy;
    private String createdDate;
    private String englishName;
    private String foundDate;
    private String friendship;
    /**
     * Boxed so it can be absent, which is why it goes through writeValue and readValue rather than
     * writeLong.
     */
    private Long id;
    private String importance;
    private String lastModifiedBy;
    private String lastModifiedDate;
    private String name;
    private String overview;
    private String registerCapital;
    private String type;
    private String unit;
    private String webSite;
    /**
     * Both stay null until setRelated or setTop runs, and this class has no getters for them.
     */
    private Boolean related;
    private Boolean top;

    /**
     * Takes a primitive boolean, so once set, related can no longer be put back to null; setTop
     * works the same way.
     */
    public void setRelated(boolean related) {
        this.related = related;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBusinessConnection() {
        return businessConnection;
    }

    public void setBusinessConnection(String businessConnection) {
        this.businessConnection = businessConnection;
    }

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

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getFoundDate() {
        return foundDate;
    }

    public void setFoundDate(String foundDate) {
        this.foundDate = foundDate;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getRegisterCapital() {
        return registerCapital;
    }

    public void setRegisterCapital(String registerCapital) {
        this.registerCapital = registerCapital;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    @Override
    public String toString() {
        // Covers seventeen fields; loyalty, satisfaction, related and top are not printed.
        return "CompanyBaseInfoBean{" +
                "alias='" + alias + '\'' +
                ", businessConnection='" + businessConnection + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", englishName='" + englishName + '\'' +
                ", foundDate='" + foundDate + '\'' +
                ", friendship='" + friendship + '\'' +
                ", id=" + id +
                ", importance='" + importance + '\'' +
                ", lastModifiedBy='" + lastModifiedBy + '\'' +
                ", lastModifiedDate='" + lastModifiedDate + '\'' +
                ", name='" + name + '\'' +
                ", overview='" + overview + '\'' +
                ", registerCapital='" + registerCapital + '\'' +
                ", type='" + type + '\'' +
                ", unit='" + unit + '\'' +
                ", webSite='" + webSite + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Position is the only key in a Parcel: any change to this sequence must be matched in the
     * Parcel constructor, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alias);
        dest.writeString(this.businessConnection);
        dest.writeString(this.createdBy);
        dest.writeString(this.createdDate);
        dest.writeString(this.englishName);
        dest.writeString(this.foundDate);
        dest.writeString(this.friendship);
        // writeValue writes a type tag before the value and accepts null, so a missing id survives
        // the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.importance);
        dest.writeString(this.lastModifiedBy);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.name);
        dest.writeString(this.overview);
        dest.writeString(this.registerCapital);
        dest.writeString(this.type);
        dest.writeString(this.unit);
        dest.writeString(this.webSite);
        // loyalty and satisfaction are declared at the end of the class; what matters is that they
        // are written last here and read last in the constructor.
        dest.writeString(this.loyalty);
        dest.writeString(this.satisfaction);
    }

    public CompanyBaseInfoBean() {
    }

    /**
     * Reads the nineteen values back in the exact order writeToParcel wrote them.
     */
    protected CompanyBaseInfoBean(Parcel in) {
        this.alias = in.readString();
        this.businessConnection = in.readString();
        this.createdBy = in.readString();
        this.createdDate = in.readString();
        this.englishName = in.readString();
        this.foundDate = in.readString();
        this.friendship = in.readString();
        // readValue returns Object; the cast holds because slot eight was written from a Long, and
        // a null id comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.importance = in.readString();
        this.lastModifiedBy = in.readString();
        this.lastModifiedDate = in.readString();
        this.name = in.readString();
        this.overview = in.readString();
        this.registerCapital = in.readString();
        this.type = in.readString();
        this.unit = in.readString();
        this.webSite = in.readString();
        this.loyalty = in.readString();
        this.satisfaction = in.readString();
    }

    /**
     * Required by Parcelable; the framework finds this static field by name to create beans and
     * arrays.
     */
    public static final Creator<CompanyBaseInfoBean> CREATOR = new Creator<CompanyBaseInfoBean>() {
        @Override
        public CompanyBaseInfoBean createFromParcel(Parcel source) {
            return new CompanyBaseInfoBean(source);
        }

        @Override
        public CompanyBaseInfoBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new CompanyBaseInfoBean[size];
        }
    };

    /**
     * Plain strings with ordinary accessors; unlike related and top, they take part in the Parcel.
     */
    private String loyalty;
    private String satisfaction;

    public String getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(String loyalty) {
        this.loyalty = loyalty;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }
}
