/*
 * Serializable holder for a business partition: an id, a name and a list of ResourceTypeBean
 * entries, read and written only through plain getters and setters.
 */
package com.jaldevia.swan.entity.business;

import com.jaldevia.swan.json.ResourceTypeBean;
import java.io.Serializable;
import java.util.List;

public class BusinessPartitionBean implements Serializable {
    /**
     * The setter stores the list it is given and the getter returns that same reference, so a
     * caller's later changes to the list show up here.
     */
    private List<ResourceTypeBean> campusResourceTypeList;
    private String id;
    private String name;

    public List<ResourceTypeBean> getCampusResourceTypeList() {
        return campusResourceTypeList;
    }

    public void setCampusResourceTypeList(List<ResourceTypeBean> campusResourceTypeList) {
        this.campusResourceTypeList = campusResourceTypeList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
