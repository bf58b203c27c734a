/*
 * Shows one month of a seven-column calendar grid as a page in a ViewPager. Inside a dialog it
 * shows a month title and the dialog week header; otherwise it shows the plain week header
 * instead. monthNumber is the offset from the current month, and the adapter gets that offset
 * together with the OnDateSelectedListener. On each resume the month's clips are requested from
 * the server, using one URL when userId is null and a per-user URL otherwise. Clips with status
 * REJECT, CLOSED or CANCEL are dropped and the rest go to the adapter; a failed request offers a
 * retry or, on giving up, builds the month with no clips.
 */
package com.jaldevia.swan.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CalendarMonthAdapter;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CalendarMonthFragment extends Fragment {
    private final String TAG = "CalendarMonthFragment";
    private RecyclerView recyclerView;
    private TextView monthTitleView;
    private LinearLayout dialogWeekLayout;
    private LinearLayout weekLayout;
    private CalendarMonthAdapter adapter;
    /**
     * Number of months from the current month, passed to CalendarUtils.getCalendarAtMonthOffset
     * and to the adapter.
     */
    private int monthNumber;
    private OnDateSelectedListener listener;
    /**
     * Set only by newInstance. A null value in onCreateView is taken to mean the fragment was
     * recreated from its arguments.
     */
    private Context context;
    /**
     * Null selects the month URL without a user; otherwise the id goes into the per-user URL.
     */
    private Long userId;
    private boolean isInDialog;

    /**
     * The offset, user id and dialog flag are also kept in the arguments, so a fragment the system
     * recreates gets them back; such a fragment takes its activity as the context and the listener
     * its pager's adapter gives a new page for the same offset.
     */
    public static Fragment newInstance(int monthNumber, OnDateSelectedListener listener, Context context, Long userId, boolean isInDialog) {
        CalendarMonthFragment fragment = new CalendarMonthFragment();
        fragment.monthNumber = monthNumber;
        fragment.listener = listener;
        fragment.context = context;
        fragment.userId = userId;
        fragment.isInDialog = isInDialog;
        Bundle args = new Bundle();
        args.putInt("monthNumber", monthNumber);
        args.putSerializable("userId", userId);
        args.putBoolean("isInDialog", isInDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null && getArguments() != null) {
            monthNumber = getArguments().getInt("monthNumber");
            userId = (Long) getArguments().getSerializable("userId");
            isInDialog = getArguments().getBoolean("isInDialog");
            context = getActivity();
            // Requires the container to be a ViewPager whose adapter is a
            // FragmentStatePagerAdapter; otherwise these casts throw.
            FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) container).getAdapter();
            listener = ((CalendarMonthFragment) pages.getItem(monthNumber)).listener;
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_calendar_month, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_calendar_month);
        monthTitleView = (TextView) view.findViewById(R.id.tv_dialog_month);
        dialogWeekLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_week);
        weekLayout = (LinearLayout) view.findViewById(R.id.ll_week);
        if (isInDialog) {
            monthTitleView.setVisibility(View.VISIBLE);
            dialogWeekLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
        } else {
            monthTitleView.setVisibility(View.GONE);
            dialogWeekLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.VISIBLE);
        }
        // Seven columns, one per weekday.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        recyclerView.setLayoutManager(layoutManager);

        // Built from the fields, so a recreated fragment must have restored them before this
        // point.
        adapter = new CalendarMonthAdapter(context, listener, isInDialog);
        adapter.setMonthOffset(monthNumber);

        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page fetches its month again.
        loadClips(CalendarUtils.getCalendarAtMonthOffset(monthNumber));
    }

    private void loadClips(final Calendar targetDate) {
        String clipsUrl = null;
        if (this.userId == null) {
            // Calendar.MONTH is zero-based, so 1 is added; for a target in March the URL gets
            // month 3.
            clipsUrl = String.format(ApiUrls.clipsByMonthUrl, targetDate.get(Calendar.YEAR), targetDate.get(Calendar.MONTH) + 1, 0);
        } else {
            clipsUrl = String.format(ApiUrls.clipsByMonthForUserUrl, this.userId.intValue(), targetDate.get(Calendar.YEAR), targetDate.get(Calendar.MONTH) + 1, 0);
        }
        if (clipsUrl == null) {
            Toast.makeText(this.context, R.string.data_error_three, Toast.LENGTH_SHORT).show();
        } else {
            Log.d("TAG", "getClipFromServer: " + clipsUrl);
                JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, clipsUrl, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jArray) {
                        Log.d("TAG", "onResponse: " + jArray.length());
                        // Gson turns the whole array into NewClip objects using the generic list
                        // type captured by the TypeToken.
                        List<NewClip> records = new Gson().fromJson(jArray.toString(), new TypeToken<List<NewClip>>() {
                        }.getType());
                        // adapter is null only before onCreateView has run; in that case the reply
                        // is dropped.
                        if (adapter != null) {
                            ArrayList<NewClip> allowRecords = new ArrayList<NewClip>();
                            for (NewClip entry : records) {
                                Log.d("TAG", "onResponse: " + entry.getName() + entry.getStatus());
                                // The constant is compared first, so a clip with a null status is
                                // kept rather than throwing.
                                if (!"REJECT".equals(entry.getStatus()) &&
                                        !"CLOSED".equals(entry.getStatus()) &&
                                        !"CANCEL".equals(entry.getStatus())
                                        ) {
                                    allowRecords.add(entry);
                                }
                            }
                            adapter.buildDays(allowRecords);
                            // The title is set to the target month's year and month even when
                            // monthTitleView is hidden outside a dialog.
                            monthTitleView.setText(DateFormats.yearMonthFormat.format(targetDate.getTime()));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NetUtils decides how the error is shown. onRetry repeats the request for
                        // the same month, and onGiveUp builds the grid with no clips.
                        NetUtils.handleRequestError(getActivity(), error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadClips(targetDate);
                            }

                            @Override
                            public void onGiveUp() {
                                if (adapter != null) {
                                    adapter.buildDays(new ArrayList<NewClip>());
                                }
                            }
                        });
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> headers = new HashMap<>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("User-agent", SessionManager.getUserAgent());
                    headers.put("Content-Type", "application/json");
                    return headers;
                    }
                };
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Callback handed to CalendarMonthAdapter; it receives a single Date.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
