/*
 * Lists messages with title, content, creation time and an icon chosen by message type, reusing
 * rows through a holder stored in each view's tag. The creation time arrives as an ISO 8601
 * string, is parsed with Gson's helper, and shows as a clock time for messages from today and as a
 * date otherwise. Each row uses one of three icons: one for invitations, one for friend
 * confirmations, and one for all other types.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.RoundImageView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * 我的消息，
 */
public class MyMessageAdapter extends BaseListAdapter<MessageBean> {

    private final String TAG = MyMessageAdapter.class.getSimpleName();

    public MyMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_message, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageBean item = getItem(position);

        String title = item.getTitle();
        // A null title or content skips setText rather than clearing the field.
        if (title!=null){
            viewHolder.titleView.setText(title);
        }

        String content = item.getContent();
        if (content!=null){
            viewHolder.contentView.setText(content);
        }

        String createdDate = item.getCreatedDate();
        // Cleared first, so a missing or unparseable date leaves no time of another message.
        viewHolder.timeView.setText("");
        if (createdDate!=null){
            try {
                // Parsing starts at index 0 of the string. Malformed input throws ParseException,
                // which is caught below and leaves the time text cleared.
                Date date = ISO8601Utils.parse(createdDate, new ParsePosition(0));

                String simpleDate = DateFormats.DATE_FORMAT.format(date);
                String currentDate = DateFormats.DATE_FORMAT.format(new Date());

                // Both dates are formatted with DATE_FORMAT and compared as strings. For example,
                // a message created today shows TIME_FORMAT output, while one from yesterday shows
                // the date string.
                if (currentDate.equals(simpleDate)) {
                    viewHolder.timeView.setText(DateFormats.TIME_FORMAT.format(date));
                } else {
                    viewHolder.timeView.setText(simpleDate);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The type must be non-null, since equals is called on it. "INVITATION" selects the event
        // icon, "MSG_ADD_FRIEND_CONFIRM" selects the friend icon, and any other type gets the
        // system icon.
        if (item.getType().equals("INVITATION")) {
            viewHolder.iconView.setDefaultImageResId(R.mipmap.ic_event_message);
        } else if (item.getType().equals("MSG_ADD_FRIEND_CONFIRM")) {
            viewHolder.iconView.setDefaultImageResId(R.mipmap.ic_friend_message);
        }else {
            viewHolder.iconView.setDefaultImageResId(R.mipmap.ic_system_message);
        }

    return convertView;
    }

    class ViewHolder {
        private RoundImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;

        public ViewHolder(View view) {
            iconView = (RoundImageView) view.findViewById(R.id.item_my_message_icon_iv);
            titleView = (TextView) view.findViewById(R.id.item_my_message_title_tv);
            contentView = (TextView) view.findViewById(R.id.item_my_message_contact_tv);
            timeView = (TextView) view.findViewById(R.id.item_my_message_time_tv);
            view.setTag(this);
        }
    }

}
