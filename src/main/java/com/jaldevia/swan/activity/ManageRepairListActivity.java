/*
 * Shows repair orders in four swipeable tabs, each a RepairListFragment created for one status
 * code, with a TabLayout linked to the ViewPager that holds them.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.fragment.RepairListFragment;

public class ManageRepairListActivity extends FragmentActivity {
    private Context context;
    private ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter adapter;
    private RepairListFragment reportedFragment, pendingFragment, doneFragment, cancelledFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_manage_repair_list);

        context = this;
        initViews();
        setupTabs();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        tabLayout = (TabLayout) findViewById(R.id.tl_repair);
        viewPager = (ViewPager) findViewById(R.id.vp_repair);
    }

    private void setupTabs() {
        // Codes 1 to 4 are added in the same order as their tab labels, and the adapter's add
        // order fixes each tab's position, so reordering the calls moves the tabs.
        reportedFragment = RepairListFragment.newInstance(1);
        pendingFragment = RepairListFragment.newInstance(2);
        doneFragment = RepairListFragment.newInstance(3);
        cancelledFragment = RepairListFragment.newInstance(4);
        adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(reportedFragment, "已上报");
        adapter.addFragment(pendingFragment, "上门中");
        adapter.addFragment(doneFragment, "已完成");
        adapter.addFragment(cancelledFragment, "已取消");
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
