/*
 * Represents a product as a tree node: it extends the treeview library's Node and overrides
 * getChildren to return its own children list, so nested ProductNewBean objects form the tree. A
 * second list, subProduct, also holds products but is not what getChildren returns. clone returns
 * a typed copy through the superclass clone.
 */
package com.jaldevia.swan.entity.b2b;

import com.jaldevia.swan.json.BusinessSet;
import com.treeview.list.node.Node;

import java.io.Serializable;
import java.util.List;

public class ProductNewBean extends Node implements Cloneable, Serializable {
    private BusinessSet businessSet;
    private Integer category;
    private List<ProductNewBean> children;
    private Integer id;
    private String measurementUnit;
    private String name;
    private Long organizationId;
    private Double price;
    private List<ProductNewBean> subProduct;

    public BusinessSet getBusinessSet() {
        return businessSet;
    }

    public void setBusinessSet(BusinessSet businessSet) {
        this.businessSet = businessSet;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    /**
     * Returns the stored list itself, possibly null; changing it changes this node's children
     * directly.
     */
    @Override
    public List<ProductNewBean> getChildren() {
        return children;
    }

    public void setChildren(List<ProductNewBean> children) {
        this.children = children;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public List<ProductNewBean> getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(List<ProductNewBean> subProduct) {
        this.subProduct = subProduct;
    }

    @Override
    public ProductNewBean clone() {
        try {
            return (ProductNewBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
