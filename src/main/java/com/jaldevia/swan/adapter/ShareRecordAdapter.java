/*
 * Shows share records grouped by share event. Each group has a header with the date and recipient,
 * and its children list the shared contacts with their result status; groups have no footer.
 * Expansion state lives in each ContactShareListBean, not in the adapter, so getChildrenCount
 * reports zero for a collapsed group and no child rows are laid out. expandGroup and collapseGroup
 * flip that flag first and then notify, either with an animated insert or remove or with a full
 * refresh. setShareLists replaces the data and refreshes everything.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ContactShareListBean;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.List;

public class ShareRecordAdapter extends GroupedRecyclerViewAdapter {
    private List<ContactShareListBean> shareLists;

    public ShareRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups. Header and child binds assume a non-null list.
        return shareLists == null ? 0 : shareLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The base adapter reads these counts when notified, so the expand flag must change before
        // the notify call, which expandGroup and collapseGroup both do.
        if (isGroupExpanded(groupPosition)) {
            List<ContactShareRecordBean> list = shareLists.get(groupPosition).getList();
            return list == null ? 0 : list.size();
        }

        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int position) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_user_contact_share_record_group_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Zero is never inflated, because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_user_contact_share_record_child_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ContactShareListBean bean = shareLists.get(groupPosition);
        // The header date is the group's ISO-8601 date reformatted with the share date format.
        holder.setText(R.id.tv_date, DateFormats.shareDateFormat.format(CommonUtils.parseIso8601Date(bean.getDate())));
        holder.setText(R.id.tv_name, bean.getShareToUserName());

        // The arrow stays at 0° when expanded and turns 90° counter-clockwise when collapsed.
        holder.get(R.id.iv_arrow).setRotation(bean.isExpand() ? 0f : -90f);

        // The first group has nothing above it, so its divider is hidden.
        if (groupPosition == 0) {
            holder.setVisible(R.id.view_divider, false);
        } else {
            holder.setVisible(R.id.view_divider, true);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ContactShareRecordBean bean = shareLists.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.tv_name, bean.getContactName());
        holder.setText(R.id.tv_mobile, bean.getContactMobile());
        // Only status 1 and 2 show a text; any other status clears the text left by a recycled row.
        switch (bean.getStatus()) {
            case 1:
                holder.setText(R.id.tv_status, "成功");
                holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_399f0f));
                break;
            case 2:
                holder.setText(R.id.tv_status, "失败");
                holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_ff0000));
                break;
            default:
                holder.setText(R.id.tv_status, "");
                break;
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        return shareLists.get(groupPosition).isExpand();
    }

    public void expandGroupSilently(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    public void expandGroup(int groupPosition, boolean animate) {
        shareLists.get(groupPosition).setExpand(true);

        if (animate) {
            // The animated path inserts the child rows that getChildrenCount now reports. The
            // silent variants pass false and get a full refresh instead.
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroupSilently(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        shareLists.get(groupPosition).setExpand(false);

        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public List<ContactShareListBean> getShareLists() {
        // Created lazily so callers can add groups, but adding does not refresh; setShareLists or
        // a notify call is needed afterwards.
        if (shareLists == null) {
            shareLists = new ArrayList<>();
        }
        return shareLists;
    }

    public void setShareLists(List<ContactShareListBean> shareLists) {
        this.shareLists = shareLists;
        notifyDataChanged();
    }
}
