/*
 * Lists KeyValueBean items as rows with a check icon. Tapping a row toggles the bean's select flag
 * and rebinds that row, so the choices live in the beans and can be read back through getItems.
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
import com.jaldevia.swan.entity.b2b.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueHolder> {

    private Context context;

    private List<KeyValueBean> items;

    public KeyValueAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<KeyValueBean>();
    }

    @NonNull
    @Override
    public KeyValueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_custom_status_item, parent, false);
        return new KeyValueHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyValueHolder holder, final int position) {
        final KeyValueBean keyValue = items.get(position);

        holder.nameText.setText(keyValue.getName());
        // The icon state is set on every bind, which also clears any state left by a recycled
        // view.
        holder.checkIcon.setSelected(keyValue.isSelect());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes before notifyItemChanged, so the rebind sees the new value; one
                // tap selects an unselected item and the next tap clears it.
                keyValue.setSelect(!keyValue.isSelect());
                notifyItemChanged(position);
            }
        });
    }

    public class KeyValueHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView checkIcon;
        private TextView nameText;

        public KeyValueHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout)itemView.findViewById(R.id.ll_item);
            checkIcon = (ImageView)itemView.findViewById(R.id.iv_item);
            nameText = (TextView)itemView.findViewById(R.id.tv_item);
        }
    }

    public List<KeyValueBean> getItems() {
        return items;
    }

    /**
     * getItemCount accepts null here and reports zero rows; the list is held directly, not copied.
     */
    public void setItems(List<KeyValueBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
