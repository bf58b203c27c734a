/*
 * Shows OpportunityBean items as cards with a name, customer, budget and status label. Rows are
 * recycled through a holder stored in the view tag, and every text is rewritten on each bind. The
 * customer name is resolved from the local FullUserCompanyBean table by matching server_id against
 * the opportunity's customer id. The status label gets the same literal text for every row.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;

import java.util.List;

public class OpportunityCardAdapter extends BaseListAdapter<OpportunityBean> {
    private Context ownerContext;

    public OpportunityCardAdapter(Context context) {
        super(context);
        ownerContext =context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        OpportunityCardHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.view_opportunity_list_item, null);
            holder = new OpportunityCardHolder(view);
        } else {
            holder = (OpportunityCardHolder) view.getTag();
        }
        // getItem comes from BaseListAdapter and returns the bean at this position.
        OpportunityBean opportunity = getItem(i);
        holder.name.setText(opportunity.getOppName());
        // The customer name is looked up in the local company table by server id. A missing id or
        // no match leaves the text empty.
        holder.customer.setText("");
        // The text was cleared just above because the row may be recycled. Without that, a row
        // with no customer id or no matching company would keep the previous opportunity's
        // customer.
        if(opportunity.getCustomerId()!=null){
            // The ? placeholder is filled with the id's string form; for example, a customer id of
            // 42 queries server_id = "42". Only the first matching company's base-info name is
            // used.
            if(FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?",
                    opportunity.getCustomerId().toString()).size()>0){
                holder.customer.setText(FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?",
                        opportunity.getCustomerId().toString()).
                        get(0).getCompanyBaseInfo().getName());
            }
        }
        if(opportunity.getCustomerId()!=null){
            List<FullUserCompanyBean> customerList = FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID = ?",
                    opportunity.getCustomerId().toString());
            // An empty result leaves the cleared text in place.
            if(customerList.size()>0){
                holder.customer.setText(customerList.get(0).getCompanyBaseInfo().getName());
            }
        }
        // The budget string is shown exactly as the bean returns it, with no formatting.
        holder.money.setText(opportunity.getBudget());

        // 状态固定显示为拖延
        holder.delay.setText("拖延");

        return view;
    }



    class OpportunityCardHolder {
        private TextView name;
        private TextView customer;
        private TextView money;
        private TextView delay;
        /**
         * Finds the four text views once per inflated row. It stores the holder as the row's tag,
         * which getView's reuse branch casts back.
         */
        public OpportunityCardHolder(View view){
            name = (TextView) view.findViewById(R.id.tv_opportunity_name);
            money = (TextView) view.findViewById(R.id.tv_opportunity_money);
            customer = (TextView) view.findViewById(R.id.tv_opportunity_customer);
            delay = (TextView) view.findViewById(R.id.tv_delay);

            view.setTag(this);
        }
    }
}
