/*
 * Renders a three-level product tree in a list, indenting each node by its level and labelling it
 * as a category, subcategory or item number. TreeListViewAdapter supplies the visible nodes and
 * their expansion state, and getConvertView reuses rows through a view holder kept in each view's
 * tag. Every node must be a ProductNewBean, since each item is cast to it.
 */
package com.jaldevia.swan.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.view.weekpager.utils.DimenUtils;
import com.treeview.list.adapter.TreeListViewAdapter;
import com.treeview.list.node.Node;

public class ProductTreeAdapter extends TreeListViewAdapter {

  private Context context;

  public ProductTreeAdapter(Context context, boolean IsOneExpanded, boolean IsReturnRootNode,
      int Initial_Expand_Level) {
    super(context, IsOneExpanded, IsReturnRootNode, Initial_Expand_Level);
    this.context = context;
  }

  @Override
  public View getConvertView(int position, View convertView, ViewGroup parent) {
    ProductViewHolder holder = null;
    // A new row is inflated once and its holder stored in the tag; recycled rows reuse that holder
    // instead of looking up views again.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.view_item_b2b_common_arrow_extend, null);
      holder = new ProductViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ProductViewHolder) convertView.getTag();
    }

    Node item = (Node) getItem(position);
    if (item != null) {
      ProductNewBean bean = (ProductNewBean) item;
      // Levels 0 and 1 show the arrow only when the node has children and use 15 and 13 sp text.
      // Level 2 nodes never show the arrow and use blue text.
      switch (item.getLevel()) {
        case 0:
          holder.titleView.setText("产品大类: " + bean.getName());
          holder.titleView.setTextSize(15);
          holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
          CommonUtils.setVisibleFlag(holder.arrowView, CommonUtils.isNotEmpty(bean.getChildren()));
          break;
        case 1:
          holder.titleView.setText("产品小类: " + bean.getName());
          holder.titleView.setTextSize(13);
          holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
          CommonUtils.setVisibleFlag(holder.arrowView, CommonUtils.isNotEmpty(bean.getChildren()));
          break;
        case 2:
          holder.titleView.setText("产品货号: " + bean.getName());
          holder.titleView.setTextSize(13);
          holder.titleView.setTextColor(context.getResources().getColor(R.color.color_3399ff));
          CommonUtils.setVisibleFlag(holder.arrowView, false);
          break;
      }
      // The arrow's selected state mirrors whether the node is expanded.
      holder.arrowView.setSelected(item.isExpand());

      // The indent is 20 dp per level; for example, level 2 gets 40 dp, converted to pixels.
      convertView.setPadding(DimenUtils.dpToPx(context, item.getLevel() * 20), 0, 0, 0);
    }

    return convertView;
  }

  /**
   * Holds the title and arrow views, found once per inflated row.
   */
  class ProductViewHolder {
    TextView titleView;
    ImageView arrowView;

    public ProductViewHolder(View view) {
      titleView = (TextView) view.findViewById(R.id.tv_oppItemLeft);
      arrowView = (ImageView) view.findViewById(R.id.iv_oppItemArrow);
    }
  }
}
