/*
 * Links one company, held as an OrgCompanyBean, to a relation type code and its BusinessSet
 * details, and is used for entries of FullOrgContactBean.orgCompanyBusinessSetList. Every getter
 * returns the stored value, which is null until set.
 */
package com.jaldevia.swan.json.contact;

import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.company.OrgCompanyBean;

import java.io.Serializable;

public class OrgCompanyBusinessSetBean implements Serializable {
    /**
     type 取值:

   1 客户

2 供应商

3 合作伙伴

4 人才

5 竞争对手

     */

    private BusinessSet businessSet;//关系信息
    private Integer id;
    private OrgCompanyBean orgCompany;
    /**
     * type and typeName are set separately; nothing here keeps the name matching the code.
     */
    private Integer type;


    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }



    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public OrgCompanyBean getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(OrgCompanyBean orgCompany) {
        this.orgCompany = orgCompany;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
