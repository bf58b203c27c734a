/*
 * Holds one filter on a custom field, identified by customFieldId and customFieldType, with a
 * String date range, an Integer range and a single String value. The bean does not choose among
 * these forms: all may be set at once, and any may be left null.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class CustomValueFilterBean implements Serializable{
	private Integer customFieldId;
	private Integer customFieldType;
	/**
	 * Start and end are stored independently, and nothing checks that dateValueStart comes before
	 * dateValueEnd or that either bound is present.
	 */
	private String dateValueEnd;
	private String dateValueStart;
	/**
	 * The Integer bounds follow the same rule, so intValueStart 10 with intValueEnd 5 is kept as
	 * given.
	 */
	private Integer intValueEnd;
	private Integer intValueStart;
	private String value;
	public Integer getCustomFieldId() {
		return customFieldId;
	}
	public void setCustomFieldId(Integer customFieldId) {
		this.customFieldId = customFieldId;
	}
	public Integer getCustomFieldType() {
		return customFieldType;
	}
	public void setCustomFieldType(Integer customFieldType) {
		this.customFieldType = customFieldType;
	}
	public String getDateValueEnd() {
		return dateValueEnd;
	}
	public void setDateValueEnd(String dateValueEnd) {
		this.dateValueEnd = dateValueEnd;
	}
	public String getDateValueStart() {
		return dateValueStart;
	}
	public void setDateValueStart(String dateValueStart) {
		this.dateValueStart = dateValueStart;
	}
	public Integer getIntValueEnd() {
		return intValueEnd;
	}
	public void setIntValueEnd(Integer intValueEnd) {
		this.intValueEnd = intValueEnd;
	}
	public Integer getIntValueStart() {
		return intValueStart;
	}
	public void setIntValueStart(Integer intValueStart) {
		this.intValueStart = intValueStart;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
