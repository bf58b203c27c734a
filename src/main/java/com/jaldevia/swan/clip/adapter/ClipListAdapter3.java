/*
 * Binds clip entries into a dated timeline whose rows can slide open to reveal menu buttons.
 * convert reads each clip's timing mode (exact start time or date only) and its closed, delayed
 * and draft flags. It then compares the clip with the entry just before it in clips to decide
 * whether a month header, a day column and which connecting line appear. clips is the list handed
 * to setNewData by appendClips and replaceClips, so binding depends on it matching the adapter's
 * data. The adapter also listens to every row's sliding view and keeps a single reference to the
 * menu that is open.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

import static android.util.TypedValue.COMPLEX_UNIT_SP;
import static com.jaldevia.swan.utils.DateFormats.dayFormat;
import static com.jaldevia.swan.utils.DateFormats.dueDateFormat;
import static com.jaldevia.swan.utils.DateFormats.monthFormat;
import static com.jaldevia.swan.utils.DateFormats.timeFormat;
import static com.jaldevia.swan.utils.DateFormats.weekdayFormat;

public class ClipListAdapter3 extends BaseQuickAdapter<NewClip, BaseViewHolder> implements SlidingButtonView.MenuStateListener {

    /**
     * Supplies the Context used for screen width, resources and colours, and the Activity used to
     * start the detail screen. Both are read at bind or click time.
     */
    private Fragment fragment;
    /**
     * Backing list shared with the adapter through setNewData. convert finds each clip's neighbour
     * here with indexOf, so every bound entry must also be in this list.
     */
    private List<NewClip> clips = new ArrayList<>();
    /**
     * The sliding row last reported open, or null when none is. hasOpenMenu and closeMenu work
     * only on this one reference.
     */
    private SlidingButtonView openedMenu = null;

    public ClipListAdapter3(Fragment fragment) {
        super(R.layout.view_clip_all_list_item);
        this.fragment = fragment;
    }

    /**
     * Rows are recycled, so each branch sets visibility, text and colour explicitly. Any attribute
     * a branch leaves untouched keeps whatever the previous clip bound there.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final NewClip clip) {
        // A null clip binds nothing. Otherwise this adapter registers itself as the row's menu
        // listener on every bind, so a recycled row still reports to onMenuIsOpen and
        // onOtherMenuOpen.
        if (clip != null) {
            ((SlidingButtonView) helper.getView(R.id.sbv_item)).setSlidingButtonListener(this);
            // The content block gets the screen width from the fragment's context on every bind.
            // The fragment must be attached at this point, since getContext() returns null
            // otherwise.
            helper.getView(R.id.rl_clip_item).getLayoutParams().width = CommonUtils.getScreenWidth(fragment.getContext());
            // The extra block is hidden for every row in this list.
            helper.setGone(R.id.ll_extra, false);

            helper.setText(R.id.tv_content, clip.getName());
            // setGone(id, true) shows a view and false hides it, so each icon appears exactly when
            // its flag is true. The friend icon shows when the clip is not only-myself, and the
            // red dot marks drafts.
            helper.setGone(R.id.iv_importance, clip.isImportant());
            helper.setGone(R.id.iv_public, clip.isPublic());
            helper.setGone(R.id.iv_friend, !clip.isOnlyMySelfClip());
            helper.setGone(R.id.iv_red_dot, clip.isDraft());

            // Exact-time clips take their date column from the start time and date-only clips from
            // the start date. A clip that is neither leaves these views as the previous bind set
            // them.
            if (clip.isAccuracyTime()) {
                try {
                    // ISO8601Utils.parse reads from position 0 and throws on text it cannot read.
                    // The catch below only prints the error, which leaves this row's date texts
                    // and colours from the earlier bind.
                    Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    helper.setText(R.id.tv_clip_month, monthFormat.format(date));
                    helper.setText(R.id.tv_clip_day, dayFormat.format(date));
                    helper.setText(R.id.tv_clip_weekday, weekdayFormat.format(date));
                    // A date that is today gets the color_3c8be6 day number, a weekday with "今天"
                    // on a second line at 10sp, and the blue importance icon. Any other date
                    // resets the size to 12sp, the color_666666 colours and the orange icon, so a
                    // recycled row does not keep today's look.
                    if (DateFormats.isToday(date)) {
                        helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                        helper.setText(R.id.tv_clip_weekday, weekdayFormat.format(date) + "\n今天");
                        ((TextView) helper.getView(R.id.tv_clip_weekday)).setTextSize(COMPLEX_UNIT_SP, 10f);
                        helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                        helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_blue_normal);

                    } else {
                        ((TextView) helper.getView(R.id.tv_clip_weekday)).setTextSize(COMPLEX_UNIT_SP, 12f);
                        helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_666666));
                        helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_666666));
                        helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_orange_normal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (clip.isNotAccuracyTime()) {
                try {
                    // Date-only clips get the same today-or-other-day styling as above, keyed on
                    // the start date when one exists.
                    if (clip.getStartDate() != null) {
                        Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                        helper.setText(R.id.tv_clip_month, monthFormat.format(date));
                        helper.setText(R.id.tv_clip_day, dayFormat.format(date));
                        helper.setText(R.id.tv_clip_weekday, weekdayFormat.format(date));

                        if (DateFormats.isToday(date)) {
                            helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                            helper.setText(R.id.tv_clip_weekday, weekdayFormat.format(date) + "\n今天");
                            ((TextView) helper.getView(R.id.tv_clip_weekday)).setTextSize(COMPLEX_UNIT_SP, 10f);
                            helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_3c8be6));
                            helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_blue_normal);
                        } else {
                            ((TextView) helper.getView(R.id.tv_clip_weekday)).setTextSize(COMPLEX_UNIT_SP, 12f);
                            helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_666666));
                            helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_666666));
                            helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_orange_normal);
                        }
                    } else {
                        // Without a start date, the month slot shows "没定时间" and the day and
                        // weekday texts are cleared. The non-today size, colours and icon are
                        // still applied so recycled styling is reset.
                        helper.setText(R.id.tv_clip_month, "没定时间");
                        helper.setText(R.id.tv_clip_day, (CharSequence) null);
                        helper.setText(R.id.tv_clip_weekday, (CharSequence) null);
                        ((TextView) helper.getView(R.id.tv_clip_weekday)).setTextSize(COMPLEX_UNIT_SP, 12f);
                        helper.setTextColor(R.id.tv_clip_day, fragment.getContext().getResources().getColor(R.color.color_666666));
                        helper.setTextColor(R.id.tv_clip_weekday, fragment.getContext().getResources().getColor(R.color.color_666666));
                        helper.setImageResource(R.id.iv_importance, R.drawable.icon_important_orange_normal);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A clip with an id shows its time and content blocks and hides the rl_no_clip
            // placeholder.
            if (clip.getId() != null) {
                helper.setGone(R.id.rl_clip_time, true);
                helper.setGone(R.id.rl_clip_content, true);
                helper.setGone(R.id.rl_no_clip, false);

                // Closed is checked before timing mode: strike-through is OR'd into the content
                // text's paint flags, and all time, date and count texts are hidden.
                if (clip.isClosed()) {
                    ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    helper.setGone(R.id.tv_end_date, false);
                    helper.setGone(R.id.tv_day_count, false);
                    helper.setGone(R.id.tv_clip, false);
                    helper.setGone(R.id.tv_start_time, false);
                    helper.setGone(R.id.tv_end_time, false);
                } else if (clip.isAccuracyTime()) {
                    // The open branches remove STRIKE_THRU_TEXT_FLAG with & ~ because a recycled
                    // row may still carry it from a closed clip.
                    helper.setGone(R.id.tv_end_date, false);
                    ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    helper.setGone(R.id.tv_clip, false);
                    try {
                        Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        // A count of exactly 1 shows the start and end times formatted with
                        // timeFormat, with the end prefixed by " - ". Any other count, for example
                        // 3, hides the times and shows "共3天" instead. A parse failure skips the
                        // whole block.
                        int dayCount = DateFormats.daysBetween(startTime, endTime);
                        if (dayCount == 1) {
                            helper.setGone(R.id.tv_day_count, false);
                            helper.setText(R.id.tv_start_time, timeFormat.format(startTime));
                            helper.setText(R.id.tv_end_time, " - " + timeFormat.format(endTime));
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

                } else if (clip.isNotAccuracyTime()) {
                    // For a date-only clip, the end date, when present, shows as dueDateFormat
                    // text followed by "到期". Start and end times are always hidden for this mode.
                    if (clip.getEndDate() != null) {
                        try {
                            Date date = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                            helper.setGone(R.id.tv_end_date, true);
                            helper.setText(R.id.tv_end_date, dueDateFormat.format(date) + "到期");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        helper.setGone(R.id.tv_end_date, false);
                    }

                    ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    helper.setGone(R.id.tv_start_time, false);
                    helper.setGone(R.id.tv_end_time, false);
                    // tv_clip appears only for a date-only clip that has no start date.
                    if (clip.getStartDate() != null) {
                        helper.setGone(R.id.tv_clip, false);
                    } else {
                        helper.setGone(R.id.tv_clip, true);
                    }
                }
            } else {
                // Without an id, the row shows only the rl_no_clip placeholder.
                helper.setGone(R.id.rl_clip_time, false);
                helper.setGone(R.id.rl_clip_content, false);
                helper.setGone(R.id.rl_no_clip, true);
            }

            // The header layout compares this clip with the one before it in clips. indexOf
            // matches by equals and returns the first match, so whichever entry sits at index 0
            // always shows the month header, the long line and the day column, and hides the wide
            // line.
            if (clips.indexOf(clip) == 0) {
                helper.setGone(R.id.ll_clip_month, true);
                helper.setGone(R.id.wide_line, false);
                helper.setGone(R.id.long_line, true);
                helper.setGone(R.id.short_line, false);
                helper.setGone(R.id.rl_clip_day, true);
            } else {
                // indexOf minus one is valid only while the clip is in clips. An entry missing
                // from the list gives -1, and get(-2) then throws.
                NewClip preClip = clips.get(clips.indexOf(clip) - 1);
                if (preClip.isAccuracyTime()) {
                    try {
                        Date prevDate = ISO8601Utils.parse(preClip.getStartTime(), new ParsePosition(0));
                        if (clip.isAccuracyTime()) {
                            Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));

                            // Months and days are compared as formatted strings, so two dates
                            // whose monthFormat text is equal share one header. When the day text
                            // also matches, the row switches to the short line and makes the day
                            // column invisible; setVisible(false) keeps its space, so the content
                            // stays aligned.
                            if (monthFormat.format(date).equals(monthFormat.format(prevDate))) { // 同一个月的任务
                                helper.setGone(R.id.ll_clip_month, false);
                                if (dayFormat.format(date).equals(dayFormat.format(prevDate))) { // 同一天的任务
                                    helper.setGone(R.id.long_line, false);
                                    helper.setGone(R.id.short_line, true);
                                    helper.setVisible(R.id.rl_clip_day, false);
                                } else {
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setVisible(R.id.rl_clip_day, true);
                                }

                            } else {
                                // A change of month opens a new header with the wide separator and
                                // the long line, and shows the day column again.
                                helper.setGone(R.id.ll_clip_month, true);
                                helper.setGone(R.id.wide_line, true);
                                helper.setGone(R.id.long_line, true);
                                helper.setGone(R.id.short_line, false);
                                helper.setGone(R.id.rl_clip_day, true);
                            }
                        } else if (clip.isNotAccuracyTime()) {
                            if (clip.getStartDate() != null) {
                                Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                if (monthFormat.format(date).equals(monthFormat.format(prevDate))) { // 同一个月的任务
                                    helper.setGone(R.id.ll_clip_month, false);
                                    if (dayFormat.format(date).equals(dayFormat.format(prevDate))) { // 同一天的任务
                                        helper.setGone(R.id.long_line, false);
                                        helper.setGone(R.id.short_line, true);
                                        helper.setVisible(R.id.rl_clip_day, false);
                                    } else {
                                        helper.setGone(R.id.long_line, true);
                                        helper.setGone(R.id.short_line, false);
                                        helper.setVisible(R.id.rl_clip_day, true);
                                    }

                                } else {
                                    helper.setGone(R.id.ll_clip_month, true);
                                    helper.setGone(R.id.wide_line, true);
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setGone(R.id.rl_clip_day, true);
                                }
                            } else {
                                // An undated date-only clip after a dated one still opens a
                                // header, but leaves its day column invisible because it has no
                                // day to show.
                                helper.setGone(R.id.ll_clip_month, true);
                                helper.setGone(R.id.wide_line, true);
                                helper.setGone(R.id.long_line, true);
                                helper.setGone(R.id.short_line, false);
                                helper.setVisible(R.id.rl_clip_day, false);
                            }
                        }
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                } else if (preClip.isNotAccuracyTime()) {
                    // When the previous clip is date-only, the same month and day comparisons run
                    // against its start date. A previous exact-time clip, by contrast, uses its
                    // start time.
                    if (preClip.getStartDate() != null) {
                        try {
                            Date prevDate = ISO8601Utils.parse(preClip.getStartDate(), new ParsePosition(0));
                            if (clip.isAccuracyTime()) {
                                Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));

                                if (monthFormat.format(date).equals(monthFormat.format(prevDate))) { // 同一个月的任务
                                    helper.setGone(R.id.ll_clip_month, false);
                                    if (dayFormat.format(date).equals(dayFormat.format(prevDate))) { // 同一天的任务
                                        helper.setGone(R.id.long_line, false);
                                        helper.setGone(R.id.short_line, true);
                                        helper.setVisible(R.id.rl_clip_day, false);
                                    } else {
                                        helper.setGone(R.id.long_line, true);
                                        helper.setGone(R.id.short_line, false);
                                        helper.setVisible(R.id.rl_clip_day, true);
                                    }

                                } else {
                                    helper.setGone(R.id.ll_clip_month, true);
                                    helper.setGone(R.id.wide_line, true);
                                    helper.setGone(R.id.long_line, true);
                                    helper.setGone(R.id.short_line, false);
                                    helper.setVisible(R.id.rl_clip_day, true);
                                }
                            } else if (clip.isNotAccuracyTime()) {
                                if (clip.getStartDate() != null) {
                                    Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                    if (monthFormat.format(date).equals(monthFormat.format(prevDate))) { // 同一个月的任务
                                        helper.setGone(R.id.ll_clip_month, false);
                                        if (dayFormat.format(date).equals(dayFormat.format(prevDate))) { // 同一天的任务
                                            helper.setGone(R.id.long_line, false);
                                            helper.setGone(R.id.short_line, true);
                                            helper.setVisible(R.id.rl_clip_day, false);
                                        } else {
                                            helper.setGone(R.id.long_line, true);
                                            helper.setGone(R.id.short_line, false);
                                            helper.setVisible(R.id.rl_clip_day, true);
                                        }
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
                        // When the previous date-only clip has no start date, the current row
                        // continues it whatever its own date is: no header, the short line, and an
                        // invisible day column.
                        helper.setGone(R.id.ll_clip_month, false);
                        helper.setGone(R.id.long_line, false);
                        helper.setGone(R.id.short_line, true);
                        helper.setVisible(R.id.rl_clip_day, false);
                    }
                }
            }

            // Text colours follow state, with closed checked before delayed, so a clip that is
            // both takes the color_CCCCCC colours. The final branch resets every time text to
            // color_666666 for recycled rows.
            if (clip.isClosed()) {
                helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
                helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_CCCCCC));
            } else if (clip.isDelayed()) {
                helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_333333));
                helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_ffb142));
                helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_ffb142));
            } else {
                // An undated date-only clip gets its own content colour and also colours the
                // tv_clip label, which is shown only for that case.
                if (clip.isNotAccuracyTime() && clip.getStartDate() == null) {
                    helper.setTextColor(R.id.tv_clip, fragment.getContext().getResources().getColor(R.color.color_575757));
                    helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_141414));
                } else {
                    helper.setTextColor(R.id.tv_content, fragment.getContext().getResources().getColor(R.color.color_333333));
                }
                helper.setTextColor(R.id.tv_start_time, fragment.getContext().getResources().getColor(R.color.color_666666));
                helper.setTextColor(R.id.tv_end_time, fragment.getContext().getResources().getColor(R.color.color_666666));
                helper.setTextColor(R.id.tv_end_date, fragment.getContext().getResources().getColor(R.color.color_666666));
                helper.setTextColor(R.id.tv_day_count, fragment.getContext().getResources().getColor(R.color.color_666666));
            }

            // Tapping the row opens the detail screen from the intent that CommonUtils builds,
            // with the clip attached under "clipBean". Any exception, such as a null Activity from
            // a detached fragment, is printed and the tap has no effect.
            helper.setOnClickListener(R.id.rl_clip_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = CommonUtils.getClipDetailIntent(fragment.getActivity(), clip);
                        intent.putExtra("clipBean", clip);
                        fragment.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Tapping the month header closes an open sliding menu and does nothing else.
            helper.setOnClickListener(R.id.ll_clip_month, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasOpenMenu()) {
                        closeMenu();
                    }
                }
            });
        }
    }

    /**
     * Adds the clips to the end of clips and sets that list as the data again, so every row
     * rebinds. clipList must not be null, since addAll would throw.
     */
    public void appendClips(List<NewClip> clipList) {
        clips.addAll(clipList);
        setNewData(clips);
        notifyDataSetChanged();
    }

    /**
     * First makes clips the adapter's data if another list was set, so the removal count matches
     * what the list shows. It then announces removal of the old rows and insertion of the new ones
     * at 0: 5 old and 3 new give a removal of 5 from 0 and an insertion of 3 at 0.
     */
    public void replaceClips(List<NewClip> clipList) {
        if (getData() != clips) {
            setNewData(clips);
        }
        int count = clips.size();
        if (count > 0) {
            clips.clear();
            notifyItemRangeRemoved(0, count);
        }
        clips.addAll(clipList);
        notifyItemRangeInserted(0, clipList.size());
    }

    /**
     * Empties clips in place and announces the removal. A list that is already empty triggers no
     * notification.
     */
    public void clearClips() {
        if (clips != null) {
            int count = clips.size();
            if (count > 0) {
                clips.clear();
                notifyItemRangeRemoved(0, count);
            }
        }
    }

    /**
     * Records the row whose menu just opened so that a later tap or another menu can close it.
     */
    @Override
    public void onMenuIsOpen(View view) {
        openedMenu = (SlidingButtonView) view;
    }

    /**
     * Another row's menu is opening, so the recorded menu is closed unless it is that same view. A
     * new menu is recorded only when onMenuIsOpen reports it.
     */
    @Override
    public void onOtherMenuOpen(SlidingButtonView view) {
        if (hasOpenMenu() && openedMenu != view) {
            closeMenu();
        }
    }

    /**
     * True whenever a menu reference is recorded.
     */
    public Boolean hasOpenMenu() {
        return openedMenu != null ? true : false;
    }

    /**
     * openedMenu is dereferenced without a null check, so callers test hasOpenMenu first. The
     * reference is cleared after closing so hasOpenMenu turns false.
     */
    public void closeMenu() {
        openedMenu.closeMenu();
        openedMenu = null;
    }
}
