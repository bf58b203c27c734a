/*
 * Binds contact tags into popup rows showing each tag's name. replaceTags gives the adapter a new
 * list and redraws every row. clearTags empties the list it last received and reports rows 0 to
 * size-1 removed, doing nothing when that list is already empty.
 */
package com.jaldevia.swan.clip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.ContactTagBean;

import java.util.ArrayList;
import java.util.List;

public class ContactTagAdapter extends BaseQuickAdapter<ContactTagBean, BaseViewHolder> {
    private List<ContactTagBean> tags;

    public ContactTagAdapter() {
        super(R.layout.view_item_popupwindow_contact_tag);
        if (tags == null) {
            tags = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactTagBean item) {
        if (item != null) {
            helper.setText(R.id.tv_contactTag, item.getTagName());
        }
    }

    public void replaceTags(List<ContactTagBean> tags) {
        this.tags = tags;
        setNewData(this.tags);
        notifyDataSetChanged();
    }

    public void clearTags() {
        if (tags != null) {
            int size = tags.size();
            if (size > 0) {
                tags.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
