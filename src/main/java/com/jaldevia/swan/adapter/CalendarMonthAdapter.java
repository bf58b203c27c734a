/*
 * Lays out a six-week month grid for a RecyclerView and marks each day with the clips that touch
 * it. A caller sets the month offset and then calls buildDays with the clip list.
 * resetToMonthStart moves the shared currentMonth cursor to the grid's first Sunday, and buildDays
 * walks it forward one day per cell. For each day it turns the clips' ISO 8601 start and end times
 * into a dot flag and a numeric level for up to two long-clip bars. bindDay then maps each
 * DayState's flag and level onto text colours, the today highlight, the dot and the two bar
 * images, and forwards cell taps to the date listener.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.fragment.schedule.CalendarMonthFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.model.DayState;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CalendarUtils2;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarMonthAdapter extends RecyclerView.Adapter<CalendarMonthAdapter.CalendarMonthViewHolder> {

    private final String tag = "CalendarMonthAdapter";
    private Context context;
    /**
     * Grid cells built by buildDays; null until the first build, which getItemCount reports as
     * zero items.
     */
    private List<DayState> days;
    /**
     * Day cursor shared by resetToMonthStart and buildDays; after a build it points one day past
     * the last cell.
     */
    private Calendar currentMonth = Calendar.getInstance();
    private int monthOffset;
    /**
     * Month of the 1st of the shown month, compared in bindDay to grey out cells that belong to
     * the neighbouring months.
     */
    private int displayMonth = 0;
    /**
     * Read once when the adapter is created, so the today highlight does not move if the adapter
     * outlives midnight.
     */
    private Calendar today = Calendar.getInstance();
    private boolean isDialog;
    private CalendarMonthFragment.OnDateSelectedListener listener;

    private String lastClipId = "";

    /**
     * Only stores the offset; buildDays must be called afterwards for the grid to change.
     */
    public void setMonthOffset(int monthOffset) {
        this.monthOffset = monthOffset;
    }

    public CalendarMonthAdapter(Context context) {
        this.context = context;
    }

    /**
     * The listener receives the date of any tapped cell; isDialog selects the dialog cell layout
     * in inflateViewHolder.
     */
    public CalendarMonthAdapter(Context context, CalendarMonthFragment.OnDateSelectedListener onDateSelectedListener,boolean isDialog) {
        this.context = context;
        this.listener = onDateSelectedListener;
        this.isDialog = isDialog;
    }

    /**
     * Replaces the whole cell list and notifies the view. Cells are built in date order and clips
     * in clipslist order, and that order decides which clip takes the top bar. Example: clip A
     * spans the 3rd to 5th and clip B the 4th to 7th. Day 3 gets level 1. Day 4 gets 2 from A,
     * then 5 from B (A mid on top, B start below), and records B's id. Day 5 goes from 3 to 8.
     * Days 6 and 7 take the bottom-only levels 11 and 12 because B's id is still recorded.
     */
    public void buildDays(ArrayList<NewClip>clipslist){
        ArrayList<DayState> days = new ArrayList<>();
        resetToMonthStart();
        Calendar currentDay = null;
        // Id of the last clip placed on the bottom bar, kept across all 42 cells of one build; a
        // later day with no bar yet puts that same clip back on the bottom row (levels 10 to 12)
        // so its bar stays on one row.
        int lastDate = 0;
        // 42 cells give six full weeks starting on the Sunday chosen by resetToMonthStart.
        for (int i = 1; i <= 42; i++) {
            // Copies the cursor, so it carries the current time of day; start and end below are
            // the first and last millisecond of the same day and are used only by the middle-day
            // test.
            currentDay = Calendar.getInstance();
            currentDay.setTime(currentMonth.getTime());
            Calendar start = Calendar.getInstance();
            start.setTime(currentDay.getTime());
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = Calendar.getInstance();
            end.setTime(currentDay.getTime());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.set(Calendar.MILLISECOND, 999);
            // DayState holds the cell's date plus the dot flag and bar level set below.
            DayState dayState = new DayState(currentMonth.getTime());

            if(clipslist!= null){
                for(NewClip clip:clipslist){
                    try{
                        // A clip whose start or end cannot be parsed throws ParseException and is
                        // skipped for this day only; the other clips still count.
                        Date startTime = ISO8601Utils.parse(clip.getStartTime(),new ParsePosition(0));
                        Date endTime = ISO8601Utils.parse(clip.getEndTime(),new ParsePosition(0));
                        Calendar clipStart = Calendar.getInstance();
                        Calendar clipEnd = Calendar.getInstance();
                        clipStart.setTime(startTime);
                        clipEnd.setTime(endTime);
                        // Widens the clip to whole days, from midnight of its start day to the
                        // last millisecond of its end day, so any time on a covered day falls
                        // inside.
                        clipStart.set(Calendar.HOUR_OF_DAY, 0);
                        clipStart.set(Calendar.MINUTE, 0);
                        clipStart.set(Calendar.SECOND, 0);
                        clipStart.set(Calendar.MILLISECOND, 0);
                        clipEnd.set(Calendar.HOUR_OF_DAY, 23);
                        clipEnd.set(Calendar.MINUTE, 59);
                        clipEnd.set(Calendar.SECOND, 59);
                        clipEnd.set(Calendar.MILLISECOND, 999);
                        // The level encodes which long-clip bars (top/bottom) are drawn on this day
                        if(currentDay.getTimeInMillis() >= clipStart.getTimeInMillis() && currentDay.getTimeInMillis() <= clipEnd.getTimeInMillis()){
                            // A clip whose start and end fall on the same day shows only the dot,
                            // not a bar.
                            if(isSameDay(clipStart.getTime(), clipEnd.getTime())){
                                dayState.setEnabled(true);
                            }else if(currentDay.get(Calendar.DAY_OF_MONTH) == clipStart.get(Calendar.DAY_OF_MONTH)){
                                // Levels 0 to 3 mean at most a top bar so far. Placing a clip on
                                // such a day moves it to a two-bar level (4 to 9) with this clip
                                // on the bottom, and records its id. The switch has no case above
                                // 3, so days that already show two bars keep their level.
                                switch (dayState.getLevel()){
                                    case 0:
                                        // At level 0 the recorded clip stays on the bottom row as
                                        // a start bar (10); any other clip becomes the top-bar
                                        // start (1).
                                        if(lastDate == clip.getId()){
                                            dayState.setLevel(10);
                                        }else {
                                            dayState.setLevel(1);
                                        }
                                        break;
                                    case 1:
                                        lastDate = clip.getId();
                                        dayState.setLevel(4);
                                        break;
                                    case 2:
                                        lastDate = clip.getId();
                                        dayState.setLevel(5);
                                        break;
                                    case 3:
                                        lastDate = clip.getId();
                                        dayState.setLevel(6);
                                        break;
                                }
                            }else if(currentDay.get(Calendar.DAY_OF_MONTH) == clipEnd.get(Calendar.DAY_OF_MONTH)){
                                // Same scheme for the clip's last day: 3 or 12 when alone, or 6, 8
                                // or 9 when a top bar is already present.
                                switch (dayState.getLevel()){
                                    case 0:
                                        if(lastDate == clip.getId()){
                                            dayState.setLevel(12);
                                        }else {
                                            dayState.setLevel(3);
                                        }
                                        break;
                                    case 1:
                                        lastDate = clip.getId();
                                        dayState.setLevel(6);
                                        break;
                                    case 2:
                                        lastDate = clip.getId();
                                        dayState.setLevel(8);
                                        break;
                                    case 3:
                                        lastDate = clip.getId();
                                        dayState.setLevel(9);
                                        break;
                                }
                            }else if(start.getTimeInMillis() > clipStart.getTimeInMillis() && end.getTimeInMillis() < clipEnd.getTimeInMillis()){
                                // Days strictly inside the clip get a mid bar: on top (2), on the
                                // bottom alone (11), or paired as 5, 7 or 8.
                                switch (dayState.getLevel()){
                                    case 0:
                                        if(lastDate == clip.getId()){
                                            dayState.setLevel(11);
                                        }else {
                                            dayState.setLevel(2);
                                        }

                                        break;
                                    case 1:
                                        lastDate = clip.getId();
                                        dayState.setLevel(5);
                                        break;
                                    case 2:
                                        lastDate = clip.getId();
                                        dayState.setLevel(7);
                                        break;
                                    case 3:
                                        lastDate = clip.getId();
                                        dayState.setLevel(8);
                                        break;
                                }
                            }
                            else {
                                dayState.setLevel(0);
                            }
                            }
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            }else {
                // With no clip list, every cell is plain, with neither dot nor bar.
                dayState.setEnabled(false);
                dayState.setLevel(0);
            }
            days.add(dayState);
            // Advances the shared cursor to the next cell's day.
            currentMonth.add(Calendar.DATE, 1);
        }
        this.days = days;
        notifyDataSetChanged();
    }

    /**
     * Moves currentMonth to the Sunday on or before the 1st of the month at monthOffset and
     * records that month in displayMonth. Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and
     * delta is 1 − 4 = −3, so the grid starts three days earlier; a 1st on a Sunday gives delta 0.
     */
    private void resetToMonthStart() {
        currentMonth = CalendarUtils.getCalendarAtMonthOffset(monthOffset);
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        displayMonth = currentMonth.get(Calendar.MONTH);
        int delta = Calendar.SUNDAY - currentMonth.get(Calendar.DAY_OF_WEEK);
        currentMonth.add(Calendar.DATE, delta);
    }

    @Override
    public CalendarMonthAdapter.CalendarMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CalendarMonthAdapter.CalendarMonthViewHolder holder, int position) {
        bindDay(holder, position);
    }

    /**
     * Builds a cell from the dialog or the normal layout according to isDialog; the view is
     * inflated without a parent.
     */
    public CalendarMonthViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View cellView = null;
        if(isDialog) {
            cellView = View.inflate(context, R.layout.viewholder_calendar_month_dialog, null);
        }else {
            cellView = View.inflate(context, R.layout.viewholder_calendar_month, null);
        }
        return new CalendarMonthViewHolder(cellView);
    }

    /**
     * Styles one cell from its DayState. Today gets the highlight background with white text;
     * other days get a transparent background and dark text, greyed when outside displayMonth. The
     * dot shows when the day is enabled. The level picks the two bar images: 1–3 put a start, mid
     * or end bar on top only; 4–9 pair top and bottom as start/start, mid/start, end/start,
     * mid/mid, end/mid and end/end; 10–12 put a start, mid or end bar on the bottom only; 0 clears
     * both.
     */
    public void bindDay(final CalendarMonthAdapter.CalendarMonthViewHolder holder, int position) {
        final DayState dayState = days.get(position);
        // Day of month from the deprecated Date accessor, in the default time zone.
        int day = dayState.getDate().getDate();
        holder.dayText.setText(String.valueOf(day));
        holder.lunarText.setText(CalendarUtils2.getLunarDayText(dayState.getDate()));
        if(isSameDay(dayState.getDate(),today.getTime())){
            holder.dayBackground.setBackgroundResource(R.drawable.month_today_bg);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
            holder.lunarText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.dayBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.dayText.setTextColor(context.getResources().getColor(R.color.color_141414));
            holder.lunarText.setTextColor(context.getResources().getColor(R.color.color_808080));
        }
        // The today colours set above win; the month check only restyles the other days.
        if(!isSameDay(dayState.getDate(),today.getTime())) {
            if (dayState.getDate().getMonth() == displayMonth) {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.color_141414));
                holder.lunarText.setTextColor(context.getResources().getColor(R.color.color_808080));
            } else {
                holder.dayText.setTextColor(context.getResources().getColor(R.color.color_b8b8b8));
                holder.lunarText.setTextColor(context.getResources().getColor(R.color.color_b8b8b8));
            }
        }
        if(dayState.getEnabled()){
            holder.clipIndicator.setVisibility(View.VISIBLE);
        }else {
            holder.clipIndicator.setVisibility(View.INVISIBLE);
        }
        switch (dayState.getLevel()){
            case 0:
                holder.topClip.setImageResource(R.color.transparent);
                holder.bottomClip.setImageResource(R.color.transparent);
                break;
            case 1:
                holder.topClip.setImageResource(R.drawable.month_long_clip_start);
                holder.bottomClip.setImageResource(R.color.transparent);
                break;
            case 2:
                holder.topClip.setImageResource(R.drawable.month_long_clip_mid);
                holder.bottomClip.setImageResource(R.color.transparent);
                break;
            case 3:
                holder.topClip.setImageResource(R.drawable.month_long_clip_end);
                holder.bottomClip.setImageResource(R.color.transparent);
                break;
            case 4:
                holder.topClip.setImageResource(R.drawable.month_long_clip_start);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_start);
                break;
            case 5:
                holder.topClip.setImageResource(R.drawable.month_long_clip_mid);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_start);
                break;
            case 6:
                holder.topClip.setImageResource(R.drawable.month_long_clip_end);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_start);
                break;
            case 7:
                holder.topClip.setImageResource(R.drawable.month_long_clip_mid);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_mid);
                break;
            case 8:
                holder.topClip.setImageResource(R.drawable.month_long_clip_end);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_mid);
                break;
            case 9:
                holder.topClip.setImageResource(R.drawable.month_long_clip_end);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_end);
                break;
            case 10:
                holder.topClip.setImageResource(R.color.transparent);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_start);
                break;
            case 11:
                holder.topClip.setImageResource(R.color.transparent);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_mid);
                break;
            case 12:
                holder.topClip.setImageResource(R.color.transparent);
                holder.bottomClip.setImageResource(R.drawable.month_long_clip_end);
                break;

        }

        // A new listener is set on each bind, so a recycled cell reports the date it currently
        // shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(dayState.getDate());
                }
            };
        });
    }

    /**
     * Compares year, month and day through the deprecated Date accessors, so the time of day is
     * ignored.
     */
    private Boolean isSameDay(Date date1, Date date2) {
        if(date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDate() == date2.getDate()){
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    /**
     * Caches the cell's views, looked up once per inflated layout.
     */
    public class CalendarMonthViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView dayText;
        private TextView lunarText;
        private LinearLayout dayBackground;
        private ImageView clipIndicator;
        private ImageView topClip;
        private ImageView bottomClip;
        public CalendarMonthViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            lunarText = (TextView) itemView.findViewById(R.id.tv_chinese_day);
            dayBackground = (LinearLayout) itemView.findViewById(R.id.month_day_bg_ll);
            clipIndicator = (ImageView) itemView.findViewById(R.id.month_have_clip_iv);
            topClip = (ImageView) itemView.findViewById(R.id.month_full_day_top_iv);
            bottomClip = (ImageView) itemView.findViewById(R.id.month_full_day_bottom_iv);
        }

    }
}
