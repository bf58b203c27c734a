/*
 * Binds each NewClip to a row of a dated timeline list and lets the user move a clip to today,
 * tomorrow, next week or next month from a per-row sliding menu. convert fills the row's date
 * column, time texts, flag icons and colors. It decides whether to repeat the month and day
 * headers by comparing the clip with the one before it in the clips field, which setClips makes
 * the same list object the adapter displays. Sliding menus report to this adapter, which remembers
 * the open one in openedMenu and closes it on the next tap. A quick-date tap goes through
 * applyQuickDate, which rewrites the clip's dates in place and posts it through saveClipToServer;
 * a success reply goes to the alarm helpers in CommonUtils and makes the fragment reload the list
 * around the saved clip.
 */
package com.jaldevia.swan.clip.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.fragment.clip.list.ClipAllListFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.SlidingButtonView;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for NewClip items that also receives the SlidingButtonView callbacks of the rows it
 * binds, so it can close a previously opened menu when another one opens.
 */
public class ClipAllListAdapter extends BaseQuickAdapter<NewClip, BaseViewHolder> implements SlidingButtonView.MenuStateListener {

    /**
     * Owning fragment: the source of the Context, resources and activity, the caller of
     * startActivityForResult for row taps, and the list that loadClips refreshes after a save.
     */
    private ClipAllListFragment fragment;
    /**
     * After setClips this is the very list the adapter displays, so convert can look up the
     * previous row by layout position and clearClips can empty the adapter data in place.
     */
    private List<NewClip> clips = new ArrayList<>();

    // adapter 中一次只能打开一个侧滑菜单
    private SlidingButtonView openedMenu = null;


    /**
     * Every row inflates view_all_clip_list_item; the data arrives later through setClips.
     */
    public ClipAllListAdapter(ClipAllListFragment fragment) {
        super(R.layout.view_all_clip_list_item);
        this.fragment = fragment;
        if (this.clips == null) {
            this.clips = new ArrayList<>();
        }
    }

    /**
     * Runs for each bound row. Rows are recycled, so the branches below set the shown and hidden
     * state of the views they touch, and the click listeners are replaced on each bind so they
     * capture this binding's clip.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final NewClip clip) {
        // Makes this adapter the menu listener, so opening this row's menu lands in onMenuIsOpen
        // and onOtherMenuOpened.
        SlidingButtonView menuLayout = (SlidingButtonView) holder.getView(R.id.sbv_item);
        menuLayout.setSlidingButtonListener(this);

        final View rlClipItem = holder.getView(R.id.rl_clip_item);
        // Forces the visible content block to the full screen width in pixels, independent of the
        // width the sliding container would otherwise give it.
        rlClipItem.getLayoutParams().width = getScreenWidth(fragment.getContext());

        holder.setText(R.id.tv_content, clip.getName());

        // Exact-time clips take month, day and weekday from startTime, and the next-week and
        // next-month buttons get a preview built with the same calendar arithmetic that
        // applyQuickDate uses for level 0.
        if (clip.isAccuracyTime()) {
            try {
                Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                final Calendar calendar = Calendar.getInstance();
                // calendar is the current moment with the clip's start time of day copied in
                // through the Date getters, which read the device's time zone.
                calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                calendar.set(Calendar.MINUTE, start.getMinutes());
                calendar.set(Calendar.SECOND, start.getSeconds());

                // One week from today, as in applyQuickDate case 4, so the preview shows that
                // date's weekday.
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                holder.setText(R.id.tv_clip_month, DateFormats.monthFormat.format(start))
                        .setText(R.id.tv_clip_day, DateFormats.dayFormat.format(start))
                        .setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(start))
                        .setText(R.id.tv_next_week, "下周\n(" + DateFormats.weekdayFormat.format(calendar.getTime()) + ")");

                // Undo the week step and add one month instead; Calendar clamps the day, so on the
                // 31st of a month followed by a 30-day month the preview reads 30, the same day
                // case 6 picks.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                calendar.add(Calendar.MONTH, 1);
                holder.setText(R.id.tv_next_month, "下月\n(" + DateFormats.dayFormat.format(calendar.getTime()) + "日)");
            } catch (Exception e) {
                // A parse failure is only logged; the texts for this row are then not set by this
                // branch during this bind.
                e.printStackTrace();
            }
        } else if (clip.isNotAccuracyTime()) {
            try {
                // Date-only clips take the column from startDate; without one the month slot shows
                // a fixed no-date label and the day and weekday texts are cleared. Their quick
                // buttons show plain labels with no preview.
                if (clip.getStartDate() != null) {
                    final Date startDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    holder.setText(R.id.tv_clip_month, DateFormats.monthFormat.format(startDate))
                            .setText(R.id.tv_clip_day, DateFormats.dayFormat.format(startDate))
                            .setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(startDate));
                } else {
                    holder.setText(R.id.tv_clip_month, "没定时间")
                            .setText(R.id.tv_clip_day, (CharSequence) null)
                            .setText(R.id.tv_clip_weekday, (CharSequence) null);
                }

                holder.setText(R.id.tv_next_week, "下周").setText(R.id.tv_next_month, "下月");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A clip without an id is a placeholder row: the else branch below hides the time and
        // content blocks and shows only the empty-state block rl_no_clip.
        if (clip.getId() != null) {
            holder.setVisible(R.id.rl_clip_time, true)
                    .setVisible(R.id.rl_clip_content, true)
                    .setVisible(R.id.rl_no_clip, false);

            // Closed clips show only the complete icon. setVisible with false leaves a view
            // INVISIBLE, so these hidden texts keep their layout space, unlike setGone further
            // down, which removes it.
            if (clip.isClosed()) {
                holder.setVisible(R.id.iv_complete, true)
                        .setVisible(R.id.tv_over_day, false)
                        .setVisible(R.id.tv_start_time, false)
                        .setVisible(R.id.tv_end_time, false)
                        .setVisible(R.id.tv_begin, false)
                        .setVisible(R.id.tv_clip, false);
            } else if (clip.isAccuracyTime()) {
                holder.setVisible(R.id.iv_complete, false)
                        .setVisible(R.id.tv_begin, false)
                        .setVisible(R.id.tv_clip, false);
                try {
                    final Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    final Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    // A dayDifference result of 1 shows the start and end clock times; any other
                    // value hides both and shows tv_over_day instead.
                    if (DateFormats.dayDifference(start, end) == 1) {
                        holder.setText(R.id.tv_start_time, DateFormats.timeFormat.format(start))
                                .setText(R.id.tv_end_time, DateFormats.timeFormat.format(end))
                                .setVisible(R.id.tv_start_time, true)
                                .setVisible(R.id.tv_end_time, true)
                                .setVisible(R.id.tv_over_day, false);
                    } else {
                        holder.setVisible(R.id.tv_start_time, false)
                                .setVisible(R.id.tv_end_time, false)
                                .setVisible(R.id.tv_over_day, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.isNotAccuracyTime()) {
                holder.setVisible(R.id.iv_complete, false)
                        .setVisible(R.id.tv_over_day, false)
                        .setVisible(R.id.tv_start_time, false)
                        .setVisible(R.id.tv_end_time, false);
                // Date-only clips show tv_begin when a start date exists, otherwise tv_clip.
                if (clip.getStartDate() != null) {
                    holder.setVisible(R.id.tv_begin, true)
                            .setVisible(R.id.tv_clip, false);
                } else {
                    holder.setVisible(R.id.tv_begin, false)
                            .setVisible(R.id.tv_clip, true);
                }
            }

            // BaseViewHolder.setGone makes the view VISIBLE when the flag is true and GONE
            // otherwise, so each icon takes space only when its flag holds; the friend icon
            // appears for clips that are not only-myself.
            holder.setGone(R.id.iv_importance, clip.isImportant())
                    .setGone(R.id.iv_public, clip.isPublic())
                    .setGone(R.id.iv_friend, !clip.isOnlyMySelfClip());
            // Footer for exact-time clips: no end date, and a day count only when dayDifference is
            // not 1, e.g. a result of 3 yields the text 共3天.
            if (clip.isAccuracyTime()) {
                holder.setText(R.id.tv_end_date, (CharSequence) null);
                try {
                    Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    int day = DateFormats.dayDifference(start, end);
                    if (day == 1) {
                        holder.setText(R.id.tv_day_count, (CharSequence) null);
                    } else {
                        holder.setText(R.id.tv_day_count, "共" + day + "天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.isNotAccuracyTime()) {
                // Footer for date-only clips: no day count, and when endDate exists it is
                // formatted with dateFormat and followed by 到期.
                holder.setText(R.id.tv_day_count, (CharSequence) null);
                try {
                    if (clip.getEndDate() != null) {
                        Date endDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        holder.setText(R.id.tv_end_date, DateFormats.dateFormat.format(endDate) + "到期");
                    } else {
                        holder.setText(R.id.tv_end_date, (CharSequence) null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.setVisible(R.id.rl_clip_time, false)
                    .setVisible(R.id.rl_clip_content, false)
                    .setVisible(R.id.rl_no_clip, true);
        }

        // 设置时间轴
        if (holder.getLayoutPosition() == 0) {
            // The first row has no predecessor to compare with, so it opens a month section with
            // the long line and its day header.
            holder.setVisible(R.id.ll_clip_month, true)
                    .setGone(R.id.wide_line, false)
                    .setGone(R.id.short_line, false)
                    .setVisible(R.id.long_line, true)
                    .setVisible(R.id.rl_clip_day, true);
        } else {
            if (clip.isAccuracyTime() || clip.isNotAccuracyTime()) {
                try {
                    // Rows after the first compare with the previous clip's start time, or its
                    // start date when it has none, to decide whether to repeat the month and day
                    // headers. This reads the clips list, which must stay in the same order as the
                    // adapter data; a previous clip without either starts a new month section.
                    NewClip previous = clips.get(holder.getLayoutPosition() - 1);
                    String previousStart = previous.getStartTime() != null ? previous.getStartTime() : previous.getStartDate();
                    Date previousClip = previousStart != null ? ISO8601Utils.parse(previousStart, new ParsePosition(0)) : null;

                    // Level 0 compares startTime with the previous row: the same month hides the
                    // month header, and the same day also swaps the long line for the short one
                    // and makes the day header INVISIBLE, e.g. two clips on the 12th of one month
                    // share one day header. A different month, or a previous row with no start at
                    // all, shows the month header with the wide separator.
                    if (clip.getLevel() == 0) {
                        Date thisClip = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        if (previousClip != null && DateFormats.monthFormat.format(thisClip).equals(DateFormats.monthFormat.format(previousClip))) {
                            holder.setGone(R.id.ll_clip_month, false);
                            if (DateFormats.dayFormat.format(thisClip).equals(DateFormats.dayFormat.format(previousClip))) {
                                holder.setGone(R.id.long_line, false)
                                        .setVisible(R.id.short_line, true)
                                        .setVisible(R.id.rl_clip_day, false);
                            } else {
                                holder.setVisible(R.id.long_line, true)
                                        .setGone(R.id.short_line, false)
                                        .setVisible(R.id.rl_clip_day, true);
                            }
                        } else {
                            holder.setVisible(R.id.ll_clip_month, true)
                                    .setGone(R.id.wide_line, true)
                                    .setGone(R.id.short_line, false)
                                    .setVisible(R.id.long_line, true)
                                    .setVisible(R.id.rl_clip_day, true);
                        }
                    } else if (clip.getLevel() == 1) {
                        // Level 1 applies the same month and day comparison, using startDate
                        // instead of startTime.
                        if (clip.getStartDate() != null) {
                            Date thisClip = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                            if (previousClip != null && DateFormats.monthFormat.format(thisClip).equals(DateFormats.monthFormat.format(previousClip))) {
                                holder.setGone(R.id.ll_clip_month, false);
                                if (DateFormats.dayFormat.format(thisClip).equals(DateFormats.dayFormat.format(previousClip))) {
                                    holder.setGone(R.id.long_line, false)
                                            .setVisible(R.id.short_line, true)
                                            .setVisible(R.id.rl_clip_day, false);
                                } else {
                                    holder.setVisible(R.id.long_line, true)
                                            .setGone(R.id.short_line, false)
                                            .setVisible(R.id.rl_clip_day, true);
                                }
                            } else {
                                holder.setVisible(R.id.ll_clip_month, true)
                                        .setGone(R.id.wide_line, true)
                                        .setGone(R.id.short_line, false)
                                        .setVisible(R.id.long_line, true)
                                        .setVisible(R.id.rl_clip_day, true);
                            }
                        } else {
                            // A level-1 clip with no start date opens its own month section, with
                            // the day header hidden because there is no day to show.
                            holder.setVisible(R.id.ll_clip_month, true)
                                    .setGone(R.id.wide_line, true)
                                    .setGone(R.id.short_line, false)
                                    .setVisible(R.id.long_line, true)
                                    .setVisible(R.id.rl_clip_day, false);
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // 根据clip是不是过期状态，来变文字的颜色
        if (clip.isDelayed()) {
            // Delayed clips tint the time and date texts with color_ffa300; other clips give the
            // time texts color_575757.
            holder.setTextColor(R.id.tv_over_day, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_start_time, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_end_time, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_begin, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_clip, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_end_date, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_day_count, fragment.getResources().getColor(R.color.color_ffa300));
        } else {
            holder.setTextColor(R.id.tv_over_day, fragment.getResources().getColor(R.color.color_575757))
                    .setTextColor(R.id.tv_start_time, fragment.getResources().getColor(R.color.color_575757))
                    .setTextColor(R.id.tv_end_time, fragment.getResources().getColor(R.color.color_575757))
                    .setTextColor(R.id.tv_begin, fragment.getResources().getColor(R.color.color_575757))
                    .setTextColor(R.id.tv_clip, fragment.getResources().getColor(R.color.color_575757))
                    .setTextColor(R.id.tv_end_date, fragment.getResources().getColor(R.color.color_ffa300))
                    .setTextColor(R.id.tv_day_count, fragment.getResources().getColor(R.color.color_ffa300));
        }

        // Closed clips dim the title to color_b8b8b8, open ones use color_141414.
        if (clip.isClosed()) {
            holder.setTextColor(R.id.tv_content, fragment.getResources().getColor(R.color.color_b8b8b8));
        } else {
            holder.setTextColor(R.id.tv_content, fragment.getResources().getColor(R.color.color_141414));
        }

        // 是否草稿的标志图
        holder.setGone(R.id.iv_red_dot, clip.isDraft());

        // A row tap first dismisses an open menu; only when none is open does it open the clip
        // screen, with the clip as the clipBean extra and request code 1054 sent through the
        // fragment, so the result comes back to the fragment.
        holder.getView(R.id.rl_clip_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    closeOpenMenu();
                } else {
                    Intent intent = CommonUtils.getClipGroupIntent(fragment.getContext(), clip, false);
                    intent.putExtra("clipBean", clip);
                    fragment.startActivityForResult(intent, 1054);
                }
            }
        });
        // The month header only dismisses an open menu and otherwise ignores the tap.
        holder.getView(R.id.ll_clip_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    closeOpenMenu();
                }
            }
        });
        // The four quick buttons act only while a menu is open, which also gives closeOpenMenu in
        // applyQuickDate a menu to close; they pass indices 0, 2, 4 and 6.
        holder.getView(R.id.tv_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    applyQuickDate(clip, 0);
                }
            }
        });

        holder.getView(R.id.tv_tomorrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    applyQuickDate(clip, 2);
                }
            }
        });
        holder.getView(R.id.tv_next_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    applyQuickDate(clip, 4);
                }
            }
        });
        holder.getView(R.id.tv_next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasOpenMenu()) {
                    applyQuickDate(clip, 6);
                }
            }
        });
    }

    /**
     * setNewData keeps the list it is given, so clips and the adapter data become one list object
     * and the previous-row lookup in convert matches layout positions. Later changes to the
     * caller's list therefore change the adapter data too.
     */
    public void setClips(List<NewClip> clips) {
        this.clips = clips;

        // notifyDataSetChanged afterwards redraws all rows, so every header comparison in convert
        // is recomputed against the new order.
        ClipAllListAdapter.this.setNewData(this.clips);

        ClipAllListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place and reports the removed range; a null or empty list needs no
     * notification and nothing happens.
     */
    public void clearClips() {
        if (this.clips != null) {
            int itemCount = this.clips.size();
            if (itemCount > 0) {
                this.clips.clear();
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }

    /**
     * 当点开侧滑菜单时调用
     */
    @Override
    public void onMenuIsOpen(View view) {
        // Called when a row's menu opens; the view is remembered so the next row tap or quick-date
        // action can close it.
        this.openedMenu = (SlidingButtonView) view;
    }

    /**
     * 当又点开了另一个侧滑菜单时调用。先把之前点开的关掉。
     */
    @Override
    public void onOtherMenuOpened(SlidingButtonView view) {
        // Closes the remembered menu only when a different row's menu starts opening, so reopening
        // the same row leaves it as it is.
        if (hasOpenMenu() && openedMenu != view) {
            closeOpenMenu();
        }
    }

    /**
     * True while openedMenu holds a view; returned boxed, so callers unbox it in their if tests.
     */
    public Boolean hasOpenMenu() {
        return (openedMenu != null) ? true : false;
    }

    /**
     * Precondition: a menu must be open, since a null openedMenu makes the first line throw, which
     * is why callers check hasOpenMenu first. Clearing the field lets the next row tap open the
     * clip instead of closing a menu.
     */
    public void closeOpenMenu() {
        openedMenu.closeMenu();
        openedMenu = null;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, used to size the content of each bound row.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Moves the clip by index (0 today, 2 tomorrow, 4 next week, 6 next month), writes the new
     * dates into the clip in place and saves it. Other indices, and levels other than 0 or 1, save
     * nothing but still close the menu. The only return is true.
     */
    public boolean applyQuickDate(final NewClip clip, int index) {
        closeOpenMenu();
        final Calendar calendar = Calendar.getInstance();
        Dialog loadingDialog = null;
        switch (index) {
            case 0: // 今天
                // Level 0 keeps the clip's time of day and its length: a 09:30 to 11:00 clip moved
                // to today starts today at 09:30, and adding the 90-minute difference gives 11:00.
                if (clip.getLevel() == 0) {
                    try {
                        final Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        final Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        final long difference = end.getTime() - start.getTime();

                        calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                        calendar.set(Calendar.MINUTE, start.getMinutes());
                        calendar.set(Calendar.SECOND, start.getSeconds());
                        // format with false drops milliseconds, so the current millisecond that
                        // calendar still carries is not stored; ISO8601Utils writes this form in
                        // UTC.
                        clip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));

                        // The end is start plus the original length, so a clip that crossed
                        // midnight still does after the move.
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + difference);
                        clip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));

                        // Shown before the request starts and dismissed by the saveClipToServer
                        // callbacks; the catch below runs before the dialog exists, so there it is
                        // still null.
                        loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        loadingDialog.show();
                        saveClipToServer(start, clip, loadingDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (clip.getLevel() == 1) {
                    // Level 1 sets both start and end to today's local midnight, a one-day range.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    clip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));

                    loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    loadingDialog.show();
                    saveClipToServer(null, clip, loadingDialog);
                }
                break;
            case 2: // 明天
                if (clip.getLevel() == 0) {
                    try {
                        final Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        final Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        final long difference = end.getTime() - start.getTime();

                        // Tomorrow is case 0 shifted by one day; add runs before set, so the month
                        // and year roll over, e.g. the last day of a month moves to the 1st of the
                        // next.
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                        calendar.set(Calendar.MINUTE, start.getMinutes());
                        calendar.set(Calendar.SECOND, start.getSeconds());
                        clip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));

                        calendar.setTimeInMillis(calendar.getTimeInMillis() + difference);
                        clip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));

                        loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        loadingDialog.show();
                        saveClipToServer(start, clip, loadingDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (clip.getLevel() == 1) {
                    calendar.add(Calendar.DATE, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    clip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));

                    loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    loadingDialog.show();
                    saveClipToServer(null, clip, loadingDialog);
                }
                break;
            case 4: // 下周
                if (clip.getLevel() == 0) {
                    try {
                        final Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        final Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        final long difference = end.getTime() - start.getTime();

                        // Next week keeps the time of day and moves the clip to the date seven
                        // days from today.
                        calendar.add(Calendar.WEEK_OF_YEAR, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                        calendar.set(Calendar.MINUTE, start.getMinutes());
                        calendar.set(Calendar.SECOND, start.getSeconds());
                        clip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));

                        calendar.setTimeInMillis(calendar.getTimeInMillis() + difference);
                        clip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));

                        loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        loadingDialog.show();
                        saveClipToServer(start, clip, loadingDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (clip.getLevel() == 1) {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    // For level 1, "next week" spans the coming week: DAY_OF_WEEK 2 is
                    // Calendar.MONDAY, and the end is the Sunday six days after that Monday, so
                    // the range never ends before it starts, whatever the device locale's first
                    // day of week.
                    calendar.set(Calendar.DAY_OF_WEEK, 2);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));

                    calendar.add(Calendar.DATE, 6);
                    clip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));

                    loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    loadingDialog.show();
                    saveClipToServer(null, clip, loadingDialog);
                }
                break;
            case 6: // 下月
                if (clip.getLevel() == 0) {
                    try {
                        final Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        final Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                        final long difference = end.getTime() - start.getTime();

                        // One month from today, with the day clamped to the shorter month, e.g.
                        // the 31st becomes the 30th.
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, start.getHours());
                        calendar.set(Calendar.MINUTE, start.getMinutes());
                        calendar.set(Calendar.SECOND, start.getSeconds());
                        clip.setStartTime(ISO8601Utils.format(calendar.getTime(), false));

                        calendar.setTimeInMillis(calendar.getTimeInMillis() + difference);
                        clip.setEndTime(ISO8601Utils.format(calendar.getTime(), false));

                        loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        loadingDialog.show();
                        saveClipToServer(start, clip, loadingDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } else if (clip.getLevel() == 1) {
                    // Level 1 next month spans the whole following month: from the 15th of March,
                    // start is 1 April at midnight; adding a month gives 1 May, and stepping back
                    // one day gives 30 April as the end.
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DATE, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clip.setStartDate(ISO8601Utils.format(calendar.getTime(), false));

                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DATE, -1);
                    clip.setEndDate(ISO8601Utils.format(calendar.getTime(), false));

                    loadingDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    loadingDialog.show();
                    saveClipToServer(null, clip, loadingDialog);
                }
                break;
        }

        return true;
    }

    /**
     * Serializes the clip as already updated by applyQuickDate and sends it; previousStart is only
     * passed on to the retry after a token refresh.
     */
    public void saveClipToServer(final Date previousStart, final NewClip clip, final Dialog loadingDialog) {
        final JSONObject jsonBody = JsonUtils.toJsonObject(clip, NewClip.class);

        // The reply listener reads the result, and the error listener hands the failure to
        // ErrorHandler; both finish by dismissing loadingDialog, except on a retry.
        ApiRequest request = new ApiRequest(2, ApiUrls.SAVE_CLIP_URL, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                Logger.logObject("TAG", "saveClipToServer RESPONSE -> " + resp.toString());
                try {
                    // getString throws JSONException when status or msg is missing, which leads to
                    // the parse-failure toast; otherwise the server's msg is shown as a toast.
                    String status = resp.getString("status");
                    String msg = resp.getString("msg");
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT).show();

                    // Only status 10001 counts as saved: the sent clip goes to cancelAlarm, the
                    // reply body becomes a new NewClip for toNoticeRemind, and its sortColumn and
                    // id drive the reload.
                    if ("10001".equals(status)) {
                        CommonUtils.cancelAlarm(clip);
                        final NewClip newClip = JsonUtils.fromJsonObject(resp.getJSONObject("body"), NewClip.class);
                        CommonUtils.toNoticeRemind(newClip);

                        try {
                            // sortColumn is parsed and re-formatted in UTC without milliseconds
                            // before loadClips gets it with 1 and the id; a ParseException here
                            // only skips the reload.
                            final Date clipTime = ISO8601Utils.parse(newClip.getSortColumn(), new ParsePosition(0));
                            fragment.loadClips(1, ISO8601Utils.format(clipTime), newClip.getId(), true);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(fragment.getContext(), "解析失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Dismissed after a success, an unsuccessful status and a JSON failure alike.
                loadingDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // onTokenRefreshed sends the same request again with the dialog still showing, and
                // onFinished dismisses it.
                ErrorHandler.handleError(fragment.getActivity(), volleyError, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        saveClipToServer(previousStart, clip, loadingDialog);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        // Queued through SessionManager; the callbacks run after this method returns, so the
        // fragment is still used then.
        SessionManager.addToRequestQueue(request);
    }

}
