/*
 * Binds each ListView row of short messages. getView reuses a row's holder, which it keeps in the
 * view's tag. It then writes the title and content, a read-status text, a resolve-status text
 * taken from isResolved and the reply, and the creation time in messageTimeFormat.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.entity.MessageBeanOut;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Items come from BaseListAdapter through getItem. This class only turns each one into a row view.
 */
public class ShortMessageAdapter extends BaseListAdapter<MessageBeanOut> {
    private Context mContext;

    public ShortMessageAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortMessageViewHolder viewHolder;
        // A new row is inflated and gets a holder, which stores itself as the tag. A recycled row
        // gets its holder back from the tag, so every row view must have been created on this
        // path.
        if (convertView == null) {
            // Inflated with no parent, so the ListView gives the row its layout params when it
            // adds it.
            convertView = View.inflate(context,R.layout.view_short_message_item,null);
           viewHolder = new ShortMessageViewHolder(convertView);
        }else {
            viewHolder = (ShortMessageViewHolder) convertView.getTag();
        }

        MessageBeanOut messageBean = getItem(position);
        viewHolder.titleView.setText(messageBean.getTitle());
        viewHolder.contentView.setText(messageBean.getContent());
        // Read state sets a single text view to either the read text or the unread text.
        if (messageBean.isRead()){
            viewHolder.readStatusView.setText(MessageConstants.statusRead);
        }else {
            viewHolder.readStatusView.setText(MessageConstants.statusUnread);
        }
         // A resolved message shows "confirmed" only when its reply equals replyOk or "ok"; any other
         // reply shows the cancel text. An unresolved message shows "unhandled".
         Boolean resolved = messageBean.getIsResolved();
        if (resolved){
            if (messageBean.getReply().equals(MessageConstants.replyOk) || messageBean.getReply().equals("ok")){
                viewHolder.resolveStatusView.setText(MessageConstants.statusConfirmed);
            }else {
                viewHolder.resolveStatusView.setText(MessageConstants.replyCancel);
            }

        }else {
            viewHolder.resolveStatusView.setText(MessageConstants.statusUnhandled);
        }
        // If the date cannot be parsed, the time view is cleared.
        try {
            // Parsing starts at index 0. A missing or malformed value throws, and the catch clears
            // the time text so a recycled row does not keep its previous time.
            Date date = ISO8601Utils.parse(messageBean.getCreatedDate(),new ParsePosition(0));
            viewHolder.timeView.setText(DateFormats.messageTimeFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.timeView.setText("");
        }

        return  convertView;
    }



    class ShortMessageViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;
        private TextView readStatusView;
        private TextView resolveStatusView;

        /**
         * Looks up the five text views once per inflated row and tags the row with this holder, so
         * getView reuses it without further lookups.
         */
        public ShortMessageViewHolder(View  view) {
            titleView = (TextView) view.findViewById(R.id.tv_short_message_title);
            contentView = (TextView) view.findViewById(R.id.tv_short_message_content);
            timeView = (TextView) view.findViewById(R.id.tv_message_time);
            readStatusView = (TextView) view.findViewById(R.id.tv_message_read_status);
            resolveStatusView  = (TextView) view.findViewById(R.id.tv_message_status);
            view.setTag(this);
        }
    }
}
