/*
 * Describes an opportunity event type: several ids, a name and content text, an integer type, and
 * seven Boolean flags. Every accessor only stores or returns its field, so each flag can be true,
 * false or null, and the Boolean getters use the get prefix rather than is.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

/**
 * 商机事件类型bean类
 */
public class OppEventTypeBean implements Serializable {
  /**
   * globalId, id, organizationId and preInstallId are separate Integer ids; nothing here links
   * them or requires any of them to be set.
   */
  private Integer globalId;
  /**
   * The flags are boxed Booleans, so code that unboxes a flag that is still null, as in if
   * (getActive()), throws NullPointerException; Boolean.TRUE.equals avoids that.
   */
  private Boolean active;
  private Boolean bidActive;
  private Boolean clipActive;
  private String content;
  private Boolean customerActive;
  private Integer id;
  private String name;
  private Integer organizationId;
  private Integer preInstallId;
  private Boolean prepareActive;
  private Boolean serviceActive; 
  private Boolean singleClipActive;
  /**
   * type is an Integer with no range check here.
   */
  private Integer type;

  public Integer getGlobalId() {
    return globalId;
  }

  public void setGlobalId(Integer globalId) {
    this.globalId = globalId;
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public Boolean getBidActive() {
    return bidActive;
  }

  public void setBidActive(Boolean bidActive) {
    this.bidActive = bidActive;
  }

  public Boolean getClipActive() {
    return clipActive;
  }

  public void setClipActive(Boolean clipActive) {
    this.clipActive = clipActive;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Boolean getCustomerActive() {
    return customerActive;
  }

  public void setCustomerActive(Boolean customerActive) {
    this.customerActive = customerActive;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getOrganizationId() {
    return organizationId;
  }

  public void setOrganizationId(Integer organizationId) {
    this.organizationId = organizationId;
  }

  public Integer getPreInstallId() {
    return preInstallId;
  }

  public void setPreInstallId(Integer preInstallId) {
    this.preInstallId = preInstallId;
  }

  public Boolean getPrepareActive() {
    return prepareActive;
  }

  public void setPrepareActive(Boolean prepareActive) {
    this.prepareActive = prepareActive;
  }

  public Boolean getServiceActive() {
    return serviceActive;
  }

  public void setServiceActive(Boolean serviceActive) {
    this.serviceActive = serviceActive;
  }

  public Boolean getSingleClipActive() {
    return singleClipActive;
  }

  public void setSingleClipActive(Boolean singleClipActive) {
    this.singleClipActive = singleClipActive;
  }

  /**
   * getType returns null when no type was set.
   */
  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }
}
