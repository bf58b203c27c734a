/*
 * Pairs a name and a selected flag with one of two keys, an Integer code or a String id, chosen by
 * the constructor used; the other key stays null. The no-argument constructor leaves both keys and
 * the name null and select false.
 */
package com.jaldevia.swan.entity.b2b;

public class KeyValueBean {
    private Integer code;
    private String id;
    private String name;
    private boolean select;

    public KeyValueBean() {
    }

    public KeyValueBean(int code, String name, boolean select) {
        this.code = code;
        this.name = name;
        this.select = select;
    }

    public KeyValueBean(String id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
