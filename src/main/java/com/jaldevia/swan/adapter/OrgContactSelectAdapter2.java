/*
 * Lists organisation contacts for selection in a ListView, showing each contact's check state,
 * name and user name. It marks the contact whose id equals the id given at construction. getView
 * recycles rows through a holder stored in the view tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OrgContactSelectBean;

public class OrgContactSelectAdapter2 extends BaseListAdapter<OrgContactSelectBean> {

    private Integer selectedId;

    public OrgContactSelectAdapter2(Context context, Integer selectedId) {
        super(context);
        this.selectedId = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrgContactViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_new_lead_list_item, null);
            holder = new OrgContactViewHolder(convertView);
        } else {
            holder = (OrgContactViewHolder) convertView.getTag();
        }
        OrgContactSelectBean orgUserBean = getItem(position);
        // The check state is shown through the icon's selected state, so the row follows the
        // bean's isChecked flag each time it is bound.
        holder.checkIcon.setSelected(orgUserBean.isChecked());
        holder.nameView.setText(orgUserBean.getName());
        holder.userNameView.setText(orgUserBean.getUserName());
        // Integer.equals compares values, so id 7 matches a selectedId of 7 even when they are
        // different objects. A null selectedId matches no row, while a null item id would throw.
        if (orgUserBean.getId().equals(selectedId)) {
            holder.relatedView.setVisibility(View.VISIBLE);
        } else {
            holder.relatedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class OrgContactViewHolder {
        private ImageView checkIcon;
        private TextView nameView;
        private TextView userNameView;
        private TextView relatedView;

        public OrgContactViewHolder(View view) {
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            userNameView = (TextView) view.findViewById(R.id.tv_user_name);
            relatedView = (TextView) view.findViewById(R.id.tv_related_contact);
            view.setTag(this);
        }
    }
}
