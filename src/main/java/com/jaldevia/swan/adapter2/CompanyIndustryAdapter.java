/*
 * Shows selectable industry names in a popup list, mirroring each bean's select flag on the row's
 * check image.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CompanyIndustryBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyIndustryAdapter extends BaseQuickAdapter<CompanyIndustryBean, BaseViewHolder> {
  private List<CompanyIndustryBean> items = new ArrayList<>();


  public CompanyIndustryAdapter() {
    super(R.layout.view_item_common_pupupwidow);

    if (items == null) {
      items = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, CompanyIndustryBean bean) {
    if (bean != null) {
      helper.setText(R.id.tv_name, bean.getName());
      // This is set on every bind, so a recycled row never keeps another item's selected state.
      helper.getView(R.id.iv_select).setSelected(bean.isSelect());
    }
  }


  public void setData(List<CompanyIndustryBean> items) {
    this.items = items;
    setNewData(this.items);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (items != null) {
      // The size is read before clearing so the removal range covers all former rows; an empty or
      // null list sends no notice.
      int size = items.size();
      if (size > 0) {
        items.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }
}
