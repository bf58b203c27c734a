/*
 * Records one participant entry as a plain serializable holder: it can point at a UserContactBean,
 * an OrgContactBean or both, with Integer fields for partner, role, enemy, senior and reliable
 * values. Setters store values unchanged and getters return them; nothing checks that the fields
 * agree with one another.
 */
package com.jaldevia.swan.json.contact;

import java.io.Serializable;

public class ParticipantBean implements Serializable {
    private Integer id;//数据ID
    private UserContactBean userContact;
    private OrgContactBean orgContact;
    /**
     * Boolean, not boolean: null when unset, so unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean direct;
    /**
     * PartnerBean keeps a list of these entries, but nothing here copies that partner's id into
     * this field.
     */
    private Integer partnerId;//(合作)伙伴ID多条相同的使用同一个伙伴ID
    private Integer role;
    private Integer enemyId;
    private Integer senior;
    private Integer reliable;
    /**
     * Held apart from userContact: setting either one leaves the other unchanged, so keeping this
     * id matching the nested contact is up to the caller.
     */
    private Integer userContactId;

    public Boolean getDirect() {
        return direct;
    }

    public void setDirect(Boolean direct) {
        this.direct = direct;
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

    public OrgContactBean getOrgContact() {
        return orgContact;
    }

    public void setOrgContact(OrgContactBean orgContact) {
        this.orgContact = orgContact;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Integer getReliable() {
        return reliable;
    }

    public void setReliable(Integer reliable) {
        this.reliable = reliable;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getSenior() {
        return senior;
    }

    public void setSenior(Integer senior) {
        this.senior = senior;
    }

    public UserContactBean getUserContact() {
        return userContact;
    }

    public void setUserContact(UserContactBean userContact) {
        this.userContact = userContact;
    }

    public Integer getUserContactId() {
        return userContactId;
    }

    public void setUserContactId(Integer userContactId) {
        this.userContactId = userContactId;
    }
}
