/*
 * Links a contact to a product record by their integer ids, with the contact's display name and an
 * integer rate; a serializable bean whose accessors only store and return fields.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class OppProductNewContactBean implements Serializable {
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getOppProductNewId() {
		return oppProductNewId;
	}
	public void setOppProductNewId(Integer oppProductNewId) {
		this.oppProductNewId = oppProductNewId;
	}
	public Integer getOrgContactId() {
		return orgContactId;
	}
	public void setOrgContactId(Integer orgContactId) {
		this.orgContactId = orgContactId;
	}
	public String getOrgContactName() {
		return orgContactName;
	}
	public void setOrgContactName(String orgContactName) {
		this.orgContactName = orgContactName;
	}
	public Integer getRate() {
		return rate;
	}
	public void setRate(Integer rate) {
		this.rate = rate;
	}
	/**
	 * All fields are boxed or String, so each is null until its setter runs.
	 */
	private Integer id;
	
	private Integer oppProductNewId;
	
	private Integer orgContactId;
	
	private String orgContactName;
	
	private Integer rate;
 
	 
	 
}
