/*
 * Shows four swipeable guide pages with a row of dot indicators and leads on to the login screen.
 * onCreate looks up the views, builds the pages and dots, then binds the click listeners. Building
 * the pages also clears SessionManager.rememberLogin and stores false under the first-open key in
 * the "cookies" preferences. Page swipes and dot taps both end in updateIndicator, which keeps
 * currentIndex and the selected dot in step and swaps the dots for the enter button on the last
 * page. Skip or enter starts NewLoginActivity, and the activity finishes itself whenever it is
 * paused.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessCardPagerAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导画面
 *
 */
public class WelcomeGuideActivity extends Activity implements View.OnClickListener {

    /**
     * The array's length sets both the page count and how many dots are read from the dot layout,
     * so that layout must hold at least this many ImageView children.
     */
    private static final int[] guideLayouts = new int[]{R.layout.view_guide_one, R.layout.view_guide_three,
            R.layout.view_guide_four, R.layout.view_guide_five};

    private Context context;

    private ImageView skipView;
    private ViewPager guidePager;
    private List<View> guideViews;
    private LinearLayout dotLayout;
    private ImageView enterView;

    private BusinessCardPagerAdapter guideAdapter;

    private ImageView[] dotViews;
    /**
     * Index of the dot currently shown as selected; it starts at 0 in initDots and is changed only
     * by updateIndicator.
     */
    private int currentIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_guide);
        context = this;

        initViews();
        initGuidePager();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the guide is not kept in the back stack once anything
        // covers it, including the login screen started from onClick.
        finish();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        skipView = (ImageView) findViewById(R.id.iv_skip);  // 略过
        // String tags let onClick tell the skip and enter buttons apart from the dots, whose tags
        // are Integer positions.
        skipView.setTag("skip");
        guidePager = (ViewPager) findViewById(R.id.vp_guide);  // 引导页
        dotLayout = (LinearLayout) findViewById(R.id.ll_dot);  // 底部圆点
        enterView = (ImageView) findViewById(R.id.iv_entry);  // 进入
        enterView.setTag("enter");
    }

    /**
     * 初始化引导页面
     */
    private void initGuidePager() {
        SessionManager.rememberLogin = false;
        // Setting first open.
        SharedPreferences sp = getSharedPreferences("cookies", Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sp.edit();
        // The flag is written as soon as the pages are built, so it is stored even if the user
        // leaves before the last page; commit() writes it synchronously.
        sEditor.putBoolean(Consts.isFirstOpenKey, false);
        sEditor.commit();

        guideViews = new ArrayList<>();

        for (int i = 0; i < guideLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            guideViews.add(view);
        }

        guideAdapter = new BusinessCardPagerAdapter(guideViews);
        guidePager.setAdapter(guideAdapter);
        // Swipes reach updateIndicator through onPageSelected, while dot taps reach it directly
        // from onClick.
        guidePager.setOnPageChangeListener(new PageChangeListener());

        initDots();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        skipView.setOnClickListener(this);
        enterView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A dot's Integer tag never equals these strings, so dot taps fall to the else branch,
        // where the tag is unboxed back to the dot's position.
        if (v.getTag().equals("enter") || v.getTag().equals("skip")) {
            Intent intent = new Intent();
            intent.setClass(context, NewLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 圆点点击
            int position = (int) v.getTag();
            setCurrentPage(position);
            // If the pager dispatches onPageSelected for the change, updateIndicator has already
            // run, and this call returns early because currentIndex already equals position.
            updateIndicator(position);
        }
    }

    /**
     * 初始化底部圆点
     */
    private void initDots() {
        dotViews = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            // The cast requires the i-th child of the dot layout to be an ImageView; the dots come
            // from the layout and are not created here.
            dotViews[i] = (ImageView) dotLayout.getChildAt(i);
            dotViews[i].setSelected(false);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);  // 设置位置tag
        }

        currentIndex = 0;
        // Page 0 is the pager's initial page, so its dot starts selected to match.
        dotViews[currentIndex].setSelected(true);
    }

    /**
     * 设置当前页面
     */
    private void setCurrentPage(int position) {
        if (position < 0 || position >= guideLayouts.length) {
            return;
        }

        guidePager.setCurrentItem(position);
    }

    /**
     * 更新圆点
     */
    private void updateIndicator(int position) {
        // The range check guards the array access, and the equality check makes a second call for
        // the same page a no-op.
        if (position < 0 || position >= guideLayouts.length || currentIndex == position) {
            return;
        }

        dotViews[position].setSelected(true);
        dotViews[currentIndex].setSelected(false);
        currentIndex = position;

        // With four layouts, position 3 hides the dots and shows the enter button; going back to
        // any of positions 0 to 2 restores the dots and hides it.
        if (position == guideLayouts.length - 1) {
            dotLayout.setVisibility(View.GONE);
            enterView.setVisibility(View.VISIBLE);
        } else {
            dotLayout.setVisibility(View.VISIBLE);
            enterView.setVisibility(View.GONE);
        }
    }

    // 内部类
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

    }
}
