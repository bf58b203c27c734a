/*
 * Filters the company list held by OrgCompanyListActivity by a typed key and shows the sorted
 * matches in its own adapter. The filter runs on a worker thread when the keyboard search action
 * fires, and the main-thread handler fills the adapter and dismisses the dialog. A tap either
 * returns the company to the list screen or opens its detail. An edit from detail is written into
 * both the results and the shared list, which is then re-sorted.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgCompanySearchAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgCompanySearchActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private Context context;

	private CustomEditText searchInput;
	private TextView cancelView;
	private ListView listView;
	private OrgCompanySearchAdapter adapter;
	private boolean selectMode;
	private Dialog loadingDialog;

	private List<FullOrgCompanyBean> companies;
	private List<FullOrgCompanyBean> searchResults;

	/**
	 * Main-thread handler. The cast holds because searchResults is only ever built as an ArrayList
	 * in the search thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 291:
					adapter.setItems((ArrayList<FullOrgCompanyBean>) searchResults);
					loadingDialog.dismiss();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_company_search);
		this.context = this;

		selectMode = getIntent().getBooleanExtra(Consts.chooseCompanyKey, false);
		// Read again on each search, since the list screen may not have loaded yet or may have
		// replaced the list.
		companies = OrgCompanyListActivity.getCompanies();

		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		searchInput = (CustomEditText) findViewById(R.id.search_input);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		listView = (ListView) findViewById(R.id.lv_org_company);
	}

	private void initAdapter() {
		adapter = new OrgCompanySearchAdapter(this);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		searchInput.setOnEditorActionListener(this);
		cancelView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			// The emptiness check uses the untrimmed text. Input of only spaces passes it and
			// trims to an empty key, which every name contains, so every company is listed.
			if (searchInput.getText() == null
					|| searchInput.getText().toString().length() == 0) {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				// Dismissed by the handler once the search thread has posted its results.
				loadingDialog = LoadingDialogUtil
						.createLoadingDialog(context, "");
				loadingDialog.show();
				companies = OrgCompanyListActivity.getCompanies();

				new Thread() {
					@Override
					public void run() {
						searchResults = new ArrayList<FullOrgCompanyBean>();
						String skey = searchInput.getText().toString().trim();
						// Checks the name, then the English name, then the alias. Because of the
						// else-if chain, a company is added at most once. Matching is
						// case-sensitive; the name must be non-null, while the other two may be
						// null. Before the list's first load has ended there is no list, and nothing matches.
						for (FullOrgCompanyBean orgCompany : companies != null ? companies : new ArrayList<FullOrgCompanyBean>()) {
							//姓名匹配
							if (orgCompany.getCompanyBaseInfo().getName()
									.contains(skey)) {
								searchResults.add(orgCompany);
							} else if (orgCompany.getCompanyBaseInfo().getEnglishName() != null &&
									orgCompany.getCompanyBaseInfo().getEnglishName().contains(skey)) {
								//英文名匹配
								searchResults.add(orgCompany);
							} else if (orgCompany.getCompanyBaseInfo().getAlias() != null &&
									orgCompany.getCompanyBaseInfo().getAlias().contains(skey)) {
								//别名匹配
								searchResults.add(orgCompany);
							}
						}
						Collections.sort(searchResults);
						handler.sendEmptyMessage(291);
					}
				}.start();

				// True marks the search action as handled; empty input falls through to false
				// after the toast.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Cancel returns RESULT_OK with the launching intent, which holds no company, so the list
		// screen only refreshes its adapter.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (selectMode) {
			Intent intent = getIntent();
			intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(context, OrgCompanyDetailActivity.class);
			// This position indexes searchResults, not the shared list; the 1031 result uses it to
			// replace the row here.
			intent.putExtra(Consts.orgCompanyListIdKey, position);
			intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
			startActivityForResult(intent,
					1031);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1031
				&& resultCode == RESULT_OK) {
			if (data != null) {
				FullOrgCompanyBean editCompany = (FullOrgCompanyBean) data
						.getSerializableExtra(Consts.orgCompanyKey);
				// The detail screen sends back the position it was given; 0 is used if the extra
				// is absent.
				searchResults.set(
						data.getIntExtra(Consts.orgCompanyListIdKey, 0),
						editCompany);
				adapter.setItems((ArrayList<FullOrgCompanyBean>) searchResults);

				// The shared list is matched by id, not position, then re-sorted. The list screen
				// refreshes on return and so shows the edited company in order. An id that is not
				// found leaves the list unchanged apart from the sort.
				for (int loop = 0; loop < companies.size(); loop++) {
					if (companies.get(loop).getId()
							.equals(editCompany.getId())) {
						companies.set(loop, editCompany);
						break;
					}
				}
				Collections.sort(companies);

			}
		}

	}
}
