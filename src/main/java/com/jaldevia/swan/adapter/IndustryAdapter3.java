/*
 * Draws the rows of a tree-structured industry list on top of TreeAdapter, which owns the nodes
 * and their expansion. Nodes without children are drawn as selectable entries: blue 14sp regular
 * text, a selection icon and a 50dp row. Nodes with children are drawn as group headers: dark bold
 * 15sp text, an arrow and a 60dp row. The arrow's selected state follows expansion, and the item
 * icon's selected state follows the IndustryItem's selected flag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.IndustryItem;
import com.jaldevia.swan.selection.TreeAdapter;
import com.jaldevia.swan.selection.TreeNode;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.List;

/**
 * Description: 行业目录的ListView适配器<br>
 */

public class IndustryAdapter3<T> extends TreeAdapter<T> {

    /**
     * Passes everything to TreeAdapter and declares the reflection exceptions its constructor can
     * throw.
     */
    public IndustryAdapter3(ListView mTree, Context context, List<T> data, int defaultExpandLevel)
            throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, data, defaultExpandLevel);
    }

    /**
     * Recycles rows through a ViewHolder stored as the view's tag.
     */
    @Override
    public View getNodeView(TreeNode node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_industry_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(node.getName()); //显示行业目录

        // A node counts as a leaf only when its child list is empty.
        if(node.getChildren().size() == 0) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_3399ff));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
            holder.nameText.setTypeface(Typeface.DEFAULT);
            // Every visual property is reset in both branches, so a recycled row that was a header
            // never keeps header styling as a leaf, and vice versa. dpToPx turns the dp height
            // into pixels.
            holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50)));
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.itemIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,15);
            holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
            holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60)));
        }

        // Set on leaves too, where the arrow is hidden.
        holder.arrowIcon.setSelected(node.isExpanded()); //根据当前节点是否被展开显示收起图标
        // Assumes each node's content is an IndustryItem; any other content type throws
        // ClassCastException here.
        holder.itemIcon.setSelected(((IndustryItem)node.getContent()).isSelected());
        return convertView;
    }

    class ViewHolder {
        private ImageView arrowIcon; //收起图标
        private TextView nameText; //行业目录
        private LinearLayout itemLayout;
        private ImageView itemIcon; //选中图标

        public ViewHolder(View itemView) {
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            itemIcon = (ImageView) itemView.findViewById(R.id.iv_item);
            itemView.setTag(this);
        }
    }
}
