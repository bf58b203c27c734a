/*
 * Shows one month as a 42-cell RecyclerView grid of days, starting on the Sunday on or before the
 * 1st, and marks each day that any clip's date range touches. The caller sets a month offset, then
 * calls loadClips, which rebuilds the DayState list and refreshes the view. bindDay then fills
 * each cell with the day number and the lunar day, overridden by solar festivals, lunar festivals
 * and solar terms. It also sets the colours for today, the shown month and neighbouring months,
 * any rest or work-day label from the fragment's holiday cache, and a click callback. The festival
 * rules for floating dates use the cell's position in the grid, so they depend on the grid always
 * starting on a Sunday.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.fragment.clip.list.ClipListMonthViewFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.model.DayState;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.CalendarUtils2;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SolarTermCalendar;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MonthCalendarAdapter extends RecyclerView.Adapter {
    /**
     * One entry per grid cell, in display order; null until loadClips runs, so getItemCount
     * reports 0 before then.
     */
    private List<DayState> days;

    private Context context;

    /**
     * Cursor that loadClips moves through the grid; after a load it points 42 days past the grid's
     * first Sunday.
     */
    private Calendar currentDate = Calendar.getInstance();
    /**
     * Zero-based month (Calendar.MONTH) of the month being shown; bindDay uses it to grey out
     * cells from the previous or next month.
     */
    private int currentMonth = 0;
    /**
     * Captured once when the adapter is built, so the today highlight stays on that date for as
     * long as this adapter lives.
     */
    private Calendar today = Calendar.getInstance();
    private String label = "";



    private ClipListMonthViewFragment.OnDateSelectedListener listener;

    private SolarTermCalendar lunarHelper;

    /**
     * Month offset handed to CalendarUtils.getCalendarAtMonthOffset on each load; set it before
     * calling loadClips.
     */
    private int offset;

    /**
     * Chooses the dialog cell layout in createDayViewHolder.
     */
    private boolean dialogMode;
    /**
     * Keys are "month-day" strings as built in getSolarFestival; values are the label text.
     */
    private HashMap<String, String> solarFestivals = new HashMap<String, String>();
    private HashMap<String, String> lunarFestivals = new HashMap<String, String>();

    /**
     * Fills only the solar festival map, pairing the two resource arrays by index; the value array
     * must be at least as long as the key array, and a repeated key keeps the later value.
     */
    public MonthCalendarAdapter(Context context) {
        this.context = context;
        String[] festivalSolarKey = context.getResources().getStringArray(
                R.array.map_festival_solar_key);
        String[] festivalSolarValue = context.getResources().getStringArray(
                R.array.map_festival_solar_value);
        for (int i = 0; i < festivalSolarKey.length; i++) {
            solarFestivals.put(festivalSolarKey[i], festivalSolarValue[i]);

        }
        lunarHelper = new SolarTermCalendar(context);
    }

    /**
     * Loads both the solar and lunar festival maps, pairing keys and values by index, and creates
     * the solar term helper that bindDay queries for every cell.
     */
    public MonthCalendarAdapter(Context context,
                                ClipListMonthViewFragment.OnDateSelectedListener listener, boolean dialogMode) {
        this.context = context;
        this.listener = listener;
        this.dialogMode = dialogMode;
        String[] festivalSolarKey = context.getResources().getStringArray(
                R.array.map_festival_solar_key);
        String[] festivalSolarValue = context.getResources().getStringArray(
                R.array.map_festival_solar_value);
        for (int i = 0; i < festivalSolarKey.length; i++) {
            solarFestivals.put(festivalSolarKey[i], festivalSolarValue[i]);
        }
        String[] festivalLunarKey = context.getResources().getStringArray(
                R.array.map_festival_lunar_key);
        String[] festivalLunarValue = context.getResources().getStringArray(
                R.array.map_festival_lunar_value);
        for (int i = 0; i < festivalLunarKey.length; i++) {
            lunarFestivals.put(festivalLunarKey[i], festivalLunarValue[i]);

        }

        lunarHelper = new SolarTermCalendar(context);
    }

    /**
     * loadClips replaces currentDate through resetToOffsetMonth, so a date set here is overwritten
     * on the next load.
     */
    public void setCurrentDate(Calendar date) {
        this.currentDate = date;
    }


    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * For each of the 42 cells, checks whether any clip's whole-day span overlaps that day, stores
     * the result in a DayState, then swaps in the new list and redraws.
     */
    public void loadClips(ArrayList<NewClip> clips) {
        ArrayList<DayState> dayStates = new ArrayList<DayState>();
        // Moves currentDate back to the first Sunday of the grid; the loop then advances it one
        // day per cell.
        resetToOffsetMonth();
        for (int i = 1; i <= Integer.valueOf(42); i++) {
            Calendar startDay = Calendar.getInstance();
            startDay.setTime(currentDate.getTime());
            // Cell window is [midnight, next midnight) in the device time zone.
            startDay.set(Calendar.HOUR_OF_DAY, 0);
            startDay.set(Calendar.MINUTE, 0);
            startDay.set(Calendar.SECOND, 0);
            startDay.set(Calendar.MILLISECOND, 0);
            Calendar endDay = Calendar.getInstance();
            endDay.setTime(startDay.getTime());
            endDay.add(Calendar.DAY_OF_YEAR, 1);
            DayState day = new DayState(currentDate.getTime());
            if (clips != null) {
                for (NewClip clip : clips) {
                    try {
                        Date startTime = null;
                        Date endTime = null;
                        // Timed clips use their start and end times, while date-only clips use
                        // their start and end dates; both are parsed as ISO 8601.
                        if (clip.isAccuracyTime()) {
                            startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                            endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        } else if (clip.isNotAccuracyTime()) {
                            startTime = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                            endTime = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        }
                        Calendar clipDayStart = Calendar.getInstance();
                        clipDayStart.setTime(startTime);
                        clipDayStart.set(Calendar.HOUR_OF_DAY, 0);
                        clipDayStart.set(Calendar.MINUTE, 0);
                        clipDayStart.set(Calendar.SECOND, 0);
                        clipDayStart.set(Calendar.MILLISECOND, 0);
                        Calendar clipDayEnd = Calendar.getInstance();
                        clipDayEnd.setTime(endTime);
                        clipDayEnd.set(Calendar.HOUR_OF_DAY, 0);
                        clipDayEnd.set(Calendar.MINUTE, 0);
                        clipDayEnd.set(Calendar.SECOND, 0);
                        clipDayEnd.set(Calendar.MILLISECOND, 0);
                        // Expands the clip to whole days and makes the end exclusive. Example: a
                        // clip from the 3rd at 22:00 to the 4th at 01:00 spans [3rd 00:00, 5th
                        // 00:00), so the cells for the 3rd and 4th overlap it and the cell for the
                        // 5th does not, because the end equals its start.
                        clipDayEnd.add(Calendar.DAY_OF_YEAR, 1);
                        // Half-open interval overlap test; one matching clip is enough, so the
                        // loop stops at the first hit.
                        if (clipDayStart.getTimeInMillis() < endDay.getTimeInMillis()
                                && clipDayEnd.getTimeInMillis() > startDay.getTimeInMillis()) {
                            day.setEnabled(true);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no clip list at all, every cell is marked disabled and shows no clip mark.
                day.setEnabled(false);
            }

            dayStates.add(day);
            // Advances the cursor; it still carries the time of day from the offset calendar, but
            // later comparisons use only its date fields.
            currentDate.add(Calendar.DATE, 1);
        }

        days = dayStates;

        notifyDataSetChanged();
    }

    /**
     * Moves the given calendar to the first of its month, records that month, then steps back to
     * the preceding Sunday.
     */
    private void alignToWeekStart(Calendar date) {
        date.set(Calendar.DATE, 1);
        currentMonth = date.get(Calendar.MONTH);
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
        date.add(Calendar.DATE, 1 - dayOfWeek);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 1 - dayOfWeek lands on
     * Sunday. Example: if the 1st is a Wednesday (4), the grid starts three days earlier; if it is
     * a Sunday, the grid starts on the 1st itself.
     */
    private void resetToOffsetMonth() {
        currentDate = CalendarUtils.getCalendarAtMonthOffset(this.offset);
        currentDate.set(Calendar.DATE, 1);
        currentMonth = currentDate.get(Calendar.MONTH);
        int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
        currentDate.add(Calendar.DATE, 1 - dayOfWeek);
    }

    /**
     * Inflates with a null root, so the cell layout is not attached to or sized by parent.
     */
    public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (dialogMode) {
            view = View.inflate(context,
                    R.layout.view_item_clip_list_month_dialog, null);
        } else {
            view = View.inflate(context, R.layout.view_item_clip_list_month,
                    null);
        }
        return new DayViewHolder(view);
    }

    /**
     * Builds the small caption in layers: lunar day, then solar festival, then lunar festival
     * (joined to the solar one), then solar term (appended). Afterwards lunarFestival holds the
     * combined festival or term text or null, and that decides the orange caption colour.
     */
    public void bindDay(DayViewHolder holder, int position) {
        final DayState dayState = days.get(position);

        // Date.getDate() is the day of the month in local time.
        final int day = dayState.getDate().getDate();
        // 显示日期
        holder.dayText.setText(String.valueOf(day));
        String chineseDay = CalendarUtils2
                .getLunarDayText(dayState.getDate());
        holder.lunarDayText.setText(chineseDay);// 农历
        // Date.getMonth() is zero-based, so one is added to match the 1-based festival keys.
        String solarFestival = getSolarFestival(dayState.getDate().getMonth() + 1, day, position);

        if (solarFestival != null) {
            holder.lunarDayText.setText(solarFestival);// 公历节日
        }
        String lunarFestival = getLunarFestival(CalendarUtils2
                .getLunarMonth(dayState.getDate()), CalendarUtils2
                .getLunarDay(dayState.getDate()), position);

        if (lunarFestival != null) {
            if (solarFestival != null) {
                lunarFestival = solarFestival + "\n" + lunarFestival;
            }
            holder.lunarDayText.setText(lunarFestival);// 农历节日
        } else {
            // Carries the solar festival forward so that the later colour checks and the solar
            // term join see it.
            lunarFestival = solarFestival;
        }

        String solarTerm = lunarHelper.getSolarTermByDate(dayState.getDate());
        if (!TextUtils.isEmpty(solarTerm)) {
            if (lunarFestival != null) {
                lunarFestival = lunarFestival + "\n" + solarTerm;
            } else {
                lunarFestival = solarTerm;
            }
            holder.lunarDayText.setText(lunarFestival);// 节气
        }
        // Today always gets the highlight background with white text, whatever month it belongs
        // to.
        if (isSameDay(dayState.getDate(), today.getTime())) {
            holder.dayBackground.setBackgroundResource(R.drawable.month_today_bg);
            holder.dayText.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.lunarDayText.setTextColor(context.getResources().getColor(
                    R.color.white));
        } else {
            holder.dayBackground.setBackgroundColor(context.getResources()
                    .getColor(R.color.transparent));
            holder.dayText.setTextColor(context.getResources().getColor(
                    R.color.color_141414));
            if (lunarFestival == null) {
                holder.lunarDayText.setTextColor(context.getResources()
                        .getColor(R.color.color_808080));
            } else {
                holder.lunarDayText.setTextColor(context.getResources()
                        .getColor(R.color.color_ffa300));
            }
        }

        // Every colour is set again here because recycled holders keep the previous cell's
        // colours: dark for the shown month, grey for neighbouring months, and orange captions for
        // festivals in either.
        if (!isSameDay(dayState.getDate(), today.getTime())) {
            if (dayState.getDate().getMonth() == currentMonth) {
                holder.dayText.setTextColor(context.getResources().getColor(
                        R.color.color_141414));
                if (lunarFestival == null) {
                    holder.lunarDayText.setTextColor(context.getResources()
                            .getColor(R.color.color_808080));
                } else {
                    holder.lunarDayText.setTextColor(context.getResources()
                            .getColor(R.color.color_ffa300));
                }
            } else {
                holder.dayText.setTextColor(context.getResources().getColor(
                        R.color.color_b8b8b8));
                if (lunarFestival == null) {
                    holder.lunarDayText.setTextColor(context.getResources()
                            .getColor(R.color.color_b8b8b8));
                } else {
                    holder.lunarDayText.setTextColor(context.getResources()
                            .getColor(R.color.color_ffa300));
                }
            }
        }
        // Some cell layouts have no holiday view; findViewById returns null then, hence this
        // check.
        if (holder.holidayText != null) {
            // Hidden first so that a recycled holder never keeps an earlier cell's label.
            holder.holidayText.setVisibility(View.GONE);
            int year = dayState.getDate().getYear();
            // The cache is keyed by the four-digit year (getYear() counts from 1900), and each
            // inner map by the date formatted with DateFormatHolder; "1" means a rest day, and any
            // other value means a work day.
            HashMap<String, String> holidays = ClipListMonthViewFragment.dataCache.get(""
                    + (year + 1900));
            if (holidays != null) {
                String date = DateFormats.DateFormatHolder
                        .format(dayState.getDate());
                if (holidays.get(date) == null) {
                    holder.holidayText.setVisibility(View.GONE);
                } else {
                    holder.holidayText.setVisibility(View.VISIBLE);
                    if (holidays.get(date).equals("1")) {
                        holder.holidayText.setText("休");
                        holder.holidayText.setTextColor(holder.holidayText
                                .getResources().getColor(R.color.red));
                    } else {
                        holder.holidayText.setText("班");
                        holder.holidayText.setTextColor(holder.holidayText
                                .getResources().getColor(R.color.btn_blue));
                    }
                }
            }
        }
        if (dayState.getEnabled()) {
            holder.clipMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the cell layout the same whether or not a mark
            // shows.
            holder.clipMark.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logDebug("选择的日期是: " + DateFormats.DateFormatter.format(dayState.getDate()));
                if (listener != null) {
                    listener.onDateSelected(dayState.getDate());
                }
            }
        });
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores time of day.
     */
    private Boolean isSameDay(Date firstDay, Date secondDay) {

        if (firstDay.getYear() == secondDay.getYear()
                && firstDay.getMonth() == secondDay.getMonth()
                && firstDay.getDate() == secondDay.getDate())
            return true;
        return false;
    }

    /**
     * The month is 1-based; the key has no zero padding, so May 1 becomes "5-1". Floating
     * festivals are found by grid position, where column 0 is Sunday, so positions 0, 7, 14 and so
     * on are Sundays.
     */
    private String getSolarFestival(int month, int day, int position) {
        String key = month + "-" + day;
        String solarFestival = solarFestivals.get(key);
        // 母亲节，5月第2个星期日
        if (month == 5) {
            int motherDay = 14;// 母亲节
            // 如果1号为星期天，则母亲节在第二行
            if (days.get(0).getDate().getDate() == 1) {
                motherDay = 7;
            }
            // 第2个星期日
            if (motherDay == position) {
                if (solarFestival == null) {
                    solarFestival = "母亲节";
                } else {
                    solarFestival = solarFestival + "\n母亲节";
                }
            }

        } else if (month == 6) {
            int fatherDay = 21;// 父亲节
            // 如果1号为星期天，则父亲节在第三行
            if (days.get(0).getDate().getDate() == 1) {
                fatherDay = 14;
            }
            // 第3个星期日
            if (fatherDay == position) {
                if (solarFestival == null) {
                    solarFestival = "父亲节";
                } else {
                    solarFestival = solarFestival + "\n父亲节";
                }
            }
        } else if (month == 11) {// 感恩节，11月第4个星期四
            int thanksAbility = 25;
            // 如果第一行的星期四属于上月，则感恩节顺延一行
            if (days.get(4).getDate().getDate() > 5) {
                thanksAbility = 32;
            }
            // 第4个星期四
            if (thanksAbility == position) {
                if (solarFestival == null) {
                    solarFestival = "感恩节";
                } else {
                    solarFestival = solarFestival + "\n感恩节";
                }
            }

        }
        return solarFestival;
    }

    /**
     * Month and day here are lunar values from CalendarUtils2, keyed "month-day" like the solar
     * map.
     */
    private String getLunarFestival(int month, int day,int position) {
        String key = month + "-" + day;
        String lunarFestival = lunarFestivals.get(key);
        // 除夕
        if ((month == 12)&&(position+1 < days.size())) {
            Calendar nextDay = Calendar.getInstance();
            nextDay.setTime(days.get(position).getDate());
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
            int newDay = CalendarUtils2.getLunarMonth(nextDay.getTime());
            if (newDay == 1) {
                if (lunarFestival == null) {
                    lunarFestival = "除夕";
                } else {
                    lunarFestival = "除夕\n" + lunarFestival;
                }
            }
        }

        return lunarFestival;
    }

    @Override
    public int getItemCount() {

        // Zero until the first loadClips call.
        return days == null ? 0 : days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDay((DayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayViewHolder(parent, viewType);
    }

    /**
     * Holds the views of one day cell; bindDay sets every one of them on each bind because holders
     * are reused.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView dayText;
        private TextView lunarDayText;
        private LinearLayout dayBackground;
        private ImageView clipMark;
        private TextView holidayText;
        public DayViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            this.dayText = (TextView) itemView.findViewById(R.id.tv_day);
            this.lunarDayText = (TextView) itemView
                    .findViewById(R.id.tv_chinese_day);
            this.dayBackground = (LinearLayout) itemView
                    .findViewById(R.id.month_day_bg_ll);
            this.clipMark = (ImageView) itemView
                    .findViewById(R.id.month_have_clip_iv);
            holidayText = (TextView) itemView.findViewById(R.id.tv_holiday);
        }
    }
}
