/*
 * Serializable message record with text fields (title, content, status, type, a source photo and
 * source type, a parameter string), a numeric id and category, and an embedded
 * AppOrganizationBean. Each field is reached only through its getter and setter, with no checks or
 * conversion.
 */
package com.jaldevia.swan.entity.contact;

import java.io.Serializable;

public class AddRelationMessageBean implements Serializable {
    /**
     * Nested organization record from the same package. It is Serializable too, which java.io
     * serialization of this bean needs whenever the field is non-null.
     */
    private AppOrganizationBean appOrganizationDTO;
    /**
     * Integer rather than int, so it stays null when unset, and unboxing a null value into an int
     * throws NullPointerException.
     */
    private Integer category;
    private String content;
    private String fromPhoto;
    private String fromType;
    /**
     * The id is nullable in the same way as category.
     */
    private Integer id;
    private String parameter;
    private String status;
    private String title;
    private String type;

    public AppOrganizationBean getAppOrganizationDTO() {
        return appOrganizationDTO;
    }

    public void setAppOrganizationDTO(AppOrganizationBean appOrganizationDTO) {
        this.appOrganizationDTO = appOrganizationDTO;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromPhoto() {
        return fromPhoto;
    }

    public void setFromPhoto(String fromPhoto) {
        this.fromPhoto = fromPhoto;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
