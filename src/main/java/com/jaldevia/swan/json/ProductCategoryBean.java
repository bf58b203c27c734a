/*
 * Forms one node of a category tree: a name, the products placed directly in it, and child
 * categories of the same type, so nesting can go to any depth.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.entity.b2b.ProductNewBean;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryBean implements Serializable {
    private String name;
    private List<ProductNewBean> productList;
    /**
     * Self-referencing child list with no default, as productList also has none; both stay null
     * until set, so a recursive walk must check for null before descending.
     */
    private List<ProductCategoryBean> subCategoryList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductNewBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductNewBean> productList) {
        this.productList = productList;
    }

    public List<ProductCategoryBean> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<ProductCategoryBean> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
