/*
 * Lists FullOrgContactBean contacts by name in a quick-adapter list with the
 * view_item_b2b_opp_contact_list layout. setItems gives a list to setNewData and keeps it, and
 * clearItems empties that kept list and reports the removed range.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.ArrayList;
import java.util.List;

public class OppContactListAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FullOrgContactBean, com.chad.library.adapter.base.BaseViewHolder>{

    private List<FullOrgContactBean> items = new ArrayList<>();

    private Context context;

    public OppContactListAdapter(Context context) {
        super(R.layout.view_item_b2b_opp_contact_list);
        this.context = context;
        if (items == null){
            items = new ArrayList<>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, FullOrgContactBean fullOrgContactBean) {
        // A null bean leaves the row's name as it was last bound.
        if (fullOrgContactBean != null){
            helper.setText(R.id.tv_name,fullOrgContactBean.getBaseInfo().getName());
        }
    }

    public void setItems(List<FullOrgContactBean> list) {
        items = list;
        setNewData(items);
        notifyDataSetChanged();
    }

    /**
     * 清空列表的数据
     */
    public void clearItems() {
        // A null kept list, which setItems(null) can leave, is skipped without any notification.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                items.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

}
