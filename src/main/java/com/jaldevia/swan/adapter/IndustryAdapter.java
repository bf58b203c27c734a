/*
 * Shows industries in a RecyclerView as a selectable list. Tapping a row toggles the selected flag
 * on that industry's bean and redraws the row. The list starts empty and is replaced whole through
 * setIndustries; callers read the selection back from the beans returned by getIndustries. The
 * framework's create and bind callbacks forward to typed helpers that build and fill
 * IndustryHolder instances.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class IndustryAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CompanyIndustryBean> industries;

    // Forwards to the typed holder method
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders built by
        // createItemHolder.
        bindItemHolder((IndustryHolder) holder, position);
    }

    // Forwards to the typed holder method
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public IndustryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.industries = new ArrayList<>();
    }

    @NonNull
    public IndustryHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the row's layout parameters
        // and leaves attaching the view to RecyclerView.
        View view = inflater.inflate(R.layout.view_custom_status_item, parent, false);

        return new IndustryHolder(view);
    }

    public void bindItemHolder(@NonNull IndustryHolder itemHolder, final int position) {
        final CompanyIndustryBean industry = industries.get(position);
        itemHolder.itemText.setText(industry.getName());

        // The selected flag is a nullable Boolean; the null check stops unboxing from failing and
        // treats null as not selected.
        if (industry.getSelected() != null && industry.getSelected()) {
            itemHolder.selectIcon.setSelected(true);
        } else {
            itemHolder.selectIcon.setSelected(false);
        }

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick: itemHolder.mLlItem");
                // Toggles null or false to true, and true to false; for example, a fresh bean with
                // null becomes selected on the first tap.
                if (industry.getSelected() != null && industry.getSelected()) {
                    industry.setSelected(false);
                } else {
                    industry.setSelected(true);
                }
                // Uses the position captured at bind time to redraw just this row from the updated
                // bean.
                IndustryAdapter.this.notifyItemChanged(position);
            }
        });

    }

    public List<CompanyIndustryBean> getIndustries() {
        return industries;
    }

    public void setIndustries(List<CompanyIndustryBean> industries) {
        this.industries = industries;
        // Refreshes every row, since the whole list may differ.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if setIndustries was given null.
        return industries == null ? 0 : industries.size();
    }

    class IndustryHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView selectIcon;
        private TextView itemText;

        IndustryHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            selectIcon = (ImageView) view.findViewById(R.id.iv_item);
            itemText = (TextView) view.findViewById(R.id.tv_item);
        }
    }
}
