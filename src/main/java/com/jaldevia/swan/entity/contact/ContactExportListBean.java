/*
 * Holds one list of Long values behind a getter and setter. Unlike its package neighbours, it is
 * not Serializable.
 */
package com.jaldevia.swan.entity.contact;

import java.util.List;

public class ContactExportListBean {
    private List<Long> list;

    public List<Long> getList() {
        return list;
    }

    public void setList(List<Long> list) {
        this.list = list;
    }
}
