/*
 * Shows the signed-in user's stored tasks in one of two ways. In week and calendar modes each task
 * is a bar laid over a Sunday-to-Saturday grid; in list mode the tasks are filtered by status. The
 * show*Week methods fill the day labels and store the week's midnight bounds in
 * currWeekStartMillis and currWeekEndMillis. reloadWeekTasks then reads every task for the user
 * and places each one with buildLayoutParams, using those bounds and the width of contentLayout.
 * mWeekType and statusFilter are shared state that decide which loader runs and how bars are
 * bound. syncTasks pulls server tasks into local storage, redraws, and then passes its loading
 * dialog on to uploadUnsyncedTasks.
 */
package com.jaldevia.swan.activity.business.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TaskListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.view.BigTaskItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 任务列表界面，可查看为 周视图、日历视图、列表视图
 */
public class TaskListActivity extends Activity {

    /**
     * Tag for the log lines written by the sync callbacks.
     */
    private final String TAG = TaskListActivity.class.getSimpleName();

    private TitleLayout titleLayout;

    private Context context;


    /**
     * 周视图布局
     */
    private LinearLayout weekView;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private TextView weekTitle;
    /*
    sunday(周日，代表起始日)
     */
    private TextView sundayLabel;
    private TextView mondayLabel;
    private TextView tuesdayLabel;
    private TextView wednesdayLabel;
    private TextView thursdayLabel;
    private TextView fridayLabel;
    private TextView saturdayLabel;
    private LinearLayout contentLayout;

    /**
     * 切换显示类型的TextView
     */
    private TextView typeText;

    /**
     * 状态显示的布局
     */
    private LinearLayout statusLayout;
    private ImageView draftStatusIcon;
    private ImageView confirmStatusIcon;
    private ImageView canceledStatusIcon;
    private ImageView closedStatusIcon;
    private ImageView pendingStatusIcon;

    /**
     * 列表视图
     */
    private ListView listView;
    /**
     * 列表视图的布局
     */
    private LinearLayout listLayout;

    /**
     * 周视图内容的ScrollView，列表视图时隐藏
     */
    private ScrollView contentScroll;

    /**
     * Calendar.WEEK_OF_YEAR of the shown week. Previous and next move the shown week by one and
     * read it again from the moved Calendar.
     */
    private int currWeek;
    /**
     * Epoch millis at midnight starting the Sunday of the shown week; the left edge used by
     * buildLayoutParams.
     */
    private long currWeekStartMillis;
    /**
     * Epoch millis at midnight starting Saturday, not the end of Saturday. A task ending later
     * that Saturday is therefore treated as running past the week.
     */
    private long currWeekEndMillis;


    /**
     * View modes that typeText cycles through in the order week, calendar, list, week.
     */
    private final int VIEW_WEEK = 1;

    private final int VIEW_CALENDAR = 2;

    private final int VIEW_LIST = 3;

    /**
     * Status filter values 1 to 5; reloadStatusTasks reads AppUtils.getTaskStatusCodes() at index
     * value minus one.
     */
    private final int STATUS_DRAFT = 1;
    private final int STATUS_CONFIRM = 2;
    private final int STATUS_CANCELED = 3;
    private final int STATUS_CLOSED = 4;
    private final int STATUS_PENDING = 5;

    /**
     * Current view mode, one of the VIEW_ constants; it picks the binding in reloadWeekTasks and
     * the next mode on a typeText click.
     */
    private int mWeekType;
    /**
     * Status chosen for list mode; it starts at STATUS_DRAFT and is changed only by the five
     * status icons.
     */
    private int statusFilter;

    /**
     * 当前周的所有任务
     */
    private List<BigTaskBean> weekTasks;
    /**
     * 当前任务状态中的所有任务
     */
    private List<BigTaskBean> statusTasks;

    /**
     * Adapter for listView; reloadStatusTasks fills it with statusTasks.
     */
    private TaskListAdapter mAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        context = TaskListActivity.this;
        // Views must be found first, because initData and setListeners both use the fields set
        // here.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.task_list_title);
        titleLayout.setRightBtnImageResources(R.mipmap.task_create_icon);
        titleLayout.setTitleText(R.string.task_list);

        weekView = findViewById(R.id.task_list_week_view_ll);
        leftArrow = findViewById(R.id.task_list_left_arrow_iv);
        rightArrow = findViewById(R.id.task_list_right_arrow_iv);
        weekTitle = findViewById(R.id.task_list_week_tv);

        sundayLabel = findViewById(R.id.task_list_day_sun_tv);
        mondayLabel = findViewById(R.id.task_list_day_mon_tv);
        tuesdayLabel = findViewById(R.id.task_list_day_tue_tv);
        wednesdayLabel = findViewById(R.id.task_list_day_wed_tv);
        thursdayLabel = findViewById(R.id.task_list_day_thu_tv);
        fridayLabel = findViewById(R.id.task_list_day_fri_tv);
        saturdayLabel = findViewById(R.id.task_list_day_sat_tv);
        contentLayout = findViewById(R.id.task_list_content_ll);

        typeText = findViewById(R.id.task_list_type_tv);

        statusLayout = findViewById(R.id.task_list_status_ll);
        draftStatusIcon = findViewById(R.id.task_list_status_draft_iv);
        confirmStatusIcon = findViewById(R.id.task_list_status_confirm_iv);
        canceledStatusIcon = findViewById(R.id.task_list_status_canceled_iv);
        closedStatusIcon = findViewById(R.id.task_list_status_closed_iv);
        pendingStatusIcon = findViewById(R.id.task_list_status_pending_iv);

        listView = findViewById(R.id.task_list_lv);
        listLayout = findViewById(R.id.task_list_ll);

        contentScroll = findViewById(R.id.task_list_content_sl);

    }

    private void initData() {
        // The screen opens in week mode with the draft filter.
        mWeekType = VIEW_WEEK;
        statusFilter = STATUS_DRAFT;
        // Sets the week bounds and day labels before any task is placed.
        showCurrentWeek();
        /*
         *布局加载完成后才执行方法
         */
        contentLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so it runs only once. Before layout,
                        // contentLayout has width 0, and buildLayoutParams divides that width by
                        // 7, so loading here rather than in onCreate avoids zero-width bars.
                        // Returning true lets the frame draw.
                        contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        reloadWeekTasks();
                        return true;
                    }
                });
        // The adapter is created once; its items come later from reloadStatusTasks.
        mAdapter = new TaskListAdapter(context);
        listView.setAdapter(mAdapter);
    }

    private void setListeners() {
        /*
        左箭头点击事件监听
         */
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示上一周
                showPreviousWeek();
            }
        });

        /*
        右箭头点击事件监听
         */
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示下一周
                showNextWeek();
            }
        });

        /*
        标题栏左按钮点击事件监听
         */
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*
        标题栏右按钮点击事件监听
         */
        titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                // An id of -1 opens TaskDetailsActivity with no existing task. Request code 4
                // makes onActivityResult reload the week when it returns RESULT_OK.
                intent.putExtra("taskDetailsId", -1L);
                startActivityForResult(intent, 4);
            }
        });

        /*
        标题栏右第二个按钮点击事件监听
         */
        titleLayout.setRightTwoBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the download then upload sequence behind a loading dialog.
                syncTasks();
            }
        });

        /*
        视图切换的TextView点击事件监听
         */
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves to the next mode and loads the data that mode shows.
                switch (mWeekType) {
                    case VIEW_WEEK:
                        //跳至日历视图，同周视图
                        mWeekType = VIEW_CALENDAR;
                        // Calendar mode uses the same grid and bounds as week mode; only the bar
                        // binding differs.
                        reloadWeekTasks();
                        break;
                    case VIEW_CALENDAR:
                        //跳至列表视图
                        mWeekType = VIEW_LIST;
                        // List mode hides the week header and the scrolling bar area and shows the
                        // list layout.
                        contentScroll.setVisibility(View.GONE);
                        weekView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        reloadStatusTasks();
                        break;
                    case VIEW_LIST:
                        // The week views are made visible again before the bars are rebuilt.
                        listLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                        weekView.setVisibility(View.VISIBLE);
                        //跳至周视图
                        mWeekType = VIEW_WEEK;
                        reloadWeekTasks();

                        break;

                }
            }
        });

        //状态筛选的点击事件
        draftStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each status icon sets the filter and requeries the list at once, whatever the
                // current mode.
                statusFilter = STATUS_DRAFT;
                reloadStatusTasks();
            }
        });
        confirmStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = STATUS_CONFIRM;
                reloadStatusTasks();
            }
        });
        canceledStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = STATUS_CANCELED;
                reloadStatusTasks();
            }
        });
        closedStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = STATUS_CLOSED;
                reloadStatusTasks();
            }
        });
        pendingStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilter = STATUS_PENDING;
                reloadStatusTasks();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                // position indexes statusTasks, the same list last given to mAdapter. No request
                // code is used, so nothing reloads when the user comes back.
                intent.putExtra("taskDetailsId", statusTasks.get(position).getId());
                startActivity(intent);
            }
        });

    }

    /**
     * 根据周各天设置日期
     */
    private void setDayLabels(Map map) {
        // Keys 0 to 6 are Sunday to Saturday; a missing key would set null text.
        sundayLabel.setText((String) map.get(0));
        mondayLabel.setText((String) map.get(1));
        tuesdayLabel.setText((String) map.get(2));
        wednesdayLabel.setText((String) map.get(3));
        thursdayLabel.setText((String) map.get(4));
        fridayLabel.setText((String) map.get(5));
        saturdayLabel.setText((String) map.get(6));
    }

    @SuppressLint("SetTextI18n")
    public void showCurrentWeek() {
        //显示当前周
        Map<Integer, String> daysMap = new HashMap<>();
        // A Calendar for now; currWeek is read before the loop changes the day fields.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd");
        currWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        //一周从周日开始，遍历七天
        for (int i = 0; i < 7; i++) {
            // DAY_OF_WEEK values 1 to 7 run from Calendar.SUNDAY to Calendar.SATURDAY, so each
            // pass moves to the next day in turn.
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
            //将时间设置为零点
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Labels use the "MM-dd" form, for example "03-09".
            daysMap.put(i, sd.format(calendar.getTime()));

            // The first and last passes store the Sunday and Saturday midnights as the week
            // bounds.
            if (i == 0) {
                currWeekStartMillis = calendar.getTimeInMillis();
            }
            if (i == 6) {
                currWeekEndMillis = calendar.getTimeInMillis();
            }
        }
        setDayLabels(daysMap);
        // After the loop the calendar is on Saturday, so the title uses Saturday's month and
        // WEEK_OF_MONTH, for example "3月第2周". Tasks are not reloaded here; initData's pre-draw
        // listener does that.
        weekTitle.setText((calendar.get(Calendar.MONTH)+1) + "月第" + calendar.get(Calendar.WEEK_OF_MONTH) + "周");
    }

    @SuppressLint("SetTextI18n")
    public void showPreviousWeek() {
        //显示上周
        Map<Integer, String> daysMap = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd");
        // Moves back one week from the shown Sunday; every pass of the loop then sets DAY_OF_WEEK
        // within that week.
        calendar.setTimeInMillis(currWeekStartMillis);
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        currWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        //一周从周日开始，遍历七天
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
            //将时间设置为零点
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            daysMap.put(i, sd.format(calendar.getTime()));

            if (i == 0) {
                currWeekStartMillis = calendar.getTimeInMillis();
            }
            if (i == 6) {
                currWeekEndMillis = calendar.getTimeInMillis();
            }
        }
        setDayLabels(daysMap);
        // The title uses Saturday's month and its WEEK_OF_MONTH, as in showCurrentWeek.
        int month = calendar.get(Calendar.MONTH) + 1;
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        // When the count comes to 0, the month drops by one and the week number comes from
        // Saturday's day of month, taken from characters 3 onward of "MM-dd". For "03-07", 7 % 7
        // is 0, giving 7 / 7 = 1. For "03-05", 5 / 7 + 1 gives 1.
        if (weekOfMonth == 0) {
            month = month - 1;
            if (Integer.parseInt(daysMap.get(6).toString().substring(3)) % 7 == 0) {
                weekOfMonth = Integer.parseInt(daysMap.get(6).toString().substring(3)) / 7;
            } else {
                weekOfMonth = Integer.parseInt(daysMap.get(6).toString().substring(3)) / 7 + 1;
            }
        }
        weekTitle.setText(month + "月第" + weekOfMonth + "周");
        // Rebuilds the bars against the new bounds.
        reloadWeekTasks();

    }

    @SuppressLint("SetTextI18n")
    public void showNextWeek() {
        //显示下周
        Map<Integer, String> daysMap = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sd = new SimpleDateFormat("MM-dd");
        // Mirrors showPreviousWeek, with currWeek moved forward one week and the same title
        // arithmetic.
        calendar.setTimeInMillis(currWeekStartMillis);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        currWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        //一周从周日开始，遍历七天
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
            //将时间设置为零点
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            daysMap.put(i, sd.format(calendar.getTime()));

            if (i == 0) {
                currWeekStartMillis = calendar.getTimeInMillis();
            }
            if (i == 6) {
                currWeekEndMillis = calendar.getTimeInMillis();
            }
        }
        setDayLabels(daysMap);
        int month = calendar.get(Calendar.MONTH) + 1;
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        if (weekOfMonth == 0) {
            month = month - 1;
            if (Integer.parseInt(daysMap.get(6).toString().substring(3)) % 7 == 0) {
                weekOfMonth = Integer.parseInt(daysMap.get(6).toString().substring(3)) / 7;
            } else {
                weekOfMonth = Integer.parseInt(daysMap.get(6).toString().substring(3)) / 7 + 1;
            }
        }
        weekTitle.setText(month + "月第" + weekOfMonth + "周");
        // Rebuilds the bars against the new bounds.
        reloadWeekTasks();
    }

    /**
     * Reads every task for the user, not just this week's. buildLayoutParams returns null for
     * tasks that do not overlap the shown week, and those tasks get no view.
     */
    private void reloadWeekTasks() {
        //重新加载当前周任务，根据不同的显示类型加载相应的数据

        weekTasks = new ArrayList<>(BigTaskBean.findByUserName());

        // Clears the old bars first so repeated reloads do not stack views.
        contentLayout.removeAllViews();

        for (int i = 0; i < weekTasks.size(); i++) {
            final BigTaskBean bean = weekTasks.get(i);
            BigTaskItemView view = new BigTaskItemView(context);
            LayoutParams llParams = buildLayoutParams(bean);
            // Copied to a final local so the click listener can capture it.
            final long taskId = bean.getId();
            if (llParams != null) {
                view.setLayoutParams(llParams);
                // Calendar mode binds with bindTaskWithClips; week mode binds with bindTask.
                if (mWeekType == VIEW_CALENDAR) {
                    view.bindTaskWithClips(bean);
                } else {
                    view.bindTask(bean);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TaskViewActivity.class);
                        intent.putExtra("taskDetailsId", taskId);
                        // Request code 4 means a RESULT_OK return reloads the week.
                        startActivityForResult(intent, 4);
                    }
                });
                contentLayout.addView(view);
            }
        }

    }

    /**
     * 同步任务
     */
    private void syncTasks() {
        // The dialog stays up through the download. The error path dismisses it; on success it is
        // passed to uploadUnsyncedTasks, which owns its dismissal.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context,R.string.sync_ing);
        dialog.show();
            SessionManager.addToRequestQueue(new JsonArrayRequest(
                    Request.Method.GET,
                    ApiUrls.individualTasksUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Turns the response array into BigTaskBean objects.
                            List<BigTaskBean> serverTasks = new ArrayList<>(JsonUtils.fromJsonArrayToObjects(response, BigTaskBean.class));
                            Log.i(TAG, "onResponse: dbg--------response:" + response.toString());
                            // Deletes this user's rows that have a server task id and are marked
                            // uploaded. Rows with is_upload=0, meaning local changes not yet sent,
                            // survive.
                            BigTaskBean.deleteAll(BigTaskBean.class, "task_id>0 and is_upload=1 and user_name=?", SessionManager.login);
                            for (int i = 0; i < serverTasks.size(); i++) {
                                // Looks up local rows with this TASK_ID, without a user filter. If
                                // exactly one exists and it is not uploaded, the server copy is
                                // skipped so the local edit is kept for upload. Otherwise the
                                // server copy is marked uploaded, stamped with the login and
                                // saved.
                                ArrayList<BigTaskBean> localTasks = (ArrayList) BigTaskBean.find(BigTaskBean.class, "TASK_ID=?", "" + serverTasks.get(i).getTaskId());
                                if (localTasks != null && localTasks.size() == 1) {
                                    if (localTasks.get(0).isUpload()) {
                                        serverTasks.get(i).setUpload(true);
                                        serverTasks.get(i).setUserName(SessionManager.login);
                                        serverTasks.get(i).save();
                                    }

                                } else {
                                    serverTasks.get(i).setUpload(true);
                                    serverTasks.get(i).setUserName(SessionManager.login);
                                    serverTasks.get(i).save();
                                }

                            }
                            // Redraws with the merged data before the local changes are pushed.
                            reloadWeekTasks();
                            reloadStatusTasks();
                            uploadUnsyncedTasks(dialog);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure it dismisses the dialog, shows a toast, and logs the
                            // response body as text when one exists.
                            dialog.dismiss();
                            Toast.makeText(TaskListActivity.this,R.string.sync_fail,Toast.LENGTH_SHORT).show();
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String JSONString = new String(response.data);
                                Log.i(TAG, "onErrorResponse: dbg--------error:" + JSONString);
                            } else {
                                Log.i(TAG, "onErrorResponse: dbg--------error:" + null);
                            }
                        }
                    }
            ) {
                // Builds the three headers: the CSRF token from SessionManager, a fixed user agent
                // and a JSON content type.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("User-agent", "Android-Swan");
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            });

    }

    /**
     * Maps a task onto the seven-column grid and returns null when the task does not overlap the
     * week. unitWidth is one day's width; for example, a width of 700 px gives 100 px per day. In
     * the start and end strings, T becomes a space and Z is removed before parsing. The four outer
     * conditions cover every case, so null comes only from the inner range checks.
     */
    private LayoutParams buildLayoutParams(BigTaskBean bean) {
        LayoutParams llParams = null;
        int unitWidth = contentLayout.getWidth() / 7;
        long myTaskStartMillis = AppUtils.toTimestampMillis(bean.getStartTime().replace("T", " ").replace("Z", ""));
        long myTaskEndMillis = AppUtils.toTimestampMillis(bean.getEndTime().replace("T", " ").replace("Z", ""));

        if (currWeekStartMillis <= myTaskStartMillis && currWeekEndMillis >= myTaskEndMillis) {
            // This branch handles a task lying wholly inside the bounds. Take a task starting
            // Tuesday 09:00 and ending Wednesday 18:00. It starts 2 days 9 hours after the week
            // start, which truncates to 2 days, giving a 200 px margin. It lasts 1 day 9 hours,
            // which truncates to 1 day, and 1 + 1 days gives a width of 200 px.
            int leftMargin = (int) ((myTaskStartMillis - currWeekStartMillis) / (24 * 60 * 60 * 1000L) * unitWidth);

            int width = (int) (unitWidth * ((myTaskEndMillis - myTaskStartMillis) / (24 * 60 * 60 * 1000L) + 1));
            llParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            llParams.setMargins(leftMargin, 0, 0, 0);
        } else if (currWeekStartMillis > myTaskStartMillis && currWeekEndMillis >= myTaskEndMillis) {
            /**
             * 当前周包含任务结束时间，否则当前周不包含任务，不建立视图
             */
            if (currWeekStartMillis <= myTaskEndMillis) {
                // This branch handles a task that began before Sunday: no margin, with the bar
                // running from Sunday to the task's end day. For example, an end on Monday at
                // 10:00 is 1 whole day past the start, so (1 + 1) × 100 px gives 200 px.
                int width = (int) (unitWidth * ((myTaskEndMillis - currWeekStartMillis) / (24 * 60 * 60 * 1000L) + 1));
                llParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            }

        } else if (currWeekStartMillis <= myTaskStartMillis && currWeekEndMillis < myTaskEndMillis) {
            /**
             * 当前周包含任务开始时间，否则当前周在任务日期之前，不建立视图
             */
            if (currWeekEndMillis + 24 * 60 * 60 * 1000L > myTaskStartMillis) {
                // This branch handles a task that runs past the Saturday bound: it is offset by
                // whole days and stretched to the right edge.
                int leftMargin = (int) (unitWidth * ((myTaskStartMillis - currWeekStartMillis) / (24 * 60 * 60 * 1000L)));
                llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                llParams.setMargins(leftMargin, 0, 0, 0);
            }

        } else if (currWeekStartMillis > myTaskStartMillis && currWeekEndMillis < myTaskEndMillis) {
            /**
             * 任务时间段覆盖整个当前周
             */
            llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A null result tells reloadWeekTasks to skip the task.
        return llParams;
    }




    /**
     * 从任务详情页面回到此页面，当有数据更改时，需要重新加载数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the create button and the week bars use request code 4. Only a RESULT_OK return
        // reloads, and only the week content is rebuilt.
        switch (requestCode){
            case 4:
                if(resultCode == RESULT_OK){
                    reloadWeekTasks();
                }
                break;

        }

    }


    /**
     * Upload all locally added/changed tasks
     */
    private void uploadUnsyncedTasks(Dialog loading) {
        // Collects the user's tasks whose upload flag is false.
        ArrayList<BigTaskBean> changedTasks = new ArrayList<BigTaskBean>();
        List<BigTaskBean> allTaskBeans = BigTaskBean.findByUserName();
        for (BigTaskBean task : allTaskBeans) {
            if (!task.isUpload()) {
                changedTasks.add(task);
            }
        }
        if (changedTasks.size() > 0) {
            // The counter is set to the number of tasks before any request is sent, and every call
            // receives the same dialog.
            NetUtils.pendingTaskRequests = changedTasks.size();
            for (BigTaskBean task : changedTasks) {
                // Created tasks are sent as toTaskBean(task, false) with true; edited ones as
                // toTaskBean(task, true) with false. Each call also gets the local id.
                if (task.isCreate()) {
                    NetUtils.saveTaskWithDialog(AppUtils.toTaskBean(task, false), true, task.getId(), loading);
                } else {
                    NetUtils.saveTaskWithDialog(AppUtils.toTaskBean(task, true), false, task.getId(), loading);
                }
            }
        } else {
            // Nothing needs uploading, so the dialog is closed here instead.
            loading.dismiss();
        }
    }


    /**
     * Queries the user's tasks whose STATUS equals the code at index statusFilter minus one in
     * AppUtils.getTaskStatusCodes().
     */
    private void reloadStatusTasks() {
        switch (statusFilter) {
            case STATUS_DRAFT:

                statusTasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "STATUS=? and user_name=?", AppUtils.getTaskStatusCodes().get(0), SessionManager.login));

                break;
            case STATUS_CONFIRM:

                statusTasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "STATUS=? and user_name=?", AppUtils.getTaskStatusCodes().get(1), SessionManager.login));
                break;
            case STATUS_CANCELED:

                statusTasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "STATUS=? and user_name=?", AppUtils.getTaskStatusCodes().get(2), SessionManager.login));
                break;
            case STATUS_CLOSED:

                statusTasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "STATUS=? and user_name=?", AppUtils.getTaskStatusCodes().get(3), SessionManager.login));
                break;
            case STATUS_PENDING:

                statusTasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "STATUS=? and user_name=?", AppUtils.getTaskStatusCodes().get(4), SessionManager.login));
                break;
        }
        // The adapter receives the same list instance that the item click handler indexes.
        mAdapter.setItems(statusTasks);

    }


}
