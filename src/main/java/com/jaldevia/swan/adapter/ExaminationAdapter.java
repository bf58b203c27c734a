/*
 * Shows submitted charge clips as review rows with a name, review status, amount, charge type
 * names and submit time. Items live in one list that grows through addClips, changes one slot
 * through replaceClip, or empties through clearClips, and each of these refreshes the whole view.
 * Tapping a row opens ChargeDetailActivity for that clip, passing its position, and waits for a
 * result on the hosting activity.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChargeDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExaminationAdapter extends RecyclerView.Adapter<ExaminationAdapter.ExaminationViewHolder> {

    private List<NewClip>  clips;
    private Activity       activity;

    public ExaminationAdapter(Activity activity) {
        this.clips = new ArrayList<NewClip>();
        this.activity = activity;
    }

    /**
     * Appends rather than replaces, so callers clear first when loading a fresh list.
     */
    public void addClips(List<NewClip> clips) {
        this.clips.addAll(clips);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.set throws IndexOutOfBoundsException for a position outside the list and leaves
     * the size unchanged.
     */
    public void replaceClip(int position, NewClip clip) {
        this.clips.set(position, clip);
        notifyDataSetChanged();
    }

    public void clearClips() {
        // The view is notified right away, so it drops the old rows before the next add.
        this.clips.clear();
        notifyDataSetChanged();
    }

    @Override
    public ExaminationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_examination_item, parent, false);
        return new ExaminationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExaminationViewHolder holder, final int position) {
        final NewClip clip = clips.get(position);
        holder.nameText.setText(clip.getName());

        // A missing status displays the same way as status 1. Statuses 1 to 3 each set both the
        // label and the color, so a recycled row does not keep the previous row's values.
        if (clip.getChargeStatus() != null) {
            switch (clip.getChargeStatus()) {
                case 1:
                    holder.statusText.setText("审查中");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_e7ad7e));
                    break;
                case 2:
                    holder.statusText.setText("审查通过");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_76c6cd));
                    break;
                case 3:
                    holder.statusText.setText("审查拒绝");
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_fe4141));
                default:
                    break;
            }
        } else {
            holder.statusText.setText("审查中");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_e7ad7e));
        }

        // Concatenating with an empty string turns the amount into its text form.
        holder.amountText.setText(clip.getChargeAmount() + "");
        holder.typeText.setText(clip.getChargeTypeNames());

        // Any exception from parsing or formatting blanks the time text instead of leaving a stale
        // one.
        try {
            Date date = ISO8601Utils.parse(clip.getSubmitTime(), new ParsePosition(0));
            holder.timeText.setText(DateFormats.DateTimeFormatter.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeText.setText("");
        }

        // position and clip are captured when the row is bound. The extras carry the clip under
        // "clipBean" and the position under Consts.positionKey, and the result comes back to the
        // activity with request code 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeDetailActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra(Consts.positionKey, position);
                activity.startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    public class ExaminationViewHolder extends RecyclerView.ViewHolder {

        public TextView         nameText;
        public TextView         statusText;
        public TextView         amountText;
        public TextView         typeText;
        public TextView         timeText;

        public ExaminationViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            statusText = (TextView) v.findViewById(R.id.tv_status);
            amountText = (TextView) v.findViewById(R.id.tv_amount);
            typeText = (TextView) v.findViewById(R.id.tv_type);
            timeText = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
