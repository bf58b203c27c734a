/*
 * Stores per-organization on/off flags for work, employee, education, business, personality,
 * business connection, politics and family information, plus an id and organizationId, as a
 * serializable bean. Each accessor only stores or returns its field.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OrganizationPredefine implements Serializable {
	/**
	 * Boolean getters return the wrapper, which is null until set; unboxing a null result in a
	 * condition throws NullPointerException, so null needs its own check.
	 */
	public Boolean getFamilyInfo() {
		return familyInfo;
	}

	public void setFamilyInfo(Boolean familyInfo) {
		this.familyInfo = familyInfo;
	}

	public Boolean getBusinessConnection() {
		return businessConnection;
	}

	public void setBusinessConnection(Boolean businessConnection) {
		this.businessConnection = businessConnection;
	}

	public Boolean getPersonalityInfo() {
		return personalityInfo;
	}

	public void setPersonalityInfo(Boolean personalityInfo) {
		this.personalityInfo = personalityInfo;
	}

	public Boolean getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(Boolean businessInfo) {
		this.businessInfo = businessInfo;
	}

	public Boolean getEducationInfo() {
		return educationInfo;
	}

	public void setEducationInfo(Boolean educationInfo) {
		this.educationInfo = educationInfo;
	}

	public Boolean getEmployeeInfo() {
		return employeeInfo;
	}

	public void setEmployeeInfo(Boolean employeeInfo) {
		this.employeeInfo = employeeInfo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public Boolean getPoliticsInfo() {
		return politicsInfo;
	}

	public void setPoliticsInfo(Boolean politicsInfo) {
		this.politicsInfo = politicsInfo;
	}

	public Boolean getWorkInfo() {
		return workInfo;
	}

	public void setWorkInfo(Boolean workInfo) {
		this.workInfo = workInfo;
	}

	/**
	 * Fields follow the accessors and use Boolean, not boolean, so null, true and false are three
	 * distinct states.
	 */
	private Integer organizationId;

	private Boolean workInfo;

	private Boolean employeeInfo;

	private Boolean educationInfo;

	private Boolean businessInfo;

	private Boolean personalityInfo;

	private Integer id;

	private Boolean businessConnection;

	private Boolean politicsInfo;

	private Boolean familyInfo;

}
