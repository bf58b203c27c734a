/*
 * Shows clips without a set time through BaseQuickAdapter, which calls convert for each row to
 * fill in its icons, name and text colour. The adapter keeps its own list, which addClips,
 * replaceClips and clearClips change and then hand to the base adapter or report as range
 * notifications.
 */
package com.jaldevia.swan.clip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;

import java.util.ArrayList;
import java.util.List;

public class ClipNoTimeAdapter extends BaseQuickAdapter<NewClip, BaseViewHolder> {
    private List<NewClip> clips = new ArrayList<NewClip>();

    public ClipNoTimeAdapter() {
        super(R.layout.view_clip_no_time_item);
    }

    /**
     * setGone shows a view when its flag is true and hides it otherwise: the complete icon shows
     * only for closed clips, the no-date text only for open ones, the public icon when getIsSecret
     * is 2, and the friend icon for invited clips.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewClip item) {
        if (item!= null) {
            helper.setGone(R.id.iv_complete, item.isClosed())
                    .setGone(R.id.tv_clip, !item.isClosed())
                    .setGone(R.id.iv_importance, item.isImportant())
                    .setGone(R.id.iv_public, item.getIsSecret()==2)
                    .setGone(R.id.iv_friend, "INVITED".equals(item.getOrigin()))
                    .setGone(R.id.iv_red_dot, item.isDraft())
                    .setText(R.id.tv_content,item.getName());
            // A null or "CONFIRM" status keeps the dark name colour; only a clip with another
            // status that is also closed turns light grey.
            if (item.getStatus()==null || item.getStatus().equals("CONFIRM")) {
                helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_141414));
            } else {
                if(item.isClosed()){
                    helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_b8b8b8));
                }else {
                    helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_141414));
                }

            }
        }
    }

    public void addClips(List<NewClip> clips) {
        int sectionPosition = this.clips.size();
        this.clips.addAll(clips);
        setNewData(this.clips);
        notifyDataSetChanged();
    }

    /**
     * Notifies the removal of the old rows first, then passes the list to setNewData only when the
     * base adapter is not already using this exact list object; otherwise it notifies the new rows
     * as inserted at index 0.
     */
    public void replaceClips(List<NewClip> clips) {
        int size = this.clips.size();
        if (size > 0) {
            this.clips.clear();
            notifyItemRangeRemoved(0, size);
        }
        this.clips.addAll(clips);
        if (getData() != this.clips) {
            setNewData(this.clips);
        } else {
            notifyItemRangeInserted(0, this.clips.size());
        }
    }

    public void clearClips() {
        if (clips != null) {
            int size = this.clips.size();
            if (size > 0) {
                this.clips.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
