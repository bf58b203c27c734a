/*
 * Backs an expandable list in which each group is a string and its children are Clip entries
 * stored at the same index in a parallel list. Group rows show the string. Child rows show the
 * clip's start time, its name, and a label that reads confirmed or unconfirmed, each with its own
 * background, depending on whether the status equals Consts.STATUS_CONFIRM.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;

public class ScheduleDetailAdapter extends BaseExpandableListAdapter {

    /**
     * groups and children are parallel: children.get(i) belongs to groups.get(i), so children must
     * be at least as long as groups, or getChildrenCount throws.
     */
    private ArrayList<String> groups = new ArrayList<String>();
    private ArrayList<ArrayList<Clip>> children = new ArrayList<ArrayList<Clip>>();
    private Context context;
    private final LayoutInflater inflater;

    public ScheduleDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces both lists without calling notifyDataSetChanged, so the list redraws only when
     * something else triggers it.
     */
    public void setData(ArrayList<String> groups, ArrayList<ArrayList<Clip>> children) {
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Group and child rows are inflated without a parent and reused as they are when
            // convertView is supplied.
            convertView = inflater.inflate(R.layout.view_expand_list_parent, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_expand_list_child, null);
        }
        TextView time = ((TextView) convertView.findViewById(R.id.time));
        TextView label = (TextView) convertView.findViewById(R.id.label);
        TextView content = (TextView) convertView.findViewById(R.id.content);

        Clip clip = this.children.get(groupPosition).get(childPosition);
        time.setText(DateFormats.clipTimeFormat.format(clip.getStartMoment()));   // 开始时间
        content.setText(clip.getName());
        // getStatus() must not be null here; any status other than STATUS_CONFIRM is shown as
        // unconfirmed.
        if (clip.getStatus().equals(Consts.STATUS_CONFIRM)) {
            //设置当前的label的背景
            label.setText("已确认");
            label.setBackground(context.getResources().getDrawable(R.drawable.clip_confirm_style));
        } else {
            //设置当前的label的背景
            label.setText("未确认");
            label.setBackground(context.getResources().getDrawable(R.drawable.clip_draft_style));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
