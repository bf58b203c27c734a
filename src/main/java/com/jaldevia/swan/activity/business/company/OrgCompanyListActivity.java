/*
 * Shows the user's organisation companies in a sorted, pull-to-refresh list with a letter side
 * bar. A tapped row is either returned to the caller (select mode) or opens its detail screen.
 * loadCompanies sends a Volley GET; a worker thread parses it, adds pinyin and sorts it into the
 * static list, and the main-thread handler pushes it into the adapter and stops the spinner and
 * dialog. The static list is shared with OrgCompanySearchActivity. Results from the create, detail
 * and search screens are merged back into it in sorted order in onActivityResult.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgCompanyAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrgCompanyListActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
		SideBar.OnTouchingLetterChangedListener {
	private Context context;

	private ImageView titleLeft, titleRight;
	private LinearLayout searchLayout;
	private VerticalSwipeRefreshLayout refreshLayout;
	private ListView listView;
	private OrgCompanyAdapter adapter;
	/**
	 * Read from the launching intent's chooseCompanyKey extra. When true, a tapped row goes back
	 * to the caller instead of opening detail, and the create button is hidden.
	 */
	private boolean selectMode;
	private Dialog loadingDialog;
	private SideBar sideBar;
	private TextView firstCharView;

	/**
	 * Static so OrgCompanySearchActivity works on the same list object, and entries it replaces
	 * show up here when it returns. Null until the first load has finished or a company is added.
	 */
	private static List<FullOrgCompanyBean> companies;

	/**
	 * Created on the main thread, so messages posted by the parsing thread are handled there,
	 * where the adapter and views may be touched. Code 291 is the only one it reacts to.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 291:
					adapter.setItems(companies);
					refreshLayout.setRefreshing(false);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_company_list);
		selectMode = getIntent().getBooleanExtra(Consts.chooseCompanyKey, false);
		this.context = this;
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		titleLeft = (ImageView) findViewById(R.id.iv_title_left);
		titleRight = (ImageView) findViewById(R.id.iv_title_right);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		firstCharView = (TextView) findViewById(R.id.tv_first_char);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(firstCharView);

		refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshLayout.setDistanceToTriggerSync(100);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

		listView = (ListView) findViewById(R.id.lv_org_company);
		if (selectMode) {
			titleRight.setVisibility(View.GONE);
		}
	}

	private void initAdapter() {
		adapter = new OrgCompanyAdapter(listView, null);
		listView.setAdapter(adapter);

		// Shown before the first load; the handler or the error callback's onFinished dismisses
		// it.
		loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
		loadingDialog.show();
		loadCompanies();
	}

	private void bindListeners() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	private void loadCompanies() {
		// The session's user id is formatted into the endpoint template.
		String url = String.format(ApiUrls.orgCompanysByEoListUrl, SessionManager.userId);
		JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// Parsing, pinyin conversion and sorting run off the main thread, and only the
				// handler message brings the result back.
				new Thread() {
					@Override
					public void run() {
						Log.d("TAG", "run: " + response.toString());
						companies = JsonUtils.fromJsonArray(response.toString(), FullOrgCompanyBean[].class);
						for (FullOrgCompanyBean companyBean : companies) {
							companyBean.setPinyin(PinyinUtils.toPinyin(companyBean.getCompanyBaseInfo().getName()));
						}
						// Ordered by the beans' own compareTo, after each bean has had its pinyin
						// set from its base-info name.
						Collections.sort(companies);
						handler.sendEmptyMessage(291);
					}
				}.start();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// When the token is refreshed the same request is sent again. Otherwise onFinished
				// stops the refresh spinner and dismisses the dialog.
				ErrorHandler.handleError(OrgCompanyListActivity.this, error, new ErrorHandler.ErrorCallback() {
					@Override
					public void onTokenRefreshed() {
						loadCompanies();
					}
					@Override
					public void onFinished() {

						refreshLayout.setRefreshing(false);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});

			}

		}) {
			@Override
			public Map<String, String> getHeaders() {
				// Every request carries the session's CSRF token and user agent, plus a JSON
				// content type.
				Map<String, String> headers = new HashMap<>();
				headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
				headers.put("User-agent", SessionManager.getUserAgent());
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};
		// Initial timeout of 50000 ms, up to 2 retries, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
		SessionManager.addToRequestQueue(request);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_title_left:
				// The back arrow ends with RESULT_CANCELED, so a caller in select mode gets no
				// company.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.iv_title_right:
				// The created company comes back under 1033 and is inserted in sorted order.
				intent = new Intent(context,
						OrgCompanyCreateEditActivity.class);
				startActivityForResult(intent,
						1033);
				break;
			case R.id.ll_search:
				intent = new Intent(context, OrgCompanySearchActivity.class);
				// Select mode is passed on, so a pick made in search can be returned through this
				// screen.
				intent.putExtra(Consts.chooseCompanyKey, selectMode);
				startActivityForResult(intent, 1035);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (selectMode) {
			Intent intent = getIntent();
			// The caller's own intent is reused to carry the chosen bean back.
			intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
			setResult(RESULT_OK, intent);
			finish();
		} else {

			Intent intent = new Intent(context,
					OrgCompanyDetailActivity.class);
			// The position lets the 1031 result branch remove the old entry before inserting the
			// edited one.
			intent.putExtra(Consts.orgCompanyListIdKey, position);
			intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
			startActivityForResult(intent,
					1031);
		}
	}

	/*
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		loadCompanies();
	}

	/*
	 * 侧边栏触摸监听
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		int position = 0;
		if (adapter != null) {
			// Only the first char of the letter is used, and a result of -1 is treated as no row
			// for that letter.
			position = adapter.getPositionForSection(s.charAt(0));
		}
		if (position != -1) {
			listView.setSelection(position);
		} else if (s.contains("A")) {
			listView.setSelection(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1033 && resultCode == RESULT_OK) {
			if (data != null
					&& data
					.getSerializableExtra(Consts.orgCompanyKey) != null) {

				int position = 0;
				FullOrgCompanyBean newCompany = (FullOrgCompanyBean) data
						.getSerializableExtra(Consts.orgCompanyKey);
				if (companies == null) {
					companies = new ArrayList<>();
				}
				// Walks the sorted list and inserts before the first entry that sorts after the
				// new one. Example: with [A, C], adding B gives compareTo > 0 against A and < 0
				// against C, so B goes to index 1 and the list scrolls there.
				if (companies.size() != 0) {
					boolean inserted = false;
					for (int loop = 0; loop < companies.size(); loop++) {
						if (newCompany.compareTo(companies.get(loop)) < 0) {
							position = loop;
							companies.add(loop, newCompany);
							inserted = true;
							break;
						}
					}
					// sorts after every existing company: append at the end
					if (!inserted) {
						position = companies.size();
						companies.add(newCompany);
					}
				} else {
					companies.add(newCompany);
				}

				adapter.setItems(companies);
				listView.setSelection(position);
			}
		} else if (requestCode == 1031
				&& resultCode == RESULT_OK) {
			if (data != null) {
				FullOrgCompanyBean editCompany = (FullOrgCompanyBean) data
						.getSerializableExtra(Consts.orgCompanyKey);
				// The edit may change the sort order, so the old entry is removed at its position.
				// The edited one goes back in before the first entry it sorts before, or at the
				// end.
				companies.remove(data.getIntExtra(Consts.orgCompanyListIdKey,
						-1));
				boolean inserted = false;
				for (int loop = 0; loop < companies.size(); loop++) {
					if (editCompany.compareTo(companies.get(loop)) < 0) {
						companies.add(loop, editCompany);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					companies.add(editCompany);
				}

				adapter.setItems(companies);
			}
		} else if (requestCode == 1035
				&& resultCode == RESULT_OK) {

			if (data != null) {
				FullOrgCompanyBean orgCompany = (FullOrgCompanyBean) data
						.getSerializableExtra(Consts.orgCompanyKey);

				// The search screen may have replaced entries in the shared list, so the adapter
				// is refreshed even when nothing was picked.
				adapter.setItems(companies);
				// A company picked in search is forwarded as this screen's result and the screen
				// closes. A cancelled search returns no company and leaves it open.
				if (orgCompany != null) {
					Intent intent = getIntent();
					intent.putExtra(Consts.orgCompanyKey, orgCompany);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

	}

	public static List<FullOrgCompanyBean> getCompanies() {
		return companies;
	}

	/**
	 * Replaces the list shared with the search screen; the adapter shows it only after its next
	 * setItems.
	 */
	public static void setCompanies(List<FullOrgCompanyBean> companies) {
		OrgCompanyListActivity.companies = companies;
	}

}
