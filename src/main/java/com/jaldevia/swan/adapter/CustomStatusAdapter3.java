/*
 * Shows PreFieldDefine entries in a RecyclerView. Each row has a name and a check icon whose
 * selected state mirrors the entry's selected flag. Tapping a row flips that flag on the entry
 * object and rebinds just that row, so the selection lives in the items and callers read it back
 * through getItems. The RecyclerView callbacks hand off to createItemViewHolder and
 * bindViewHolder, which work with the concrete holder type.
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
import com.jaldevia.swan.json.PreFieldDefine;

import java.util.ArrayList;
import java.util.List;

public class CustomStatusAdapter3 extends RecyclerView.Adapter {

    private Context context;
    private List<PreFieldDefine> items;

    public CustomStatusAdapter3(Context context) {
        this.context = context;
        // Starting with an empty list lets getItemCount and binding work before setItems is
        // called.
        this.items = new ArrayList<PreFieldDefine>();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomStatusViewHolder
        // instances.
        bindViewHolder((CustomStatusViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public CustomStatusViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_custom_status_item, parent, false);
        return new CustomStatusViewHolder(itemView);
    }

    public void bindViewHolder(@NonNull CustomStatusViewHolder holder, final int position) {
        final PreFieldDefine item = items.get(position);
        holder.nameView.setText(item.getName());
        // A null flag counts as unselected, both here and in the click handler.
        if (item.getSelected() == null || !item.getSelected()) {
            holder.checkIcon.setSelected(false);
        } else {
            holder.checkIcon.setSelected(true);
        }

        // The listener captures this item and position when the row is bound, and each bind
        // installs a new listener, so a recycled row acts on its current item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getSelected() != null && item.getSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }

                // Only the tapped row is rebound, which redraws its icon from the flipped flag.
                notifyItemChanged(position);
            }
        });
    }

    public List<PreFieldDefine> getItems() {
        return items;
    }

    public void setItems(List<PreFieldDefine> items) {
        // The caller's list is kept as given, so taps change flags on the caller's own objects. A
        // null list gives zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class CustomStatusViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView checkIcon;
        private TextView nameView;

        CustomStatusViewHolder(View convertView) {
            super(convertView);

            this.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            this.checkIcon = (ImageView) convertView.findViewById(R.id.iv_item);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_item);
        }
    }
}
