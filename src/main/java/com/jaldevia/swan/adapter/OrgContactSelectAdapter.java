/*
 * Shows selectable contacts, each with a check icon, name and user name, and hides rows that don't
 * match a text filter. The icon has three states: a grey check for the preselected id, which comes
 * first, a normal check when the bean is checked, and an empty box otherwise. setFilter stores the
 * text and redraws. Filtering hides a row's inner layout rather than removing the row, so the
 * adapter's count and positions stay the same.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OrgContactSelectBean;

public class OrgContactSelectAdapter extends BaseListAdapter<OrgContactSelectBean> {

    /**
     * Id of the contact shown as already selected; a null value matches no contact.
     */
    private Integer selectedId;
    private String filter = "";

    public OrgContactSelectAdapter(Context context, Integer selectedId) {
        super(context);
        this.selectedId = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrgContactViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_new_lead_list_item, null);
            holder = new OrgContactViewHolder(convertView);
        } else {
            holder = (OrgContactViewHolder) convertView.getTag();
        }

        OrgContactSelectBean contactBean = getItem(position);

        // getId() must not be null here, because equals is called on it.
        if (contactBean.getId().equals(selectedId)){
            holder.checkIcon.setImageResource(R.drawable.ic_contact_selected_grey);
        } else if (contactBean.isChecked()){
            holder.checkIcon.setImageResource(R.drawable.ic_contact_selected);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.ic_clip_type_unchecked);
        }
        holder.nameView.setText(contactBean.getName());
        holder.userNameView.setText(contactBean.getUserName());

        // Only position 0 drops its split line; every later row shows one.
        if (position == 0) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        // Substring match on either the name or the user name; the default empty filter matches
        // every non-null value. Example: the filter "li" keeps a contact whose user name contains
        // "li" even if its name doesn't.
        if ((contactBean.getName() != null && contactBean.getName().contains(filter)) || (contactBean.getUserName() != null && contactBean.getUserName().contains(filter))) {
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    class OrgContactViewHolder {
        private LinearLayout itemLayout;
        private ImageView checkIcon;
        private TextView nameView;
        private TextView userNameView;
        private TextView relatedContactView;
        private View splitLine;

        public OrgContactViewHolder(View itemView) {
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            relatedContactView = (TextView) itemView.findViewById(R.id.tv_related_contact);
            // The related-contact text is always hidden in this list.
            relatedContactView.setVisibility(View.GONE);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            splitLine = itemView.findViewById(R.id.split_line);
            itemView.setTag(this);
        }
    }
}
