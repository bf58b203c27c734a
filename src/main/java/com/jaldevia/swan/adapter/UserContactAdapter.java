/*
 * Backs an ExpandableListView with two parallel lists: groupNames holds group titles and
 * childNames holds, at the same index, that group's child names. Callers fill both through the
 * getters, which return the adapter's own lists, and must keep them the same length before the
 * list asks for rows. Group and child ids are just positions, ids are declared unstable and
 * children cannot be selected. Group headers read entries 0 and 1 of childNames, so at least two
 * child lists must exist.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jaldevia.swan.R;

import java.util.ArrayList;
import java.util.List;

public class UserContactAdapter extends BaseExpandableListAdapter {

    private final List<String> groupNames = new ArrayList<>();
    private final List<List<String>> childNames = new ArrayList<>();

    private final Context context;

    public UserContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_import_contact_result_group_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Group 0 is marked selected and coloured with the first colour; any other group gets the
        // second.
        holder.findView(R.id.iv_status).setSelected(groupPosition == 0);
        holder.setText(R.id.tv_status, groupNames.get(groupPosition));
        ((TextView) holder.findView(R.id.tv_status)).setTextColor(context.getResources().getColor(groupPosition == 0 ? R.color.color_3399ff : R.color.color_ff0000));
        // Shows this group's size over both groups' total, e.g. 4 and 1 children give 4/5 on the
        // first header and 1/5 on the second.
        holder.setText(R.id.tv_count, (groupPosition == 0 ? childNames.get(0).size() : childNames.get(1).size()) + "/"
                + (childNames.get(0).size() + childNames.get(1).size() + "人"));
        // isExpanded comes from the list view, so the arrow follows the real expand state without
        // a flag of its own: 0 degrees open, -90 closed.
        holder.findView(R.id.iv_arrow).setRotation(isExpanded ? 0 : -90);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childNames.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_import_contact_result_child_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setText(R.id.tv_name, childNames.get(groupPosition).get(childPosition));
        // The status text is hidden for group 0 children and shown for all others.
        holder.setText(R.id.tv_status, "该人员已存在");
        holder.findView(R.id.tv_status).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public List<List<String>> getChildNames() {
        return childNames;
    }

    class ViewHolder {
        private View itemView;
        private SparseArray<View> views;

        /**
         * Sets itself as the row's tag so getGroupView and getChildView recover it from a recycled
         * row.
         */
        private ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new SparseArray<>();
            itemView.setTag(this);
        }

        /**
         * Caches each findViewById result by id, so a recycled row looks each view up only once;
         * the cast to T is unchecked and fails where the result is used if the id names another
         * view type.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }

            return (T) view;
        }

        public void setText(int viewId, String text) {
            TextView textView = findView(viewId);
            textView.setText(text);
        }
    }
}
