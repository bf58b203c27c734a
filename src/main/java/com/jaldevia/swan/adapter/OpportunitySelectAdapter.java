/*
 * Lists OppSelectItemBean entries for picking an opportunity, with each row showing its name and
 * customer name. A row is inflated only when no recycled view is given; otherwise its holder is
 * read from the view tag. Both texts are set on every bind, so a reused row shows the current
 * item.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OppSelectItemBean;

/**
 * 商机选择
 */
public class OpportunitySelectAdapter extends BaseListAdapter<OppSelectItemBean> {
    private Context ownerContext;

    public OpportunitySelectAdapter(Context context) {
        super(context);
        ownerContext = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OpportunitySelectHolder holder;

        if (view == null) {
            view = View.inflate(context, R.layout.view_opportunity_select_item, null);
            holder = new OpportunitySelectHolder(view);
        } else {
            holder = (OpportunitySelectHolder) view.getTag();
        }

        OppSelectItemBean selectItem = getItem(i);
        holder.name.setText(selectItem.getName());
        holder.customer.setText(selectItem.getCustomName());
        return view;
    }


    class OpportunitySelectHolder {
        private TextView name;
        private TextView customer;

        /**
         * Looks up the two text views once per inflated row. The tag set here is what the reuse
         * branch reads back.
         */
        public OpportunitySelectHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_opportunity_name);
            customer = (TextView) view.findViewById(R.id.tv_opportunity_customer);
            view.setTag(this);
        }
    }
}
