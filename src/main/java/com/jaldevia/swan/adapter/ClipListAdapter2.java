/*
 * Binds a list of NewClip items into timeline-style RecyclerView rows for a fragment, with month
 * and day headers, time or date texts, status icons and a sliding button menu per row.
 * onBindViewHolder reads the clip at the position and, for every row after the first, the clip
 * just above it, so headers and connector lines depend on list order. Level 0 clips are placed by
 * their start time and level 1 clips by their optional start date. The adapter is also the
 * listener for each row's SlidingButtonView: it records the last menu reported open in menuView
 * and closes it when a different one opens. Tapping a row starts the clip's screen from the
 * fragment for a result.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.SlidingButtonView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClipListAdapter2 extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<ClipListAdapter2.ClipViewHolder> implements SlidingButtonView.MenuStateListener{

    /**
     * Backing list read by position during binding. A list passed to the constructor or to
     * setClips is kept itself, so appendClips and insertClips change the caller's list too, and
     * outside changes show only after a notify call.
     */
    private List<NewClip> clips = new ArrayList<>();
    /**
     * Supplies the Context for the screen width, the Resources for text colours and the host that
     * starts the clip screen; it is used on every bind and on every row tap.
     */
    private Fragment fragment;
    /**
     * Last sliding menu that reported itself open, or null when none is recorded; closeMenu resets
     * it to null.
     */
    private SlidingButtonView menuView = null;
    /**
     * Passed unchanged as the friendName extra whenever a row is tapped.
     */
    private String friendName;

    @Override
    public ClipViewHolder getViewHolder(View view) {
        return new ClipViewHolder(view, false);
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItemView) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself; passing true
        // to the holder makes it look up every child view.
        View clipItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_all_clip_list_item, parent, false);
        return new ClipViewHolder(clipItemView, true);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position, boolean isItemView) {

        // Every row reports to this adapter, which is how onMenuIsOpen and onOtherMenuOpened see
        // the menus of all rows.
        holder.slidingView.setSlidingButtonListener(this); //设置监听
        // Sets the content layout's width to the full display width in pixels on each bind,
        // looking up the WindowManager every time; the new width applies at the row's next layout
        // pass.
        holder.itemLayout.getLayoutParams().width = getScreenWidth(fragment.getContext());
        // Rows are recycled, so every view touched below is set again on each bind; extraLayout is
        // always hidden here.
        holder.extraLayout.setVisibility(View.GONE);

        // position indexes clips directly, so the list must hold that index when the row binds.
        NewClip currentClip = clips.get(position);

        // Header date texts: level 0 uses the start time, level 1 the optional start date;
        // getLevel() must be non-null, and any other level leaves these texts as the recycled row
        // had them.
        if (currentClip.getLevel().intValue() == 0) {
            try {
                // Any exception here is only logged, and the month, day and weekday texts then
                // keep their previous values.
                Date startTime = ISO8601Utils.parse(currentClip.getStartTime(), new ParsePosition(0));
                holder.monthText.setText(DateFormats.monthFormat.format(startTime));
                holder.dayText.setText(DateFormats.dayFormat.format(startTime));
                holder.weekdayText.setText(DateFormats.weekdayFormat.format(startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentClip.getLevel().intValue() == 1) {
            try {
                if (currentClip.getStartDate() != null) {
                    Date startDate = ISO8601Utils.parse(currentClip.getStartDate(), new ParsePosition(0));
                    holder.monthText.setText(DateFormats.monthFormat.format(startDate));
                    holder.dayText.setText(DateFormats.dayFormat.format(startDate));
                    holder.weekdayText.setText(DateFormats.weekdayFormat.format(startDate));
                } else {
                    // A level 1 clip with no start date shows a fixed label in the month slot and
                    // clears the day and weekday texts.
                    holder.monthText.setText("没定时间");
                    holder.dayText.setText(null);
                    holder.weekdayText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every bind hides the no-clip placeholder and shows the time and content areas.
        holder.noClipLayout.setVisibility(View.GONE);
        holder.timeLayout.setVisibility(View.VISIBLE);
        holder.contentLayout.setVisibility(View.VISIBLE);

        // A null status is treated like any status other than CLOSED, as in the colour check
        // further down.
        if ("CLOSED".equals(currentClip.getStatus())) {
            holder.completeIcon.setVisibility(View.VISIBLE);
            holder.overDayText.setVisibility(View.INVISIBLE);
            holder.startTimeText.setVisibility(View.INVISIBLE);
            holder.endTimeText.setVisibility(View.INVISIBLE);
            holder.beginText.setVisibility(View.INVISIBLE);
            holder.clipText.setVisibility(View.INVISIBLE);
        } else if (currentClip.getLevel().intValue() == 0) {
            // Open level 0 clip: the count from DateFormatter decides between the exact start and
            // end clock times (count 1) and the over-day label (any other count).
            holder.completeIcon.setVisibility(View.INVISIBLE);
            holder.beginText.setVisibility(View.INVISIBLE);
            holder.clipText.setVisibility(View.INVISIBLE);

            try {
                Date startTime = ISO8601Utils.parse(currentClip.getStartTime(), new ParsePosition(0));
                Date endTime = ISO8601Utils.parse(currentClip.getEndTime(), new ParsePosition(0));
                int dayCount = DateFormats.DateFormatter(startTime, endTime);

                if (dayCount == 1) {
                    holder.startTimeText.setText(DateFormats.timeFormat.format(startTime));
                    holder.endTimeText.setText(DateFormats.timeFormat.format(endTime));
                    holder.startTimeText.setVisibility(View.VISIBLE);
                    holder.endTimeText.setVisibility(View.VISIBLE);
                    holder.overDayText.setVisibility(View.INVISIBLE);
                } else {
                    holder.startTimeText.setVisibility(View.INVISIBLE);
                    holder.endTimeText.setVisibility(View.INVISIBLE);
                    holder.overDayText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // On a failure the visibilities of the three time texts stay as the recycled row
                // left them.
                e.printStackTrace();
            }

        } else if (currentClip.getLevel().intValue() == 1) {
            // Open level 1 clip: no clock times; beginText shows when a start date exists,
            // otherwise clipText.
            holder.completeIcon.setVisibility(View.INVISIBLE);
            holder.startTimeText.setVisibility(View.INVISIBLE);
            holder.endTimeText.setVisibility(View.INVISIBLE);
            holder.overDayText.setVisibility(View.INVISIBLE);

            if (currentClip.getStartDate() != null) {
                holder.beginText.setVisibility(View.VISIBLE);
                holder.clipText.setVisibility(View.INVISIBLE);
            } else {
                holder.beginText.setVisibility(View.INVISIBLE);
                holder.clipText.setVisibility(View.VISIBLE);
            }
        }

        holder.contentText.setText(currentClip.getName());

        if (currentClip.isImportant()) {
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.importanceIcon.setVisibility(View.GONE);
        }

        // getIsSecret() must be non-null; only the value 2 shows the public icon, any other value
        // hides it.
        if (currentClip.getIsSecret().intValue() == 2) {
            holder.publicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.publicIcon.setVisibility(View.GONE);
        }

        // equals is called on getOrigin(), so origin must be non-null here, unlike status, which
        // is compared from the constant side.
        if (currentClip.getOrigin().equals("BOOKED")) {
            holder.friendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.friendIcon.setVisibility(View.GONE);
        }

        // Footer texts: level 0 clears the end date and shows a day total only for spans other
        // than one day; level 1 clears the day total and shows the end date with a suffix when one
        // exists.
        if (currentClip.getLevel().intValue() == 0) {
            holder.endDateText.setText(null);

            try {
                Date startTime = ISO8601Utils.parse(currentClip.getStartTime(), new ParsePosition(0));
                Date endTime = ISO8601Utils.parse(currentClip.getEndTime(), new ParsePosition(0));
                int dayCount = DateFormats.DateFormatter(startTime, endTime);

                if (dayCount == 1) {
                    holder.dayCountText.setText(null);
                } else {
                    // For example, dayCount = 3 gives "共3天".
                    holder.dayCountText.setText("共" + dayCount + "天");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentClip.getLevel().intValue() == 1) {
            holder.dayCountText.setText(null);

            try {
                if (currentClip.getEndDate() != null) {
                    Date endDate = ISO8601Utils.parse(currentClip.getEndDate(), new ParsePosition(0));
                    // The formatted end date is followed by the fixed suffix 到期; a clip without an
                    // end date gets an empty text instead.
                    holder.endDateText.setText(DateFormats.dateFormat.format(endDate)+"到期");
                } else {
                    holder.endDateText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Timeline connectors: the first row always shows the month header, the long line and the
        // day header, without the wide separator; later rows compare their date with the row
        // above.
        if (position == 0) {
            holder.monthLayout.setVisibility(View.VISIBLE);
            holder.wideLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
            holder.dayLayout.setVisibility(View.VISIBLE);
        } else {
            // The neighbour is taken from clips, not from what is on screen, so reordering the
            // list without a notify call leaves stale headers.
            NewClip lastClip = clips.get(position - 1);

            // Each branch below compares formatted month strings, then formatted day strings: the
            // same month and day hides both headers and uses the short line, the same month with a
            // new day shows the day header with the long line, and a new month shows the month
            // header with the wide line. For example, two level 0 clips that start on the same day
            // give the second row a short line and an invisible day header.
            if (lastClip.getLevel().intValue() == 0) {
                try {
                    Date lastStartTime = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0));

                    if (currentClip.getLevel().intValue() == 0) {
                        Date currentStartTime = ISO8601Utils.parse(currentClip.getStartTime(), new ParsePosition(0));
                        if (DateFormats.monthFormat.format(currentStartTime).equals(DateFormats.monthFormat.format(lastStartTime))) {
                            holder.monthLayout.setVisibility(View.GONE);
                            holder.wideLine.setVisibility(View.GONE);
                            if (DateFormats.dayFormat.format(currentStartTime).equals(DateFormats.dayFormat.format(lastStartTime))) {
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
                    } else if (currentClip.getLevel().intValue() == 1) {
                        if (currentClip.getStartDate() != null) {
                            Date currentStartDate = ISO8601Utils.parse(currentClip.getStartDate(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(currentStartDate).equals(DateFormats.monthFormat.format(lastStartTime))) {
                                holder.monthLayout.setVisibility(View.GONE);
                                holder.wideLine.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(currentStartDate).equals(DateFormats.dayFormat.format(lastStartTime))) {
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
                            // A level 1 clip with no start date after a dated row shows the month
                            // header and both lines but keeps the day header invisible, as it has
                            // no day to show.
                            holder.monthLayout.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.dayLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    // Only ParseException is caught in this block; when it is thrown, the
                    // connector views keep the recycled row's state.
                    e.printStackTrace();
                }
            } else if (lastClip.getLevel().intValue() == 1) {
                // When the previous row is a dated level 1 clip, the same comparisons use its
                // start date as the reference.
                if (lastClip.getStartDate() != null) {
                    try {
                        Date lastStartDate = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0));

                        if (currentClip.getLevel().intValue() == 0) {
                            Date currentStartTime = ISO8601Utils.parse(currentClip.getStartTime(), new ParsePosition(0));

                            if (DateFormats.monthFormat.format(currentStartTime).equals(DateFormats.monthFormat.format(lastStartDate))) {
                                holder.monthLayout.setVisibility(View.GONE);
                                holder.wideLine.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(currentStartTime).equals(DateFormats.dayFormat.format(lastStartDate))) {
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
                        } else if (currentClip.getLevel().intValue() == 1) {
                            if (currentClip.getStartDate() != null) {
                                Date currentStartDate = ISO8601Utils.parse(currentClip.getStartDate(), new ParsePosition(0));
                                if (DateFormats.monthFormat.format(currentStartDate).equals(DateFormats.monthFormat.format(lastStartDate))) {
                                    holder.monthLayout.setVisibility(View.GONE);
                                    holder.wideLine.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(currentStartDate).equals(DateFormats.dayFormat.format(lastStartDate))) {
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
                    // After an undated level 1 row, the month header is hidden and only the long
                    // line shows, whatever the current clip's date is.
                    holder.monthLayout.setVisibility(View.GONE);
                    holder.wideLine.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.VISIBLE);
                    holder.shortLine.setVisibility(View.GONE);
                    holder.dayLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Delayed clips give every time and date text the same colour; other clips use one colour
        // for the time texts and another for endDateText and dayCountText.
        if (currentClip.isDelayed()) {
            holder.overDayText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.startTimeText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.endTimeText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.beginText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.clipText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.endDateText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.dayCountText.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));

        } else {
            holder.overDayText.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.startTimeText.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.endTimeText.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.beginText.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.clipText.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.endDateText.setTextColor(fragment.getResources().getColor(R.color.color_a3a3a3));
            holder.dayCountText.setTextColor(fragment.getResources().getColor(R.color.color_a3a3a3));
        }

        // CLOSED clips show a grey title; every other status, including null, uses the normal
        // title colour.
        if ("CLOSED".equals(currentClip.getStatus())) {
            holder.contentText.setTextColor(fragment.getResources().getColor(R.color.color_b8b8b8));
        } else {
            holder.contentText.setTextColor(fragment.getResources().getColor(R.color.color_141414));
        }

        // Only DRAFT shows the red dot; any other status, including null, hides it.
        if ("DRAFT".equals(currentClip.getStatus())) {
            holder.redDotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redDotIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind and captures this bind's clip, so a recycled row
        // always opens the clip it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's onActivityResult receives request code 1054 when the started
                // screen returns. clipBean is put after the helper builds the intent, so it
                // replaces any extra of that name; NewClip therefore has to be Serializable or
                // Parcelable.
                Intent intent = CommonUtils.getClipGroupIntent(fragment.getContext(), currentClip, true);
                intent.putExtra("friendName", friendName);
                intent.putExtra("clipBean", currentClip);

                fragment.startActivityForResult(intent, 1054);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return clips.size();
    }

    /**
     * Holds every child view of one row; they are looked up once in the constructor and then reset
     * on each bind.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout monthLayout;
        private View wideLine;
        private TextView monthText;
        private View longLine;
        private View shortLine;
        private RelativeLayout itemLayout;
        private RelativeLayout noClipLayout;
        private RelativeLayout dayLayout;
        private TextView dayText;
        private TextView weekdayText;
        private RelativeLayout timeLayout;
        private TextView overDayText;
        private TextView startTimeText;
        private TextView endTimeText;
        private TextView beginText;
        private TextView clipText;
        private ImageView completeIcon;
        private RelativeLayout contentLayout;
        private TextView contentText;
        private ImageView importanceIcon;
        private ImageView publicIcon;
        private ImageView friendIcon;
        private TextView endDateText;
        private TextView dayCountText;
        private ImageView redDotIcon;
        private LinearLayout extraLayout;
        private SlidingButtonView slidingView;

        public ClipViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // These ids exist in view_all_clip_list_item; with isItem false no lookups run.
            if (isItem) {
                this.monthLayout = (LinearLayout) itemView.findViewById(R.id.ll_clip_month);
                this.wideLine = itemView.findViewById(R.id.wide_line);
                this.monthText = (TextView) itemView.findViewById(R.id.tv_clip_month);
                this.longLine = itemView.findViewById(R.id.long_line);
                this.shortLine = itemView.findViewById(R.id.short_line);
                this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_item);
                this.noClipLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no_clip);
                this.dayLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_day);
                this.dayText = (TextView) itemView.findViewById(R.id.tv_clip_day);
                this.weekdayText = (TextView) itemView.findViewById(R.id.tv_clip_weekday);
                this.timeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_time);
                this.overDayText = (TextView) itemView.findViewById(R.id.tv_over_day);
                this.startTimeText = (TextView) itemView.findViewById(R.id.tv_start_time);
                this.endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
                this.beginText = (TextView) itemView.findViewById(R.id.tv_begin);
                this.clipText = (TextView) itemView.findViewById(R.id.tv_clip);
                this.completeIcon = (ImageView) itemView.findViewById(R.id.iv_complete);
                this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_clip_content);
                this.contentText = (TextView) itemView.findViewById(R.id.tv_content);
                this.importanceIcon = (ImageView) itemView.findViewById(R.id.iv_importance);
                this.publicIcon = (ImageView) itemView.findViewById(R.id.iv_public);
                this.friendIcon = (ImageView) itemView.findViewById(R.id.iv_friend);
                this.endDateText = (TextView) itemView.findViewById(R.id.tv_end_date);
                this.dayCountText = (TextView) itemView.findViewById(R.id.tv_day_count);
                this.redDotIcon = (ImageView) itemView.findViewById(R.id.iv_red_dot);
                this.extraLayout = (LinearLayout) itemView.findViewById(R.id.ll_extra);
                this.slidingView = (SlidingButtonView) itemView.findViewById(R.id.sbv_item);
            }
        }
    }

    /**
     * A null list keeps the empty ArrayList from the field initialiser; a non-null list is kept
     * itself, not copied. friendName may be null and is then sent as a null extra.
     */
    public ClipListAdapter2(List<NewClip> clips, Fragment fragment, String friendName) {
        if (clips != null) {
            this.clips = clips;
        }
        this.fragment = fragment;
        this.friendName = friendName;
    }

    public void setClips(List<NewClip> clips) {
        this.clips = clips;
        // Full refresh: the adapter keeps and changes the caller's list itself, not a copy.
        // Passing null here will make getAdapterItemCount() throw.
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made to it show only after a notify call.
     */
    public List<NewClip> getClips() {
        return clips;
    }

    /**
     * Adds in place to the current backing list and redraws every row; an unmodifiable or
     * fixed-size list throws UnsupportedOperationException, and a null argument throws
     * NullPointerException.
     */
    public void appendClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        notifyDataSetChanged();
    }

    /**
     * startPosition must lie in 0..size of the current list, or addAll throws
     * IndexOutOfBoundsException. For example, startPosition 0 puts the new clips before all
     * existing ones, which also changes the headers of the row that used to be first.
     */
    public void insertClips(List<NewClip> clips, int startPosition) {
        this.clips.addAll(startPosition, clips);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        remove(clips, position);
    }

    public void clearAll() {
        clear(clips);
    }





    /**
     * Called by a row's SlidingButtonView when its menu opens; the view is cast and recorded so
     * that an open elsewhere can close it later.
     */
    @Override
    public void onMenuIsOpen(View view) {
        menuView = (SlidingButtonView) view;
    }

    @Override
    public void onOtherMenuOpened(SlidingButtonView view) {
        // Closes the recorded menu only when a different view opens, and does nothing when the
        // same view reports again. For example, with row A open, opening row B closes A and clears
        // menuView, which is set again only through onMenuIsOpen.
        if (hasOpenMenu() && menuView != view) {
            closeMenu();
        }
    }

    /**
     * 判断是否有菜单打开
     */
    public Boolean hasOpenMenu() {
        // Returns a boxed Boolean that is never null.
        if (menuView != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // menuView must be non-null here, so callers check hasOpenMenu first, as onOtherMenuOpened
        // does.
        menuView.closeMenu();
        menuView = null;
    }

    /**
     * Needs a Context that can supply WINDOW_SERVICE; reads the default display's DisplayMetrics
     * and returns its width in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
