/*
 * Adapts NewClip items into list rows that each show a formatted start time and a name. getView
 * inflates a row and builds a holder when no recycled row is given, and otherwise gets the holder
 * back from the recycled row's tag, where the holder's constructor stored it.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class BacklogListAdapter extends BaseListAdapter<NewClip> {

    private final String TAG = "BacklogListAdapter";

    public BacklogListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BacklogViewHolder viewHolder = null;
        // A null convertView means no row can be reused. A recycled row already carries its holder
        // in its tag, so the else branch only reads it back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_backlog, null);
            viewHolder = new BacklogViewHolder(convertView);
        } else {
            viewHolder = (BacklogViewHolder) convertView.getTag();
        }

        NewClip clip = getItem(position);

        try {
            // The start time must be ISO 8601. If it is missing or parsing fails, the time view
            // is cleared.
            Date currentDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            // The parsed instant is shown through the shared DateFormats.timeFormat, not as the
            // raw ISO text.
            viewHolder.timeView.setText(DateFormats.timeFormat.format(currentDate));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            viewHolder.timeView.setText("");
        }

        String name = clip.getName();
        // A null name clears the name view.
        if (name != null) {
            viewHolder.nameView.setText(name);
        } else {
            viewHolder.nameView.setText("");
        }
        return convertView;
    }

    class BacklogViewHolder {

        private TextView timeView;
        private TextView nameView;

        /**
         * The views are looked up once and the row is tagged with this holder, so later getView
         * calls on a recycled row skip findViewById.
         */
        public BacklogViewHolder(View convertView) {
            this.timeView = (TextView) convertView.findViewById(R.id.item_backlog_time_top_tv);
            this.nameView = (TextView) convertView.findViewById(R.id.item_backlog_name_tv);

            convertView.setTag(this);
        }
    }
}
