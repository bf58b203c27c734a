/*
 * Holds one record of campus company figures for Java serialization: eight whole-number fields as
 * Integer, three fractional fields as Double and four text fields as String, each with a plain
 * getter and setter. Every field is a wrapper or String type, so a value that was never set stays
 * null, not 0, and the getter returns that null as is. Unboxing a result into int or double
 * without a check throws NullPointerException. Nothing here checks or computes values, so ranges
 * and units depend only on what fills the object.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class CampusInfoBean implements Serializable {

    private Integer copyrightNum;
    /**
     * developmentRate, keepMoney and turnover are Double, so arithmetic on them carries binary
     * rounding; for example 0.1 + 0.2 yields 0.30000000000000004.
     */
    private Double developmentRate;
    private Integer employeeNum;
    private Integer gainNum;
    private Integer gloryNum;
    private Integer highNum;
    private Integer id;
    private Double keepMoney;
    private String legal;
    /**
     * listedDate is kept as raw text, and no parsing or format check happens here.
     */
    private String listedDate;
    private String listedExchange;
    private String listedSector;
    private Integer patentNum;
    private Integer returnedNum;
    private Double turnover;

    public Integer getCopyrightNum() {
        return copyrightNum;
    }

    public void setCopyrightNum(Integer copyrightNum) {
        this.copyrightNum = copyrightNum;
    }

    public Double getDevelopmentRate() {
        return developmentRate;
    }

    public void setDevelopmentRate(Double developmentRate) {
        this.developmentRate = developmentRate;
    }

    public Integer getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(Integer employeeNum) {
        this.employeeNum = employeeNum;
    }

    public Integer getGainNum() {
        return gainNum;
    }

    public void setGainNum(Integer gainNum) {
        this.gainNum = gainNum;
    }

    public Integer getGloryNum() {
        return gloryNum;
    }

    public void setGloryNum(Integer gloryNum) {
        this.gloryNum = gloryNum;
    }

    public Integer getHighNum() {
        return highNum;
    }

    public void setHighNum(Integer highNum) {
        this.highNum = highNum;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getKeepMoney() {
        return keepMoney;
    }

    public void setKeepMoney(Double keepMoney) {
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

    public Integer getPatentNum() {
        return patentNum;
    }

    public void setPatentNum(Integer patentNum) {
        this.patentNum = patentNum;
    }

    public Integer getReturnedNum() {
        return returnedNum;
    }

    public void setReturnedNum(Integer returnedNum) {
        this.returnedNum = returnedNum;
    }

    public Double getTurnover() {
        return turnover;
    }

    public void setTurnover(Double turnover) {
        this.turnover = turnover;
    }
}
