/*
 * Binds big tasks as selection list rows using the item_task_select layout, showing only each
 * task's name.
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

public class TaskSelectAdapter extends BaseListAdapter<BigTaskBean> {

    private final String tag = "TaskSelectAdapter";

    public TaskSelectAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskSelectHolder holder;
        // Only a null convertView inflates a row and builds its holder. A reused view already
        // carries its TaskSelectHolder as its tag, which avoids repeating the id lookups on every
        // scroll.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_task_select, null);
            holder = new TaskSelectHolder(convertView);
        } else {
            holder = (TaskSelectHolder) convertView.getTag();
        }

        BigTaskBean task = getItem(position);
        holder.nameView.setText(task.getName());

        return convertView;
    }

    class TaskSelectHolder {
        private TextView nameView;//任务名称

        /**
         * The holder stores itself on the view here, which is what lets getView recover it when
         * the view is reused.
         */
        public TaskSelectHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_task_select_name_tv);
            view.setTag(this);
        }
    }
}
