package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CompanyIndustryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Industry picker rows. The select icon follows isSelect.
 */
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
      helper.a(R.id.tv_name, bean.getName());
      helper.d(R.id.iv_select).setSelected(bean.isSelect());
    }
  }


  public void setData(List<CompanyIndustryBean> items) {
    this.items = items;
    a(this.items);
    g();
  }

  public void clearData() {
    if (items != null) {
      int size = items.size();
      if (size > 0) {
        items.clear();
        d(0, size);
      }
    }
  }
}
