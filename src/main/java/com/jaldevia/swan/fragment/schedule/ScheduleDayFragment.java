/*
 * Shows the user's clips on a one-day DayView timeline. Clips cached in the local database are
 * loaded first. A server fetch behind a progress dialog then replaces the in-memory list, writes
 * each clip to the database on a background thread and redraws the view. DayView gets its events
 * month by month through onMonthChange, which filters only the in-memory list, so any change to
 * clips needs invalidate and notifyDatasetChanged before it shows. A timer redraws the view every
 * 30 seconds through a Handler, and tapping an event opens a picker that saves a new status
 * locally and reloads from the database.
 */
package com.jaldevia.swan.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.utils.AttributeValue;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.StatusAndReminderMaps;
import com.jaldevia.swan.widget.weekview.DayView;
import com.jaldevia.swan.widget.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ScheduleDayFragment extends BaseFragment implements DayView.EmptyViewClickListener, DayView.EmptyViewLongPressListener, DayView.EventClickListener, DayView.EventLongPressListener, DayView.MonthChangeListener {
    private static String TAG = "ScheduleDayFragment";
    /**
     * The what code of the redraw message; handleMessage ignores all other codes.
     */
    public static final int MSG_REFRESH = 2001;
    private Context context;
    private me.drakeet.materialdialog.MaterialDialog dialog;
    @ViewInject(value = R.id.dayView)
    public DayView dayView;
    private int visibleDays = 1;
    private ArrayList<String> statusNames;
    /**
     * The in-memory clips that getEventsForMonth filters; replaced both by database loads and by
     * server replies.
     */
    private List<Clip> clips;
    private com.bigkoo.pickerview.OptionsPickerView pickerView;
    private Timer refreshTimer;

    private final static int ONE_DAY = 1;
    private final static int TWO_DAYS = 2;

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment. The timer
     * thread's messages therefore become invalidate calls on that thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) dayView.invalidate();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_day_schedule;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.context = getRootFragment().getContext();
        // Local clips are loaded before the fetch starts, so the view has events even when the
        // network is down.
        this.clips = Clip.listAll(Clip.class);
        loadClipsWithProgress();
        visibleDays = ONE_DAY;
        dayView.setNumberOfVisibleDays(ONE_DAY);
        dayView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        dayView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        dayView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        dayView.setHeaderColumnBackgroundColor(R.color.base_main_bg);
        // Scrolls to three hours before now, but never before hour 0; at 14:xx the view opens at
        // hour 11, and at 02:xx it opens at hour 0.
        int offset = Calendar.getInstance().getTime().getHours();

        if (offset - 3 >= 0) {
            offset = offset - 3;
        } else {
            offset = 0;
        }
        dayView.goToHour(offset);
        dayView.setShowNowLine(true);
        dayView.invalidate();

        startRefreshTimer();
    }

    private void startRefreshTimer() {
        // Cancels any previous timer, so repeated calls never leave two timers posting.
        if (refreshTimer != null) refreshTimer.cancel();
        Timer task = new Timer();
        refreshTimer = task;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (dayView != null) {
                    refreshHandler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        };
        // The first tick comes after 30 seconds and then every 30 seconds, each on the Timer's own
        // thread.
        task.schedule(timerTask, 30 * 1000, 30 * 1000);
    }

    @Override
    protected void afterInitData() {
        dayView.setOnEventClickListener(this);
        dayView.setMonthChangeListener(this);
        dayView.setEventLongPressListener(this);
        dayView.setEmptyViewClickListener(this);
        dayView.setEmptyViewLongPressListener(this);
    }

    /**
     * month is 1-based, while Calendar.MONTH gives 0 for January, hence the +1 below; a clip
     * starting in March has MONTH 2 and matches month 3. Only the start time decides the month, so
     * a clip running past the end of a month is returned only for its start month.
     */
    private List<WeekViewEvent> getEventsForMonth(int year, int month) {
        List<WeekViewEvent> events = new ArrayList<>();

        if (clips != null) {
            for (Clip clip : clips) {
                Calendar startTime = Calendar.getInstance();
                startTime.clear();
                startTime.setTime(clip.getStartMoment());

                Calendar endTime = Calendar.getInstance();
                endTime.clear();
                endTime.setTime(clip.getEndMoment());

                if (startTime.get(Calendar.YEAR) == year && (startTime.get(Calendar.MONTH) + 1) == month) {
                    // The clip id becomes the event id, which onEventClick uses to look the clip
                    // up again.
                    WeekViewEvent event = new WeekViewEvent(clip.getId(), clip.getName(), startTime, endTime);
                    // Assumes every clip has a non-null status.
                    if (clip.getStatus().equals(Consts.highlightedClipStatus)) {
                        event.setColor(Color.parseColor("#f8b552"));
                        events.add(event);
                    } else {
                        event.setColor(Color.parseColor("#468d59"));
                        events.add(event);
                    }
                }
            }
        }
        return events;
    }

    /**
     * Called with the server reply. The in-memory list is replaced at once, before the database
     * write finishes.
     */
    public void saveClips(JSONArray jsonArray) {
        this.clips = JsonUtils.fromJsonArrayToObjects(jsonArray, Clip.class);
        syncClipsToDatabase();
    }

    private void syncClipsToDatabase() {
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(TAG, "Thread ID: " + Thread.currentThread().getId());
                for (Clip clip : clips) {
                    clip.iso2Date();
                    clip.createOrUpdateLocal();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs back on the main thread. dialog here is the one loadClipsWithProgress
                // opened, so a fetch must go through that method for this dismiss to have a
                // dialog.
                if (result) {
                    dialog.dismiss();
                    dayView.invalidate();
                    dayView.notifyDatasetChanged();
                }
            }
        }.execute();
    }

    public void loadClipsWithProgress() {
        // Without a network only a toast is shown and no fetch happens, so the view keeps the
        // local clips.
        if (!SessionManager.isNetworkConnected()) {
            Toast.makeText(this.context, "请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            dialog = new me.drakeet.materialdialog.MaterialDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_progressbar, null);
            // The progress dialog cannot be closed by tapping outside; it is dismissed when
            // syncing finishes or the request fails.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setView(view).show();
            fetchClips();
        }
    }

    public void fetchClips() {
        // Method 0 is Volley's Request.Method.GET.
        final JsonArrayRequest request = new JsonArrayRequest(
                0,
                ApiUrls.clipsRootUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray JSONArray) {
                Log.d(TAG, "response -> " + JSONArray.toString());
                saveClips(JSONArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {

                    String jsonError = new String(response.data);
                    Log.d(TAG, response.statusCode + ":" + jsonError);
                }
                // The dialog is always closed; a failure is shown only for responses with a status
                // other than 403.
                dialog.dismiss();
                if (response != null && response.statusCode != 403) {
                    Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onEmptyViewClicked(Calendar date) {
    }

    @Override
    public void onEventClick(final WeekViewEvent event, RectF eventRect) {
        // The label list is rebuilt on each tap, and the picker's selected index maps back into
        // it.
        statusNames = new ArrayList<>();
        for (String statusLanel : AttributeValue.getOrCreate(getActivity()).getTaskStatus()) {
            statusNames.add(statusLanel);
        }
        pickerView = new com.bigkoo.pickerview.OptionsPickerView(getActivity());
        pickerView.setPicker(statusNames);
        pickerView.setTitle("修改状态");
        pickerView.setCyclic(false);
        pickerView.setOnoptionsSelectListener(
                new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Looks the clip up by the event id, which getEventsForMonth set to the
                        // clip id.
                        Clip clip = Clip.findById(Clip.class, event.getId());
                        // The picked label is turned into a status code through statusCodeByLabel.
                        // The change is saved only locally and is not sent to the server here.
                        clip.setStatus(StatusAndReminderMaps.statusCodeByLabel.get(statusNames.get(options1)));
                        clip.save();
                        reloadClips();
                    }
                }
        );
        pickerView.show();
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        return getEventsForMonth(newYear, newMonth);
    }

    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it no longer posts redraws once the fragment is destroyed.
        if (refreshTimer != null) refreshTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same scroll rule as initData each time the fragment resumes.
        int offset = Calendar.getInstance().getTime().getHours();
        if (offset - 3 >= 0) {
            offset = offset - 3;
        } else {
            offset = 0;
        }
        dayView.goToHour(offset);
        dayView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002) {
            reloadClips();
        }
    }

    /**
     * Re-reads every clip from the database, then invalidates and notifies DayView so the view
     * redraws from the new list.
     */
    private void reloadClips() {
        this.clips = Clip.listAll(Clip.class);
        dayView.invalidate();
        dayView.notifyDatasetChanged();
    }

    @Override
    public void onEmptyViewLongPress(Calendar lastData) {
    }

    public void goToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Scrolls the DayView to the given date.
        dayView.goToDate(calendar);
    }

}
