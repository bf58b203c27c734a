/*
 * Records one supporter as serializable Integer fields plus a name, each with a plain getter and
 * setter that stores or returns the value unchanged.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

/**
 * 合作伙伴 智囊团
 */

public class SupporterBean implements Serializable {
    private Integer id;
    private Integer decisionMakerId;//决策人id
    /**
     * PartnerBean holds a list of these, but nothing here copies that partner's id into partnerId;
     * keeping them in step is up to the code that fills the bean.
     */
    private Integer partnerId;//参与方ID
    private Integer role;//角色
    private Integer enemyId;//相对角色
    /**
     * timely and information are bare Integers with no range checks; null means not set, and
     * unboxing it throws NullPointerException.
     */
    private Integer timely;//及时度
    private Integer information;//信息分享度
    private String name;//名字

    public Integer getDecisionMakerId() {
        return decisionMakerId;
    }

    public void setDecisionMakerId(Integer decisionMakerId) {
        this.decisionMakerId = decisionMakerId;
    }

    public Integer getEnemyId() {
        return enemyId;
    }

    public void setEnemyId(Integer enemyId) {
        this.enemyId = enemyId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getInformation() {
        return information;
    }

    public void setInformation(Integer information) {
        this.information = information;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getTimely() {
        return timely;
    }

    public void setTimely(Integer timely) {
        this.timely = timely;
    }
}
