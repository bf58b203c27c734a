/*
 * Carries one configurable field definition (id, name, type, value, organization, flags) as a
 * serializable bean, and gives definitions a natural order by number. In a sorted list, numbered
 * definitions come first in ascending order and unnumbered ones come after them. The boxed fields
 * can stay null, while the int fields read 0 when unset.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class PreFieldDefine implements Comparable<PreFieldDefine>, Serializable {
    /**
     * enable, required and selected are Boolean objects, so each is null until set; unboxing such
     * a getter result into a plain boolean throws NullPointerException.
     */
    private Boolean enable;
    private int id;
    private String name;
    /**
     * number is the only field compareTo reads; two definitions with equal numbers compare as 0
     * even when every other field differs.
     */
    private Integer number;
    private Integer oppTypeId;
    private int organizationId;
    private Boolean required;
    private Boolean selected;
    private int type;
    private String value;

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getOppTypeId() {
        return oppTypeId;
    }

    public void setOppTypeId(Integer oppTypeId) {
        this.oppTypeId = oppTypeId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * By display number; fields without a number last.
     */
    @Override
    public int compareTo(PreFieldDefine other) {
        // When either side has no number, the order depends only on which one is null, because
        // Integer.compareTo cannot take null; a null argument itself throws NullPointerException
        // on other.number.
        if (number == null || other.number == null) {
            // Example: this 4 and other null gives -1; this null and other 4 gives 1; both null
            // gives 0, so unnumbered definitions compare as equal among themselves.
            return number == null ? (other.number == null ? 0 : 1) : -1;
        }
        // Both numbered: plain ascending order, so 2 against 5 gives a negative result and 5
        // against 2 a positive one.
        return number.compareTo(other.number);
    }
}
