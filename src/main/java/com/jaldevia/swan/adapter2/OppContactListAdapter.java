/*
 * Shows contacts as a list of names. setContacts makes the caller's list both this adapter's field
 * and the base adapter's data. clearContacts empties that list in place, so the caller's list is
 * emptied too.
 */
package com.jaldevia.swan.adapter2;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OppContactListBean;

import java.util.ArrayList;
import java.util.List;

public class OppContactListAdapter extends BaseQuickAdapter<OppContactListBean, com.chad.library.adapter.base.BaseViewHolder> {
    private List<OppContactListBean> contacts = new ArrayList<>();
    private Context context;

    public OppContactListAdapter(Context context) {
        super(R.layout.view_item_b2b_opp_contact_list);
        this.context = context;
        if (contacts == null) {
            contacts = new ArrayList<OppContactListBean>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, OppContactListBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.getName());
        }
    }

    public void setContacts(List<OppContactListBean> contacts) {
        this.contacts = contacts;
        setNewData(this.contacts);
        notifyDataSetChanged();
    }

    /**
     * Removal is reported only when the list exists and has items; e.g. 4 contacts are cleared
     * with one removal notice for positions 0 to 3.
     */
    public void clearContacts() {
        if (contacts != null) {
            int size = contacts.size();
            if (size > 0) {
                contacts.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
