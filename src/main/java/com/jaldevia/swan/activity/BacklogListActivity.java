/*
 * Shows the backlog clips fetched from the server, narrowed by one of three tabs: today's
 * confirmed clips, all clips, or delayed clips. onResume refetches the whole list into clipList
 * behind a loading dialog each time, and filterClips narrows it by the shared filterType and hands
 * the result to the adapter. On a tab click updateTabs must run before filterClips, since it is
 * what sets filterType. Tapping a row opens that clip's view screen, and the title's right button
 * opens the backlog screen.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BacklogListAdapter;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.TitleLayout;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class BacklogListActivity extends Activity {

	private final String logTag = "BacklogListActivity";
	private Activity activity = this;

	private BacklogListAdapter clipAdapter;
	private List<NewClip> clipList;

	private TitleLayout titleLayout;
	private RelativeLayout todayLayout;
	private RelativeLayout allLayout;
	private RelativeLayout delayLayout;
	private ImageView todayIcon;
	private ImageView allIcon;
	private ImageView delayIcon;
	private ListView listView;
	private TextView noDataView;
	/**
	 * 1, 2 or 3 for the today, all and delayed tabs; set only by updateTabs and starting at 1.
	 */
	private int filterType=1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_backlog_list);
		super.onCreate(savedInstanceState);

		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.backlog_title);

		todayLayout = (RelativeLayout) findViewById(R.id.backlog_today_rl);
		allLayout = (RelativeLayout) findViewById(R.id.backlog_all_rl);
		delayLayout = (RelativeLayout) findViewById(R.id.backlog_delay_rl);

		todayIcon = (ImageView) findViewById(R.id.backlog_today_iv);
		allIcon = (ImageView) findViewById(R.id.backlog_all_iv);
		delayIcon = (ImageView) findViewById(R.id.backlog_delay_iv);

		listView = (ListView) findViewById(R.id.backlog_lv);
		noDataView=(TextView)findViewById(R.id.backlog_no_data_tv);
		// Starts on the today tab before any data arrives.
		updateTabs(1);
	}

	private void initAdapter() {
		clipAdapter = new BacklogListAdapter(activity);
		listView.setAdapter(clipAdapter);
	}

	private void bindListeners() {
		titleLayout.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		titleLayout.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				IntentNavigator.openBacklog(activity);
			}
		});
		todayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refilters only when the tab actually changes; updateTabs runs first because
				// filterClips is given the field it updates.
				if (filterType != 1) {
					updateTabs(1);
					filterClips(filterType);
				}
			}
		});
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterType!=2) {
					updateTabs(2);
					filterClips(filterType);
				}
			}
		});
		delayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterType != 3) {
					updateTabs(3);
					filterClips(filterType);
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
										final long id) {
				IntentNavigator.openBacklogView(activity, (NewClip) clipAdapter.getItem(position));
			}
		});
	}

	private void updateTabs(final int tabIndex) {
		todayIcon.setSelected(false);
		allIcon.setSelected(false);
		delayIcon.setSelected(false);
		switch (tabIndex) {
			case 1:
				todayIcon.setSelected(true);
				filterType = 1;
				break;
			case 2:
				allIcon.setSelected(true);
				filterType = 2;
				break;
			case 3:
				delayIcon.setSelected(true);
				filterType = 3;
				break;
		}
	}

	public void loadClips() {
		//loading start
		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
		loadingDialog.show();
		// clipList is emptied before the request, so switching tabs while loading shows the
		// no-data view until the reply arrives.
		clipList = new ArrayList<>();
		String url = String.format(ApiUrls.clipsByLevelUrl, "1");

		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(final JSONArray response) {
				clipList = JsonUtils.fromJsonArrayToObjects(response, NewClip.class);
				Log.i(logTag, "onResponse: dev--------dataSize:" + clipList.size());
				filterClips(filterType);
				loadingDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// Retry closes this dialog and calls loadClips again, which opens a new one;
				// giving up shows the no-data view over the empty list set at request start and
				// clears the adapter.
				NetUtils.handleRequestError(activity, error, new RetryCallback() {
					@Override
					public void onRetry() {
						loadingDialog.dismiss();
						loadClips();
					}

					@Override
					public void onGiveUp() {
						loadingDialog.dismiss();
						filterClips(filterType);
						clipAdapter.setItems(new ArrayList<>());
					}
				});
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
				params.put("User-agent", SessionManager.getUserAgent());
				params.put("Content-Type", "application/json");
				return params;
			}
		};
		// Volley policy: 50000 ms initial timeout, at most 2 retries, backoff multiplier 1.
		jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
				50000, 2, 1
		));

		SessionManager.addToRequestQueue(jsonArrayRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is refetched each time the screen comes back to the front, including after
		// screens opened from here close.
		loadClips();
	}

	private void filterClips(final int filterType) {

		ArrayList<NewClip> filteredClipList = new ArrayList<>();
		switch (filterType) {
			case 1:
				// Today is taken in the device's default time zone, and each clip's ISO 8601 start
				// time is compared by year, month and day in that same zone; only clips with
				// status CONFIRM are kept. Example: a CONFIRM clip starting today at 23:00 local
				// time stays, one starting tomorrow at 00:30 does not.
				Calendar currentCalendar = Calendar.getInstance();
				int currentYear = currentCalendar.get(Calendar.YEAR);
				int currentMonth = currentCalendar.get(Calendar.MONTH);
				int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
				for (NewClip clip : clipList) {
					try {
						Date clipStartDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
						Calendar clipStartCalendar = Calendar.getInstance();
						clipStartCalendar.setTime(clipStartDate);
						if (currentYear == clipStartCalendar.get(Calendar.YEAR) &&
								currentMonth == clipStartCalendar.get(Calendar.MONTH) &&
								currentDay == clipStartCalendar.get(Calendar.DAY_OF_MONTH) &&
								"CONFIRM".equals(clip.getStatus())) {
							filteredClipList.add(clip);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// The all tab passes the loaded list object itself to the adapter rather than a
				// copy.
				filteredClipList = (ArrayList<NewClip>) clipList;
				break;
			case 3:
				for (NewClip clip : clipList) {
					// The delayed tab relies only on each clip's own isDelayed flag, with no date
					// check here.
					if (clip.isDelayed()) {
						filteredClipList.add(clip);
					}
				}
				break;
		}

		if (clipAdapter != null) {
			clipAdapter.setItems(filteredClipList);
		}
		// Any filterType outside 1 to 3 leaves the list empty, so the no-data view shows.
		if (filteredClipList.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

}
