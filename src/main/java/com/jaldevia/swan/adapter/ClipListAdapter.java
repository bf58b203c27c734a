/*
 * Renders clips as list rows with a name, flag icons and a time text whose layout depends on the
 * clip's level. setClips replaces the list and refreshes the view at once. getView then reads each
 * clip by position, toggles the important, urgent and secret icons, and parses the ISO 8601 start
 * and end times into the display formats from DateFormats. Rows are recycled through a holder kept
 * in each view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClipListAdapter extends BaseAdapter {

    private LayoutInflater  inflater;
    private List<NewClip>   clips;

    public ClipListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.clips = new ArrayList<NewClip>();
    }

    /**
     * The list is held by reference, so edits made to it later appear only once something notifies
     * the adapter.
     */
    public void setClips(List<NewClip> clips) {
        this.clips = clips;
        notifyDataSetChanged();
    }

    public List<NewClip> getClips() {
        return clips;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public Object getItem(int position) {
        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipListViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_clip_list_item, null);
            holder = new ClipListViewHolder(convertView);
        } else {
            holder = (ClipListViewHolder) convertView.getTag();
        }

        NewClip clip = clips.get(position);
        holder.nameText.setText(clip.getName());

        // Each branch sets visibility explicitly so a recycled row does not keep a flag from the
        // clip it showed before.
        if (clip.isImportant()) {
            holder.importantIcon.setVisibility(View.VISIBLE);
        } else {
            holder.importantIcon.setVisibility(View.GONE);
        }
        if (clip.isUrgent()) {
            holder.urgentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.urgentIcon.setVisibility(View.GONE);
        }

        // Of the three handled values, only 1 shows the secret icon.
        switch (clip.getIsSecret()) {
            case 0:
                holder.secretIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.secretIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.secretIcon.setVisibility(View.GONE);
                break;
        }

        try {
            // A fresh ParsePosition for each call starts each parse at the beginning of its
            // string.
            Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
            String startDateStr = DateFormats.DateFormatter.format(startDate);
            String endDateStr = DateFormats.DateFormatter.format(endDate);

            // Level picks the time layout. For level 0 the two dates are compared as formatted
            // date strings. Times on the same calendar day give one line, with the start date-time
            // and the end time joined by a dash, while different days put the two date-times on
            // separate lines. Level 1 shows only the start date, level 2 shows both dates split by
            // two spaces, and level 3 shows the start in the period format.
            switch (clip.getLevel()) {
                case 0:
                    if (startDateStr.equals(endDateStr)) {
                        holder.timeText.setText(DateFormats.DateTimeFormatter.format(startDate) + "-" + DateFormats.TimeFormatter.format(endDate));
                    } else {
                        holder.timeText.setText(DateFormats.DateTimeFormatter.format(startDate) + "\n" + DateFormats.DateTimeFormatter.format(endDate));
                    }
                    break;
                case 1:
                    holder.timeText.setText(DateFormats.DateFormatter.format(startDate));
                    break;
                case 2:
                    holder.timeText.setText(DateFormats.DateFormatter.format(startDate) + "  " + DateFormats.DateFormatter.format(endDate));
                    break;
                case 3:
                    holder.timeText.setText(DateFormats.PeriodFormatter.format(startDate));
                    break;
                default:
                    break;
            }
        } catch (ParseException e) {
            // A malformed time string leaves the row blank rather than showing the previous clip's
            // text.
            e.printStackTrace();
            holder.timeText.setText("");
        } catch (NullPointerException e) {
            // a clip without times shows no time text
            holder.timeText.setText("");
        }

        return convertView;
    }

    /**
     * Looks up the five row views once and stores itself in the row's tag so getView can reuse it.
     */
    class ClipListViewHolder {

        private TextView   nameText;
        private TextView   timeText;
        private ImageView  importantIcon;
        private ImageView  urgentIcon;
        private ImageView  secretIcon;

        public ClipListViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.clip_list_item_name_tv);
            timeText = (TextView) view.findViewById(R.id.clip_list_item_time_tv);
            importantIcon = (ImageView) view.findViewById(R.id.clip_list_item_important_iv);
            urgentIcon = (ImageView) view.findViewById(R.id.clip_list_item_urgent_iv);
            secretIcon = (ImageView) view.findViewById(R.id.clip_list_item_private_iv);
            view.setTag(this);
        }

    }

}
