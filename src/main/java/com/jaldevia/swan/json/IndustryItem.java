/*
 * Builds industry entries whose id and parent id are fixed at construction, while the name and
 * selected flag can change afterwards.
 */
package com.jaldevia.swan.json;

import com.jaldevia.swan.selection.Id;
import com.jaldevia.swan.selection.Name;
import com.jaldevia.swan.selection.ParentId;

/**
 * 行业选择树的一项: code, parent code and name, found by the tree builder through their annotations.
 */
public class IndustryItem {
    @Id
    private int id;
    @ParentId
    private int parentId;
    @Name
    private String name;
    /**
     * Carries no annotation, unlike the three fields above; it is false unless the four-argument
     * constructor or setSelected sets it.
     */
    private boolean selected;

    public IndustryItem(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    /**
     * Delegates to the three-argument constructor first and then sets the flag, so both
     * constructors assign the three annotated fields the same way.
     */
    public IndustryItem(int id, int parentId, String name, boolean selected) {
        this(id, parentId, name);
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
