/*
 * Holds one entry for the joinerList of ClipResultBean: Integer attitude, id, clipResultId and
 * orgContactId values plus orgContactName, each null until set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ClipResultJoinerBean implements Serializable{
	private Integer attitude;
	private Integer clipResultId;
	private Integer id;
	/**
	 * orgContactId and orgContactName are set separately, and nothing here checks that the name
	 * matches the id.
	 */
	private Integer orgContactId;
	private String orgContactName;
	public Integer getAttitude() {
		return attitude;
	}
	public void setAttitude(Integer attitude) {
		this.attitude = attitude;
	}
	public Integer getClipResultId() {
		return clipResultId;
	}
	public void setClipResultId(Integer clipResultId) {
		this.clipResultId = clipResultId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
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
	
	
}
