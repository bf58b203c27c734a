/*
 * Holds one campus resource record as plain properties: a numeric id, a name, a position string,
 * the business partition it belongs to and the resource type describing it. Each getter returns
 * exactly what its setter stored, with no checks or copying.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.business.BusinessPartitionBean;

import java.io.Serializable;

public class CampusResourceTypeBean implements Serializable {
    private long id;
    private String name;
    private String position;
    /**
     * Java serialization of an instance also serializes this partition and the resource type
     * below, so both referenced classes must be serializable for it to succeed.
     */
    private BusinessPartitionBean resourcePartition;
    private ResourceTypeBean campusResourceType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public BusinessPartitionBean getResourcePartition() {
        return resourcePartition;
    }

    public void setResourcePartition(BusinessPartitionBean resourcePartition) {
        this.resourcePartition = resourcePartition;
    }

    public ResourceTypeBean getCampusResourceType() {
        return campusResourceType;
    }

    public void setCampusResourceType(ResourceTypeBean campusResourceType) {
        this.campusResourceType = campusResourceType;
    }
}
