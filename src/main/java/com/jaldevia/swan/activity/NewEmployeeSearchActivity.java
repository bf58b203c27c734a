/*
 * Filters the employee list held in NewEmployeeListActivity.employees by name, both as the user
 * types and when the keyboard search key is pressed, and shows the matches through
 * EmployeeSearchAdapter. The text watcher and the editor action run the same substring filter into
 * the single results list. The item click indexes into that same list, so a tapped row always maps
 * to the match shown there. Tapping a match opens ClipOtherListActivity with that employee and
 * sets a one-element selection on the SwanApplication instance, while the cancel text finishes
 * with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.adapter.EmployeeSearchAdapter;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewEmployeeSearchActivity extends Activity {

	private Context context;

	private Activity activity;

	private CustomEditText searchInput;
	private TextView cancelView;
	private LinearLayout emptyView;
	private ListView listView;

	private EmployeeSearchAdapter adapter;

	/**
	 * Reused for every search: it is cleared and refilled, never replaced, and list view positions
	 * index into it.
	 */
	private List<ListEmployeeBean> results;

	/**
	 * Last trimmed query, handed to the adapter together with each result set.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_employee_search);

		context = this;
		activity = this;
		findViews();
		// initList must run after findViews because it uses listView and emptyView.
		initList();
		bindListeners();
	}

	private void findViews() {
		searchInput = (CustomEditText) findViewById(R.id.cet_search);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty);
		listView = (ListView) findViewById(R.id.lv_content);
	}

	private void initList() {
		results = new ArrayList<>();
		adapter = new EmployeeSearchAdapter(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		// setEmptyView shows the empty view while the adapter has no items, so it is hidden right
		// after to keep it off screen before the first search.
		emptyView.setVisibility(View.GONE);
	}

	private void bindListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. For example, typing " Li " trims to "Li" and keeps names
				// containing "Li" with case as typed, so "Lin" matches but "li" does not.
				if (searchInput.getText() != null && searchInput.getText().toString().trim().length() > 0) {
					keyword = searchInput.getText().toString().trim();
					// If the shared list is null, the previous results and adapter contents are
					// left untouched.
					if (NewEmployeeListActivity.employees != null) {
						results.clear();
						for (ListEmployeeBean employee : NewEmployeeListActivity.employees) {
							if (employee.getName().contains(keyword)) {
								results.add(employee);
							}
						}
						adapter.setKeyword(keyword);
						adapter.setItems(results);
					}
				} else {
					// Blank or whitespace-only text clears the results and hides the empty view,
					// so clearing the box shows a blank list rather than the empty state.
					keyword = searchInput.getText().toString().trim();
					results.clear();
					adapter.setKeyword(keyword);
					adapter.setItems(results);
					emptyView.setVisibility(View.GONE);
				}
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the search action with non-blank text; any other case
				// returns false, so the default editor handling still runs.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard is hidden before the blank check, so it closes whether or not a
					// search happens.
					AppUtils.hideKeyboard(activity);
					if (searchInput.getText() == null || searchInput.getText().toString().trim()
							.length() == 0) {
						// Blank query: a short toast is shown and no filtering is done.
						Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {
						keyword = searchInput.getText().toString().trim();
						if (NewEmployeeListActivity.employees != null) {
							results.clear();
							for (ListEmployeeBean employee : NewEmployeeListActivity.employees) {
								if (employee.getName().contains(keyword)) {
									results.add(employee);
								}
							}
							adapter.setKeyword(keyword);
							adapter.setItems(results);
						}
						// Marked handled even when the shared list was null and nothing was
						// filtered.
						handled = true;
					}
				}

				return handled;
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<ContactTagBean.UserContactsBean> selectUserContactBeans = new ArrayList<>();
				Intent intent = new Intent(activity, ClipOtherListActivity.class);
				// position indexes results, the list last passed to the adapter; the bean is cast
				// to Serializable to fit the extra.
				intent.putExtra("employeeBean", (Serializable) results.get(position));
				selectUserContactBeans.add(CommonUtils.fromEmployee(results.get(position)));
				startActivity(intent);
				// A new list holding only the tapped employee, converted by
				// CommonUtils.fromEmployee, is set on each tap.
				SwanApplication.getInstance().setSelectUserContactBeans(selectUserContactBeans);
			}
		});
	}

}
