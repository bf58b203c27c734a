/*
 * Lists companies by name and registers a child click on each row's new-opportunity control.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class B2bCompanyAdapter extends BaseQuickAdapter<B2bCompanyBean, BaseViewHolder> {

  private List<B2bCompanyBean> companies = new ArrayList<>();

  public B2bCompanyAdapter() {
    super(R.layout.view_item_b2b_company);
    if (companies == null) {
      companies = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, B2bCompanyBean item) {
    if (item != null) {
      helper.setText(R.id.tv_name, item.getName())
          .addOnClickListener(R.id.tv_findNewOpportunity);
    }
  }

  /**
   * The caller's list is kept by reference, so a later clearData empties that same object.
   */
  public void setData(List<B2bCompanyBean> list) {
    companies = list;
    setNewData(companies);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (companies != null) {
      // The size is captured before clear so the removal range spans the old rows; nothing is sent
      // for an empty or null list.
      int size = companies.size();
      if (size > 0) {
        companies.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }
}
