/*
 * Hosts three WorkPlanFragment pages, for day, week and month plans, in a ViewPager with matching
 * tabs, all sharing the showAll flag given to newInstance. onCreateView builds the views and pages
 * only once and returns the cached rootView on later calls.
 */
package com.jaldevia.swan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;

public class WorkPlanFragment2 extends Fragment {
    private Context context;
    private boolean showAll;
    private WorkPlanFragment dayPlanFragment, weekPlanFragment, monthPlanFragment;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private View rootView;

    public static WorkPlanFragment2 newInstance(boolean all) {
        WorkPlanFragment2 fragment = new WorkPlanFragment2();
        fragment.showAll = all;
        Bundle args = new Bundle();
        args.putBoolean("showAll", all);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is cached, the pager and its child fragments are created once per
        // instance, not each time the view is requested again.
        if (rootView == null) {
            if (getArguments() != null) {
                showAll = getArguments().getBoolean("showAll");
            }
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_group_work_plan, null);

            initViews(rootView);

            setupTabs();

            initListeners();
        }
        return rootView;
    }

    private void initViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_work_plan);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_work_plan);
    }

    private void setupTabs() {
        // Types 1, 2 and 3 go to WorkPlanFragment in tab order, together with the same showAll
        // flag.
        dayPlanFragment = WorkPlanFragment.newInstance(1, showAll);
        weekPlanFragment = WorkPlanFragment.newInstance(2, showAll);
        monthPlanFragment = WorkPlanFragment.newInstance(3, showAll);
        // Pages are registered with the child fragment manager, so they belong to this fragment
        // and not to the activity.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(dayPlanFragment, "日计划");
        pagerAdapter.addFragment(weekPlanFragment, "周计划");
        pagerAdapter.addFragment(monthPlanFragment, "月计划");
        viewPager.setAdapter(pagerAdapter);
        // The tabs are built from the pager's adapter and take the labels added above as titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initListeners() {

    }

}
