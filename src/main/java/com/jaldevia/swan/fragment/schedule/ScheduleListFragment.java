/*
 * Sorts every stored Clip into three tabbed lists: confirmed and not yet ended, pending and not
 * yet ended, and everything else. Each list is split into today, this week and this month groups.
 * initData builds a ViewPager of three ScheduleDetailFragment pages from loadClips, then wires up
 * the tabs and a pull-to-refresh layout. loadClips replaces the six title and group fields on each
 * call. refreshLists, run on resume and on pull, reloads them and hands the new lists to each
 * detail page whose adapter already exists, along with a scroll listener that allows
 * pull-to-refresh only while that list is at its top.
 */
package com.jaldevia.swan.fragment.schedule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * fileName: ScheduleListFragment.java
 * 日程列表
 *
 */
public class ScheduleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(value = R.id.schedule_viewPager)
    private ViewPager viewPager;
    @ViewInject(value = R.id.schedule_tabLayout)
    private TabLayout tabLayout;
    @ViewInject(value = R.id.swipe_refresh)
    private VerticalSwipeRefreshLayout swipeRefresh;

    /**
     * Created in setupViewPager and dereferenced without a null check in refreshLists, so
     * setupViewPager has to have run before refreshLists is called.
     */
    private ScheduleDetailFragment unfinishedList = null;
    private ScheduleDetailFragment pendingList = null;
    private ScheduleDetailFragment overdueList = null;

    /**
     * Parallel lists per tab: the title at index i names the group of clips at index i, and only
     * non-empty groups are added, so each tab has at most three entries.
     */
    ArrayList<String> unfinishedTitles = new ArrayList<String>();
    ArrayList<ArrayList<Clip>> unfinishedClips = new ArrayList<ArrayList<Clip>>();

    ArrayList<String> pendingTitles = new ArrayList<String>();
    ArrayList<ArrayList<Clip>> pendingClips = new ArrayList<ArrayList<Clip>>();

    ArrayList<String> overdueTitles = new ArrayList<String>();
    ArrayList<ArrayList<Clip>> overdueClips = new ArrayList<ArrayList<Clip>>();

    /**
     * Every Clip read from storage on the most recent loadClips call.
     */
    private List<Clip> allClips = new ArrayList<Clip>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setupViewPager loads the clips and builds the pages before the tabs are linked to the
        // pager.
        setupViewPager(viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("待定日程"));
        tabLayout.addTab(tabLayout.newTab().setText("未结束日程"));
        tabLayout.addTab(tabLayout.newTab().setText("过期日程"));
        // Ties tab selection to the pager, with the tab titles taken from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This fragment is the refresh listener; a pull runs onRefresh, which reloads all three
        // lists.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The pull has to travel 300 pixels before a refresh starts.
        swipeRefresh.setDistanceToTriggerSync(300);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
    }

    @Override
    protected void afterInitData() {
    }

    public void setupViewPager(ViewPager viewPager) {
        // The pager gets this fragment's child fragment manager, so the three detail pages are
        // owned by this fragment; pages restored from an earlier setup are removed first.
        FragmentManager fragmentManager = getChildFragmentManager();
        // getFragments can return null or hold null entries, hence the list check here and the
        // entry check below.
        List<Fragment> restoredPages = fragmentManager.getFragments();
        if (restoredPages != null && !restoredPages.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment page : restoredPages) {
                if (page != null) {
                    transaction.remove(page);
                }
            }
            transaction.commit();
            // Runs the removals at once so they are finished before the new adapter looks up its
            // pages; FragmentPagerAdapter reuses any fragment it still finds under a page's tag,
            // which would show a restored page instead of the instance created below.
            fragmentManager.executePendingTransactions();
        }
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
        // loadClips has to run before the pages are created, because it replaces the list fields
        // the pages are built from.
        loadClips();
        unfinishedList = ScheduleDetailFragment.newInstance(unfinishedTitles, unfinishedClips);
        pendingList = ScheduleDetailFragment.newInstance(pendingTitles, pendingClips);
        overdueList = ScheduleDetailFragment.newInstance(overdueTitles, overdueClips);

        // Page order is unfinished, pending, overdue, and getPageTitle returns these titles by the
        // same index.
        adapter.addFragment(unfinishedList, "未结束日程");
        adapter.addFragment(pendingList, "待定日程");
        adapter.addFragment(overdueList, "过期日程");
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps the other two pages alive from any page, so all three stay created
        // and refreshLists can update each one.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onRefresh() {
        // Loading runs synchronously, so the spinner can be stopped as soon as refreshLists
        // returns.
        refreshLists();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists match storage each time the fragment comes back.
        refreshLists();
    }

    public void refreshLists() {
        // loadClips creates new list objects on each call, so each page is handed the new ones
        // through updateData.
        loadClips();
        // A page whose adapter field is still null is skipped and gets neither new data nor a
        // scroll listener on this pass.
        if (unfinishedList.adapter != null) {
            unfinishedList.updateData(unfinishedTitles, unfinishedClips);
            // Replaces any scroll listener set on this list by an earlier refresh.
            unfinishedList.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is enabled only while the first row is the first visible
                    // item, so dragging down in a scrolled list scrolls it instead of starting a
                    // refresh; the other two lists get the same listener.
                    if (firstVisibleItem == 0) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                }
            });
        }
        if (pendingList.adapter != null) {
            pendingList.updateData(pendingTitles, pendingClips);
            pendingList.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                }
            });
        }
        if (overdueList.adapter != null) {
            overdueList.updateData(overdueTitles, overdueClips);
            overdueList.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                }
            });
        }
    }

    public void loadClips() {
        allClips = Clip.listAll(Clip.class);

        // All six title and group fields start empty on each call, so nothing carries over from an
        // earlier load.
        unfinishedTitles = new ArrayList<String>();
        unfinishedClips = new ArrayList<ArrayList<Clip>>();

        pendingTitles = new ArrayList<String>();
        pendingClips = new ArrayList<ArrayList<Clip>>();

        overdueTitles = new ArrayList<String>();
        overdueClips = new ArrayList<ArrayList<Clip>>();

        // 未结束日程
        ArrayList<Clip> today = new ArrayList<Clip>();
        ArrayList<Clip> thisWeek = new ArrayList<Clip>();
        ArrayList<Clip> thisMonth = new ArrayList<Clip>();


        // 待定日程
        ArrayList<Clip> unconfirmedToday = new ArrayList<Clip>();
        ArrayList<Clip> unconfirmedThisWeek = new ArrayList<Clip>();
        ArrayList<Clip> unconfirmedThisMonth = new ArrayList<Clip>();

        // 过期日程
        ArrayList<Clip> overdueToday = new ArrayList<Clip>();
        ArrayList<Clip> overdueThisWeek = new ArrayList<Clip>();
        ArrayList<Clip> overdueThisMonth = new ArrayList<Clip>();

        // A single now is taken for the whole pass, so every clip is compared against the same
        // moment.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());

        Calendar startMomentCal;

        for (Clip clip: allClips) {
            // A fresh Calendar per clip gives the start's WEEK_OF_YEAR under the same default time
            // zone and locale as nowCal.
            startMomentCal = Calendar.getInstance();
            startMomentCal.setTime(clip.getStartMoment());

            // The first matching branch decides the tab: confirmed and ending after now, else
            // pending and ending after now, else overdue. The overdue branch takes any other
            // status and any clip whose end is not after now, whatever its status.
            if (clip.getStatus().equals(Consts.CLIP_STATUS_CONFIRMED) && clip.getEndMoment().after(nowCal.getTime())) {
                // getDate, getMonth and getYear are local-time Date getters used on both sides, so
                // any offset they carry cancels out. The same calendar day goes to today;
                // otherwise, in the same year, the same WEEK_OF_YEAR goes to this week before the
                // month is checked. Example: with now on Wednesday the 15th, a clip starting
                // Friday the 17th is this week, one starting on the 28th is this month, and one in
                // the next month or another year is not listed.
                if (clip.getStartMoment().getDate() == nowCal.getTime().getDate()
                        && clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()
                        && clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    // 本日未结束日程
                    today.add(clip);
                } else if(clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    // The week is tested before the month, so a clip in this week but in the
                    // neighbouring month still lands in this week.
                    if (startMomentCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR)) {
                        // 本周未结束日程
                        thisWeek.add(clip);
                    } else if (clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()){
                        // 本月未结束日程
                        thisMonth.add(clip);
                    }
                }
            } else if (clip.getStatus().equals(Consts.CLIP_STATUS_PENDING) && clip.getEndMoment().after(nowCal.getTime())) {
                if (clip.getStartMoment().getDate() == nowCal.getTime().getDate()
                        && clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()
                        && clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    // 本日待定日程
                    unconfirmedToday.add(clip);
                } else if(clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    if (startMomentCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR)) {
                        // 本周待定日程
                        unconfirmedThisWeek.add(clip);
                    } else if (clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()){
                        // 本月待定日程
                        unconfirmedThisMonth.add(clip);
                    }
                }
            } else {
                if (clip.getStartMoment().getDate() == nowCal.getTime().getDate()
                        && clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()
                        && clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    // 本日过期日程
                    overdueToday.add(clip);
                } else if(clip.getStartMoment().getYear() == nowCal.getTime().getYear()) {
                    if (startMomentCal.get(Calendar.WEEK_OF_YEAR) == nowCal.get(Calendar.WEEK_OF_YEAR)) {
                        // 本周过期日程
                        overdueThisWeek.add(clip);
                    } else if (clip.getStartMoment().getMonth() == nowCal.getTime().getMonth()){
                        // 本月过期日程
                        overdueThisMonth.add(clip);
                    }
                }
            }

        }
        // Groups are appended in today, week, month order and only when non-empty, so titles and
        // groups stay index-aligned; a tab with no clips gets two empty lists.
        if (today.size() > 0) {
            unfinishedTitles.add("今天");
            unfinishedClips.add(today);
        }

        if (thisWeek.size() > 0) {
            unfinishedTitles.add("本周");
            unfinishedClips.add(thisWeek);
        }

        if (thisMonth.size() > 0) {
            unfinishedTitles.add("本月");
            unfinishedClips.add(thisMonth);
        }

        if (unconfirmedToday.size() > 0) {
            pendingTitles.add("今天");
            pendingClips.add(unconfirmedToday);
        }

        if (unconfirmedThisWeek.size() > 0) {
            pendingTitles.add("本周");
            pendingClips.add(unconfirmedThisWeek);
        }

        if (unconfirmedThisMonth.size() > 0) {
            pendingTitles.add("本月");
            pendingClips.add(unconfirmedThisMonth);
        }

        if (overdueToday.size() > 0) {
            overdueTitles.add("今天");
            overdueClips.add(overdueToday);
        }

        if (overdueThisWeek.size() > 0) {
            overdueTitles.add("本周");
            overdueClips.add(overdueThisWeek);
        }

        if (overdueThisMonth.size() > 0) {
            overdueTitles.add("本月");
            overdueClips.add(overdueThisMonth);
        }
    }

    /**
     * Keeps pages and titles in two lists filled together by addFragment, with position indexing
     * both. getCount is read from the page list, so every page has to be added before the adapter
     * is set on the pager.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
