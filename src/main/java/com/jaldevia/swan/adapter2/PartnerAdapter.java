/*
 * Lists the companies tied to an opportunity. The first row is the customer company and hides its
 * delete icon, while later partner rows can be deleted. Each row shows its first partner type and
 * the company name, and registers child clicks on the delete icon, the type and the name for the
 * host to handle. setShowRequired decides whether the first row is marked as mandatory.
 */
package com.jaldevia.swan.adapter2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;

import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends BaseQuickAdapter<PartnerBean, BaseViewHolder> {

  private List<PartnerBean> partners = new ArrayList<>();
  //  第一家客户企业是否必填
  private boolean showRequired;

  public PartnerAdapter() {
    super(R.layout.view_opp_related_company_item);
    if (partners == null) {
      partners = new ArrayList<>();
    }
  }

  @Override
  protected void convert(final BaseViewHolder helper, final PartnerBean item) {
    if (item != null) {

      //  设置标签显示
      if (item.getTypeList().size() > 0) {
        helper.setText(R.id.tv_type,
            ((PartnerOppPartnerTypeBean) item.getTypeList().get(0)).getOppPartnerType().getName());
      } else {
        helper.setText(R.id.tv_type, "");
      }

      //  设置文本内容
      helper.setText(R.id.tv_name, item.getOrgCompany().getCompanyBaseInfo().getName());

      //  重置 Drawable
      Drawable arrowDraw = mContext.getResources().getDrawable(
          R.mipmap.ic_arrow_down);
      // setCompoundDrawables draws only within explicit bounds, so each drawable gets its minimum
      // size as bounds first.
      arrowDraw.setBounds(0, 0, arrowDraw.getMinimumWidth(), arrowDraw.getMinimumHeight());

      // Identity comparison against the first element of the list the adapter displays.
      if (getData().get(0) == item) {
        // INVISIBLE rather than GONE keeps the icon's space, so the first row stays aligned with
        // the others.
        helper.getView(R.id.iv_delete).setVisibility(View.INVISIBLE);
        // With the flag on, the hint says the field is mandatory, and a required marker sits left
        // of the type text, with the arrow on its right.
        if (showRequired) {
          ((TextView) helper.getView(R.id.tv_name)).setHint("请选择一家客户企业（必填）");

          Drawable mustDraw = mContext.getResources().getDrawable(
              R.drawable.icon_must_normal);
          mustDraw.setBounds(0, 0, mustDraw.getMinimumWidth(), mustDraw.getMinimumHeight());

          ((TextView) helper.getView(R.id.tv_type)).setCompoundDrawables(
              mustDraw, null, arrowDraw, null);
        } else {
          ((TextView) helper.getView(R.id.tv_name)).setHint("请选择一家客户企业");

          ((TextView) helper.getView(R.id.tv_type)).setCompoundDrawables(null, null, arrowDraw,
              null);
        }
      } else {
        helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
        ((TextView) helper.getView(R.id.tv_name)).setHint("请选择一家企业");
        ((TextView) helper.getView(R.id.tv_type)).setCompoundDrawables(null, null, arrowDraw,
            null);
      }

      helper.addOnClickListener(R.id.iv_delete);
      helper.addOnClickListener(R.id.tv_type);
      helper.addOnClickListener(R.id.tv_name);
    }
  }

  public void setData(List<PartnerBean> partners) {
    this.partners = partners;
    setNewData(this.partners);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (partners != null) {
      int size = partners.size();
      if (size > 0) {
        partners.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }

  /**
   * Takes effect only on rows bound afterwards; no refresh is triggered here.
   */
  public void setShowRequired(boolean showRequired) {
    this.showRequired = showRequired;
  }
}
