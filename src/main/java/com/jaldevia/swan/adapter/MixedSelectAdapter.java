/*
 * Lists products and product categories together, typed as Serializable so both bean kinds fit in
 * one adapter. getView recycles rows through a holder kept in the view tag. It then picks the icon
 * and the name source from the item's runtime type.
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
import com.jaldevia.swan.json.ProductCategoryBean;

import java.io.Serializable;

public class MixedSelectAdapter extends BaseListAdapter<Serializable> {
    public MixedSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MixedSelectHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_product_select_list_item, null);
            holder = new MixedSelectHolder(view);
        } else {
            holder = (MixedSelectHolder) view.getTag();
        }

        Serializable category = getItem(i);
        // A ProductNewBean gets the product icon and a ProductCategoryBean gets the file icon. An
        // item of any other type sets neither view, so the row keeps whatever it showed before.
        if(category instanceof ProductNewBean) {
            holder.icon.setImageResource(R.mipmap.ic_product);
            holder.name.setText(((ProductNewBean) category).getName());
        } else if(category instanceof ProductCategoryBean) {
            holder.icon.setImageResource(R.mipmap.ic_file);
            holder.name.setText(((ProductCategoryBean) category).getName());
        }

        return view;
    }

    class MixedSelectHolder {
        ImageView icon;
        TextView name;

        /**
         * Looks up the icon and name views once per inflated row and stores the holder as the
         * row's tag.
         */
        public MixedSelectHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(this);
        }
    }
}
