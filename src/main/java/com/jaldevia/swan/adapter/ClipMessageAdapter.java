/*
 * Binds each message row: booker name, content, a dimmed look once read, and a relative "ago"
 * label worked out from the message's ISO 8601 time against the current clock. Rows are recycled
 * through a holder kept in the view's tag, so each visual property is set again on every bind.
 * markRead sets the read flag on the list item and redraws, and that flag is what makes the row
 * dim.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.ClipMessageBean;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;

public class ClipMessageAdapter extends BaseListAdapter<ClipMessageBean> {

    public ClipMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row creates the holder, which tags itself onto the view; a recycled row gets its
        // holder back from the tag.
        ClipMessageViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_clip_message_item, null);
            holder = new ClipMessageViewHolder(convertView);
        } else {
            holder = (ClipMessageViewHolder) convertView.getTag();
        }

        ClipMessageBean message = getItem(position);
        holder.bookerName.setText(message.getBookerName());
        holder.content.setText(message.getContent());
        // A message already read is shown dimmed.
        convertView.setAlpha(Boolean.TRUE.equals(message.getRead()) ? 0.5f : 1f);

        try {
            long timeInMill = 0;
            // A time that can't be parsed raises an exception, which the catch below handles by
            // leaving the label blank.
            timeInMill = ISO8601Utils.parse(message.getTime(), new ParsePosition(0)).getTime();

            // Relative time label, rounded up to whole days, hours or minutes
            long now = Calendar.getInstance().getTimeInMillis();
            // The three ranges cover every difference: over 23 hours counts days, over 59 minutes
            // up to 23 hours counts hours, and the rest counts minutes. Each count rounds up
            // unless it is exact: 23.5 hours gives 0 + 1 = "1天前", 59.5 minutes gives "1小时前", and
            // exactly 2 hours gives "2小时前".
            if ((now - timeInMill) > 23 * 60 * 60 * 1000) {
                if ((now - timeInMill) % (24 * 60 * 60 * 1000) == 0) {
                    holder.time.setText((now - timeInMill) / (24 * 60 * 60 * 1000) + "天前");
                } else {
                    holder.time.setText((now - timeInMill) / (24 * 60 * 60 * 1000) + 1 + "天前");
                }
            } else if ((now - timeInMill) <= 23 * 60 * 60 * 1000 && (now - timeInMill) > 59 * 60 * 1000) {
                if ((now - timeInMill) % (60 * 60 * 1000) == 0) {
                    holder.time.setText((now - timeInMill) / (60 * 60 * 1000) + "小时前");
                } else {
                    holder.time.setText((now - timeInMill) / (60 * 60 * 1000) + 1 + "小时前");
                }
            } else if ((now - timeInMill) <= 59 * 60 * 1000) {
                if ((now - timeInMill) % (60 * 1000) == 0) {
                    holder.time.setText((now - timeInMill) / (60 * 1000) + "分钟前");
                } else {
                    holder.time.setText((now - timeInMill) / (60 * 1000) + 1 + "分钟前");
                }
            }

        } catch (Exception e) {
            // Any failure in parsing or formatting blanks the time label, so a recycled row never
            // keeps the previous message's time.
            e.printStackTrace();
            holder.time.setText("");
        }
        return convertView;
    }

    /** Marks the message at this position read, after its clip was opened and read. */
    public void markRead(int position) {
        // Positions out of range are ignored; a valid one redraws every row.
        if (position >= 0 && position < getCount()) {
            getItem(position).setRead(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's three text views; the constructor stores the holder as the view's tag so
     * getView can reuse it.
     */
    class ClipMessageViewHolder {
        private TextView bookerName;
        private TextView content;
        private TextView time;

        public ClipMessageViewHolder(View itemView) {
            bookerName = (TextView) itemView.findViewById(R.id.tv_booker_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            itemView.setTag(this);
        }
    }
}
