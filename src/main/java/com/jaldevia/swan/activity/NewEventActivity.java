/*
 * Hosts two EventListFragment2 pages in a ViewPager linked to a TabLayout, one built with true and
 * one with false, with the false one placed first. The right title button starts
 * NewCreateEventActivity for request 1. A result code of 1022 makes initPager build fresh
 * fragments and a new adapter. The left button finishes with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.fragment.event.EventListFragment2;

public class NewEventActivity extends FragmentActivity implements View.OnClickListener {

	private Context context;

	private ImageView leftButton, rightButton;

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private TabFragmentAdapter pagerAdapter;

	private EventListFragment2 finishedFragment;
	private EventListFragment2 unfinishedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_new);

		context = this;
		findViews();
		initPager();
		bindClicks();
	}

	private void findViews() {
		leftButton = (ImageView) findViewById(R.id.iv_title_left);
		rightButton = (ImageView) findViewById(R.id.iv_title_right);

		tabLayout = (TabLayout) findViewById(R.id.event_tabLayout);
		viewPager = (ViewPager) findViewById(R.id.event_viewPager);
	}

	private void initPager() {
		// The fragment built with true is the one kept as finishedFragment and titled as ended.
		finishedFragment = EventListFragment2.newInstance(true);
		unfinishedFragment = EventListFragment2.newInstance(false);
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
		// Add order sets tab order, so the unfinished page is tab 0.
		pagerAdapter.addFragment(unfinishedFragment, "未结束");
		pagerAdapter.addFragment(finishedFragment, "已结束");
		viewPager.setAdapter(pagerAdapter);
		// setupWithViewPager creates the tabs from the adapter's page titles, so it has to follow
		// setAdapter.
		tabLayout.setupWithViewPager(viewPager);
		Log.d("TAG", "initData: tabLayout" + tabLayout.getTabCount());
	}

	private void bindClicks() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_title_left: {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
			case R.id.iv_title_right: {
				Intent intent = new Intent();
				intent.setClass(context, NewCreateEventActivity.class);
				// Request code 1 is the only one onActivityResult reacts to.
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TAG", "onActivityResult: NewEventActivity");
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code, including a cancel, keeps the current pages.
		switch (requestCode) {
			case 1:
				// an event was created: rebuild the tabs
				if (resultCode == 1022) {
					initPager();
				}
				break;
		}
	}
}
