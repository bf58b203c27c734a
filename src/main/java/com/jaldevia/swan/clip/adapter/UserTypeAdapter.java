/*
 * Shows user types as selectable tag rows, each with a name and a check indicator. The indicator
 * is always made visible, and its selected state mirrors the item's isSelected, so selection
 * changes appear once rows are rebound. setTypes adopts the caller's list, and clearTypes empties
 * it in place.
 */
package com.jaldevia.swan.clip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.UserTypeBean;

import java.util.ArrayList;
import java.util.List;

public class UserTypeAdapter extends BaseQuickAdapter<UserTypeBean, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * The field has no initializer, so the constructor's null check always creates an empty list
     * before setTypes is called.
     */
    private List<UserTypeBean> types;

    public UserTypeAdapter() {
        super(R.layout.view_item_popupwindow_contact_tag);
        if (types == null) {
            types = new ArrayList<UserTypeBean>();
        }
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, UserTypeBean item) {
        if (item != null) {
            helper.setText(R.id.tv_contactTag, item.getName())
                    .setVisible(R.id.iv_contactTagSelect, true);
            // Since the indicator is always visible, chosen types are told apart only by the
            // view's selected state.
            helper.getView(R.id.iv_contactTagSelect).setSelected(item.isSelected());
        }
    }

    public void setTypes(List<UserTypeBean> types) {
        this.types = types;
        setNewData(this.types);
        notifyDataSetChanged();
    }

    public void clearTypes() {
        if (types != null) {
            int size = types.size();
            if (size > 0) {
                types.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
