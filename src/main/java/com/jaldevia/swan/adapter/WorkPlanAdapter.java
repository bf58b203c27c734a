/*
 * Lists personal work plans, labelling each row with its period and showing whether it was
 * submitted. The mode given at construction picks the day, week or month format for the label. A
 * plan with a nonzero id is shown as submitted in black, and any other plan in the highlight
 * colour. The first row hides its divider.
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

public class WorkPlanAdapter extends BaseListAdapter<PersonalWorkPlanAndReportBean> {

    /**
     * 1 selects the day label, 2 the week label and 3 the month label; other values set no date
     * text.
     */
    private int mode;

	public WorkPlanAdapter(Context context, int mode) {
		super(context);
        this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_personal_work_plan_list_item, null);
			holder = new PlanViewHolder(convertView);
		} else {
			holder = (PlanViewHolder) convertView.getTag();
		}
		PersonalWorkPlanAndReportBean plan = getItem(position);

        try {
            // The stored date string is parsed with the shared date format and reformatted for the
            // mode, e.g. mode 2 uses weekFormat inside the week-plan label. A parse failure is
            // printed and leaves the date text as it was.
            Date date = DateFormats.dateFormat.parse(plan.getDate());
            switch (mode) {
                case 1 :
                    holder.dateView.setText("日计划("+ DateFormats.dayFormat.format(date) +")");
                    break;
                case 2 :
                    holder.dateView.setText("周计划("+ DateFormats.weekFormat.format(date) +")");
                    break;
                case 3 :
                    holder.dateView.setText("月计划("+ DateFormats.monthFormat.format(date) +")");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // getId must not be null here, since intValue is called on it.
        if (plan.getId().intValue() != 0) {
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

	class PlanViewHolder {

		private View dividerView;

		private TextView dateView;

		private TextView statusView;

		public PlanViewHolder(View parentView) {
			dividerView = parentView.findViewById(R.id.v_divider);
			dateView = (TextView) parentView.findViewById(R.id.tv_date);
			statusView = (TextView) parentView.findViewById(R.id.tv_status);
			// Tags the view so a recycled row reuses this holder.
			parentView.setTag(this);
		}
	}
}
