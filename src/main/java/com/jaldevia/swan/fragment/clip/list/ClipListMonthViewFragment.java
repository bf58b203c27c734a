/*
 * One month grid page. A seven-column RecyclerView is driven by MonthCalendarAdapter, offset by
 * the page position. On each resume it asks CalendarPresenter for the month's reminders and loads
 * yearly schedules that are not yet cached, including the next year for December and the previous
 * year for January. Returned clips are filtered by status before reaching the adapter. Yearly
 * schedule maps go into a static cache shared by every page, and the grid is redrawn.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.clip.adapter.MonthCalendarAdapter;
import com.jaldevia.swan.contract.CalendarContract2;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.CalendarPresenter;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClipListMonthViewFragment extends BaseMvpFragment implements CalendarContract2.View2 {

    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    private Calendar calendar;
    private int position;
    private MonthCalendarAdapter adapter;
    private Context context;
    private OnDateSelectedListener dateClickListener;
    private Long userId;
    private boolean dialogMode;
    /**
     * Shared by all instances and keyed by the year as a decimal string. Entries are only added
     * here, never removed, so a cached year is not fetched again while the class stays loaded.
     */
    public static HashMap<String, HashMap<String, String>> dataCache = new HashMap<>();

    @BindView(R.id.ll_week)
    LinearLayout mLlWeek;
    @BindView(R.id.tv_dialog_month)
    TextView mTvDialogMonth;
    @BindView(R.id.ll_dialog_week)
    LinearLayout mLlDialogWeek;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Position is the month offset used by both the adapter and onResume. dialogMode switches
     * which header views are shown.
     */
    public static Fragment newInstance(int position, Calendar c, OnDateSelectedListener clickListener, Context context, Long userId, boolean dialogMode) {
        ClipListMonthViewFragment f = new ClipListMonthViewFragment();
        f.position = position;
        f.calendar = c;
        f.dateClickListener = clickListener;
        f.context = context;
        f.userId = userId;
        f.dialogMode = dialogMode;
        return f;
    }

    protected CalendarPresenter buildPresenter() {
        return new CalendarPresenter(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Dialog mode shows the month title and the dialog week row and hides the normal week row;
        // otherwise the reverse.
        if (dialogMode) {
            mTvDialogMonth.setVisibility(View.VISIBLE);
            mLlDialogWeek.setVisibility(View.VISIBLE);
            mLlWeek.setVisibility(View.GONE);
        } else {
            mTvDialogMonth.setVisibility(View.GONE);
            mLlDialogWeek.setVisibility(View.GONE);
            mLlWeek.setVisibility(View.VISIBLE);
        }
        // Seven columns, one per weekday cell.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 7);
        mRvData.setLayoutManager(mGridLayoutManager);
        adapter = new MonthCalendarAdapter(context, dateClickListener, dialogMode);
        adapter.setOffset(position);
        mRvData.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list_month_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The month is recomputed from position on every resume.
        Calendar calendar = CalendarUtils.getCalendarAtMonthOffset(position);
        ((CalendarPresenter) presenter).setReminder(activity, userId,calendar);
        if (dataCache != null) {
            if (dataCache.get(calendar.get(Calendar.YEAR) + "") == null) {
                ((CalendarPresenter) presenter).loadSchedule(activity, calendar.get(Calendar.YEAR));
            }
            // Calendar.MONTH is zero-based, so + 1 == 12 is December and + 1 == 1 is January. For
            // a page in December of year Y, the years Y and Y + 1 are loaded if missing.
            if (calendar.get(Calendar.MONTH) + 1 == 12) {
                if (dataCache.get((calendar.get(Calendar.YEAR) + 1) + "") == null) {
                    ((CalendarPresenter) presenter).loadSchedule(activity, calendar.get(Calendar.YEAR) + 1);
                }
            } else if (calendar.get(Calendar.MONTH) + 1 == 1) {
                if (dataCache.get((calendar.get(Calendar.YEAR) - 1) + "") == null) {
                    ((CalendarPresenter) presenter).loadSchedule(activity, calendar.get(Calendar.YEAR) - 1);
                }
            }
        }
    }

    @Override
    public void showCalendarEvents(List<NewClip> dayEventList, Calendar calendar) {
        if (adapter != null) {
            ArrayList<NewClip> arr = new ArrayList<>();
            for (NewClip bean : dayEventList) {
                Logger.logDebug("getClipFromServerSuccess bean: " + bean.getName() + " ," + bean.getStatus());
                // Clips whose status is REJECT, CLOSED or CANCEL are dropped. Any other status,
                // null included, is kept.
                if (!"REJECT".equals(bean.getStatus()) && !"CLOSED".equals(bean.getStatus()) && !"CANCEL".equals(bean.getStatus())) {
                    arr.add(bean);
                }
            }
            adapter.loadClips(arr);
            // The month title is only filled in when that view is bound.
            if (mTvDialogMonth != null) {
                mTvDialogMonth.setText(DateFormats.yearMonthFormat.format(calendar.getTime()));
            }
        }
    }

    @Override
    public void showError(String message) {
        // After a warning the grid is cleared with an empty list, so stale clips are not left
        // showing.
        showWarning(message);
        if (adapter != null) {
            adapter.loadClips(new ArrayList<NewClip>());
        }
    }

    @Override
    public void showSchedule(HashMap<String, String> map, int year) {
        com.andview.refreshview.utils.LogUtils.d("year = " + year);
        // The year's map is cached before the redraw so the adapter can read it. adapter must
        // already exist.
        dataCache.put(year + "", map);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called with the tapped day. The month pager forwards it as message 3001.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
