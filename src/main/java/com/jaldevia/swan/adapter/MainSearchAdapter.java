/*
 * Binds a two-type search list: type-0 rows show a function name and icon, and type-1 rows show a
 * clip with an optional date header, status icons, a time summary and a tap target. convert looks
 * up the row just before a clip in items, so items must stay the same list the base adapter shows;
 * setItems and clearItems replace or empty that list and notify the adapter. Clip rows handle
 * three cases: no clip at all, a clip without an id shown as an empty slot, and a real clip whose
 * time text depends on its closed and time flags. Tapping a clip row opens the clip group screen
 * with extras built from the bound item.
 */
package com.jaldevia.swan.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.MainSearchBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainSearchAdapter extends BaseMultiItemQuickAdapter<MainSearchBean, BaseViewHolder>{

    /**
     * Kept beside the base adapter's data so convert can find an item's position and its
     * neighbour; the constructor replaces null with an empty list.
     */
    private List<MainSearchBean> items=new ArrayList<>();

    public MainSearchAdapter(List<MainSearchBean> items) {
        super(items);
        this.items=items;
        if(this.items==null){
            this.items=new ArrayList<>();
        }
        // These view type numbers must match the values MainSearchBean.getItemType returns and the
        // case labels in convert.
        this.addItemType(0, R.layout.item_layout_main_search_function_icon);//item布局
        this.addItemType(1, R.layout.item_layout_search_today);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MainSearchBean item) {

        if(item==null){
            return;
        }

        // In this helper setGone(id, true) makes a view VISIBLE and false makes it GONE, while
        // setVisible(id, false) makes it INVISIBLE so it still takes space.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_function_name, item.getText());
                helper.setImageResource(R.id.iv_icon, item.getIcon());
                break;
            case 1:
                final NewClip newClip = item.getNewClip();
                // With no clip the row keeps ll_clip_month and wide_line and hides the rest; break
                // leaves the switch, so no text or click listener is set for this row.
                if (newClip == null) {
                    //既无今天也无最近，不显示时间列和内容列
                    helper.setGone(R.id.ll_clip_month, true);

                    helper.setGone(R.id.wide_line, true);
                    helper.setGone(R.id.rl_clip_month,false);
                    helper.setGone(R.id.long_line, false);
                    helper.setGone(R.id.short_line, false);
                    helper.setGone(R.id.rl_clip_item, false);
                    break;
                }
                // Each clip row sets its content and its four flag icons on every bind, because
                // rows are recycled between items.
                helper.setText(R.id.tv_content, newClip.getName());
                helper.setGone(R.id.rl_clip_month, true);
                helper.setGone(R.id.rl_clip_item, true);
                helper.setGone(R.id.iv_importance, newClip.isImportant());
                helper.setGone(R.id.iv_public, newClip.isPublic());
                helper.setGone(R.id.iv_friend,!newClip.isOnlyMySelfClip());
                helper.setGone(R.id.iv_red_dot, newClip.isDraft());
                Date date;
                // Only a clip whose previous item is a function-icon row draws the date header
                // with the long line; later clips get the short line instead. The lookup uses
                // indexOf, so a type-1 item must not sit at index 0, and for equal items the first
                // match decides.
                if (items.get(items.indexOf(item) - 1).getItemType() == 0) {
                    helper.setGone(R.id.ll_clip_month, true);
                    helper.setVisible(R.id.tv_clip_month, true);
                    helper.setVisible(R.id.tv_clip_day, true);
                    helper.setVisible(R.id.tv_clip_weekday, true);
                    helper.setGone(R.id.long_line, true);
                    helper.setVisible(R.id.short_line, false);
                    // Clips with an exact time take the day from their start time and others from
                    // their start date; both put 今天 on a second line under the weekday. If parsing
                    // throws, the day and weekday texts keep what they had.
                    if (newClip.isAccuracyTime()) {
                        try {
                            date = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                            helper.setText(R.id.tv_clip_day, DateFormats.dayOfMonthFormat.format(date));
                            helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(date)+"\n今天");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            date = ISO8601Utils.parse(newClip.getStartDate(), new ParsePosition(0));
                            helper.setText(R.id.tv_clip_day, DateFormats.dayOfMonthFormat.format(date));
                            helper.setText(R.id.tv_clip_weekday, DateFormats.weekdayFormat.format(date)+"\n今天");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else{
                    helper.setGone(R.id.ll_clip_month, false);
                    helper.setVisible(R.id.tv_clip_month, false);
                    helper.setVisible(R.id.tv_clip_day, false);
                    helper.setVisible(R.id.tv_clip_weekday, false);
                    helper.setGone(R.id.long_line, false);
                    helper.setVisible(R.id.short_line, true);
                }



                // A clip with an id is a real entry: its time and content blocks show and the
                // empty-slot block hides. At most one of the closed, exact-time and not-exact-time
                // branches runs, checked in that order.
                if(newClip.getId() !=null){
                    helper.setGone(R.id.rl_clip_time,true);
                    helper.setGone(R.id.rl_clip_content,true);
                    helper.setGone(R.id.rl_no_clip,false);
                    if (newClip.isClosed()) {
                        ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Strike-through is set for closed clips and cleared in the other branches
                        // because the paint stays with the reused TextView; closed clips show no
                        // time texts at all.
                        helper.setGone(R.id.tv_end_date, false);
                        helper.setGone(R.id.tv_day_count, false);
                        helper.setGone(R.id.tv_start_time, false);
                        helper.setGone(R.id.tv_end_time, false);
                        helper.setGone(R.id.tv_clip, false);
                    } else if (newClip.isAccuracyTime()) {
                        ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setGone(R.id.tv_end_date, false);
                        helper.setGone(R.id.tv_clip,false);
                        try {
                            Date start = ISO8601Utils.parse(newClip.getStartTime(), new ParsePosition(0));
                            Date end = ISO8601Utils.parse(newClip.getEndTime(), new ParsePosition(0));
                            // When days is 1 the row shows start and end times as two texts, the
                            // second prefixed with a dash; otherwise it shows only a count, so
                            // days 3 gives 共3天.
                            int days = DateFormats.daysBetween(start, end);
                            if (days == 1) {
                                helper.setGone(R.id.tv_day_count,false);
                                helper.setText(R.id.tv_start_time, DateFormats.timeOfDayFormat.format(start));
                                helper.setText(R.id.tv_end_time, " - " + DateFormats.timeOfDayFormat.format(end));
                                helper.setGone(R.id.tv_start_time, true);
                                helper.setGone(R.id.tv_end_time, true);
                            } else {
                                helper.setGone(R.id.tv_day_count,true);
                                helper.setText(R.id.tv_day_count, "共" + days + "天");
                                helper.setGone(R.id.tv_start_time, false);
                                helper.setGone(R.id.tv_end_time, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (newClip.isNotAccuracyTime()) {
                        // A due date, when present, is shown with the suffix 到期 and the whole time
                        // block is hidden again; start and end time texts are hidden in this
                        // branch either way.
                        if (newClip.getEndDate() != null) {
                            try {
                                Date dueDate = ISO8601Utils.parse(newClip.getEndDate(), new ParsePosition(0));
                                helper.setGone(R.id.tv_end_date, true);
                                helper.setText(R.id.tv_end_date, DateFormats.dueDateFormat.format(dueDate) + "到期");
                                helper.setGone(R.id.rl_clip_time, false);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            helper.setGone(R.id.tv_end_date, false);
                        }
                        ((TextView) helper.getView(R.id.tv_content)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_content)).getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        helper.setGone(R.id.tv_start_time, false);
                        helper.setGone(R.id.tv_end_time, false);
                        // tv_clip is shown only when the clip has no start date.
                        if(newClip.getStartDate()!=null){
                            helper.setGone(R.id.tv_clip, false);
                        }else {
                            helper.setGone(R.id.tv_clip, true);
                        }
                    }
                }

                // A clip without an id is an empty slot: its time, content and flag views hide and
                // rl_no_clip shows.
                if(item.getNewClip().getId()==null){
                    helper.setGone(R.id.rl_clip_time,false);
                    helper.setGone(R.id.rl_clip_content,false);
                    helper.setGone(R.id.iv_importance,false);
                    helper.setGone(R.id.iv_public,false);
                    helper.setGone(R.id.iv_friend,false);
                    helper.setGone(R.id.rl_no_clip,true);
                }

                // The listener is set again on each bind and uses the item captured for this bind.
                helper.setOnClickListener(R.id.rl_clip_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent clipGroupIntent = CommonUtils.getClipGroupIntent(mContext, item.getNewClip(), false);
                        // For an empty slot the screen also gets clipTime, a Calendar moved to the
                        // parsed date with the current time of day kept; if parsing gives null,
                        // the unchanged current Calendar is passed.
                        if(item.getNewClip().getId()==null){
                            // ISO8601Utils.format writes the current time in UTC without
                            // milliseconds, and the string is then parsed back by
                            // CommonUtils.parseIso8601Date.
                            String result = ISO8601Utils.format(Calendar.getInstance().getTime(), false);
                            Date date = CommonUtils.parseIso8601Date(result);
                            Calendar now = Calendar.getInstance();
                            if(date!=null){
                                // Date.getYear counts from 1900 and getMonth is zero-based like
                                // Calendar months, so the fields fit Calendar.set directly.
                                now.set(1900+date.getYear(), date.getMonth(), date.getDate());
                            }
                            clipGroupIntent.putExtra("clipTime",now);
                        }

                        clipGroupIntent.putExtra("paramsClipSymbolPlusCreate", false);
                        clipGroupIntent.putExtra("paramsClipTextCreate", true);
                        clipGroupIntent.putExtra("clipBean", item.getNewClip());
                        mContext.startActivity(clipGroupIntent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The new list becomes both this field and the base adapter's data, so convert's neighbour
     * lookups match what is shown.
     */
    public void setItems(List<MainSearchBean> items) {
        this.items = items;
        this.setNewData(this.items);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place and reports the old count as removed; size is read before
     * clear, and an empty or null list sends no notification.
     */
    public void clearItems() {
        if (this.items != null) {
            int size = this.items.size();
            if (size > 0) {
                this.items.clear();
                notifyItemRangeRemoved(0,size);
            }
        }
    }
}
