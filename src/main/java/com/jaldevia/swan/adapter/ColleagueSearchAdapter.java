/*
 * Lists colleagues, each row showing the employee's name and position. A row view and its holder
 * are created once, and recycled rows get the holder back from the view tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.ListEmployeeBean;

public class ColleagueSearchAdapter extends BaseListAdapter<ListEmployeeBean> {

    public ColleagueSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Try to reuse View.
        ColleagueViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_colleague_searched_item, null);
            holder = new ColleagueViewHolder(convertView);
        } else {
            // The holder was stored as the tag when the view was first inflated.
            holder = (ColleagueViewHolder) convertView.getTag();
        }

        // Display content.
        ListEmployeeBean employee = getItem(position);
        holder.nameView.setText(employee.getName());
        holder.positionView.setText(employee.getPosition());

        return convertView;
    }

    /**
     * Caches the name and position views and attaches itself to the row as its tag.
     */
    class ColleagueViewHolder {

        private TextView nameView;

        private TextView positionView;

        public ColleagueViewHolder(View view) {
            nameView = view.findViewById(R.id.tv_name);
            positionView = view.findViewById(R.id.tv_position);
            view.setTag(this);
        }
    }
}
