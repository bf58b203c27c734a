/*
 * Holds one expandable group for a list: header and footer text, an expanded flag and the child
 * strings.
 */
package com.jaldevia.swan.entity;

import java.util.List;

public class ExpandableGroupEntity {
    private List<String> children;
    private boolean expand;
    private String header;
    /**
     * footer is set only through the constructor and has no getter or setter here.
     */
    private String footer;

    public ExpandableGroupEntity(String header, String footer, boolean expand, List<String> children) {
        this.header = header;
        this.footer = footer;
        this.expand = expand;
        // The children list is stored by reference, not copied.
        this.children = children;
    }

    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
