package com.jaldevia.swan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * List adapter for the organisations on the messages screen, showing each one's latest message,
 * its time and an unread badge.
 */
public class MyMessageAdapter2 extends BaseListAdapter<AppOrganizationBean> {

    public MyMessageAdapter2(Context context) {
        super(context);
    }

    class ViewHolder {
        private RelativeLayout rootLayout;
        private RoundImageView iconView;
        private TextView titleView;
        private TextView contactView;
        private TextView timeView;
        private BadgeView badgeView;

        public ViewHolder(View view) {

            iconView = (RoundImageView) view.findViewById(R.id.item_my_message_icon_iv);
            titleView = (TextView) view.findViewById(R.id.item_my_message_title_tv);
            contactView = (TextView) view.findViewById(R.id.item_my_message_contact_tv);
            timeView = (TextView) view.findViewById(R.id.item_my_message_time_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root_view);

            // Each holder creates its own small red badge anchored to the top-right of the icon.
            // It is shown or hidden per row in getView.
            badgeView = new BadgeView(context);
            badgeView.setTargetView(iconView);
            badgeView.setBackground(100, Color.RED);
            badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
            badgeView.setBadgeMargin(0, 0, 0, 0);
            badgeView.setTextSize(11);
            badgeView.setWidth(DensityUtils.dpToPx(10));
            badgeView.setHeight(DensityUtils.dpToPx(10));

            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_message, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppOrganizationBean bean = getItem(position);

        holder.titleView.setText(bean.getName());
        holder.contactView.setText(bean.getMessageContent());
        String messageTime = bean.getMessageCreatedTime();
        // Cleared first, so without a timestamp a recycled row keeps no previous text.
        holder.timeView.setText("");
        if (messageTime != null) {
            Date date = null;
            try {
                date = ISO8601Utils.parse(messageTime, new ParsePosition(0));
                String messageDate = DateFormats.DateFormatHolder.format(date);
                String nowDate = DateFormats.DateFormatHolder.format(new Date());
                // Messages from today show only the hour format; messages from other days show the
                // date.
                if (nowDate.equals(messageDate)) {
                    holder.timeView.setText(DateFormats.hourFormat.format(date));
                } else {
                    holder.timeView.setText(messageDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The default image is set before any URL, so rows without a logo show the placeholder. A
        // recycled row with no logo is not given a new URL, though.
        holder.iconView.setDefaultImageResId(R.mipmap.ic_organization_logo);

        if (bean.getLogo() != null) {
            // A new ImageLoader with a fresh BitmapCache is built for every row bind.
            ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(),
                    new BitmapCache());
            holder.iconView.setImageUrl(bean.getLogo(), imageLoader);

        }

        // A null or zero message count hides the badge; any other value shows it.
        if (bean.getMsgNumber() == null || bean.getMsgNumber() == 0) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
