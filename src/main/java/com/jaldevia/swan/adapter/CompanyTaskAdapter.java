/*
 * Lists tasks with their name and remark on the company task row layout. A holder kept in the row
 * tag lets recycled rows skip the view lookups.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.BigTaskBean;

/**
 * Extends the raw BaseListAdapter, so items come back untyped and are cast in getView.
 */
public class CompanyTaskAdapter extends BaseListAdapter {
    public CompanyTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_company_task, null);
            holder = new TaskHolder(convertView);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }

        // Every item must be a BigTaskBean; any other type fails this cast with a
        // ClassCastException.
        BigTaskBean data = (BigTaskBean) getItem(position);

        holder.nameView.setText(data.getName());
        // Both fields are set on every bind so a reused row does not keep an earlier task's
        // remark.
        holder.remarksView.setText(data.getRemark());

        return convertView;
    }

    class TaskHolder {
        private TextView nameView;
        private TextView remarksView;

        public TaskHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_company_task_name_tv);
            remarksView = (TextView) view.findViewById(R.id.item_company_task_remarks_tv);

            view.setTag(this);
        }
    }
}
