/*
 * Renders message rows with title, content, creation time, read state, reply status and an avatar
 * loaded through Volley. getView reuses the holder tagged on recycled views. It switches between
 * an unread dot and the status text based on the read flag. The status wording is chosen from the
 * reply first and from the message type only after that.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.business.DateUtils;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParsePosition;

public class MessageAdapter2 extends BaseListAdapter<MessageBean> {

    private Context mContext;

    public MessageAdapter2(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_short_message_item, null);
            holder = new MessageHolder(convertView);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        MessageBean item = getItem(position);
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
        // A null read flag counts as unread: the dot is shown and the status text is hidden.
        if (item.isRead() == null || !item.isRead()) {
            holder.statusView.setVisibility(View.GONE);
            holder.unreadDotView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.unreadDotView.setVisibility(View.GONE);
        }
        // Reply checks run before the type check. A reply of ok or cancel, whether the
        // MessageConstants value or the lowercase literal, always decides the text. Only
        // friend-add or join-invite messages without such a reply show the unhandled text. Every
        // other case sets empty text, so a recycled row keeps no status from the previous message.
        if (MessageConstants.replyOk.equals(item.getReply()) || "ok".equals(item.getReply())) {
            holder.statusView.setText(MessageConstants.statusConfirmed);
        } else if (MessageConstants.replyCancel.equals(item.getReply()) || "cancel".equals(item.getReply())) {
            holder.statusView.setText(MessageConstants.statusCancelled);
        } else if (MessageConstants.addFriendType.equals(item.getType()) || MessageConstants.joinInviteType.equals(item.getType())) {
            holder.statusView.setText(MessageConstants.statusUnhandled);
        } else {
            holder.statusView.setText("");
        }

        // If parsing or formatting fails, the trace is printed and timeView is cleared, so a
        // recycled row keeps no time from the message previously shown there.
        try {
            java.util.Date date = ISO8601Utils.parse(item.getCreatedDate(), new ParsePosition(0));
            holder.timeView.setText(DateUtils.createdFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }

        // The default and error images are set before the URL, so the placeholder avatar shows
        // while loading and stays if loading fails.
        holder.avatarView.setDefaultImageResId(R.drawable.ic_default_avatar);
        holder.avatarView.setErrorImageResId(R.drawable.ic_default_avatar);

        // A new ImageLoader with a new BitmapCache is built for every bound row, on the session's
        // shared request queue. Every row requests the same fixed image address rather than one
        // taken from the message.
        RequestQueue mQueue = SessionManager.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
        holder.avatarView.setImageUrl("http://203.0.113.10:8686/uploads/xin1.jpg", imageLoader);


        return convertView;
    }

    class MessageHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private TextView statusView;
        private RoundImageView avatarView;
        private ImageView unreadDotView;

        public MessageHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_message_title);
            this.contentView = (TextView) view.findViewById(R.id.tv_message_content);
            this.timeView = (TextView) view.findViewById(R.id.tv_message_time);
            this.statusView = (TextView) view.findViewById(R.id.tv_message_status);
            this.avatarView = (RoundImageView) view.findViewById(R.id.riv_user_icon);
            this.unreadDotView = (ImageView) view.findViewById(R.id.iv_red_dot);
            view.setTag(this);
        }
    }
}
