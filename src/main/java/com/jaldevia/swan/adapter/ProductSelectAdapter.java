/*
 * A product picker list that shows each ProductNewBean's name with the current search keyword
 * highlighted. It draws a divider line on every row except the first. The keyword is set through
 * setKeyword and used the next time getView runs. Rows are recycled through a holder stored in the
 * view tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.utils.AppUtils;

public class ProductSelectAdapter extends BaseListAdapter<ProductNewBean> {
    private String keyword;

    public ProductSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProductSelectHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_product_select_list_item, null);
            holder = new ProductSelectHolder(view);
        } else {
            holder = (ProductSelectHolder) view.getTag();
        }

        ProductNewBean product = getItem(i);
        holder.name.setText(product.getName());
        // The text shown is whatever AppUtils.highlightMatches builds from the name and keyword.
        // It replaces the plain name set on the line above.
        holder.name.setText(AppUtils.highlightMatches(context, product.getName(), keyword));

        // Only position 0 hides the divider. Both branches are needed because a recycled first row
        // may come from a later position.
        if (i == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Setting the keyword does not redraw anything; rows pick up the new keyword only when they
     * are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class ProductSelectHolder {
        ImageView icon;
        TextView name;
        View line;

        /**
         * Looks up the icon, name and divider views once per inflated row and stores the holder as
         * the row's tag.
         */
        public ProductSelectHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            line = view.findViewById(R.id.v_line);
            view.setTag(this);
        }
    }
}
