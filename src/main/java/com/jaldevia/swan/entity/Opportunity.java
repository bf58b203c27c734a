/*
 * A project summary that Sugar ORM stores as a row: name, code, free-text details, numeric
 * ratings, budget figures and a set of milestone dates kept as strings. It has only fields and
 * plain accessors. Currency, account, competition, control, complexity, type and odds start at -1,
 * while budget and expected revenue start at 0.
 */
package com.jaldevia.swan.entity;

import com.orm.SugarRecord;

/**
 * 项目的简要信息.
 */

public class Opportunity extends SugarRecord {

    //项目名称
    private String name;

    //项目号
    private String oppCode;

    //项目实情
    private String reality;

    //项目预算
    private int budget = 0;

    //币种
    private int currency = -1;

    //用户所选择的公司的accountId
    private int accountId = -1;

    //客户要求
    private String requirement;

    // 预计收入
    private int exceptRevenue = 0;

    //竞争激烈程度
    private int competition = -1;

    //控制程度
    private int controller = -1;

    //复杂程度
    private int complex = -1;

    //类型
    private int type = -1;

    //成功率
    private int odds = -1;

    //通招标日期
    private String bidIssued;

    //开标日期
    private String bidingDate;

    //公告日期
    private String announcingDate;

    //立项时间
    private String userContractDate;

    //合同签订时间
    private String contractDate;

    //提早签单时间
    private String earlyCloseDate;

    /**
     * Name and code are stored as given, and null is allowed.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOppCode() {
        return oppCode;
    }

    public void setOppCode(String oppCode) {
        this.oppCode = oppCode;
    }

    public String getReality() {
        return reality;
    }

    public void setReality(String reality) {
        this.reality = reality;
    }

    /**
     * Budget and expected revenue are plain ints, so no currency conversion or range check happens
     * here, and values above 2,147,483,647 cannot be held.
     */
    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    /**
     * -1 is the starting value, so a caller sees -1 until setCurrency runs.
     */
    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    /**
     * accountId also starts at -1 rather than 0, so a 0 here is a value that was set on purpose.
     */
    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public int getExceptRevenue() {
        return exceptRevenue;
    }

    public void setExceptRevenue(int exceptRevenue) {
        this.exceptRevenue = exceptRevenue;
    }

    /**
     * competition, controller, complex, type and odds all start at -1, and their setters accept
     * any int without a bounds check.
     */
    public int getCompetition() {
        return competition;
    }

    public void setCompetition(int competition) {
        this.competition = competition;
    }

    public int getController() {
        return controller;
    }

    public void setController(int controller) {
        this.controller = controller;
    }

    public int getComplex() {
        return complex;
    }

    public void setComplex(int complex) {
        this.complex = complex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * odds is an int with no range enforced in this class.
     */
    public int getOdds() {
        return odds;
    }

    public void setOdds(int odds) {
        this.odds = odds;
    }

    /**
     * From here down, the milestone dates are opaque strings that are never parsed or checked
     * here, so comparing them requires the caller to know their format.
     */
    public String getBidIssued() {
        return bidIssued;
    }

    public void setBidIssued(String bidIssued) {
        this.bidIssued = bidIssued;
    }

    public String getBidingDate() {
        return bidingDate;
    }

    public void setBidingDate(String bidingDate) {
        this.bidingDate = bidingDate;
    }

    public String getAnnouncingDate() {
        return announcingDate;
    }

    public void setAnnouncingDate(String announcingDate) {
        this.announcingDate = announcingDate;
    }

    public String getUserContractDate() {
        return userContractDate;
    }

    public void setUserContractDate(String userContractDate) {
        this.userContractDate = userContractDate;
    }

    public String getContractDate() {
        return contractDate;
    }

    public void setContractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public String getEarlyCloseDate() {
        return earlyCloseDate;
    }

    public void setEarlyCloseDate(String earlyCloseDate) {
        this.earlyCloseDate = earlyCloseDate;
    }

}
