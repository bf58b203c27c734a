/*
 * Holds one opportunity list entry as a serializable bean: an id, name, status, set id, amount,
 * win time, an information flag and a list of integer ids. Each getter and setter only returns or
 * stores its field, with no checks or conversion.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class OppListBean implements Serializable {
	
	private Double amount;

	 private Boolean enableInformation;
	 
	 public Double getAmount() {
		return amount;
	}


	public void setAmount(Double amount) {
		this.amount = amount;
	}


	public Boolean getEnableInformation() {
		return enableInformation;
	}


	public void setEnableInformation(Boolean enableInformation) {
		this.enableInformation = enableInformation;
	}


	/**
	 * Returns the same list instance that was set, so changes a caller makes to it show up in this
	 * bean.
	 */
	public List<Integer> getEoList() {
		return eoList;
	}


	public void setEoList(List<Integer> eoList) {
		this.eoList = eoList;
	}


	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Integer getSetId() {
		return setId;
	}


	public void setSetId(Integer setId) {
		this.setId = setId;
	}


	public Integer getStatus() {
		return status;
	}


	public void setStatus(Integer status) {
		this.status = status;
	}


	public String getWinTime() {
		return winTime;
	}


	public void setWinTime(String winTime) {
		this.winTime = winTime;
	}


	  /**
	   * Fields sit after the accessors; all are boxed or object types and start as null.
	   */
	  private Integer id;

	 private String name;

	 private Integer status;
	 
	 private Integer setId;
	 
	 private List<Integer> eoList;
	 
	 private String winTime;
	 
}
