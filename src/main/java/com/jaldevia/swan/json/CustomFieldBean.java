/*
 * Describes one custom field: its name, a numeric type code, the select string, the oppTypeId it
 * belongs to, whether it is required, and the entered value as a string. Every field is nullable
 * and is stored without validation.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class CustomFieldBean implements Serializable {
    private String customFieldName;
    private String customFieldSelect;
    private Integer customFieldType;
    private String oppTypeId;
    /**
     * Boxed Boolean, so a caller testing it in a plain if must handle null, which unboxing would
     * turn into a NullPointerException.
     */
    private Boolean required;
    private String value;

    public String getCustomFieldName() {
        return customFieldName;
    }

    public void setCustomFieldName(String customFieldName) {
        this.customFieldName = customFieldName;
    }

    public String getCustomFieldSelect() {
        return customFieldSelect;
    }

    public void setCustomFieldSelect(String customFieldSelect) {
        this.customFieldSelect = customFieldSelect;
    }

    public Integer getCustomFieldType() {
        return customFieldType;
    }

    public void setCustomFieldType(Integer customFieldType) {
        this.customFieldType = customFieldType;
    }

    public String getOppTypeId() {
        return oppTypeId;
    }

    public void setOppTypeId(String oppTypeId) {
        this.oppTypeId = oppTypeId;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
