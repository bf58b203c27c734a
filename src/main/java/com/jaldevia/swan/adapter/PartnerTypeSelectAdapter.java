/*
 * Shows partner types as toggleable labels in a RecyclerView and keeps a list of the ones the user
 * picked. Binding marks a label as selected when a type with the same id is in the selected list.
 * Tapping a label flips its state and adds the type object to that list or removes it. setData
 * swaps both lists and redraws, and getSelectedTypes returns the same live list that taps edit.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.PartnerTypeBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerTypeSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PartnerTypeBean> types;
    /**
     * A live list edited directly by taps, so whoever passed it in through setData or
     * setSelectedTypes sees the changes.
     */
    private List<PartnerTypeBean> selectedTypes;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindType((TypeViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    public PartnerTypeSelectAdapter(Context context){
        this.context = context;
        types = new ArrayList<>();
        selectedTypes = new ArrayList<>();
    }

    public @NonNull
    TypeViewHolder createTypeHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the XML root are not applied.
        View view = View.inflate(context, R.layout.view_partner_type_select_item, null);
        return new TypeViewHolder(view);
    }

    public void bindType(@NonNull final TypeViewHolder holder, int position) {
        final PartnerTypeBean type = types.get(position);
        holder.typeNameView.setText(type.getName());
        boolean contains = false;
        // Matching is by id rather than by object, so a selected list built from other instances
        // still marks the right rows.
        for (PartnerTypeBean selected : selectedTypes){
            if (selected.getId().equals(type.getId())){
                contains = true;
                break;
            }
        }
        holder.typeNameView.setSelected(contains);

        holder.typeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view state is flipped first and then read back to decide whether to add or
                // remove the type.
                holder.typeNameView.setSelected(!holder.typeNameView.isSelected());
                if (holder.typeNameView.isSelected()){
                    selectedTypes.add(type);
                } else {
                    selectedTypes.remove(type);
                }
            }
        });
    }

    public List<PartnerTypeBean> getTypes() {
        return types;
    }

    public void setData(List<PartnerTypeBean> types, List<PartnerTypeBean> selectedTypes) {
        this.types = types;
        this.selectedTypes = selectedTypes;
        notifyDataSetChanged();
    }

    public List<PartnerTypeBean> getSelectedTypes() {
        return selectedTypes;
    }

    public void setSelectedTypes(List<PartnerTypeBean> selectedTypes) {
        // Unlike setData this does not redraw, so visible labels keep their state until they are
        // rebound.
        this.selectedTypes = selectedTypes;
    }

    @Override
    public int getItemCount() {
        // A null types list shows no rows.
        return types == null ? 0 : types.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        private TextView typeNameView;

        public TypeViewHolder(View itemView) {
            super(itemView);

            typeNameView = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
