/*
 * Lists place names for a picker popup, hiding the row's selection image.
 */
package com.jaldevia.swan.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.placedialog.model.PlaceItem;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends BaseQuickAdapter<PlaceItem, BaseViewHolder> {

  /**
   * The wildcard type lets callers pass a list of any PlaceItem subtype.
   */
  private List<? extends PlaceItem> items = new ArrayList<>();


  public PlaceAdapter() {
    super(R.layout.view_item_common_pupupwidow);

    if (items == null) {
      items = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder view, PlaceItem placeItem) {
    if (placeItem != null) {
      view.setText(R.id.tv_name, placeItem.getName());
      view.setGone(R.id.iv_select, false);
    }
  }


  public void setData(List<? extends PlaceItem> items) {
    this.items = items;
    // The cast is unchecked and, because generics are erased, performs no check at run time.
    setNewData((List<PlaceItem>) this.items);
    notifyDataSetChanged();
  }

  public void clearData() {
    if (items != null) {
      // The count is read before clear so the removal range covers every former row.
      int size = items.size();
      if (size > 0) {
        items.clear();
        notifyItemRangeRemoved(0, size);
      }
    }
  }

}
