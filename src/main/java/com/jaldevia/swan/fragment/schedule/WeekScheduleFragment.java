/*
 * Shows stored clips as colored events in a seven-day WeekView and reports picked dates to a
 * Handler. The WeekView asks for each month's events through onMonthChange. loadEvents answers
 * that call by filtering all stored clips by their start year and month. A tap on an empty slot
 * and a long press on an event both end in notifyDateSelected, which posts message 3001 carrying a
 * Date. setHandler must be called before the first such gesture, because notifyDateSelected sends
 * to that handler directly.
 */
package com.jaldevia.swan.fragment.schedule;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.widget.weekview.WeekView;
import com.jaldevia.swan.widget.weekview.WeekViewEvent;
import com.jaldevia.swan.widget.weekview.WeekViewListeners;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekScheduleFragment extends BaseFragment
        implements WeekView.EmptyViewClickListener,
        WeekView.MonthChangeListener,
        WeekView.EventClickListener, WeekViewListeners.EventLongPressListener {

    @ViewInject(R.id.weekView)
    public WeekView weekView;

    private List<Clip> clips;
    private static final int MODE_DAY = 1;
    private static final int MODE_WEEK = 2;
    private int mode = 1;
    /**
     * Receives the date-selection messages; it stays null until setHandler is called.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_week_schedule;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mode = MODE_WEEK;
        weekView.setNumberOfVisibleDays(7);
        // These dimensions are converted to pixels for the current screen. For example, the 2dp
        // column gap becomes 4px at density 2.0, while the hour height is passed as a raw 50.
        weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        weekView.setHourHeight(50);
        // Set the color of the header column
        weekView.setHeaderColumnBackgroundColor(R.color.base_main_bg);
        weekView.notifyDatasetChanged();
        weekView.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a WeekView dataset refresh on every resume, not only when the fragment is
        // created.
        weekView.notifyDatasetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void afterInitData() {
        // Registers this fragment for click, month-change, long-press and empty-slot events;
        // onEventClick is registered but has an empty body.
        weekView.setOnEventClickListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setEmptyViewClickListener(this);
    }

    /**
     * 根据年和月获取日程列表
     */
    private List<WeekViewEvent> loadEvents(int year, int month) {
        // Each month request reloads the whole clip list and filters it here, so clips is replaced
        // on every call.
        clips = Clip.listAll(Clip.class);
        List<WeekViewEvent> events = new ArrayList<>();
        if (clips != null) {
            for (Clip clip : clips) {

                Calendar startTime = Calendar.getInstance();
                startTime.clear();
                startTime.setTime(clip.getStartMoment());
                Calendar endTime = Calendar.getInstance();
                endTime.clear();
                endTime.setTime(clip.getEndMoment());

                // Calendar.MONTH is zero-based, so adding 1 matches the one-based month argument:
                // a clip starting in March has MONTH 2 and matches month 3. Only the start is
                // checked, so a clip that crosses into the next month appears only under its start
                // month.
                if (startTime.get(Calendar.YEAR) == year
                        && startTime.get(Calendar.MONTH) + 1 == month) {
                    WeekViewEvent event = new WeekViewEvent(clip.getId(),
                            clip.getName(), startTime, endTime);

                    // Highlighted clips get one color and clips with any other status get the
                    // other; both kinds are added.
                    if (clip.getStatus().equals(Consts.CLIP_STATUS_HIGHLIGHTED)) {
                        event.setColor(Color.parseColor("#f8b552"));
                        events.add(event);
                    } else {
                        event.setColor(Color.parseColor("#468d59"));
                        events.add(event);
                    }
                }
            }
        }

        return events;
    }


    @Override
    public void onEmptyViewClick(Calendar time) {
        // Reports the time of the tapped slot as the selected date.
        notifyDateSelected(time.getTime());
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        return loadEvents(newYear, newMonth);
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        // A long press selects the event's start time, not the position that was pressed.
        notifyDateSelected(event.getStartTime().getTime());
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    public void notifyDateSelected(Date date) {
        // Message.obtain takes a message from the pool; the receiver reads the code 3001 from what
        // and a Date from obj.
        Message msg = Message.obtain();
        msg.what = 3001;
        msg.obj = date;
        handler.sendMessage(msg);
    }
}
