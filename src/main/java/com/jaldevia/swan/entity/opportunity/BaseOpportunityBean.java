/*
 * Holds the core fields of one sales opportunity as a plain serializable bean with paired getters
 * and setters and no logic of its own. The enclosing OpportunityBean keeps it as JSON text in its
 * own table. On save, OpportunityBean copies reality, odds, attribute, type, controllerType,
 * oppName and budget from it into flat columns.
 */
package com.jaldevia.swan.entity.opportunity;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Unique;

import java.io.Serializable;
import java.math.BigDecimal;

public class BaseOpportunityBean implements Serializable {
    private String createdBy;
    private String createdDate;
    private String lastModifiedBy;
    private String lastModifiedDate;
    @SerializedName(value = "id")
    @Unique
    private Integer baseOppId;
    private String attribute;
    private String overview;
    /**
     * OpportunityBean.filterOpportunity matches odds as raw text wrapped in asterisks, so the
     * exact spelling stored here decides whether a filter hits.
     */
    private String odds;
    private String oppName;
    private String controllerType;
    private String oppCode;
    /**
     * BigDecimal keeps the amount exact. OpportunityBean.saveToDB stores it with String.valueOf,
     * so a budget of 1500.50 with scale 2 is saved as the text "1500.50". A null budget is not
     * copied.
     */
    private BigDecimal budget;
    private BigDecimal expectRevenue;
    private String unit;
    private String requirement;
    /**
     * filterOpportunity parses this with Integer.parseInt and uses it as an index into the reality
     * string array, so "1" selects the second entry. Non-numeric, non-blank text throws
     * NumberFormatException there.
     */
    private String reality;
    private String competition;
    /**
     * Parsed like reality, but as an index into the complex string array when filtering, so it
     * must be blank or a valid integer index.
     */
    private String type;

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setBaseOppId(Integer baseOppId) {
        this.baseOppId = baseOppId;
    }

    public Integer getBaseOppId() {
        return baseOppId;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getOverview() {
        return overview;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getOdds() {
        return odds;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getOppName() {
        return oppName;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public String getControllerType() {
        return controllerType;
    }

    public void setOppCode(String oppCode) {
        this.oppCode = oppCode;
    }

    public String getOppCode() {
        return oppCode;
    }

    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    public BigDecimal getBudget() {
        return budget;
    }

    public void setExpectRevenue(BigDecimal expectRevenue) {
        this.expectRevenue = expectRevenue;
    }

    public BigDecimal getExpectRevenue() {
        return expectRevenue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setReality(String reality) {
        this.reality = reality;
    }

    public String getReality() {
        return reality;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public String getCompetition() {
        return competition;
    }

    /**
     * Gets type.
     *
     * @return Value of type.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets a new type.
     *
     * @param type New value of type.
     */
    public void setType(String type) {
        this.type = type;
    }
}
