/*
 * Represents an organisation contact with a name, a company name and three lists of name-value
 * entries for email, landline and mobile numbers, plus a selection flag for checkbox lists.
 * Passing a pinyin string to setPinyin also derives the upper-case index letter, or "#" when the
 * string does not start with an ASCII letter. compareTo uses those two fields to sort contacts
 * into letter order with the "#" group last.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.NameValueBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListOrgContactBean2 implements Serializable, Comparable<ListOrgContactBean2> {

	 private String name;                                             /*姓名*/
     private String  orgCompanyName;/*公司名，单位名*/
     /**
      * The three lists start as empty ArrayLists, so their getters return null only after a setter
      * has stored null.
      */
     private List<NameValueBean> emailList = new ArrayList<>();/*Email*/
     private List<NameValueBean> fixedNumberList = new ArrayList<>();/*座机*/
     private List<NameValueBean> mobileNumberList = new ArrayList<>();/*手机号*/

    // 附带属性
     protected boolean isSelected; //加入isSelected 是否被CheackBox选中
     

 	/**
 	 * 首字母，所对应的拼音
 	 */
 	protected String pinyin = null;

 	/**
 	 * 首字母(大写)
 	 */
 	protected String firstChar = null;

 	/**
 	 * mobileNumber Id（对应系统用户userCompanyId）
 	 */
 	protected Integer mobileId;
 	
 	public Integer getMobileId() {
		return mobileId;
	}

	public void setMobileId(Integer mobileId) {
		this.mobileId = mobileId;
	}

	/**
 	 * 获取首字母对应的拼音
 	 */
 	public String getPinyin() {
 		return pinyin;
 	}

 	/**
 	 * 设置该字段对应首字母的拼音
 	 */
 	public void setPinyin(String pinyin) {
 		// A null pinyin becomes "#" in both fields, so the contact joins the non-letter group
 		// instead of keeping a null. For example "wang" gives firstChar "W", "3d" gives "#", and
 		// "" keeps pinyin "" with firstChar "#".
 		if (pinyin == null) {
 			this.pinyin = "#";
 			this.firstChar = "#";
 		} else {
 			this.pinyin = pinyin;

 			// 判断他的第一个字母是不是英文字母
 			if (pinyin != null && pinyin.length() > 0) {
 				String pattern = "[A-Za-z]";
 				// 获取要判断的字符串中的第一个字母
 				String str = pinyin.substring(0, 1);
 				// 判断第一个字母是否英文字母（注意：（）里面的是一个正则表达式）
 				if (str.matches(pattern)) {
 					// 判断是英文字母,装换为大写存储
 					this.firstChar = str.toUpperCase().substring(0, 1);
 				} else {
 					// 判断是非英文字母，返回#符号
 					this.firstChar = "#";
 				}
 			} else {
 				this.firstChar = "#";
 			}
 		}
 	}

 	/**
 	 * 获取首字母，大写
 	 * 
 	 * @return firstChar
 	 */
 	public String getFirstChar() {
 		return firstChar;
 	}

 	/**
 	 * 设置首字母
 	 */
 	public void setFirstChar(String firstChar) {
 		// Setting firstChar directly skips the derivation, so it can then disagree with pinyin,
 		// and compareTo relies on firstChar for its "#" checks.
 		this.firstChar = firstChar;
 	}
     
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public List<NameValueBean> getEmailList() {
		return emailList;
	}

	public void setEmailList(List<NameValueBean> emailList) {
		this.emailList = emailList;
	}

	public List<NameValueBean> getFixedNumberList() {
		return fixedNumberList;
	}

	public void setFixedNumberList(List<NameValueBean> fixedNumberList) {
		this.fixedNumberList = fixedNumberList;
	}

	public List<NameValueBean> getMobileNumberList() {
		return mobileNumberList;
	}

	public void setMobileNumberList(List<NameValueBean> mobileNumberList) {
		this.mobileNumberList = mobileNumberList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgCompanyName() {
		return orgCompanyName;
	}

	public void setOrgCompanyName(String orgCompanyName) {
		this.orgCompanyName = orgCompanyName;
	}

	@Override
	public int compareTo(ListOrgContactBean2 lhs) {
		// The same object, or two null pinyins, give 0. A null pinyin, which means setPinyin was
		// never called, sorts before a set one. Two "#" letters tie, and a "#" letter sorts after
		// any letter. Otherwise the pinyins compare ignoring case, so "li" comes before "Wang". A
		// null argument gives 1 when this pinyin is set, else 0.
		int ret = 0;
		if (this != lhs) {
			if (this.pinyin != null || (lhs != null && lhs.getPinyin() != null)) {
				if (this.pinyin == null)
					ret = -1;
				else if (lhs == null || lhs.getPinyin() == null)
					ret = 1;
				else {
					if ("#".equals(this.firstChar) && "#".equals(lhs.getFirstChar())) {
						ret = 0;
					} else if ("#".equals(this.firstChar)) {
						ret = 1;
					} else if ("#".equals(lhs.getFirstChar())) {
						ret = -1;
					} else {
						// Case is ignored, so the order stays consistent with the upper-cased
						// firstChar groups.
						ret = this.pinyin.compareToIgnoreCase(lhs.getPinyin());
					}
				}
			}
		}
		return ret;
	}

}
