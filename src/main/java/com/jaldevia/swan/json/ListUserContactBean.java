/*
 * Describes a system-user contact: a record id and a mobile id, the friend's first name, the main
 * mobile number, a tag, the user's company name and id, an origin code, time zone text, and nested
 * base-info and personality-info beans. A selection flag and an index letter support checkbox
 * lists grouped by letter. Every accessor stores or returns its value as given, so the caller must
 * supply firstChar; unlike ListOrgContactBean2, nothing here derives it.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;

import java.io.Serializable;

/**
 * 系统用户联系人实体类
 */
public class ListUserContactBean implements Serializable {

	// 加入isSelected 是否被CheackBox选中
	protected boolean isSelected;
	private Long id;/* id  */
	private String friendFirstName	;/*好友的名字	  */
	private String 	mainMobileNumber;/*	主手机号	  */
	/**
	 * mobileId is an Integer while id is a Long, so the two cannot be swapped without conversion.
	 */
	private Integer mobileId	;/* name关联nameValuePair对象的Id  */
	private FullContactBaseInfoBean baseInfo;
	private	String systemUserTiming;/*	 所用Api用户的 时区  */
	private String tag;/*标签  */
	/**名片信息**/
	private String userCompanyName;/*用户公司名称  */
	private Integer userCompanyId;/*用户公司id  */
	/**
	 * origin is null until set, so unboxing it, as in origin == 1, throws NullPointerException.
	 */
	private Integer origin;/* 系统用户为1  */
	private PersonalityInfoBean personalityInfo;/* 个性信息  */
	 // 普通属性
    protected String firstChar;//首字母
	
	
	//get set方法
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getFirstChar() {
		return firstChar;
	}
	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}
	/**
	 * baseInfo and personalityInfo are returned as the stored references, so a caller that edits
	 * them changes this bean's data.
	 */
	public FullContactBaseInfoBean getBaseInfo() {
		return baseInfo;
	}
	public void setBaseInfo(FullContactBaseInfoBean baseInfo) {
		this.baseInfo = baseInfo;
	}
	public String getFriendFirstName() {
		return friendFirstName;
	}
	public void setFriendFirstName(String friendFirstName) {
		this.friendFirstName = friendFirstName;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getMainMobileNumber() {
		return mainMobileNumber;
	}
	public void setMainMobileNumber(String mainMobileNumber) {
		this.mainMobileNumber = mainMobileNumber;
	}
	public Integer getMobileId() {
		return mobileId;
	}
	public void setMobileId(Integer mobileId) {
		this.mobileId = mobileId;
	}
	public Integer getOrigin() {
		return origin;
	}
	public void setOrigin(Integer origin) {
		this.origin = origin;
	}
	public PersonalityInfoBean getPersonalityInfo() {
		return personalityInfo;
	}
	public void setPersonalityInfo(PersonalityInfoBean personalityInfo) {
		this.personalityInfo = personalityInfo;
	}
	public String getSystemUserTiming() {
		return systemUserTiming;
	}
	public void setSystemUserTiming(String systemUserTiming) {
		this.systemUserTiming = systemUserTiming;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Integer getUserCompanyId() {
		return userCompanyId;
	}
	public void setUserCompanyId(Integer userCompanyId) {
		this.userCompanyId = userCompanyId;
	}
	public String getUserCompanyName() {
		return userCompanyName;
	}
	public void setUserCompanyName(String userCompanyName) {
		this.userCompanyName = userCompanyName;
	}
	

	
}
