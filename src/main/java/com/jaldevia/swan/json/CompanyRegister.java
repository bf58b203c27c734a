/*
 * Stores registration data for a company. It keeps three address groups split into province, city,
 * district and street under the prefixes a, l and n, plus a single address String. It also keeps
 * two date Strings, two tax Strings, a Double amount and a runRange String. Every field is a
 * reference type, so each reads as null until set, and no setter parses or validates its input.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class CompanyRegister implements Serializable{
	/**
	 * The a, l and n groups each repeat Province, City, District and Street, and setting one group
	 * leaves the other two unchanged.
	 */
	private String aCity;
	private String aDistrict;
	private String aProvince;
	private String aStreet;
	private String address;
	/**
	 * changeDate and registerDate are plain Strings, so any format, even one that cannot be parsed
	 * as a date, is stored as given.
	 */
	private String changeDate;
	private Integer id;
	private String lCity;
	private String lDistrict;
	private String lProvince;
	private String lStreet;
	private String landTax;
	/**
	 * money is a Double and may be null, and unboxing it into double without a check throws
	 * NullPointerException.
	 */
	private Double money;
	private String nCity;
	private String nDistrict;
	private String nProvince;
	private String nStreet;
	private String nationalTax;
	private String registerDate;
	private String runRange;
	
	/**
	 * The accessor names keep the lowercase prefix, getaCity rather than getACity, and callers
	 * must use these exact names.
	 */
	public String getaCity() {
		return aCity;
	}

	public void setaCity(String aCity) {
		this.aCity = aCity;
	}

	public String getaDistrict() {
		return aDistrict;
	}

	public void setaDistrict(String aDistrict) {
		this.aDistrict = aDistrict;
	}

	public String getaProvince() {
		return aProvince;
	}

	public void setaProvince(String aProvince) {
		this.aProvince = aProvince;
	}

	public String getaStreet() {
		return aStreet;
	}

	public void setaStreet(String aStreet) {
		this.aStreet = aStreet;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(String changeDate) {
		this.changeDate = changeDate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getlCity() {
		return lCity;
	}

	public void setlCity(String lCity) {
		this.lCity = lCity;
	}

	public String getlDistrict() {
		return lDistrict;
	}

	public void setlDistrict(String lDistrict) {
		this.lDistrict = lDistrict;
	}

	public String getlProvince() {
		return lProvince;
	}

	public void setlProvince(String lProvince) {
		this.lProvince = lProvince;
	}

	public String getlStreet() {
		return lStreet;
	}

	public void setlStreet(String lStreet) {
		this.lStreet = lStreet;
	}

	/**
	 * landTax and nationalTax are Strings, so no arithmetic or format rule applies to them here.
	 */
	public String getLandTax() {
		return landTax;
	}

	public void setLandTax(String landTax) {
		this.landTax = landTax;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public String getnCity() {
		return nCity;
	}

	public void setnCity(String nCity) {
		this.nCity = nCity;
	}

	public String getnDistrict() {
		return nDistrict;
	}

	public void setnDistrict(String nDistrict) {
		this.nDistrict = nDistrict;
	}

	public String getnProvince() {
		return nProvince;
	}

	public void setnProvince(String nProvince) {
		this.nProvince = nProvince;
	}

	public String getnStreet() {
		return nStreet;
	}

	public void setnStreet(String nStreet) {
		this.nStreet = nStreet;
	}

	public String getNationalTax() {
		return nationalTax;
	}

	public void setNationalTax(String nationalTax) {
		this.nationalTax = nationalTax;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getRunRange() {
		return runRange;
	}

	public void setRunRange(String runRange) {
		this.runRange = runRange;
	}

}
