/*
 * Hosts two WorkReportFragment2 pages in a ViewPager under a TabLayout: one built with
 * newInstance(false) titled as the user's own reports, and one built with newInstance(true) titled
 * as received reports. Each tab gets a centred white TextView as its label. A tab-selection
 * listener scales the newly selected label up to full size and the deselected one down to 80%. The
 * second label is shrunk at start because the first tab begins selected. The back button finishes
 * the activity.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.fragment.WorkReportFragment2;

/**
 * 工作报告
 *
 */
public class WorkReportActivity extends FragmentActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;

    private Activity activity;

    private TabFragmentAdapter pagerAdapter;

    private ScaleAnimation selectedAnimation, unselectedAnimation;

    private WorkReportFragment2 myReportFragment, receivedReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_report);

        activity = this;

        initViews();
        initTabs();
        bindListeners();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        tabLayout = (TabLayout) findViewById(R.id.tl_work_report);
        viewPager = (ViewPager) findViewById(R.id.vp_work_report);
    }

    private void initTabs() {
        myReportFragment = WorkReportFragment2.newInstance(false);
        receivedReportFragment = WorkReportFragment2.newInstance(true);

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // These titles are what setupWithViewPager gives the tabs, before the loop below replaces
        // them with custom views.
        pagerAdapter.addFragment(myReportFragment, "我的报告");
        pagerAdapter.addFragment(receivedReportFragment, "收到的报告");

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so it must come after setAdapter;
        // the loop below then finds two tabs.
        tabLayout.setupWithViewPager(viewPager);

        // Scaling pivots on each label's centre, and setFillAfter keeps the end scale once the 300
        // ms run ends, so a label rests at either 1 or 0.8.
        selectedAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        selectedAnimation.setFillAfter(true);
        selectedAnimation.setDuration(300);
        unselectedAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        unselectedAnimation.setFillAfter(true);
        unselectedAnimation.setDuration(300);

        // Labels are chosen by index and repeat the adapter titles; any tab index other than 0 or
        // 1 would get a label with no text.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = new TextView(activity);
            textView.setTextSize(17f);
            textView.setTextColor(getResources().getColor(R.color.white));
            // Centre gravity keeps the text centred inside its label view.
            textView.setGravity(Gravity.CENTER);

            switch (i) {
                case 0:
                    textView.setText("我的报告");
                    break;
                case 1:
                    textView.setText("收到的报告");
                    break;
            }

            // A zero-duration shrink puts the second label straight at 80%, the state
            // unselectedAnimation leaves behind, so both tabs match before any switch.
            if (i == 1) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(0);
                textView.startAnimation(scaleAnimation);
            }

            tabLayout.getTabAt(i).setCustomView(textView);
        }

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One selectedAnimation and one unselectedAnimation instance are shared by all tabs; on a
        // switch they run on different labels at once.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView returns a view here because initTabs gave every tab one.
                View view = tab.getCustomView();
                view.startAnimation(selectedAnimation);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                view.startAnimation(unselectedAnimation);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
