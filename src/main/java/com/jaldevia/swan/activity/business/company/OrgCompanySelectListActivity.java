/*
 * Lists selectable companies fetched through ApiRequests, sorted, with a letter side bar and
 * pull-to-refresh, and returns the tapped company to the caller. A worker thread parses the
 * response, adds pinyin from each name and sorts it before publishing it to the static list. The
 * main-thread handler then fills the adapter and hides the spinner and the loading dialog held by
 * LoadingDialogUtil. OrgCompanySelectSearchActivity reads the static list, and its pick is
 * forwarded back through this screen.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgCompanySelectAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class OrgCompanySelectListActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
		SideBar.OnTouchingLetterChangedListener {
	private Context context;
	private Activity activity;

	private ImageView titleLeft;
	private LinearLayout searchLayout;
	private VerticalSwipeRefreshLayout refreshLayout;
	private ListView listView;
	private OrgCompanySelectAdapter adapter;
	private SideBar sideBar;
	private TextView firstCharView;

	/**
	 * Shared with OrgCompanySelectSearchActivity; null until the first load completes.
	 */
	private static List<OrgCompanySelectBean> companies;

	/**
	 * Created on the main thread, so the adapter and refresh layout are updated there after the
	 * worker thread posts 291.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 291:
					adapter.setItems(companies);
					refreshLayout.setRefreshing(false);
					LoadingDialogUtil.dismissLoading();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_company_select_list);
		this.context = this;
		this.activity = this;
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		titleLeft = (ImageView) findViewById(R.id.iv_title_left);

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
	}

	private void initAdapter() {
		adapter = new OrgCompanySelectAdapter(listView, null);
		listView.setAdapter(adapter);

		// The loading dialog is held by LoadingDialogUtil, not this activity; the handler or
		// onError dismisses it.
		LoadingDialogUtil.showLoading(context, "");
		loadCompanies();
	}

	private void bindListeners() {
		titleLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	public void loadCompanies() {
		ApiRequests.getOrgCompanySelectList(activity, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				new Thread() {
					@Override
					public void run() {
						// The callback's response is cast to a JSONArray, so the request must
						// deliver one.
						List<OrgCompanySelectBean> loaded = JsonUtils.fromJsonArray(((JSONArray) response)
								.toString(), OrgCompanySelectBean[].class);
						for (OrgCompanySelectBean companyBean : loaded) {
							companyBean
									.setPinyin(PinyinUtils
											.toPinyin(companyBean.getName()));
						}
						Collections.sort(loaded);
						// Published only after parsing, pinyin and sorting are done. A search
						// started in the meantime sees the previous list, or none.
						companies = loaded;
						handler.sendEmptyMessage(291);
					}

				}.start();
			}

			@Override
			public void onError(VolleyError error) {
				// Only stops the dialog and spinner; the previous list, if any, stays shown.
				LoadingDialogUtil.dismissLoading();
				refreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_title_left:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.ll_search:
				intent = new Intent(context, OrgCompanySelectSearchActivity.class);
				// No select-mode flag is passed, because the search screen here always returns a
				// tapped company.
				startActivityForResult(intent, 1035);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Every tap is a selection: the bean is put on the launching intent and returned with
		// RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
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
			// A result of -1 is treated as no row for that letter. The list then jumps to the top
			// only for a letter string containing A.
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
		if (requestCode == 1035
				&& resultCode == RESULT_OK) {
			if (data != null) {
				OrgCompanySelectBean selectCompany = (OrgCompanySelectBean) data
						.getSerializableExtra(Consts.orgCompanyKey);

				// Refreshes the adapter from the shared list. A non-null pick from search is then
				// returned to this screen's caller, while a cancel leaves the screen open.
				adapter.setItems(companies);
				if (selectCompany != null) {
					Intent intent = getIntent();
					intent.putExtra(Consts.orgCompanyKey, selectCompany);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

	}

	public static List<OrgCompanySelectBean> getCompanies() {
		return companies;
	}

	public static void setCompanies(List<OrgCompanySelectBean> companies) {
		OrgCompanySelectListActivity.companies = companies;
	}

}
