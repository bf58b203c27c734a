/*
 * Shows each EmployeeSelectTreeBean's name in a row inflated from the internal-team item layout,
 * and reuses recycled rows through a holder kept in the row's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;

/**
 * 内部团队成员列表适配器
 */
public class EmployeeTreeAdapter extends BaseListAdapter<EmployeeSelectTreeBean> {

    public EmployeeTreeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent; the holder's constructor stores itself as the
            // tag that the else branch casts back.
            convertView = View.inflate(context, R.layout.view_internal_team_list_item, null);
            holder = new EmployeeViewHolder(convertView);
        } else {
            holder = (EmployeeViewHolder) convertView.getTag();
        }
        EmployeeSelectTreeBean item = getItem(position);
        holder.name.setText(item.getName());
        return convertView;
    }

    class EmployeeViewHolder {
        private TextView name;

        public EmployeeViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            // getView relies on this tag being an EmployeeViewHolder whenever it reuses a row.
            view.setTag(this);
        }
    }
}
