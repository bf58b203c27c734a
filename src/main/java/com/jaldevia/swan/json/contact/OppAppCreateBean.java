/*
 * Holds one opportunity's fields (owner, amount, customer, status, expected date, and related
 * products, contacts and partners) for Java serialization and as entries of
 * FullOrgContactBean.oppList. Scalar fields and the contact come back null until set. The three
 * list getters create and keep an empty list on first read, so callers can append to them
 * directly. Nothing here validates or links fields; for instance orgCustomerId and orgCustomName
 * are set separately.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:APP过来的商机创建数据包装</p>
 *      作用:为了处理更换客户和新建客户的合成集合
 */

public class OppAppCreateBean implements Serializable {

    private Integer ownerId;//所有人ID

    private Integer amount;//价格

    /**
     * Holds an OrgContactBean, not a FullOrgContactBean, and has no lazy default, so getContact
     * returns null when no contact was set.
     */
    private OrgContactBean contact;  //如果没有联系人contactOrigin = 3 :客户时，是客户的信息

    private String description;//描述

    private Boolean enableInformation;//是否启用

    private Integer gatherProgress;//聚合进度

    /**
     * Integer here, while FullOrgContactBean uses Long ids.
     */
    private Integer id;//商机ID

    private String name;//名称

    private List<OppProductNewBean> oppProductNewList;//商机关联的产品(之前没有的)

    private List<OppRelatedOrgContactBean> oppRelatedOrgContactList;//商机关联的联系人

    private String orgCustomName;//客户名称

    private Integer orgCustomerId;//客户Id

    private Integer origin;//数据来源

    private List<PartnerBean> partnerList; //商机协作人员

    private Integer status;//状态

    /**
     * Kept as raw text; no date parsing or format check happens in this class.
     */
    private String winTime;///预计成交日期

    /**
     * 创建所有人
     *
     * @return ownerId
     */
    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * 获取金额字段
     *
     * @return amount
     */
    public Integer getAmount() {
        // Boxed Integer that is null when no amount was set, so unboxing it needs a null check.
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    /**
     * 获取联系人
     *
     * @return contact
     */
    public OrgContactBean getContact() {
        return contact;
    }

    public void setContact(OrgContactBean contact) {
        this.contact = contact;
    }

    /**
     * 获取描述
     *
     * @return description
     */

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取是否启用
     *
     * @return enableInformation
     */
    public Boolean getEnableInformation() {
        return enableInformation;
    }

    public void setEnableInformation(Boolean enableInformation) {
        this.enableInformation = enableInformation;
    }

    /**
     *
     * 聚合进度
     * @return gatherProgress: 聚合进度
     */
    public Integer getGatherProgress() {
        return gatherProgress;
    }

    public void setGatherProgress(Integer gatherProgress) {
        this.gatherProgress = gatherProgress;
    }

    /**
     *
     * oppId
     * @return id
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 商机名称
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * OPP产品
     *
     * @return oppProductNewList
     */
    public List<OppProductNewBean> getOppProductNewList() {
        // Replaces a null field with an empty list and keeps it, so this never returns null and
        // additions stay on the bean.
        if (oppProductNewList == null) {
            oppProductNewList = new ArrayList<>();
        }
        return oppProductNewList;
    }

    public void setOppProductNewList(List<OppProductNewBean> oppProductNewList) {
        this.oppProductNewList = oppProductNewList;
    }

    /**
     *
     * 联系人
     * @return oppRelatedOrgContactList
     */
    public List<OppRelatedOrgContactBean> getOppRelatedOrgContactList() {
        // Same lazy empty list as getOppProductNewList.
        if (oppRelatedOrgContactList == null) {
            oppRelatedOrgContactList = new ArrayList<>();
        }
        return oppRelatedOrgContactList;
    }

    public void setOppRelatedOrgContactList(List<OppRelatedOrgContactBean> oppRelatedOrgContactList) {
        this.oppRelatedOrgContactList = oppRelatedOrgContactList;
    }

    /**
     * 名称
     *
     * @return orgCustomName
     */
    public String getOrgCustomName() {
        return orgCustomName;
    }

    public void setOrgCustomName(String orgCustomName) {
        this.orgCustomName = orgCustomName;
    }

    /**
     * 客户ID
     *
     * @return orgCustomerId
     */
    public Integer getOrgCustomerId() {
        return orgCustomerId;
    }

    public void setOrgCustomerId(Integer orgCustomerId) {
        this.orgCustomerId = orgCustomerId;
    }

    /**
     * 数据来源 1.ipad 2.pc 3.个人app,4同步
     *
     * @return origin
     */
    public Integer getOrigin() {
        // The codes listed above are not checked here; any Integer, or null, is stored as given.
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    /**
     * 合作人员
     *
     * @return partnerList
     */
    public List<PartnerBean> getPartnerList() {
        // Same lazy pattern; after setPartnerList(null), the next call starts a new empty list.
        if (partnerList == null) {
            partnerList = new ArrayList<>()    ;

        }
        return partnerList;
    }

    public void setPartnerList(List<PartnerBean> partnerList) {
        this.partnerList = partnerList;
    }

    /**
     * 商机状态
     *
     * @return status
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * WINTIME
     *
     * @return winTime
     */
    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }




}
