/*
 * Binds a list of clips into rows of a RecyclerView, with a date column on the left, the clip's
 * name and flags, and time or due-date details. Rows are grouped into a timeline: each row
 * compares its start date with the previous clip's to decide whether to show a month header, a new
 * day cell or only a short connector line. Each row is a sliding view whose button menu reports
 * back to this adapter, which tracks at most one open menu. A tap on a row first closes any open
 * menu and otherwise opens the clip's detail screen for a result.
 */
package com.jaldevia.swan.clip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import java.util.Date;
import java.util.List;

/**
 * Listens to every row's sliding menu through MenuStateListener, so opening one row's menu can
 * close the one that was open before.
 */
public class ClipAllListAdapter3 extends BaseRecyclerAdapter implements SlidingButtonView.MenuStateListener {

    /**
     * Held by reference, so the list passed to the constructor or to setClips is the same object
     * that appendClips, insertClips and replaceClip change.
     */
    private List<NewClip> clips = new ArrayList<>();
    private Activity activity;
    /**
     * The single row whose menu is open, or null when none is; it is set by onMenuIsOpen and
     * cleared only by closeOpenMenu.
     */
    private SlidingButtonView openedMenu = null;

    /**
     * A null list keeps the empty ArrayList from the field initialiser, so getAdapterItemCount
     * returns 0 instead of failing.
     */
    public ClipAllListAdapter3(List<NewClip> clips, Activity activity) {
        if (clips != null) {
            this.clips = clips;
        }
        this.activity = activity;
    }

    /**
     * Wraps an already built view without looking up its children, so every field of the returned
     * holder stays null and it must not reach bindClipItem.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return createClipHolder(v);
    }

    /**
     * The base adapter's item creation path; viewType and isItem are passed on but not used to
     * pick a layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateClipHolder(parent, viewType, isItem);
    }

    /**
     * Casts without checking, so only holders built by this adapter may be bound here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindClipItem((ClipViewHolder) holder, position, isItem);
    }

    public ClipViewHolder createClipHolder(View v) {
        return new ClipViewHolder(v, false);
    }

    /**
     * Passes attachToRoot false because the RecyclerView adds the row itself; hasView true makes
     * the holder look up all its child views.
     */
    public ClipViewHolder inflateClipHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clip_all_list_item, parent, false);
        return new ClipViewHolder(view, true);
    }

    /**
     * Rows are recycled, so each branch below sets every visibility, colour, size and icon it
     * depends on rather than relying on defaults. The work runs in four stages: the date column
     * from the clip's own start, the detail area by clip state, the timeline decorations by
     * comparison with the previous clip, and finally the text colours and the click handler.
     */
    public void bindClipItem(ClipViewHolder holder, int position, boolean isItem) {

        // Set on every bind so that a recycled row still reports its menu state to this adapter.
        holder.slidingView.setSlidingButtonListener(ClipAllListAdapter3.this);

        // 日程列表每项宽度等于屏幕宽度
        holder.clipItem.getLayoutParams().width = CommonUtils.getScreenWidth(activity);

        // 扩展布局设置不可见，不占高度
        holder.extraLayout.setVisibility(View.GONE);

        // 当前日程数据
        final NewClip clip = clips.get(position);

        holder.contentText.setText(clip.getName());

        // 重要
        holder.importanceIcon.setVisibility(clip.isImportant() ? View.VISIBLE : View.GONE);

        // 公开
        holder.publicIcon.setVisibility(clip.isPublic() ? View.VISIBLE : View.GONE);

        // 好友
        holder.friendIcon.setVisibility(clip.isOnlyMySelfClip() ? View.GONE : View.VISIBLE);

        // 红点
        holder.redDotIcon.setVisibility(clip.isDraft() ? View.VISIBLE : View.GONE);


        // A timed clip takes its date column from the start time. A clip that is neither timed nor
        // untimed leaves these cells as the recycled row had them.
        if (clip.isAccuracyTime()) {    // 准点时
            try {
                // ParsePosition(0) parses from the start of the string; a malformed or null value
                // throws, and the catch below only logs it.
                Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                holder.monthText.setText(DateFormats.monthFormat.format(date));
                holder.dayText.setText(DateFormats.dayFormat.format(date));
                holder.weekdayText.setText(DateFormats.weekdayFormat.format(date));

                // 今天
                if (DateFormats.isToday(date)) {
                    // A start date that is today is drawn in blue, with a second line added to the
                    // weekday cell and a smaller text size so both lines fit. The else branch
                    // resets the same size, colours and icon so a recycled row does not keep the
                    // highlight.
                    holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_3c8be6));
                    holder.weekdayText.setText(DateFormats.weekdayFormat.format(date) + '\n' + "今天");
                    holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    holder.weekdayText.setTextColor(activity.getResources().getColor(R.color.color_3c8be6));
                    holder.importanceIcon.setImageResource(R.drawable.icon_important_blue_normal);
                } else {
                    holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    holder.weekdayText.setTextColor(activity.getResources().getColor(R.color.color_666666));
                    holder.importanceIcon.setImageResource(R.drawable.icon_important_orange_normal);
                }
            } catch(Exception e) {
                // Catches every exception, including a null start time, so one bad clip never
                // stops the list from binding.
                e.printStackTrace();
            }
        } else if (clip.isNotAccuracyTime()) {  // 非准点时
            // An untimed clip uses its start date, which may be absent.
            try {
                if (clip.getStartDate() != null) {
                    Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    holder.monthText.setText(DateFormats.monthFormat.format(date));
                    holder.dayText.setText(DateFormats.dayFormat.format(date));
                    holder.weekdayText.setText(DateFormats.weekdayFormat.format(date));

                    if (DateFormats.isToday(date)) {
                        holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_3c8be6));
                        holder.weekdayText.setText(DateFormats.weekdayFormat.format(date) + '\n' + "今天");
                        holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        holder.weekdayText.setTextColor(activity.getResources().getColor(R.color.color_3c8be6));
                        holder.importanceIcon.setImageResource(R.drawable.icon_important_blue_normal);
                    } else {
                        holder.weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        holder.dayText.setTextColor(activity.getResources().getColor(R.color.color_666666));
                        holder.weekdayText.setTextColor(activity.getResources().getColor(R.color.color_666666));
                        holder.importanceIcon.setImageResource(R.drawable.icon_important_orange_normal);
                    }
                } else {
                    // Without a start date the month cell shows the placeholder and the day and
                    // weekday cells are cleared so recycled text does not show.
                    holder.monthText.setText("没定时间");
                    holder.dayText.setText(null);
                    holder.weekdayText.setText(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A clip with no id is treated as a placeholder entry: the time and content areas are
        // hidden and the "no clip" layout is shown in their place.
        if (clip.getId() != null) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.noClipLayout.setVisibility(View.GONE);

            // A closed clip shows only its struck-through name; all time, day-count and due-date
            // details are hidden whether the clip is timed or not.
            if (clip.isClosed()) {
                // The strike-through flag is added to the paint's flags, and the other branches
                // remove only that flag; the shared Paint would otherwise carry strike-through
                // into reused rows.
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.endDateText.setVisibility(View.GONE);
                holder.dayCountText.setVisibility(View.GONE);
                holder.clipText.setVisibility(View.GONE);
                holder.startTimeText.setVisibility(View.GONE);
                holder.endTimeText.setVisibility(View.GONE);
            } else if (clip.isAccuracyTime()) {
                // A timed clip never shows a due date or the no-date text, and its name has the
                // strike-through flag cleared.
                holder.endDateText.setVisibility(View.GONE);
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.clipText.setVisibility(View.GONE);

                try {
                    // Both ends must parse; if either fails the catch leaves the day-count and
                    // time cells as they were.
                    Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));

                    // When DateFormats.daysBetween gives 1, the row shows start and end times,
                    // such as a start time followed by " - " and the end time. Any other count,
                    // for example 3, hides the times and shows the total as "共3天".
                    int dayCount = DateFormats.daysBetween(startDate, endDate);
                    if (dayCount == 1) {
                        holder.dayCountText.setVisibility(View.GONE);
                        holder.startTimeText.setText(DateFormats.timeFormat.format(startDate));
                        holder.endTimeText.setText(" - " + DateFormats.timeFormat.format(endDate));
                        holder.startTimeText.setVisibility(View.VISIBLE);
                        holder.endTimeText.setVisibility(View.VISIBLE);
                    } else {
                        // 显示多天
                        holder.dayCountText.setVisibility(View.VISIBLE);
                        holder.dayCountText.setText("共" + dayCount + "天");
                        holder.startTimeText.setVisibility(View.GONE);
                        holder.endTimeText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.isNotAccuracyTime()) {
                // An untimed clip with an end date shows it with the "到期" suffix; the else branch
                // hides the cell so a recycled row does not keep an old date.
                if (clip.getEndDate() != null) {
                    try {
                        Date endDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        holder.endDateText.setVisibility(View.VISIBLE);
                        holder.endDateText.setText(DateFormats.endDateFormat.format(endDate) + "到期");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.endDateText.setVisibility(View.GONE);
                }
                holder.contentText.getPaint().setFlags(holder.contentText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.startTimeText.setVisibility(View.GONE);
                holder.endTimeText.setVisibility(View.GONE);

                // The no-date text appears only when the untimed clip has no start date at all.
                if (clip.getStartDate() != null) {
                    holder.clipText.setVisibility(View.GONE);
                } else {
                    holder.clipText.setVisibility(View.VISIBLE);
                }
            }
        } else {// 无id时显示没日程布局
            // The timeline decorations below still run for a placeholder row.
            holder.timeLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.noClipLayout.setVisibility(View.VISIBLE);
        }

        // 如果是第一个Item, 显示monthLayout,longLine,dayLayout
        if (position == 0) {
            // The first row has no previous clip, so it always opens a new month and a new day;
            // the wide separator is hidden because nothing sits above it.
            holder.monthLayout.setVisibility(View.VISIBLE);
            holder.wideLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
            holder.dayLayout.setVisibility(View.VISIBLE);
        } else {
            // Timeline decorations depend on the previous clip's start, so how a row looks changes
            // whenever the clip above it is inserted, removed or replaced.
            NewClip preClip = clips.get(position - 1);

            // The previous clip's reference date is its start time when timed, or its start date
            // when untimed; the current clip's date is chosen the same way. The branches below
            // repeat the same month and day test for each combination.
            if (preClip.isAccuracyTime()) { // 上一条日程为准点时
                try {
                    Date preDate = ISO8601Utils.parse(preClip.getStartTime(), new ParsePosition(0));

                    if (clip.isAccuracyTime()) {  // 准点时
                        Date nowDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        // Month and day are compared as formatted strings. For example, if the
                        // previous clip and this one format to the same month and the same day,
                        // the month header is dropped, a short line is drawn and the day cell
                        // becomes INVISIBLE, so the column keeps its width but shows no duplicate
                        // date. Same month but a different day shows the long line and the day
                        // cell again.
                        if (DateFormats.monthFormat.format(nowDate).equals(DateFormats.monthFormat.format(preDate))) { // 同月
                            holder.monthLayout.setVisibility(View.GONE);
                            if (DateFormats.dayFormat.format(nowDate).equals(DateFormats.dayFormat.format(preDate))) {  // 同一天
                                holder.longLine.setVisibility(View.GONE);
                                holder.shortLine.setVisibility(View.VISIBLE);
                                holder.dayLayout.setVisibility(View.INVISIBLE);
                            } else {
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.dayLayout.setVisibility(View.VISIBLE);
                            }
                        } else {  // 不同月
                            // A new month shows the month header, the wide separator and a full
                            // day cell.
                            holder.monthLayout.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.dayLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (clip.isNotAccuracyTime()) {  // 非准点时
                        if (clip.getStartDate() != null) {
                            Date nowDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(nowDate).equals(DateFormats.monthFormat.format(preDate))) { // 同月
                                holder.monthLayout.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(nowDate).equals(DateFormats.dayFormat.format(preDate))) {  // 同一天
                                    holder.longLine.setVisibility(View.GONE);
                                    holder.shortLine.setVisibility(View.VISIBLE);
                                    holder.dayLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else {  // 不同月
                                holder.monthLayout.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.dayLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An untimed clip with no start date after a dated clip starts a new
                            // group with its placeholder month text, but its day cell is INVISIBLE
                            // because it has no day.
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
            } else if (preClip.isNotAccuracyTime()) {   // 当前日程的上一条来源为非准点时
                // When the previous untimed clip has a start date, it is compared with the current
                // clip in the same way as a timed one.
                if (preClip.getStartDate() != null) {
                    try {
                        Date preDate = ISO8601Utils.parse(preClip.getStartDate(), new ParsePosition(0));

                        if (clip.isAccuracyTime()) {  // 准点时
                            Date nowDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(nowDate).equals(DateFormats.monthFormat.format(preDate))) { // 同月
                                holder.monthLayout.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(nowDate).equals(DateFormats.dayFormat.format(preDate))) {  // 同一天
                                    holder.longLine.setVisibility(View.GONE);
                                    holder.shortLine.setVisibility(View.VISIBLE);
                                    holder.dayLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else {  // 不同月
                                holder.monthLayout.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.dayLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (clip.isNotAccuracyTime()) {  // 非准点时
                            if (clip.getStartDate() != null) {
                                Date nowDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                if (DateFormats.monthFormat.format(nowDate).equals(DateFormats.monthFormat.format(preDate))) { // 同月
                                    holder.monthLayout.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(nowDate).equals(DateFormats.dayFormat.format(preDate))) {  // 同一天
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.dayLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.dayLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {  // 不同月
                                    holder.monthLayout.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.dayLayout.setVisibility(View.VISIBLE);
                                }
                            } else {  // 非准点时，并且没有startDate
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
                } else {    // 上一条非准点时，并且没有startDate
                    // After an undated untimed clip, this row joins its group with a short line
                    // and a hidden day cell, whatever the current clip's own date is; the wide
                    // separator is left as it was.
                    holder.monthLayout.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.GONE);
                    holder.shortLine.setVisibility(View.VISIBLE);
                    holder.dayLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 根据日程状态，设置字体显示效果
        if (clip.isClosed()) {  //已完成日程
            // Closed clips are greyed out across the name and every time field, even those hidden
            // above, so the colours are already right if the row is recycled.
            holder.contentText.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
            holder.startTimeText.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
            holder.endTimeText.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
            holder.endDateText.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
            holder.dayCountText.setTextColor(activity.getResources().getColor(R.color.color_CCCCCC));
        } else if (clip.isDelayed()) {  //  延时
            // Delayed clips keep a dark name but draw their time and date fields in orange.
            holder.contentText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            holder.startTimeText.setTextColor(activity.getResources().getColor(R.color.color_ffb142));
            holder.endTimeText.setTextColor(activity.getResources().getColor(R.color.color_ffb142));
            holder.endDateText.setTextColor(activity.getResources().getColor(R.color.color_ffb142));
            holder.dayCountText.setTextColor(activity.getResources().getColor(R.color.color_ffb142));
        } else { //其他进行中的字体颜色
            // An open untimed clip with no start date gets a darker name and a coloured no-date
            // text; every other open clip uses the standard dark name colour.
            if (clip.isNotAccuracyTime() && clip.getStartDate() == null) {
                holder.clipText.setTextColor(activity.getResources().getColor(R.color.color_575757));
                holder.contentText.setTextColor(activity.getResources().getColor(R.color.color_141414));
            } else {
                holder.contentText.setTextColor(activity.getResources().getColor(R.color.color_333333));
            }
            holder.startTimeText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            holder.endTimeText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            holder.endDateText.setTextColor(activity.getResources().getColor(R.color.color_666666));
            holder.dayCountText.setTextColor(activity.getResources().getColor(R.color.color_666666));
        }

        // 每项点击事件
        holder.clipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While any row's menu is open, a tap on a row only closes that menu and does not
                // open the detail screen.
                if (hasOpenMenu()) {
                    closeOpenMenu();
                } else {
                    // The clip object is captured when the row is bound, so a tap opens the clip
                    // that was bound last. The detail intent also carries the clip and a broadcast
                    // flag; the result comes back to the activity's onActivityResult with request
                    // code 1054.
                    Intent intent = CommonUtils.getClipDetailIntent(activity, clip);
                    intent.putExtra("clipBean", clip);
                    intent.putExtra("sendBroadCast", true);
                    activity.startActivityForResult(intent, 1054);
                }
            }
        });
    }

    /**
     * Holds the child views of one row; the trailing comments on the fields describe each view's
     * role.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout monthLayout;               // 月份布局
        private SlidingButtonView slidingView;          // 描述每项日程的布局View
        private LinearLayout extraLayout;               // 扩展布局
        private View wideLine, longLine, shortLine;            // 宽线，长线，短线
        private RelativeLayout clipItem;                // 每项日程布局
        private TextView monthText;                     // 月份
        private TextView dayText;                       // 日期
        private TextView weekdayText;                   // 星期
        private TextView startTimeText;                 // 开始时间
        private TextView endTimeText;                   // 结束时间
        private TextView endDateText;                   // 结束日期
        private TextView contentText;                   // 日程内容
        private TextView dayCountText;                  // 天数
        private ImageView importanceIcon;               // 重要性图标
        private ImageView publicIcon;                   // 是否公开图标
        private ImageView friendIcon;                   // 是否好友图标
        private ImageView redDotIcon;                   // 是否草稿图标
        private RelativeLayout timeLayout;              // 时间布局
        private TextView clipText;                      // 无开始日期时显示的文字
        private RelativeLayout contentLayout;           // 内容布局
        private RelativeLayout dayLayout;               // 日期布局
        private RelativeLayout noClipLayout;            // 没日程布局

        /**
         * With hasView false no lookups run and every field stays null, which is what
         * getViewHolder produces for views it did not inflate.
         */
        public ClipViewHolder(View view, boolean hasView) {
            super(view);
            if (hasView) {
                monthLayout = (LinearLayout) view.findViewById(R.id.ll_clip_month);
                extraLayout = (LinearLayout) view.findViewById(R.id.ll_extra);
                wideLine = view.findViewById(R.id.wide_line);
                monthText = (TextView) view.findViewById(R.id.tv_clip_month);
                longLine = view.findViewById(R.id.long_line);
                shortLine = view.findViewById(R.id.short_line);
                clipItem = (RelativeLayout) view.findViewById(R.id.rl_clip_item);
                noClipLayout = (RelativeLayout) view.findViewById(R.id.rl_no_clip);
                dayLayout = (RelativeLayout) view.findViewById(R.id.rl_clip_day);
                dayText = (TextView) view.findViewById(R.id.tv_clip_day);
                weekdayText = (TextView) view.findViewById(R.id.tv_clip_weekday);
                timeLayout = (RelativeLayout) view.findViewById(R.id.rl_clip_time);
                startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
                endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
                clipText = (TextView) view.findViewById(R.id.tv_clip);
                contentLayout = (RelativeLayout) view.findViewById(R.id.rl_clip_content);
                contentText = (TextView) view.findViewById(R.id.tv_content);
                importanceIcon = (ImageView) view.findViewById(R.id.iv_importance);
                publicIcon = (ImageView) view.findViewById(R.id.iv_public);
                friendIcon = (ImageView) view.findViewById(R.id.iv_friend);
                endDateText = (TextView) view.findViewById(R.id.tv_end_date);
                dayCountText = (TextView) view.findViewById(R.id.tv_day_count);
                redDotIcon = (ImageView) view.findViewById(R.id.iv_red_dot);
                slidingView = (SlidingButtonView) view.findViewById(R.id.sbv_item);
            }
        }
    }

    /**
     * Counts the clips in the list, including placeholder clips that have no id.
     */
    @Override
    public int getAdapterItemCount() {
        return clips.size();
    }

    /**
     * Swaps in the caller's list as is and redraws every row, since the timeline decorations
     * depend on the neighbouring rows.
     */
    public void setClips(List<NewClip> clips) {
        this.clips = clips;
        notifyDataSetChanged();
    }

    public List<NewClip> getClips() {
        return clips;
    }

    /**
     * Adds to the held list in place, so a list passed in by a caller grows as well; the full
     * refresh updates the decorations at the join.
     */
    public void appendClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        notifyDataSetChanged();
    }

    /**
     * Inserts before the given index, which must lie between 0 and the list size; the following
     * row is redrawn along with the rest because its previous clip changes.
     */
    public void insertClips(List<NewClip> clips, int position) {
        this.clips.addAll(position, clips);
        notifyDataSetChanged();
    }

    /**
     * Passes the held list to the base adapter's remove helper together with the index.
     */
    public void removeClip(int position) {
        remove(clips, position);
    }

    /**
     * Returns quietly on an empty list; otherwise the position must already hold a clip, and the
     * new clip takes its place before every row is refreshed.
     */
    public void replaceClip(int position, NewClip clip) {
        if (clips == null || clips.isEmpty()) {
            return;
        }
        clips.remove(position);
        clips.add(position, clip);
        notifyDataSetChanged();
    }

    /**
     * Passes the held list to the base adapter's clear helper.
     */
    public void refreshClips() {
        clear(clips);
    }

    /**
     * Called by a row's SlidingButtonView when its menu opens; only the latest row is remembered.
     */
    @Override
    public void onMenuIsOpen(View view) {
        openedMenu = (SlidingButtonView) view;
    }

    /**
     * Closes the recorded menu only when it belongs to a different row, so the row that is opening
     * is not closed.
     */
    @Override
    public void closeOtherMenus(SlidingButtonView view) {
        if (hasOpenMenu() && openedMenu != view) {
            closeOpenMenu();
        }
    }

    /**
     * Returns a boxed Boolean, which callers in this file unbox in their if tests.
     */
    public Boolean hasOpenMenu() {
        return openedMenu != null ? true : false;
    }

    /**
     * Must be called only when hasOpenMenu is true, because it calls closeMenu on the recorded row
     * without a null check; it then clears the record.
     */
    public void closeOpenMenu() {
        openedMenu.closeMenu();
        openedMenu = null;
    }
}
