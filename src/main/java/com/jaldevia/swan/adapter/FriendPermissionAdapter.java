/*
 * Shows one row per FriendPermissionBean, with an account timing text and three yes/no icons for
 * the invite, view and edit permissions. The isUserTiming flag, fixed at construction, decides
 * whether each row shows the user's timing or the friend's timing. Rows are reused through a
 * holder kept in the view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.FriendPermissionBean;

public class FriendPermissionAdapter extends BaseListAdapter<FriendPermissionBean> {

    /**
     * Stays false unless the two-argument constructor sets it, so the one-argument constructor
     * shows the friend timing.
     */
    private boolean isUserTiming;
    private Context ownerContext;

    public FriendPermissionAdapter(Context context){
        super(context);
        this.ownerContext = context;
    }

    public FriendPermissionAdapter(Context context, boolean isUserTiming) {
        super(context);
        this.isUserTiming = isUserTiming;
        this.ownerContext = context;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        PermissionViewHolder holder;
        // A new row is inflated without a parent, and the holder's constructor tags itself on the
        // view, which lets the else branch fetch it when the row is reused.
        if (itemView == null) {
            itemView = View.inflate(context, R.layout.view_friend_permission_item, null);
            holder = new PermissionViewHolder(itemView);
        } else {
            holder = (PermissionViewHolder) itemView.getTag();
        }

        FriendPermissionBean item = getItem(position);
        // The same row layout serves both directions; only the text shown in accountView changes
        // with the flag.
        if (isUserTiming) {
            holder.accountView.setText(item.getUserTiming());
        } else {
            holder.accountView.setText(item.getFriendTiming());
        }

        // Each icon is set in both branches because a reused row would otherwise still show the
        // previous item's icon.
        if (item.getInvitePermission()) {
            holder.inviteIcon.setImageResource(R.drawable.ic_permission_yes);
        } else {
            holder.inviteIcon.setImageResource(R.drawable.ic_permission_no);
        }

        if (item.getViewPermission()) {
            holder.viewIcon.setImageResource(R.drawable.ic_permission_yes);
        } else {
            holder.viewIcon.setImageResource(R.drawable.ic_permission_no);
        }

        // The edit permission drives the icon stored as manageIcon.
        if (item.getEditPermission()) {
            holder.manageIcon.setImageResource(R.drawable.ic_permission_yes);
        } else {
            holder.manageIcon.setImageResource(R.drawable.ic_permission_no);
        }

        return itemView;
    }

    class PermissionViewHolder {
        private TextView accountView;
        private ImageView inviteIcon, viewIcon, manageIcon;

        public PermissionViewHolder(View view) {
            accountView = (TextView) view.findViewById(R.id.tv_account);
            inviteIcon = (ImageView) view.findViewById(R.id.iv_invite_permission);
            viewIcon = (ImageView) view.findViewById(R.id.iv_view_permission);
            manageIcon = (ImageView) view.findViewById(R.id.iv_manage_permission);

            view.setTag(this);
        }
    }
}
