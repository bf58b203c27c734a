/*
 * Binds each NewClip into a timeline row of a list, showing its date column, title, status icons
 * and a time or due-date line, and groups consecutive rows under shared month and day headers. The
 * adapter keeps its own clips list, which addClips and replaceClips also hand to the base adapter
 * through setNewData. convert looks up a clip's predecessor in that list to decide which headers
 * and separator lines to show. Each bound row's SlidingButtonView reports to this adapter, which
 * remembers at most one open menu and closes it when another row is touched or the month area is
 * clicked. Row taps open the clip's detail screen through the hosting fragment.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

/**日期和时间的 adpater
 */
public class ClipListAdapter2 extends BaseQuickAdapter<NewClip, com.chad.library.adapter.base.BaseViewHolder> implements SlidingButtonView.MenuStateListener {

    /**
     * Rows in display order. convert finds a row's predecessor here with indexOf, so this list
     * must hold the same clips, in the same order, as the data the base adapter renders.
     */
    private List<NewClip> clips = new ArrayList<>();
    /**
     * The one sliding row whose menu is currently open, or null. onMenuIsOpen sets it and
     * closeMenu clears it.
     */
    private SlidingButtonView openedMenuView = null;
    /**
     * Host fragment. It supplies the context for the screen width and color lookups, and the
     * activity used to start the detail screen.
     */
    private Fragment fragment;

    /**
     * Each row inflates view_clip_all_list_item. Data arrives later through addClips or
     * replaceClips.
     */
    public ClipListAdapter2(Fragment fragment) {
        super(R.layout.view_clip_all_list_item);
        this.fragment = fragment;
    }

    /**
     * Called for each bound row, which may be recycled from another clip, so views are given an
     * explicit shown or hidden state here rather than relying on layout defaults. The steps run in
     * order: date column, then content line, then month/day grouping, then colors, then click
     * listeners. A null clip is skipped and its row is left as it was.
     */
    @Override
    protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, final NewClip clip) {
        if (clip != null) {

            SlidingButtonView sbv_item = (SlidingButtonView) helper.getView(R.id.sbv_item);
            // Registering this adapter on every bind lets it track which row's menu is open
            // through onMenuIsOpen and closeOtherMenu.
            sbv_item.setSlidingButtonListener(this);

            //自定义宽度为整个item的宽度
            View rl_clip_item = helper.getView(R.id.rl_clip_item);
            // The width is computed from the fragment's context, so rows should only be bound
            // while the fragment is attached; getContext returns null otherwise.
            rl_clip_item.getLayoutParams().width = CommonUtils.getScreenWidth(fragment.getContext());

            // With the base view holder, setGone(id, true) shows a view and setGone(id, false)
            // removes it from layout. So ll_extra is always removed, and each icon below appears
            // only when its flag holds.
            helper.setGone(R.id.ll_extra,false);
            helper.setText(R.id.tv_content, clip.getName());
            helper.setGone(R.id.iv_importance, clip.isImportant());//是否重要
            helper.setGone(R.id.iv_public, clip.isPublic());//是否公开
            // The friend icon uses the negation: it shows when the clip is not limited to the
            // owner.
            helper.setGone(R.id.iv_friend, !clip.isOnlyMySelfClip());//是否是共享
            helper.setGone(R.id.iv_red_dot, clip.isDraft());//是否是草稿


            // The date column comes from startTime for clips with an exact time and from startDate
            // for clips without one. A clip that is neither keeps the date texts it was last bound
            // with.
            if (clip.isAccuracyTime()) {//是否有准确时间

                try {
                    Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)); //开始时间
                    ///设置日期
                    helper.setText(R.id.tv_clip_month, DateFormats.monthFormat.format(startDate));//月
                    helper.setText(R.id.tv_clip_day, DateFormats.dayFormat.format(startDate));//日
                    helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(startDate));//周几
                    //如果是当天,则要用蓝色,并且周 下面会掉用一 "今天"
                    if (DateFormats.isToday(startDate)) {
                        // For a clip starting today, the day and weekday turn blue 3c8be6 and the
                        // weekday gains a second line reading 今天 at 10sp. The importance icon also
                        // switches to its blue drawable.
                        helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_3c8be6));//日
                        helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(startDate) + "\n" + "今天");
                        TextView tv_clip_weekday = (TextView) helper.getView(R.id.tv_clip_weekday);
                        tv_clip_weekday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                        helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                        ////显示 图标
                        helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_blue_normal);
                    } else {
                        // Restores 12sp, grey 666666 and the orange icon, undoing what the today
                        // branch may have left on a recycled row.
                        TextView tv_clip_weekday = (TextView) helper.getView(R.id.tv_clip_weekday);
                        tv_clip_weekday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_666666));//日
                        helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_666666));
                        ////显示 图标
                        helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_orange_normal);
                    }

                } catch (Exception e) {
                    // A parse failure in ISO8601Utils.parse is printed, and binding carries on
                    // with the rest of the row.
                    e.printStackTrace();
                }
            } else if (clip.isNotAccuracyTime()) {
                try {
                    // Uses the same today/other-day display as the exact-time branch, but parsed
                    // from the date-only startDate field.
                    if (clip.getStartDate() != null) {
                        Date startDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0)); //开始时间
                        ///设置日期
                        helper.setText(R.id.tv_clip_month, DateFormats.monthFormat.format(startDate));//月
                        helper.setText(R.id.tv_clip_day, DateFormats.dayFormat.format(startDate));//日
                        helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(startDate));//周几
                        //如果是当天,则要用蓝色,并且周 下面会掉用一 "今天"
                        if (DateFormats.isToday(startDate)) {
                            helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_3c8be6));//日
                            helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(startDate) + "\n" + "今天");
                            TextView tv_clip_weekday = (TextView) helper.getView(R.id.tv_clip_weekday);
                            tv_clip_weekday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                            helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                            ////显示 图标
                            helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_blue_normal);
                        } else {
                            TextView tv_clip_weekday = (TextView) helper.getView(R.id.tv_clip_weekday);
                            tv_clip_weekday.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                            helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_666666));//日
                            helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_666666));
                            ////显示 图标
                            helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_orange_normal);
                        }
                    } else {
                        // For an undated clip, the month slot carries the 没定时间 label and the day
                        // and weekday texts are cleared. The grouping step below keeps this month
                        // slot visible for such rows.
                        helper.setText(R.id.tv_clip_month, "没定时间");//月
                        helper.setText(R.id.tv_clip_day, (CharSequence) null);//日
                        helper.setText(R.id.tv_clip_weekday, (CharSequence) null);//周几
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null id marks a placeholder entry, which shows rl_no_clip instead of the time and
            // content blocks (see the else below). Entries with an id get the reverse.
            if (clip.getId() != null) {
                helper.setGone(R.id.rl_clip_time, true);
                helper.setGone(R.id.rl_clip_content, true);
                helper.setGone(R.id.rl_no_clip, false);

                //****************************1 若 Closed 相同的处理
                if (clip.isClosed()) {
                    // A closed clip shows only its struck-through title. Its due date, day count,
                    // undated label and both time texts are removed, whatever its time type.
                    TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                    // The strike-through flag is added to the existing paint flags; the open branches
                    // remove only that flag so a recycled struck-through row is cleared.
                    tv_content.getPaint().setFlags(tv_content.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//在TextView的画笔中设置删除线标志
                    //隐藏 过期的
                    helper.setGone(R.id.tv_end_date, false);
                    //隐藏  过了几天
                    helper.setGone(R.id.tv_day_count, false);
                    //隐藏没定时间的
                    helper.setGone(R.id.tv_clip, false);
                    helper.setGone(R.id.tv_start_time, false);
                    helper.setGone(R.id.tv_end_time, false);

                } else {
                    //*******************************2 准确的时间
                    if (clip.isAccuracyTime()) {
                        //隐藏到期时间
                        helper.setGone(R.id.tv_end_date, false);
                        //取消删除符
                        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                        // Clears only the strike-through bit, leaving the paint's other flags
                        // intact.
                        tv_content.getPaint().setFlags(tv_content.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                        //隐藏没定时间的
                        helper.setGone(R.id.tv_clip, false);

                        try {
                            // Both start and end must parse. If either fails, the day count and
                            // time texts keep their earlier state.
                            Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)); //开始时间
                            Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0)); //结束时间
                            // DateFormats.getDayCount decides between a same-day time range and a
                            // multi-day total.
                            int dayCount = DateFormats.getDayCount(startDate, endDate);
                            // A count of 1 shows the clock times as "start - end" and removes the
                            // total. Any other count removes the times and shows the total; for
                            // example, 3 gives 共3天.
                            if (dayCount == 1) {
                                helper.setGone(R.id.tv_day_count, false);
                                helper.setText(R.id.tv_start_time, DateFormats.timeFormat.format(startDate));//开始时间的时分
                                helper.setText(R.id.tv_end_time, " - " + DateFormats.timeFormat.format(endDate));//结束时间的时分
                                helper.setGone(R.id.tv_start_time, true);
                                helper.setGone(R.id.tv_end_time, true);
                            } else {
                                helper.setGone(R.id.tv_day_count, true);
                                helper.setText(R.id.tv_day_count, "共" + dayCount + "天");
                                helper.setGone(R.id.tv_start_time, false);
                                helper.setGone(R.id.tv_end_time, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //*******************************3 不准确的时间
                    } else if (clip.isNotAccuracyTime()) {
                        //到期时间
                        if (clip.getEndDate() != null) {
                            try {
                                // The due date is formatted with dueDateFormat and suffixed with
                                // 到期. A clip without an endDate has the due text removed instead.
                                Date endDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0)); //到期时间
                                helper.setGone(R.id.tv_end_date, true);
                                helper.setText(R.id.tv_end_date, DateFormats.dueDateFormat.format(endDate) + "到期");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            helper.setGone(R.id.tv_end_date, false);
                        }
                        //文本 取消删除
                        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                        // Clips without an exact time never show clock times, so both time texts
                        // are removed.
                        tv_content.getPaint().setFlags(tv_content.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        //隐藏时间
                        helper.setGone(R.id.tv_start_time, false);
                        helper.setGone(R.id.tv_end_time, false);

                        //显示没定时间
                        if (clip.getStartDate() != null) {
                            // The 没定时间 label appears only when there is no start date, matching
                            // the month slot text set in the date column step.
                            helper.setGone(R.id.tv_clip, false);
                        } else {
                            helper.setGone(R.id.tv_clip, true);
                        }
                    }
                }

            } else {
                // For a placeholder row only rl_no_clip is visible, but the grouping and color
                // steps below still run for it.
                helper.setGone(R.id.rl_clip_time, false);
                helper.setGone(R.id.rl_clip_content, false);
                helper.setGone(R.id.rl_no_clip, true);
            }

            //显示月份逻辑
            if (clips.indexOf(clip) == 0) {
                // The first row always opens a group: the month header and day column are shown,
                // and the long line replaces the short one, with no wide separator above.
                helper.setGone(R.id.ll_clip_month, true);
                helper.setGone(R.id.wide_line, false);
                helper.setGone(R.id.long_line, true);
                helper.setGone(R.id.short_line, false);
                //第一个显示日期
                helper.setGone(R.id.rl_clip_day, true);
            } else {
                // Each later row compares its month and day text with the previous row's, using
                // the same formats as the date column, so equal text means the header would
                // repeat.
                NewClip lastClip = clips.get(clips.indexOf(clip) - 1);
                //上一个是准确时间
                if (lastClip.isAccuracyTime()) {
                    // The previous row has an exact time, so its startTime is the reference date.
                    try {
                        Date lastDate = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0)); //上一个开始时间
                        //当前是准确时间
                        if (clip.isAccuracyTime()) {
                            Date currentDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)); //当前开始时间
                            //月相同
                            if (DateFormats.monthFormat.format(currentDate).equals(DateFormats.monthFormat.format(lastDate))) {
                                // In the same month the month header is hidden. On the same day as
                                // well, the short line replaces the long one and the day column is
                                // made invisible with setVisible, which keeps its space so titles
                                // stay aligned. On a new day the long line and day column return.
                                helper.setGone(R.id.ll_clip_month, false);//隐藏月
                                helper.setGone(R.id.wide_line, false);
                                //日相同,则隐藏日期
                                if (DateFormats.dayFormat.format(currentDate).equals(DateFormats.dayFormat.format(lastDate))) {
                                    helper.setGone(R.id.long_line, false);
                                    helper.setGone(R.id.short_line, true);
                                    helper.setVisible(R.id.rl_clip_day, false);
                                    //日不相同则显示日期
                                } else {
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setVisible(R.id.rl_clip_day, true);
                                }
                                //月不相同则月也要显示
                            } else {
                                // A new month shows the month header, wide separator, long line
                                // and day column.
                                helper.setGone(R.id.ll_clip_month, true);
                                helper.setGone(R.id.wide_line, true);
                                helper.setGone(R.id.long_line, true);
                                helper.setGone(R.id.short_line, false);
                                helper.setGone(R.id.rl_clip_day, true);
                            }
                            //当前是没准确时间
                        } else if (clip.isNotAccuracyTime()) {
                            // A current clip without an exact time is compared by its startDate
                            // when it has one.
                            if (clip.getStartDate() != null) {
                                Date currentDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0)); //当前开始时间
                                //月相同
                                if (DateFormats.monthFormat.format(currentDate).equals(DateFormats.monthFormat.format(lastDate))) {
                                    helper.setGone(R.id.ll_clip_month, false);//隐藏月
                                    //日相同,则隐藏日期
                                    if (DateFormats.dayFormat.format(currentDate).equals(DateFormats.dayFormat.format(lastDate))) {
                                        helper.setGone(R.id.long_line, false);
                                        helper.setGone(R.id.short_line, true);
                                        helper.setVisible(R.id.rl_clip_day, false);
                                        //日不相同则显示日期
                                    } else {
                                        helper.setGone(R.id.long_line, true);
                                        helper.setGone(R.id.short_line, false);
                                        helper.setVisible(R.id.rl_clip_day, true);
                                    }
                                    //月不相同则月也要显示
                                } else {
                                    helper.setGone(R.id.ll_clip_month, true);
                                    helper.setGone(R.id.wide_line, true);
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setGone(R.id.rl_clip_day, true);
                                }
                            } else {
                                // A current clip with no start date gets its month slot, which
                                // holds 没定时间, shown as a new header with wide and long lines. Its
                                // day column stays invisible because it has no day text.
                                helper.setGone(R.id.ll_clip_month, true);
                                helper.setGone(R.id.wide_line, true);
                                helper.setGone(R.id.long_line, true);
                                helper.setGone(R.id.short_line, false);
                                helper.setVisible(R.id.rl_clip_day, false);
                            }

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //上一个是不准确时间
                } else if (lastClip.isNotAccuracyTime()) {
                    // A previous row without an exact time is compared only when it has a start
                    // date. The branches below mirror those above, except that on a month change
                    // they show the day column with setVisible rather than setGone.
                    if (lastClip.getStartDate() != null) {

                        try {
                            Date lastDate = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0)); //上一个开始时间
                            //当前是准确时间
                            if (clip.isAccuracyTime()) {
                                Date currentDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)); //当前开始时间
                                //月相同
                                if (DateFormats.monthFormat.format(currentDate).equals(DateFormats.monthFormat.format(lastDate))) {
                                    helper.setGone(R.id.ll_clip_month, false);//隐藏月
                                    //日相同,则隐藏日期
                                    if (DateFormats.dayFormat.format(currentDate).equals(DateFormats.dayFormat.format(lastDate))) {
                                        helper.setGone(R.id.long_line, false);
                                        helper.setGone(R.id.short_line, true);
                                        helper.setVisible(R.id.rl_clip_day, false);
                                        //日不相同则显示日期
                                    } else {
                                        helper.setGone(R.id.long_line, true);
                                        helper.setGone(R.id.short_line, false);
                                        helper.setVisible(R.id.rl_clip_day, true);
                                    }
                                    //月不相同则月也要显示
                                } else {
                                    helper.setGone(R.id.ll_clip_month, true);
                                    helper.setGone(R.id.wide_line, true);
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setVisible(R.id.rl_clip_day, true);
                                }
                                //当前是没准确时间
                            } else if (clip.isNotAccuracyTime()) {
                                if (clip.getStartDate() != null) {
                                    Date currentDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0)); //当前开始时间

                                    //月相同
                                    if (DateFormats.monthFormat.format(currentDate).equals(DateFormats.monthFormat.format(lastDate))) {
                                        helper.setGone(R.id.ll_clip_month, false);//隐藏月
                                        //日相同,则隐藏日期
                                        if (DateFormats.dayFormat.format(currentDate).equals(DateFormats.dayFormat.format(lastDate))) {
                                            helper.setGone(R.id.long_line, false);
                                            helper.setGone(R.id.short_line, true);
                                            helper.setVisible(R.id.rl_clip_day, false);
                                            //日不相同则显示日期
                                        } else {
                                            helper.setGone(R.id.long_line, true);
                                            helper.setGone(R.id.short_line, false);
                                            helper.setVisible(R.id.rl_clip_day, true);
                                        }
                                        //月不相同则月也要显示
                                    } else {
                                        helper.setGone(R.id.ll_clip_month, true);
                                        helper.setGone(R.id.wide_line, true);
                                        helper.setGone(R.id.long_line, true);
                                        helper.setGone(R.id.short_line, false);
                                        helper.setVisible(R.id.rl_clip_day, true);
                                    }
                                } else {
                                    helper.setGone(R.id.ll_clip_month, true);
                                    helper.setGone(R.id.wide_line, true);
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setVisible(R.id.rl_clip_day, false);
                                }

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // When the previous row has no start date, the current row is drawn as
                        // part of its group, whatever the current clip's date. The month header is
                        // removed, the short line is used and the day column is invisible.
                        helper.setGone(R.id.ll_clip_month, false);
                        helper.setGone(R.id.long_line, false);
                        helper.setGone(R.id.short_line, true);
                        helper.setVisible(R.id.rl_clip_day, false);
                    }


                }

            }

            //文字变成灰色
            if (clip.isClosed()) {
                //标题
                helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                //开始时间
                helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                //结束时分
                helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                //到期
                helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                //共多少天
                helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
            } else {

                // Closed clips above are all grey CCCCCC. Open clips split on isDelayed: delayed
                // ones keep a 333333 title and color every time and due text orange ffb142.
                if (clip.isDelayed()) {
                    //标题
                    helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_333333));//333333
                    //开始时间
                    helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                    //结束时分
                    helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                    //到期
                    helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                    //共多少天
                    helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                } else {
                    // An undated clip without an exact time gets a darker 141414 title and a
                    // 575757 undated label. Other non-delayed clips use a 333333 title, and all
                    // their time texts are grey 666666.
                    if (clip.isNotAccuracyTime() && clip.getStartDate() == null) {
                        helper.setTextColor(R.id.tv_clip, fragment.getContext().getResources().getColor(R.color.color_575757));
                        helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_141414));
                    } else {
                        helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_333333));
                    }
                    //开始时间
                    helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_666666));
                    //结束时分
                    helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_666666));
                    //到期
                    helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_666666));
                    //共多少天
                    helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_666666));
                }
            }


            //跳转到事情详情页
            helper.setOnClickListener(R.id.rl_clip_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // CommonUtils builds the detail intent, and the clip is also attached as
                        // the clipBean extra. The listener is re-set on each bind, so it opens the
                        // clip the row currently shows. Any exception, such as a null activity, is
                        // printed rather than thrown.
                        Intent intent = CommonUtils.getClipDetailIntent((Context) fragment.getActivity(), clip);
                        intent.putExtra("clipBean", clip);
                        fragment.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            //点击月份区域
            helper.setOnClickListener(R.id.ll_clip_month, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果有打开的菜单,则关闭
                    if (hasOpenMenu()) {
                        // closeMenu dereferences openedMenuView, so it is only called after
                        // hasOpenMenu confirms a menu is open.
                        closeMenu();
                    }
                }
            });


        }
    }

    /**
     * Appends to the local list, points the base adapter at it and redraws all rows. The grouping
     * of the first new row depends on the last old one.
     */
    public void addClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        setNewData(this.clips);//重新添加数据
        notifyDataSetChanged();
    }

    /**
     * Clears then adds, sending remove and insert notifications by range; the base adapter is
     * pointed at the local list before the insert.
     */
    public void replaceClips(List<NewClip> clips) {
        // Removal is notified after the clear, using the old size; for example, 5 old rows send a
        // removal of positions 0 to 4. The insert count is the size of the incoming list.
        int oldCount = this.clips.size();
        if (oldCount > 0) {
            this.clips.clear();
            notifyItemRangeRemoved(0, oldCount);
        }
        setNewData(this.clips);//重新添加数据
        this.clips.addAll(clips);
        notifyItemRangeInserted(0, clips.size());
    }

    /**
     * Empties the local list and notifies only the removed range; nothing happens when it is
     * already empty. Unlike the other two methods, it does not call setNewData.
     */
    public void clearClips() {
        if (clips != null) {
            int oldCount = clips.size();
            if (oldCount > 0) {
                clips.clear();
                notifyItemRangeRemoved(0, oldCount);
            }
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        // A SlidingButtonView calls this when its menu opens; only the latest one is remembered.
        openedMenuView = (SlidingButtonView) view;
    }

    @Override
    public void closeOtherMenu(SlidingButtonView trueView) {
        // Touching the row whose menu is already open keeps it open; touching any other row closes
        // it first.
        if (hasOpenMenu() && openedMenuView != trueView) {
            closeMenu();
        }
    }

    /**
     * 判断是否存在打开的滑块menu
     */
    public Boolean hasOpenMenu() {
        // Returns a boxed Boolean that is true exactly when a menu view is recorded.
        return openedMenuView != null ? true : false;
    }

    /**
     * 关闭打开的滑块menu
     */
    public void closeMenu() {
        // Requires an open menu, since a null openedMenuView throws here. Clearing the field
        // afterwards lets the next opened menu be tracked.
        openedMenuView.closeMenu();
        openedMenuView = null;
    }

}
