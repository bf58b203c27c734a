/*
 * Forms a tree of employees, each node holding a Long id and userId, a name, an authorizeFlag and
 * a subEmployee list of child nodes of the same type.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class EmployeeSelectTreeBean implements Serializable{
	/**
	 * authorizeFlag is a Boolean, so it has three states, null, true and false, and unboxing null
	 * throws NullPointerException.
	 */
	private Boolean authorizeFlag;
	private Long id;
	private String name;
	private List<EmployeeSelectTreeBean> subEmployee;
	private Long userId;
	public Boolean getAuthorizeFlag() {
		return authorizeFlag;
	}
	public void setAuthorizeFlag(Boolean authorizeFlag) {
		this.authorizeFlag = authorizeFlag;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<EmployeeSelectTreeBean> getSubEmployee() {
		return subEmployee;
	}
	public void setSubEmployee(List<EmployeeSelectTreeBean> subEmployee) {
		this.subEmployee = subEmployee;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
}
