/*
 * Lists a company's addresses, each row pairing a type label with the detail address.
 */
package com.jaldevia.swan.adapter2;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.ArrayList;
import java.util.List;

public class B2bAddressAdapter extends BaseQuickAdapter<B2bAddressBean, BaseViewHolder> {

  /**
   * Holds the list last given to setData, so clearData empties that same object.
   */
  private List<B2bAddressBean> addresses = new ArrayList<>();
  private Activity activity;

  public B2bAddressAdapter(Activity activity) {
    super(R.layout.view_item_b2b_company_detail_address);
    this.activity = activity;
    if (addresses == null) {
      addresses = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, B2bAddressBean item) {
    if (item != null) {
      String type = item.getType();
      // A type that is non-empty and numeric is parsed and looked up through B2bUtils.getTagName
      // with category 0. Anything else, null included, falls back to the plain "地址" label, so
      // parseInt runs only after both checks pass.
      helper.setText(R.id.tv_addressType,
          ((!TextUtils.isEmpty(type)) && CommonUtils.isNumeric(type)) ? B2bUtils.getTagName(activity,
              Integer.valueOf(Integer.parseInt(type)), 0) : "地址")
          .setText(R.id.tv_b2bCompanyAddress, item.getDetailAddress());
    }
  }

  public void setData(List<B2bAddressBean> list) {
    addresses = list;
    setNewData(addresses);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (addresses != null) {
      // The size is read before clearing so the removal notice covers every former row; for
      // example, three addresses give notifyItemRangeRemoved(0, 3). An empty or null list sends
      // nothing.
      int size = addresses.size();
      if (size > 0) {
        addresses.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }


}
