/*
 * Shows saved clips day by day in a pager under a week header, either for the logged-in user or
 * for a friend picked from those who allowed viewing. Each start binds the views, sets up the
 * pager and header over a fixed date range, fetches the permitted friends and runs a sync. A sync
 * shows a loading dialog with a five-second timeout and requests clips for the user held in
 * SessionManager.extraData. A background task then replaces that user's stored clips and notifies
 * the pager adapter. The date and today buttons move the pager, and page scrolls write the shown
 * day back onto the date button.
 */
package com.jaldevia.swan.fragment.event;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DayAdapter;
import com.jaldevia.swan.adapter.FriendPermissionAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.utils.CalendarUtils2;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.weekpager.model.CalendarDate;
import com.jaldevia.swan.view.weekpager.adapter.WeekRecyclerAdapter;
import com.jaldevia.swan.view.weekpager.utils.DateRangeUtils;
import com.jaldevia.swan.view.weekpager.view.WeekDayViewPager;
import com.jaldevia.swan.view.weekpager.view.WeekRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Acts as the pager's DayScrollListener so the date button label follows whichever day page is
 * being scrolled.
 */
public class LookUpFragment extends Fragment implements WeekDayViewPager.DayScrollListener {

    private static final String LOG_TAG = "TAG";

    /**
     * Keeps one day page on each side of the visible page alive in the pager.
     */
    private static final int DEFAULT_PAGE_LIMIT = 1;

    private DayAdapter weekPagerAdapter;
    private WeekDayViewPager viewPager;
    private WeekRecyclerAdapter weekHeaderAdapter;
    private WeekRecyclerView headerRecyclerView;

    private Button friendButton;
    private Button dateButton;
    private Button todayButton;

    private Context context;

    /**
     * Holds only friends whose view permission is true; recreated empty on every start and filled
     * asynchronously by loadFriendPermissions.
     */
    List<FriendPermissionBean> friendPermissions;

    /**
     * One loading dialog per sync; requestSync dismisses the previous one before creating the
     * next, and the timer, the error listener and the save task may each dismiss it.
     */
    private me.drakeet.materialdialog.MaterialDialog loadingDialog;
    /**
     * Timeout timer of the latest sync; requestSync cancels the previous one before replacing it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set from onPageScrolled to the page index last reported.
     */
    private int currentPosition;
    private List<Clip> clips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreateView: LookUpFragment");
        // Inflated without a parent view; the fragment machinery attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_look_up, null);
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, "onStart: LookUpFragment");
        super.onStart();
        // Setup runs on every start rather than once, so each return to the started state repeats
        // the friend request and a full sync.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        headerRecyclerView = (WeekRecyclerView) getView().findViewById(R.id.header_recycler_view);
        viewPager = (WeekDayViewPager) getView().findViewById(R.id.view_pager);
        friendButton = (Button) getView().findViewById(R.id.btn_friend);
        dateButton = (Button) getView().findViewById(R.id.btn_date);
        todayButton = (Button) getView().findViewById(R.id.btn_today);
    }

    private void initData() {
        // Dialogs and toasts use the parent fragment's context, so this fragment must be nested
        // inside another fragment.
        context = getParentFragment().getContext();
        friendPermissions = new ArrayList<>();
        // The button shows the currently selected user, the same value fetchClips uses to choose
        // its URL.
        friendButton.setText(SessionManager.extraData);
        // The week pager must be set up before the date range, since setupDateRange uses both
        // adapters created there.
        setupWeekPager();
        setupDateRange();

        // Asynchronous; the friend dialog lists only what has arrived by the time it is opened.
        loadFriendPermissions();

        requestSync();
    }

    protected void setListeners() {
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollToDate(new Date());
            }
        });
        friendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFriendDialog();
            }
        });
    }

    private void loadFriendPermissions() {
        com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET,
                ApiUrls.friendPermissionsWhoAuthorizeMeUrl, new com.android.volley.Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Log.d(LOG_TAG, "response -> " + response.toString());
                List<FriendPermissionBean> originItems = JsonUtils.fromJsonArrayToObjects(response, FriendPermissionBean.class);
                for(FriendPermissionBean friendPermissionBean : originItems){
                    // getViewPermission gives a Boolean that may be null; only an explicit true
                    // keeps the friend, so null and false are both dropped.
                    if(null != friendPermissionBean.getViewPermission() && friendPermissionBean.getViewPermission()) {
                        friendPermissions.add(friendPermissionBean);
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                // The error body is decoded with the platform default charset and only logged; the
                // friend list stays as it was.
                if(networkResponse != null && networkResponse.data != null){
                    String jsonError = new String(networkResponse.data);
                    Log.d(LOG_TAG, networkResponse.statusCode + ":" + jsonError);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.getInstance().getRequestQueue().add(request);
    }

    private void showFriendDialog() {
        final FriendPermissionAdapter adapter = new FriendPermissionAdapter(context, true);
        // Shows whatever friendPermissions holds at click time, which is empty until the friend
        // response has been processed.
        adapter.setItems(friendPermissions);
        View viewDlg = View.inflate(context, R.layout.view_list_dialog, null);
        ListView listView = (ListView) viewDlg.findViewById(R.id.list_dialog_lv);
        listView.setAdapter(adapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(viewDlg).setTitle("选择好友").show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The chosen friend's getUserTiming value becomes both the button label and
                // SessionManager.extraData, so the following sync builds the per-user URL from it
                // and tags saved clips with it.
                friendButton.setText(((FriendPermissionBean) adapter.getItem(position)).getUserTiming());
                SessionManager.extraData = ((FriendPermissionBean) adapter.getItem(position)).getUserTiming();
                alertDialog.dismiss();
                //And refresh data from server
                requestSync();
            }
        });
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The year range runs from the current year minus 100 up to the current year; the picker
        // starts on today and its wheels do not wrap around.
        TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);

        //time range
        timePickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        //current time
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Picked dates go through the same position calculation as the today button.
                scrollToDate(date);
            }
        });
        timePickerView.show();
    }

    private void setupWeekPager() {
        // Day pages are created for the parent fragment but managed by this fragment's own
        // fragment manager.
        weekPagerAdapter = new DayAdapter(this.getParentFragment(), this.getFragmentManager());
        viewPager.setOffscreenPageLimit(DEFAULT_PAGE_LIMIT);
        viewPager.setAdapter(weekPagerAdapter);
        // The pager receives the header view and reports day scrolls back to this fragment.
        viewPager.setWeekRecyclerView(headerRecyclerView);
        viewPager.setDayScrollListener(this);

        weekHeaderAdapter = new WeekRecyclerAdapter(getContext(), viewPager);
        headerRecyclerView.setAdapter(weekHeaderAdapter);
    }

    private void setupDateRange() {
        // The range runs from 2016-01-01 to the end of the current year. Dates outside it get
        // positions from the same offset calculation but are not in the adapter's list.
        CalendarDate startDate = new CalendarDate(2016, 1, 1);
        CalendarDate endDate = new CalendarDate(Calendar.getInstance().get(Calendar.YEAR), 12, 31);
        weekHeaderAdapter.setData(startDate, endDate, null);
        weekPagerAdapter.setDateRange(startDate, endDate);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the plus one: March gives 2 + 1 = 3. The start
        // position is the day offset computed from the header's selected date and today's date.
        viewPager.setCurrentPosition(DateRangeUtils.getDayPosition(weekHeaderAdapter.getSelectedDate(),
                new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar
                        .get(Calendar.DAY_OF_MONTH))));

    }

    /**
     * Uses the same year, month, day conversion as setupDateRange; the null check covers calls
     * made before onStart has bound the pager.
     */
    public void scrollToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (viewPager != null) {
            viewPager.setCurrentPosition(DateRangeUtils.getDayPosition(weekHeaderAdapter.getSelectedDate(),
                    new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar
                            .get(Calendar.DAY_OF_MONTH))));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while dragging, not only when a page settles, so the label updates
        // during the scroll; position indexes the adapter's date list.
        currentPosition = position;
        Calendar calendar = ((CalendarDate) weekPagerAdapter.getDates().get(position)).getCalendar();
        // The label is the formatted date followed by the day label from CalendarUtils2.
        dateButton.setText(DateFormats.DateFormatter.format(calendar.getTime())+ " " + CalendarUtils2.getDayLabel(calendar));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Data Communication
     */
    public void requestSync() {
        // Without a network only a toast is shown; no dialog, timer or request is started.
        if (!SessionManager.isNetworkConnected()) {
            Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            // Dismissing first keeps a dialog from an earlier sync from staying on screen once the
            // field points at the new one.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new me.drakeet.materialdialog.MaterialDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_progressbar, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setView(view).show();
            // The old timeout is cancelled because its task dismisses whatever dialog the field
            // holds, which would close the new dialog early.
            if (timer != null) {
                timer.cancel();
            }
            // Kept in a local final so the task cancels its own timer, not whichever timer the
            // field refers to when it fires.
            final Timer syncTimer = new Timer();
            timer = syncTimer;
            // After 5000 ms the task stops its timer and closes the dialog even if the request or
            // the save has not finished.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    syncTimer.cancel();
                    if (loadingDialog != null) {
                        // The task runs on the timer's background thread, which has no Looper of
                        // its own, so one is prepared before the dialog call.
                        Looper.prepare();
                        loadingDialog.dismiss();
                    }
                }
            };
            //set max time
            timer.schedule(timerTask, 5000);
            // The clip request starts only after the dialog and timeout are in place.
            fetchClips();
        }
    }

    public void fetchClips() {
        String defaultUrl = ApiUrls.clipsRootUrl;
        // A null selected user uses the root clips URL; otherwise the name is formatted into the
        // per-user URL.
        if (SessionManager.extraData != null) {
            defaultUrl = String.format(ApiUrls.userClipsByNameUrl, SessionManager.extraData);
        }
        com.android.volley.toolbox.JsonArrayRequest clipsReq =            new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET,
                defaultUrl, new com.android.volley.Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(LOG_TAG, "response -> " + response.toString());
                        onClipsLoaded(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if(networkResponse != null && networkResponse.data != null){
                    String jsonError = new String(networkResponse.data);
                    Log.d(LOG_TAG, networkResponse.statusCode + ":" + jsonError);
                }
                // Only a response with a status other than 403 closes the dialog and shows a toast
                // here; with no response or a 403 the dialog stays until the timeout.
                if(networkResponse != null && networkResponse.statusCode != 403){
                    loadingDialog.dismiss();
                    Toast.makeText(context, "同步失败1", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(clipsReq);
    }

    public void onClipsLoaded(JSONArray clipsJsonArray) {
        // The clips are kept in a field for the background task. The task copies the field when
        // it starts, so a later sync does not change its list.
        this.clips = JsonUtils.fromJsonArrayToObjects(clipsJsonArray, Clip.class);
        saveClipsInBackground();
    }

    private void saveClipsInBackground() {
        final List<Clip> loadedClips = clips;
        // The user name is captured when the task is created, so switching friends mid-save does
        // not change which rows are deleted or how new rows are tagged.
        final String clipsUser = SessionManager.extraData;

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(LOG_TAG, "Thread ID: "+Thread.currentThread().getId());
                //remove old clips
                List<Clip> originClips;
                // With no selected friend the stored clips of the logged-in user are the ones
                // replaced.
                if (clipsUser != null){
                    originClips = Clip.find(Clip.class, "USER_NAME = ?", clipsUser);
                } else {
                    originClips = Clip.find(Clip.class, "USER_NAME = ?", SessionManager.login);
                }
                // All stored clips for that user are deleted before the fetched ones are written,
                // so clips the server no longer returns disappear.
                for (Clip clip : originClips) {
                    clip.delete();
                }
                for (Clip clip : loadedClips) {
                    // A stored clip with the same CLIP_ID lends its row id so save updates that
                    // row instead of inserting a copy. This user's rows were just deleted, so any
                    // match was stored under a different or null user name.
                    List<Clip> clipHistories = Clip.find(Clip.class, "CLIP_ID = ?", String.valueOf(clip.getClipId()));
                    if (clipHistories.size() > 0) {
                        clip.setId(clipHistories.get(0).getId());
                    }
                    clip.iso2Date();
                    if (clipsUser != null  ){
                        clip.setUserName(clipsUser);
                    }else{
                        clip.setUserName(SessionManager.login);
                    }

                    clip.save();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the main thread; cancelling the timer here stops the
                // timeout from firing after the save has already closed the dialog.
                if (result) {
                    loadingDialog.dismiss();
                    if (timer != null) {
                        timer.cancel();
                    }
                    refreshAdapter();
                }
            }
        }.execute();
    }

    public void refreshAdapter() {
        if (weekPagerAdapter != null) {
            // Pages see newly saved clips only after this notification; when clips are saved it is
            // called from onPostExecute.
            weekPagerAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume: LookUpFragment");
    }
}
