/*
 * Renders a mixed list of companies and opportunities, choosing the layout and binding from each
 * item's type code. Code 1 is a company row with a logo; code 2 is an opportunity row with status,
 * amount and a status-tinted icon. The constructor registers both layouts and convert switches on
 * the same codes, so a new type needs an entry in both places. setData and clearData replace or
 * empty the list the same way as the other list adapters.
 */
package com.jaldevia.swan.adapter2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.ImageLoader2;
import com.jaldevia.swan.utils.business.B2bUtils;

import java.util.ArrayList;
import java.util.List;

public class B2bMultiAdapter extends BaseMultiItemQuickAdapter<B2bBaseBean, BaseViewHolder> {

  private List<B2bBaseBean> items;
  private Context context;
  /**
   * These are resource ids, not color values, and getPaletteColor cycles through them.
   */
  private int[] colors = new int[]{
      R.color.color_fa7460,
      R.color.color_5bcbcf,
      R.color.color_fcb50c,
      R.color.color_51a4f1,
      R.color.color_86be8a,
      R.color.color_ab97c2,
      R.color.color_ad99c1,
      R.color.color_acd598,
      R.color.color_f6b37f
  };

  public B2bMultiAdapter(Context context, List<B2bBaseBean> items) {
    super(items);
    this.items = items;
    this.context = context;

    // A null argument is replaced only in this field; the superclass has already received the
    // original argument.
    if (this.items == null) {
      this.items = new ArrayList<>();
    }

    //  addItemType
    addItemType(1, R.layout.view_item_b2b_company);
    addItemType(2, R.layout.view_item_b2b_company_opp);
  }

  @Override
  protected void convert(BaseViewHolder helper, B2bBaseBean item) {
    // The view type comes from the item's type code registered in the constructor, so the cast in
    // each case matches that layout.
    switch (helper.getItemViewType()) {
      case 1: {
        B2bCompanyBean company = (B2bCompanyBean) item;
        if (company != null) {
          helper.setText(R.id.tv_name, company.getName());
          // The logo is loaded only when non-empty; otherwise the default company image is shown.
          if (!TextUtils.isEmpty(company.getLogo())) {
            ImageLoader2.display((ImageView) helper.getView(R.id.iv_photo), company.getLogo());
          } else {
            helper.setImageResource(R.id.iv_photo, R.mipmap.ic_default_company);
          }
        }
      }
      break;
      case 2: {
        OppBean opp = (OppBean) item;
        if (opp != null) {
          // The status text comes from getTagName with category 9. The amount is formatted by
          // formatWanAmount and suffixed with "万"; a null amount throws at longValue.
          helper.setText(R.id.tv_oppStatus, B2bUtils.getTagName(context, opp.getStatus(), 9))
              .setText(R.id.tv_total, CommonUtils.formatWanAmount(opp.getAmount().longValue())
                  + "万")
              .setText(R.id.tv_oppName, opp.getName());

          // The icon's background must be a GradientDrawable for this cast to succeed; its fill
          // color is then set per status.
          GradientDrawable background = (GradientDrawable) helper.getView(R.id.tv_icon).getBackground();

          // Statuses 1 to 6 each get their own color and 7 to 11 share one. Any other status
          // leaves the fill as it was last set on this view.
          switch (opp.getStatus()) {
            case 1:
              background.setColor(context.getResources().getColor(R.color.color_22ac38));
              break;
            case 2:
              background.setColor(context.getResources().getColor(R.color.color_ea68a2));
              break;
            case 3:
              background.setColor(context.getResources().getColor(R.color.color_3499fe));
              break;
            case 4:
              background.setColor(context.getResources().getColor(R.color.color_ff6c6c));
              break;
            case 5:
              background.setColor(context.getResources().getColor(R.color.color_5bcbcf));
              break;
            case 6:
              background.setColor(context.getResources().getColor(R.color.color_cce198));
              break;
            case 7:
              background.setColor(context.getResources().getColor(R.color.color_fa7460));
              break;
            case 8:
              background.setColor(context.getResources().getColor(R.color.color_fa7460));
              break;
            case 9:
              background.setColor(context.getResources().getColor(R.color.color_fa7460));
              break;
            case 10:
              background.setColor(context.getResources().getColor(R.color.color_fa7460));
              break;
            case 11:
              background.setColor(context.getResources().getColor(R.color.color_fa7460));
              break;
          }
        }
      }
      break;
    }
  }

  public void setData(List<B2bBaseBean> items) {
    this.items = items;
    setNewData(this.items);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (items != null) {
      int size = items.size();
      if (size > 0) {
        items.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }

  /**
   * Wraps the index around the nine entries; for example, position 10 gives 10 % 9 = 1, the second
   * color.
   */
  private int getPaletteColor(int position) {
    if (position < colors.length) {
      return colors[position];
    } else {
      return colors[position % colors.length];
    }
  }
}
