/*
 * Hosts three WorkReportFragment pages, for daily, weekly and monthly reports, in a ViewPager with
 * matching tabs, each given the showAll flag from newInstance. The view tree and pages are created
 * on the first onCreateView only, and later calls return the same cached rootView.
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

public class WorkReportFragment2 extends Fragment {
    private Context context;

    private boolean showAll;
    private WorkReportFragment dailyReportFragment, weeklyReportFragment, monthlyReportFragment;
    private View rootView;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;

    public static WorkReportFragment2 newInstance( boolean all) {
        WorkReportFragment2 fragment = new WorkReportFragment2();
        fragment.showAll = all;
        Bundle args = new Bundle();
        args.putBoolean("showAll", all);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView keeps the pager, adapter and child fragments from being rebuilt when
        // the view is requested again.
        if (rootView == null){
            if (getArguments() != null) {
                showAll = getArguments().getBoolean("showAll");
            }
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_group_work_report, null);

            initViews(rootView);

            setupTabs();

            initListeners();
        }
        return rootView;
    }

    private void initViews(View rootView){

        tabLayout = (TabLayout)rootView.findViewById(R.id.tl_work_report);

        viewPager = (ViewPager)rootView.findViewById(R.id.vp_work_report);

    }

    private void setupTabs(){
        // Report types 4, 5 and 6 go to WorkReportFragment in tab order.
        dailyReportFragment = WorkReportFragment.newInstance(4, showAll);

        weeklyReportFragment = WorkReportFragment.newInstance(5, showAll);

        monthlyReportFragment = WorkReportFragment.newInstance(6, showAll);

        // The child fragment manager makes the three pages children of this fragment.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());

        pagerAdapter.addFragment(dailyReportFragment, "日报告");

        pagerAdapter.addFragment(weeklyReportFragment, "周报告");

        pagerAdapter.addFragment(monthlyReportFragment, "月报告");

        viewPager.setAdapter(pagerAdapter);

        // The tabs mirror the pager's adapter, so each tab shows the label given to addFragment.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initListeners(){

    }
}
