/*
 * Shows opportunities in a RecyclerView, each row with its name and code, and opens the detail
 * screen for a row when it is tapped. Each view holder keeps the id of the opportunity it was last
 * bound to. Its click listener is set once at creation and reads that id at tap time.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.opportunity.OpportunityListActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.annotation.ViewInjector;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.entity.Opportunity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机列表的适配器
 */
public class OpportunityAdapter extends RecyclerView.Adapter<OpportunityAdapter.OpportunityViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<Opportunity> opportunities = new ArrayList<>();

	public OpportunityAdapter(Context context, List<Opportunity> opportunities) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.opportunities = opportunities;
	}

	@Override
	public OpportunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OpportunityViewHolder(inflater.inflate(R.layout.view_opportunity_item, parent, false), context);
	}

	public static class OpportunityViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.tv_opp_title) TextView titleView;
		@ViewInject(R.id.tv_opp_code) TextView codeView;
		@ViewInject(R.id.tv_opp_info) TextView infoView;

		long opportunityId;

		/**
		 * The context passed in must be an OpportunityListActivity, because the click handler
		 * casts it before navigating. Any other context makes a tap throw ClassCastException.
		 */
		OpportunityViewHolder(View itemView, final Context context) {
			super(itemView);
			ViewInjector.inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentNavigator.openOpportunityDetailWithId((OpportunityListActivity) context, false, false, opportunityId);
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(OpportunityViewHolder holder, int position) {
		holder.titleView.setText(opportunities.get(position).getName());
		holder.codeView.setText(opportunities.get(position).getOppCode());
		// Updating the id on every bind keeps a recycled holder's click pointing at the row now
		// shown.
		holder.opportunityId = opportunities.get(position).getId();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return opportunities == null ? 0 : opportunities.size();
	}

	/**
	 * Unlike replaceOpportunities, this sends no change notification and accepts null. The caller
	 * must notify the adapter for the new list to appear.
	 */
	public void setOpportunities(List<Opportunity> opportunities) {

		this.opportunities = opportunities;
	}

	public void replaceOpportunities(ArrayList<Opportunity> opportunities) {
		this.opportunities = opportunities == null ? new ArrayList<Opportunity>() : opportunities;
		notifyDataSetChanged();
	}
}
