/*
 * Shows a month calendar as a 1000-page ViewPager that opens on page 500, each page a
 * CalendarMonthFragment built from its position. Turning to a page reports that page's month to
 * the DateSelectedCallback. A date tapped inside a page is sent to the Handler from setHandler as
 * message 3001, with the Date as obj. The root view is built once and reused on later onCreateView
 * calls.
 */
package com.jaldevia.swan.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.DateSelectedCallback;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * fileName: ScheduleMonthFragment.java
 *
 */
public class ScheduleMonthFragment extends Fragment {
    private final String tag = "ScheduleMonthFragment";

    private ViewPager viewPager;

    private int currentMonth;
    private int currentYear;
    private String selectedDate;
    /**
     * Set by newInstance and read back from the arguments in onCreateView, so it is restored when
     * the fragment is recreated from its arguments.
     */
    private Long ownerId;

    private Handler handler;
    private DateSelectedCallback dateListener;
    private View rootView;

    public static ScheduleMonthFragment newInstance(Long ownerId) {
        ScheduleMonthFragment fragment = new ScheduleMonthFragment();
        fragment.ownerId = ownerId;
        Bundle args = new Bundle();
        args.putSerializable("ownerId", ownerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            ownerId = (Long) getArguments().getSerializable("ownerId");
        }
        // Views and listeners are set up only on the first onCreateView; later calls return the
        // same view.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_month_schedule, null);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_calendar_month);
            initViews();
            initListeners();
        }
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_month_schedule;
    }

    protected void initViews() {
        // Pages are created through getFragmentManager, the manager this fragment itself belongs
        // to, rather than a child manager.
        MonthPagerAdapter monthPagerAdapter = new MonthPagerAdapter(getFragmentManager());
        viewPager.setAdapter(monthPagerAdapter);
        // Page 500 is the starting page, which scrollToToday also returns to; with 1000 pages the
        // pager can move 500 pages back and 499 forward from it.
        viewPager.setCurrentItem(500);

        selectedDate = DateFormats.dateFormat.format(Calendar.getInstance().getTime());
        // Month and year at setup time; onPageSelected compares each page's calendar with them to
        // decide showRemindTv.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);

    }

    protected void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                boolean showRemindTv = false;
                // Example: if setup ran in month 3 of a year, a page whose calendar is month 4 of
                // that year, or month 3 of another year, gives showRemindTv true; only the setup
                // month and year give false.
                Calendar calendar = CalendarUtils.getCalendarAtMonthOffset(position);
                selectedDate = DateFormats.dateFormat.format(calendar.getTime());
                if (currentMonth  != calendar.get(Calendar.MONTH) || currentYear != calendar.get(Calendar.YEAR)) {
                    showRemindTv = true;
                }
                if (dateListener != null) {
                    dateListener.onDateSelected(calendar.getTime(), selectedDate, showRemindTv);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDateListener(DateSelectedCallback dateListener) {
        this.dateListener = dateListener;
    }

    public void scrollToToday() {
        viewPager.setCurrentItem(500);
    }

    /**
     * The jump is posted 24 ms later on the calling thread's looper, so this has to be called on a
     * thread with a Looper, such as the main thread; DateFormats.getMonthPositionForDate gives the
     * page.
     */
    public void scrollToDate(final Date date) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(DateFormats.getMonthPositionForDate(date));
            }
        }, 24);
    }

    private class MonthPagerAdapter extends FragmentStatePagerAdapter {
        public MonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own listener, which uses the handler field without a check, so
            // setHandler has to be called before a date in a page can be tapped.
            return CalendarMonthFragment.newInstance(position, new CalendarMonthFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    Message msg = Message.obtain();
                    msg.what = 3001;
                    msg.obj = date;
                    handler.sendMessage(msg);
                }
            }, getContext(), ownerId, false);
        }

        @Override
        public int getCount() {
            // A fixed count of 1000, which bounds the months reachable around page 500.
            return 1000;
        }
    }
}
