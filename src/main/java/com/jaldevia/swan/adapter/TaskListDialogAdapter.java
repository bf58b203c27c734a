/*
 * Binds big tasks as dialog list rows that show only the task name, reusing each recycled row's
 * holder from its tag.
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
 * 大任务列表
 */

public class TaskListDialogAdapter extends BaseListAdapter<BigTaskBean> {

    private final String tag = "TaskListDialogAdapter";

    public TaskListDialogAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskDialogHolder holder;
        // A new row gets a holder that tags itself onto the view, and a recycled row reads that
        // holder back. The cast holds as long as every row comes from this inflate branch.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new TaskDialogHolder(convertView);
        } else {
            holder = (TaskDialogHolder) convertView.getTag();
        }

        BigTaskBean task = getItem(position);
        holder.nameView.setText(task.getName());

        return convertView;
    }

    class TaskDialogHolder {
        private TextView nameView;//任务名称

        public TaskDialogHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_list_dialog_tv);
            view.setTag(this);
        }
    }
}
