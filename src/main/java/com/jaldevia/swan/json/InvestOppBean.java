/*
 * Holds one investment project's data as a serializable bean: a project id and name,
 * business-origin and information-approach ids with a free-text supplement, the originating
 * company and contact ids, and an investment scale. Every field is a boxed type that starts null
 * and is read and written only through its plain getter and setter, with no validation or derived
 * values.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class InvestOppBean implements Serializable {

  private Integer businessOriginContentId;/* 业务来源二级/ID  */
  private Integer businessOriginId;/* 业务来源ID  */
  private String description;/* 信息获取途径补充/述  */
  /**
   * The project id is an Integer while the company and contact ids below are Long, so moving
   * values between them needs matching conversions.
   */
  private Integer id;/* 投资项目ID  */
  private Integer informationApproachId;/* 信息获取途径 */
  private String name;/* 项目名称 */
  private Long originCompanyId;/* 公司ID  */
  private Long originContactId;/* 联系人ID  */
  /**
   * Scale is a bare Integer; nothing here fixes its unit or range, and a null is passed through
   * unchanged.
   */
  private Integer scope;/* 投资规模  */

  public Integer getBusinessOriginContentId() {
    return businessOriginContentId;
  }

  public void setBusinessOriginContentId(Integer businessOriginContentId) {
    this.businessOriginContentId = businessOriginContentId;
  }

  public Integer getBusinessOriginId() {
    return businessOriginId;
  }

  public void setBusinessOriginId(Integer businessOriginId) {
    this.businessOriginId = businessOriginId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public Integer getInformationApproachId() {
    return informationApproachId;
  }

  public void setInformationApproachId(Integer informationApproachId) {
    this.informationApproachId = informationApproachId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getOriginCompanyId() {
    return originCompanyId;
  }

  public void setOriginCompanyId(Long originCompanyId) {
    this.originCompanyId = originCompanyId;
  }

  public Long getOriginContactId() {
    return originContactId;
  }

  public void setOriginContactId(Long originContactId) {
    this.originContactId = originContactId;
  }

  public Integer getScope() {
    return scope;
  }

  public void setScope(Integer scope) {
    this.scope = scope;
  }
}
