/*
 * Pairs an OrgCompanyBean with Double tax and turnover figures and an Integer year, each nullable
 * and stored without checks.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;

public class CompanyExpectBean implements Serializable {
	private Integer id;
	/**
	 * Java serialization of this bean succeeds only if the held OrgCompanyBean is itself
	 * Serializable or null.
	 */
	private OrgCompanyBean orgCompany;
	private Double tax;
	private Double turnover;
	private Integer year;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public OrgCompanyBean getOrgCompany() {
		return orgCompany;
	}
	public void setOrgCompany(OrgCompanyBean orgCompany) {
		this.orgCompany = orgCompany;
	}
	public Double getTax() {
		return tax;
	}
	public void setTax(Double tax) {
		this.tax = tax;
	}
	public Double getTurnover() {
		return turnover;
	}
	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	
	
}
