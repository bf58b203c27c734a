// Stand-in for the tree-list helper (TreeListViewAdapter + Node sample code, no published artifact): only what the app calls.
package com.treeview.list.node;

import java.util.List;

/**
 * A tree item. Subclasses return their child items from getChildren(); the adapter sets the level
 * and the expanded state. These fields are transient so JSON (de)serialisation of beans ignores them.
 */
public class Node {
    transient int level;
    transient boolean expand;
    transient Node parent;

    public List<? extends Node> getChildren() {
        return null;
    }

    public boolean isLeaf() {
        List<? extends Node> children = getChildren();
        return children == null || children.isEmpty();
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpand() {
        return expand;
    }

    public Node getParent() {
        return parent;
    }

    /** Used by the adapter. */
    public static void place(Node node, int level, Node parent, boolean expand) {
        node.level = level;
        node.parent = parent;
        node.expand = expand;
    }

    public static void setExpand(Node node, boolean expand) {
        node.expand = expand;
    }
}
