/*
 * Lists family members as relation and name. In editable mode, each row shows a delete icon that
 * opens a confirmation dialog. Confirming removes the member from the caller's list, which the
 * adapter holds by reference, and then refreshes. getItems exposes that same list after any edits.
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
import com.jaldevia.swan.json.contact.FamilyInfoBean;

import java.util.List;

public class FamilyInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FamilyInfoBean> items;
    /**
     * Stays false with the two-argument constructor, which hides every delete icon.
     */
    private boolean editable = false; //标识是否为编辑状态
    /**
     * Holds the most recently opened dialog so its button listeners can dismiss it.
     */
    private me.drakeet.materialdialog.MaterialDialog dialog; //弹框

    public FamilyInfoAdapter(Context context, List<FamilyInfoBean> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public FamilyInfoAdapter(Context context, List<FamilyInfoBean> items, boolean editable) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.editable = editable;
    }


    public List<FamilyInfoBean> getItems() { return items; }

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
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            // Inflated only when no recycled view is available; the holder is kept as the view's
            // tag for later binds.
            convertView = inflater.inflate(R.layout.view_contact_family_item, null);
            holder.relationText = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_opportunity_name);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FamilyInfoBean bean = items.get(position);

        String relation = bean.getRelation(); //与本人关系
        String name = bean.getName(); //姓名

        holder.relationText.setText(relation);
        holder.nameText.setText(name);

        // The listener is still attached when the icon is gone, but a gone view receives no taps.
        holder.deleteIcon.setVisibility(editable?View.VISIBLE:View.GONE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            // Each tap creates a new dialog and assigns it to the field before showing it, so both
            // buttons close the dialog they belong to.
            @Override
            public void onClick(View v) {
                //标题、确认按钮、取消按钮
                dialog = new me.drakeet.materialdialog.MaterialDialog(context)
                        .setMessage("删除该家庭成员")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by equals, which drops the first matching member. The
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
        TextView relationText;
        TextView nameText;
        ImageView deleteIcon;
    }
}
