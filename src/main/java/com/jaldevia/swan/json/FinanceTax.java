/*
 * Holds finance and tax details as five strings (bank, bank number, company, tax and taxObject)
 * and can be passed as an Android Parcelable or in Java-serialized form. Parcel transfer writes
 * each field with writeValue and reads it back with readValue in a fixed order, and CREATOR uses
 * that reading constructor to rebuild an instance.
 */
package com.jaldevia.swan.json;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class FinanceTax implements Parcelable, Serializable {

    private String bank;
    private String bankNumber;
    private String company;
    private String tax;
    private String taxObject;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTaxObject() {
        return taxObject;
    }

    public void setTaxObject(String taxObject) {
        this.taxObject = taxObject;
    }

    public FinanceTax() {
    }

    /**
     * Must read bank, bankNumber, company, tax and taxObject in exactly the order writeToParcel
     * writes them; readValue keeps nulls, so an unset field comes back as null.
     */
    protected FinanceTax(Parcel in) {
        bank = (String) in.readValue(FinanceTax.class.getClassLoader());
        bankNumber = (String) in.readValue(FinanceTax.class.getClassLoader());
        company = (String) in.readValue(FinanceTax.class.getClassLoader());
        tax = (String) in.readValue(FinanceTax.class.getClassLoader());
        taxObject = (String) in.readValue(FinanceTax.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bank);
        dest.writeValue(bankNumber);
        dest.writeValue(company);
        dest.writeValue(tax);
        dest.writeValue(taxObject);
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special parcel handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FinanceTax> CREATOR = new Creator<FinanceTax>() {
        @Override
        public FinanceTax createFromParcel(Parcel source) {
            return new FinanceTax(source);
        }

        @Override
        public FinanceTax[] newArray(int size) {
            return new FinanceTax[size];
        }
    };
}
