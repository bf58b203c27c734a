/*
 * Describes an uploaded file: its file name, a secondPath string, a Long id and an Integer type,
 * all null until set.
 */
package com.jaldevia.swan.json;

public class UploadFileBean {
    private String fileName;
    private Long id;
    /**
     * secondPath is stored exactly as given; no joining, normalizing or checking of the path
     * happens here.
     */
    private String secondPath;
    private Integer type;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
