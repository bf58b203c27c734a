/*
 * Hosts three tabs, each a ManagedApprovalListFragment created with index 0, 1 or 2 and titled
 * 未审批, 已审批 and 抄送我. The fragments are added to a pager adapter in that order, and the ViewPager
 * takes that adapter. The TabLayout is then linked to the pager so its tabs follow the adapter's
 * pages. The back button only finishes the activity.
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
import com.jaldevia.swan.fragment.ManagedApprovalListFragment;

/**
 * @description :    审批列表界面
 */
public class IManagedApprovalListActivity extends FragmentActivity {
    private Context                     context;
    private ImageView                   backButton;
    private TabLayout                   tabLayout;
    private ViewPager                   viewPager;
    private TabFragmentAdapter          pagerAdapter;
    private ManagedApprovalListFragment unsentFragment, approvedFragment, ccFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_managed_approval_list);
        context = this;
        bindViews();
        setupTabs();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        tabLayout = (TabLayout) findViewById(R.id.tl_approval);
        viewPager = (ViewPager) findViewById(R.id.vp_approval);
    }

    private void setupTabs() {
        // instance
        unsentFragment = ManagedApprovalListFragment.newInstance(0);
        approvedFragment = ManagedApprovalListFragment.newInstance(1);
        ccFragment = ManagedApprovalListFragment.newInstance(2);
        // adapter
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(unsentFragment, "未审批");
        pagerAdapter.addFragment(approvedFragment, "已审批");
        pagerAdapter.addFragment(ccFragment, "抄送我");
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because TabLayout builds its tabs from the pager's adapter and
        // its page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
