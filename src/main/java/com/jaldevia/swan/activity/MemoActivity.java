/*
 * Pages through memos by day, week or month, chosen by the "pageType" intent extra. The adapter
 * reports a fixed 1000 pages and the pager starts at page 500, so the user can swipe both backward
 * and forward. Each position is turned into a date by DateFormats, both to build the page's
 * MemoPageFragment and to update the header. The "today / this week / this month" link is hidden
 * while the selected page is in the current period, and tapping it jumps back to page 500.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.fragment.MemoPageFragment;
import com.jaldevia.swan.utils.DateFormats;

import java.util.Calendar;

public class MemoActivity extends FragmentActivity {
    private final String TAG = "MemoActivity";
    private ImageView backButton;
    private TextView timeText;
    private TextView backTimeText;
    private ImageView searchButton;
    private ImageView addButton;
    private ViewPager contentPager;
    /**
     * Set to this when the field is initialised; the adapter passes it to every fragment it
     * creates.
     */
    private Context context = this;
    private MemoPagerAdapter pagerAdapter;

    /**
     * Date of the selected page; replaced on every page change.
     */
    private Calendar calendar;
    /**
     * 1 means day, 2 week and 3 month; any other value leaves both header texts unset.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);

        initViews();
        setupPager();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.memo_back_iv);
        searchButton = (ImageView) findViewById(R.id.memo_search_clip_iv);
        addButton = (ImageView) findViewById(R.id.memo_add_clip_iv);
        timeText = (TextView) findViewById(R.id.memo_time_tv);
        backTimeText = (TextView) findViewById(R.id.memo_back_time_tv);
        contentPager = (ViewPager) findViewById(R.id.memo_content_vp);
    }

    private void setupPager() {
        calendar = Calendar.getInstance();
        // Falls back to day mode when the extra is missing.
        pageType = getIntent().getIntExtra("pageType", 1);
        pagerAdapter = new MemoPagerAdapter(getSupportFragmentManager(), pageType);
        contentPager.setAdapter(pagerAdapter);
        // The centre of the 1000 pages. The page-change listener is attached only later, in
        // bindListeners, so no callback fires for this first position; that is why the switch
        // below fills the header itself.
        contentPager.setCurrentItem(500);

        // 初始化时间
        switch (pageType) {
            case 1:
                timeText.setText(DateFormats.dayFormat.format(calendar.getTime()));
                backTimeText.setText("今天");
                break;
            case 2:
                timeText.setText(DateFormats.formatWeek(calendar));
                backTimeText.setText("本周");
                break;
            case 3:
                timeText.setText(DateFormats.monthFormat.format(calendar.getTime()));
                backTimeText.setText("本月");
                break;
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the centre page fires onPageSelected, which rewrites the header and
                // hides this link again.
                contentPager.setCurrentItem(500);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search only shows a toast; the add button has no action.
                Toast.makeText(MemoActivity.this,"搜索", Toast.LENGTH_SHORT).show();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Calendar nowCalendar;
                switch (pageType) {
                    case 1:
                        // The selected position is turned into a date by DateFormats, and the
                        // header and link visibility are recomputed from that date.
                        calendar = DateFormats.dayCalendar(position);
                        timeText.setText(DateFormats.dayFormat.format(calendar.getTime()));
                        nowCalendar = Calendar.getInstance();
                        // Day-of-year and year are both compared to decide whether the "today"
                        // link is hidden.
                        if (nowCalendar.get(Calendar.DAY_OF_YEAR) ==
                                calendar.get(Calendar.DAY_OF_YEAR)
                                && nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                            backTimeText.setVisibility(View.GONE);
                        else
                            backTimeText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        calendar = DateFormats.weekCalendar(position);
                        timeText.setText(DateFormats.formatWeek(calendar));
                        nowCalendar = Calendar.getInstance();
                        // Only WEEK_OF_YEAR is compared in this mode.
                        if (nowCalendar.get(Calendar.WEEK_OF_YEAR) ==
                                calendar.get(Calendar.WEEK_OF_YEAR))
                            backTimeText.setVisibility(View.GONE);
                        else
                            backTimeText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        calendar = DateFormats.monthCalendar(position);
                        timeText.setText(DateFormats.monthFormat.format(calendar.getTime()));
                        nowCalendar = Calendar.getInstance();
                        // Both month and year must match to hide the link.
                        if (nowCalendar.get(Calendar.MONTH) ==
                                calendar.get(Calendar.MONTH)
                                && nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                            backTimeText.setVisibility(View.GONE);
                        else
                            backTimeText.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates a new fragment for each position; FragmentStatePagerAdapter keeps only pages near
     * the current one alive and saves the state of the others.
     */
    private class MemoPagerAdapter extends FragmentStatePagerAdapter {
        private int pageType;

        public MemoPagerAdapter(FragmentManager fm, int pageType) {
            super(fm);
            this.pageType = pageType;
        }

        @Override
        public Fragment getItem(int position) {
            return MemoPageFragment.newInstance(pageType, context, position);
        }

        @Override
        public int getCount() {
            // Fixed count; together with the start at 500 this limits swiping to roughly 500
            // periods either way, with pages 0 and 999 at the ends.
            return 1000;
        }
    }
}
