/*
 * Shows team work report groups as rows, each with a period header, a member count and a member
 * list that opens and closes through a height animation. setPosition records the tapped row,
 * shrinks the row that was open before and toggles the tapped one. getView binds each row and,
 * once no animation is running on it, sets the member list height from currentPosition,
 * previousPosition and expanded. Both animation references go back to null when their animation
 * ends, which tells getView it may set the height itself.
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
import com.jaldevia.swan.fragment.WorkReportFragment;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TeamReportListAdapter extends BaseListAdapter<TeamWorkPlanAndReportBean> {
    /**
     * Report kind: 4, 5 and 6 choose the day, week and month wording, and the value is passed on
     * unchanged to the detail and search screens.
     */
    private int type;
    /**
     * Screens are started through this fragment.
     */
    private WorkReportFragment fragment;
    /**
     * Set only while the earlier row is shrinking, and nulled by its listener at the end.
     */
    private HeightAnimation collapseAnimation;
    /**
     * Set only while the tapped row is animating; getView does not touch that row's height
     * meanwhile.
     */
    private HeightAnimation expandAnimation;
    /**
     * Indexes of the last two taps, -1 before any tap.
     */
    private int previousPosition = -1;
    private int currentPosition = -1;
    /**
     * Row views from the last two setPosition calls, used to reach the earlier row's arrow and
     * member list.
     */
    private View previousView;
    private View currentView;
    private DisplayMetrics displayMetrics;
    /**
     * Open state of the row at currentPosition only.
     */
    private boolean expanded;

    public TeamReportListAdapter(WorkReportFragment fragment, int type) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.type = type;
        displayMetrics = (fragment.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamReportViewHolder holder;
        if (convertView == null) {
            // Inflated once per row view; recycled views return their holder from the tag.
            convertView = View.inflate(context, R.layout.view_team_work_plan_list_item, null);
            holder = new TeamReportViewHolder(convertView);
        } else {
            holder = (TeamReportViewHolder) convertView.getTag();
        }

        final TeamWorkPlanAndReportBean bean = getItem(position);
        try {
            // An unparsable date leaves the header text unset; the trace is printed and binding
            // goes on.
            Date date = DateFormats.dateParseFormat.parse(bean.getDate());
            switch (type) {
                case 4:
                    holder.dateView.setText("日报告(" + DateFormats.dayFormat.format(date) + ")");
                    break;
                case 5:
                    holder.dateView.setText("周报告(" + DateFormats.weekFormat.format(date) + ")");
                    break;
                case 6:
                    holder.dateView.setText("月报告(" + DateFormats.monthFormat.format(date) + ")");
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        final List<TeamWorkPlanAndReportBean.MemberPlan> plans = bean.getPlans();
        // Counts all members, even those beyond the tenth.
        holder.countView.setText(plans.size() + "人");
        // Clears member rows left from the item this recycled view showed before.
        holder.memberLayout.removeAllViews();
        for (int i = 0; i < plans.size(); i++) {
            // At most ten members are listed; the rest are reachable through a "more" row
            if (i >= 10) {
                // Takes the place of the eleventh member; with 12 members the list holds ten names
                // plus this row.
                View otherView = View.inflate(context, R.layout.view_work_plan_other_item, null);
                holder.memberLayout.addView(otherView);
                otherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchTeamWorkPlanAndReportActivity.class);
                        intent.putExtra(Consts.typeKey, type);
                        // The whole group bean is passed.
                        intent.putExtra(Consts.dataKey, bean);
                        fragment.startActivity(intent);
                    }
                });
                break;
            }
            View memberView = View.inflate(context, R.layout.view_work_plan_member_item, null);
            switch (type) {
                case 4:
                    TextView dayNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    dayNameText.setText(plans.get(i).getContactName() + "的日报告");
                    break;
                case 5:
                    TextView weekNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    weekNameText.setText(plans.get(i).getContactName() + "的周报告");
                    break;
                case 6:
                    TextView monthNameText = (TextView) memberView.findViewById(R.id.tv_name);
                    monthNameText.setText(plans.get(i).getContactName() + "的月报告");
                    break;
            }
            holder.memberLayout.addView(memberView);

            // Final copy so each listener keeps its own index.
            final int index = i;
            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkPlanAndReportDetailActivity.class);
                    intent.putExtra(Consts.urlKey, ApiUrls.getWorkPlanUrl());
                    // Sends user id, report id, group date and type as one comma-joined string,
                    // for example userId,reportId,date,5.
                    intent.putExtra(Consts.dataKey, SessionManager.userId + "," + plans.get(index).getReportId() + "," + bean.getDate() + "," + type);
                    fragment.startActivity(intent);
                }
            });
        }


        // The params are changed in place and take effect when the row is laid out.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.memberLayout.getLayoutParams();
        Log.d("TAG", "getView: " + currentPosition);
        // Rows that are still animating keep the height the animation gives them
        if (currentPosition == position) {
            // After the toggle ends, 7 members at density 2.0 give 7*40*2 = 560 px; 20 members are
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

        // The first row has no divider above it.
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
        // Previous slots take the old values first, so the collapse below targets the row tapped
        // just before.
        previousPosition = currentPosition;
        currentPosition = position;
        previousView = currentView;
        currentView = view;
        Log.d("TAG", "setPosition: " + (previousView != view));
        // Not run on the first tap, or when the same row is tapped again; that case is closed by
        // the toggle below.
        if (previousPosition != -1 && previousPosition != currentPosition) {
            // Only a row with a selected arrow is shrunk, from its current height to 0.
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
        // Flipping the arrow first fixes the direction the animation runs in.
        arrow.setSelected(!arrow.isSelected());
        expanded = arrow.isSelected();

        // 40dp per member row, at most 11 rows
        int layoutHeight;
        // 3 members at density 3.0 give 3*40*3 = 360 px; 11 or more give 440*3 = 1320 px.
        if (getItems().get(position).getPlans().size() < 11) {
            layoutHeight = (int) (getItems().get(position).getPlans().size() * 40 * displayMetrics.density);
        } else {
            layoutHeight = (int) (440 * displayMetrics.density);
        }
        // Opening goes from 0 up to layoutHeight, closing the other way.
        expandAnimation = new HeightAnimation(layout, 500, (expanded ? 0 : layoutHeight), (expanded ? layoutHeight : 0));
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once cleared, the next getView pins this row's final height.
                expandAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(expandAnimation);
    }

    /**
     * Accessors for the state getView checks, so callers can read or reset it.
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
     * Child views looked up once and kept as the row's tag.
     */
    class TeamReportViewHolder {
        private TextView dateView;
        private TextView countView;
        private ImageView arrowView;
        private LinearLayout memberLayout;
        private View divider;

        public TeamReportViewHolder(View itemView) {
            divider = itemView.findViewById(R.id.v_divider);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            memberLayout = (LinearLayout) itemView.findViewById(R.id.ll_member);
            itemView.setTag(this);
        }
    }
}
