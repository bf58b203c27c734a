/*
 * Renders event session rows: one text line with the time range, address and name, plus enroll and
 * approve status texts. getView reuses recycled rows through the holder stored as the view's tag.
 * It parses each event's ISO 8601 start and end strings and formats them with the DateUtils start
 * and end formats.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.utils.business.DateUtils;

import java.text.ParsePosition;

public class EventSessionAdapter extends BaseListAdapter<EventBean> {

    private Context mContext;

    public EventSessionAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventSessionHolder holder;
        // A new row builds its holder, which tags itself onto the view. A recycled row reads that
        // holder back, so every row view must have come through this branch.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_event_session_item, null);
            holder = new EventSessionHolder(convertView);
        } else {
            holder = (EventSessionHolder) convertView.getTag();
        }
        EventBean item = getItem(position);
        String startTime = null;
        String finishTime = null;
        // Both times are parsed before either is formatted. If any step throws, the stack trace is
        // printed and any time not yet formatted stays null, which the concatenation below turns
        // into the text null.
        try {
            java.util.Date start = ISO8601Utils.parse(item.getStartTime(), new ParsePosition(0));
            java.util.Date finish = ISO8601Utils.parse(item.getEndTime(), new ParsePosition(0));
            startTime = DateUtils.startFormat.format(start);
            finishTime = DateUtils.endFormat.format(finish);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start time, the connector 到, end time, address and name are joined with no separators
        // between them.
        holder.contentView.setText(startTime + "到" + finishTime + item.getAddress() + item.getName());
        holder.enrollStatusView.setText(item.getEnrollStatus());
        holder.approveStatusView.setText(item.getApproveStatus());

        return convertView;
    }

    class EventSessionHolder {
        private TextView contentView;
        private TextView enrollStatusView;
        private TextView approveStatusView;
        private ImageView iconView;

        public EventSessionHolder(View view) {
            this.contentView = (TextView) view.findViewById(R.id.tv_event_session_content);
            this.enrollStatusView = (TextView) view.findViewById(R.id.tv_session_enroll_status);
            this.approveStatusView = (TextView) view.findViewById(R.id.tv_session_approve_status);
            this.iconView = (ImageView) view.findViewById(R.id.im_event_session_icon);
            view.setTag(this);
        }
    }
}
