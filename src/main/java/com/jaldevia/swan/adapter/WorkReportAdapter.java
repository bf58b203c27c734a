/*
 * Lists personal work reports with the same row layout as the plan list, labelling each row with
 * its period and its submission status. The mode given at construction picks the day, week or
 * month format. A report with a nonzero id is shown as submitted in black, and any other report in
 * the highlight colour. The first row hides its divider.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.PersonalWorkPlanAndReportBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.util.Date;

public class WorkReportAdapter extends BaseListAdapter<PersonalWorkPlanAndReportBean> {

    /**
     * 4 selects the day label, 5 the week label and 6 the month label; any other value, including
     * the plan modes 1 to 3, sets no date text.
     */
    private int mode;

	public WorkReportAdapter(Context context, int mode) {
		super(context);
        this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_personal_work_plan_list_item, null);
			holder = new ReportViewHolder(convertView);
		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}
		PersonalWorkPlanAndReportBean report = getItem(position);

        try {
            // The stored date string is parsed with the shared date format and reformatted for the
            // mode, e.g. mode 6 uses monthFormat inside the month-report label. A parse failure is
            // printed and leaves the date text as it was.
            Date date = DateFormats.dateFormat.parse(report.getDate());
            switch (mode) {
                case 4 :
                    holder.dateView.setText("日报告("+ DateFormats.dayFormat.format(date) +")");
                    break;
                case 5 :
                    holder.dateView.setText("周报告("+ DateFormats.weekFormat.format(date) +")");
                    break;
                case 6 :
                    holder.dateView.setText("月报告("+ DateFormats.monthFormat.format(date) +")");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getId must not be null here, since intValue is called on it.
        if (report.getId().intValue() != 0) {
            holder.statusView.setText("已提交");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.statusView.setText("未提交");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_ff6c6c));
        }
		if (position != 0) {
			holder.dividerView.setVisibility(View.VISIBLE);
		} else {
			holder.dividerView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ReportViewHolder {

		private View dividerView;

		private TextView dateView;

		private TextView statusView;

		public ReportViewHolder(View parentView) {
			dividerView = parentView.findViewById(R.id.v_divider);
			dateView = (TextView) parentView.findViewById(R.id.tv_date);
			statusView = (TextView) parentView.findViewById(R.id.tv_status);
			// Tags the view so a recycled row reuses this holder.
			parentView.setTag(this);
		}
	}
}
