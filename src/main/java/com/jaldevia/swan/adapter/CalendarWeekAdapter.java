/*
 * Builds a list of week start dates for one month and shows each as a selectable date-range tab.
 * setMonthOffset rebuilds the list through resetCursor and buildWeeks, which share the cursor and
 * currentMonth fields. The views update only after the caller notifies the adapter. bindWeek
 * labels each tab, tracks the highlighted tab in selectedView, and highlights the first tab
 * whenever it is bound.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.CalendarUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarWeekAdapter extends RecyclerView.Adapter<CalendarWeekAdapter.CalendarWeekViewHolder> {

    private Context context;

    /**
     * The first day of each week, one Calendar per tab.
     */
    private List<Calendar> weeks;
    private Calendar cursor = Calendar.getInstance();
    private int currentMonth = 0;
    /**
     * Tab currently highlighted; clearSelection restyles it but keeps the reference.
     */
    private View selectedView;
    private  int monthOffset;

    /**
     * Rebuilds the weeks at once but does not notify the adapter.
     */
    public void setMonthOffset(int monthOffset){
        this.monthOffset = monthOffset;
        buildWeeks();
    }

    public CalendarWeekAdapter(Context context) {
        this.context = context;
    }

    public void setWeeks(List<Calendar> weeks) {
        this.weeks =weeks;
    }

    /**
     * The do-while always adds the first week, then keeps adding while the advanced cursor is
     * still in the month, so the last entry is the last week start that falls inside that month.
     */
    public void buildWeeks() {
        ArrayList<Calendar> weeks = new ArrayList<>();
        resetCursor();
        do {
            Calendar monday = Calendar.getInstance();
            monday.setTime(cursor.getTime());
            weeks.add(monday);
            cursor.add(Calendar.DATE, 7);
        } while (cursor.get(Calendar.MONTH) == currentMonth);
        this.weeks = weeks;
    }

    /**
     * Moves the cursor to the Monday that follows the Sunday on or before the 1st, then one day
     * back to that Sunday.
     * Example: a 1st on a Wednesday gives delta 4 − 2 = 2, so the Monday is 2 days earlier and the
     * Sunday 3 days before the 1st. A 1st on a Sunday gives −1, kept as −1, so the Monday is the
     * 2nd and the first week starts on the 1st.
     */
    private void resetCursor() {
        cursor = CalendarUtils.getCalendarAtMonthOffset( monthOffset);
        cursor.set(Calendar.DAY_OF_MONTH,1);
        currentMonth = cursor.get(Calendar.MONTH);
        int delta = cursor.get(Calendar.DAY_OF_WEEK) - 2;
        delta = delta >= 0 ? delta : -1;
        cursor.add(Calendar.DAY_OF_WEEK,-delta);
        cursor.add(Calendar.DATE, -1);
    }

    @Override
    public CalendarWeekAdapter.CalendarWeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CalendarWeekAdapter.CalendarWeekViewHolder holder, int position) {
        bindWeek(holder, position);
    }

    public CalendarWeekAdapter.CalendarWeekViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View cellView = LayoutInflater.from(context).inflate(R.layout.viewholder_calendar_week, parent, false);
        // Splits the parent width evenly over the tabs; getItemCount is not zero here because
        // cells are only created for existing items.
        cellView.setMinimumWidth(parent.getWidth()/getItemCount());
        return new CalendarWeekAdapter.CalendarWeekViewHolder(cellView);
    }

    public void bindWeek(final CalendarWeekAdapter.CalendarWeekViewHolder holder, int position) {
        Calendar calendar = weeks.get(position);
        Calendar end = Calendar.getInstance();
        end.setTime(calendar.getTime());
        end.add(Calendar.DATE, 6);
        // The label runs from the week's first day to six days later in monthDayFormat, followed
        // by a fixed suffix.
        String week = DateFormats.monthDayFormat.format(calendar.getTime())+"-"+DateFormats.monthDayFormat.format(end.getTime())+"\u65e5";
        holder.weekText.setText(week);
        // A tap highlights this tab and returns the previously highlighted one to the unselected
        // colours.
        holder.weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setBackground(context.getResources().getDrawable(R.drawable.tv_tab_style));
                ((TextView)v).setTextColor(context.getResources().getColor(R.color.white));
                if(selectedView != null && selectedView != v) {
                    selectedView.setBackground(context.getResources().getDrawable(R.color.white));
                    ((TextView)selectedView).setTextColor(context.getResources().getColor(R.color.text_off));
                }
                selectedView = v;
            }
        });
        // Whenever position 0 is bound, it is highlighted and made selectedView.
        if(position==0){
            selectedView = holder.weekText;
            selectedView.setBackground(context.getResources().getDrawable(R.drawable.tv_tab_style));
            ((TextView)selectedView).setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return weeks == null ? 0 : weeks.size();
    }

    /**
     * Restores the unselected colours on the highlighted tab.
     */
    public void clearSelection() {
        if(selectedView != null) {
            selectedView.setBackground(context.getResources().getDrawable(R.color.white));
            ((TextView) selectedView).setTextColor(context.getResources().getColor(R.color.text_off));
        }
    }

    public class CalendarWeekViewHolder extends RecyclerView.ViewHolder {

        private TextView weekText;

        public CalendarWeekViewHolder(View itemView) {
            super(itemView);
            this.weekText = (TextView) itemView.findViewById(R.id.tv_days);
        }

    }
}
