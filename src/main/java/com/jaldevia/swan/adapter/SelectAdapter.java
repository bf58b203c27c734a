/*
 * Draws the rows of a TreeAdapter whose node contents are IndustryItem objects, despite the
 * generic type. Each row shows the item's name. Branch nodes show an arrow whose selected state
 * follows whether the node is expanded. Leaf nodes show an icon whose selected state follows the
 * item's selection. The node depth, from 0 to 2, sets the text color, size and weight and the row
 * height.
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
 * 行业选择适配器
 */
public class SelectAdapter<T> extends TreeAdapter<T> {


    /**
     * @param list     最外层数据list
     */
    public SelectAdapter(ListView listView, Context context,
                           List<T> list, int expandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        // Exceptions declared here come from the TreeAdapter constructor and are passed through
        // unchanged.
        super(listView, context, list, expandLevel);
    }

    @Override
    public View getNodeView(TreeNode node, int position, View convertView, ViewGroup parent) {
        IndustryViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_industry_list_item, null);
            holder = new IndustryViewHolder(convertView);
        } else {
            holder = (IndustryViewHolder) convertView.getTag();
        }
        // Every node's content must be an IndustryItem; any other type throws ClassCastException
        // here and at the icon line.
        holder.name.setText(((IndustryItem) node.getContent()).getName());
        // A node with no children counts as a leaf: it shows the icon and hides the arrow, while
        // any node with children shows the arrow instead.
        if (node.getChildren().size() == 0) {
            holder.arrow.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        }
        // Both views get a selected state even when one of them is hidden.
        holder.arrow.setSelected(node.isExpanded());
        holder.icon.setSelected(((IndustryItem) node.getContent()).isSelected());
        // Depths above 2 match no case, so a recycled row keeps the styling and height of the
        // depth it showed before.
        switch (node.getDepth()) {
            case 0:
                holder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.name.setTypeface(Typeface.DEFAULT_BOLD);
                // Depth 0 rows are 60 dp tall with bold text, and depths 1 and 2 are 50 dp.
                holder.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60f)));
                break;
            case 1:
                holder.name.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.name.setTypeface(Typeface.DEFAULT);
                holder.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50f)));
                break;
            case 2:
                holder.name.setTextColor(context.getResources().getColor(R.color.color_3399ff));
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.name.setTypeface(Typeface.DEFAULT);
                holder.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50f)));
                break;
        }
        return convertView;
    }

    class IndustryViewHolder {
        private ImageView arrow, icon;
        private TextView name;
        private LinearLayout container;

        public IndustryViewHolder(View view) {
            arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            name = (TextView) view.findViewById(R.id.tv_name);
            container = (LinearLayout) view.findViewById(R.id.ll_item);
            icon = (ImageView) view.findViewById(R.id.iv_item);
            view.setTag(this);
        }
    }
}
