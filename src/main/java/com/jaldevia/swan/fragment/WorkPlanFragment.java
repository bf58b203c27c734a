/*
 * Shows either the current user's work plans or the team's plans for one plan type, chosen by the
 * team flag that newInstance stores beside the type. In personal mode the fetched list is padded
 * with empty entries (id 0) for the current and next period when the server has none for those
 * dates, and tapping a row opens the detail screen with a comma-joined data string; a RESULT_OK
 * return reloads the list behind a loading dialog. In team mode the adapter expands a tapped row,
 * and the scroll listener cancels expand or collapse animations whose row has left the visible
 * range. Views and data are set up once and the root view is reused.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.adapter.TeamPlanListAdapter;
import com.jaldevia.swan.adapter.WorkPlanAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.PersonalWorkPlanAndReportBean;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class WorkPlanFragment extends Fragment {

    private Context context;

    /**
     * Non-null once setup has run, so onCreateView returns the same view without reloading.
     */
    private View rootView;

    private ListView listView;

    private WorkPlanAdapter workPlanAdapter;

    private TeamPlanListAdapter teamWorkPlanAdapter;

    /**
     * Replaced by each successful personal load and then padded in place by addPlaceholderPlans.
     */
    private List<PersonalWorkPlanAndReportBean> workPlans;

    private List<TeamWorkPlanAndReportBean> teamWorkPlans;

    /**
     * Plan period code passed to the adapter and the requests; addPlaceholderPlans steps a day for
     * 1, a week for 2 and a month for 3.
     */
    private int type;

    /**
     * Selects team or personal mode; only the adapter and list for the chosen mode are ever
     * created.
     */
    private boolean team;


    /**
     * `type` and `team` are passed as fragment arguments so they survive recreation, so create
     * the fragment through this method.
     */
    public static WorkPlanFragment newInstance(int type, boolean team) {
        WorkPlanFragment fragment = new WorkPlanFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before setupList because it branches on team and passes type to the
        // adapter and the request.
        if (rootView == null) {
            if (getArguments() != null) {
                type = getArguments().getInt("type");
                team = getArguments().getBoolean("team");
            }
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_work_plan, null);
            bindViews(rootView);
            setupList();
            setListeners();
        }
        return rootView;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_work_plan);
    }

    private void setupList() {
        // The other mode's adapter stays null, so code for one mode must not touch the other
        // mode's fields.
        if(team) {
            teamWorkPlans = new ArrayList<>();
            teamWorkPlanAdapter = new TeamPlanListAdapter(this, type);
            listView.setAdapter(teamWorkPlanAdapter);
            loadTeamPlans();
        }
        else {
            workPlans = new ArrayList<>();
            workPlanAdapter = new WorkPlanAdapter(context, type);
            listView.setAdapter(workPlanAdapter);
            loadPersonalPlans();
        }
    }

    private void setListeners() {
        if(team) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The adapter records the tapped position and view; the scroll listener below
                    // reads its previous and current positions.
                    teamWorkPlanAdapter.setPosition(position, view);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A row is visible when firstVisibleItem <= pos < firstVisibleItem +
                    // visibleItemCount; with rows 3 to 7 showing (first 3, count 5), a previous
                    // position of 9 fails the second test, so its collapse animation is cancelled
                    // and cleared.
                    if ((teamWorkPlanAdapter.getPreviousPosition() < firstVisibleItem) || (teamWorkPlanAdapter.getPreviousPosition() >= firstVisibleItem + visibleItemCount)) {
                        if (teamWorkPlanAdapter.getCollapseAnimation() != null) {
                            teamWorkPlanAdapter.getCollapseAnimation().cancel();
                            teamWorkPlanAdapter.setCollapseAnimation(null);
                        }
                    }
                    // Same visibility check for the current row and its expand animation.
                    if ((teamWorkPlanAdapter.getCurrentPosition() < firstVisibleItem) || (teamWorkPlanAdapter.getCurrentPosition() >= firstVisibleItem + visibleItemCount)) {
                        if (teamWorkPlanAdapter.getExpandAnimation() != null) {
                            teamWorkPlanAdapter.getExpandAnimation().cancel();
                            teamWorkPlanAdapter.setExpandAnimation(null);
                        }
                    }
                }
            });
        }
        else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header is added here, so position indexes the adapter directly, including
                    // placeholder rows with id 0.
                    PersonalWorkPlanAndReportBean bean = (PersonalWorkPlanAndReportBean) workPlanAdapter.getItem(position);
                    Intent intent = new Intent(context, WorkPlanAndReportDetailActivity.class);
                    intent.putExtra(Consts.urlKey, ApiUrls.getWorkPlanUrl());
                    // The detail screen gets userId, plan id, date and type joined by commas, e.g.
                    // "<user>,0,<date>,1" for a daily placeholder.
                    intent.putExtra(Consts.dataKey, "" + SessionManager.userId + "," + bean.getId() + "," + bean.getDate() + "," + type);
                    // Request code 1086 is the one onActivityResult reloads for.
                    startActivityForResult(intent, 1086);
                }
            });
        }

    }

    /**
     * 加载个人计划列表数据
     */
    private void loadPersonalPlans() {
        ApiRequests.getMyWorkPlan(getActivity(), type, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = (JSONArray) o;
                // The fresh server list replaces the old one before padding, so placeholders from
                // an earlier load do not pile up.
                workPlans = JsonUtils.fromJsonArray(array.toString(), PersonalWorkPlanAndReportBean[].class);
                // Padding runs before setData so the adapter receives the full list.
                addPlaceholderPlans();
                workPlanAdapter.setData(workPlans);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 为当前周期和下一周期补充尚未提交的空计划
     */
    private void addPlaceholderPlans() {

        // start stands for the current period and end for the next one; both begin at the current
        // time.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        switch (type) {
            case 1:
                // Type 1: start is today and end is tomorrow.
                end.add(Calendar.DAY_OF_YEAR, 1);
                break;
            case 2:
                // Type 2: both come from DateFormats.getCalendar() and end is one week later.
                start = DateFormats.getCalendar();
                end = DateFormats.getCalendar();
                end.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case 3:
                // Type 3: both move to the 1st of this month and end moves on a month, so
                // mid-month gives the 1st of this month and the 1st of next.
                start.set(Calendar.DATE, 1);
                end.set(Calendar.DATE, 1);
                end.add(Calendar.MONTH, 1);
                break;
            // Any other type leaves start and end equal, so at most one placeholder is added.
            default:
                break;
        }

        // Dates match as strings formatted by DateFormats.dateFormat, so a server date counts only
        // if it uses that same format.
        boolean addTodayList = true;
        for (PersonalWorkPlanAndReportBean bean : workPlans) {
            if ((DateFormats.dateFormat.format(start.getTime())).equals(bean.getDate())) {
                addTodayList = false;
                break;
            }
        }
        if (addTodayList) {
            PersonalWorkPlanAndReportBean bean = new PersonalWorkPlanAndReportBean();
            bean.setId(0);
            bean.setDate(DateFormats.dateFormat.format(start.getTime()));
            // Inserted at index 0; the next-period entry is later also inserted at index 0, so it
            // ends up above this one.
            workPlans.add(0, bean);
        }

        boolean addNextList = true;
        // This scan also sees the entry just added for start.
        for (PersonalWorkPlanAndReportBean bean : workPlans) {
            if ((DateFormats.dateFormat.format(end.getTime())).equals(bean.getDate())) {
                addNextList = false;
                break;
            }
        }
        if (addNextList) {
            PersonalWorkPlanAndReportBean bean = new PersonalWorkPlanAndReportBean();
            bean.setId(0);
            bean.setDate(DateFormats.dateFormat.format(end.getTime()));
            workPlans.add(0, bean);
        }
    }

    /**
     * 加载团队计划列表数据
     */
    private void loadTeamPlans() {
        ApiRequests.getTeamWorkPlan(getActivity(), type, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = (JSONArray) o;
                // Team results are shown as fetched, without placeholders; on error the list stays
                // as it was.
                teamWorkPlans = JsonUtils.fromJsonArray(array.toString(), TeamWorkPlanAndReportBean[].class);
                teamWorkPlanAdapter.setData(teamWorkPlans);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the personal detail screen is started for a result, so a 1086 return reloads the
        // personal list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1086:
                    LoadingDialogUtil.showLoading(context, "");
                    loadPersonalPlans();
                    break;
                default:
                    break;
            }
        }
    }
}
