/*
 * Lists candidate partner companies in a RecyclerView for AddPartnerListActivity and turns a tap
 * on a company name into a new partner for that activity. A tap first checks that the company is
 * not already a partner. It then checks that at least one partner type is selected and that all
 * selected types share the same type value. If so, it builds a PartnerBean, appends it to the
 * activity's partners, returns the whole list as the activity's result, and finishes the activity.
 * The remaining methods replace or edit the partners list and refresh the view.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.AddPartnerListActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PartnerTypeBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerListAdapter extends BaseRecyclerAdapter {

    /**
     * The constructor keeps this empty list when it is given null.
     */
    private List<PartnerListBean> partners = new ArrayList<>();

    private AddPartnerListActivity activity;

    public PartnerListAdapter(List<PartnerListBean> partners, AddPartnerListActivity activity) {
        if (partners != null) {
            this.partners = partners;
        }
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        return createHolderFromView(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type, boolean normal) {
        // Every normal row inflates the same layout; type and normal do not change it.
        return newPartnerHolder(parent, type, normal);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean normal) {
        bindHolder((PartnerViewHolder) holder, position, normal);
    }

    public PartnerViewHolder createHolderFromView(View view) {
        return new PartnerViewHolder(view, false);
    }

    public PartnerViewHolder newPartnerHolder(ViewGroup parent, int type, boolean normal) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_partner_list_item, parent, false);
        return new PartnerViewHolder(view, true);
    }

    public void bindHolder(PartnerViewHolder holder, final int position, boolean normal) {
        // The first row hides its divider so lines appear only between rows.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        final PartnerListBean partner = partners.get(position);

        holder.nameView.setText(partner.getName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duplicate check: each existing partner's company id is compared with this row's
                // id, and a match shows a toast and stops.
                for (PartnerBean partnerBean : activity.getPartners()) {
                    if (partnerBean.getOrgCompany().getId().longValue() == partner.getId().intValue()) {
                        Toast.makeText(activity, "该公司已存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // At least one type must be selected before a partner can be added.
                List<PartnerTypeBean> selectedTypes = activity.getSelectedTypes();
                if (selectedTypes == null || selectedTypes.size() == 0) {
                    Toast.makeText(activity, "请至少选择一种公司类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // all selected types must share the type of the first one
                int firstType = selectedTypes.get(0).getType();
                for (PartnerTypeBean type : selectedTypes) {
                    // Only a mismatch matters. For example, type values 1, 1, 2 pass the first two
                    // and stop with a toast at the third.
                    if (firstType == type.getType()) {

                    } else {
                        Toast.makeText(activity, "参与公司性质不能冲突", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The new partner takes its company id and name from the row, its type value from
                // the first selected type, and one link object for each selected type.
                PartnerBean partnerBean = new PartnerBean();
                partnerBean.getOrgCompany().setId((long) partner.getId().intValue());
                partnerBean.getOrgCompany().getCompanyBaseInfo().setName(partner.getName());
                partnerBean.setType(selectedTypes.get(0).getType());
                for (PartnerTypeBean partnerTypeBean : selectedTypes) {
                    PartnerOppPartnerTypeBean partnerOppPartnerTypeBean = new PartnerOppPartnerTypeBean();
                    partnerOppPartnerTypeBean.setOppPartnerType(partnerTypeBean);
                    partnerBean.getTypeList().add(partnerOppPartnerTypeBean);
                }
                // The updated list is sent back with RESULT_OK on the intent that started the
                // activity. The cast requires getPartners to return an ArrayList.
                Intent intent = activity.getIntent();
                activity.getPartners().add(partnerBean);
                intent.putExtra(Consts.partnerKey, (ArrayList<PartnerBean>) activity.getPartners());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return partners.size();
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setPartners(List<PartnerListBean> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    public List<PartnerListBean> getPartners() {
        return partners;
    }

    public void addPartners(List<PartnerListBean> partners) {
        this.partners.addAll(partners);
        notifyDataSetChanged();
    }

    /**
     * Later partners shift down; index must be between 0 and the current size.
     */
    public void addPartnersAt(List<PartnerListBean> partners, int index) {
        this.partners.addAll(index, partners);
        notifyDataSetChanged();
    }

    /**
     * This method and the two below pass this adapter's list to the base class's list helpers.
     */
    public void updatePartner(PartnerListBean partner, int index) {
        insert(this.partners, partner, index);
    }

    public void removePartnerAt(int index) {
        remove(partners, index);
    }

    public void clearPartners() {
        clear(partners);
    }

    class PartnerViewHolder extends RecyclerView.ViewHolder {

        private View dividerView;

        private TextView nameView;

        /**
         * When hasContent is false the lookups are skipped, so both fields stay null.
         */
        public PartnerViewHolder(View itemView, boolean hasContent) {
            super(itemView);
            if (hasContent) {
                dividerView = itemView.findViewById(R.id.v_line);

                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
