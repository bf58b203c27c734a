/*
 * Shows a tree of annotated data objects as a flat, indented ListView. The constructor and setData
 * pass the raw list to TreeBuilder, which returns every node in parent-before-child order (nodes)
 * with expansion preset. The adapter then keeps only the rows currently shown (visibleNodes), and
 * every list callback reads visibleNodes. A row click toggles that node, recomputes visibleNodes
 * from nodes, refreshes the list and then tells the optional listener. Subclasses build each row
 * in getNodeView, and getView pads it by depth.
 */
package com.jaldevia.swan.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

/**
 * 树的Adapter类
 * 
 * 
 */
public abstract class TreeAdapter<T> extends BaseAdapter {
    private OnNodeClickListener listener;

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node, int position);
    }

    public void setListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    // 根据此缩进调整树的缩进
    private int indent;
    protected List<TreeNode<T>> nodes;
    protected List<TreeNode<T>> visibleNodes;
    protected LayoutInflater inflater;
    protected Context context;
    // 默认展开的深度
    private int maxDepth;

    public TreeAdapter(ListView listView, Context context, List<T> datas,
            int maxDepth) throws IllegalArgumentException, IllegalAccessException {
        this(listView, context, datas, maxDepth, 15);
    }

    public TreeAdapter(ListView listView, Context context, List<T> datas,
            int maxDepth, int indent) throws IllegalArgumentException, IllegalAccessException {
        this.context = context;
        // The indent is converted once here. getView multiplies it by depth, so a node at depth 2
        // gets twice the converted indent as left padding.
        this.indent = DensityUtils.dpToPx(indent);
        // 建树的过程,递归更新树的每个节点的图标
        nodes = TreeBuilder.buildVisible(datas, maxDepth);
        // 转换树的过程
        visibleNodes = TreeBuilder.filterVisible(nodes);
        inflater = LayoutInflater.from(context);
        this.maxDepth = maxDepth;
        // 点击时切换节点的展开状态, 并通知监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // Toggling before the listener call is safe: in parent-before-child order only
                // rows after pos appear or vanish, so visibleNodes.get(pos) is still the clicked
                // node.
                toggle(pos);
                if (listener != null) {
                    listener.onNodeClick(visibleNodes.get(pos), pos);
                }
            }
        });
    }

    
    public void toggle(int pos) {
        TreeNode<T> node = visibleNodes.get(pos);
        // 调整节点的展开状态
        if (node != null && !node.isLeaf()) {
            // Collapsing also collapses every descendant through TreeNode.setExpanded, so
            // reopening a node shows only its direct children.
            node.setExpanded(!node.isExpanded());
            // 转换树的过程
            visibleNodes = TreeBuilder.filterVisible(nodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes whenever rows above it are expanded or
        // collapsed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TreeNode<T> node = visibleNodes.get(position);
        view = getNodeView(node, position, view, parent);
        view.setPadding(node.getDepth() * indent, 0, 0, 0);
        return view;
    }

    public abstract View getNodeView(TreeNode node, int position,
            View convertView, ViewGroup parent);

    public void setData(List<T> datas) throws IllegalAccessException {
        // Expansion is rebuilt from maxDepth and from any ids passed to TreeBuilder.setExpandedIds
        // beforehand; nodes the user opened are not kept.
        nodes = TreeBuilder.buildVisible(datas, maxDepth);
        visibleNodes = TreeBuilder.filterVisible(nodes);
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();

    }
}
