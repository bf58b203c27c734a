/*
 * Describes one row of a multi-type list built on the BaseRecyclerViewAdapterHelper library:
 * getItemType, required by MultiItemEntity, tells the adapter which layout to use, while icon,
 * iconType, text and newClip hold the row's content.
 */
package com.jaldevia.swan.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldevia.swan.json.NewClip;

public class MainSearchBean implements MultiItemEntity {
    private Integer icon;
    private int iconType;
    private NewClip newClip;
    private String text;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public NewClip getNewClip() {
        return newClip;
    }

    public void setNewClip(NewClip newClip) {
        this.newClip = newClip;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set only by the constructor and with no setter, so a bean keeps its row layout for its whole
     * life.
     */
    private int itemType;

    public MainSearchBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
