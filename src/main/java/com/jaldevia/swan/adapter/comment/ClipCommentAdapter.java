/*
 * Shows clip comments in one row layout, building the list up in pages. appendComments adds a page
 * to the internal list and hands that list to the base adapter; clearComments empties it. A row
 * shows the commenter's first name, the content and the creation time. The time is parsed as ISO
 * 8601 and left blank when parsing fails.
 */
package com.jaldevia.swan.adapter.comment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClipCommentAdapter extends BaseQuickAdapter<ClipCommentBean, BaseViewHolder> {

    /**
     * Grows with each append and is the list the base adapter displays after setNewData.
     */
    private List<ClipCommentBean> comments = new ArrayList<>();

    public ClipCommentAdapter() {
        super(R.layout.view_clip_comment);
    }

    public void appendComments(List<ClipCommentBean> comments) {
        this.comments.addAll(comments);
        setNewData(this.comments);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClipCommentBean commentBean) {
        if (commentBean != null) {
            helper.setText(R.id.tv_name, commentBean.getUserFirstName())
                    .setText(R.id.tv_content, commentBean.getContent());
            try {
                // Parsing starts at position 0. A missing or malformed date throws and is caught
                // below, leaving this row's time empty.
                Date createDate = ISO8601Utils.parse(commentBean.getCreatedDate(), new ParsePosition(0));
                helper.setText(R.id.tv_time, DateFormats.displayTimeFormat.format(createDate));
            } catch (Exception e) {
                helper.setText(R.id.tv_time, "");
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void clearComments() {
        if (comments != null) {
            // The size is taken before clearing so the removal notice covers every old row.
            int size = comments.size();
            if (size > 0) {
                comments.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
