/*
 * Carries the criteria for one company query as a serializable bean: free-text search, location,
 * industry, partner type, tag, several yes/no flags, numeric and date ranges, paging, and a list
 * of custom value filters. Every field is a boxed or object type and starts as null. Each accessor
 * only stores or returns its field, so this class fills no defaults, checks no ranges and ties no
 * two fields together.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class OrgCompanyQueryParaApp implements Serializable {

	/**
	 * Ids are typed unevenly: tagId, companyIndustryId, businessOriginId and organizationId are
	 * Integer, while setId, userId, oppPartnerTypeId and updateCompanyId are Long, so the two
	 * kinds need conversion to mix.
	 */
	private Integer tagId;

	private Integer companyIndustryId;

	private String industry;

	/**
	 * province, city and district are three separate strings; none is checked against the others.
	 */
	private String province;

	/**
	 * highNumStart and highNumEnd form a pair; their setters accept any values, including a start
	 * greater than the end.
	 */
	private Integer highNumStart;

	private Integer highNumEnd;

	private Integer size;

	private Integer businessOriginId;

	private String city;

	private String campusProgress;

	/**
	 * userSelf, open, team, authorize, predict and fromPc are Boolean objects, so each has three
	 * states: null, true and false.
	 */
	private Boolean userSelf;

	private String customType;

	private Boolean open;

	private Integer organizationId;

	private String district;

	private Long setId;

	/**
	 * satisfaction, friendship, loyalty, importance, customerGroup and makerPosition are plain
	 * strings; no fixed set of values is enforced here.
	 */
	private String satisfaction;

	private Long oppPartnerTypeId;

	private Boolean predict;

	/**
	 * createStart and createEnd hold dates as strings; no format is parsed or checked, and the
	 * text is stored exactly as given.
	 */
	private String createStart;

	private String search;

	private Long userId;

	private String oppPartnerTypeCustom;

	/**
	 * registerCapitalStart and registerCapitalEnd, like returnedNumStart and returnedNumEnd below,
	 * are Integer bounds held independently; either can be null while the other is set.
	 */
	private Integer registerCapitalEnd;

	private Integer registerCapitalStart;

	private Integer returnedNumStart;

	private Integer returnedNumEnd;

	/**
	 * page and size are kept as given; nothing here rejects zero or negative values.
	 */
	private Integer page;

	private String createEnd;

	private Boolean fromPc;

	private String makerPosition;

	private String customerGroup;

	/**
	 * deepSearchField and deepSearchValue are stored separately; setting one does not clear or
	 * change the other.
	 */
	private String deepSearchField;

	private String friendship;

	private Boolean authorize;

	private String deepSearchValue;

	private String loyalty;

	/**
	 * foundDateStart and foundDateEnd are also string dates, stored exactly as set.
	 */
	private String foundDateEnd;

	private String foundDateStart;

	private Boolean team;

	private Integer status;

	/**
	 * employeeNumStart and employeeNumEnd are Integer bounds declared apart from each other; like
	 * the other ranges they are not validated.
	 */
	private Integer employeeNumEnd;

	private String importance;

	private Long updateCompanyId;

	private Integer employeeNumStart;

	/**
	 * The setter stores the caller's list itself and the getter returns it, so edits made on
	 * either side are shared.
	 */
	private List<CustomValueFilterBean> filterList;

	/**
	 * Boolean getters return the wrapper; unboxing a null result, as in if (getAuthorize()),
	 * throws NullPointerException.
	 */
	public Boolean getAuthorize() {
		return authorize;
	}

	public void setAuthorize(Boolean authorize) {
		this.authorize = authorize;
	}

	public Integer getBusinessOriginId() {
		return businessOriginId;
	}

	public void setBusinessOriginId(Integer businessOriginId) {
		this.businessOriginId = businessOriginId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreateEnd() {
		return createEnd;
	}

	public void setCreateEnd(String createEnd) {
		this.createEnd = createEnd;
	}

	public String getCreateStart() {
		return createStart;
	}

	public void setCreateStart(String createStart) {
		this.createStart = createStart;
	}

	public String getCustomerGroup() {
		return customerGroup;
	}

	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}

	public String getDeepSearchField() {
		return deepSearchField;
	}

	public void setDeepSearchField(String deepSearchField) {
		this.deepSearchField = deepSearchField;
	}

	public String getDeepSearchValue() {
		return deepSearchValue;
	}

	public void setDeepSearchValue(String deepSearchValue) {
		this.deepSearchValue = deepSearchValue;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public Integer getEmployeeNumEnd() {
		return employeeNumEnd;
	}

	public void setEmployeeNumEnd(Integer employeeNumEnd) {
		this.employeeNumEnd = employeeNumEnd;
	}

	public Integer getEmployeeNumStart() {
		return employeeNumStart;
	}

	public void setEmployeeNumStart(Integer employeeNumStart) {
		this.employeeNumStart = employeeNumStart;
	}

	/**
	 * Returns null until setFilterList is called; there is no empty-list default.
	 */
	public List<CustomValueFilterBean> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<CustomValueFilterBean> filterList) {
		this.filterList = filterList;
	}

	public String getFoundDateEnd() {
		return foundDateEnd;
	}

	public void setFoundDateEnd(String foundDateEnd) {
		this.foundDateEnd = foundDateEnd;
	}

	public String getFoundDateStart() {
		return foundDateStart;
	}

	public void setFoundDateStart(String foundDateStart) {
		this.foundDateStart = foundDateStart;
	}

	public String getFriendship() {
		return friendship;
	}

	public void setFriendship(String friendship) {
		this.friendship = friendship;
	}

	public Integer getHighNumEnd() {
		return highNumEnd;
	}

	public void setHighNumEnd(Integer highNumEnd) {
		this.highNumEnd = highNumEnd;
	}

	public Integer getHighNumStart() {
		return highNumStart;
	}

	public void setHighNumStart(Integer highNumStart) {
		this.highNumStart = highNumStart;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public String getLoyalty() {
		return loyalty;
	}

	public void setLoyalty(String loyalty) {
		this.loyalty = loyalty;
	}

	public String getMakerPosition() {
		return makerPosition;
	}

	public void setMakerPosition(String makerPosition) {
		this.makerPosition = makerPosition;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public String getOppPartnerTypeCustom() {
		return oppPartnerTypeCustom;
	}

	public void setOppPartnerTypeCustom(String oppPartnerTypeCustom) {
		this.oppPartnerTypeCustom = oppPartnerTypeCustom;
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Integer getRegisterCapitalEnd() {
		return registerCapitalEnd;
	}

	public void setRegisterCapitalEnd(Integer registerCapitalEnd) {
		this.registerCapitalEnd = registerCapitalEnd;
	}

	public Integer getRegisterCapitalStart() {
		return registerCapitalStart;
	}

	public void setRegisterCapitalStart(Integer registerCapitalStart) {
		this.registerCapitalStart = registerCapitalStart;
	}

	public Integer getReturnedNumEnd() {
		return returnedNumEnd;
	}

	public void setReturnedNumEnd(Integer returnedNumEnd) {
		this.returnedNumEnd = returnedNumEnd;
	}

	public Integer getReturnedNumStart() {
		return returnedNumStart;
	}

	public void setReturnedNumStart(Integer returnedNumStart) {
		this.returnedNumStart = returnedNumStart;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public Boolean getUserSelf() {
		return userSelf;
	}

	public void setUserSelf(Boolean userSelf) {
		this.userSelf = userSelf;
	}

	public Boolean getFromPc() {
		return fromPc;
	}

	public void setFromPc(Boolean fromPc) {
		this.fromPc = fromPc;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCampusProgress() {
		return campusProgress;
	}

	public void setCampusProgress(String campusProgress) {
		this.campusProgress = campusProgress;
	}

	public Integer getCompanyIndustryId() {
		return companyIndustryId;
	}

	public void setCompanyIndustryId(Integer companyIndustryId) {
		this.companyIndustryId = companyIndustryId;
	}

	public String getCustomType() {
		return customType;
	}

	public void setCustomType(String customType) {
		this.customType = customType;
	}

	public Long getOppPartnerTypeId() {
		return oppPartnerTypeId;
	}

	public void setOppPartnerTypeId(Long oppPartnerTypeId) {
		this.oppPartnerTypeId = oppPartnerTypeId;
	}

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Boolean getPredict() {
		return predict;
	}

	public void setPredict(Boolean predict) {
		this.predict = predict;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public Long getSetId() {
		return setId;
	}

	/**
	 * Takes a Long, whereas OppListBean.setSetId takes an Integer.
	 */
	public void setSetId(Long setId) {
		this.setId = setId;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getTeam() {
		return team;
	}

	public void setTeam(Boolean team) {
		this.team = team;
	}

	public Long getUpdateCompanyId() {
		return updateCompanyId;
	}

	public void setUpdateCompanyId(Long updateCompanyId) {
		this.updateCompanyId = updateCompanyId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
