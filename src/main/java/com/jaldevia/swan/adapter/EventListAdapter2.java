/*
 * Lists event invitations held as CandidateUserBean objects. Each row shows the event's name,
 * address, inviter and organization, the user's reply, and the start and end times. The list grows
 * only through addCandidates and empties only through clearCandidates, and each call redraws all
 * rows. Binding runs from onBindViewHolder into bindEventItem. Tapping a row opens the event
 * detail screen from the hosting fragment, so the result comes back to that fragment.
 */
package com.jaldevia.swan.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.NewEventDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventListAdapter2 extends RecyclerView.Adapter {

    private List<CandidateUserBean> candidates = new ArrayList<>();
    /**
     * Supplies both the context for the detail screen's intent and the call that starts it, so it
     * must still be attached when a row is tapped.
     */
    private Fragment fragment;

    public EventListAdapter2(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends after the existing rows, so adding the same list twice shows each item twice.
     */
    public void addCandidates(List<CandidateUserBean> candidates) {
        this.candidates.addAll(candidates);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and notifies the view right away, so it drops the old rows before the next
     * add.
     */
    public void clearCandidates() {
        candidates.clear();
        notifyDataSetChanged();
    }

    @Override
    public CandidateEventHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_event_item, parent, false);
        return new CandidateEventHolder(itemView);
    }

    public void bindEventItem(CandidateEventHolder holder, int position) {
        // Most row text comes from the nested getObject() event; only the inviter and the reply
        // status come from the candidate itself.
        final CandidateUserBean candidate = candidates.get(position);
        holder.eventName.setText(candidate.getObject().getName());
        holder.address.setText(candidate.getObject().getAddress());
        holder.inviter.setText(candidate.getInviter());
        // Individual events hide the organization line. Any other activity type, including null,
        // shows the line with the organization name.
        if ("INDIVIDUALEVENT".equals(candidate.getObject().getActivityType())) {
            holder.organizationName.setVisibility(View.GONE);
        } else {
            holder.organizationName.setVisibility(View.VISIBLE);
            holder.organizationName.setText(candidate.getObject().getOrganizationName());
        }
        // The event's owner sees an empty status. For anyone else, CONFIRM and CONFLICT share one
        // label, and REJECT and CANCEL share another. A status that matches none of these leaves
        // the text the recycled row had.
        if (SessionManager.userId== candidate.getOwnerId()) {
            holder.status.setText("");
        } else if ("PENDING".equals(candidate.getEnrollStatus())) {
            holder.status.setText("待定");
        } else if ("CONFIRM".equals(candidate.getEnrollStatus()) || "CONFLICT".equals(candidate.getEnrollStatus())) {
            holder.status.setText("已接受");
        } else if ("REJECT".equals(candidate.getEnrollStatus())) {
            holder.status.setText("已拒绝");
        } else if ("CANCEL".equals(candidate.getEnrollStatus())) {
            holder.status.setText("已拒绝");
        }
        // Both times are parsed before any field is set. So one unparsable time clears the six
        // date fields and the exception is logged.
        try {
            Date startDate = ISO8601Utils.parse(candidate.getObject().getStartTime(), new ParsePosition(0));
            Date endDate = ISO8601Utils.parse(candidate.getObject().getEndTime(), new ParsePosition(0));
            holder.startDate.setText(DateFormats.eventDateFormat.format(startDate));
            holder.endDate.setText(DateFormats.eventDateFormat.format(endDate));
            holder.startWeek.setText(DateFormats.weekdayFormat.format(startDate));
            holder.endWeek.setText(DateFormats.weekdayFormat.format(endDate));
            holder.startTime.setText(DateFormats.timeFormat.format(startDate));
            holder.endTime.setText(DateFormats.timeFormat.format(endDate));
            // Formatting both dates with the day formatter compares calendar days. An event
            // running from 09:00 to 18:00 on one day hides the end-date block; one that ends the
            // next day shows it.
            if (DateFormats.DateFormatter.format(startDate).equals(DateFormats.DateFormatter.format(endDate))) {
                holder.endDateLayout.setVisibility(View.GONE);
            } else {
                holder.endDateLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.startDate.setText("");
            holder.endDate.setText("");
            holder.startWeek.setText("");
            holder.endWeek.setText("");
            holder.startTime.setText("");
            holder.endTime.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean travels as an intent extra, so it must be Serializable or Parcelable.
                // Request code 1 is the value the fragment's result handler receives.
                Intent intent = new Intent(fragment.getContext(), NewEventDetailActivity.class);
                intent.putExtra(Consts.candidateUserKey, candidate);
                fragment.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return candidates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only ever creates
        // CandidateEventHolder.
        bindEventItem((CandidateEventHolder) holder, position);
    }

    /**
     * Public fields are looked up once from the view_event_item layout, so binding needs no
     * further lookups.
     */
    public class CandidateEventHolder extends RecyclerView.ViewHolder {
        public TextView eventName;
        public TextView status;
        public TextView startDate;
        public TextView endDate;
        public TextView startWeek;
        public TextView endWeek;
        public TextView startTime;
        public TextView endTime;
        public TextView address;
        public TextView inviter;
        public LinearLayout endDateLayout;
        public TextView organizationName;

        public CandidateEventHolder(View itemView) {
            super(itemView);
            eventName = (TextView) itemView.findViewById(R.id.tv_event_name);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            startDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            startWeek = (TextView) itemView.findViewById(R.id.tv_start_week);
            endWeek = (TextView) itemView.findViewById(R.id.tv_end_week);
            startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            endTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            address = (TextView) itemView.findViewById(R.id.tv_event_address);
            inviter = (TextView) itemView.findViewById(R.id.tv_event_inviter);
            endDateLayout = (LinearLayout) itemView.findViewById(R.id.ll_end_date);
            organizationName = (TextView) itemView.findViewById(R.id.tv_organization_name);
        }
    }
}
