/*
 * Carries fifteen company figures, eleven ints and four strings, and lets Android pass them
 * between components as a Parcelable. writeToParcel flattens the fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR is the entry the framework
 * calls to rebuild instances and arrays. A bean from the no-argument constructor has every int at
 * 0 and every string null.
 */
package com.jaldevia.swan.entity.b2b;

import android.os.Parcel;
import android.os.Parcelable;

public class CampusInfoBean implements Parcelable{
    private int copyrightNum;
    private int developmentRate;
    private int employeeNum;
    private int gainNum;
    private int gloryNum;
    private int highNum;
    private int id;
    private int keepMoney;
    private String legal;
    private String listedDate;
    private String listedExchange;
    private String listedSector;
    private int patentNum;
    private int returnedNum;
    private int turnover;

    public int getCopyrightNum() {
        return copyrightNum;
    }

    public void setCopyrightNum(int copyrightNum) {
        this.copyrightNum = copyrightNum;
    }

    public int getDevelopmentRate() {
        return developmentRate;
    }

    public void setDevelopmentRate(int developmentRate) {
        this.developmentRate = developmentRate;
    }

    public int getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(int employeeNum) {
        this.employeeNum = employeeNum;
    }

    public int getGainNum() {
        return gainNum;
    }

    public void setGainNum(int gainNum) {
        this.gainNum = gainNum;
    }

    public int getGloryNum() {
        return gloryNum;
    }

    public void setGloryNum(int gloryNum) {
        this.gloryNum = gloryNum;
    }

    public int getHighNum() {
        return highNum;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKeepMoney() {
        return keepMoney;
    }

    public void setKeepMoney(int keepMoney) {
        this.keepMoney = keepMoney;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public String getListedDate() {
        return listedDate;
    }

    public void setListedDate(String listedDate) {
        this.listedDate = listedDate;
    }

    public String getListedExchange() {
        return listedExchange;
    }

    public void setListedExchange(String listedExchange) {
        this.listedExchange = listedExchange;
    }

    public String getListedSector() {
        return listedSector;
    }

    public void setListedSector(String listedSector) {
        this.listedSector = listedSector;
    }

    public int getPatentNum() {
        return patentNum;
    }

    public void setPatentNum(int patentNum) {
        this.patentNum = patentNum;
    }

    public int getReturnedNum() {
        return returnedNum;
    }

    public void setReturnedNum(int returnedNum) {
        this.returnedNum = returnedNum;
    }

    public int getTurnover() {
        return turnover;
    }

    public void setTurnover(int turnover) {
        this.turnover = turnover;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values without names, so this order is the format: reordering or adding a
     * field here without the same change in the Parcel constructor shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.copyrightNum);
        dest.writeInt(this.developmentRate);
        dest.writeInt(this.employeeNum);
        dest.writeInt(this.gainNum);
        dest.writeInt(this.gloryNum);
        dest.writeInt(this.highNum);
        dest.writeInt(this.id);
        dest.writeInt(this.keepMoney);
        // The four strings sit between the eighth and ninth ints; writeString accepts null and
        // readString returns it as null.
        dest.writeString(this.legal);
        dest.writeString(this.listedDate);
        dest.writeString(this.listedExchange);
        dest.writeString(this.listedSector);
        // The last three ints follow the strings, and the constructor must read them at this same
        // place.
        dest.writeInt(this.patentNum);
        dest.writeInt(this.returnedNum);
        dest.writeInt(this.turnover);
    }

    public CampusInfoBean() {
    }

    /**
     * Mirrors writeToParcel field for field; reading an int where a string was written, or the
     * reverse, misaligns every value after it.
     */
    protected CampusInfoBean(Parcel in) {
        this.copyrightNum = in.readInt();
        this.developmentRate = in.readInt();
        this.employeeNum = in.readInt();
        this.gainNum = in.readInt();
        this.gloryNum = in.readInt();
        this.highNum = in.readInt();
        // id is read seventh, as written, not first.
        this.id = in.readInt();
        this.keepMoney = in.readInt();
        this.legal = in.readString();
        this.listedDate = in.readString();
        this.listedExchange = in.readString();
        this.listedSector = in.readString();
        this.patentNum = in.readInt();
        this.returnedNum = in.readInt();
        this.turnover = in.readInt();
    }

    /**
     * Lists all fifteen fields, strings in single quotes, for logging.
     */
    @Override
    public String toString() {
        return "CampusInfoBean{" +
                "copyrightNum=" + copyrightNum +
                ", developmentRate=" + developmentRate +
                ", employeeNum=" + employeeNum +
                ", gainNum=" + gainNum +
                ", gloryNum=" + gloryNum +
                ", highNum=" + highNum +
                ", id=" + id +
                ", keepMoney=" + keepMoney +
                ", legal='" + legal + '\'' +
                ", listedDate='" + listedDate + '\'' +
                ", listedExchange='" + listedExchange + '\'' +
                ", listedSector='" + listedSector + '\'' +
                ", patentNum=" + patentNum +
                ", returnedNum=" + returnedNum +
                ", turnover=" + turnover +
                '}';
    }

    /**
     * Required by Parcelable: the framework looks up this static field by name to rebuild beans.
     */
    public static final Parcelable.Creator<CampusInfoBean> CREATOR = new Parcelable.Creator<CampusInfoBean>() {
        @Override
        public CampusInfoBean createFromParcel(Parcel source) {
            return new CampusInfoBean(source);
        }

        @Override
        public CampusInfoBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new CampusInfoBean[size];
        }
    };
}
