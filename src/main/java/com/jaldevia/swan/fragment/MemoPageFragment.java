/*
 * Shows the clips for one day, week or month in a ListView; type 1, 2 or 3 picks the period and
 * offset picks which one, through the DateFormats calendar helpers. Each onResume reloads from the
 * server, so the list is fetched again whenever the page returns to view. The date parts are
 * formatted into the matching ApiUrls template, the JSON array is parsed with Gson into NewClip
 * objects, and the adapter and empty text are updated. Tapping a clip opens it through
 * IntentNavigator, and an unknown type shows an error toast without sending a request.
 */
package com.jaldevia.swan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MemoAdapter;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

public class MemoPageFragment extends Fragment {
    private int type;
    private int offset;
    private Context context;
    private MemoAdapter memoAdapter;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Type and offset are also kept in arguments so they survive recreation; the context falls
     * back to the host activity when the system recreates the fragment.
     */
    public static Fragment newInstance(int type, Context context, int offset) {
        MemoPageFragment memoPageFragment = new MemoPageFragment();
        memoPageFragment.context = context;
        memoPageFragment.type = type;
        memoPageFragment.offset = offset;
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("offset", offset);
        memoPageFragment.setArguments(args);
        return memoPageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps what newInstance set.
            type = getArguments().getInt("type", type);
            offset = getArguments().getInt("offset", offset);
        }
        if (context == null) {
            context = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the stored context, which onCreate has already filled from the activity if it was
        // null.
        View pageView = View.inflate(context, R.layout.page_view_memo, null);
        ListView memoLv = (ListView) pageView.findViewById(R.id.memo_page_lv);
        emptyView = (TextView) pageView.findViewById(R.id.memo_page_no_data_tv);
        progressBar = (ProgressBar) pageView.findViewById(R.id.memo_page_loading_pb);
        memoAdapter = new MemoAdapter(context);
        memoLv.setAdapter(memoAdapter);
        memoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The adapter's items are NewClip objects, so the cast matches what setItems
                // stored.
                NewClip clip = (NewClip) memoAdapter.getItem(i);
                IntentNavigator.openClipView(context, clip);
            }
        });
        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so progressBar, emptyView and memoAdapter exist by the time
        // loadMemos uses them.
        loadMemos(type, offset, memoAdapter);
    }

    private void loadMemos(int type, int offset, final MemoAdapter memoAdapter) {
        progressBar.setVisibility(View.VISIBLE);
        // Stays null for any type other than 1, 2 or 3, which selects the error toast below.
        String requestUrl = null;
        switch (type) {
            case 1:
                Calendar calendar = DateFormats.getDayCalendar(offset);
                String year = "" + calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1; values are not zero-padded, so a
                // month index of 2 becomes "3".
                String month = "" + (calendar.get(Calendar.MONTH) + 1);
                String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
                // The trailing "1" repeats the type number as the last template argument; cases 2
                // and 3 pass "2" and "3".
                requestUrl = String.format(ApiUrls.clipsByDayUrl, year, month, day, "1");
                break;
            case 2:
                // The ISO 8601 string starts yyyy-MM-dd, so substrings 0-4, 5-7 and 8-10 give
                // zero-padded year, month and day, e.g. "03" rather than "3".
                String dateStr = ISO8601Utils.format(DateFormats.getWeekCalendar(offset).getTime(), false, TimeZone.getDefault());
                year = dateStr.substring(0, 4);
                month = dateStr.substring(5, 7);
                day = dateStr.substring(8, 10);
                requestUrl = String.format(ApiUrls.clipsByWeekUrl, year, month, day, "2");
                break;
            case 3:
                calendar = DateFormats.getMonthCalendar(offset);
                year = "" + calendar.get(Calendar.YEAR);
                month = "" + (calendar.get(Calendar.MONTH) + 1);
                // The month URL takes only year and month; no day is used.
                requestUrl = String.format(ApiUrls.clipsByMonthUrl, year, month, "3");
                break;
        }

        if (requestUrl == null) {
            Toast.makeText(context, R.string.data_error_one, Toast.LENGTH_SHORT).show();
        } else {
            com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest(
                    Request.Method.GET, requestUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The TypeToken gives Gson the full List<NewClip> type so each element becomes
                    // a NewClip.
                    List<NewClip> clipList = new Gson().fromJson(response.toString(), new TypeToken<List<NewClip>>() {
                    }.getType());
                    // A null or empty result shows the empty text and clears the old clips from the
                    // adapter.
                    if (clipList != null && clipList.size() > 0) {
                        // The cast holds because Gson builds an ArrayList for a List target.
                        memoAdapter.setItems((ArrayList<NewClip>) clipList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        memoAdapter.setItems(new ArrayList<NewClip>());
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the empty text is shown but the adapter keeps whatever clips it
                    // already had.
                    emptyView.setVisibility(View.VISIBLE);
                    Toast.makeText(context, R.string.data_error_two, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("User-agent", SessionManager.getUserAgent());
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Headers are built when Volley sends the request, so the current CSRF token and user
            // agent are used.
            SessionManager.addToRequestQueue(request);
        }
    }
}
