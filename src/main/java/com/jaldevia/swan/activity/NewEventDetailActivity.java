/*
 * Shows one event as tabs for details, participants and comments, all built from a
 * CandidateUserBean. The bean comes from the starting intent or, when absent, is fetched. If the
 * intent's id is 0 it is fetched by event id behind a loading dialog; otherwise it is fetched by
 * message id from one of two endpoints chosen by the orgEventKey extra. Every path that obtains a
 * non-null bean ends in setupTabs. A null bean, or a 400 on the message fetch, opens
 * EmptyMessageActivity with request 1, and returning from it finishes this activity with
 * RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.fragment.event.EventCandidateFragment2;
import com.jaldevia.swan.fragment.event.EventCommentFragment2;
import com.jaldevia.swan.fragment.event.EventDetailFragment2;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

public class NewEventDetailActivity extends FragmentActivity implements View.OnClickListener {

	private Context context;

	private ImageView backButton;

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private TabFragmentAdapter pagerAdapter;

	private EventDetailFragment2 detailFragment;

	private EventCandidateFragment2 candidateFragment;

	private EventCommentFragment2 commentFragment;

	/**
	 * Message id from Consts.idKey; 0 means none was passed, and the event-id lookup is used
	 * instead.
	 */
	private long candidateId;
	private CandidateUserBean candidate;
	/**
	 * Chooses between eventByMessageUrl and individualEventByMessageUrl in loadCandidateById.
	 */
	private boolean useAlternateUrl;

	/**
	 * Created only on the event-id path, which is the only path that shows and dismisses it.
	 */
	private Dialog loadingDialog;

	/**
	 * Read from Consts.candidateUserIdKey, -1 when absent; it also decides what the back button
	 * does.
	 */
	private long eventId;

	/**
	 * createTabView indexes this by a fixed slot per tab kind (0 detail, 1 participants, 2
	 * comments), not by pager position; tabIcons uses the same slots.
	 */
	private String[] tabTitles = {"活动详情", "参加人员", "交流沟通"};

	private int[] tabIcons = {R.drawable.ic_event_detail_new, R.drawable.ic_event_candidate_user, R.drawable.ic_event_comment_new};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail_new);

		context = this;

		candidate = (CandidateUserBean) getIntent().getSerializableExtra(Consts.candidateUserKey);
		candidateId = getIntent().getLongExtra(Consts.idKey, 0);
		useAlternateUrl = getIntent().getBooleanExtra(Consts.orgEventKey, false);
		eventId = getIntent().getLongExtra(Consts.candidateUserIdKey, -1);
		// Views must be found before any tab setup, since setupTabs can run right here when the
		// bean was passed in.
		findViews();
		if (candidate == null) {
			if (candidateId == 0) {
				loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
				loadingDialog.show();
				loadCandidateByEventId();
			} else {
				loadCandidateById();
			}
		} else {
			setupTabs();
		}
		// Listeners are bound even while a fetch is pending, so back works during loading.
		bindListeners();
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.iv_title_left);

		tabLayout = (TabLayout) findViewById(R.id.event_tabLayout);
		viewPager = (ViewPager) findViewById(R.id.event_viewPager);
	}

	/**
	 * Requires candidate to be non-null. The owner gets three pages and everyone else gets two.
	 * Custom tab views are applied after setupWithViewPager, because that call creates the tabs.
	 */
	private void setupTabs() {
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		detailFragment = EventDetailFragment2.newInstance(candidate);
		pagerAdapter.addFragment(detailFragment, "活动详情");
		// only the owner sees the participants tab
		if (SessionManager.userId == candidate.getOwnerId()) {
			candidateFragment = EventCandidateFragment2.newInstance(candidate);
			pagerAdapter.addFragment(candidateFragment, "参加人员");
		}
		commentFragment = EventCommentFragment2.newInstance(candidate);
		pagerAdapter.addFragment(commentFragment, "交流沟通");
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Example: for a non-owner the comment page sits at position 1, so it receives slot 2's
		// title and icon. The "comment" extra selects position 2 for the owner and position 1
		// otherwise.
		tabLayout.getTabAt(0).setCustomView(createTabView(0));
		if (SessionManager.userId == candidate.getOwnerId()) {
			tabLayout.getTabAt(1).setCustomView(createTabView(1));
			tabLayout.getTabAt(2).setCustomView(createTabView(2));
			if (getIntent().getBooleanExtra("comment", false)) {
				tabLayout.getTabAt(2).select();
			}
		} else {
			tabLayout.getTabAt(1).setCustomView(createTabView(2));
			if (getIntent().getBooleanExtra("comment", false)) {
				tabLayout.getTabAt(1).select();
			}
		}
	}

	private void loadCandidateByEventId() {
		// eventId is formatted into candidateUserUrl.
		final String url = String.format(ApiUrls.candidateUserUrl, eventId);
		ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG", "response -> " + response.toString());
				candidate = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
				// The dialog is dismissed before the null check, so it closes both when tabs are
				// built and when EmptyMessageActivity opens.
				loadingDialog.dismiss();
				if (candidate == null) {
					Intent intent = new Intent(context, EmptyMessageActivity.class);
					startActivityForResult(intent, 1);
				} else {
					setupTabs();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// ErrorHandler decides the outcome; after a token refresh the same request is sent
				// again, and onFinished closes the loading dialog.
				ErrorHandler.handleError(NewEventDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
					@Override
					public void onTokenRefreshed() {
						loadCandidateByEventId();
					}

					@Override
					public void onFinished() {
						loadingDialog.dismiss();
					}
				});
			}
		});
		SessionManager.addToRequestQueue(request);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores which view was clicked, since only the back button is registered. When an event
		// id came in, back opens NewEventActivity; otherwise it returns RESULT_CANCELED with the
		// starting intent as data.
		if (eventId != -1) {
			startActivity(new Intent(context, NewEventActivity.class));
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
	}

	public View createTabView(int index) {
		// Inflated without a parent, so layout attributes on the root of view_tab_item are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tab_item, null);
		((TextView) view.findViewById(R.id.tv_name)).setText(tabTitles[index]);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(tabIcons[index]);
		return view;
	}

	/**
	 * Unlike the event-id path, no loading dialog is shown here.
	 */
	public void loadCandidateById() {
		String url;
		if (useAlternateUrl) {
			url = String.format(ApiUrls.eventByMessageUrl, candidateId);
		} else {
			url = String.format(ApiUrls.individualEventByMessageUrl, candidateId);
		}

		Log.d("TAG", "url -> " + url);

		ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("TAG", "response -> " + response.toString());
				candidate = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
				if (candidate == null) {
					Intent intent = new Intent(context, EmptyMessageActivity.class);
					startActivityForResult(intent, 1);
				} else {
					setupTabs();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A 400 opens the empty-message screen, and ErrorHandler still runs for the same
				// error afterwards.
				if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
					Intent intent = new Intent(context, EmptyMessageActivity.class);
					startActivityForResult(intent, 1);
				}
				ErrorHandler.handleError(NewEventDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
					@Override
					public void onTokenRefreshed() {
						loadCandidateById();
					}

					@Override
					public void onFinished() {

					}
				});
			}
		});
		// Initial timeout of 50,000 ms, up to 2 retries, and a backoff multiplier of 1.0, so each
		// retry keeps 50,000 ms: at most three attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
		SessionManager.addToRequestQueue(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is used here only for EmptyMessageActivity, so returning from it closes
		// this screen and forwards the returned intent.
		switch (requestCode) {
			case 1: {
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
			break;
		}
	}
}
