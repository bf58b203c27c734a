/*
 * Holds one tree node: its ids, display name, wrapped data object, expansion flag and icon
 * resource, plus the parent and child links that TreeBuilder fills in. The root, depth and
 * parent-expanded checks all come from the parent link rather than from parentId. So a node is a
 * root only when no parent was linked, whatever its parentId holds.
 */
package com.jaldevia.swan.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点类
 * 
 * 
 */
public class TreeNode<T> {
    // 父节点的id
    private int parentId = 0;
    // 节点的id
    private int id;
    // 节点展开与闭合状态
    private boolean expanded = false;
    // 节点名称
    private String name;
    // 展开(或闭合）按钮的图标
    private int icon;
    private TreeNode<T> parent;
    // 此TreeNode下面的子节点
    private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();
    // 不显示,只是用来包装节点的内容
    private T content;

    public TreeNode() {

    }

    public TreeNode(int id, int parentId, String name, T content) {
        super();
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T tab) {
        this.content = tab;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int pId) {
        this.parentId = pId;
    }

   
    public void setExtra(int extra) {
        this.extra = extra;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 判断父节点是否展开
     */
    public boolean isParentExpanded() {
        // Roots return false here; filterVisible lets them through with isRoot instead.
        return parent == null ? false : parent.isExpanded();
    }

    /**
     * 是否是叶子界点
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 获取level
     */
    public int getDepth() {
        // Counts parent links recursively: a root is 0, its child 1 and a grandchild 2.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    /**
     * 设置展开状态, 闭合时同时闭合所有子节点
     */
    public void setExpanded(boolean expand) {
        this.expanded = expand;
        // Only collapsing cascades: closing a node closes every descendant, while opening one
        // leaves its children's states alone. After a collapse, the children therefore reopen
        // closed.
        if (!expand) {
            for (TreeNode<T> node : children) {
                node.setExpanded(expand);
            }
        }
    }

  

    private int extra;
}
