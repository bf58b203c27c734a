/*
 * Binds a list of NewClip records into timeline rows of a pull-to-refresh RecyclerView. Each row
 * shows a date column, time or status markers, the clip name with flag icons, and opens a detail
 * screen when tapped. Level-0 records take their dates from startTime and endTime, level-1 records
 * from the optional startDate and endDate, and a record with a null id becomes an empty
 * placeholder row. Each row's month header and connector lines come from comparing it with the
 * record just before it, so list order decides the grouping and every edit rebinds the whole list.
 * The adapter also listens to each row's SlidingButtonView and remembers the one open swipe menu,
 * so opening another row's menu closes it.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 日程（待办）列表适配器
 */
public class ClipAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter implements SlidingButtonView.MenuStateListener {
    /**
     * Starts as an empty list, so a null list passed to the constructor still gives a count of
     * zero. A list that is passed in is kept by reference, so changes made by the caller or
     * through getClips change what is shown.
     */
    private List<NewClip> clips = new ArrayList<>();
    /**
     * Used to look up colour resources and to start the detail screen for a result, so it must be
     * a live Activity whenever rows are bound or tapped.
     */
    private Activity activity;
    /**
     * The swipe menu that is currently open, or null when none is; onMenuIsOpen sets it and
     * closeMenu clears it.
     */
    private SlidingButtonView openedMenuView = null;

    /**
     * Wraps a view that is supplied already made; the holder is built with the flag false, which
     * skips every view lookup in its constructor.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createClipHolder(view);
    }

    /**
     * Every item view type and header flag gets the same row layout here; both values are passed
     * on but not used to pick a layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType, boolean hasHeader) {
        return inflateClipHolder(parent, itemViewType, hasHeader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean hasHeader) {
        // The cast holds because this adapter only creates ClipViewHolder instances.
        bindClip((ClipViewHolder) holder, position, hasHeader);
    }

    public ClipAdapter(List<NewClip> clips, Activity activity) {
        // A null list keeps the empty default list rather than storing null.
        if (clips != null) {
            this.clips = clips;
        }
        this.activity = activity;
    }

    public ClipViewHolder createClipHolder(View v) {
        return new ClipViewHolder(v, false);
    }

    public ClipViewHolder inflateClipHolder(ViewGroup parent, int viewType, boolean hasHeader) {
        // Inflating against the parent with attachToRoot false applies the layout's XML params and
        // leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_clip_list_item, parent, false);
        // Passing true makes the holder look up all of its child views.
        return new ClipViewHolder(v, true);
    }

    /**
     * Rows are recycled, so each branch below sets every view it touches in both directions (shown
     * or hidden, text or null) instead of relying on layout defaults; a view left unset keeps what
     * the holder's previous clip put there. The steps run in this order: date column, status
     * markers, flag icons, day count or due date, separators against clips.get(i - 1), colours,
     * then the click listener.
     */
    public void bindClip(ClipViewHolder holder, final int i, boolean hasHeader) {
        //设置滑动事件监听
        holder.sbvItem.setSlidingButtonListener(this);

        holder.llExtra.setVisibility(View.GONE);

        final NewClip clip = clips.get(i);

        // Level 0 fills the date column from startTime. A parse failure is only logged and leaves
        // the column's earlier text in place, and levels other than 0 and 1 skip the column
        // entirely.
        if (clip.getLevel() == 0) {
            try {
                Date time = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                holder.tvClipMonth.setText(DateFormats.monthFormat.format(time));
                holder.tvClipDay.setText(DateFormats.dayFormat.format(time));
                holder.tvClipWeekday.setText(DateFormats.weekdayFormat.format(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (clip.getLevel() == 1) {
            try {
                if (clip.getStartDate() != null) {
                    Date startTime = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    holder.tvClipMonth.setText(DateFormats.monthFormat.format(startTime));
                    holder.tvClipDay.setText(DateFormats.dayFormat.format(startTime));
                    holder.tvClipWeekday.setText(DateFormats.weekdayFormat.format(startTime));
                } else {
                    // A level-1 record with no start date shows a fixed label in the month text
                    // and clears the day and weekday texts.
                    holder.tvClipMonth.setText("没定时间");
                    holder.tvClipDay.setText(null);
                    holder.tvClipWeekday.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null id marks a placeholder row. INVISIBLE keeps the space of the time and content
        // blocks in the layout while only the no-clip view shows.
        if (clip.getId() == null) {
            holder.rlClipTime.setVisibility(View.INVISIBLE);
            holder.rlClipContent.setVisibility(View.INVISIBLE);
            holder.rlNoClip.setVisibility(View.VISIBLE);
        } else {
            holder.rlClipTime.setVisibility(View.VISIBLE);
            holder.rlClipContent.setVisibility(View.VISIBLE);
            holder.rlNoClip.setVisibility(View.INVISIBLE);

            // A null status is treated as not closed, as in the colour check further down.
            if ("CLOSED".equals(clip.getStatus())) {  //已完成
                // The status check comes before the level checks, so a closed clip shows only the
                // completion mark whatever its level.
                holder.ivComplete.setVisibility(View.VISIBLE);
                holder.tvOverDay.setVisibility(View.INVISIBLE);
                holder.tvStartTime.setVisibility(View.INVISIBLE);
                holder.tvEndTime.setVisibility(View.INVISIBLE);

                holder.tvBegin.setVisibility(View.INVISIBLE);
                holder.tvClip.setVisibility(View.INVISIBLE);
            }else if (clip.getLevel() == 0) {  //日程
                holder.ivComplete.setVisibility(View.INVISIBLE);

                holder.tvBegin.setVisibility(View.INVISIBLE);
                holder.tvClip.setVisibility(View.INVISIBLE);

                try {
                    Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    // A value of exactly 1 is treated as a one-day event and shows the start and
                    // end clock times. Any other value, for example 3, hides both times and shows
                    // the over-day marker. If parsing fails, the three markers keep their previous
                    // visibility.
                    int daysBetween = DateFormats.daysBetween(startTime, endTime);
                    if (daysBetween == 1) {
                        holder.tvStartTime.setText(DateFormats.timeFormat.format(startTime));
                        holder.tvEndTime.setText(DateFormats.timeFormat.format(endTime));
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                        holder.tvEndTime.setVisibility(View.VISIBLE);
                        holder.tvOverDay.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tvStartTime.setVisibility(View.INVISIBLE);
                        holder.tvEndTime.setVisibility(View.INVISIBLE);
                        holder.tvOverDay.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.getLevel() == 1) {  //待办
                holder.ivComplete.setVisibility(View.INVISIBLE);

                holder.tvStartTime.setVisibility(View.INVISIBLE);
                holder.tvEndTime.setVisibility(View.INVISIBLE);
                holder.tvOverDay.setVisibility(View.INVISIBLE);

                // Exactly one of tvBegin and tvClip is shown: tvBegin for a dated level-1 record,
                // tvClip for an undated one.
                if (clip.getStartDate() != null) {
                    holder.tvBegin.setVisibility(View.VISIBLE);
                    holder.tvClip.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvBegin.setVisibility(View.INVISIBLE);
                    holder.tvClip.setVisibility(View.VISIBLE);
                }
            }
            holder.tvContent.setText(clip.getName());
            if (clip.isImportant()) {
                holder.ivImportance.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the icon's space, unlike the INVISIBLE used for the time markers
                // above.
                holder.ivImportance.setVisibility(View.GONE);
            }
            // Only the value 2 shows the public icon; every other value hides it.
            if (clip.getIsSecret() == 2) {
                holder.ivPublic.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic.setVisibility(View.GONE);
            }
            // Only the origin "BOOKED" shows the friend icon.
            if (clip.getOrigin().equals("BOOKED")) {
                holder.ivFriend.setVisibility(View.VISIBLE);
            } else {
                holder.ivFriend.setVisibility(View.GONE);
            }

            // Level 0 clears the due-date text and fills the day count instead. For example,
            // daysBetween 3 gives "共3天", while 1 leaves the count empty.
            if (clip.getLevel() == 0) {
                holder.tvEndDate.setText(null);
                try {
                    Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    int daysBetween = DateFormats.daysBetween(startTime, endTime);
                    if (daysBetween == 1) {
                        holder.tvDayCount.setText(null);
                    } else {
                        holder.tvDayCount.setText("共" + daysBetween + "天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.getLevel() == 1) {
                // Level 1 clears the day count. When an end date is present it is shown through
                // dueDateFormat with "到期" appended, otherwise the text is cleared.
                holder.tvDayCount.setText(null);
                try {
                    if (clip.getEndDate() != null) {
                        Date time = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        holder.tvEndDate.setText(DateFormats.dueDateFormat.format(time) + "到期");
                    } else {
                        holder.tvEndDate.setText(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        holder.wideLine.setVisibility(View.GONE);
        if (i==0){
            // The first row always opens a group, with the month header, the long line and the day
            // block, because there is no earlier row to compare with.
            holder.llClipMonth.setVisibility(View.VISIBLE);
            // The wide line is hidden before this check and only shown again where the month
            // changes, so a recycled row never keeps its previous wide-line state.
            holder.wideLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
            holder.rlClipDay.setVisibility(View.VISIBLE);
        }else {
            // Headers mark only changes between neighbouring records, so a month that appears in
            // two separate runs of an unsorted list gets two headers.
            NewClip previousClip = clips.get(i-1);
            if (previousClip.getLevel()==0){
                try {
                    Date previousTime = ISO8601Utils.parse(previousClip.getStartTime(), new ParsePosition(0));

                    if (clip.getLevel()==0){
                        Date currentTime=ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        // Equal month strings hide the header. If the dayFormat strings also
                        // match, the row is a further clip on the same day and gets the short line
                        // with the day block hidden. A different day gets the long line and its
                        // own day block, and a different month brings back the header together
                        // with the wide line.
                        if (DateFormats.monthFormat.format(currentTime).equals(DateFormats.monthFormat.format(previousTime))){
                            holder.llClipMonth.setVisibility(View.GONE);
                            if (DateFormats.dayFormat.format(currentTime).equals(DateFormats.dayFormat.format(previousTime))){
                                holder.longLine.setVisibility(View.GONE);
                                holder.shortLine.setVisibility(View.VISIBLE);
                                holder.rlClipDay.setVisibility(View.INVISIBLE);
                            }else {
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.VISIBLE);
                            }
                        }else {
                            holder.llClipMonth.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.rlClipDay.setVisibility(View.VISIBLE);
                        }
                    }else if (clip.getLevel()==1){
                        // Level 1 is compared by startDate; the same three outcomes as above apply
                        // when both records have dates.
                        if (clip.getStartDate()!=null){
                            Date currentTime=ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(currentTime).equals(DateFormats.monthFormat.format(previousTime))){
                                holder.llClipMonth.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(currentTime).equals(DateFormats.dayFormat.format(previousTime))){
                                    holder.longLine.setVisibility(View.GONE);
                                    holder.shortLine.setVisibility(View.VISIBLE);
                                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                                }else {
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.VISIBLE);
                                }
                            }else {
                                holder.llClipMonth.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // An undated level-1 record after a dated one opens a new group, whose
                            // header shows the undated label set earlier, with no day block.
                            holder.llClipMonth.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.rlClipDay.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if (previousClip.getLevel()==1){
                // Same comparison, taking the previous record's date from its startDate.
                if (previousClip.getStartDate()!=null){
                    try {
                        Date previousTime=ISO8601Utils.parse(previousClip.getStartDate(), new ParsePosition(0));
                        if (clip.getLevel()==0){
                            Date currentTime=ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(currentTime).equals(DateFormats.monthFormat.format(previousTime))){
                                holder.llClipMonth.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(currentTime).equals(DateFormats.dayFormat.format(previousTime))){
                                    holder.longLine.setVisibility(View.GONE);
                                    holder.shortLine.setVisibility(View.VISIBLE);
                                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                                }else {
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.VISIBLE);
                                }
                            }else {
                                holder.llClipMonth.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.VISIBLE);
                            }
                        }else if (clip.getLevel()==1){
                            if (clip.getStartDate()!=null){
                                Date currentTime=ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                if (DateFormats.monthFormat.format(currentTime).equals(DateFormats.monthFormat.format(previousTime))){
                                    holder.llClipMonth.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(currentTime).equals(DateFormats.dayFormat.format(previousTime))){
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.rlClipDay.setVisibility(View.INVISIBLE);
                                    }else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.rlClipDay.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    holder.llClipMonth.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.VISIBLE);
                                }
                            }else {
                                holder.llClipMonth.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    // After an undated level-1 record nothing is compared: the header is hidden
                    // and there is no day block, so a run of undated records sits under the first
                    // one's header.
                    holder.llClipMonth.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.VISIBLE);
                    holder.shortLine.setVisibility(View.GONE);
                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Delayed clips draw every time and date text in one highlight colour. Other clips use two
        // colours, the darker one for time markers and the lighter one for the due date and day
        // count.
        if (clip.isDelayed()) {  //延期日程（待办）
            holder.tvOverDay.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvStartTime.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvEndTime.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvBegin.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvClip.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvEndDate.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
            holder.tvDayCount.setTextColor(activity.getResources().getColor(R.color.color_ffa300));
        }else{  //非延期日程（待办）
            holder.tvOverDay.setTextColor(activity.getResources().getColor(R.color.color_575757));
            holder.tvStartTime.setTextColor(activity.getResources().getColor(R.color.color_575757));
            holder.tvEndTime.setTextColor(activity.getResources().getColor(R.color.color_575757));
            holder.tvBegin.setTextColor(activity.getResources().getColor(R.color.color_575757));
            holder.tvClip.setTextColor(activity.getResources().getColor(R.color.color_575757));
            holder.tvEndDate.setTextColor(activity.getResources().getColor(R.color.color_a3a3a3));
            holder.tvDayCount.setTextColor(activity.getResources().getColor(R.color.color_a3a3a3));
        }
        // Only a CLOSED status greys the title; every other status uses the regular title colour.
        if (clip.getStatus() != null && !clip.getStatus().equals("CONFIRM")) {
            if (clip.getStatus().equals("CLOSED")) {  //已完成
                holder.tvContent.setTextColor(activity.getResources().getColor(R.color.color_b8b8b8));
            } else {
                holder.tvContent.setTextColor(activity.getResources().getColor(R.color.color_141414));
            }
        } else {
            holder.tvContent.setTextColor(activity.getResources().getColor(R.color.color_141414));
        }
        // Only the DRAFT status shows the red dot; any other status, including null, hides it.
        if ("DRAFT".equals(clip.getStatus())) {  //待编辑
            holder.ivRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedDot.setVisibility(View.GONE);
        }

        // The listener captures this bind's clip and is replaced on every bind, so a tap on a
        // recycled row opens the clip bound to it last.
        holder.rlClipItem.setOnClickListener(new View.OnClickListener() { //跳转到日程（待办）详情
            @Override
            public void onClick(View v) {
                //跳转到日程（待办）详情
                Intent intent = CommonUtils.getClipDetailIntent((Context) activity, clip);
                // The clip and a true sendBroadCast flag are added to the intent from CommonUtils.
                // The request code 1054 is what the activity's onActivityResult receives when that
                // screen returns.
                intent.putExtra("clipBean", clip);
                intent.putExtra("sendBroadCast", true);
                activity.startActivityForResult(intent, 1054);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // Placeholder records with a null id are counted as items like any other.
        return clips.size();
    }

    public void setClips(List<NewClip> clips) {
        // Swaps in the new list by reference and rebinds every row.
        this.clips = clips;
        notifyDataSetChanged();
    }

    public List<NewClip> getClips() {
        return clips;
    }

    public void addClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        // A full rebind also refreshes the row after the join, whose separators depend on the
        // record before it.
        notifyDataSetChanged();
    }

    public void insertClips(List<NewClip> clips, int position) {
        // The position must lie between 0 and the current size, as List.addAll(int, Collection)
        // requires.
        this.clips.addAll(position, clips);
        notifyDataSetChanged();
    }

    public void removeClip(int index) {
        // Passes the backing list and index to the base adapter's remove.
        remove(clips, index);
    }

    public void replaceClip(int index, NewClip clip) {
        // Removing and re-adding at one index keeps the order. An empty list makes the call do
        // nothing, and an index outside the list throws IndexOutOfBoundsException.
        if (clips != null && !clips.isEmpty()) {
            clips.remove(index);
            clips.add(index, clip);
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        // Passes the backing list to the base adapter's clear.
        clear(clips);
    }

    /**
     * Holds a row's child views. They are looked up only when the constructor flag is true, which
     * is what inflateClipHolder passes.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llClipMonth;
        private View wideLine;
        private TextView tvClipMonth;
        private View longLine;
        private View shortLine;
        private RelativeLayout rlClipDay;
        private TextView tvClipDay;
        private TextView tvClipWeekday;
        private TextView tvOverDay;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvBegin;
        private TextView tvClip;
        private RelativeLayout rlClipContent;
        private TextView tvContent;
        private ImageView ivImportance;
        private ImageView ivPublic;
        private ImageView ivFriend;
        private TextView tvEndDate;
        private TextView tvDayCount;
        private RelativeLayout rlClipItem;
        private ImageView ivRedDot;
        private ImageView ivComplete;
        private LinearLayout llExtra;
        private SlidingButtonView sbvItem;
        private RelativeLayout rlNoClip;
        private RelativeLayout rlClipTime;

        public ClipViewHolder(View itemView, boolean hasHeader) {
            super(itemView);
            if (hasHeader) {
                llClipMonth = (LinearLayout) itemView.findViewById(R.id.ll_clip_month);
                wideLine = itemView.findViewById(R.id.wide_line);
                tvClipMonth = (TextView) itemView.findViewById(R.id.tv_clip_month);

                longLine = itemView.findViewById(R.id.long_line);
                shortLine = itemView.findViewById(R.id.short_line);
                rlClipItem = (RelativeLayout) itemView.findViewById(R.id.rl_clip_item);
                rlNoClip = (RelativeLayout) itemView.findViewById(R.id.rl_no_clip);
                rlClipDay = (RelativeLayout) itemView.findViewById(R.id.rl_clip_day);
                tvClipDay = (TextView) itemView.findViewById(R.id.tv_clip_day);
                tvClipWeekday = (TextView) itemView.findViewById(R.id.tv_clip_weekday);
                rlClipTime = (RelativeLayout) itemView.findViewById(R.id.rl_clip_time);
                tvOverDay = (TextView) itemView.findViewById(R.id.tv_over_day);
                tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
                tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
                tvBegin = (TextView) itemView.findViewById(R.id.tv_begin);
                tvClip = (TextView) itemView.findViewById(R.id.tv_clip);
                ivComplete = (ImageView) itemView.findViewById(R.id.iv_complete);
                rlClipContent = (RelativeLayout) itemView.findViewById(R.id.rl_clip_content);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                ivImportance = (ImageView) itemView.findViewById(R.id.iv_importance);
                ivPublic = (ImageView) itemView.findViewById(R.id.iv_public);
                ivFriend = (ImageView) itemView.findViewById(R.id.iv_friend);
                tvEndDate = (TextView) itemView.findViewById(R.id.tv_end_date);
                tvDayCount = (TextView) itemView.findViewById(R.id.tv_day_count);
                ivRedDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
                llExtra = (LinearLayout) itemView.findViewById(R.id.ll_extra);
                sbvItem = (SlidingButtonView) itemView.findViewById(R.id.sbv_item);
            }
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Called when a row's menu opens; it records that view as the one open menu.
        openedMenuView = (SlidingButtonView) view;
    }

    @Override
    public void closeOtherMenu(SlidingButtonView slidingButtonView) {
        // Closes the recorded menu only when it belongs to a different row, so the row that asked
        // keeps its own menu.
        if (hasOpenMenu() && openedMenuView != slidingButtonView) {
            closeMenu();
        }
    }

    /**
     * Returns a boxed Boolean, which here is never null.
     */
    public Boolean hasOpenMenu() {
        if (openedMenuView != null)
            return true;
        return false;
    }

    public void closeMenu() {
        // Precondition: a menu must be recorded, that is hasOpenMenu must be true, or this line
        // throws NullPointerException. Clearing the field afterwards makes the next hasOpenMenu
        // false.
        openedMenuView.closeMenu();
        openedMenuView = null;
    }
}
