/*
 * Shows either the current user's work reports or the team's reports for one report type, chosen
 * by the team flag that newInstance stores beside the type. In personal mode the fetched list is
 * padded with empty entries (id 0) for the current and previous period when the server has none
 * for those dates, and tapping a row opens the detail screen with a comma-joined data string; a
 * RESULT_OK return reloads the list behind a loading dialog. In team mode the adapter expands a
 * tapped row, and the scroll listener cancels expand or collapse animations whose row has scrolled
 * out of view. Views and data are set up once and the root view is reused.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.adapter.TeamReportListAdapter;
import com.jaldevia.swan.adapter.WorkReportAdapter;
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

public class WorkReportFragment extends Fragment {

    private Context context;

    private ListView listView;

    /**
     * Non-null once setup has run, so onCreateView returns the same view without reloading.
     */
    private View rootView;


    private WorkReportAdapter workReportAdapter;

    private TeamReportListAdapter teamWorkReportAdapter;

    /**
     * Replaced by each successful personal load and then padded in place by addPlaceholderReports.
     */
    private List<PersonalWorkPlanAndReportBean> workReports;

    private List<TeamWorkPlanAndReportBean> teamWorkReports;

    /**
     * Report period code passed to the adapter and the requests; addPlaceholderReports steps back
     * a day for 4, a week for 5 and a month for 6.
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
    public static WorkReportFragment newInstance(int type, boolean team) {
        WorkReportFragment fragment = new WorkReportFragment();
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
            rootView = inflater.inflate(R.layout.fragment_work_report, null);
            bindViews(rootView);
            setupList();
            setListeners();
        }
        return rootView;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_work_report);
    }

    private void setupList() {
        // The other mode's adapter stays null, so code for one mode must not touch the other
        // mode's fields.
        if(team) {
            teamWorkReports = new ArrayList<>();
            teamWorkReportAdapter = new TeamReportListAdapter(this, type);
            listView.setAdapter(teamWorkReportAdapter);
            loadTeamReports();
        }else {
            workReports = new ArrayList<>();
            workReportAdapter = new WorkReportAdapter(context, type);
            listView.setAdapter(workReportAdapter);
            loadPersonalReports();
        }
    }

    private void setListeners() {
        if(team) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The adapter records the tapped position and view; the scroll listener below
                    // reads its previous and current positions.
                    teamWorkReportAdapter.setPosition(position, view);
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // A row is visible when firstVisibleItem <= pos < firstVisibleItem +
                    // visibleItemCount; with first 0 and count 6, a previous position of 6 fails
                    // the second test, so its collapse animation is cancelled and cleared.
                    if ((teamWorkReportAdapter.getPreviousPosition() < firstVisibleItem) || (teamWorkReportAdapter.getPreviousPosition() >= firstVisibleItem + visibleItemCount)) {
                        if (teamWorkReportAdapter.getCollapseAnimation() != null) {
                            teamWorkReportAdapter.getCollapseAnimation().cancel();
                            teamWorkReportAdapter.setCollapseAnimation(null);
                        }
                    }
                    // Same visibility check for the current row and its expand animation.
                    if ((teamWorkReportAdapter.getCurrentPosition() < firstVisibleItem) || (teamWorkReportAdapter.getCurrentPosition() >= firstVisibleItem + visibleItemCount)) {
                        if (teamWorkReportAdapter.getExpandAnimation() != null) {
                            teamWorkReportAdapter.getExpandAnimation().cancel();
                            teamWorkReportAdapter.setExpandAnimation(null);
                        }
                    }
                }
            });
        }else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // No header is added here, so position indexes the adapter directly, including
                    // placeholder rows with id 0.
                    PersonalWorkPlanAndReportBean bean = (PersonalWorkPlanAndReportBean) workReportAdapter.getItem(position);
                    Intent intent = new Intent(context, WorkPlanAndReportDetailActivity.class);
                    intent.putExtra(Consts.urlKey, ApiUrls.getWorkPlanUrl());
                    // The detail screen gets userId, report id, date and type joined by commas,
                    // e.g. "<user>,0,<date>,4" for a daily placeholder.
                    intent.putExtra(Consts.dataKey, "" + SessionManager.userId + "," + bean.getId() + "," + bean.getDate() + "," + type);
                    // Request code 1087 is the one onActivityResult reloads for.
                    startActivityForResult(intent, 1087);
                }
            });
        }

    }

    /**
     * 加载个人汇报列表数据
     */
    private void loadPersonalReports() {
        ApiRequests.getMyWorkReport(getActivity(), type, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = (JSONArray) o;
                // The fresh server list replaces the old one before padding, so placeholders from
                // an earlier load do not pile up.
                workReports = JsonUtils.fromJsonArray(array.toString(), PersonalWorkPlanAndReportBean[].class);
                // Padding runs before setData so the adapter receives the full list.
                addPlaceholderReports();
                workReportAdapter.setData(workReports);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 为当前周期和上一周期补充尚未提交的空汇报
     */
    private void addPlaceholderReports() {

        // today stands for the current period and yesterday for the previous one; both begin at
        // the current time.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        switch (type) {
            case 4:
                // Type 4: today is the current day and yesterday the day before.
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case 5:
                // Type 5: both come from DateFormats.getCalendar() and yesterday is one week
                // earlier.
                today = DateFormats.getCalendar();
                yesterday = DateFormats.getCalendar();
                yesterday.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case 6:
                // Type 6: both move to the 1st of this month and yesterday moves back a month, so
                // mid-month gives the 1st of this month and the 1st of last month.
                today.set(Calendar.DATE, 1);
                yesterday.set(Calendar.DATE, 1);
                yesterday.add(Calendar.MONTH, -1);
                break;
            // Any other type leaves both dates equal, so at most one placeholder is added.
            default:
                break;
        }
        // Debug output of the type and both formatted dates; it does not change the list.
        Log.d("TAG", "addNotSubmittedWorkReport: type = " + type
                + "; today = " + DateFormats.dateFormat.format(today.getTime())
                + "; yesterday = " + DateFormats.dateFormat.format(yesterday.getTime()));
        // Despite its name this flag tracks the previous period; dates match as strings formatted
        // by DateFormats.dateFormat, so a server date must use that format to count.
        boolean addTodayList = true;
        for (PersonalWorkPlanAndReportBean bean : workReports) {
            if ((DateFormats.dateFormat.format(yesterday.getTime())).equals(bean.getDate())) {
                addTodayList = false;
                break;
            }
        }
        if (addTodayList) {
            PersonalWorkPlanAndReportBean bean = new PersonalWorkPlanAndReportBean();
            bean.setId(0);
            bean.setDate(DateFormats.dateFormat.format(yesterday.getTime()));
            // Inserted at index 0; the current-period entry is later also inserted at index 0, so
            // it ends up above this one.
            workReports.add(0, bean);
        }

        boolean addNextList = true;
        // This scan also sees the entry just added for yesterday.
        for (PersonalWorkPlanAndReportBean bean : workReports) {
            if ((DateFormats.dateFormat.format(today.getTime())).equals(bean.getDate())) {
                addNextList = false;
                break;
            }
        }
        if (addNextList) {
            PersonalWorkPlanAndReportBean bean = new PersonalWorkPlanAndReportBean();
            bean.setId(0);
            bean.setDate(DateFormats.dateFormat.format(today.getTime()));
            workReports.add(0, bean);
        }
    }

    /**
     * 加载团队汇报列表数据
     */
    private void loadTeamReports() {
        ApiRequests.getTeamWorkReport(getActivity(), type, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONArray array = (JSONArray) o;
                // Team results are shown as fetched, without placeholders; on error the list stays
                // as it was.
                teamWorkReports = JsonUtils.fromJsonArray(array.toString(), TeamWorkPlanAndReportBean[].class);
                teamWorkReportAdapter.setData(teamWorkReports);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the personal detail screen is started for a result, so a 1087 return reloads the
        // personal list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1087:
                    LoadingDialogUtil.showLoading(context, "");
                    loadPersonalReports();
                    break;
                default:
                    break;
            }
        }
    }
}
