/*
 * Groups descriptive business facts for a company as free-text String fields plus one Integer id,
 * each with its own getter and setter. Nothing is validated or trimmed, so empty strings and null
 * both pass through unchanged. Accessors appear in a different order from the fields, which has no
 * effect.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class CompanyBusinessInfo implements Serializable{
	private String businessField;//经营领域
	private String businessArea;//经营地区
	private String customerBusinessType;//客户经营类型
	private String customerGroup;//客户集团
	private String customerIndustry;//客户行业
	private String customerResource;//客户资源
	/**
	 * description and product have no limit on length or content, and both start as null.
	 */
	private String description;
	/**
	 * id is the only field that is not a String, and getId may return null, which throws
	 * NullPointerException if unboxed into int.
	 */
	private Integer id;
	private String makerPosition;//决策人职位
	private String product;
	private String recentDemand;//近期需求
	private String recentSituation;//近期状况
	private String typicalCustomer;//典型客户
	/**
	 * Each getter returns exactly what its setter last stored, or null if no setter has run.
	 */
	public String getBusinessField() {
		return businessField;
	}
	public void setBusinessField(String businessField) {
		this.businessField = businessField;
	}
	/**
	 * typicalCustomer's accessors sit out of field order, and declaration order has no effect on
	 * behaviour.
	 */
	public String getTypicalCustomer() {
		return typicalCustomer;
	}
	public void setTypicalCustomer(String typicalCustomer) {
		this.typicalCustomer = typicalCustomer;
	}
	public String getBusinessArea() {
		return businessArea;
	}
	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}
	public String getCustomerBusinessType() {
		return customerBusinessType;
	}
	public void setCustomerBusinessType(String customerBusinessType) {
		this.customerBusinessType = customerBusinessType;
	}
	public String getCustomerGroup() {
		return customerGroup;
	}
	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}
	/**
	 * @return the customerIndustry
	 */
	public String getCustomerIndustry() {
		return customerIndustry;
	}
	/**
	 * @param customerIndustry the customerIndustry to set
	 */
	public void setCustomerIndustry(String customerIndustry) {
		this.customerIndustry = customerIndustry;
	}
	public String getCustomerResource() {
		return customerResource;
	}
	public void setCustomerResource(String customerResource) {
		this.customerResource = customerResource;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * makerPosition is stored as given, and setMakerPosition replaces the previous value outright.
	 */
	public String getMakerPosition() {
		return makerPosition;
	}
	public void setMakerPosition(String makerPosition) {
		this.makerPosition = makerPosition;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	
	public String getRecentDemand() {
		return recentDemand;
	}
	public void setRecentDemand(String recentDemand) {
		this.recentDemand = recentDemand;
	}
	public String getRecentSituation() {
		return recentSituation;
	}
	public void setRecentSituation(String recentSituation) {
		this.recentSituation = recentSituation;
	}
	
}
