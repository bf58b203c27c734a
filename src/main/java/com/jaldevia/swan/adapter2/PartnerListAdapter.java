/*
 * Lists partners by name, reusing the company row layout with its new-opportunity control hidden.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.PartnerListBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerListAdapter extends BaseQuickAdapter<PartnerListBean, BaseViewHolder> {

  private List<PartnerListBean> items = new ArrayList<>();

  public PartnerListAdapter() {
    super(R.layout.view_item_b2b_company);
    if (items == null) {
      items = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, PartnerListBean item) {
    if (item != null) {
      // setGone with false hides the control, so the row shows only the name.
      helper.setText(R.id.tv_name, item.getName())
          .setGone(R.id.tv_findNewOpportunity, false);
    }
  }

  public void setData(List<PartnerListBean> list) {
    items = list;
    setNewData(items);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (items != null) {
      // The size is captured before clear so the removal range spans every old row; nothing is
      // sent when the list is empty or null.
      int size = items.size();
      if (size > 0) {
        items.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }
}
