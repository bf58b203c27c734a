/*
 * Describes one partner as a flat, serializable set of values: mostly Integer fields, a Double
 * quote, Boolean flags, lists of qualifications, participants and supporters, and references to a
 * UserCompanyBean and an OrgCompanyBean. Every accessor is a plain getter or setter that stores or
 * returns the value unchanged, with no defaults, ranges or cross-field checks. Participants and
 * supporters each carry their own partnerId, which this class does not fill in.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;
import java.util.List;

/**
 * 伙伴
 */

public class PartnerBean implements Serializable {
    /**
     * All fields start null; boxed types keep "not set" apart from 0 or false, and unboxing a null
     * throws NullPointerException.
     */
    private Integer id;
    private Integer advantage;//优势
    /**
     * Fields with trailing notes are still bare Integers; no constants or enums limit the values
     * they accept.
     */
    private Integer bidMode;//招标模式
    private Integer cooperation;//合作意愿
    private Boolean invite;//是否邀标
    /**
     * Field isBid pairs with getBid and setBid, so JavaBeans introspection names the property bid,
     * while a tool reading fields directly sees isBid.
     */
    private Boolean isBid;//是中标
    private Integer loyal;//忠诚度
    private Integer n;//与领导关系
    private Integer oppId;
    private Integer possibility;//中标可能性
    private Integer price;
    private Integer program;//方案价格
    private Integer qualificationU;//资质是否紧缺
    private List<QualificationBean> qualifications;//资质
    /**
     * The only floating-point field; price and program are Integer, so mixing them with quote in
     * arithmetic promotes the result to double.
     */
    private Double quote;//报价金额
    private Integer reason;//理由
    private Integer rely;//倚重
    private Integer shortcoming;//弱点
    private Integer strategy;//策略
    private Integer type;//类型
    private Integer who;//企业id
    /**
     * getParticipants and getSupporters return the stored lists themselves, not copies, and null
     * until set; the setters keep the caller's list reference.
     */
    private List<ParticipantBean> participants;//联系人
    private List<SupporterBean> supporters;//联系人
    /**
     * userCompany and orgCompany are independent references; setting one neither sets nor checks
     * the other.
     */
    private UserCompanyBean userCompany;
    /**
     * Boolean with three states; null means no value was given.
     */
    private Boolean preWin;//预判
    private OrgCompanyBean orgCompany;//合作伙伴所在的企业

    public Integer getAdvantage() {
        return advantage;
    }

    public void setAdvantage(Integer advantage) {
        this.advantage = advantage;
    }

    public Integer getBidMode() {
        return bidMode;
    }

    public void setBidMode(Integer bidMode) {
        this.bidMode = bidMode;
    }

    public Integer getCooperation() {
        return cooperation;
    }

    public void setCooperation(Integer cooperation) {
        this.cooperation = cooperation;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getInvite() {
        return invite;
    }

    public void setInvite(Boolean invite) {
        this.invite = invite;
    }

    public Boolean getBid() {
        return isBid;
    }

    /**
     * Assigns without this. since the parameter is named bid, not isBid.
     */
    public void setBid(Boolean bid) {
        isBid = bid;
    }

    public Integer getLoyal() {
        return loyal;
    }

    public void setLoyal(Integer loyal) {
        this.loyal = loyal;
    }

    public Integer getN() {
        return n;
    }

    public void setN(Integer n) {
        this.n = n;
    }

    public Integer getOppId() {
        return oppId;
    }

    public void setOppId(Integer oppId) {
        this.oppId = oppId;
    }

    public Integer getPossibility() {
        return possibility;
    }

    public void setPossibility(Integer possibility) {
        this.possibility = possibility;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getProgram() {
        return program;
    }

    public void setProgram(Integer program) {
        this.program = program;
    }

    public Integer getQualificationU() {
        return qualificationU;
    }

    public void setQualificationU(Integer qualificationU) {
        this.qualificationU = qualificationU;
    }

    public List<QualificationBean> getQualifications() {
        return qualifications;
    }

    public void setQualifications(List<QualificationBean> qualifications) {
        this.qualifications = qualifications;
    }

    public Double getQuote() {
        return quote;
    }

    public void setQuote(Double quote) {
        this.quote = quote;
    }

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public Integer getRely() {
        return rely;
    }

    public void setRely(Integer rely) {
        this.rely = rely;
    }

    public Integer getShortcoming() {
        return shortcoming;
    }

    public void setShortcoming(Integer shortcoming) {
        this.shortcoming = shortcoming;
    }

    public Integer getStrategy() {
        return strategy;
    }

    public void setStrategy(Integer strategy) {
        this.strategy = strategy;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getWho() {
        return who;
    }

    public void setWho(Integer who) {
        this.who = who;
    }

    public List<ParticipantBean> getParticipants() {
        return participants;
    }

    /**
     * Stores the given list reference, so a later add to it by the caller changes this bean's
     * participants too.
     */
    public void setParticipants(List<ParticipantBean> participants) {
        this.participants = participants;
    }

    public List<SupporterBean> getSupporters() {
        return supporters;
    }

    public void setSupporters(List<SupporterBean> supporters) {
        this.supporters = supporters;
    }

    public Boolean getPreWin() {
        return preWin;
    }

    public void setPreWin(Boolean preWin) {
        this.preWin = preWin;
    }

    public UserCompanyBean getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(UserCompanyBean userCompany) {
        this.userCompany = userCompany;
    }

    public OrgCompanyBean getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(OrgCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }
}
