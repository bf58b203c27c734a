/*
 * Groups a list of ContactShareRecordBean entries under a date string and a shareToUserName,
 * together with an isExpand flag.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class ContactShareListBean implements Serializable {
	private String date;
	
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	/**
	 * isExpand is a primitive boolean, so it starts as false rather than null. Being protected, it
	 * is visible to subclasses and same-package code.
	 */
	protected boolean  isExpand;
	private List<ContactShareRecordBean> list;
	private String shareToUserName;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<ContactShareRecordBean> getList() {
			return list;
	}
	public void setList(List<ContactShareRecordBean> list) {
		this.list = list;
	}
	public String getShareToUserName() {
		return shareToUserName;
	}
	public void setShareToUserName(String shareToUserName) {
		this.shareToUserName = shareToUserName;
	}
}
