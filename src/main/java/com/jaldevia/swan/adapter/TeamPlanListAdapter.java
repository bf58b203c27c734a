/*
 * Shows team work plan groups as rows, each with a period header, a member count and a member list
 * that opens and closes through a height animation. setPosition records the tapped row, shrinks
 * the row that was open before and toggles the tapped one. getView binds each row and, once no
 * animation is running on it, sets the member list height from the shared state in
 * currentPosition, previousPosition and expanded. Each animation reference is cleared when its
 * animation ends, and that is what tells getView it may set the height itself.
 */
package com.jaldevia.swan.adapter;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.SearchTeamWorkPlanAndReportActivity;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.anim.HeightAnimation;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.fragment.WorkPlanFragment;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TeamPlanListAdapter extends BaseListAdapter<TeamWorkPlanAndReportBean> {
    /**
     * Period kind: 1, 2 and 3 choose the day, week and month wording, and the same value is passed
     * on to the detail and search screens.
     */
    private int type;
    /**
     * Screens are started through this fragment, not through the adapter's context.
     */
    private WorkPlanFragment fragment;
    /**
     * Non-null only while the earlier row is shrinking.
     */
    private HeightAnimation collapseAnimation;
    /**
     * Non-null only while the tapped row is opening or closing, and getView leaves that row's
     * height alone until then.
     */
    private HeightAnimation expandAnimation;
    /**
     * Row indexes of the last two taps, -1 before any tap; setPosition shifts the current one into
     * the previous slot.
     */
    private int previousPosition = -1;
    private int currentPosition = -1;
    private View previousView;
    private View currentView;
    private DisplayMetrics displayMetrics;
    /**
     * Open state of the row at currentPosition, read from its arrow after the toggle.
     */
    private boolean expanded;

    public TeamPlanListAdapter(WorkPlanFragment fragment, int type) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.type = type;
        displayMetrics = (fragment.getResources().getDisplayMetrics());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamPlanViewHolder holder;
        if (convertView == null) {
            // A recycled view already carries its holder as its tag, so child lookups happen once
            // per inflated view.
            convertView = View.inflate(context, R.layout.view_team_work_plan_list_item, null);
            holder = new TeamPlanViewHolder(convertView);
        } else {
            holder = (TeamPlanViewHolder) convertView.getTag();
        }

        final TeamWorkPlanAndReportBean bean = getItem(position);
        try {
            // If the date can't be parsed, the trace is printed, the header text is not set, and
            // the rest of the row is still bound.
            Date date = DateFormats.dateParseFormat.parse(bean.getDate());
            switch (type) {
                case 1:
                    holder.dateView.setText("日计划(" + DateFormats.dayFormat.format(date) + ")");
                    break;
                case 2:
                    holder.dateView.setText("周计划(" + DateFormats.weekFormat.format(date) + ")");
                    break;
                case 3:
                    holder.dateView.setText("月计划(" + DateFormats.monthFormat.format(date) + ")");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final List<TeamWorkPlanAndReportBean.MemberPlan> plans = bean.getPlans();
        // The count covers every member, including those past the tenth.
        holder.countView.setText(plans.size() + "人");
        // A recycled view still holds the member rows of its earlier item, so they are dropped
        // before new ones are added.
        holder.memberLayout.removeAllViews();
        for (int i = 0; i < plans.size(); i++) {
            // At most ten members are listed; the rest are reachable through a "more" row
            if (i >= 10) {
                // With 14 members the list holds ten name rows plus this one, and the loop stops
                // here.
                View otherView = View.inflate(context, R.layout.view_work_plan_other_item, null);
                holder.memberLayout.addView(otherView);
                otherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchTeamWorkPlanAndReportActivity.class);
                        intent.putExtra(Consts.typeKey, type);
                        // The whole group bean is passed, not a single member.
                        intent.putExtra(Consts.dataKey, bean);
                        fragment.startActivity(intent);
                    }
                });
                break;
            }
            View memberView = View.inflate(context, R.layout.view_work_plan_member_item, null);
            switch (type) {
                case 1:
                    TextView dayNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    dayNameText.setText(plans.get(i).getContactName() + "的日计划");
                    break;
                case 2:
                    TextView weekNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    weekNameText.setText(plans.get(i).getContactName() + "的周计划");
                    break;
                case 3:
                    TextView monthNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    monthNameText.setText(plans.get(i).getContactName() + "的月计划");
                    break;
            }
            holder.memberLayout.addView(memberView);

            // A final copy is needed because the listener must capture this pass's index.
            final int index = i;
            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkPlanAndReportDetailActivity.class);
                    intent.putExtra(Consts.urlKey, ApiUrls.getWorkPlanUrl());
                    // The detail screen gets user id, report id, group date and type joined by
                    // commas, for example userId,reportId,date,2.
                    intent.putExtra(Consts.dataKey, SessionManager.userId + "," + plans.get(index).getReportId() + "," + bean.getDate() + "," + type);
                    fragment.startActivity(intent);
                }
            });

        }


        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.memberLayout.getLayoutParams();
        Log.d("TAG", "getView: " + currentPosition);
        // Rows that are still animating keep the height the animation gives them
        if (currentPosition == position) {
            // After the toggle ends, 4 members at density 2.0 give 4*40*2 = 320 px; 15 members are
            // capped at 440*2 = 880 px.
            if (expandAnimation == null) {
                holder.arrowView.setSelected(expanded);
                if (expanded) {
                    if (plans.size() < 11) {
                        layoutParams.height = (int) (plans.size() * 40 * displayMetrics.density);
                    } else {
                        layoutParams.height = (int) (440 * displayMetrics.density);
                    }
                } else {
                    layoutParams.height = 0;
                }
            }
        } else if (previousPosition == position) {
            if (collapseAnimation == null) {
                holder.arrowView.setSelected(false);
                layoutParams.height = 0;
            }
        } else {
            holder.arrowView.setSelected(false);
            layoutParams.height = 0;
        }

        if (position != 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Collapses the previously expanded row and toggles the member list of the tapped row.
     */
    public void setPosition(int position, View view) {
        // Both slots shift before the new values are stored, so the row collapsed below is the one
        // tapped just before.
        previousPosition = currentPosition;
        currentPosition = position;
        previousView = currentView;
        currentView = view;
        Log.d("TAG", "setPosition: " + (previousView != view));
        // Skipped on the first tap and on a repeat tap of the same row, which the toggle below
        // closes instead.
        if (previousPosition != -1 && previousPosition != currentPosition) {
            // Only a previous row whose arrow is selected is shrunk, from its current height down
            // to 0.
            if (previousView.findViewById(R.id.iv_arrow).isSelected()) {
                previousView.findViewById(R.id.iv_arrow).setSelected(false);
                collapseAnimation = new HeightAnimation(previousView.findViewById(R.id.ll_member), 500, previousView.findViewById(R.id.ll_member).getLayoutParams().height, 0);
                collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        collapseAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                previousView.findViewById(R.id.ll_member).startAnimation(collapseAnimation);
            }
        }
        final View layout = view.findViewById(R.id.ll_member);

        final View arrow = view.findViewById(R.id.iv_arrow);
        // The arrow's selected state is the row's open flag; flipping it first decides which way
        // the animation runs.
        arrow.setSelected(!arrow.isSelected());
        expanded = arrow.isSelected();

        // 40dp per member row, at most 11 rows
        int layoutHeight;
        // 6 members at density 3.0 give 6*40*3 = 720 px; 12 members give 440*3 = 1320 px.
        if (getItems().get(position).getPlans().size() < 11) {
            layoutHeight = (int) (getItems().get(position).getPlans().size() * 40 * displayMetrics.density);
        } else {
            layoutHeight = (int) (440 * displayMetrics.density);
        }
        // Opening runs from 0 to layoutHeight, closing from layoutHeight to 0.
        expandAnimation = new HeightAnimation(layout, 500, (expanded ? 0 : layoutHeight), (expanded ? layoutHeight : 0));
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing this lets the next getView for the row pin its final height.
                expandAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(expandAnimation);
    }

    /**
     * These accessors expose the position and animation state that getView checks.
     */
    public int getPreviousPosition() {
        return previousPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public HeightAnimation getCollapseAnimation() {
        return collapseAnimation;
    }

    public HeightAnimation getExpandAnimation() {
        return expandAnimation;
    }

    public void setCollapseAnimation(HeightAnimation collapseAnimation) {
        this.collapseAnimation = collapseAnimation;
    }

    public void setExpandAnimation(HeightAnimation expandAnimation) {
        this.expandAnimation = expandAnimation;
    }

    /**
     * Holds the row's child views, found once and stored as the view's tag.
     */
    class TeamPlanViewHolder {
        private TextView dateView;
        private TextView countView;
        private ImageView arrowView;
        private LinearLayout memberLayout;
        private View divider;

        public TeamPlanViewHolder(View itemView) {
            divider = itemView.findViewById(R.id.v_divider);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            memberLayout = (LinearLayout) itemView.findViewById(R.id.ll_member);
            itemView.setTag(this);
        }
    }
}
