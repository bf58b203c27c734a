/*
 * Filters the list held by OrgCompanySelectListActivity by a name substring and returns the tapped
 * match to its caller. On the keyboard search action a worker thread builds and sorts the matches.
 * The main-thread handler then shows them and dismisses the loading dialog held by
 * LoadingDialogUtil. Cancel ends the screen with no company, which the select list treats as a
 * plain refresh.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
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
import com.jaldevia.swan.adapter.OrgCompanySelectSearchAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgCompanySelectSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private Context context;

	private CustomEditText searchInput;
	private TextView cancelView;
	private ListView listView;
	private OrgCompanySelectSearchAdapter adapter;

	private List<OrgCompanySelectBean> companies;
	private List<OrgCompanySelectBean> searchResults;

	/**
	 * Created on the main thread, so setItems runs there after the search thread posts 291.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 291:
					adapter.setItems(searchResults);
					LoadingDialogUtil.dismissLoading();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_company_search);
		this.context = this;

		// The same list object, not a copy. It is null until the list's first load has ended, so
		// each search reads it again.
		companies = OrgCompanySelectListActivity.getCompanies();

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
		adapter = new OrgCompanySelectSearchAdapter(this);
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
			// Only the untrimmed text is checked for emptiness. Spaces alone pass and trim to an
			// empty key, which every name contains.
			if (searchInput.getText() == null
					|| searchInput.getText().toString().length() == 0) {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				LoadingDialogUtil.showLoading(context, "");
				companies = OrgCompanySelectListActivity.getCompanies();

				new Thread() {
					@Override
					public void run() {
						searchResults = new ArrayList<>();
						// The key is trimmed and matching is case-sensitive: the key "bank" finds
						// "Citybank" but not "Bank Co". getName is called without a null check, so
						// each bean needs a name.
						String skey = searchInput.getText().toString().trim();
						// Before the first load has ended there is no list, and nothing matches.
						for (OrgCompanySelectBean orgCompany : companies != null ? companies : new ArrayList<OrgCompanySelectBean>()) {
							//姓名匹配
							if (orgCompany.getName()
									.contains(skey)) {
								searchResults.add(orgCompany);
							}
						}
						Collections.sort(searchResults);
						handler.sendEmptyMessage(291);
					}
				}.start();

				// True marks the search action as handled; empty input returns false after the
				// toast.
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Returns RESULT_OK with the launching intent, which carries no company, so the caller
		// stays open.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = getIntent();
		// The chosen bean goes back on the launching intent under orgCompanyKey, and the select
		// list forwards it to its own caller.
		intent.putExtra(Consts.orgCompanyKey, adapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}

}
