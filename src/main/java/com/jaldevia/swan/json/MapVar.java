/*
 * Carries the ids of a contract, an investment payment approval record, an opportunity and a
 * general approval record, together with a map of extra named values. The contract and payment ids
 * are Strings while the other two are Longs, and every field stays null until its setter runs.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.Map;

/**
 * @描述 map变量父类
 */
public class MapVar implements Serializable{
	private String contractId;//合同Id
	private String investPayId;//投资项目付款审批记录Id
	private Long oppId;//商机Id
	private Long generalApproveRecordId;//一般审批记录Id
	/**
	 * The map is kept by reference, so later changes made by the caller show through getMap.
	 */
	private Map<String,Object> map;//map变量
	
	public String getContractId() {
		return contractId;
	}
	public void setContractId(String contractId) {
		this.contractId = contractId;
	}
	
	public Long getGeneralApproveRecordId() {
		return generalApproveRecordId;
	}
	public void setGeneralApproveRecordId(Long generalApproveRecordId) {
		this.generalApproveRecordId = generalApproveRecordId;
	}
	public String getInvestPayId() {
		return investPayId;
	}
	public void setInvestPayId(String investPayId) {
		this.investPayId = investPayId;
	}
	public Map<String, Object> getMap() {
		return map;
	}
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
	public Long getOppId() {
		return oppId;
	}
	public void setOppId(Long oppId) {
		this.oppId = oppId;
	}
	
}
