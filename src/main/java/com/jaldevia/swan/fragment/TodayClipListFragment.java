/*
 * Shows one day's clip list for a given list type, loaded from the server, and lets the user
 * reschedule a clip by swiping it left. newInstance fixes the day and type, onCreateView builds
 * the views, onActivityCreated registers two local broadcast receivers, creates the adapter and
 * starts the first load, and onDestroy unregisters the receivers. Each load goes through the
 * Volley queue, and the JSON is parsed on a worker thread and handed to the main-thread handler,
 * which fills the adapter and hides the spinner and dialog. Swipe actions rewrite the selected
 * clip's times, PUT it, cancel and re-set its reminder alarms, then reload. An unread-message
 * count is fetched on every resume and shown as a tip.
 */
package com.jaldevia.swan.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TodayClipListAdapter;
import com.jaldevia.swan.activity.ClipMessageListActivity;
import com.jaldevia.swan.callback.CompletionCallback;
import com.jaldevia.swan.config.ClipAlarmNotifier;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.NotificationBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.receiver.ClipUpdateReceiver;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayClipListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Taken from getContext() in onCreateView, so it is null until the view exists; every request,
     * dialog and receiver call below depends on it.
     */
    private Context context;
    /**
     * Passed as the last format argument of the list URL.
     */
    private int listType;
    private TextView messageTipView;
    private SpUtil unreadCounter;
    /**
     * The day whose clips are listed; only its year, month and day reach the URL, and refreshes
     * reuse it rather than the current date.
     */
    private Calendar calendar;
    private SwipeMenuListView listView;
    private RelativeLayout noClipLayout;
    private LinearLayout delayTipLayout;
    private TextView viewText;
    private ImageView closeButton;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private TodayClipListAdapter adapter;
    /**
     * Starts as an empty ArrayList and is replaced wholesale by each parsed response; the handler
     * casts it back to ArrayList when handing it to the adapter.
     */
    private List<NewClip> clips;
    /**
     * Replaced each time a new dialog is shown, so only the most recent one can be dismissed
     * through this field.
     */
    private Dialog loadingDialog;
    private ClipMessageReceiver clipMessageReceiver;
    private ClipUpdateReceiver clipUpdateReceiver;
    /**
     * The clip chosen in onMenuItemClick; saveClip serializes it and then overwrites it with the
     * server's copy.
     */
    private NewClip selectedClip;


    /**
     * Receives the "clip_tag_update" broadcast, which loadUnreadCount sends only when the stored
     * count changes, and redraws the tip from that stored count.
     */
    public class ClipMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A count of zero hides the tip entirely instead of showing a zero count.
            if (unreadCounter.getClipTag() != 0) {
                messageTipView.setText(unreadCounter.getClipTag() + "条新消息");
                messageTipView.setVisibility(View.VISIBLE);
            } else {
                messageTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * create instance of today clip list fragment
     */
    public static TodayClipListFragment newInstance(int listType, Date calendarDate) {
        // Day and type are written into fields and kept in the arguments as well, so a recreated
        // fragment gets them back.
        TodayClipListFragment fragment = new TodayClipListFragment();
        fragment.listType = listType;
        fragment.calendar = Calendar.getInstance();
        // A given date is used as is, time of day included, which does not matter because the URL
        // keeps only year, month and day.
        if (calendarDate != null) {
            fragment.calendar.setTime(calendarDate);
        } else {
            // With no date, the calendar becomes today at midnight.
            fragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
            fragment.calendar.set(Calendar.MINUTE, 0);
            fragment.calendar.set(Calendar.SECOND, 0);
            fragment.calendar.set(Calendar.MILLISECOND, 0);
        }
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        args.putLong("calendarTime", fragment.calendar.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (calendar == null && getArguments() != null) {
            listType = getArguments().getInt("listType");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getArguments().getLong("calendarTime"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initViews, because the swipe menu creator builds its items with this
        // context.
        context = getContext();
        // Inflated with no parent, so the layout's root parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_today_clip_list, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    private void initViews(View view) {
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.srl_content);
        listView = (SwipeMenuListView) view.findViewById(R.id.lv_content);
        noClipLayout = (RelativeLayout) view.findViewById(R.id.rl_no_clip);
        delayTipLayout = (LinearLayout) view.findViewById(R.id.ll_delay_clip_tip);
        // The delay tip starts invisible, and the close button in onClick hides it with GONE.
        delayTipLayout.setVisibility(View.INVISIBLE);
        viewText = (TextView) view.findViewById(R.id.tv_view);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        messageTipView = (TextView) view.findViewById(R.id.tv_message_tip);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The pull distance needed to trigger a refresh, in the layout's own units.
        swipeRefreshLayout.setDistanceToTriggerSync(100);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The creator draws four action buttons separated by thin bars; onMenuItemClick acts only
        // on the indexes of the action buttons.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // menu items at indexes 0, 2, 4, 6 are the actions; the ones between are 1px separators
                SwipeMenuItem item1 = new SwipeMenuItem(context);
                item1.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3c8be6)));
                item1.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_menu_item));
                item1.setTitle("今天");
                item1.setTitleSize(16);
                item1.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(item1);
                SwipeMenuItem item2 = new SwipeMenuItem(context);
                item2.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3275c2)));
                item2.setWidth(1);
                menu.addMenuItem(item2);
                SwipeMenuItem item3 = new SwipeMenuItem(context);
                item3.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3c8be6)));
                item3.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_menu_item));
                item3.setTitle("明天");
                item3.setTitleSize(16);
                item3.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(item3);
                SwipeMenuItem item4 = new SwipeMenuItem(context);
                item4.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3275c2)));
                item4.setWidth(1);
                menu.addMenuItem(item4);
                SwipeMenuItem item5 = new SwipeMenuItem(context);
                item5.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3c8be6)));
                item5.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_menu_item));
                item5.setTitle("下周");
                item5.setTitleSize(16);
                item5.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(item5);
                SwipeMenuItem item6 = new SwipeMenuItem(context);
                item6.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3275c2)));
                item6.setWidth(1);
                menu.addMenuItem(item6);
                SwipeMenuItem item7 = new SwipeMenuItem(context);
                item7.setBackground(new ColorDrawable(getResources().getColor(R.color.color_3c8be6)));
                item7.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_menu_item));
                item7.setTitle("下月");
                item7.setTitleSize(16);
                item7.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(item7);
            }
        };
        listView.setMenuCreator(creator);
        // Menus open only on a leftward swipe.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    private void initData() {
        // The stored unread count is shown at once, before loadUnreadCount in onResume brings a
        // fresh value.
        unreadCounter = SpUtil.getInstance(context);
        if (unreadCounter.getClipTag() != 0) {
            messageTipView.setText(unreadCounter.getClipTag() + "条新消息");
            messageTipView.setVisibility(View.VISIBLE);
        } else {
            messageTipView.setVisibility(View.GONE);
        }
        if (clipMessageReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clipMessageReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(clipUpdateReceiver);
        }
        clipMessageReceiver = new ClipMessageReceiver();
        // A local broadcast, so only senders inside this app reach the receiver; the same action
        // string is sent by loadUnreadCount.
        IntentFilter intentFilter = new IntentFilter("clip_tag_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(clipMessageReceiver, intentFilter);
        clipUpdateReceiver = new ClipUpdateReceiver();
        clipUpdateReceiver.setCallback(new CompletionCallback() {
            @Override
            public void onComplete() {
                // Update broadcasts that arrive while the fragment is hidden do not reload the
                // list.
                if (isVisible()) {
                    loadClipsFromServer();
                }
            }
        });
        IntentFilter intentFilter1 = new IntentFilter("clip_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(clipUpdateReceiver, intentFilter1);
        adapter = new TodayClipListAdapter(context);
        clips = new ArrayList<>();
        // The adapter is given the initial empty list; later loads pass the new list through the
        // handler.
        adapter.setItems((ArrayList) clips);
        listView.setAdapter(adapter);
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        // This first dialog is dismissed by the handler after a successful load or by
        // ErrorHandler's onFinished after a failure.
        loadingDialog.show();
        loadClipsFromServer();
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
        viewText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        messageTipView.setOnClickListener(this);
    }

    private void loadClipsFromServer() {
        // Calendar months count from zero, so one is added before formatting; for example, the
        // sixth month of the year is stored as 5 and sent as 6.
        String url = String.format(ApiUrls.todayClipListUrl, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), listType);
        Log.d("TAG", "queryClipFromServer: url = " + url);
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // Parsing runs on a fresh thread so large responses do not block the UI
                        // thread; views are touched only after the handler message arrives.
                        new Thread() {
                            @Override
                            public void run() {
                                Log.d("TAG", "queryClipFromServer: response = " + response.toString());
                                // The field is reassigned on the worker thread and then read by
                                // the handler on the main thread after the message is sent.
                                clips = JsonUtils.fromJsonArray(response.toString(), NewClip[].class);
                                for (NewClip clip : clips) {
                                    Log.d("TAG", "name -> " + clip.getName());
                                }
                                // The message code must match the one tested in handleMessage, or
                                // the list is never shown.
                                handler.sendEmptyMessage(291);
                            }
                        }.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ErrorHandler decides between a token refresh, after which
                        // onTokenRefreshed issues the same request again, and a plain finish,
                        // after which onFinished ends the spinner and dismisses the dialog.
                        ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                Log.d("TAG", "initData: 222222");
                                loadClipsFromServer();
                            }

                            @Override
                            public void onFinished() {
                                swipeRefreshLayout.setRefreshing(false);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The session's CSRF token and user agent go on every list request.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };


        // Waits 50000 ms per attempt and retries twice with a backoff multiplier of 1.0, so the
        // wait stays the same on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Built during field initialization, so it posts to the looper of the thread that creates the
     * fragment, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                adapter.setItems((ArrayList<NewClip>) clips);
                swipeRefreshLayout.setRefreshing(false);
                // An empty result shows the placeholder layout in place of the list.
                if (clips.size() == 0) {
                    noClipLayout.setVisibility(View.VISIBLE);
                } else {
                    noClipLayout.setVisibility(View.GONE);
                }
                // The dialog can be missing when a load was triggered by a receiver or a refresh
                // before any dialog existed.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clip is sent to the detail screen; request code 1054 ties the result back to
        // onActivityResult.
        NewClip clip = adapter.getItem(position);
        Intent intent = CommonUtils.getClipDetailIntent(context, clip);
        intent.putExtra("clipBean", clip);
        intent.putExtra("isTodayList", true);
        startActivityForResult(intent, 1054);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped by the handler after success or by onFinished after an error.
        swipeRefreshLayout.setRefreshing(true);
        Calendar.getInstance();
        loadClipsFromServer();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The clip is stored in a field because saveClip and its callbacks read it after this
        // method returns.
        selectedClip = adapter.getItem(position);
        Date startTime = null;
        Date endTime = null;
        // This local calendar, which shadows the field, starts at the current moment; each action
        // moves it and copies the clip's time of day into it.
        Calendar calendar = Calendar.getInstance();
        switch (index) {
            case 0:
                listView.smoothCloseMenu();
                // Level 0 clips carry start and end times, and level 1 clips carry start and end
                // dates; any other level makes no change.
                if (selectedClip.getLevel() == 0) {
                    try {
                        startTime = ISO8601Utils.parse(selectedClip.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(selectedClip.getEndTime(), new ParsePosition(0));
                        // The duration is kept, so a 09:30–10:15 clip becomes 09:30–10:15 today,
                        // and an end past midnight rolls into the next day.
                        long diff = endTime.getTime() - startTime.getTime();
                        calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                        calendar.set(Calendar.MINUTE, startTime.getMinutes());
                        calendar.set(Calendar.SECOND, startTime.getSeconds());
                        selectedClip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + diff);
                        selectedClip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                        loadingDialog.show();
                        // The old start time is passed so that saveClip can cancel the alarms
                        // computed from it.
                        saveClip(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (selectedClip.getLevel() == 1) {
                    // A dated clip is moved to today at midnight, with the same value used for
                    // both its start date and its end date.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    selectedClip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    selectedClip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    saveClip(null);
                }
                break;
            case 2:
                listView.smoothCloseMenu();
                if (selectedClip.getLevel() == 0) {
                    try {
                        startTime = ISO8601Utils.parse(selectedClip.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(selectedClip.getEndTime(), new ParsePosition(0));
                        long diff = endTime.getTime() - startTime.getTime();
                        // Same as the first action but one day later, keeping the same duration.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                        calendar.set(Calendar.MINUTE, startTime.getMinutes());
                        calendar.set(Calendar.SECOND, startTime.getSeconds());
                        selectedClip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + diff);
                        selectedClip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                        loadingDialog.show();
                        saveClip(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (selectedClip.getLevel() == 1) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    selectedClip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    selectedClip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    saveClip(null);
                }
                break;
            case 4:
                listView.smoothCloseMenu();
                if (selectedClip.getLevel() == 0) {
                    try {
                        startTime = ISO8601Utils.parse(selectedClip.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(selectedClip.getEndTime(), new ParsePosition(0));
                        long diff = endTime.getTime() - startTime.getTime();
                        // The same clock time on the same weekday one week ahead.
                        calendar.add(Calendar.WEEK_OF_YEAR, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                        calendar.set(Calendar.MINUTE, startTime.getMinutes());
                        calendar.set(Calendar.SECOND, startTime.getSeconds());
                        selectedClip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + diff);
                        selectedClip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                        loadingDialog.show();
                        saveClip(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (selectedClip.getLevel() == 1) {
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    // A dated clip moved one week ahead gets the Monday of that week as its start
                    // and the Sunday as its end, counting weeks from Monday whatever the locale.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    selectedClip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    selectedClip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    saveClip(null);
                }
                break;
            case 6:
                listView.smoothCloseMenu();
                if (selectedClip.getLevel() == 0) {
                    try {
                        startTime = ISO8601Utils.parse(selectedClip.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(selectedClip.getEndTime(), new ParsePosition(0));
                        long diff = endTime.getTime() - startTime.getTime();
                        // One month ahead on the same day of the month; when that day does not
                        // exist in the next month, Calendar clamps it to the last day of that
                        // month.
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                        calendar.set(Calendar.MINUTE, startTime.getMinutes());
                        calendar.set(Calendar.SECOND, startTime.getSeconds());
                        selectedClip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + diff);
                        selectedClip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                        loadingDialog.show();
                        saveClip(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (selectedClip.getLevel() == 1) {
                    calendar.add(Calendar.MONTH, 1);
                    // The start becomes the 1st of next month, then adding a month and stepping
                    // back a day gives that month's last day, for example the 1st to the 30th in a
                    // 30-day month.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    selectedClip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    selectedClip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    saveClip(null);
                }
                break;
            default:
                break;
        }
        // Returning true for every index, separators included, reports the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                delayTipLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_message_tip:
                Intent intent = new Intent(context, ClipMessageListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the server's unread count and, only when it differs from the stored value, saves it
     * and broadcasts "clip_tag_update" so that ClipMessageReceiver redraws the tip.
     */
    private void loadUnreadCount() {
        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.GET, ApiUrls.bookClipMessageCountUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                try {
                    int tag = response.getInt("number");
                    if (unreadCounter.getClipTag() != tag) {
                        unreadCounter.setClipTag(tag);
                        Intent intent = new Intent("clip_tag_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same request is issued again; no other error
                        // path changes the UI.
                        loadUnreadCount();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: TodayClipListFragment");
        //if clip updated, just reload clips
        if (requestCode == 1054) {
            // -1 is Activity.RESULT_OK; a reload starts only when no dialog is already showing, so
            // a load in progress is not doubled.
            if (resultCode == -1) {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    loadClipsFromServer();
                }
            }
        }

    }

    /**
     * The PUT body is built from selectedClip as it stands now, so callers must set the new times
     * on it before calling.
     */
    public void saveClip(final Date originalStartTime) {
        JSONObject reqBody = JsonUtils.toJsonObject(selectedClip, NewClip.class);
        SessionManager.addToRequestQueue(new ApiRequest(
                Request.Method.PUT, ApiUrls.clipsUrl, reqBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        try {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            // The server's message is shown whatever the status is.
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Reminders are reworked only when the status equals "10001"; any
                            // other status only shows the message before the reload.
                            if ("10001".equals(status)) {
                                //update reminders
                                String ids = selectedClip.getRemind();
                                scheduleReminders(ids, originalStartTime);
                                JSONObject body = response.getJSONObject("body");
                                // From here on selectedClip is the server's copy, and the new
                                // alarms are computed from its start time and reminder list.
                                selectedClip = JsonUtils.fromJsonObject(body, NewClip.class);
                                int clipId = body.getInt("id");
                                if (selectedClip.getLevel() == 0) {
                                    if (selectedClip.getRemind() != null && !selectedClip.getRemind().isEmpty()) {
                                        String[] seconds = selectedClip.getRemind().split(",");
                                        for (int i = 0; i < seconds.length; i++) {
                                            try {
                                                Date date = new Date();
                                                // Each reminder entry is a count of seconds before
                                                // the start; for example, "900" with a 09:00 start
                                                // schedules an alarm at 08:45.
                                                long reminderInSeconds = 1000 * Integer.parseInt(seconds[i]);
                                                Date remindTime = ISO8601Utils.parse(selectedClip.getStartTime(), new ParsePosition(0));
                                                date.setTime(remindTime.getTime() - reminderInSeconds);
                                                NotificationBean notificationBean = new NotificationBean();
                                                notificationBean.setClipId(clipId);
                                                notificationBean.setClipName(selectedClip.getName());
                                                notificationBean.setStatus(selectedClip.getStatus());
                                                notificationBean.setStartTime(selectedClip.getStartTime());
                                                notificationBean.setRemind(date);
                                                ClipAlarmNotifier.scheduleAlarm(notificationBean, selectedClip);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // Runs after success and after a parse failure alike; the reload's handler
                        // message is what dismisses the save dialog.
                        loadClipsFromServer();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same save is sent again with the same original
                        // start, so the cancellation still uses the old times.
                        saveClip(originalStartTime);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }));
    }

    // cancels the alarms that were set for the clip's previous start time
    private void scheduleReminders(String reminders, Date originalStartTime) {
        if (reminders != null && !reminders.isEmpty() && originalStartTime != null) {
            String[] seconds = reminders.split(",");
            for (int i = 0; i < seconds.length; i++) {
                long reminderInSeconds = 1000 * Integer.parseInt(seconds[i]);
                // The alarm id is the reminder moment in epoch seconds cast to int; for example, a
                // start at T ms with "600" gives (T − 600000) / 1000.
                int alarmId = (int) ((originalStartTime.getTime() - reminderInSeconds) / 1000);
                ClipAlarmNotifier.cancelAlarm(alarmId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initData, so they stay registered through view
        // teardown until the fragment itself is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(clipMessageReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(clipUpdateReceiver);
    }
}
