/*
 * Shows key-value options in a popup list by name, with the check image's selected state taken
 * from each option's select flag.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class KeyValueAdapter extends BaseQuickAdapter<KeyValueBean, BaseViewHolder> {

  private List<KeyValueBean> items = new ArrayList<>();


  public KeyValueAdapter() {
    super(R.layout.view_item_common_pupupwidow);

    if (items == null) {
      items = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder view, KeyValueBean keyValue) {
    if (keyValue != null) {
      view.setText(R.id.tv_name, keyValue.getName());
      // Applied on each bind, so a recycled row shows the current flag and not a previous item's.
      view.getView(R.id.iv_select).setSelected(keyValue.isSelect());
    }
  }


  public void setData(List<KeyValueBean> items) {
    this.items = items;
    setNewData(this.items);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (items != null) {
      // Captures the count before clearing so the removal notice spans all old rows; empty or null
      // lists send none.
      int size = items.size();
      if (size > 0) {
        items.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }

}
