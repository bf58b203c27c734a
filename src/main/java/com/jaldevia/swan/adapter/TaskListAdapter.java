/*
 * Shows big tasks with their name and a deadline countdown in whole days, counted from local
 * midnight. The constructor fixes that midnight once, so an adapter kept alive past midnight keeps
 * counting from the day it was created.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.utils.AppUtils;

import java.util.Calendar;

public class TaskListAdapter extends BaseListAdapter<BigTaskBean> {

    private final String tag = "TaskListAdapter";
    /**
     * Epoch milliseconds of the midnight that began the day the adapter was built, in the default
     * time zone.
     */
    private long todayMillis;

    public TaskListAdapter(Context context) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todayMillis = calendar.getTime().getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_task_list, null);
            holder = new TaskHolder(convertView);
        } else {
            holder = (TaskHolder) convertView.getTag();
        }

        BigTaskBean task = getItem(position);

        // The ISO end time has its T replaced by a space and its Z removed before AppUtils turns
        // it into milliseconds.
        long endTime = AppUtils.toTimestampMillis(task.getEndTime().replace("T", " ").replace("Z", ""));

        // Day counts use integer division, so partial days are dropped. An end 1.5 days before
        // midnight reads 1 day overdue, and an end 2 days 5 hours after midnight reads 2 days
        // left. The last branch only runs when the end is exactly midnight today; an end at noon
        // today lands in the middle branch and reads 距离ddl0天.
        if (endTime < todayMillis) {
            // 过了ddl时间
            long day = (todayMillis - endTime) / (1000 * 60 * 60 * 24);
            holder.ddlTextView.setText("过了ddl" + day + "天");
        } else if (todayMillis < endTime) {
            // 还没过ddl时间
            long day = (endTime - todayMillis) / (1000 * 60 * 60 * 24);
            holder.ddlTextView.setText("距离ddl" + day + "天");
        } else if (todayMillis == endTime) {
            // 今天是最后一天
            holder.ddlTextView.setText("今天是最后一天");
        }

        holder.nameView.setText(task.getName());

        return convertView;
    }

    class TaskHolder {
        private TextView nameView;//任务名称
        private ImageView ddlIconView;//截止日期倒计时图标
        private TextView ddlTextView;//截止日期倒计时还有几天

        public TaskHolder(View view) {
            ddlIconView = (ImageView) view.findViewById(R.id.item_task_ddl_iv);
            ddlTextView = (TextView) view.findViewById(R.id.item_task_ddl_tv);
            nameView = (TextView) view.findViewById(R.id.item_task_name_tv);
            view.setTag(this);
        }
    }
}
