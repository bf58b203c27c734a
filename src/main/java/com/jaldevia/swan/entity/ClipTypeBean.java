/*
 * A clip-type record that Sugar ORM persists and that is Serializable for passing between
 * components. It holds a user id, a name, default and checked flags, and eleven independent
 * boolean category flags, with plain accessors.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 日程类型实体类.
 */
public class ClipTypeBean extends SugarRecord implements Serializable {

    /**
     * This is a primitive long, so an owner that was never set reads as 0.
     */
    private long userId;

    private String name;

    /**
     * Both flags are non-transient, so Sugar ORM stores them and serialization carries them along
     * with the other fields.
     */
    private boolean isDefault;

    private boolean isChecked;

    /**
     * The eleven category flags all start false, and nothing here keeps them mutually exclusive,
     * so any combination can be set.
     */
    private boolean law;

    private boolean finance;

    private boolean professional;

    private boolean universal;

    private boolean technicalSupport;

    private boolean salesManagement;

    private boolean salesRepresentative;

    private boolean educationTraining;

    private boolean seniorExecutive;

    private boolean investor;

    private boolean entrepreneur;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessors drop the "is" from the field name, but Gson works on fields, so the JSON key
     * is still isDefault.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * isChecked follows the same pattern: the accessors are isChecked/setChecked and the field is
     * isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * The accessors are in a different order from the fields, but each getter/setter pair reads or
     * writes only its same-named field.
     */
    public boolean isUniversal() {
        return universal;
    }

    public void setUniversal(boolean universal) {
        this.universal = universal;
    }

    public boolean isSalesRepresentative() {
        return salesRepresentative;
    }

    public void setSalesRepresentative(boolean salesRepresentative) {
        this.salesRepresentative = salesRepresentative;
    }

    public boolean isTechnicalSupport() {
        return technicalSupport;
    }

    public void setTechnicalSupport(boolean technicalSupport) {
        this.technicalSupport = technicalSupport;
    }

    public boolean isSalesManagement() {
        return salesManagement;
    }

    public void setSalesManagement(boolean salesManagement) {
        this.salesManagement = salesManagement;
    }

    public boolean isEducationTraining() {
        return educationTraining;
    }

    public void setEducationTraining(boolean educationTraining) {
        this.educationTraining = educationTraining;
    }

    public boolean isSeniorExecutive() {
        return seniorExecutive;
    }

    public void setSeniorExecutive(boolean seniorExecutive) {
        this.seniorExecutive = seniorExecutive;
    }

    public boolean isEntrepreneur() {
        return entrepreneur;
    }

    public void setEntrepreneur(boolean entrepreneur) {
        this.entrepreneur = entrepreneur;
    }

    public boolean isInvestor() {
        return investor;
    }

    public void setInvestor(boolean investor) {
        this.investor = investor;
    }

    public boolean isLaw() {
        return law;
    }

    public void setLaw(boolean law) {
        this.law = law;
    }

    public boolean isFinance() {
        return finance;
    }

    public void setFinance(boolean finance) {
        this.finance = finance;
    }

    public boolean isProfessional() {
        return professional;
    }

    public void setProfessional(boolean professional) {
        this.professional = professional;
    }
}
