/*
 * Carries one record of Long and Integer ids, Integer codes, display strings and two child lists,
 * read and written only through getters and setters with no logic between them. Many Integer
 * fields sit beside a String field of the matching name, such as display and displayStr or oppDiff
 * and oppDiffStr. The class never derives one from the other, so whoever fills the bean must set
 * both. Every field is a boxed type or a reference, so each is null until its setter runs.
 * Serializable lets the whole object, lists included, travel through Java serialization.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class ClipResultBean implements Serializable{
	/**
	 * oppId is the only Long id here. It can hold values above 2147483647, which chargeId, clipId,
	 * id and manageId, all Integer, cannot.
	 */
	private Long oppId;
	private String oppName;
	private Integer chargeId;
	private String chargeName;
	private Integer clipId;
	/**
	 * display holds the code and displayStr its text. setDisplay leaves displayStr untouched, so
	 * changing one needs a matching call for the other.
	 */
	private Integer display;
	private String displayStr;
	private Integer dress;
	private Integer id;
	/**
	 * joinerList starts as null, not as an empty list, so readers must test for null before
	 * iterating.
	 */
	private List<ClipResultJoinerBean> joinerList;
	private Integer knowJoiner;
	private Integer manageId;
	private String manageName;
	private String newLead;
	/**
	 * newLead is a single String while newLeadList holds OrgContactSelectBean entries, and the
	 * bean keeps no link between the two values.
	 */
	private List<OrgContactSelectBean> newLeadList;
	private Integer notLate;
	private String nextEvent;
	private Integer nextSee;
	private String oppDiffStr;
	private Integer oppDiff;
	private String oppInfoStr;
	private Integer oppInfo;
	private Integer oppProgress;
	private String oppProgressStr;
	private String protocol;
	private String problem;
	/**
	 * problemList stores an Integer and problem a String, and neither setter touches the other
	 * field.
	 */
	private Integer problemList;
	private Integer relation;
	private String relationStr;
	/**
	 * relationStr1 is a second String beside relationStr, and both sit beside the Integer
	 * relation; none of the three is computed from another.
	 */
	private String relationStr1;
	private String twoDiff;
	private Integer understandIdea;
	private String understandIdeaStr;
	private Integer understandMind;
	private String understandMindStr;
	private Integer understandNeeds;
	private String understandNeedsStr;
	private Integer understandProgram;
	private String understandProgramStr;
	/**
	 * Getters returning Integer or Long may hand back null, and unboxing such a result into int or
	 * long throws NullPointerException.
	 */
	public Long getOppId() {
		return oppId;
	}
	public void setOppId(Long oppId) {
		this.oppId = oppId;
	}
	public String getOppName() {
		return oppName;
	}
	public void setOppName(String oppName) {
		this.oppName = oppName;
	}
	public Integer getChargeId() {
		return chargeId;
	}
	public void setChargeId(Integer chargeId) {
		this.chargeId = chargeId;
	}
	public String getChargeName() {
		return chargeName;
	}
	public void setChargeName(String chargeName) {
		this.chargeName = chargeName;
	}
	public Integer getClipId() {
		return clipId;
	}
	public void setClipId(Integer clipId) {
		this.clipId = clipId;
	}
	public Integer getDisplay() {
		return display;
	}
	public void setDisplay(Integer display) {
		this.display = display;
	}
	public String getDisplayStr() {
		return displayStr;
	}
	public void setDisplayStr(String displayStr) {
		this.displayStr = displayStr;
	}
	public Integer getDress() {
		return dress;
	}
	public void setDress(Integer dress) {
		this.dress = dress;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this bean's
	 * list too.
	 */
	public List<ClipResultJoinerBean> getJoinerList() {
		return joinerList;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes made through that
	 * reference show up in getJoinerList.
	 */
	public void setJoinerList(List<ClipResultJoinerBean> joinerList) {
		this.joinerList = joinerList;
	}
	public Integer getKnowJoiner() {
		return knowJoiner;
	}
	public void setKnowJoiner(Integer knowJoiner) {
		this.knowJoiner = knowJoiner;
	}
	public Integer getManageId() {
		return manageId;
	}
	public void setManageId(Integer manageId) {
		this.manageId = manageId;
	}
	public String getManageName() {
		return manageName;
	}
	public void setManageName(String manageName) {
		this.manageName = manageName;
	}
	public String getNewLead() {
		return newLead;
	}
	public void setNewLead(String newLead) {
		this.newLead = newLead;
	}
	public List<OrgContactSelectBean> getNewLeadList() {
		return newLeadList;
	}
	/**
	 * Stores the passed list reference as is; null is accepted and is read back as null.
	 */
	public void setNewLeadList(List<OrgContactSelectBean> newLeadList) {
		this.newLeadList = newLeadList;
	}
	public String getNextEvent() {
		return nextEvent;
	}
	public void setNextEvent(String nextEvent) {
		this.nextEvent = nextEvent;
	}
	public Integer getNextSee() {
		return nextSee;
	}
	public void setNextSee(Integer nextSee) {
		this.nextSee = nextSee;
	}
	public Integer getNotLate() {
		return notLate;
	}
	public void setNotLate(Integer notLate) {
		this.notLate = notLate;
	}
	public Integer getOppDiff() {
		return oppDiff;
	}
	public void setOppDiff(Integer oppDiff) {
		this.oppDiff = oppDiff;
	}
	public String getOppDiffStr() {
		return oppDiffStr;
	}
	public void setOppDiffStr(String oppDiffStr) {
		this.oppDiffStr = oppDiffStr;
	}
	public Integer getOppInfo() {
		return oppInfo;
	}
	public void setOppInfo(Integer oppInfo) {
		this.oppInfo = oppInfo;
	}
	public String getOppInfoStr() {
		return oppInfoStr;
	}
	public void setOppInfoStr(String oppInfoStr) {
		this.oppInfoStr = oppInfoStr;
	}
	public Integer getOppProgress() {
		return oppProgress;
	}
	public void setOppProgress(Integer oppProgress) {
		this.oppProgress = oppProgress;
	}
	public String getOppProgressStr() {
		return oppProgressStr;
	}
	public void setOppProgressStr(String oppProgressStr) {
		this.oppProgressStr = oppProgressStr;
	}
	public String getProblem() {
		return problem;
	}
	public void setProblem(String problem) {
		this.problem = problem;
	}
	public Integer getProblemList() {
		return problemList;
	}
	public void setProblemList(Integer problemList) {
		this.problemList = problemList;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public Integer getRelation() {
		return relation;
	}
	public void setRelation(Integer relation) {
		this.relation = relation;
	}
	public String getRelationStr() {
		return relationStr;
	}
	public void setRelationStr(String relationStr) {
		this.relationStr = relationStr;
	}
	public String getRelationStr1() {
		return relationStr1;
	}
	public void setRelationStr1(String relationStr1) {
		this.relationStr1 = relationStr1;
	}
	public String getTwoDiff() {
		return twoDiff;
	}
	public void setTwoDiff(String twoDiff) {
		this.twoDiff = twoDiff;
	}
	public Integer getUnderstandIdea() {
		return understandIdea;
	}
	public void setUnderstandIdea(Integer understandIdea) {
		this.understandIdea = understandIdea;
	}
	public String getUnderstandIdeaStr() {
		return understandIdeaStr;
	}
	public void setUnderstandIdeaStr(String understandIdeaStr) {
		this.understandIdeaStr = understandIdeaStr;
	}
	public Integer getUnderstandMind() {
		return understandMind;
	}
	public void setUnderstandMind(Integer understandMind) {
		this.understandMind = understandMind;
	}
	public String getUnderstandMindStr() {
		return understandMindStr;
	}
	public void setUnderstandMindStr(String understandMindStr) {
		this.understandMindStr = understandMindStr;
	}
	public Integer getUnderstandNeeds() {
		return understandNeeds;
	}
	public void setUnderstandNeeds(Integer understandNeeds) {
		this.understandNeeds = understandNeeds;
	}
	public String getUnderstandNeedsStr() {
		return understandNeedsStr;
	}
	public void setUnderstandNeedsStr(String understandNeedsStr) {
		this.understandNeedsStr = understandNeedsStr;
	}
	public Integer getUnderstandProgram() {
		return understandProgram;
	}
	public void setUnderstandProgram(Integer understandProgram) {
		this.understandProgram = understandProgram;
	}
	public String getUnderstandProgramStr() {
		return understandProgramStr;
	}
	public void setUnderstandProgramStr(String understandProgramStr) {
		this.understandProgramStr = understandProgramStr;
	}

	
	
}
