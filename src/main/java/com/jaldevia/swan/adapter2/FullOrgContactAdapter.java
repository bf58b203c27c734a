/*
 * Lists an organization's contacts as name-and-position rows, taking the name from the base info
 * and the position from the employee info.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The name and the position are each filled when their sub-object is present and cleared
 * otherwise, so a recycled row shows no stale text.
 */
public class FullOrgContactAdapter extends BaseQuickAdapter<FullOrgContactBean, BaseViewHolder> {

  /**
   * Holds the list given to setData by reference, so clearData empties that same object.
   */
  private List<FullOrgContactBean> contacts = new ArrayList<>();

  public FullOrgContactAdapter() {
    super(R.layout.view_item_b2b_company_detail_contact);
    if (contacts == null) {
      contacts = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, FullOrgContactBean item) {
    if (item != null) {
      if (item.getBaseInfo() != null) {
        helper.setText(R.id.tv_oppItemLeft, item.getBaseInfo().getName());
      } else {
        helper.setText(R.id.tv_oppItemLeft, "");
      }
      if (item.getEmployeeInfo() != null) {
        helper.setText(R.id.tv_oppItemRight, item.getEmployeeInfo().getPosition());
      } else {
        helper.setText(R.id.tv_oppItemRight, "");
      }
      // The position view is shown on every row, even when its text was cleared to empty.
      helper.setGone(R.id.tv_oppItemRight, true);
    }
  }

  public void setData(List<FullOrgContactBean> list) {
    contacts = list;
    setNewData(contacts);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (contacts != null) {
      // The size is captured before clear so notifyItemRangeRemoved(0, size) covers every removed
      // row; for example, four contacts give a range of four starting at 0.
      int size = contacts.size();
      if (size > 0) {
        contacts.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }
}
