/*
 * Filters the friend list held in NewFriendListActivity.friendList by contact name, both while the
 * user types and when the keyboard search key is pressed, and shows the matches through
 * FriendSearchAdapter. Both triggers refill the single results list, and the item click reads from
 * that same list. Tapping a match opens ClipOtherListActivity with that friend and sets a
 * one-element selection on the SwanApplication instance, while the cancel text finishes with
 * RESULT_CANCELED.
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
import com.jaldevia.swan.adapter.FriendSearchAdapter;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFriendSearchActivity extends Activity {

	private Context context;

	private Activity activity;

	private CustomEditText searchInput;
	private TextView cancelView;
	private LinearLayout emptyView;
	private ListView listView;

	private FriendSearchAdapter adapter;

	/**
	 * Reused for every search: it is cleared and refilled, never replaced, and list view positions
	 * index into it.
	 */
	private List<FriendPermissionBean> results;

	/**
	 * Last trimmed query, passed to the adapter with each result set.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend_search);

		context = this;
		activity = this;
		findViews();
		// initList needs the views that findViews looks up, so the order matters.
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
		adapter = new FriendSearchAdapter(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		// setEmptyView shows the empty view while the adapter is empty, so it is hidden here to
		// keep it off screen until a search runs.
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
				// Runs after every edit. For example, " Wang " trims to "Wang" and keeps any
				// contact name containing that exact text, so "Wang Lei" matches but "wang" does
				// not.
				if (searchInput.getText() != null && searchInput.getText().toString().trim().length() > 0) {
					keyword = searchInput.getText().toString().trim();
					// With a null shared list the old results stay on screen unchanged.
					if (NewFriendListActivity.friendList != null) {
						results.clear();
						for (FriendPermissionBean friend : NewFriendListActivity.friendList) {
							if (friend.getUserContactrName().contains(keyword)) {
								results.add(friend);
							}
						}
						adapter.setKeyword(keyword);
						adapter.setItems(results);
					}
				} else {
					// Blank input clears the results and hides the empty view, so an emptied box
					// shows nothing rather than the empty state.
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
				// true only for the search action with non-blank text; otherwise false, so the
				// editor's default handling still applies.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyboard closes before the blank check, whether or not a search happens.
					AppUtils.hideKeyboard(activity);
					if (searchInput.getText() == null || searchInput.getText().toString().trim()
							.length() == 0) {
						// Blank query: a short toast is shown and nothing is filtered.
						Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {
						keyword = searchInput.getText().toString().trim();
						if (NewFriendListActivity.friendList != null) {
							results.clear();
							for (FriendPermissionBean friend : NewFriendListActivity.friendList) {
								if (friend.getUserContactrName().contains(keyword)) {
									results.add(friend);
								}
							}
							adapter.setKeyword(keyword);
							adapter.setItems(results);
						}
						// Reported as handled even if the shared list was null and no filtering
						// ran.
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
				// position indexes results, the list last handed to the adapter; the bean is cast
				// to Serializable for the extra.
				intent.putExtra("friendBean", (Serializable) results.get(position));
				selectUserContactBeans.add(CommonUtils.fromFriendPermission(results.get(position)));
				startActivity(intent);
				// Each tap sets a new list holding only this friend, converted by
				// CommonUtils.fromFriendPermission.
				SwanApplication.getInstance().setSelectUserContactBeans(selectUserContactBeans);
			}
		});
	}

}
