/*
 * Fills a list with the contact name of each member plan, one text per row. Row views are reused
 * through a holder stored in each view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;

/**
 * 名字：搜索圈子成员工作计划
 */
public class SearchTeamWorkPlanAdapter extends BaseListAdapter<TeamWorkPlanAndReportBean.MemberPlan> {

    public SearchTeamWorkPlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchTeamWorkPlanViewHolder holder;
        if (view == null) {
            // With a null parent the root layout params from XML are not applied. The holder
            // constructor stores itself as the view's tag, which is what lets a recycled view be
            // cast back below.
            view = View.inflate(context, R.layout.view_search_team_work_plan_report_item, null);
            holder = new SearchTeamWorkPlanViewHolder(view);
        } else {
            holder = (SearchTeamWorkPlanViewHolder) view.getTag();
        }
        TeamWorkPlanAndReportBean.MemberPlan memberPlan=getItem(i);
        holder.nameText.setText(memberPlan.getContactName());
        return view;
    }

    class SearchTeamWorkPlanViewHolder {
        TextView nameText;

        public SearchTeamWorkPlanViewHolder(View chartView) {
            nameText = (TextView) chartView.findViewById(R.id.tv_name);
            chartView.setTag(this);
        }
    }

}
