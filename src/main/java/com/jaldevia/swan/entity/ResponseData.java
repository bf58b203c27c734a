/*
 * Carries a description and an error string, both null until set; unlike most neighbouring beans
 * it is neither Serializable nor persisted.
 */
package com.jaldevia.swan.entity;

public class ResponseData {
    private String description;
    private String error;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
