/*
 * Shows education history entries as a date range plus "school: faculty". In editable mode, each
 * row shows a delete icon that opens a confirmation dialog. Confirming removes the entry from the
 * list passed to the constructor and refreshes the list. The adapter keeps that list by reference,
 * so deletions show up in the caller's list and through getItems.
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
import com.jaldevia.swan.json.contact.EducationHistoryBean;

import java.util.List;

public class EducationHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<EducationHistoryBean> items;
    /**
     * Stays false with the two-argument constructor, which hides every delete icon.
     */
    private boolean editable = false; //标识是否为编辑状态
    /**
     * Holds the most recently opened dialog so the button listeners can dismiss it.
     */
    private me.drakeet.materialdialog.MaterialDialog dialog; //弹框

    public EducationHistoryAdapter(Context context, List<EducationHistoryBean> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public EducationHistoryAdapter(Context context, List<EducationHistoryBean> items, boolean editable) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.editable = editable;
    }

    /**
     * Returns the same list instance the adapter edits, including any deletions.
     */
    public List<EducationHistoryBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            holder = new ViewHolder();
            // Inflates the shared work-history row layout; the ViewHolder fields are filled once
            // and kept as the view's tag.
            convertView = inflater.inflate(R.layout.view_contact_work_history_item, null);
            holder.arrowText = (TextView) convertView.findViewById(R.id.tv_arrow);
            holder.dataText = (TextView) convertView.findViewById(R.id.tv_data);
            holder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EducationHistoryBean bean = items.get(position);

        String startDate = bean.getEntranceDate(); //起始时间
        String endDate = bean.getGraduateDate(); //结束时间
        String company = bean.getSchool(); //学校
        String department = bean.getFaculty(); //专业

        // A null graduate date leaves the range open, for example "2010-09 ~ ".
        holder.dataText.setText(startDate + " ~ " + (endDate == null ? "" : endDate));
        holder.infoText.setText(company + ": " + department);

        // The listener below is attached even when the icon is hidden, but a gone view cannot be
        // tapped.
        holder.deleteIcon.setVisibility(editable?View.VISIBLE:View.GONE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a new dialog and stores it in the field before showing it, so its
            // buttons dismiss that same dialog.
            @Override
            public void onClick(View v) {
                //标题、确认按钮、取消按钮
                dialog = new me.drakeet.materialdialog.MaterialDialog(context)
                        .setMessage("删除该教育经历")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by equals, which drops the first matching entry. The
                                // notify call then redraws the list without it.
                                items.remove(bean);
                                notifyDataSetChanged();
                                dialog.dismiss(); //关闭弹框
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss(); //关闭弹框
                            }
                        });

                dialog.show(); //显示弹框

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView arrowText;
        TextView dataText;
        TextView infoText;
        ImageView deleteIcon;
    }
}
