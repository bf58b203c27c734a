/*
 * Shows each person's work plans as one row. The row holds the last character of the contact's
 * name as an avatar, the full name, and a numbered summary of all plans built into one text block.
 * Plans come in groups. A group with a customer lists all its plans under a header, and a group
 * without one shows a single line.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.WorkPlanItem;

public class WorkPlanDetailAdapter extends BaseListAdapter<WorkPlanItem.PersonWorkPlanItem> {

    public WorkPlanDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WorkPlanDetailHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_work_plan_detail_list_item, null);
            holder = new WorkPlanDetailHolder(convertView);
        } else {
            holder = (WorkPlanDetailHolder) convertView.getTag();
        }

        WorkPlanItem.PersonWorkPlanItem item = getItem(position);

        // Requires a non-empty contact name, since the index is length minus one.
        holder.lastCharView.setText(item.getContactName().charAt(item.getContactName().length() - 1) + "");
        holder.nameView.setText(item.getContactName());

        // A group for customer X with plans a and b, then a group with no customer and plan c,
        // gives "1.X预计有2个计划:\n(1)a\n(2)b\n2.c\n".
        StringBuffer sb = new StringBuffer();
        // Group numbers count every group, with or without a customer, so the numbering has no
        // gaps.
        for (int i = 0; i < item.getGroups().size(); i++) {
            if (item.getGroups().get(i).getCustomerName() != null) {
                sb.append((i + 1) + "." + item.getGroups().get(i).getCustomerName() + "预计有" + item.getGroups().get(i).getWorkPlans().size() + "个计划:\n");

                for (int j = 0; j < item.getGroups().get(i).getWorkPlans().size(); j++) {
                    sb.append("(" + (j + 1) + ")" + item.getGroups().get(i).getWorkPlans().get(j).getContent() + "\n");
                }
            } else {
                // Groups without a customer only show their first plan
                sb.append((i + 1) + "." + item.getGroups().get(i).getWorkPlans().get(0).getContent() + "\n");
            }
        }

        // The whole text is rebuilt on each bind, so no plan text carries over between recycled
        // rows.
        holder.contentView.setText(sb);

        return convertView;
    }

    class WorkPlanDetailHolder {
        private TextView lastCharView;
        private TextView nameView;
        private TextView contentView;

        public WorkPlanDetailHolder(View view) {
            lastCharView = (TextView) view.findViewById(R.id.tv_last_char);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(this);
        }
    }
}
