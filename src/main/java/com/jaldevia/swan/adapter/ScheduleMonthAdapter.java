/*
 * Shows a month's clips as single text rows. Each row holds the clip's start time and name, on a
 * background colour that marks whether its status equals the marked-status constant.
 * RecyclerView's create and bind calls hand off to inflateHolder and bindClip. The holder's text
 * view is filled from its ViewInject annotation by ViewInjector.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.annotation.ViewInjector;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMonthAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Clip> clips = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it appear once the adapter is notified;
     * a null list gives zero rows.
     */
    public ScheduleMonthAdapter(Context context, List<Clip> clips) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clips = clips;
    }

    /**
     * Swaps the list without notifying; the caller needs notifyDataSetChanged for rows to update.
     */
    public void setClips(List<Clip> clips) {
        this.clips = clips;
    }

    public ScheduleMonthHolder inflateHolder(ViewGroup parent, int type) {
        return new ScheduleMonthHolder(inflater.inflate(R.layout.adapter_schedule_month, parent, false));
    }

    public void bindClip(ScheduleMonthHolder holder, int position) {
        Clip clip = clips.get(position);
        holder.titleText.setText(DateFormats.clipTimeFormat.format(clip.getStartMoment()) + " " + clip.getName());
        // Marked clips get the darker yellow background and all others darker green. The colour is
        // set on every bind, so a recycled row never keeps the wrong one.
        if (clip.getStatus().equals(Consts.markedClipStatus)) {
            holder.titleText.setBackgroundColor(context.getResources().getColor(R.color.darker_yellow));
        } else {
            holder.titleText.setBackgroundColor(context.getResources().getColor(R.color.darker_green));
        }
    }

    @Override
    public int getItemCount() {
        return clips == null ? 0 : clips.size();
    }

    @Override
    public ScheduleMonthHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateHolder(parent, type);
    }

    public static class ScheduleMonthHolder extends RecyclerView.ViewHolder {
        @ViewInject(id = R.id.tv_text)
        TextView titleText;

        ScheduleMonthHolder(View itemView) {
            super(itemView);
            // titleText has no findViewById of its own; this call fills it using its annotation
            // id.
            ViewInjector.inject(ScheduleMonthHolder.this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindClip((ScheduleMonthHolder) viewHolder, position);
    }

}
