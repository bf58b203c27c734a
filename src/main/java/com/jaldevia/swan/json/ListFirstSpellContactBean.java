/*
 * Groups contacts under one index letter, with separate lists for employees, organisation contacts
 * and system users. Setters store the caller's list reference and getters return it, so a change
 * made through either side is seen by both, and each list stays null until set.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.json.contact.ListEmployeeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 按首字母分组的联系人实体类
 */
public class ListFirstSpellContactBean implements Serializable {

  private List<ListEmployeeBean> employeelist	;/*个人用户*/
  /**
   * The letter is a free String; nothing here checks that it is one character or upper case.
   */
  private String letter	;  /*首字母*/
  private List<ListOrgContactBean> orgContactlist ;/*联系人*/
  private List<ListUserContactBean> userContactlist;/*系统用户*/

  public List<ListEmployeeBean> getEmployeelist() {
    return employeelist;
  }

  public void setEmployeelist(List<ListEmployeeBean> employeelist) {
    this.employeelist = employeelist;
  }

  public String getLetter() {
    return letter;
  }

  public void setLetter(String letter) {
    this.letter = letter;
  }

  public List<ListOrgContactBean> getOrgContactlist() {
    return orgContactlist;
  }

  public void setOrgContactlist(List<ListOrgContactBean> orgContactlist) {
    this.orgContactlist = orgContactlist;
  }

  public List<ListUserContactBean> getUserContactlist() {
    return userContactlist;
  }

  public void setUserContactlist(List<ListUserContactBean> userContactlist) {
    this.userContactlist = userContactlist;
  }
}
