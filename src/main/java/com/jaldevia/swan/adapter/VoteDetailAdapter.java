/*
 * Lists the votes on an item. Type 0 votes use the named layout with the voter's name, and every
 * other type uses the anonymous layout. The result and remark are set for both.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OppVote;

public class VoteDetailAdapter extends DataListAdapter<OppVote> {

    public VoteDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.adapter_vote_detail_item;
            default:
                return R.layout.adapter_vote_detail_anonymous_item;
        }
    }

    @Override
    public void bindItem(ViewHolder holder, OppVote item, int position) {
        // The person name is only bound for named votes.
        if (item.getType() == 0) {
            holder.setText(R.id.tv_person, item.getPersonName());
        }
        // A null result shows 未投票 (not voted), true shows 赞成 (for), and false shows 反对 (against).
        holder.setText(R.id.tv_result, item.getResult() != null ? item.getResult() ? "赞成" : "反对" : "未投票");
        holder.setText(R.id.tv_remark, item.getRemark());
    }
}
