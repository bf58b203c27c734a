/*
 * Stores a user's company as a Sugar ORM row and orders companies by the pinyin of their names.
 * Nested data (base info, line numbers, addresses, departments, child companies) is held in
 * @Ignore fields and stored as JSON text in matching *Str columns. The getters parse that text on
 * first access, and save() and update() write any loaded object back to text before calling the
 * superclass. Those two methods also copy serverId and parentCompanyId into the tree id fields and
 * recompute pinyin, so the tree fields and sort key reflect current data once a save, update or
 * sortCompany has run.
 */
package com.jaldevia.swan.entity.company;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.orm.SugarRecord;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.selection.Id;
import com.jaldevia.swan.selection.ParentId;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FullUserCompanyBean extends SugarRecord implements Serializable,Comparable<FullUserCompanyBean> {

	/**
	 * 数据库主键
	 */
	@SerializedName("id")
	@Unique
	private Integer serverId; 
	
	
	/**
	 * Tree node id; save(), update() and sortCompany overwrite it with serverId, so it follows the
	 * server key once one is set.
	 */
	@Id
	protected int treeNodeId;
	
	/**
	 * Parent tree node id, copied from parentCompanyId only when that is non-null; otherwise it
	 * keeps its earlier value, 0 for a new object.
	 */
	@ParentId
	protected int treeNodePid;
	
	/**
	 * pinyin and firstChar are normally set together through setPinyin and are the only inputs
	 * compareTo reads; firstChar ends up as an uppercase letter or "#".
	 */
	protected String pinyin = null; // 名字的汉语拼音  
	protected String firstChar = null; // 拼音的首字母
	private Integer userId;
	
	private String parentName;	
	private String importanceToMe;
	private String friendshipWithMe;
	private String businessConnectionWithMe;
	
	private Long linkedOrgCompanyId;//联接的organization公司id号
	private Integer parentCompanyId;//父节点的数据库id 值为null时表示没父节点
	
	@Ignore
	private CompanyBaseInfoBean companyBaseInfo;
	protected String companyBaseInfoStr;
	
	@Ignore
	private List<LineNumberBean> lineNumbers;
	protected String lineNumbersStr;
	
	@Ignore
	private List<AddressBean> addresss;
	protected String addressStr;
	
	@Ignore
	private List<FullDepartmentBean> departments;
	protected String departmentsStr;
	
	@Ignore
	private List<FullUserCompanyBean> subCompanys;
	protected String subCompanysStr;
	
	protected boolean isUploader;
	protected boolean isCreate;//是否自己创建的
	
	private String createdBy;
	private String createdDate;
	private String lastModifiedBy;
	private String lastModifiedDate;
	private String deletedAt;
	
	public String getFirstChar() {
		return firstChar;
	}
	
	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}

	
	public String getPinyin() {
		return pinyin;
	}
	
	/**
	 * Null marks both fields "#". For other values only the first character counts: "beijing"
	 * gives firstChar "B", while "1hao" gives "#". An empty string sets pinyin to "" and leaves
	 * firstChar as it was.
	 */
	public void setPinyin(String pinyin) {
		if (pinyin==null){
			this.pinyin = "#";
			this.firstChar = "#";
		}else{
			this.pinyin = pinyin;
			if(pinyin != null && pinyin.length() > 0) {
				String firstLetter = pinyin.substring(0, 1);
				if(firstLetter.matches("[A-Za-z]")) {
					firstChar = firstLetter.toUpperCase().substring(0, 1);
				}else{
					firstChar = "#";
				}
			}
		}
	}
	
	public int getTreeNodePid() {
		return treeNodePid;
	}

	public void setTreeNodePid(int treeNodePid) {
		this.treeNodePid = treeNodePid;
	}

	public int getTreeNodeId() {
		return treeNodeId;
	}

	public void setTreeNodeId(int treeNodeId) {
		this.treeNodeId = treeNodeId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public String getImportanceToMe() {
		return importanceToMe;
	}

	public void setImportanceToMe(String importanceToMe) {
		this.importanceToMe = importanceToMe;
	}

	public String getFriendshipWithMe() {
		return friendshipWithMe;
	}

	public void setFriendshipWithMe(String friendshipWithMe) {
		this.friendshipWithMe = friendshipWithMe;
	}

	public String getBusinessConnectionWithMe() {
		return businessConnectionWithMe;
	}

	public void setBusinessConnectionWithMe(String businessConnectionWithMe) {
		this.businessConnectionWithMe = businessConnectionWithMe;
	}

	public Integer getParentCompanyId() {
		return parentCompanyId;
	}

	public void setParentCompanyId(Integer parentCompanyId) {
		this.parentCompanyId = parentCompanyId;
	}

	/**
	 * Parses companyBaseInfoStr on the first call and caches the result. With no stored text an
	 * empty CompanyBaseInfoBean is cached instead, so a later save() writes that empty object out
	 * as JSON.
	 */
	public CompanyBaseInfoBean getCompanyBaseInfo() {
		if (companyBaseInfo == null && companyBaseInfoStr != null){
			companyBaseInfo = JsonUtils.fromJson(companyBaseInfoStr, CompanyBaseInfoBean.class);
		}else if (companyBaseInfo == null && companyBaseInfoStr == null){
			companyBaseInfo = new CompanyBaseInfoBean();
		}
		return companyBaseInfo;
	}

	public void setCompanyBaseInfo(CompanyBaseInfoBean companyBaseInfo) {
		this.companyBaseInfo = companyBaseInfo;
	}

	/**
	 * Parses lineNumbersStr as a JSON array on first use. If parsing throws, the stack trace is
	 * printed, null is returned and the field stays null, so the next call parses again. With no
	 * stored text an empty list is cached.
	 */
	public List<LineNumberBean> getLineNumbers() {
		if (lineNumbers == null && lineNumbersStr != null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(lineNumbersStr);
				lineNumbers = JsonUtils.fromJsonArrayToObjects(jsonArray,
						LineNumberBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (lineNumbers == null && lineNumbersStr == null){
			lineNumbers = new ArrayList<LineNumberBean>();
		}
		return lineNumbers;
	}

	/**
	 * Replaces only the cached list; lineNumbersStr keeps its old text until the next save() or
	 * update().
	 */
	public void setLineNumbers(List<LineNumberBean> lineNumbers) {
		this.lineNumbers = lineNumbers;
	}

	/**
	 * Same lazy parse and failure behaviour as getLineNumbers, reading addressStr.
	 */
	public List<AddressBean> getAddresss() {
		if (addresss == null && addressStr != null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(addressStr);
				addresss = JsonUtils.fromJsonArrayToObjects(jsonArray,
						AddressBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (addresss == null && addressStr == null){
			addresss = new ArrayList<AddressBean>();
		}
		return addresss;
	}

	public void setAddresss(List<AddressBean> addresss) {
		this.addresss = addresss;
	}


	/**
	 * Same lazy parse and failure behaviour as getLineNumbers, reading departmentsStr.
	 */
	public List<FullDepartmentBean> getDepartments() {
		if (departments == null && departmentsStr != null){
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(departmentsStr);
				departments = JsonUtils.fromJsonArrayToObjects(jsonArray,
						FullDepartmentBean.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (departments == null && departmentsStr == null){
			departments = new ArrayList<FullDepartmentBean>();
		}
		return departments;
	}

	public void setDepartments(List<FullDepartmentBean> departments) {
		this.departments = departments;
	}

	/**
	 * Unlike the other list getters, this one parses through JsonUtils.fromJsonArray with an array
	 * type and catches no JSONException here.
	 */
	public List<FullUserCompanyBean> getSubCompanys() {
		if (subCompanys == null && subCompanysStr != null){
			subCompanys = JsonUtils.fromJsonArray(subCompanysStr, FullUserCompanyBean[].class);
		}else if (subCompanys == null && subCompanysStr == null){
			subCompanys = new ArrayList<FullUserCompanyBean>();
		}
		return subCompanys;
	}

	public void setSubCompanys(List<FullUserCompanyBean> subCompanys) {
		this.subCompanys = subCompanys;
	}

	public boolean isUploader() {
		return isUploader;
	}

	public void setUploader(boolean isUploader) {
		this.isUploader = isUploader;
	}

	public String getCompanyBaseInfoStr() {
		return companyBaseInfoStr;
	}

	public void setCompanyBaseInfoStr(String companyBaseInfoStr) {
		this.companyBaseInfoStr = companyBaseInfoStr;
	}

	public String getLineNumbersStr() {
		return lineNumbersStr;
	}

	public void setLineNumbersStr(String lineNumbersStr) {
		this.lineNumbersStr = lineNumbersStr;
	}

	public String getAddressStr() {
		return addressStr;
	}

	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}

	public String getDepartmentsStr() {
		return departmentsStr;
	}

	public void setDepartmentsStr(String departmentsStr) {
		this.departmentsStr = departmentsStr;
	}

	public String getSubCompanysStr() {
		return subCompanysStr;
	}

	public void setSubCompanysStr(String subCompanysStr) {
		this.subCompanysStr = subCompanysStr;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getDeletedAt() {
		return deletedAt;
	}

	public void setDeletedAt(String deletedAt) {
		this.deletedAt = deletedAt;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}


	public Long getLinkedOrgCompanyId() {
		return linkedOrgCompanyId;
	}

	public void setLinkedOrgCompanyId(Long linkedOrgCompanyId) {
		this.linkedOrgCompanyId = linkedOrgCompanyId;
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}
	
	
	/**
	 * Queries Sugar ORM for rows whose user_id column equals the session's user id, passed as a
	 * string bind argument.
	 */
	public static List<FullUserCompanyBean> getByUserId(){
		return FullUserCompanyBean.find(FullUserCompanyBean.class, "user_id=?", String.valueOf(SessionManager.userId));
	}

	/**
	 * Serializes each loaded nested object into its *Str column first, because only those columns
	 * are persisted. Objects never loaded stay null and leave their stored text unchanged. Tree
	 * ids and pinyin are refreshed afterwards, so the row written by super.save() carries them.
	 */
	@Override
	public long save() {
		if (companyBaseInfo!=null)companyBaseInfoStr = JsonUtils.toJsonObject(companyBaseInfo, CompanyBaseInfoBean.class).toString();
		if (lineNumbers!=null)lineNumbersStr = JsonUtils.toJsonArray(lineNumbers, LineNumberBean.class).toString();
		if (addresss!=null)addressStr = JsonUtils.toJsonArray(addresss, AddressBean.class).toString();
		if (departments!=null)departmentsStr = JsonUtils.toJsonArray(departments, FullDepartmentBean.class).toString();
		if (subCompanys!=null)subCompanysStr = JsonUtils.toJsonArray(subCompanys, FullUserCompanyBean.class).toString();
		// A null serverId leaves treeNodeId at its earlier value.
		if (serverId != null) treeNodeId = serverId;
		if (parentCompanyId != null) treeNodePid = parentCompanyId;
		// Pinyin is derived from the name inside companyBaseInfo, so it changes only when that
		// object has been loaded or set and has a name.
		if(companyBaseInfo != null && companyBaseInfo.getName() != null) {
			setPinyin(PinyinUtils.toPinyin(companyBaseInfo.getName()));
		}
		return super.save();
	}

	/**
	 * Repeats save()'s preparation step for step, so both paths store the same column values.
	 */
	@Override
	public long update() {
		if (companyBaseInfo!=null)companyBaseInfoStr = JsonUtils.toJsonObject(companyBaseInfo, CompanyBaseInfoBean.class).toString();
		if (lineNumbers!=null)lineNumbersStr = JsonUtils.toJsonArray(lineNumbers, LineNumberBean.class).toString();
		if (addresss!=null)addressStr = JsonUtils.toJsonArray(addresss, AddressBean.class).toString();
		if (departments!=null)departmentsStr = JsonUtils.toJsonArray(departments, FullDepartmentBean.class).toString();
		if (subCompanys!=null)subCompanysStr = JsonUtils.toJsonArray(subCompanys, FullUserCompanyBean.class).toString();
		if (serverId != null) treeNodeId = serverId;
		if (parentCompanyId != null) treeNodePid = parentCompanyId;
		if(companyBaseInfo != null && companyBaseInfo.getName() != null) {
			setPinyin(PinyinUtils.toPinyin(companyBaseInfo.getName()));
		}
		return super.update();
	}

	/**
	 * Null pinyin sorts first. Entries with a "#" first character sort last. Everything else is
	 * ordered by pinyin string comparison ignoring case. For example, "anhui" comes before "beijing", which
	 * comes before "#1".
	 */
	@Override
	public int compareTo(FullUserCompanyBean another) {
		// An object compares equal to itself even when its pinyin is null.
		if (this == another){
			return 0;
		}else if (pinyin == null && (another == null || another.getPinyin() == null)){
			return 0;
		}else if (pinyin == null){
			return -1;
		}else if (another == null || another.getPinyin() == null){
			return 1;
		}else if ("#".equals(firstChar) && "#".equals(another.getFirstChar())){
			return 0;
		}else if ("#".equals(firstChar)) {
			return 1;
		}else if ("#".equals(another.getFirstChar())) {
			return -1;
		}else {
			//根据拼音排序
			return pinyin.compareToIgnoreCase(another.getPinyin());
		}
	}

	/**
	 * With a null argument the list is loaded from the database by USER_ID and sorted on the
	 * pinyin that save() stored. Otherwise each element first gets fresh pinyin and tree ids. In
	 * both cases the list is sorted in place and that same list is returned.
	 */
	public static List<FullUserCompanyBean> sortCompany(List<FullUserCompanyBean> companys) {
		if (companys == null){
			companys = FullUserCompanyBean.find(FullUserCompanyBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
		}else {
			for (FullUserCompanyBean fuc : companys) {
				// getCompanyBaseInfo() parses or creates the base info here, so the name comes
				// from the stored JSON when no object was set.
				fuc.setPinyin(PinyinUtils.toPinyin(fuc.getCompanyBaseInfo().getName()));
				fuc.setTreeNodeId(fuc.getServerId());
				// treeNodePid is overwritten only when a parent id exists, so companies without a
				// parent keep their previous value.
				if (fuc.getParentCompanyId() != null){
					fuc.setTreeNodePid(fuc.getParentCompanyId());
				}
			}
		}
		// Collections.sort relies on compareTo. Letter-initial companies come first in
		// case-insensitive pinyin order, followed by the "#" entries.
		Collections.sort(companys);
		return companys;
	}

}
