/*
 * Shows industries as rows with a check icon. Tapping a row flips that industry's selected flag on
 * the bean itself and redraws that row. Selection lives in the CompanyIndustryBean objects, so
 * after the user taps, getIndustries returns the same beans carrying their new flags.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CompanyIndustryBean;

import java.util.ArrayList;
import java.util.List;

public class IndustryAdapter2 extends RecyclerView.Adapter<IndustryAdapter2.IndustryHolder> {

    private Context context;

    /**
     * Starts as an empty list. setIndustries may replace it with null, which getItemCount treats
     * as zero rows.
     */
    private List<CompanyIndustryBean> industries;

    public IndustryAdapter2(Context context) {
        this.context = context;
        this.industries = new ArrayList<CompanyIndustryBean>();
    }

    @NonNull
    @Override
    public IndustryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_custom_status_item, parent, false);
        return new IndustryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull IndustryHolder holder, final int position) {
        final CompanyIndustryBean industry = industries.get(position);

        holder.nameText.setText(industry.getName());
        // getSelected returns a Boolean that may be null. Null counts as unselected, and the null
        // check keeps the unboxing from failing.
        if(industry.getSelected() != null && industry.getSelected()) {
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setSelected(false);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null flag becomes true on the first tap, just as false does.
                if(industry.getSelected() != null && industry.getSelected()) {
                    industry.setSelected(false);
                } else {
                    industry.setSelected(true);
                }

                // Only this row is rebound, and the rebind reads the bean's new flag to update the
                // icon.
                notifyItemChanged(position);
            }
        });
    }

    class IndustryHolder extends  RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView checkIcon;
        private TextView nameText;

        IndustryHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout)itemView.findViewById(R.id.ll_item);
            checkIcon = (ImageView)itemView.findViewById(R.id.iv_item);
            nameText = (TextView)itemView.findViewById(R.id.tv_item);
        }
    }

    public List<CompanyIndustryBean> getIndustries() {
        return industries;
    }

    public void setIndustries(List<CompanyIndustryBean> industries) {
        // The list is held directly, not copied, so changes made through the caller's reference
        // alter what the adapter shows once it is notified.
        this.industries = industries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return industries == null ? 0 : industries.size();
    }
}
