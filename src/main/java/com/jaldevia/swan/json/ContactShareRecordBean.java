/*
 * Describes one shared contact: its id, mobile, name and photo URL, the source contact and user, a
 * status code, and an optional subList of further records. Because subList holds records of the
 * same type, records can nest into a tree of any depth. secondLevel is a separate flag beside that
 * tree. Some fields are declared after the accessors, which changes nothing in Java.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class ContactShareRecordBean implements Serializable {
	
	private Integer contactId;
	private String contactMobile;
	private String contactName;
	private String contactPhotoUrl;
	private Integer id;
	//适用于二级联系人分享
	protected boolean secondLevel;
	/**
	 * secondLevel is a primitive boolean, so a fresh record reports false until
	 * setSecondLevel(true) runs.
	 */
	public boolean isSecondLevel() {
		return secondLevel;
	}

	public void setSecondLevel(boolean secondLevel) {
		this.secondLevel = secondLevel;
	}

	/**
	 * sourceContactContactId and sourceContactId are separate Integer values; the bean keeps them
	 * apart and never copies one into the other.
	 */
	private Integer sourceContactContactId;
	private Integer sourceContactId;
	private String sourceContactName;
	private String sourceDate;
	private Integer sourceUserId;
	private Integer status;
	/**
	 * subList starts as null, so code walking the nested records must check each level for null
	 * before iterating.
	 */
	private List<ContactShareRecordBean> subList;
	public Integer getContactId() {
		return contactId;
	}
	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactPhotoUrl() {
		return contactPhotoUrl;
	}
	public void setContactPhotoUrl(String contactPhotoUrl) {
		this.contactPhotoUrl = contactPhotoUrl;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getSourceContactContactId() {
		return sourceContactContactId;
	}
	public void setSourceContactContactId(Integer sourceContactContactId) {
		this.sourceContactContactId = sourceContactContactId;
	}
	public Integer getSourceContactId() {
		return sourceContactId;
	}
	public void setSourceContactId(Integer sourceContactId) {
		this.sourceContactId = sourceContactId;
	}
	public String getSourceContactName() {
		return sourceContactName;
	}
	public void setSourceContactName(String sourceContactName) {
		this.sourceContactName = sourceContactName;
	}
	public String getSourceDate() {
		return sourceDate;
	}
	public void setSourceDate(String sourceDate) {
		this.sourceDate = sourceDate;
	}
	public Integer getSourceUserId() {
		return sourceUserId;
	}
	public void setSourceUserId(Integer sourceUserId) {
		this.sourceUserId = sourceUserId;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public List<ContactShareRecordBean> getSubList() {
		return subList;
	}
	public void setSubList(List<ContactShareRecordBean> subList) {
		this.subList = subList;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	/**
	 * userId is declared after its accessors, and Java resolves fields anywhere in the class body,
	 * so getUserId works the same.
	 */
	private Integer userId;

	public ContactShareRecordBean() {

	}

}
