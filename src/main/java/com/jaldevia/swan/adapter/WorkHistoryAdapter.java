/*
 * Shows a contact's work history entries, each with a date range, "company: responsibility" text
 * and an optional delete icon. The adapter keeps the list it was given, so deleting an entry also
 * removes it from the caller's list. Deletion goes through a confirmation dialog, whose confirm
 * button removes the entry and refreshes the list.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.WorkHistoryBean;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class WorkHistoryAdapter extends BaseAdapter {
    /**
     * Holds the most recently opened confirmation dialog, and its button listeners dismiss it
     * through this field.
     */
    private MaterialDialog confirmDialog;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null, since getCount and getItem read it directly.
     */
    private List<WorkHistoryBean> workHistories;
    /**
     * Stays false with the two-argument constructor, so the delete icon is hidden.
     */
    private boolean showDelete = false;

    public WorkHistoryAdapter(Context context, List<WorkHistoryBean> workHistories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.workHistories = workHistories;
    }

    public WorkHistoryAdapter(Context context, List<WorkHistoryBean> workHistories, boolean showDelete) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.workHistories = workHistories;
        this.showDelete = showDelete;
    }

    public List<WorkHistoryBean> getWorkHistories() {
        return workHistories;
    }

    @Override
    public int getCount() {
        return workHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return workHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when an entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkHistoryHolder holder;
        if (convertView == null) {
            holder = new WorkHistoryHolder();
            convertView = inflater.inflate(R.layout.view_contact_work_history_item, null);
            holder.arrowView = (TextView) convertView.findViewById(R.id.tv_arrow);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_data);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (WorkHistoryHolder) convertView.getTag();
        }

        final WorkHistoryBean history = workHistories.get(position);

        final String beginDate = history.getBeginDate();
        String endDate = history.getEndDate();
        String company = history.getCompany();
        String responsibility = history.getResponsibility();

        // A missing end date leaves the range open, so a begin date "X" with no end shows "X ~ ".
        holder.dateView.setText(beginDate + " ~ " + (endDate == null ? "" : endDate));
        // String concatenation turns a null company or responsibility into the text "null".
        holder.infoView.setText(company + ": " + responsibility);

        holder.deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a recycled row deletes the entry it now shows
        // rather than the one it showed before.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog = new MaterialDialog(context).setMessage("删除该工作经历")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // List.remove(Object) deletes the first entry equal to the
                                // captured history, and the list is then redrawn.
                                workHistories.remove(history);
                                notifyDataSetChanged();
                                confirmDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
            }
        });
        return convertView;
    }

    class WorkHistoryHolder {
        TextView arrowView;
        TextView dateView;
        TextView infoView;
        ImageView deleteView;
    }
}
