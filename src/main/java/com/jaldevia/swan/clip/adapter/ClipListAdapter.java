/*
 * Turns a list of NewClip records into rows for a RecyclerView. Each row has a date column (month,
 * day, weekday), the clip's name with status icons, and either a time range, a day count or a due
 * date. Consecutive rows are grouped by date: a row compares its own display date with the
 * previous row's display date and hides the month header, the day header or both when they match.
 * The base class a_2 reaches this code through the three a(...) overrides, which forward to
 * createItemHolder, createHeaderHolder and bindClipItem, and through getAdapterItemCount(), which reports the row
 * count. A single openedMenu field is shared by every row, so at most one sliding menu is tracked
 * as open, and any tap first closes that menu before doing anything else.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.SlidingButtonView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the SlidingButtonView.MenuStateListener for every bound row. Each row's sliding
 * view reports to this one adapter instance, which is how one row's tap can close another row's
 * open menu.
 */
public class ClipListAdapter extends BaseRecyclerAdapter implements SlidingButtonView.MenuStateListener {

    /**
     * Supplies the Context for inflation, resources and screen width, and launches the clip screen
     * with request code 1054, so the result comes back to this fragment rather than to the
     * activity.
     */
    private Fragment host;
    private String listTag;
    /**
     * Starts as an empty list so that getAdapterItemCount() returns 0 and appendClips has something to add to when
     * the constructor receives null.
     */
    private List<NewClip> clips = new ArrayList<>();
    /**
     * The row whose delete menu is currently slid open, or null when none is. It is set by
     * onMenuIsOpen and cleared only by closeMenu.
     */
    private SlidingButtonView openedMenu = null;

    /**
     * The list passed in is kept by reference, not copied, so later changes made through this
     * adapter also change the caller's list, and the reverse.
     */
    public ClipListAdapter(List<NewClip> clips, Fragment host, String listTag) {
        if (clips != null) {
            this.clips = clips;
        }

        this.host = host;
        this.listTag = listTag;
    }

    /**
     * Passing false skips every findViewById, so all view fields of the returned holder stay null;
     * bindClipItem dereferences them and must never receive a header holder.
     */
    public ClipViewHolder createHeaderHolder(View headerView) {
        return new ClipViewHolder(headerView, false);
    }

    /**
     * viewType and isItem are ignored, so every item row uses the same layout. Passing
     * attachToRoot false leaves attaching the view to the RecyclerView.
     */
    public ClipViewHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clip_all_list_item, parent, false);
        return new ClipViewHolder(view, true);
    }

    /**
     * Binds the clip at position in four passes: the date column, the content and time area, the
     * month and day header layout (which also reads clips[position - 1]), and then the text
     * colours and click listeners. Holders are recycled, so each branch sets the visibility and
     * colours that it relies on. A ParseException from any ISO date is caught and printed, and
     * binding continues with the next pass.
     */
    public void bindClipItem(ClipViewHolder holder, int position, boolean isItem) {
        // Registered on every bind because a recycled holder may have been bound by any position.
        // The listener is this adapter, so menu open and close events update openedMenu.
        holder.slidingButton.setSlidingButtonListener(this);
        // Sets the item's width to the full screen width on every bind, whatever width the parent
        // would otherwise give it.
        holder.clipItem.getLayoutParams().width = CommonUtils.getScreenWidth(host.getContext());
        holder.extraLayout.setVisibility(View.GONE);
        // Final because the click listener created below captures it. It is read from the current
        // list, so position must be in the range 0 to size - 1.
        final NewClip clip = clips.get(position);

        holder.contentText.setText(clip.getName());

        holder.importanceIcon.setVisibility(clip.isImportant() ? View.VISIBLE : View.GONE);

        holder.publicIcon.setVisibility(clip.isPublic() ? View.VISIBLE : View.GONE);

        // The friend icon is the inverse of isOnlyMySelfClip: a clip that is not limited to the
        // user alone gets the icon.
        holder.friendIcon.setVisibility(!(clip.isOnlyMySelfClip()) ? View.VISIBLE : View.GONE);

        holder.redDotIcon.setVisibility(clip.isDraft() ? View.VISIBLE : View.GONE);

        // Timed clips take their date column from getStartTime. A start that falls today gets blue
        // text, a two-line weekday label at 10sp and the blue importance icon. Any other day gets
        // grey at 12sp and the orange icon. Both branches set the same properties, so a recycled
        // row never keeps the other branch's style.
        if (clip.isAccuracyTime()) {
            try {
                // A fresh ParsePosition(0) is needed for each call because parsing starts at that
                // index and advances it. A string that cannot be parsed throws ParseException,
                // which the catch below handles.
                Date clipStartDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                holder.monthText.setText(DateFormats.monthFormat.format(clipStartDate));
                holder.dayText.setText(DateFormats.dayFormat.format(clipStartDate));
                holder.weekdayText.setText(DateFormats.weekdayFormat.format(clipStartDate));
                if (DateFormats.isToday(clipStartDate)) {
                    holder.dayText.setTextColor(host.getContext().getResources().getColor(R.color.color_3c8be6));
                    // The second line of the weekday text reads "今天" (today). The smaller text
                    // size keeps both lines inside the day column.
                    holder.weekdayText.setText(DateFormats.weekdayFormat.format(clipStartDate) + "\n今天");
                    holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    holder.weekdayText.setTextColor(host.getContext().getResources().getColor(R.color.color_3c8be6));
                    holder.importanceIcon.setImageResource(R.drawable.icon_important_blue_normal);
                } else {
                    holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.dayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                    holder.weekdayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                    holder.importanceIcon.setImageResource(R.drawable.icon_important_orange_normal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (clip.isNotAccuracyTime()) {
            // Untimed clips span whole days, so the start is floored to 00:00:00.000 and the end
            // raised to 23:59:59.999, and both are compared with today's bounds. For a clip
            // running from three days ago to yesterday, its end is before today's start, so the
            // end date is shown in grey. For one starting tomorrow, its start is after today's
            // end, so the start date is shown. For anything overlapping today, today is shown in
            // blue.
            try {
                if (clip.getStartDate() != null) {
                    // The end date is parsed only when a start date exists, so this branch expects
                    // an untimed clip with a start to also carry an end date.
                    Date clipStartDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    Date clipEndDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                    // Calendar.getInstance uses the device's default time zone, so a clip's day
                    // bounds and today's bounds are both computed in local time.
                    Calendar clipStartCal = Calendar.getInstance();
                    clipStartCal.setTime(clipStartDate);
                    clipStartCal.set(Calendar.HOUR_OF_DAY, 0);
                    clipStartCal.set(Calendar.MINUTE, 0);
                    clipStartCal.set(Calendar.SECOND, 0);
                    clipStartCal.set(Calendar.MILLISECOND, 0);
                    Calendar clipEndCal = Calendar.getInstance();
                    clipEndCal.setTime(clipEndDate);
                    clipEndCal.set(Calendar.HOUR_OF_DAY, 23);
                    clipEndCal.set(Calendar.MINUTE, 59);
                    clipEndCal.set(Calendar.SECOND, 59);
                    clipEndCal.set(Calendar.MILLISECOND, 999);
                    // Today's bounds are rebuilt from the current clock on every bind, so a row
                    // bound just after midnight classifies clips against the new day.
                    Calendar todayStartCal = Calendar.getInstance();
                    todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
                    todayStartCal.set(Calendar.MINUTE, 0);
                    todayStartCal.set(Calendar.SECOND, 0);
                    todayStartCal.set(Calendar.MILLISECOND, 0);
                    Calendar todayEndCal = Calendar.getInstance();
                    todayEndCal.set(Calendar.HOUR_OF_DAY, 23);
                    todayEndCal.set(Calendar.MINUTE, 59);
                    todayEndCal.set(Calendar.SECOND, 59);
                    todayEndCal.set(Calendar.MILLISECOND, 999);

                    // Strict comparisons make the boundaries exact. A clip ending yesterday at
                    // 23:59:59.999 lies before today's 00:00:00.000, while a clip ending today
                    // falls through to the "overlaps today" branch.
                    if (clipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                        holder.monthText.setText(DateFormats.monthFormat.format(clipEndDate));
                        holder.dayText.setText(DateFormats.dayFormat.format(clipEndDate));
                        holder.dayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                        holder.weekdayText.setText(DateFormats.weekdayFormat.format(clipEndDate));
                        holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        holder.weekdayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                        holder.importanceIcon.setImageResource(R.drawable.icon_important_orange_normal);
                    } else if (clipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                        holder.monthText.setText(DateFormats.monthFormat.format(clipStartDate));
                        holder.dayText.setText(DateFormats.dayFormat.format(clipStartDate));
                        holder.dayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                        holder.weekdayText.setText(DateFormats.weekdayFormat.format(clipStartDate));
                        holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        holder.weekdayText.setTextColor(host.getContext().getResources().getColor(R.color.color_666666));
                        holder.importanceIcon.setImageResource(R.drawable.icon_important_orange_normal);
                    } else {
                        // The clip spans today, so the column shows today's date rather than
                        // either endpoint. For example, a clip from two days ago until two days
                        // ahead shows today's month, day and weekday with the "today" label.
                        holder.monthText.setText(DateFormats.monthFormat.format(todayStartCal.getTime()));
                        holder.dayText.setText(DateFormats.dayFormat.format(todayStartCal.getTime()));
                        holder.dayText.setTextColor(host.getContext().getResources().getColor(R.color.color_3c8be6));
                        holder.weekdayText.setText(DateFormats.weekdayFormat.format(todayStartCal.getTime()) + "\n今天");
                        holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        holder.weekdayText.setTextColor(host.getContext().getResources().getColor(R.color.color_3c8be6));
                        holder.importanceIcon.setImageResource(R.drawable.icon_important_blue_normal);
                    }
                } else {
                    // An untimed clip with no start date shows "没定时间" (no time set) in the month
                    // slot, and the day and weekday texts are cleared so recycled values do not
                    // remain.
                    holder.monthText.setText("没定时间");
                    holder.dayText.setText(null);
                    holder.weekdayText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A clip with a null id is rendered as the empty placeholder row: the time and content
        // areas are hidden and only noClipLayout is shown.
        if (clip.getId() != null) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.noClipLayout.setVisibility(View.GONE);
            if (clip.isClosed()) {
                // The strike-through flag is added to the paint's flags. The other branches
                // remove only that flag, so the strike-through does not carry over to a
                // recycled row.
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.endDateText.setVisibility(View.GONE);
                holder.dayCountText.setVisibility(View.GONE);
                holder.clipStatusText.setVisibility(View.GONE);
                holder.startTimeText.setVisibility(View.GONE);
                holder.endTimeText.setVisibility(View.GONE);
            } else if (clip.isAccuracyTime()) {
                // Timed and still open: the row shows either a same-day time range or a total day
                // count, chosen by DateFormats.daysBetween on the start and end times.
                holder.endDateText.setVisibility(View.GONE);
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.clipStatusText.setVisibility(View.GONE);
                try {
                    Date clipStartDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date clipEndDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    int daysBetween = DateFormats.daysBetween(clipStartDate, clipEndDate);
                    // A result of exactly 1 is the case for a single-day clip: the row shows
                    // "start - end" in timeFormat and hides the day count. Any other value, for
                    // example 3, hides the times and shows "共3天" (3 days in total).
                    if (daysBetween == 1) {
                        holder.dayCountText.setVisibility(View.GONE);
                        holder.startTimeText.setText(DateFormats.timeFormat.format(clipStartDate));
                        holder.endTimeText.setText(" - " + DateFormats.timeFormat.format(clipEndDate));
                        holder.startTimeText.setVisibility(View.VISIBLE);
                        holder.endTimeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.dayCountText.setVisibility(View.VISIBLE);
                        holder.dayCountText.setText("共" + daysBetween + "天");
                        holder.startTimeText.setVisibility(View.GONE);
                        holder.endTimeText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (clip.isNotAccuracyTime()) {
                // An untimed clip shows its end date in yearMonthFormat followed by "到期" (due).
                // Without an end date the label is hidden. The start and end time texts never
                // apply to untimed clips.
                if (clip.getEndDate() != null) {
                    try {
                        Date clipEndDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        holder.endDateText.setVisibility(View.VISIBLE);
                        holder.endDateText.setText(DateFormats.yearMonthFormat.format(clipEndDate) + "到期");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.endDateText.setVisibility(View.GONE);
                }
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.startTimeText.setVisibility(View.GONE);
                holder.endTimeText.setVisibility(View.GONE);
                // clipStatusText is shown only for untimed clips without a start date, matching
                // the "no time set" date column above.
                if (clip.getStartDate() != null) {
                    holder.clipStatusText.setVisibility(View.GONE);
                } else {
                    holder.clipStatusText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Placeholder rows hide their content but still go through the header grouping below,
            // based on whatever date fields the clip carries.
            holder.timeLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.noClipLayout.setVisibility(View.VISIBLE);
        }

        // Month and day headers are hidden when this clip falls in the same month/day as the previous one
        if (position == 0) {
            // The first row has no predecessor, so it always shows both the month and day headers
            // with the long line, and hides the wide line that separates months.
            holder.monthLayout.setVisibility(View.VISIBLE);
            holder.wideLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
            holder.dayLayout.setVisibility(View.VISIBLE);
        } else {
            // Each row's reference date is chosen as in the date column. A timed clip uses its
            // start time. An untimed clip uses its end date if it ended before today, its start
            // date if it starts after today, and today otherwise. The month and day strings of
            // this row and the previous row are then compared as formatted text. Same month hides
            // the month header. Same day too swaps the long line for the short line and makes the
            // day header INVISIBLE, which keeps its width so the content stays aligned.
            NewClip lastClip = clips.get(position - 1);
            if (lastClip.isAccuracyTime()) {
                try {
                    // The previous clip is timed, so its reference date is always its start time,
                    // whatever this row's type is.
                    Date lastClipStartDate = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0));
                    if (clip.isAccuracyTime()) {
                        Date clipStartDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        // Only the formatted month strings are compared, so the result depends on
                        // which fields monthFormat includes.
                        if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                            holder.monthLayout.setVisibility(View.GONE);
                            if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                holder.longLine.setVisibility(View.GONE);
                                holder.shortLine.setVisibility(View.VISIBLE);
                                // INVISIBLE rather than GONE keeps the day column's space, so rows
                                // within one day line up under the day shown by the first of them.
                                holder.dayLayout.setVisibility(View.INVISIBLE);
                            } else {
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.dayLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.monthLayout.setVisibility(View.VISIBLE);
                            // A new month shows the month header with the wide line above it, and
                            // the day header is always visible because a new month implies a new
                            // day.
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.dayLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (clip.isNotAccuracyTime()) {
                        // This row is untimed with a start date, so its reference is picked by the
                        // same three-way test used for the date column, and that reference is then
                        // compared with the previous clip's start time.
                        if (clip.getStartDate() != null) {
                            Date clipStartDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                            Date clipEndDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                            Calendar clipStartCal = Calendar.getInstance();
                            clipStartCal.setTime(clipStartDate);
                            clipStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            clipStartCal.set(Calendar.MINUTE, 0);
                            clipStartCal.set(Calendar.SECOND, 0);
                            clipStartCal.set(Calendar.MILLISECOND, 0);
                            Calendar clipEndCal = Calendar.getInstance();
                            clipEndCal.setTime(clipEndDate);
                            clipEndCal.set(Calendar.HOUR_OF_DAY, 23);
                            clipEndCal.set(Calendar.MINUTE, 59);
                            clipEndCal.set(Calendar.SECOND, 59);
                            clipEndCal.set(Calendar.MILLISECOND, 999);
                            Calendar todayStartCal = Calendar.getInstance();
                            todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
                            todayStartCal.set(Calendar.MINUTE, 0);
                            todayStartCal.set(Calendar.SECOND, 0);
                            todayStartCal.set(Calendar.MILLISECOND, 0);
                            Calendar todayEndCal = Calendar.getInstance();
                            todayEndCal.set(Calendar.HOUR_OF_DAY, 23);
                            todayEndCal.set(Calendar.MINUTE, 59);
                            todayEndCal.set(Calendar.SECOND, 59);
                            todayEndCal.set(Calendar.MILLISECOND, 999);
                            if (clipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                // This clip ended before today, so its end date is the displayed
                                // date, and that is the value compared with the previous row's
                                // start.
                                if (DateFormats.monthFormat.format(clipEndDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipEndDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (clipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                // This clip starts after today, so its start date is the displayed
                                // date.
                                if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // This clip overlaps today, so today's date stands in for it. It
                                // merges with the previous row only when that row's timed start
                                // also falls on today's day string.
                                if (DateFormats.monthFormat.format(todayStartCal.getTime()).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(todayStartCal.getTime()).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // An untimed clip with no start date always opens a new group: the
                            // month header (which holds "no time set") is shown and the day column
                            // is hidden but keeps its space.
                            holder.monthLayout.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.dayLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (lastClip.isNotAccuracyTime()) {
                // The previous clip is untimed with a start date, so its own reference date must
                // be derived first. Its bounds are normalised to whole days and classified against
                // today in the same way as the current row's.
                if (lastClip.getStartDate() != null) {
                    try {
                        // Both dates are parsed before either is used. A failure in either one
                        // skips all of the header logic below for this row through the catch at
                        // the end.
                        Date lastClipStartDate = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0));
                        Date lastClipEndDate = ISO8601Utils.parse(lastClip.getEndDate(), new ParsePosition(0));
                        Calendar lastClipStartCal = Calendar.getInstance();
                        lastClipStartCal.setTime(lastClipStartDate);
                        lastClipStartCal.set(Calendar.HOUR_OF_DAY, 0);
                        lastClipStartCal.set(Calendar.MINUTE, 0);
                        lastClipStartCal.set(Calendar.SECOND, 0);
                        lastClipStartCal.set(Calendar.MILLISECOND, 0);
                        Calendar lastClipEndCal = Calendar.getInstance();
                        lastClipEndCal.setTime(lastClipEndDate);
                        lastClipEndCal.set(Calendar.HOUR_OF_DAY, 23);
                        lastClipEndCal.set(Calendar.MINUTE, 59);
                        lastClipEndCal.set(Calendar.SECOND, 59);
                        lastClipEndCal.set(Calendar.MILLISECOND, 999);
                        Calendar todayStartCal = Calendar.getInstance();
                        todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
                        todayStartCal.set(Calendar.MINUTE, 0);
                        todayStartCal.set(Calendar.SECOND, 0);
                        todayStartCal.set(Calendar.MILLISECOND, 0);
                        Calendar todayEndCal = Calendar.getInstance();
                        todayEndCal.set(Calendar.HOUR_OF_DAY, 23);
                        todayEndCal.set(Calendar.MINUTE, 59);
                        todayEndCal.set(Calendar.SECOND, 59);
                        todayEndCal.set(Calendar.MILLISECOND, 999);
                        // This row is timed, so its reference is its start time. It is compared
                        // with the previous row's end date, start date or today, depending on
                        // where the previous clip lies relative to today.
                        if (clip.isAccuracyTime()) {
                            Date clipStartDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                            if (lastClipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                // The previous clip ended before today, so its end date is what
                                // its row displays, and that is compared here. For example, a
                                // previous clip that ended yesterday and a timed clip starting
                                // yesterday share a day string, so this row gets the short line.
                                if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipEndDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipEndDate))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (lastClipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                // The previous clip lies entirely in the future, so its start date
                                // is the value it displays.
                                if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The previous clip spans today and displays today, so this row
                                // merges with it only when its start falls on today's month and
                                // day strings.
                                if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(todayStartCal.getTime()))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(todayStartCal.getTime()))) {
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (clip.isNotAccuracyTime()) {
                            // Both rows are untimed with start dates, giving nine combinations:
                            // the previous row's reference (end, start or today) crossed with this
                            // row's reference (end, start or today). Each combination repeats the
                            // same month and day comparison on the chosen pair.
                            if (clip.getStartDate() != null) {
                                Date clipStartDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                Date clipEndDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                                Calendar clipStartCal = Calendar.getInstance();
                                clipStartCal.setTime(clipStartDate);
                                clipStartCal.set(Calendar.HOUR_OF_DAY, 0);
                                clipStartCal.set(Calendar.MINUTE, 0);
                                clipStartCal.set(Calendar.SECOND, 0);
                                clipStartCal.set(Calendar.MILLISECOND, 0);
                                Calendar clipEndCal = Calendar.getInstance();
                                clipEndCal.setTime(clipEndDate);
                                clipEndCal.set(Calendar.HOUR_OF_DAY, 23);
                                clipEndCal.set(Calendar.MINUTE, 59);
                                clipEndCal.set(Calendar.SECOND, 59);
                                clipEndCal.set(Calendar.MILLISECOND, 999);

                                // The previous clip ended before today, so lastClipEndDate is its
                                // side of every comparison in this block.
                                if (lastClipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                    // This clip also ended before today, so end date is compared
                                    // with end date. Two clips that both ended yesterday produce
                                    // the short line and an invisible day header.
                                    if (clipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                        if (DateFormats.monthFormat.format(clipEndDate).equals(DateFormats.monthFormat.format(lastClipEndDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipEndDate).equals(DateFormats.dayFormat.format(lastClipEndDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (clipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                        // This clip is in the future while the previous one is
                                        // past. They can match only if the formatted strings
                                        // coincide, for example when the format omits part of the
                                        // date.
                                        if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipEndDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipEndDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // This clip spans today, so today's strings are compared
                                        // with the previous clip's end date.
                                        if (DateFormats.monthFormat.format(todayStartCal.getTime()).equals(DateFormats.monthFormat.format(lastClipEndDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(todayStartCal.getTime()).equals(DateFormats.dayFormat.format(lastClipEndDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (lastClipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                    // The previous clip lies in the future, so lastClipStartDate
                                    // is its side of every comparison in this block.
                                    if (clipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                        if (DateFormats.monthFormat.format(clipEndDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipEndDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (clipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                        // Both clips lie in the future, so their start dates are
                                        // compared. Two clips starting on the same future day
                                        // merge under one day header.
                                        if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // This clip spans today while the previous one is in the
                                        // future, so today is compared with the previous clip's
                                        // start.
                                        if (DateFormats.monthFormat.format(todayStartCal.getTime()).equals(DateFormats.monthFormat.format(lastClipStartDate))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(todayStartCal.getTime()).equals(DateFormats.dayFormat.format(lastClipStartDate))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // The previous clip spans today, so today's strings are its
                                    // side of every comparison in this block.
                                    if (clipEndCal.getTimeInMillis() < todayStartCal.getTimeInMillis()) {
                                        if (DateFormats.monthFormat.format(clipEndDate).equals(DateFormats.monthFormat.format(todayStartCal.getTime()))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipEndDate).equals(DateFormats.dayFormat.format(todayStartCal.getTime()))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else if (clipStartCal.getTimeInMillis() > todayEndCal.getTimeInMillis()) {
                                        // This clip is in the future and the previous one spans
                                        // today, so this clip's start is compared with today.
                                        if (DateFormats.monthFormat.format(clipStartDate).equals(DateFormats.monthFormat.format(todayStartCal.getTime()))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(clipStartDate).equals(DateFormats.dayFormat.format(todayStartCal.getTime()))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Both rows resolve to today, so each comparison is
                                        // between identical strings and this case always gets the
                                        // hidden month header, the short line and the invisible
                                        // day header.
                                        if (DateFormats.monthFormat.format(todayStartCal.getTime()).equals(DateFormats.monthFormat.format(todayStartCal.getTime()))) {
                                            holder.monthLayout.setVisibility(View.GONE);
                                            if (DateFormats.dayFormat.format(todayStartCal.getTime()).equals(DateFormats.dayFormat.format(todayStartCal.getTime()))) {
                                                holder.longLine.setVisibility(View.GONE);
                                                holder.shortLine.setVisibility(View.VISIBLE);
                                                holder.dayLayout.setVisibility(View.INVISIBLE);
                                            } else {
                                                holder.longLine.setVisibility(View.VISIBLE);
                                                holder.shortLine.setVisibility(View.GONE);
                                                holder.dayLayout.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            holder.monthLayout.setVisibility(View.VISIBLE);
                                            holder.wideLine.setVisibility(View.VISIBLE);
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.dayLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                // This row is untimed with no start date while the previous row
                                // has one, so it opens a new group with the month header shown and
                                // the day column hidden.
                                holder.monthLayout.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.dayLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The previous clip is untimed without a start date. In that case this row
                    // never shows a month or day header, whatever kind of clip it is, so it
                    // continues directly under the previous row.
                    holder.monthLayout.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.GONE);
                    holder.shortLine.setVisibility(View.VISIBLE);
                    holder.dayLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Text colours are set last, after all visibility changes. Closed clips are greyed out
        // entirely, delayed clips keep dark content with orange time texts, and other clips get
        // the default colours. Every branch sets all four time-related texts, so recycled rows do
        // not keep an old colour.
        if (clip.isClosed()) {
            holder.contentText.setTextColor(host.getResources().getColor(R.color.color_CCCCCC));
            holder.startTimeText.setTextColor(host.getResources().getColor(R.color.color_CCCCCC));
            holder.endTimeText.setTextColor(host.getResources().getColor(R.color.color_CCCCCC));
            holder.endDateText.setTextColor(host.getResources().getColor(R.color.color_CCCCCC));
            holder.dayCountText.setTextColor(host.getResources().getColor(R.color.color_CCCCCC));
        } else if (clip.isDelayed()) {
            holder.contentText.setTextColor(host.getResources().getColor(R.color.color_333333));
            holder.startTimeText.setTextColor(host.getResources().getColor(R.color.color_ffb142));
            holder.endTimeText.setTextColor(host.getResources().getColor(R.color.color_ffb142));
            holder.endDateText.setTextColor(host.getResources().getColor(R.color.color_ffb142));
            holder.dayCountText.setTextColor(host.getResources().getColor(R.color.color_ffb142));
        } else {
            // Untimed clips with no start date get a darker content colour and their own colour
            // for the status label. clipStatusText is coloured only here, since it is visible only
            // for such clips.
            if (clip.isNotAccuracyTime() && clip.getStartDate() == null) {
                holder.clipStatusText.setTextColor(host.getResources().getColor(R.color.color_575757));
                holder.contentText.setTextColor(host.getResources().getColor(R.color.color_141414));
            } else {
                holder.contentText.setTextColor(host.getResources().getColor(R.color.color_333333));
            }
            holder.startTimeText.setTextColor(host.getResources().getColor(R.color.color_666666));
            holder.endTimeText.setTextColor(host.getResources().getColor(R.color.color_666666));
            holder.endDateText.setTextColor(host.getResources().getColor(R.color.color_666666));
            holder.dayCountText.setTextColor(host.getResources().getColor(R.color.color_666666));
        }

        // A new listener is attached on each bind and replaces the previous one, so it always
        // captures the clip now bound to this holder.
        holder.clipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When any row's menu is open, the first tap only closes it and does not navigate.
                // The next tap opens the clip.
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    Intent intent = CommonUtils.getClipGroupIntent(host.getContext(), clip, false);
                    // The whole NewClip is put into the intent, so NewClip must be Serializable or
                    // Parcelable for putExtra to accept it. The two boolean extras are fixed for
                    // every launch from this list.
                    intent.putExtra("clipBean", clip);
                    intent.putExtra("paramsClipSymbolPlusCreate", false);
                    intent.putExtra("paramsClipTextCreate", true);
                    // Started through the fragment so that the request code 1054 result is
                    // delivered to the host fragment's onActivityResult.
                    host.startActivityForResult(intent, 1054);
                }
            }
        });

        // Taps on the month header only close an open menu. They never open the clip, even when no
        // menu is open.
        holder.monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpen()) {
                    closeMenu();
                }
            }
        });
    }

    /**
     * The row count comes straight from clips, so it matches every index bindClipItem may receive,
     * including the position - 1 lookup for the previous row.
     */
    @Override
    public int getAdapterItemCount() {
        return clips.size();
    }

    /**
     * Adopts the given list by reference without copying it. It must not be null, since getAdapterItemCount() and
     * bindClipItem read from it directly.
     */
    public void replaceClips(List<NewClip> clips) {
        this.clips = clips;
        notifyDataSetChanged();
    }

    public List<NewClip> getClips() {
        return clips;
    }

    /**
     * Adds to the current list in place, which may be a list owned by the caller since it was
     * never copied. A list that does not support addAll throws here.
     */
    public void appendClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size, or addAll throws IndexOutOfBoundsException.
     * Because headers depend on the previous row, the row just after the insertion point also
     * needs rebinding to show the right grouping.
     */
    public void insertClips(List<NewClip> clips, int position) {
        this.clips.addAll(position, clips);
        notifyDataSetChanged();
    }

    /**
     * Removes by index through the int overload of remove. The row that followed the removed clip
     * now has a different predecessor, so its month and day header layout is only recalculated
     * when it is bound again.
     */
    public void removeClip(int position) {
        remove(this.clips, position);
    }

    /**
     * Passes the current list as it stands, after any in-place changes made through the methods
     * above.
     */
    public void refreshAll() {
        clear(clips);
    }

    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        // The cast expects the listener to be called with a SlidingButtonView. The most recent
        // call wins, so openedMenu always holds the last row that reported opening.
        openedMenu = (SlidingButtonView) view;
    }

    /**
     * 滑动或者点击了Item监听
     */
    @Override
    public void closeOtherMenu(SlidingButtonView view) {
        // Compares by reference: the row being touched keeps its own open menu, while a different
        // row's open menu is closed and forgotten.
        if (isMenuOpen() && openedMenu != view) {
            closeMenu();
        }
    }

    /**
     * 判断菜单是否打开
     */
    public Boolean isMenuOpen() {
        // Returns a boxed Boolean that is never null. It is unboxed automatically wherever it is
        // used as a condition.
        return openedMenu != null ? true : false;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // openedMenu must be non-null here. Every caller in this class checks isMenuOpen first,
        // and the field is cleared after closing so the next tap is handled as a normal click.
        openedMenu.closeMenu();
        openedMenu = null;
    }

    /**
     * The base class calls this for item rows. All creation goes through createItemHolder, so
     * every item holder is a ClipViewHolder with its views looked up.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemHolder(parent, viewType, isItem);
    }

    /**
     * The cast holds because every item holder comes from createItemHolder. The position is passed
     * through unchanged to index into clips.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindClipItem((ClipViewHolder) holder, position, isItem);
    }

    /**
     * Header holders come from createHeaderHolder, which looks up no views.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View headerView) {
        return createHeaderHolder(headerView);
    }

    /**
     * Caches each child view of the row once at construction, so binding does no findViewById
     * calls. Fields are private but inner-class access lets the adapter read them directly.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout monthLayout;
        private LinearLayout extraLayout;
        private View wideLine;
        private TextView monthText;
        private View longLine;
        private View shortLine;
        private RelativeLayout clipItem;
        private RelativeLayout noClipLayout;
        private RelativeLayout dayLayout;
        private TextView dayText;
        private TextView weekdayText;
        private RelativeLayout timeLayout;
        private TextView startTimeText;
        private TextView endTimeText;
        private TextView clipStatusText;
        private RelativeLayout contentLayout;
        private TextView contentText;
        private ImageView importanceIcon;
        private ImageView publicIcon;
        private ImageView friendIcon;
        private TextView endDateText;
        private TextView dayCountText;
        private ImageView redDotIcon;
        private SlidingButtonView slidingButton;
        /**
         * Views are looked up only when isItem is true. The ids must exist in the inflated layout,
         * because a missing id gives a null field that bindClipItem would dereference.
         */
        public ClipViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                monthLayout = (LinearLayout) itemView.findViewById(R.id.ll_clip_month);
                extraLayout = (LinearLayout) itemView.findViewById(R.id.ll_extra);
                wideLine = itemView.findViewById(R.id.wide_line);
                monthText = (TextView) itemView.findViewById(R.id.tv_clip_month);
                longLine = itemView.findViewById(R.id.long_line);
                shortLine = itemView.findViewById(R.id.short_line);
                clipItem = (RelativeLayout) itemView.findViewById(R.id.rl_clip_item);
                noClipLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no_clip);
                dayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_day);
                dayText = (TextView) itemView.findViewById(R.id.tv_clip_day);
                weekdayText = (TextView) itemView.findViewById(R.id.tv_clip_weekday);
                timeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_time);
                startTimeText = (TextView) itemView.findViewById(R.id.tv_start_time);
                endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                clipStatusText = (TextView) itemView.findViewById(R.id.tv_clip);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_content);
                contentText = (TextView) itemView.findViewById(R.id.tv_content);
                importanceIcon = (ImageView) itemView.findViewById(R.id.iv_importance);
                publicIcon = (ImageView) itemView.findViewById(R.id.iv_public);
                friendIcon = (ImageView) itemView.findViewById(R.id.iv_friend);
                endDateText = (TextView) itemView.findViewById(R.id.tv_end_date);
                dayCountText = (TextView) itemView.findViewById(R.id.tv_day_count);
                redDotIcon = (ImageView) itemView.findViewById(R.id.iv_red_dot);
                slidingButton = (SlidingButtonView) itemView.findViewById(R.id.sbv_item);
            }
        }
    }


}
