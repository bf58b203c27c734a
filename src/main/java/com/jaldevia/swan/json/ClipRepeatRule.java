/*
 * Stores a repeat rule as a type string plus a repeat count, and can be copied with clone.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class ClipRepeatRule implements Serializable, Cloneable {
    private Integer repeatTime;
    private String type;

    public Integer getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(Integer repeatTime) {
        this.repeatTime = repeatTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Shallow copy through Object.clone; both fields are immutable Integer and String values, so
     * the copy shares nothing changeable. The catch cannot fire because the class implements
     * Cloneable.
     */
    @Override
    public ClipRepeatRule clone() {
        try {
            return (ClipRepeatRule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
