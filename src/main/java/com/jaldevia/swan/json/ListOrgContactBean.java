package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.NameValuePairOfStringAndString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织联系人联系人实体类
 */
public class ListOrgContactBean implements Serializable {

	// 加入isSelected 是否被CheackBox选中
	protected boolean isSelected;

	private String companyName;/* 公司名称 */
	private Long id;/* 联系人ID */
	private String name;/* 姓名 */
	/**
	 * Null until set or first read; the getters for the three contact lists replace null with an
	 * empty ArrayList they keep, so readers never get null.
	 */
	private List<NameValuePairOfStringAndString> mobileList; /* 手机号 */
	private List<NameValuePairOfStringAndString> emailList; /* 绑定的email */
	private List<NameValuePairOfStringAndString> fixedNumberList;
	// 普通属性
	protected String pinyin;// 姓名对应的拼音
	protected String firstChar;// 拼音的第一个字母

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public List<NameValuePairOfStringAndString> getEmailList() {
		// Lazily stores a new list so that callers can add to the returned list and the changes
		// stay on this bean.
		if (emailList == null) {
			emailList = new ArrayList<>();
		}
		return emailList;
	}

	public void setEmailList(List<NameValuePairOfStringAndString> emailList) {
		this.emailList = emailList;
	}

	/**
	 * @return the fixedNumberList
	 */
	public List<NameValuePairOfStringAndString> getFixedNumberList() {
		if (fixedNumberList == null) {
			fixedNumberList = new ArrayList<>();
		}
		return fixedNumberList;
	}

	/**
	 * @param fixedNumberList the fixedNumberList to set
	 */
	public void setFixedNumberList(List<NameValuePairOfStringAndString> fixedNumberList) {
		this.fixedNumberList = fixedNumberList;
	}

	/**
	 * @return the pinyin
	 */
	public String getPinyin() {
		return pinyin;
	}

	/**
	 * @param pinyin the pinyin to set
	 */
	public void setPinyin(String pinyin) {
		// A null pinyin is stored as "#" and also sets firstChar to "#", so null entries are
		// grouped under the non-letter key.
		if (pinyin == null) {
			this.pinyin = "#";
			this.firstChar = "#";
		} else {
			this.pinyin = pinyin;

			// An empty pinyin is kept as is but firstChar becomes "#".
			if (pinyin != null && pinyin.length() > 0) {
				String pattern = "[A-Za-z]";
				String str = pinyin.substring(0, 1);
				// Only an ASCII letter becomes the key, upper-cased, so "zhang" gives "Z"; a
				// leading digit or Chinese character gives "#".
				if (str.matches(pattern)) {

					this.firstChar = str.toUpperCase().substring(0, 1);
				} else {

					this.firstChar = "#";
				}
			} else {
				this.firstChar = "#";
			}
		}
	}

	/**
	 * @return the firstChar
	 */
	public String getFirstChar() {
		return firstChar;
	}

	/**
	 * @param firstChar the firstChar to set
	 */
	public void setFirstChar(String firstChar) {
		// Bypasses the derivation in setPinyin, so a later setPinyin call overwrites this value.
		this.firstChar = firstChar;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the mobileList
	 */
	public List<NameValuePairOfStringAndString> getMobileList() {
		if (mobileList == null) {
			mobileList = new ArrayList<>();
		}
		return mobileList;
	}

	/**
	 * @param mobileList the mobileList to set
	 */
	public void setMobileList(List<NameValuePairOfStringAndString> mobileList) {
		this.mobileList = mobileList;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
