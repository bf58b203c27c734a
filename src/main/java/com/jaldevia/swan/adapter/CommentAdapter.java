/*
 * Renders a chat-style comment list in four layouts chosen by item type: text or picture, each in
 * an own and an other variant. Each row shows the sender's name and avatar and a time label. The
 * label shows only the time of day when the comment was made today, and the date and time
 * otherwise. The label is shown on the first row or after a gap of over five minutes from the
 * previous comment, and hidden otherwise. Picture views register a child click that the adapter
 * reports to its item-child click listener.
 */
package com.jaldevia.swan.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CommentBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.ImageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter(List<CommentBean> data) {
        super(data);
        // Item types: 0/1 own/other text, 2/3 own/other picture.
        addItemType(0, R.layout.view_me_content_message_item);
        addItemType(1, R.layout.view_other_content_message_item);
        addItemType(2, R.layout.view_me_picture_message_item);
        addItemType(3, R.layout.view_other_picture_message_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        helper.setText(R.id.tv_msgUserName, item.getUserFirstName());

        // icon_head_normal is the placeholder avatar.
        ImageUtils.loadImage(mContext, item.getPhotoUrl(), (ImageView) helper.getView(R.id.iv_msgUserAvatar),
                R.drawable.icon_head_normal);

        // May return null; the code below treats null as having no usable time.
        Date createdDate = AppUtils.parseDateTime(item.getCreatedDate());

        Calendar calendar = Calendar.getInstance();
        if (createdDate != null) {
            // Compares the day strings of now and the creation date. Example: both format to the
            // same day gives timeFormat; a comment from yesterday gives dateTimeFormat.
            if (TextUtils.equals(DateFormats.dayFormat.format(calendar.getTime()),
                    DateFormats.dayFormat.format(createdDate))) {
                helper.setText(R.id.tv_msgTime,
                        DateFormats.timeFormat.format(createdDate));
            } else {
                helper.setText(R.id.tv_msgTime,
                        DateFormats.dateTimeFormat.format(createdDate));
            }

            int position = helper.getAdapterPosition();
            if (position == 0) {
                // In this library setGone(id, true) makes the view visible, so the first row
                // always shows its time.
                helper.setGone(R.id.tv_msgTime, true);
            } else {
                Date previousCreatedDate = AppUtils.parseDateTime(Objects.requireNonNull(getItem(position - 1)).getCreatedDate());
                if (previousCreatedDate != null) {
                    // 5 * 60 * 1000 = 300000 ms. A comment six minutes after the previous one
                    // shows its time; one two minutes after hides it, which groups bursts of
                    // messages under one label.
                    if ((createdDate.getTime() - previousCreatedDate.getTime()) > 5 * 60 * 1000) {
                        helper.setGone(R.id.tv_msgTime, true);
                    } else {
                        helper.setGone(R.id.tv_msgTime, false);
                    }
                } else {
                    // If the previous comment's date cannot be parsed, the current time is shown.
                    helper.setGone(R.id.tv_msgTime, true);
                }
            }
        } else {
            // With no parseable date the label is hidden, and its text is not reset.
            helper.setGone(R.id.tv_msgTime, false);
        }

        // Types 0 and 1 fill the text view; types 2 and 3 load a thumbnail into the picture view.
        switch (item.getItemType()) {
            case 0:
            case 1:
                helper.setText(R.id.tv_msgContent, item.getContent());
                break;
            case 2:
            case 3:
                ImageUtils.loadThumbnail(mContext, item.getPictureThumbnailUrl(),
                        (ImageView) helper.getView(R.id.niv_msgContent));
                break;
        }

        helper.addOnClickListener(new int[]{R.id.niv_msgContent});
    }
}
