/*
 * Shows chat-style comment messages using two row layouts: type 0 for one's own messages and type
 * 1 for others'. The base multi-item adapter takes each row's type from the bean. A row shows the
 * sender's first name, the content, the avatar, and the creation time parsed as ISO 8601 and
 * formatted with DateFormats.displayTimeFormat. The adapter keeps its own reference to the message
 * list so it can replace or clear it.
 */
package com.jaldevia.swan.adapter.comment;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ClipCommentBean, BaseViewHolder> {
    private List<ClipCommentBean> messages = new ArrayList<>();

    public ChatMessageAdapter(List<ClipCommentBean> data) {
        super(data);
        // When data is not null, this field and the base adapter hold the same list. For null, a
        // separate empty list is used here.
        this.messages = data;
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        // 0: 本人消息布局, 1: 他人消息布局
        addItemType(0, R.layout.view_me_content_message_item);
        addItemType(1, R.layout.view_other_content_message_item);
    }

    public void setMessages(List<ClipCommentBean> messages) {
        this.messages = messages;
        // setNewData swaps the base adapter's data, and notifyDataSetChanged redraws every row.
        setNewData(this.messages);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClipCommentBean commentBean) {
        if (commentBean != null) {
            Logger.logDebug("message getPhotoUrl: " + commentBean.getPhotoUrl());
            helper.setText(R.id.tv_msgUserName, commentBean.getUserFirstName())
                    .setText(R.id.tv_msgContent, commentBean.getContent());
            // The avatar loads from the bean's photo URL through CommonUtils.
            CommonUtils.loadHeadImage(this.mContext, (ImageView) helper.getView(R.id.iv_msgUserAvatar), commentBean.getPhotoUrl());
            try {
                // Parsing starts at the beginning of the string; a missing or malformed date
                // throws and is caught below, clearing the time view for this row.
                Date createDate = ISO8601Utils.parse(commentBean.getCreatedDate(), new ParsePosition(0));
                helper.setText(R.id.tv_msgTime, DateFormats.displayTimeFormat.format(createDate));
            } catch (Exception e) {
                helper.setText(R.id.tv_msgTime, "");
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void clearMessages() {
        if (this.messages != null) {
            // The size is read before clearing so the notification covers the old rows. Example: 5
            // messages means positions 0 to 4 are removed.
            int size = this.messages.size();
            if (size > 0) {
                this.messages.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
