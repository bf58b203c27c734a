/*
 * Hosts the event lists in two tabs, unended first and ended second, on a ViewPager linked to a
 * TabLayout, and opens the create-event screen from the title's right-hand button. Views and the
 * click listener are set up once in onCreateView. setupTabs runs in every onStart, so each start
 * builds new list fragments and a new adapter.
 */
package com.jaldevia.swan.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.activity.NewCreateEventActivity;

public class EventFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EventListFragment2 unendedFragment;
    private EventListFragment2 endedFragment;
    private ImageView addButton;
    private TabFragmentAdapter adapter;
    private Context context;

    public EventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for onClick, which needs a Context to build the explicit intent.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_event, null);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onStart() {
        Log.d("TAG", "onStart: EventFragment");
        super.onStart();
        // Runs after the views exist, since onStart follows onCreateView. Each restart gives the
        // pager a fresh adapter and fresh list fragments.
        setupTabs();
    }

    private void bindViews(View view) {
        addButton = (ImageView) view.findViewById(R.id.iv_title_right);
        tabLayout = (TabLayout) view.findViewById(R.id.event_tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.event_viewPager);
    }

    private void setupTabs() {
        endedFragment = EventListFragment2.newInstance(true);
        unendedFragment = EventListFragment2.newInstance(false);
        // The adapter uses this fragment's child fragment manager, so the page fragments are
        // attached to this fragment.
        adapter = new TabFragmentAdapter(getChildFragmentManager());
        // Pages are added in tab order, so the unended list becomes the first tab.
        adapter.addFragment(unendedFragment, "未结束");
        adapter.addFragment(endedFragment, "已结束");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        Log.d("TAG", "initData: tabLayout" + tabLayout.getTabCount());
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, NewCreateEventActivity.class);
        // Request code 1 is the code that EventListFragment2.onActivityResult checks before
        // reloading its first page.
        startActivityForResult(intent, 1);
    }
}
