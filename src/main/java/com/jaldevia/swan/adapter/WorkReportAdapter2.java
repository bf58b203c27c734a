/*
 * Fills a ListView with work report summaries using the convertView pattern. A new row inflates
 * the layout and a WorkReportViewHolder that tags itself onto the view; a reused row gets the
 * holder back from that tag. reportType picks the title pattern. showPersonCount chooses between a
 * person count with an arrow and a fixed submitted label. Both are fixed at construction, so every
 * row makes the same choices.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.WorkReportItem;
import com.jaldevia.swan.utils.business.DateUtils;

public class WorkReportAdapter2 extends BaseListAdapter<WorkReportItem> {
    private int reportType;
    private boolean showPersonCount;

    public WorkReportAdapter2(Context context, int reportType, boolean showPersonCount) {
        super(context);
        this.reportType = reportType;
        this.showPersonCount = showPersonCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkReportViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_work_plan_list_item, null);
            holder = new WorkReportViewHolder(convertView);
        } else {
            // This works only because the holder's constructor stored itself with setTag.
            holder = (WorkReportViewHolder) convertView.getTag();
        }
        WorkReportItem item = getItem(position);
        // Types 4, 5 and 6 give daily, weekly and monthly titles, each with its matching date
        // pattern. With any other type the date line keeps whatever text the view already had.
        switch (reportType) {
            case 4:
                holder.tvDate.setText("日报告(" + DateUtils.dayFormat.format(item.getDate()) + ")");
                break;
            case 5:
                holder.tvDate.setText("周报告(" + DateUtils.weekFormat.format(item.getDate()) + ")");
                break;
            case 6:
                holder.tvDate.setText("月报告(" + DateUtils.monthFormat.format(item.getDate()) + ")");
                break;
        }
        if (showPersonCount) {
            // The count is the number of person entries, e.g. three entries show 3人;
            // getPersonItems must be non-null.
            holder.tvCount.setText(item.getPersonItems().size() + "人");
            holder.ivArrow.setVisibility(View.VISIBLE);
        } else {
            holder.tvCount.setText("已提交");
            holder.ivArrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the three child views so reused rows skip findViewById.
     */
    class WorkReportViewHolder {
        private TextView tvDate;
        private TextView tvCount;
        private ImageView ivArrow;

        public WorkReportViewHolder(View itemView) {
            tvDate = ((TextView) itemView.findViewById(R.id.tv_date));
            tvCount = ((TextView) itemView.findViewById(R.id.tv_count));
            ivArrow = ((ImageView) itemView.findViewById(R.id.iv_arrow));
            itemView.setTag(this);
        }
    }
}
