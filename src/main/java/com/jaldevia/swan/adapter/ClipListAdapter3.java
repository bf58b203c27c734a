/*
 * Renders a list of NewClip items as a dated timeline in a RecyclerView, and lets a row's sliding
 * menu move a clip to today, tomorrow, next week or next month. onBindViewHolder fills each row
 * from its own clip and from the clip before it, because month headers and day separators depend
 * on whether the two fall in the same month and day. Level 0 clips are handled through startTime
 * and endTime with a time of day, and level 1 clips through optional startDate and endDate. A menu
 * button calls handleOption, which rewrites the clip's date fields in place and hands the clip to
 * saveClip; a reply with the matching status cancels the old reminder alarms, schedules new ones
 * and asks the fragment to reload. The openedMenu field is shared by all rows, so only one sliding
 * menu is tracked as open at a time.
 */
package com.jaldevia.swan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.ClipAlarmNotifier;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.NotificationBean;
import com.jaldevia.swan.fragment.ClipListFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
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
 * The adapter listens to every row's SlidingButtonView through MenuStateListener, which is how it
 * learns which menu is open and when another row is touched.
 */
public class ClipListAdapter3 extends BaseRecyclerAdapter<ClipListAdapter3.ClipViewHolder> implements SlidingButtonView.MenuStateListener {

    /**
     * Backing list for all rows. The adapter keeps the very object the caller passed in, so
     * changes made by the caller or through getClips show on screen only after a notify call.
     */
    private List<NewClip> clips;
    /**
     * Host fragment. It supplies the context, resources and activity, starts the detail screen for
     * a result, and reloads the list after a save.
     */
    private ClipListFragment fragment;
    /**
     * The one sliding menu known to be open, or null. onMenuIsOpen sets it and only closeOpenMenu
     * clears it.
     */
    private SlidingButtonView openedMenu=null;


    public ClipListAdapter3(List<NewClip> clips, ClipListFragment fragment) {
        // A null argument leaves an empty list, so getAdapterItemCount returns 0 rather than
        // throwing. Any non-null list replaces this one and is shared, not copied.
        this.clips = new ArrayList<NewClip>();
        if (clips != null) {
            this.clips = clips;
        }
        this.fragment = fragment;
    }

    /**
     * Builds a holder with findView false, so none of its child views are looked up and every
     * field stays null.
     */
    @Override
    public ClipViewHolder getViewHolder(View itemView) {
        return new ClipViewHolder(itemView, false);
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        // The holder then looks up every child view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_clip_list_item, parent, false);
        return new ClipViewHolder(view, true);
    }

    /**
     * Binds in a fixed order: date header, clip body, month and day grouping against the previous
     * clip, text colours, then click listeners. Holders are reused across positions, so every
     * visibility and text set here replaces whatever an earlier clip left in the same views.
     */
    @Override
    public void onBindViewHolder(final ClipViewHolder holder, int position, boolean isItem) {
        // Registers this adapter again on each bind, so a recycled row still reports its menu
        // state here.
        holder.sbvItem.setSlidingButtonListener(this);
        // Sets the row width to the display width in pixels, which is read afresh on every bind.
        holder.rlClipItem.getLayoutParams().width = getScreenWidth(fragment.getContext());
        // The same position also indexes the previous clip further down, so the grouping assumes
        // the list is already in display order.
        final NewClip clip = clips.get(position);

        //当前的clip的时间
        Date currentClipTime = null;
        //时间
        if (clip.getLevel() == 0) {
            // A level 0 header comes from startTime. Any exception, such as an unparsable start
            // time, is printed and leaves the rest of these labels as they were for this bind.
            try {
                currentClipTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                holder.tvClipMonth.setText(DateFormats.monthFormat.format(currentClipTime));
                holder.tvClipDay.setText(DateFormats.dayFormat.format(currentClipTime));
                holder.tvClipWeekday.setText(DateFormats.weekdayFormat.format(currentClipTime));

                // The calendar starts at the current moment and takes the clip's hour, minute and
                // second, so the button labels match the targets handleOption computes for level
                // 0. Example: on Wednesday 12 June, a clip at 09:30 gives a next-week label with
                // Wednesday's weekday name and a next-month label showing day 12.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, currentClipTime.getHours());
                calendar.set(Calendar.MINUTE, currentClipTime.getMinutes());
                calendar.set(Calendar.SECOND, currentClipTime.getSeconds());
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                holder.tvNextWeek.setText("下周" + "\n" + "(" + DateFormats.weekdayFormat.format(calendar.getTime()) + ")");
                // Removes the week before adding a month, so the month is counted from today. On
                // 31 January the add lands on the last day of February, because Calendar clamps
                // the day.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                calendar.add(Calendar.MONTH, 1);
                holder.tvNextMonth.setText("下月" + "\n" + "(" + DateFormats.dayFormat.format(calendar.getTime()) + "日" + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (clip.getLevel() == 1) {
            // Level 1 clips may have no start date. In that case a placeholder goes in the month
            // field and the day and weekday labels are cleared.
            try {
                if (clip.getStartDate() != null) {
                    currentClipTime = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    holder.tvClipMonth.setText(DateFormats.monthFormat.format(currentClipTime));
                    holder.tvClipDay.setText(DateFormats.dayFormat.format(currentClipTime));
                    holder.tvClipWeekday.setText(DateFormats.weekdayFormat.format(currentClipTime));
                } else {
                    holder.tvClipMonth.setText("没定时间");
                    holder.tvClipDay.setText(null);
                    holder.tvClipWeekday.setText(null);
                }

                // Level 1 buttons carry plain labels with no preview date.
                holder.tvNextWeek.setText("下周");
                holder.tvNextMonth.setText("下月");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //为clip赋值

        if (clip.getId() != null) {
            //有id的clip
            holder.rlClipTime.setVisibility(View.VISIBLE);
            // A clip with a non-null id shows its time and content blocks. A null id turns the row
            // into the no-clip placeholder in the else branch below.
            holder.rlClipContent.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the placeholder's space in the layout.
            holder.rlNoClip.setVisibility(View.INVISIBLE);
            // A null status is treated as not closed, as the colour code below also allows.
            if ("CLOSED".equals(clip.getStatus())) {
                //完成了
                holder.ivComplete.setVisibility(View.VISIBLE);
                // A closed clip shows only the completion icon in the time block, and every time
                // label is hidden whatever the level.
                holder.tvOverDay.setVisibility(View.INVISIBLE);
                holder.tvStartTime.setVisibility(View.INVISIBLE);
                holder.tvEndTime.setVisibility(View.INVISIBLE);
                holder.tvBegin.setVisibility(View.INVISIBLE);
                holder.tvClip.setVisibility(View.INVISIBLE);
            } else if (clip.getLevel() == 0) {
                holder.ivComplete.setVisibility(View.INVISIBLE);
                holder.tvBegin.setVisibility(View.INVISIBLE);
                holder.tvClip.setVisibility(View.INVISIBLE);
                try {
                    Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    if (DateFormats.getDayCount(startTime, endTime) == 1) {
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
            } else if (clip.getLevel() == 1) {
                holder.ivComplete.setVisibility(View.INVISIBLE);
                holder.tvStartTime.setVisibility(View.INVISIBLE);
                holder.tvEndTime.setVisibility(View.INVISIBLE);
                holder.tvOverDay.setVisibility(View.INVISIBLE);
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
                holder.ivImportance.setVisibility(View.GONE);
            }

            // Only an isSecret value of 2 shows the public icon; every other value hides it with
            // GONE.
            if (clip.getIsSecret() == 2) {
                holder.ivPublic.setVisibility(View.VISIBLE);
            } else {
                holder.ivPublic.setVisibility(View.GONE);
            }

            // Calling equals on the literal means a null origin simply hides the friend icon.
            if ("INVITED".equals(clip.getOrigin())) {
                holder.ivFriend.setVisibility(View.VISIBLE);
            } else {
                holder.ivFriend.setVisibility(View.GONE);
            }

            // For level 0 the end-date label is always cleared, and tvDayCount shows a span only
            // when it is longer than one day. Example: a day count of 3 gives the text 共3天, while
            // a count of 1 clears the label.
            if (clip.getLevel() == 0) {
                holder.tvEndDate.setText(null);
                try {
                    Date startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    Date endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    int dayCount = DateFormats.getDayCount(startTime, endTime);
                    if (dayCount == 1) {
                        holder.tvDayCount.setText(null);
                    } else {
                        holder.tvDayCount.setText("共" + dayCount + "天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (clip.getLevel() == 1) {
                holder.tvDayCount.setText(null);
                try {
                    if (clip.getEndDate() != null) {
                        Date endTime = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                        holder.tvEndDate.setText(DateFormats.dateFormat.format(endTime) + "到期");
                    } else {
                        holder.tvEndDate.setText(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            //无clip
            holder.rlClipTime.setVisibility(View.INVISIBLE);
            // Placeholder rows still pass through the grouping and colour code below, which use
            // their level, dates and flags.
            holder.rlClipContent.setVisibility(View.INVISIBLE);
            holder.rlNoClip.setVisibility(View.VISIBLE);
        }

        //为月份赋值
        if (position == 0) {
            // The first row always opens a month group: the header, long line and day block are
            // shown, and there is no wide separator above it.
            holder.llClipMonth.setVisibility(View.VISIBLE);
            holder.wideLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
            holder.rlClipDay.setVisibility(View.VISIBLE);
        } else {
            // Grouping compares this clip's date with the previous clip's, taken from startTime
            // for level 0 or startDate for level 1. Two dates match when their monthFormat strings
            // are equal, and then when their dayFormat strings are equal, so the fields those
            // formats contain decide what counts as the same month or day.
            NewClip lastClip = clips.get(position - 1);
            Date lastClipTime = null;
            if (lastClip.getLevel() == 0) {
                try {
                    // Example: a previous clip on 3 March 09:00 and this one on 3 March 14:00 give
                    // equal month and day strings. The header is hidden, the short line shown and
                    // the day block made invisible, so the row joins the previous day. A clip on 4
                    // March keeps the long line and its own day block; one on 1 April shows the
                    // header and the wide line.
                    lastClipTime = ISO8601Utils.parse(lastClip.getStartTime(), new ParsePosition(0));

                    //根据本条clip的level分类
                    if (clip.getLevel() == 0) {
                        Date clipTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                        if (DateFormats.monthFormat.format(clipTime).equals(DateFormats.monthFormat.format(lastClipTime))) {
                            //同月
                            holder.llClipMonth.setVisibility(View.GONE);
                            if (DateFormats.dayFormat.format(clipTime).equals(DateFormats.dayFormat.format(lastClipTime))) {
                                //同一天
                                holder.longLine.setVisibility(View.GONE);
                                holder.shortLine.setVisibility(View.VISIBLE);
                                holder.rlClipDay.setVisibility(View.INVISIBLE);
                            } else {
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //不同月
                            holder.llClipMonth.setVisibility(View.VISIBLE);
                            holder.wideLine.setVisibility(View.VISIBLE);
                            holder.longLine.setVisibility(View.VISIBLE);
                            holder.shortLine.setVisibility(View.GONE);
                            holder.rlClipDay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clip.getLevel() == 1) {
                            if (clip.getStartDate() != null) {
                                Date clipTime = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                if (DateFormats.monthFormat.format(clipTime).equals(DateFormats.monthFormat.format(lastClipTime))) {
                                    //同月
                                    holder.llClipMonth.setVisibility(View.GONE);
                                    if (DateFormats.dayFormat.format(clipTime).equals(DateFormats.dayFormat.format(lastClipTime))) {
                                        //同一天
                                        holder.longLine.setVisibility(View.GONE);
                                        holder.shortLine.setVisibility(View.VISIBLE);
                                        holder.rlClipDay.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.rlClipDay.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    //不同月
                                    holder.llClipMonth.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A level 1 clip without a start date that follows a dated clip
                                // opens a new group with the header and wide line, but shows no
                                // day block.
                                holder.llClipMonth.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (lastClip.getLevel() == 1) {
                if(lastClip.getStartDate()!=null){
                    try {
                        lastClipTime = ISO8601Utils.parse(lastClip.getStartDate(), new ParsePosition(0));

                        //根据本条clip的level分类
                        if (clip.getLevel() == 0) {
                            Date clipTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                            if (DateFormats.monthFormat.format(clipTime).equals(DateFormats.monthFormat.format(lastClipTime))) {
                                //同月
                                holder.llClipMonth.setVisibility(View.GONE);
                                if (DateFormats.dayFormat.format(clipTime).equals(DateFormats.dayFormat.format(lastClipTime))) {
                                    //同一天
                                    holder.longLine.setVisibility(View.GONE);
                                    holder.shortLine.setVisibility(View.VISIBLE);
                                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //不同月
                                holder.llClipMonth.setVisibility(View.VISIBLE);
                                holder.wideLine.setVisibility(View.VISIBLE);
                                holder.longLine.setVisibility(View.VISIBLE);
                                holder.shortLine.setVisibility(View.GONE);
                                holder.rlClipDay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (clip.getLevel() == 1) {
                                if (clip.getStartDate() != null) {
                                    Date clipTime = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                                    if (DateFormats.monthFormat.format(clipTime).equals(DateFormats.monthFormat.format(lastClipTime))) {
                                        //同月
                                        holder.llClipMonth.setVisibility(View.GONE);
                                        if (DateFormats.dayFormat.format(clipTime).equals(DateFormats.dayFormat.format(lastClipTime))) {
                                            //同一天
                                            holder.longLine.setVisibility(View.GONE);
                                            holder.shortLine.setVisibility(View.VISIBLE);
                                            holder.rlClipDay.setVisibility(View.INVISIBLE);
                                        } else {
                                            holder.longLine.setVisibility(View.VISIBLE);
                                            holder.shortLine.setVisibility(View.GONE);
                                            holder.rlClipDay.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        //不同月
                                        holder.llClipMonth.setVisibility(View.VISIBLE);
                                        holder.wideLine.setVisibility(View.VISIBLE);
                                        holder.longLine.setVisibility(View.VISIBLE);
                                        holder.shortLine.setVisibility(View.GONE);
                                        holder.rlClipDay.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder.llClipMonth.setVisibility(View.VISIBLE);
                                    holder.wideLine.setVisibility(View.VISIBLE);
                                    holder.longLine.setVisibility(View.VISIBLE);
                                    holder.shortLine.setVisibility(View.GONE);
                                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    // After an undated level 1 clip there is no reference date. The header is
                    // hidden, the long line shown and the day block made invisible, and wideLine
                    // is left as it was.
                    holder.llClipMonth.setVisibility(View.GONE);
                    holder.longLine.setVisibility(View.VISIBLE);
                    holder.shortLine.setVisibility(View.GONE);
                    holder.rlClipDay.setVisibility(View.INVISIBLE);
                }
            }
        }

        // isDelayed switches every time label, plus the end date and day count, to the
        // color_ffa300 resource. Otherwise the time labels use color_575757 and the two secondary
        // labels use color_a3a3a3.
        if (clip.isDelayed()) {
            holder.tvOverDay.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.tvStartTime.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.tvEndTime.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.tvBegin.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.tvClip.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));

            holder.tvEndDate.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
            holder.tvDayCount.setTextColor(fragment.getResources().getColor(R.color.color_ffa300));
        } else {
            holder.tvOverDay.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.tvStartTime.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.tvEndTime.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.tvBegin.setTextColor(fragment.getResources().getColor(R.color.color_575757));
            holder.tvClip.setTextColor(fragment.getResources().getColor(R.color.color_575757));

            holder.tvEndDate.setTextColor(fragment.getResources().getColor(R.color.color_a3a3a3));
            holder.tvDayCount.setTextColor(fragment.getResources().getColor(R.color.color_a3a3a3));
        }

        // Only CLOSED gives the name the color_b8b8b8 resource; null, CONFIRM and every other
        // status use color_141414. The null test comes first because equals is called on the
        // status itself.
        if (clip.getStatus() == null || clip.getStatus().equals("CONFIRM")) {
            holder.tvContent.setTextColor(fragment.getResources().getColor(R.color.color_141414));
        } else if (clip.getStatus().equals("CLOSED")) {
            holder.tvContent.setTextColor(fragment.getResources().getColor(R.color.color_b8b8b8));
        } else {
            holder.tvContent.setTextColor(fragment.getResources().getColor(R.color.color_141414));
        }

        //暂存状态
        if ("DRAFT".equals(clip.getStatus())) {
            // equals is called on the literal, so a null status hides the dot.
            holder.ivRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.ivRedDot.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind and capture this bind's clip, so a recycled row
        // always acts on the clip it now shows.
        holder.rlClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row's menu is open, a tap on a row only closes that menu; the next tap
                // opens the clip.
                if (hasOpenMenu()) {
                    closeOpenMenu();
                } else {
                    // The detail screen is started through the fragment with request code 1054, so
                    // the result comes back to the fragment. The clip is also passed under the
                    // clipBean extra.
                    Intent intent = CommonUtils.getClipGroupIntent(fragment.getContext(), clip, false);
                    intent.putExtra("clipBean", clip);
                    fragment.startActivityForResult(intent, 1054);
                }
            }
        });

        // A tap on the month header does nothing except close an open menu.
        holder.llClipMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasOpenMenu()) {
                    closeOpenMenu();
                }
            }
        });

        // The four menu buttons pass option codes 0, 2, 4 and 6 to handleOption for today,
        // tomorrow, next week and next month.
        holder.tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOption(clip,0);
            }
        });

        holder.tvTomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOption(clip,2);
            }
        });

        holder.tvNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOption(clip,4);
            }
        });

        holder.tvNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOption(clip,6);
            }
        });

    }

    /**
     * Holds a row's child views. findView decides whether they are looked up; when it is false
     * every field stays null.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llClipMonth;
        private TextView tvClipMonth;
        private View wideLine;
        private View longLine;
        private View shortLine;

        private RelativeLayout rlClipItem;
        private RelativeLayout rlNoClip;
        private RelativeLayout rlClipDay;
        private TextView tvClipDay;
        private TextView tvClipWeekday;
        private RelativeLayout rlClipTime;
        private TextView tvOverDay;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvBegin;
        private TextView tvClip;
        private ImageView ivComplete;

        private RelativeLayout rlClipContent;
        private TextView tvContent;
        private ImageView ivImportance;
        private ImageView ivPublic;
        private ImageView ivFriend;
        private TextView tvEndDate;
        private TextView tvDayCount;

        private ImageView ivRedDot;

        private SlidingButtonView sbvItem;
        private TextView tvToday;
        private TextView tvTomorrow;
        private TextView tvNextWeek;
        private TextView tvNextMonth;


        public ClipViewHolder(View itemView, boolean findView) {
            super(itemView);
            if (findView) {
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

                sbvItem = (SlidingButtonView) itemView.findViewById(R.id.sbv_item);
                tvToday = (TextView) itemView.findViewById(R.id.tv_today);
                tvTomorrow = (TextView) itemView.findViewById(R.id.tv_tomorrow);
                tvNextWeek = (TextView) itemView.findViewById(R.id.tv_next_week);
                tvNextMonth = (TextView) itemView.findViewById(R.id.tv_next_month);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return clips.size();
    }

    public void setClips(List<NewClip> clips) {
        // Keeps the caller's list by reference; a null list makes getAdapterItemCount() throw.
        this.clips = clips;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it reach the screen only
     * after a notify call.
     */
    public List<NewClip> getClips() {
        return clips;
    }

    /**
     * Appends the new clips and then redraws every row. A null argument makes addAll throw
     * NullPointerException.
     */
    public void addClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        notifyDataSetChanged();
    }

    /**
     * positionStart must lie between 0 and the current size inclusive, or addAll throws
     * IndexOutOfBoundsException. Clips after that point shift down.
     */
    public void insertClips(List<NewClip> clips, int positionStart) {
        this.clips.addAll(positionStart, clips);
        notifyDataSetChanged();
    }

    /**
     * Delegates to the base adapter's remove with the backing list; position is an index into
     * clips.
     */
    public void removeClip(int position) {
        remove(clips, position);
    }

    /**
     * Hands the backing list to the base adapter's clear.
     */
    public void refresh() {
        clear(clips);
    }

    /**
     * Records the menu that reported opening. The view must be a SlidingButtonView, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onMenuIsOpen(View view) {
        openedMenu = (SlidingButtonView) view;
    }

    /**
     * A touch on another row's sliding view closes the open menu first, while a touch on the open
     * menu's own view leaves it open. The two views are compared by reference.
     */
    @Override
    public void onSlidingButtonTouched(SlidingButtonView view) {
        if (hasOpenMenu()&&openedMenu!=view) {
            closeOpenMenu();
        }
    }

    /**
     * Returns a boxed Boolean, which is unboxed at each if that calls this method.
     */
    public Boolean hasOpenMenu() {
        if (openedMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * Precondition: openedMenu must be non-null, because it is dereferenced without a check. The
     * listeners and onSlidingButtonTouched call hasOpenMenu before calling this.
     */
    public void closeOpenMenu() {
        openedMenu.closeMenu();
        // Clearing the field after closeMenu keeps hasOpenMenu false until the next onMenuIsOpen.
        openedMenu = null;
    }

    /**
     * Width of the default display in pixels, read into a new DisplayMetrics on every call.
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    /**
     * Rewrites the clip's own date fields to the chosen target and starts a save. Codes other than
     * 0, 2, 4 and 6, and levels other than 0 and 1, only close the menu, and the method always
     * returns true. Level 0 keeps the clip's time of day and duration; level 1 gets a whole-day,
     * whole-week or whole-month range.
     */
    public boolean handleOption(NewClip clipBean ,int option) {
        // Requires an open menu, because closeOpenMenu dereferences openedMenu without a check.
        closeOpenMenu();
        // Starts from the current time. MILLISECOND is never reset, but format with false drops
        // milliseconds, so the saved strings hold whole seconds.
        final Calendar calendar = Calendar.getInstance();
        Dialog waitDialog = null;
        switch (option) {
            case 0: {
                Date clipTime;
                Date endTime;
                //今日
                if (clipBean.getLevel() == 0) {
                    try {
                        // The old start is parsed before the fields change. This Date, not the new
                        // start, goes to saveClip so that alarms tied to the old start can be
                        // cancelled.
                        clipTime = ISO8601Utils.parse(clipBean.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(clipBean.getEndTime(), new ParsePosition(0));
                        // The duration is kept in milliseconds and added to the new start, so end
                        // minus start stays the same. Example: 09:00 to 11:30 is 9,000,000 ms and
                        // becomes today 09:00 to 11:30. A 22:00 to 02:00 clip still ends four
                        // hours later, on the following day.
                        long during = endTime.getTime() - clipTime.getTime();
                        // Hours, minutes and seconds are read from the Date in the default time
                        // zone, while format with false writes UTC with a Z suffix. The stored
                        // string can therefore show a different clock time from the one set here.
                        calendar.set(Calendar.HOUR_OF_DAY, clipTime.getHours());
                        calendar.set(Calendar.MINUTE, clipTime.getMinutes());
                        calendar.set(Calendar.SECOND, clipTime.getSeconds());
                        clipBean.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + during);
                        clipBean.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        // The loading dialog is shown before the request is sent, and saveClip's
                        // response or error handling dismisses it.
                        waitDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        waitDialog.show();
                        saveClip(clipTime, clipBean, waitDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                } else if (clipBean.getLevel() == 1) {
                    // Level 1 today is a one-day range: start and end are both today at 00:00:00
                    // local time. null is passed as the old start.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clipBean.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    clipBean.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    Dialog waitDialog1 = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    waitDialog1.show();
                    saveClip(null, clipBean, waitDialog1);
                }
            }
            break;
            // Tomorrow works like today, one day later. Adding to DAY_OF_MONTH rolls over into the
            // next month and year as needed.
            case 2: {
                Date clipTime;
                Date endTime;
                //明日
                if (clipBean.getLevel() == 0) {
                    try {
                        clipTime = ISO8601Utils.parse(clipBean.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(clipBean.getEndTime(), new ParsePosition(0));
                        long during = endTime.getTime() - clipTime.getTime();
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, clipTime.getHours());
                        calendar.set(Calendar.MINUTE, clipTime.getMinutes());
                        calendar.set(Calendar.SECOND, clipTime.getSeconds());
                        clipBean.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + during);
                        clipBean.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        waitDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        waitDialog.show();
                        saveClip(clipTime, clipBean, waitDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                } else if (clipBean.getLevel() == 1) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clipBean.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    clipBean.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    Dialog waitDialog1 = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    waitDialog1.show();
                    saveClip(null, clipBean, waitDialog1);
                }
            }
            break;
            // Next week for level 0 is seven days from now, at the clip's time of day.
            case 4: {
                Date clipTime;
                Date endTime;
                //下周
                if (clipBean.getLevel() == 0) {
                    try {
                        clipTime = ISO8601Utils.parse(clipBean.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(clipBean.getEndTime(), new ParsePosition(0));
                        long during = endTime.getTime() - clipTime.getTime();
                        calendar.add(Calendar.WEEK_OF_YEAR, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, clipTime.getHours());
                        calendar.set(Calendar.MINUTE, clipTime.getMinutes());
                        calendar.set(Calendar.SECOND, clipTime.getSeconds());
                        clipBean.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + during);
                        clipBean.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        waitDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        waitDialog.show();
                        saveClip(clipTime, clipBean, waitDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                } else if (clipBean.getLevel() == 1) {
                    // Example: on Wednesday 12 June, adding a week gives 19 June, and setting
                    // Monday gives a start of 17 June 00:00. The six-day add below then gives an
                    // end of 23 June 00:00.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    // Moves to the Monday of next week, counting weeks from Monday whatever the
                    // locale.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clipBean.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    //周一之后的周日
                    calendar.add(Calendar.DAY_OF_MONTH, 6);
                    clipBean.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    Dialog waitDialog1 = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    waitDialog1.show();
                    saveClip(null, clipBean, waitDialog1);
                }
            }
            break;
            case 6: {
                Date clipTime;
                Date endTime;
                //下月
                if (clipBean.getLevel() == 0) {
                    try {
                        clipTime = ISO8601Utils.parse(clipBean.getStartTime(), new ParsePosition(0));
                        endTime = ISO8601Utils.parse(clipBean.getEndTime(), new ParsePosition(0));
                        long during = endTime.getTime() - clipTime.getTime();
                        // Next month for level 0 adds one calendar month to now and clamps the
                        // day, so on 31 January the new start falls on the last day of February.
                        calendar.add(Calendar.MONTH, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, clipTime.getHours());
                        calendar.set(Calendar.MINUTE, clipTime.getMinutes());
                        calendar.set(Calendar.SECOND, clipTime.getSeconds());
                        clipBean.setStartTime(ISO8601Utils.format(calendar.getTime(), false));
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + during);
                        clipBean.setEndTime(ISO8601Utils.format(calendar.getTime(), false));
                        waitDialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                        waitDialog.show();
                        saveClip(clipTime, clipBean, waitDialog);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                } else if (clipBean.getLevel() == 1) {
                    // Level 1 next month spans the whole following month. Example: on 12 June the
                    // start becomes 1 July 00:00; adding a month gives 1 August, and stepping back
                    // a day gives an end of 31 July 00:00.
                    calendar.add(Calendar.MONTH, 1);
                    // Day 1 is set after the month add, so on 31 January the start is still 1
                    // February, not a clamped day.
                    calendar.set(Calendar.DAY_OF_MONTH,1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    clipBean.setStartDate(ISO8601Utils.format(calendar.getTime(), false));
                    calendar.add(Calendar.MONTH,1);
                    calendar.add(Calendar.DAY_OF_MONTH,-1);
                    clipBean.setEndDate(ISO8601Utils.format(calendar.getTime(), false));
                    Dialog waitDialog1 = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), "");
                    waitDialog1.show();
                    saveClip(null, clipBean, waitDialog1);
                }
            }
            break;
        }
        return true;
    }

    /**
     * Sends the clip, serialized to JSON, as an ApiRequest to clipsUrl through SessionManager's
     * request queue. clipTime is the clip's start before the move, or null for level 1, and is
     * used only to cancel old alarms. The dialog is dismissed by the response path or by the error
     * handler's finish callback.
     */
    public void saveClip(final Date clipTime, final NewClip clipBean, final Dialog waitDialog) {
        // The JSON is built from the clip as it is at this moment; a retry calls saveClip again
        // and rebuilds it.
        JSONObject params = JsonUtils.toJsonObject(clipBean, NewClip.class);
        ApiRequest request = new ApiRequest(2, ApiUrls.clipsUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        try {
                            // status and msg must both be present. Otherwise getString throws
                            // JSONException and a parse-failure toast appears instead of the
                            // server message.
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            // The server's msg is shown for every reply that parses, whatever its
                            // status.
                            Toast.makeText(fragment.getContext(),msg,Toast.LENGTH_SHORT).show();
                            // Alarm changes and the reload happen only when status equals the
                            // string 10001. Any other status just shows msg and dismisses the
                            // dialog.
                            if ("10001".equals(status)) {
                                // Uses the remind string of the clip that was sent, which
                                // handleOption does not change, together with the start time from
                                // before the move.
                                scheduleReminders(clipBean.getRemind(), clipTime);

                                // The reply body is parsed into a new clip. Its id is read
                                // straight from the body, and getInt throws JSONException if the
                                // id is missing.
                                JSONObject body = response.getJSONObject("body");
                                NewClip newClipBean = JsonUtils.fromJsonObject(body, NewClip.class);
                                int clipId = body.getInt("id");
                                // New alarms are set only for level 0 clips with a non-empty
                                // remind string, which holds comma-separated offsets in seconds
                                // before the start.
                                if (newClipBean.getLevel()== 0 && newClipBean.getRemind() != null && !newClipBean.getRemind().isEmpty()) {
                                    String[] reminds = newClipBean.getRemind().split(",");
                                    for (int i = 0; i < reminds.length; i++) {
                                        try {
                                            Date remindTime = new Date();
                                            int remind = Integer.parseInt(reminds[i]);
                                            remind *= 1000;
                                            // Example: a start of 10:00:00 with remind 900,3600
                                            // yields two alarms, at 09:45:00 and 09:00:00, each
                                            // carrying the clip id, name, status and start string.
                                            // The start is parsed again from the reply, so it
                                            // reflects what the server stored.
                                            remindTime.setTime(ISO8601Utils.parse(newClipBean.getStartTime(), new ParsePosition(0)).getTime() - remind);
                                            NotificationBean notificationBean = new NotificationBean();
                                            notificationBean.setClipId(clipId);
                                            notificationBean.setClipName(newClipBean.getName());
                                            notificationBean.setStatus(newClipBean.getStatus());
                                            notificationBean.setStartTime(newClipBean.getStartTime());
                                            notificationBean.setRemind(remindTime);
                                            // An unparsable start skips only that one reminder,
                                            // and the loop goes on with the next offset.
                                            ClipAlarmNotifier.scheduleAlarm(notificationBean, newClipBean);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                                try {
                                    // Sets the fragment's first-load flag before asking it to
                                    // load. The reload then centres on the saved clip, using its
                                    // id and its sortColumn reformatted by ISO8601Utils in UTC
                                    // without milliseconds.
                                    fragment.setFirstLoad(true);
                                    Log.d("TAG", "onResponse: "+newClipBean.getSortColumn()+";;"+newClipBean.getId());
                                    // An unparsable sortColumn skips the reload, and the dialog
                                    // still closes below.
                                    Date sortDate=ISO8601Utils.parse(newClipBean.getSortColumn(),new ParsePosition(0));
                                    fragment.loadClips(1,ISO8601Utils.format(sortDate),newClipBean.getId());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            Toast.makeText(fragment.getContext(), "解析失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // Dismissed after the try block, so the dialog closes for the matching
                        // status, for any other status and after a JSON failure.
                        waitDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go to ErrorHandler with the fragment's activity, and its callbacks choose
                // between a retry and closing the dialog.
                ErrorHandler.handleError(fragment.getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token resends the same clip and old start while the same
                        // dialog is still showing, so the dialog closes only when that retry
                        // finishes.
                        saveClip(clipTime, clipBean, waitDialog);
                    }

                    @Override
                    public void onFinished() {
                        // The dialog is closed in this callback, not in the error listener itself.
                        waitDialog.dismiss();
                    }
                });
            }
        });
        // The request runs asynchronously, so handleOption returns before any of the callbacks
        // above fire.
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Only cancels alarms, and only when both a start time and a non-empty remind string are
     * given.
     */
    private void scheduleReminders(String remindsStr, Date startTime) {
        if (startTime != null && remindsStr != null && !remindsStr.isEmpty()) {
            // Each comma-separated offset cancels one alarm, so "900,3600" cancels two ids.
            String[] reminds = remindsStr.split(",");
            for (int i = 0; i < reminds.length; i++) {
                // Each offset must be a plain integer string; otherwise Integer.parseInt throws
                // NumberFormatException out of this method.
                int remind = Integer.parseInt(reminds[i]);
                remind *= 1000;
                // Cancels alarms by an id derived from the old start time, so this must run before
                // the saved clip's new alarms are scheduled. Example: start 10:00:00 epoch-second
                // S with remind "900" gives id S - 900. clipTime is null for level 1 clips, which
                // have no alarms to cancel.
                ClipAlarmNotifier.cancelAlarm((int) ((startTime.getTime() - remind) / 1000));
            }
        }
    }

}
