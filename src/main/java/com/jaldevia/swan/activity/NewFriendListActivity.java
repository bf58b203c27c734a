/*
 * Loads the viewable friend list from the server, sets each friend's pinyin from their contact
 * name, sorts the list, and shows it through FriendPermissionAdapter3. The list is kept in the
 * public static friendList. NewFriendSearchActivity, opened from the search text, filters that
 * list without fetching again. Tapping a friend opens ClipOtherListActivity with that friend and
 * sets a one-element selection on the SwanApplication instance.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.adapter.FriendPermissionAdapter3;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class NewFriendListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity activity;

	private ImageView backButton;
	private TextView searchView;
	private ListView listView;
	private LinearLayout emptyView;

	private FriendPermissionAdapter3 adapter;

	/**
	 * Shared with NewFriendSearchActivity. initList resets it to an empty list, and a successful
	 * load replaces it, so a search opened before the load finishes sees the empty list.
	 */
	public static List<FriendPermissionBean> friendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend_list);

		activity = this;
		findViews();
		initList();
		bindListeners();
	}

	private void findViews() {
		backButton = (ImageView) findViewById(R.id.iv_title_left);
		searchView = (TextView) findViewById(R.id.tv_search);
		listView = (ListView) findViewById(R.id.lv_content);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty);
	}

	private void initList() {
		friendList = new ArrayList<>();
		adapter = new FriendPermissionAdapter3(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		// The loading indicator is shown before the request, and both callbacks dismiss it.
		LoadingDialogUtil.showLoading(this, "");
		loadFriends();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		searchView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public void loadFriends() {
		ApiRequests.getViewableFriendList(this, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				// The response is cast to JSONArray and parsed into a new list of beans, replacing
				// the reference held in friendList.
				friendList = JsonUtils.fromJsonArray(((JSONArray) response).toString(), FriendPermissionBean[].class);
				for (FriendPermissionBean friend : friendList) {
					// Pinyin is set before sorting so that an ordering based on it sees the
					// values.
					friend.setPinyin(PinyinUtils.toPinyin(friend.getUserContactrName()));
				}
				// Collections.sort uses FriendPermissionBean's natural ordering, which requires
				// the bean to be Comparable.
				Collections.sort(friendList);
				adapter.setItems(friendList);
				LoadingDialogUtil.dismissLoading();
			}

			@Override
			public void onError(VolleyError error) {
				// On error only the indicator is closed, and the list stays empty.
				LoadingDialogUtil.dismissLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left: {
				finish();
			}
			break;
			case R.id.tv_search: {
				startActivity(new Intent(activity, NewFriendSearchActivity.class));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<ContactTagBean.UserContactsBean> selectUserContactBeans = new ArrayList<>();
		Intent intent = new Intent(activity, ClipOtherListActivity.class);
		// position indexes friendList, which matches the adapter only because that same sorted
		// list was passed to setItems.
		intent.putExtra("friendBean", friendList.get(position));
		selectUserContactBeans.add(CommonUtils.fromFriendPermission(friendList.get(position)));
		startActivity(intent);
		// A new list holding only the tapped friend, converted by
		// CommonUtils.fromFriendPermission, is set on each tap.
		SwanApplication.getInstance().setSelectUserContactBeans(selectUserContactBeans);
	}
}
