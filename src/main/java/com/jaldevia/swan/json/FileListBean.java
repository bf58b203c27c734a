/*
 * Describes one file entry: its name, creation date string, a secondPath string, a size as a
 * nullable Double and a numeric type code. Each field is boxed or a string, so anything not
 * supplied reads as null.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class FileListBean implements Serializable {
    private String createDate;
    private Double fileSize;
    private String name;
    private String secondPath;
    private Integer type;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Double getFileSize() {
        return fileSize;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
