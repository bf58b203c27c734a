/*
 * Carries one business set's settings as a mutable serializable bean. Each field has a plain
 * getter and setter that store or return it unchanged, and toString prints all thirteen fields in
 * declaration order. Fields use wrapper types, so any of them may be null until set.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.OrganizationBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and older serialized bytes stop loading. Serializing also needs the
 * held OrganizationBean to be serializable.
 */
public class BusinessSetBean implements Serializable{
    //业务能力
    private Integer businessFunction;
    //行业类别
    private Integer businessType;
    //客户范围
    private String customer;
    /**
     * Null until set; reading it into a primitive boolean then throws NullPointerException.
     */
    private Boolean enableExtendedInformation;
    //过期时间
    private Integer expiredYear;
    // Id
    private Integer id;
    // 注意事项
    private String important;
    private String name;
    private String old;
    // 所属组织
    private OrganizationBean organization;
    // 拒绝业务
    private String reject;
    // 业务定位
    private String target;
    // 支持业务
    private String work;

    public Integer getBusinessFunction() {
        return businessFunction;
    }

    public void setBusinessFunction(Integer businessFunction) {
        this.businessFunction = businessFunction;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public Boolean getEnableExtendedInformation() {
        return enableExtendedInformation;
    }

    public void setEnableExtendedInformation(Boolean enableExtendedInformation) {
        this.enableExtendedInformation = enableExtendedInformation;
    }

    public Integer getExpiredYear() {
        return expiredYear;
    }

    public void setExpiredYear(Integer expiredYear) {
        this.expiredYear = expiredYear;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    /**
     * Returns the held reference itself, so changes made through it also change this bean's
     * organization.
     */
    public OrganizationBean getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationBean organization) {
        this.organization = organization;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes and the rest print bare, so name "A" and id 3
        // give name='A' and id=3. A null name still prints quoted, as name='null', and
        // organization prints through its own toString.
        return "BusinessSetBean{" +
                "businessFunction=" + businessFunction +
                ", businessType=" + businessType +
                ", customer='" + customer + '\'' +
                ", enableExtendedInformation=" + enableExtendedInformation +
                ", expiredYear=" + expiredYear +
                ", id=" + id +
                ", important='" + important + '\'' +
                ", name='" + name + '\'' +
                ", old='" + old + '\'' +
                ", organization=" + organization +
                ", reject='" + reject + '\'' +
                ", target='" + target + '\'' +
                ", work='" + work + '\'' +
                '}';
    }
}
