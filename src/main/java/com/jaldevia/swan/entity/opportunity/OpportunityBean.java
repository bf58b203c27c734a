/*
 * Persists one opportunity of the signed-in user as a Sugar ORM record. Its base details, trade
 * list and date list live both as in-memory objects and as JSON text columns. init or the setters
 * supply the objects. saveToDB serialises them, copies several base fields into flat columns,
 * derives time from the fifth date entry and saves the row. After loading, the getters rebuild the
 * objects lazily from the JSON, or hand out empty ones. filterOpportunity loads the current user's
 * rows, keeps those matching asterisk-delimited filter strings, and sorts them by oppId.
 */
package com.jaldevia.swan.entity.opportunity;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.orm.SugarRecord;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.OpportunityFilterBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpportunityBean extends SugarRecord implements Serializable,Comparable<OpportunityBean> {

    private String createdBy;
    private String createdDate;
    private String lastModifiedBy;
    private String lastModifiedDate;
    @SerializedName(value = "id")
    @Unique
    private Integer oppId;
    private String deletedAt;
    private Integer opportunityId;
    private Integer headquarterId;
    private Integer customerId;
    private Integer partnerId;
    private Long partnerContactId;
    private Integer competitorId;
    private Long competitorContactId;
    private Long customerContactId;
    private Integer userId;
    private Integer linkedOrgOpportunityId;

    //more saved data
    protected String type;
    protected String reality;
    /**
     * Epoch milliseconds parsed from the fifth date entry in saveToDB. It stays 0 until such an
     * entry parses.
     */
    protected long time;
    protected String oppName;
    /**
     * Text form of the base bean's BigDecimal budget, produced by String.valueOf.
     */
    protected String budget;
    protected String attribute;
    protected String odds;
    protected String controllerType;

    protected boolean isSharing;
    protected boolean isUpload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getReality() {
        return reality;
    }

    public void setReality(String reality) {
        this.reality = reality;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getControllerType() {
        return controllerType;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setOppId(Integer oppId) {
        this.oppId = oppId;
    }

    public Integer getOppId() {
        return oppId;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    public Integer getOpportunityId() {
        return opportunityId;
    }

    public void setHeadquarterId(Integer headquarterId) {
        this.headquarterId = headquarterId;
    }

    public Integer getHeadquarterId() {
        return headquarterId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerContactId(Long partnerContactId) {
        this.partnerContactId = partnerContactId;
    }

    public Long getPartnerContactId() {
        return partnerContactId;
    }

    public void setCompetitorId(Integer competitorId) {
        this.competitorId = competitorId;
    }

    public Integer getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorContactId(Long competitorContactId) {
        this.competitorContactId = competitorContactId;
    }

    public Long getCompetitorContactId() {
        return competitorContactId;
    }

    public void setCustomerContactId(Long customerContactId) {
        this.customerContactId = customerContactId;
    }

    public Long getCustomerContactId() {
        return customerContactId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Gets linkedOrgOpportunityId.
     *
     * @return Value of linkedOrgOpportunityId.
     */
    public Integer getLinkedOrgOpportunityId() {
        return linkedOrgOpportunityId;
    }

    /**
     * Sets a new linkedOrgOpportunityId.
     *
     * @param linkedOrgOpportunityId New value of linkedOrgOpportunityId.
     */
    public void setLinkedOrgOpportunityId(Integer linkedOrgOpportunityId) {
        this.linkedOrgOpportunityId = linkedOrgOpportunityId;
    }

    @Ignore
    @SerializedName(value = "opportunity")
    private BaseOpportunityBean baseOppBean;
    @Ignore
    @SerializedName(value = "trades")
    private List<OpportunityTradesBean> oppTradesList;
    @Ignore
    @SerializedName(value = "opportunityDates")
    private List<OpportunityDatesBean> oppDatesList;
    /**
     * JSON text columns that persist the ignored objects across loads. saveToDB writes them;
     * reading them back happens lazily in the getters.
     */
    protected String baseOppBeanStr;
    protected String oppTradesListStr;
    protected String oppDatesListStr;

    /**
     * Gets baseOppBean.
     *
     * @return Value of baseOppBean.
     */
    public BaseOpportunityBean getBaseOppBean() {
        // Decodes the stored JSON on the first call after loading. With no JSON, it creates an
        // empty bean, so the result is never null. Once the object is cached it wins: a later
        // setBaseOppBeanStr has no effect until setBaseOppBean(null). On a row without base JSON,
        // this empty bean makes a later saveToDB copy its null fields over the flat columns.
        if(baseOppBean==null&&baseOppBeanStr!=null)
            baseOppBean = JsonUtils.fromJson(baseOppBeanStr,BaseOpportunityBean.class);
        else if(baseOppBean==null&&baseOppBeanStr==null)
            baseOppBean = new BaseOpportunityBean();
        return baseOppBean;
    }

    /**
     * Sets a new baseOppBean.
     *
     * @param baseOppBean New value of baseOppBean.
     */
    public void setBaseOppBean(BaseOpportunityBean baseOppBean) {
        this.baseOppBean = baseOppBean;
    }

    /**
     * Gets oppTradesList.
     *
     * @return Value of oppTradesList.
     */
    public List<OpportunityTradesBean> getOppTradesList() {
        // Same lazy rule as the base bean. The JSON array is decoded through the
        // OpportunityTradesBean[] type, and a missing string yields an empty, mutable ArrayList.
        if(oppTradesList==null&&oppTradesListStr!=null)
            oppTradesList = JsonUtils.fromJsonArray(oppTradesListStr,OpportunityTradesBean[].class);
        else if(oppTradesList==null&&oppTradesListStr==null)
            oppTradesList = new ArrayList<>();
        return oppTradesList;
    }

    /**
     * Sets a new oppTradesList.
     *
     * @param oppTradesList New value of oppTradesList.
     */
    public void setOppTradesList(List<OpportunityTradesBean> oppTradesList) {
        this.oppTradesList = oppTradesList;
    }

    /**
     * Gets oppDatesList.
     *
     * @return Value of oppDatesList.
     */
    public List<OpportunityDatesBean> getOppDatesList() {
        // Decodes the dates JSON the same way, giving an empty ArrayList when nothing is stored.
        // saveToDB reads entry index 4 of this list.
        if(oppDatesList==null&&oppDatesListStr!=null)
            oppDatesList = JsonUtils.fromJsonArray(oppDatesListStr,OpportunityDatesBean[].class);
        else if(oppDatesList==null&&oppDatesListStr==null)
            oppDatesList = new ArrayList<>();
        return oppDatesList;
    }

    /**
     * Sets a new oppDatesList.
     *
     * @param oppDatesList New value of oppDatesList.
     */
    public void setOppDatesList(List<OpportunityDatesBean> oppDatesList) {
        this.oppDatesList = oppDatesList;
    }

    /**
     * Gets baseOppBeanStr.
     *
     * @return Value of baseOppBeanStr.
     */
    public String getBaseOppBeanStr() {
        return baseOppBeanStr;
    }

    /**
     * Sets a new baseOppBeanStr.
     *
     * @param baseOppBeanStr New value of baseOppBeanStr.
     */
    public void setBaseOppBeanStr(String baseOppBeanStr) {
        this.baseOppBeanStr = baseOppBeanStr;
    }

    /**
     * Gets oppTradesListStr.
     *
     * @return Value of oppTradesListStr.
     */
    public String getOppTradesListStr() {
        return oppTradesListStr;
    }

    /**
     * Sets a new oppTradesListStr.
     *
     * @param oppTradesListStr New value of oppTradesListStr.
     */
    public void setOppTradesListStr(String oppTradesListStr) {
        this.oppTradesListStr = oppTradesListStr;
    }

    /**
     * Gets oppDatesListStr.
     *
     * @return Value of oppDatesListStr.
     */
    public String getOppDatesListStr() {
        return oppDatesListStr;
    }

    /**
     * Sets a new oppDatesListStr.
     *
     * @param oppDatesListStr New value of oppDatesListStr.
     */
    public void setOppDatesListStr(String oppDatesListStr) {
        this.oppDatesListStr = oppDatesListStr;
    }

    /**
     * Only objects that are non-null in memory are serialised. A null one leaves its JSON column
     * and flat copies exactly as they were. Returns the row id after save.
     */
    public Long saveToDB(){
        if(baseOppBean!=null){
            this.baseOppBeanStr = JsonUtils.toJson(baseOppBean,BaseOpportunityBean.class);
            this.reality = baseOppBean.getReality();
            this.odds = baseOppBean.getOdds();
            this.attribute = baseOppBean.getAttribute();
            this.type = baseOppBean.getType();
            this.controllerType = baseOppBean.getControllerType();
            this.oppName = baseOppBean.getOppName();
            // Unlike the other flat copies, which are overwritten even with null, budget is only
            // replaced when the bean has one, so the previous text survives a null budget.
            if(baseOppBean.getBudget()!=null)
                this.budget = String.valueOf(baseOppBean.getBudget());
        }
        if(oppTradesList!=null){
            this.oppTradesListStr = JsonUtils.toJsonList(oppTradesList,OpportunityTradesBean.class);

        }
        if(oppDatesList!=null){
            this.oppDatesListStr = JsonUtils.toJsonList(oppDatesList,OpportunityDatesBean.class);
            try {
                // Index 4 is read only when at least five entries exist; with exactly five, get(4)
                // is the last one. The date text goes through the shared DateFormats holder.
                if(oppDatesList.size()>4) {
                    this.time = DateFormats.DateFormatHolder.parse(oppDatesList.get(4).getDate()).getTime();
                }
            } catch (ParseException e) {
                // On a parse failure the trace is printed and time keeps its earlier value, so the
                // row is still saved.
                e.printStackTrace();
            }
        }
        // Sugar's save inserts a new row or updates the existing one by record id. Only then does
        // getId hold the id returned here.
        save();
        return this.getId();
    }

    /**
     * Replaces all three objects at once, substituting empty ones for null arguments. A saveToDB
     * after init therefore always rewrites all three JSON columns. Nothing is persisted until
     * saveToDB runs.
     */
    public void init(BaseOpportunityBean baseOpportunityBean, List<OpportunityTradesBean> oppTradesBeanList, List<OpportunityDatesBean> oppDatesBeanList){
        if(baseOpportunityBean!=null){
            this.baseOppBean = baseOpportunityBean;
        }else{
            this.baseOppBean = new BaseOpportunityBean();
        }
        if(oppTradesBeanList!=null){
            this.oppTradesList = oppTradesBeanList;
        }else{
            this.oppTradesList = new ArrayList<>();
        }
        if(oppDatesBeanList!=null){
            this.oppDatesList = oppDatesBeanList;
        }else{
            this.oppDatesList = new ArrayList<>();
        }
    }

    /**
     * Orders by oppId ascending. Both oppIds must be non-null, or unboxing or Integer.compareTo
     * throws NullPointerException.
     */
    @Override
    public int compareTo(OpportunityBean o) {
        return this.oppId.compareTo(o.getOppId());
    }

    /**
     * Only rows whose USER_ID column equals SessionManager.userId as text are considered. The
     * filters below are applied in memory.
     */
    public static List<OpportunityBean> filterOpportunity(OpportunityFilterBean oppFilterBean,Context context){
        List<OpportunityBean> list = find(OpportunityBean.class,"USER_ID = ?", String.valueOf(SessionManager.userId));

        // reality and type are stored as numeric indexes, so they are mapped to these resource
        // strings before being compared with the filter text.
        String[] realityStrings = context.getResources().getStringArray(R.array.reality);
        String[] typeStrings = context.getResources().getStringArray(R.array.complex);

        List<OpportunityBean> finalList = new ArrayList<>();
        for (OpportunityBean opportunityBean : list) {
            // If the filter string contains the all-null pattern "*null*null*null*", every row
            // passes this stage. Otherwise the row's text must appear wrapped in asterisks: a
            // realityDB of "X" needs "*X*" in the filter.
            String realityFilter = oppFilterBean.getRealityString();
            String realityDB = null;
            // A null or blank reality leaves realityDB null, which passes only under the all-null
            // pattern. A number outside the array throws ArrayIndexOutOfBoundsException.
            if(opportunityBean.getReality()!=null&&opportunityBean.getReality().trim().length()>0)
                realityDB = realityStrings[Integer.parseInt(opportunityBean.getReality())];
            if(realityFilter.contains("*null*null*null*")||(realityDB!=null&&realityFilter.contains("*"+realityDB+"*"))){
                String typeFilter = oppFilterBean.getTypeString();
                String typeDB = null;
                if(opportunityBean.getType()!=null&&opportunityBean.getType().trim().length()>0)
                    typeDB = typeStrings[Integer.parseInt(opportunityBean.getType())];
                // The type stage uses a four-slot all-null pattern instead of three, otherwise
                // matching the same way as reality.
                if(typeFilter.contains("*null*null*null*null*")||(typeDB!=null&&typeFilter.contains("*"+typeDB+"*"))){
                    String oddsFilter = oppFilterBean.getOddsString();
                    // Odds are compared as stored, with no resource lookup, against a three-slot
                    // all-null pattern.
                    String oddsDB = opportunityBean.getOdds();
                    if(oddsFilter.contains("*null*null*null*")||(oddsDB!=null&&oddsFilter.contains("*"+oddsDB+"*"))){
                        finalList.add(opportunityBean);
                    }
                }
            }
        }
        // Sorts with compareTo, i.e. by ascending oppId, so every matched row needs a non-null
        // oppId.
        Collections.sort(finalList);
        Log.d("TAG", "filterOpportunity: "+finalList.size());
        return finalList;
    }
}
