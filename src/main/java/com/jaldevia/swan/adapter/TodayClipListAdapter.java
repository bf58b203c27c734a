/*
 * Shows the clips of today. Every bind first computes today's start and end, then picks a layout
 * by status and level. Closed clips show only a completion mark. Level 0 clips show a time range
 * clipped to today, or a full-day label. Level 1 clips show a due date and either a from-today
 * label or a clip label. After that, every row gets its name, the importance, public, invited and
 * draft marks, and a text color taken from the status.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

public class TodayClipListAdapter extends BaseListAdapter<NewClip> {
    private Context mContext;

    public TodayClipListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_today_clip_list_item, null);
            holder = new ClipViewHolder(convertView);
        } else{
            holder = (ClipViewHolder) convertView.getTag();
        }

        // Rebuilt on each bind from the current clock: midnight at the start and 23:59:59.999 at
        // the end.
        final NewClip item = getItem(position);
        // Start and end of today
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);

        // Closed clips hide the time, label and clip views and clear the due date.
        if("CLOSED".equals(item.getStatus())) {
            holder.completeIcon.setVisibility(View.VISIBLE);
            holder.fullDayView.setVisibility(View.INVISIBLE);
            holder.startTimeView.setVisibility(View.INVISIBLE);
            holder.endTimeView.setVisibility(View.INVISIBLE);
            holder.fromTodayView.setVisibility(View.INVISIBLE);
            holder.endDateView.setText(null);
            holder.clipView.setVisibility(View.INVISIBLE);
        } else {
            // Level 0 clips show no due date or labels, only a time range clipped to today.
            if (item.getLevel() == 0) {
                holder.completeIcon.setVisibility(View.INVISIBLE);
                holder.fromTodayView.setVisibility(View.INVISIBLE);
                holder.endDateView.setText(null);
                holder.clipView.setVisibility(View.INVISIBLE);
                try {
                    Date startTime = ISO8601Utils.parse(item.getStartTime(), new ParsePosition(0));
                    Date endTime = ISO8601Utils.parse(item.getEndTime(), new ParsePosition(0));
                    // Starting after midnight: from 09:00 to 18:00 today shows both times, while
                    // 09:00 today to tomorrow shows 09:00 to 24:00.
                    if (startTime.getTime() > todayStart.getTimeInMillis()) {
                        if (endTime.getTime() < todayEnd.getTimeInMillis()) {
                            holder.startTimeView.setText(DateFormats.timeFormat.format(startTime));
                            holder.endTimeView.setText(DateFormats.timeFormat.format(endTime));
                            holder.startTimeView.setVisibility(View.VISIBLE);
                            holder.endTimeView.setVisibility(View.VISIBLE);
                            holder.fullDayView.setVisibility(View.INVISIBLE);
                        }else {
                            holder.startTimeView.setText(DateFormats.timeFormat.format(startTime));
                            holder.endTimeView.setText("24:00");
                            holder.startTimeView.setVisibility(View.VISIBLE);
                            holder.endTimeView.setVisibility(View.VISIBLE);
                            holder.fullDayView.setVisibility(View.INVISIBLE);
                        }
                    } else  if (startTime.getTime() <= todayStart.getTimeInMillis()){
                        if (endTime.getTime() < todayEnd.getTimeInMillis()) {
                            holder.startTimeView.setText("00:00");
                            holder.endTimeView.setText(DateFormats.timeFormat.format(endTime));
                            holder.startTimeView.setVisibility(View.VISIBLE);
                            holder.endTimeView.setVisibility(View.VISIBLE);
                            holder.fullDayView.setVisibility(View.INVISIBLE);
                        }else {
                            holder.startTimeView.setVisibility(View.INVISIBLE);
                            holder.endTimeView.setVisibility(View.INVISIBLE);
                            holder.fullDayView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.startTimeView.setText(null);
                    holder.endTimeView.setText(null);
                    holder.startTimeView.setVisibility(View.INVISIBLE);
                    holder.endTimeView.setVisibility(View.INVISIBLE);
                    holder.fullDayView.setVisibility(View.INVISIBLE);
                }
            } else if (item.getLevel() == 1) {
                holder.completeIcon.setVisibility(View.INVISIBLE);
                holder.fullDayView.setVisibility(View.INVISIBLE);
                holder.startTimeView.setVisibility(View.INVISIBLE);
                holder.endTimeView.setVisibility(View.INVISIBLE);
                if(item.getStartDate()!=null){
                    holder.fromTodayView.setVisibility(View.VISIBLE);
                    holder.clipView.setVisibility(View.INVISIBLE);
                }else {
                    holder.fromTodayView.setVisibility(View.INVISIBLE);
                    holder.clipView.setVisibility(View.VISIBLE);
                }
                try {
                    if(item.getEndDate() != null) {
                        Date endDate = ISO8601Utils.parse(item.getEndDate(), new ParsePosition(0));
                        // The due date is formatted and followed by the text 到期.
                        holder.endDateView.setText(DateFormats.dateFormat.format(endDate) + "到期");
                    } else {
                        holder.endDateView.setText(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.endDateView.setText(null);
                }
            }
        }
        holder.contentView.setText(item.getName());



        if(item.isImportant()) {
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.importanceIcon.setVisibility(View.GONE);
        }

        // Only the value 2 shows the public mark.
        if(item.getIsSecret() == 2) {
            holder.publicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.publicIcon.setVisibility(View.GONE);
        }

        // The constant comes first, so a null origin simply hides the mark.
        if("INVITED".equals(item.getOrigin())) {
            holder.friendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.friendIcon.setVisibility(View.GONE);
        }

        // Only closed clips are grey; null, CONFIRM and any other status use the dark color.
        if(item.getStatus() != null && !item.getStatus().equals("CONFIRM")) {
            if(item.getStatus().equals("CLOSED")) {
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_b8b8b8));
            } else {
                holder.contentView.setTextColor(context.getResources().getColor(R.color.color_141414));
            }
        } else {
            holder.contentView.setTextColor(context.getResources().getColor(R.color.color_141414));
        }


        // Draft clips get a red dot.
        if("DRAFT".equals(item.getStatus())) {
            holder.redDotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redDotIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views looked up once per inflated row and stored as its tag.
     */
    class ClipViewHolder{
        private TextView fullDayView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView fromTodayView;
        private ImageView completeIcon;
        private TextView contentView;
        private ImageView importanceIcon;
        private ImageView publicIcon;
        private ImageView friendIcon;
        private TextView endDateView;
        private ImageView redDotIcon;
        private TextView clipView;


        public ClipViewHolder(View itemView) {
            fullDayView = (TextView) itemView.findViewById(R.id.tv_full_day);
            startTimeView = (TextView) itemView.findViewById(R.id.tv_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
            fromTodayView = (TextView) itemView.findViewById(R.id.tv_from_today);
            completeIcon = (ImageView) itemView.findViewById(R.id.iv_complete);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            importanceIcon = (ImageView) itemView.findViewById(R.id.iv_importance);
            publicIcon = (ImageView) itemView.findViewById(R.id.iv_public);
            friendIcon = (ImageView) itemView.findViewById(R.id.iv_friend);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_date);
            redDotIcon = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            clipView = (TextView) itemView.findViewById(R.id.tv_clip);
            itemView.setTag(this);
        }
    }
}
