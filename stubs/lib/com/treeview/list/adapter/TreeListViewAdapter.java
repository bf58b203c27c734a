// Stand-in for the tree-list helper (TreeListViewAdapter + Node sample code, no published artifact): only what the app calls.
package com.treeview.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.treeview.list.node.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a tree: rows are the visible nodes; a tap on a node with children expands
 * or collapses it (only one open per level when isOneExpanded), then the click listener is told.
 */
public abstract class TreeListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected final LayoutInflater inflater;
    private final boolean oneExpanded;
    private final boolean returnRootNode;
    private final int defaultExpandLevel;
    private final List<Node> roots = new ArrayList<>();
    private final List<Node> visible = new ArrayList<>();
    private OnTreeNodeClickListener listener;

    public TreeListViewAdapter(Context context, boolean isOneExpanded, boolean isReturnRootNode,
                               int defaultExpandLevel) {
        this.inflater = LayoutInflater.from(context);
        this.oneExpanded = isOneExpanded;
        this.returnRootNode = isReturnRootNode;
        this.defaultExpandLevel = defaultExpandLevel;
    }

    public abstract View getConvertView(int position, View convertView, ViewGroup parent);

    public void setData(List<? extends Node> data) {
        roots.clear();
        if (data != null) {
            for (Node node : data) {
                place(node, 0, null);
                roots.add(node);
            }
        }
        refresh();
    }

    public void setItemClickListener(OnTreeNodeClickListener listener) {
        this.listener = listener;
    }

    private void place(Node node, int level, Node parent) {
        Node.place(node, level, parent, level < defaultExpandLevel);
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                place(child, level + 1, node);
            }
        }
    }

    private void refresh() {
        visible.clear();
        for (Node root : roots) {
            addVisible(root);
        }
        notifyDataSetChanged();
    }

    private void addVisible(Node node) {
        visible.add(node);
        if (node.isExpand() && node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    @Override
    public int getCount() {
        return visible.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < visible.size() ? visible.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
        if (index < 0 || index >= visible.size()) {
            return;
        }
        Node node = visible.get(index);
        Node closed = null;
        if (!node.isLeaf()) {
            boolean expand = !node.isExpand();
            if (expand && oneExpanded) {
                List<? extends Node> siblings = node.getParent() == null ? roots : node.getParent().getChildren();
                for (Node sibling : siblings) {
                    if (sibling != node && sibling.isExpand()) {
                        Node.setExpand(sibling, false);
                        closed = sibling;
                    }
                }
            }
            Node.setExpand(node, expand);
            refresh();
        }
        if (listener != null) {
            Node reported = node;
            while (returnRootNode && reported.getParent() != null) {
                reported = reported.getParent();
            }
            listener.onClick(parent, view, index, id, reported, closed);
        }
    }

    public interface OnTreeNodeClickListener {
        /** closedNode: the sibling closed because only one may be open, or null. */
        void onClick(AdapterView<?> parent, View view, int position, long id, Node node, Node closedNode);
    }
}
