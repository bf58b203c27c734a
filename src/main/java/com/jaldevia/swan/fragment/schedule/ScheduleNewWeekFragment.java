/*
 * Shows a week calendar as a 1000-page ViewPager starting on page 500. Above it, four TextViews
 * label the previous, current, next and second-next weeks relative to the page shown.
 * currentPosition is the shared state: page swipes set it from the pager, and taps on the first,
 * third and fourth labels move it by -1, +1 and +2 before moving the pager. updateWeekLabels reads
 * currentPosition to fill all four labels, colours any label whose position is 500, and reports
 * the centre week to the DateSelectedCallback.
 */
package com.jaldevia.swan.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.fragment.calendar.WeekViewFragment;
import com.jaldevia.swan.utils.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * fileName: ScheduleNewWeekFragment.java
 *
 */
public class ScheduleNewWeekFragment extends Fragment {
    private static  String TAG = "ScheduleNewWeekFragment";
    private Context context;
    private ViewPager viewPager;

    /**
     * Kept across onCreateView calls, so the view hierarchy and pager are built only once.
     */
    protected View rootView = null;

    private Long ownerId;
    private TextView weekOneText;
    private TextView weekTwoText;
    private TextView weekThreeText;
    private TextView weekFourText;

    private DateSelectedCallback dateListener;

    private WeekPagerAdapter weekAdapter;

    /**
     * Position of the page on show. 500 is the starting page, and whichever label's position
     * equals 500 gets the week_view_today colour.
     */
    private int currentPosition = 500;
    private boolean highlightToday = false;
    private String title;

    /**
     * ownerId and title are kept only in fields, not in arguments, and are passed to every week
     * page the adapter creates.
     */
    public static ScheduleNewWeekFragment newInstance(String title, Long ownerId) {
        ScheduleNewWeekFragment fragment = new ScheduleNewWeekFragment();
        fragment.ownerId = ownerId;
        fragment.title = title;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the container attaches the returned view.
            rootView = inflater.inflate(getLayoutId(), null);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_calendar_month);
            weekOneText = (TextView) rootView.findViewById(R.id.week_one_tv);
            weekTwoText = (TextView) rootView.findViewById(R.id.week_two_tv);
            weekThreeText = (TextView) rootView.findViewById(R.id.week_three_tv);
            weekFourText = (TextView) rootView.findViewById(R.id.week_four_tv);
            initViewPager();
            initContext();
            initListeners();
        }
        // A reused rootView may still be attached to the container of an earlier view; it is
        // detached first because a view that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_new_week_schedule;
    }

    protected void initViewPager() {
        weekAdapter = new WeekPagerAdapter(getFragmentManager());
        viewPager.setAdapter(weekAdapter);
        // Labels are filled for the current date while currentPosition is still 500.
        viewPager.setCurrentItem(500);

        updateWeekLabels(Calendar.getInstance());
    }

    protected void initContext() {
        context = getActivity();
    }

    protected void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the update so the neighbouring labels are computed from this page.
                currentPosition = position;
                updateWeekLabels(DateFormats.getCalendarAtWeekOffset(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        weekOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels update at once; setCurrentItem then changes the page, and onPageSelected
                // sets the same position and updates the labels again.
                currentPosition -= 1;
                updateWeekLabels(DateFormats.getCalendarAtWeekOffset(currentPosition));
                viewPager.setCurrentItem(currentPosition);

            }
        });

        weekThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition += 1;
                updateWeekLabels(DateFormats.getCalendarAtWeekOffset(currentPosition));
                viewPager.setCurrentItem(currentPosition);
            }
        });

        weekFourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves two weeks ahead, since the fourth label shows the week after next.
                currentPosition += 2;
                updateWeekLabels(DateFormats.getCalendarAtWeekOffset(currentPosition));
                viewPager.setCurrentItem(currentPosition);
            }
        });
    }

    /**
     * The middle label uses the given calendar, while the other three are computed from
     * currentPosition, so callers set currentPosition to that calendar's page first. Example: at
     * position 501 the first label is page 500 and gets the today colour, the other three are
     * white, and showRemindTv is true.
     */
    private void updateWeekLabels(Calendar calendar) {
        boolean showRemindTv = false;
        Calendar nowCal = Calendar.getInstance();
        int nowWeek = nowCal.get(Calendar.WEEK_OF_YEAR);
        String middleText = DateFormats.formatDay(calendar) + "日";
        weekTwoText.setText(middleText);
        // The page position is compared rather than WEEK_OF_YEAR, so the same week number in
        // another year is not taken as the current week.
        if (currentPosition == 500) {
            weekTwoText.setTextColor(getResources().getColor(R.color.week_view_today));
        } else {
            weekTwoText.setTextColor(getResources().getColor(R.color.white));
            // showRemindTv follows only the centre week: true when it is not the current week.
            showRemindTv = true;
        }

        Calendar beforeCal = DateFormats.getCalendarAtWeekOffset(currentPosition-1);
        String beforeText = DateFormats.formatDay(beforeCal) + "日";
        weekOneText.setText(beforeText);
        if (currentPosition - 1 == 500) {
            weekOneText.setTextColor(getResources().getColor(R.color.week_view_today));
        } else {
            weekOneText.setTextColor(getResources().getColor(R.color.white));
        }

        Calendar afterCal = DateFormats.getCalendarAtWeekOffset(currentPosition+1);
        String afterText = DateFormats.formatDay(afterCal) + "日";
        weekThreeText.setText(afterText);
        if (currentPosition + 1 == 500) {
            weekThreeText.setTextColor(getResources().getColor(R.color.week_view_today));
        } else {
            weekThreeText.setTextColor(getResources().getColor(R.color.white));
        }

        Calendar anotherCal = DateFormats.getCalendarAtWeekOffset(currentPosition+2);
        String anotherText = DateFormats.formatDay(anotherCal) + "日";
        weekFourText.setText(anotherText);
        if (currentPosition + 2 == 500) {
            weekFourText.setTextColor(getResources().getColor(R.color.week_view_today));
        } else {
            weekFourText.setTextColor(getResources().getColor(R.color.white));
        }

        // The listener receives the centre week's date, its full formatted text, and whether the
        // page is away from 500.
        if (dateListener != null) {
            dateListener.onDateSelected(calendar.getTime(), DateFormats.fullDateFormat.format(calendar.getTime()), showRemindTv);
        }
    }

    public void setDateListener(DateSelectedCallback dateListener) {
        this.dateListener = dateListener;
    }

    public void resetToToday() {
        viewPager.setCurrentItem(500);
    }

    /**
     * Posted 24 ms later on the calling thread's looper; DateFormats.getPositionForDate gives the
     * page.
     */
    public void scrollToDate(final Date date) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(DateFormats.getPositionForDate(date));
            }
        }, 24);
    }


    /**
     * FragmentStatePagerAdapter destroys pages that leave the offscreen window and saves their
     * state, so only pages near the current one exist at a time.
     */
    private class WeekPagerAdapter extends FragmentStatePagerAdapter {

        public WeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WeekViewFragment.newInstance(position, highlightToday, ScheduleNewWeekFragment.this, ownerId, title);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Pages 0 to 999, giving 500 weeks back and 499 forward from page 500.
            return 1000;
        }
    }
}
