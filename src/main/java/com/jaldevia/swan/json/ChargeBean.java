/*
 * Describes one charge: an amount, the clip id it belongs to, a free-text remark, and the charge
 * type by both id and name. Every field is boxed or a string, so each getter returns null until
 * its setter is called.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ChargeBean implements Serializable {
    private Double amount;
    private Integer clipId;
    private String remark;
    /**
     * typeId and typeName are stored independently, and nothing here keeps them consistent.
     */
    private Integer typeId;
    private String typeName;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getClipId() {
        return clipId;
    }

    public void setClipId(Integer clipId) {
        this.clipId = clipId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
