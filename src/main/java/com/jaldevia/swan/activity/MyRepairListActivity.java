/*
 * Shows repair requests in four swipeable tabs, one RepairListFragment2 each, created with the
 * numbers 1 to 4 and labelled reported, visiting, completed and cancelled. The add button opens
 * CreateRepairActivity, and a successful result refreshes only the first tab. A long press puts
 * the add button into a drag mode: touch moves then shift it by the finger's delta, kept inside
 * the screen size read in initViews, until the finger lifts.
 */
package com.jaldevia.swan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.fragment.RepairListFragment2;

public class MyRepairListActivity extends FragmentActivity
{
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView leftButton, addButton;
    private TabFragmentAdapter pagerAdapter;
    private RepairListFragment2 reportedFragment, visitingFragment, completedFragment, cancelledFragment;
    /**
     * Screen size in pixels, used as the right and bottom limits when dragging the add button.
     */
    private int screenWidth, screenHeight; // 屏幕宽高
    /**
     * Set by a long press and cleared on ACTION_UP; only while it is true do move events shift the
     * button.
     */
    private boolean dragging = false;; // 是否正在拖动

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_repair_list);
        context = this;
        bindViews();
        initViews();
        setListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        tabLayout = (TabLayout) findViewById(R.id.tl_repair);
        viewPager = (ViewPager) findViewById(R.id.vp_repair);
        addButton = (ImageView) findViewById(R.id.iv_add);
    }

    /**
     * 初始化显示
     */
    private void initViews()
    {
        reportedFragment = RepairListFragment2.newInstance(1);
        visitingFragment = RepairListFragment2.newInstance(2);
        completedFragment = RepairListFragment2.newInstance(3);
        cancelledFragment = RepairListFragment2.newInstance(4);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(reportedFragment, "已上报");
        pagerAdapter.addFragment(visitingFragment, "上门中");
        pagerAdapter.addFragment(completedFragment, "已完成");
        pagerAdapter.addFragment(cancelledFragment, "已取消");
        viewPager.setAdapter(pagerAdapter);
        // This is called after the adapter is set, so the tabs are built from the pager's four
        // pages.
        tabLayout.setupWithViewPager(viewPager);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 设置监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners()
    {
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyRepairListActivity.this.finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, CreateRepairActivity.class);
                // 1153 is matched in onActivityResult to refresh the first tab.
                startActivityForResult(intent, 1153);
            }
        });
        addButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                dragging = true;
                // Returning true consumes the long press, so releasing the finger afterwards does
                // not also count as a click that opens the create screen.
                return true;
            }
        });
        addButton.setOnTouchListener(new View.OnTouchListener()
        {
            // Raw screen coordinates of the previous event; deltas are measured from these, so
            // moving the view does not change them.
            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Lifting the finger ends drag mode. ACTION_DOWN records the start point even when
                // not dragging, so the first move after a long press starts from the touch-down
                // position.
                if (event.getAction() == MotionEvent.ACTION_UP) dragging = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                if (dragging)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;
                            // 下面判断移动是否超出屏幕
                            if (l < 0)
                            {
                                l = 0;
                                r = l + v.getWidth();
                            }
                            if (t < 0)
                            {
                                t = 0;
                                b = t + v.getHeight();
                            }
                            if (r > screenWidth)
                            {
                                r = screenWidth;
                                l = r - v.getWidth();
                            }
                            if (b > screenHeight)
                            {
                                b = screenHeight;
                                t = b - v.getHeight();
                            }
                            v.layout(l, t, r, b);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.postInvalidate();
                            break;
                    }
                }
                // Returning false leaves the view's own click and long-press handling running, and
                // that is what sets dragging in the first place.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1153:
                    // Only the first tab's fragment is refreshed after a repair is created.
                    reportedFragment.refresh();
                    break;
            }
        }
    }
}
