/*
 * A plain BaseAdapter over Opportunity objects that shows each one's name and code and opens its
 * detail screen on tap. The list comes from the constructor or setOpportunities, and getCount and
 * getItem read it directly. getView caches the text views and the bound opportunity id in a holder
 * kept in the row's tag. The click listener reads that id back at click time. The adapter's
 * context must be an OpportunityListActivity, because the click handler casts it to one.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.opportunity.OpportunityListActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.entity.Opportunity;

import java.util.ArrayList;
import java.util.List;

public class OpportunityAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Opportunity> opportunities = new ArrayList<>();

    public OpportunityAdapter2(Context context,List<Opportunity> opportunities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.opportunities = opportunities;
    }

    /**
     * This only swaps the reference, so the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setOpportunities(List<Opportunity> opportunities){
        this.opportunities = opportunities;
    }

    @Override
    public int getCount() {
       return opportunities.size();
    }

    @Override
    public Object getItem(int i) {
        return opportunities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OpportunityItemHolder holder;
        if (view == null) {
            holder = new OpportunityItemHolder();
            view = inflater.inflate(R.layout.view_opportunity_item, null);
            holder.title = (TextView) view.findViewById(R.id.tv_opp_title);
            holder.code = (TextView) view.findViewById(R.id.tv_opp_code);
            holder.info = (TextView) view.findViewById(R.id.tv_opp_info);
            view.setTag(holder);
        } else {
            holder = (OpportunityItemHolder) view.getTag();
        }

        holder.title.setText(opportunities.get(i).getName());
        holder.code.setText(opportunities.get(i).getOppCode());
        // The id is kept in the holder, and the listener reads it from the tag. This way a click
        // always reports the opportunity the row currently shows, even after recycling.
        holder.oppId = opportunities.get(i).getId();

        // A fresh listener is attached on every bind. The listener's own view parameter is the
        // clicked row, whose tag is this holder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openOpportunityDetailWithId(
                        ((OpportunityListActivity) context),false,false,
                        ((OpportunityItemHolder) view.getTag()).oppId);
            }
        });

      return view;
    }

    /**
     * Holds one row's cached text views plus the server id of the opportunity bound to it.
     */
    class OpportunityItemHolder {
        TextView title;
        TextView code;
        TextView info;
        long oppId;
    }
}
