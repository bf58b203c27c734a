/*
 * Lists submitted work plans for one kind of period, labelling each row as a daily, weekly or
 * monthly plan with its date formatted to match. The period and whether to show person counts are
 * fixed at construction. With person counts on, rows show how many people submitted plus an arrow;
 * otherwise they show a fixed submitted text and no arrow. Views are reused through a holder
 * stored as each row view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.WorkPlanItem;
import com.jaldevia.swan.utils.DateFormats;

/**
 * 类描述：工作计划列表适配器
 */
public class WorkPlanListAdapter extends BaseListAdapter<WorkPlanItem> {
    /**
     * 1 is daily, 2 weekly and 3 monthly. Any other value sets no date label.
     */
    private int period;
    private boolean showPersonCount;

    public WorkPlanListAdapter(Context context, int period, boolean showPersonCount) {
        super(context);
        this.period = period;
        this.showPersonCount = showPersonCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WorkPlanListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_work_plan_list_item, null);
            holder = new WorkPlanListHolder(convertView);
        } else {
            holder = (WorkPlanListHolder) convertView.getTag();
        }

        WorkPlanItem item = getItem(position);
        // For a period outside 1 to 3 no case runs, so a recycled row keeps its previous date
        // text.
        switch (period) {
            case 1:
                holder.dateView.setText("日计划(" + DateFormats.dayFormat.format(item.getDate()) + ")");
                break;
            case 2:
                holder.dateView.setText("周计划(" + DateFormats.weekFormat.format(item.getDate()) + ")");
                break;
            case 3:
                holder.dateView.setText("月计划(" + DateFormats.monthFormat.format(item.getDate()) + ")");
                break;
        }

        if (showPersonCount) {
            // The count is the number of person entries, so three entries show "3人".
            holder.countView.setText(item.getPersonItems().size() + "人");
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            // 已提交 means submitted, and the arrow is hidden in this mode.
            holder.countView.setText("已提交");
            holder.arrowView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class WorkPlanListHolder {
        private TextView dateView;
        private TextView countView;
        private ImageView arrowView;

        public WorkPlanListHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.tv_date);
            countView = (TextView) view.findViewById(R.id.tv_count);
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(this);
        }
    }
}
