/*
 * Shows an opportunity's related contacts by name. Each row has an optional required-mark icon
 * before the name and a delete button whose clicks go to the base adapter's child-click listener.
 * convert reads showRequiredMark on every bind to decide on the mark. setContacts adopts the
 * caller's list, and clearContacts empties it in place.
 */
package com.jaldevia.swan.adapter2;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;

import java.util.ArrayList;
import java.util.List;

public class OppRelatedContactAdapter extends BaseQuickAdapter<OppRelatedOrgContactBean, com.chad.library.adapter.base.BaseViewHolder> {
    private List<OppRelatedOrgContactBean> contacts = new ArrayList<>();
    /**
     * This flag is read only at bind time; setShowRequiredMark sends no change notice, so
     * already-bound rows change only when they are next bound.
     */
    private boolean showRequiredMark;

    public OppRelatedContactAdapter() {
        super(R.layout.view_opp_related_contact_item);
        if (contacts == null) {
            contacts = new ArrayList<OppRelatedOrgContactBean>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, OppRelatedOrgContactBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.getOrgContact().getBaseInfo().getName());
            // Both branches set the left drawable, so a recycled row that showed the mark loses it
            // when the flag is off.
            if (showRequiredMark) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) helper.getView(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
            } else {
                ((TextView) helper.getView(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
            }
            // Registers iv_delete so that its taps reach the adapter's item-child click listener.
            helper.addOnClickListener(new int[]{R.id.iv_delete});
        }
    }

    public void setContacts(List<OppRelatedOrgContactBean> contacts) {
        this.contacts = contacts;
        setNewData(this.contacts);
        notifyDataSetChanged();
    }

    public void clearContacts() {
        if (contacts != null) {
            int size = contacts.size();
            if (size > 0) {
                contacts.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    public void setShowRequiredMark(boolean showRequiredMark) {
        this.showRequiredMark = showRequiredMark;
    }
}
