/*
 * Binds OppEventTypeBean items to R.layout.view_item_common_pupupwidow rows, putting each item's
 * content in tv_name and hiding iv_select; it keeps its own list reference, which setItems
 * replaces and clearItems empties.
 */
package com.jaldevia.swan.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OppEventTypeBean;

import java.util.ArrayList;
import java.util.List;

public class OppEventTypeAdapter extends BaseQuickAdapter<OppEventTypeBean, BaseViewHolder> {
    private List<OppEventTypeBean> items = new ArrayList<>();
    public OppEventTypeAdapter() {
        super(R.layout.view_item_common_pupupwidow);
        // The field starts as an empty list, so this check never creates another.
        if(items == null)
            items = new ArrayList<>();
    }

    /**
     * Shows the item's content and hides the selection mark.
     */
    @Override
    protected void convert(BaseViewHolder helper, OppEventTypeBean item) {
        if(item!=null) {
            helper.setText(R.id.tv_name, item.getContent());
            helper.getView(R.id.iv_select).setVisibility(View.GONE);
        }
    }

    public void setItems(List<OppEventTypeBean> items) {
        this.items = items;
        setNewData(this.items);
        notifyDataSetChanged();
    }

    public void clearItems(){
        if(this.items!= null) {
            // A null or empty list is left as it is; the size is read before clear because d needs
            // it afterwards.
            int size = this.items.size();
            if(size>0){
                this.items.clear();
                notifyItemRangeRemoved(0,size);
            }
        }
    }

}
