/*
 * Lists a company's phone lines, with a line-type label on the left and the number on the right.
 */
package com.jaldevia.swan.adapter2;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.LineNumbersBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.ArrayList;
import java.util.List;

public class LineNumberAdapter extends BaseQuickAdapter<LineNumbersBean, BaseViewHolder> {

  private List<LineNumbersBean> lineNumbers = new ArrayList<>();
  private Activity activity;

  public LineNumberAdapter(Activity activity) {
    super(R.layout.view_item_b2b_company_detail_phone);
    this.activity = activity;
    if (lineNumbers == null) {
      lineNumbers = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, LineNumbersBean item) {
    if (item != null) {
      String lineName = item.getLineName();
      // A line name that is non-empty and numeric is parsed and resolved through
      // B2bUtils.getTagName with category 1. Otherwise the row falls back to "电话号码", so parseInt
      // runs only after both checks pass.
      helper.setText(R.id.tv_itemLeft, (!TextUtils.isEmpty(lineName)) && CommonUtils.isNumeric(lineName) ? B2bUtils.getTagName(
          activity, Integer.valueOf(Integer.parseInt(lineName)), 1) : "电话号码").setText(
          R.id.tv_itemRight, item.getLineNumber());
    }
  }

  public void setData(List<LineNumbersBean> list) {
    lineNumbers = list;
    setNewData(lineNumbers);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (lineNumbers != null) {
      // The size is saved before clear because clearing drops it to zero; for example, two lines
      // give notifyItemRangeRemoved(0, 2).
      int size = lineNumbers.size();
      if (size > 0) {
        lineNumbers.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }

}
