/*
 * Hosts the schedule-permission editing screen. A ViewPager holds a friend page and, when
 * SessionManager.organizationId is non-zero, a colleague page, with a TabLayout bound to it. Both
 * fragments are built with this activity's handler. Message 291 and page changes re-decide whether
 * the shared back-to-top button is shown for the visible page's list, and tapping that button
 * smooth-scrolls that list to its first row. onCreate must run initViews, initData and
 * initListeners in that order, because each step uses the views or fragments set up by the one
 * before.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.fragment.FriendPermissionFragment;
import com.jaldevia.swan.fragment.FriendPermissionFragment2;
import com.jaldevia.swan.utils.DensityUtils;

import java.lang.reflect.Field;

/**
 * 日程权限编辑主框架
 */
public class FriendAndColleaguePermissionEditActivity extends FragmentActivity{
    private Context context;
    private ImageView backButton;
    private ImageView backToTopButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter adapter;
    private FriendPermissionFragment2 friendFragment;
    private FriendPermissionFragment colleagueFragment;

    /**
     * Both fragments receive this handler through newInstance, and 291 is the only code it
     * handles. The check runs only once both fragments report a content view, because it reads
     * their permission list views. The current page index picks which list is measured. The button
     * shows when that list's rows, laid out by the time 291 arrives after the fragment set its
     * data, run past its bottom; otherwise it is set GONE so it takes no space.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 291:
                    if (friendFragment.getView()!=null&&(SessionManager.organizationId==0||colleagueFragment.getContentView()!=null)){
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                if (friendFragment.getListView().canScrollVertically(1)) {
                                    backToTopButton.setVisibility(View.VISIBLE);
                                }else {
                                    backToTopButton.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                if (colleagueFragment.getPermissionListView().canScrollVertically(1)) {
                                    backToTopButton.setVisibility(View.VISIBLE);
                                }else {
                                    backToTopButton.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_and_colleage_permission_edit);
        context = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        tabLayout = (TabLayout) findViewById(R.id.tl_permission);
        viewPager = (ViewPager) findViewById(R.id.vp_permission);
        backToTopButton = (ImageView) findViewById(R.id.iv_back_to_top);
    }

    private void initData() {
        friendFragment = FriendPermissionFragment2.newInstance(handler);
        colleagueFragment = FriendPermissionFragment.newInstance(handler);
        adapter = new TabFragmentAdapter(getSupportFragmentManager());
        // With organizationId 0 only the friend page is added and the tab bar is hidden, so index
        // 1 is never current. Otherwise page 0 is friends and page 1 is colleagues, the mapping
        // the handler and listeners switch on.
        if (SessionManager.organizationId != 0) {
            tabLayout.setVisibility(View.VISIBLE);
            adapter.addFragment(friendFragment, "好友");
            adapter.addFragment(colleagueFragment, "同事");
        } else {
            tabLayout.setVisibility(View.GONE);
            adapter.addFragment(friendFragment, "好友");
        }
        // The adapter is filled and attached before setupWithViewPager, which builds its tabs from
        // the adapter's pages.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The helper adjusts only the tab views present in the strip at the time of the call. The
        // 50 values are dp, which DensityUtils.dpToPx converts to pixels.
        this.setTabIndicatorPadding(tabLayout, 50, 50);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Uses the same index mapping as the handler: 0 scrolls the friend list and 1 the
                // colleague list.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        friendFragment.getListView().smoothScrollToPosition(0);
                        break;
                    case 1:
                        colleagueFragment.getPermissionListView().smoothScrollToPosition(0);
                        break;
                }

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            // Repeats the test for message 291 on the newly selected page, but without the
            // content-view check, so the selected fragment's list view must already exist.
            @Override public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        if (friendFragment.getListView().canScrollVertically(1)) {
                            backToTopButton.setVisibility(View.VISIBLE);
                        }else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (colleagueFragment.getPermissionListView().canScrollVertically(1)) {
                            backToTopButton.setVisibility(View.VISIBLE);
                        }else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 设置indicator左右整体的padding值
     */
    private void setTabIndicatorPadding(TabLayout tableIndicator, int leftPadding, int rightPadding) {
        // getDeclaredField searches only the runtime class itself. For a subclass of TabLayout the
        // lookup throws NoSuchFieldException, which is printed and leaves mTabStrip null.
        Field mTabStrip = null;
        Class<?> aClass = tableIndicator.getClass();
        try {
            mTabStrip = aClass.getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            LinearLayout tabStrip = null;
            // If the field was not found, tabStrip stays null, the loop's first getChildCount()
            // throws, and the catch below prints it without changing any tab.
            if (mTabStrip != null) {
                tabStrip = (LinearLayout) mTabStrip.get(tableIndicator);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View childAt = tabStrip.getChildAt(i);
                childAt.setPadding(0, 0, 0, 0);
                //设置MarginStart和MarginEnd属性
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                // setMarginStart and setMarginEnd exist only from API 17 (JELLY_BEAN_MR1). Older
                // devices still get the equal weights, but no margins.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    layoutParams.setMarginStart(DensityUtils.dpToPx(leftPadding));
                    layoutParams.setMarginEnd(DensityUtils.dpToPx(rightPadding));
                }
                childAt.setLayoutParams(layoutParams);
                childAt.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
