/*
 * Holds one organisation's id and name, its list of ResourceTypeBean entries and its
 * BusinessPartitionBean partitions.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.business.BusinessPartitionBean;
import java.util.List;

public class OrganizationWithTypeBean {
    /**
     * Unlike beans that create their lists up front, both lists here stay null until set, so code
     * that iterates them needs a null check.
     */
    private List<ResourceTypeBean> campusResourceTypeList;
    private Long id;
    private String name;
    /**
     * Stored by reference, so later changes to the list passed in show through this bean.
     */
    private List<BusinessPartitionBean> partitionList;

    public List<ResourceTypeBean> getCampusResourceTypeList() {
        return campusResourceTypeList;
    }

    public void setCampusResourceTypeList(List<ResourceTypeBean> campusResourceTypeList) {
        this.campusResourceTypeList = campusResourceTypeList;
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

    public List<BusinessPartitionBean> getPartitionList() {
        return partitionList;
    }

    public void setPartitionList(List<BusinessPartitionBean> partitionList) {
        this.partitionList = partitionList;
    }
}
