/*
 * Shows one name per row in a list adapter and reuses rows through a view holder stored as the
 * row's tag. The mode set at construction decides how each item is read: in permission mode items
 * are FriendPermissionBean, otherwise ListEmployeeBean. The list contents must match the mode, or
 * the cast in getView throws ClassCastException.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;

public class FriendListAdapter extends BaseListAdapter {

    private final String tag = "FriendListAdapter";
    private boolean isPermissionMode;

    public FriendListAdapter(Context context, boolean isPermissionMode) {
        super(context);
        this.isPermissionMode = isPermissionMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        // A new row is inflated without a parent, and its holder tags itself on the view; a reused
        // row gets the holder back from that tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_friend,null);
            holder = new FriendViewHolder(convertView);
        }else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        if (isPermissionMode) {
            FriendPermissionBean item = (FriendPermissionBean) getItem(position);
            // For example, contact name A and real name B show as A(B); a null part appears as the
            // text null.
            holder.nameView.setText(item.getUserContactrName() + "(" + item.getUserRealName() + ")");
        } else {
            ListEmployeeBean item = (ListEmployeeBean) getItem(position);
            holder.nameView.setText(item.getName());
        }

        return convertView;
    }

    class FriendViewHolder {
        private TextView nameView, rulesView;
        public FriendViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_friend_name_tv);
            rulesView = (TextView) view.findViewById(R.id.item_friend_rules_tv);
            view.setTag(this);
        }
    }


}
