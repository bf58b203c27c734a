/*
 * Feeds a grouped RecyclerView with expandable groups of names: each group has a header row and,
 * while expanded, one row per child name, with no footers. The expand flag lives on each group
 * entity, so expandGroup and collapseGroup set it first and then notify, letting getChildrenCount
 * report the new count. Headers and children treat group 0 differently from the rest, and header
 * counts read groups 0 and 1 directly, so binding a header needs at least two groups with non-null
 * child lists.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.ExpandableGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class OrgContactAdapter2 extends GroupedRecyclerViewAdapter {

    private List<ExpandableGroupEntity> groups;

    public OrgContactAdapter2(Context context, ArrayList<ExpandableGroupEntity> groups) {
        super(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collapsed group reports no children so only its header is laid out; a null child list
        // also counts as zero.
        if (isGroupExpanded(groupPosition)) {
            List<String> names = groups.get(groupPosition).getChildren();
            return names == null ? 0 : names.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.view_import_contact_result_group_item;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.view_import_contact_result_child_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ExpandableGroupEntity entity = groups.get(groupPosition);
        holder.get(R.id.iv_status).setSelected(groupPosition == 0);
        holder.setText(R.id.tv_status, entity.getHeader());
        // Group 0 is marked selected and coloured with the first colour; every other group uses
        // the second.
        holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(groupPosition == 0 ? R.color.color_3399ff : R.color.color_ff0000));
        // Shows this group's size over the sum of both groups, e.g. sizes 3 and 2 give 3/5 on the
        // first header and 2/5 on the second.
        holder.setText(R.id.tv_count, (groupPosition == 0 ? groups.get(0).getChildren().size() : groups.get(1).getChildren().size()) + "/"
                + (groups.get(0).getChildren().size() + groups.get(1).getChildren().size() + "人"));
        // Rotation is 0 when the group is expanded and -90 when collapsed, read from the entity's
        // own flag.
        holder.get(R.id.iv_arrow).setRotation(entity.isExpand() ? 0 : -90);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        //do nothing
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        holder.setText(R.id.tv_name, groups.get(groupPosition).getChildren().get(childPosition));
        holder.setText(R.id.tv_status, "已有他人跟进");
        // The status text is hidden for children of group 0 and shown for every other group.
        holder.setVisible(R.id.tv_status, (groupPosition == 0 ? View.GONE : View.VISIBLE));
    }

    public boolean isGroupExpanded(int groupPosition) {
        return groups.get(groupPosition).isExpand();
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    public void expandGroup(int groupPosition, boolean animate) {
        groups.get(groupPosition).setExpand(true);

        // With animate only this group's children are announced as inserted; otherwise the whole
        // list is refreshed.
        if (animate) {
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        groups.get(groupPosition).setExpand(false);

        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Lazily creates an empty list; the returned list is the adapter's own, so changes made
     * through it appear only after a notify call such as setGroups or notifyDataChanged.
     */
    public List<ExpandableGroupEntity> getGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public void setGroups(List<ExpandableGroupEntity> groups) {
        this.groups = groups;
        notifyDataChanged();
    }
}
