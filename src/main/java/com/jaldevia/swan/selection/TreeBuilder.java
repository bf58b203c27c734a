/*
 * Turns a flat list of objects into linked TreeNode trees and decides which nodes are expanded and
 * shown. buildVisible reads each object's @Id, @ParentId and @Name fields by reflection and links
 * nodes whose ids match. It then walks each root depth first and returns all nodes in
 * parent-before-child order, with expansion set by a depth limit and by expandedIds. filterVisible
 * is run on that list after each expansion change to pick the rows to show and refresh their
 * icons. expandedIds is static, so every caller shares it, and it is cleared after each build.
 */
package com.jaldevia.swan.selection;

import com.jaldevia.swan.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 建树的类
 * 
 * 
 */
public class TreeBuilder {

    // 展开的节点的id
    private static List<Integer> expandedIds;

    public static <T> List<TreeNode<T>> buildVisible(List<T> datas, int depth)
            throws IllegalArgumentException, IllegalAccessException {
        List<TreeNode<T>> values = new ArrayList<TreeNode<T>>();
        // 把List<T>数据建成树
        List<TreeNode<T>> nodes = TreeBuilder.buildTree(datas);
        /**
         * 从根节点递归收集节点, 并调整其展开状态
         */
        for (TreeNode<T> node : findRoots(nodes)) {
            TreeBuilder.collectVisible(values, node, depth, 1);
        }
        // Clearing here makes setExpandedIds apply to the next build only, so it must be set again
        // before any later rebuild that needs it.
        expandedIds = null;
        return values;
    }

    /**
     * 转换的过程
     */
    public static <T> List<TreeNode<T>> filterVisible(List<TreeNode<T>> nodes) {
        List<TreeNode<T>> result = new ArrayList<TreeNode<T>>();
        for (TreeNode<T> node : nodes) {
            // Only the direct parent is checked. setExpanded(false) cascades down, so collapsing a
            // node also hides its whole subtree.
            if (node.isRoot() || node.isParentExpanded()) {
                // Icons are refreshed here because expansion may have changed since buildTree
                // first set them.
                TreeBuilder.updateIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<TreeNode<T>> buildTree(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<TreeNode<T>> nodes = new ArrayList<TreeNode<T>>();
        // 寻找parentId以及id以及name, 不管顺序,把数据放入TreeNode
        for (T data : datas) {
            int id = -1;
            int utId = -1;
            String name = null;
            // getDeclaredFields sees only fields declared on the object's own class, not inherited
            // ones. getInt needs @Id and @ParentId fields to be primitives that widen to int;
            // otherwise it throws IllegalArgumentException.
            Field[] fields = data.getClass().getDeclaredFields();
            // 找数据的id,pid和name, 不管顺序
            for (Field f : fields) {
                if (f.getAnnotation(Id.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(data);
                }
                if (f.getAnnotation(ParentId.class) != null) {
                    f.setAccessible(true);
                    utId = f.getInt(data);
                }
                if (f.getAnnotation(Name.class) != null) {
                    f.setAccessible(true);
                    name = (String) f.get(data);
                }
                // The scan stops once all three are found. A missing annotation leaves -1 for an
                // id or null for the name.
                if (id != -1 && utId != -1 && name != null) {
                    break;
                }
            }
            // 把数据放入TreeNode
            nodes.add(new TreeNode<T>(id, utId, name, data));
        }

        TreeNode<T> current;
        TreeNode<T> other;
        // 根据parentId与id的关系确立树的关系
        for (int i = 0; i < nodes.size(); i++) {
            current = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                other = nodes.get(j);
                if (other.getParentId() == current.getId()) {
                    current.getChildren().add(other);
                    other.setParent(current);
                } else if (other.getId() == current.getParentId()) {
                    other.getChildren().add(current);
                    current.setParent(other);
                }
            }
        }

        // 更新节点图片
        for (TreeNode<T> node : nodes) {
            TreeBuilder.updateIcon(node);
        }
        return nodes;
    }

    private static <T> List<TreeNode<T>> findRoots(List<TreeNode<T>> t) {
        List<TreeNode<T>> roots = new ArrayList<TreeNode<T>>();
        for (TreeNode<T> node : t) {
            if (node.isRoot()) {
                roots.add(node);
            }
        }
        return roots;
    }

    // 判断节点是否超出限制的深度,并调整其展开状态
    private static <T> void collectVisible(List<TreeNode<T>> values,
            TreeNode<T> t, int depth, int nowDepth) {

        // Every node is added whether or not it is expanded; filterVisible later decides what is
        // shown.
        values.add(t);
        // Roots start at nowDepth 1, so depth 2 expands roots and their children, and depth 0
        // expands nothing unless listed in expandedIds.
        if (depth >= nowDepth) {
            t.setExpanded(true);
        }
        if (expandedIds != null) {
            for (Integer i : expandedIds) {
                if (t.getId() == i) {
                    t.setExpanded(true);
                }
            }
        }
        if (t.isLeaf()) {
            return;
        }
        for (int i = 0; i < t.getChildren().size(); i++) {

            TreeBuilder.collectVisible(values, t.getChildren().get(i), depth,
                    nowDepth + 1);
        }
    }

    private static <T> void updateIcon(TreeNode<T> node) {
        if (node.getChildren().size() > 0 && node.isExpanded()) {
            // 展开状态的图标
            node.setIcon(R.mipmap.tree_ex);
        } else if (node.getChildren().size() > 0 && !node.isExpanded()) {
            // 闭合状态的图标
            node.setIcon(R.mipmap.tree_ec);
        } else {
            // Leaves get -1 instead of a drawable resource id.
            node.setIcon(-1);
        }
    }

   
    public static List<Integer> getExpandedIds() {
        return expandedIds;
    }

    // 设置展开的节点
    public static void setExpandedIds(List<Integer> expandedIds) {
        // Must be called before buildVisible runs, which happens in the TreeAdapter constructor
        // and setData, to take effect.
        TreeBuilder.expandedIds = expandedIds;
    }
}
