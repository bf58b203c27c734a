/*
 * Lists POI search results as name and street rows, replacing the whole list on each setData call.
 */
package com.jaldevia.swan.adapter.address;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;

import java.util.ArrayList;
import java.util.List;

public class PoiResultAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
  private List<PoiItem> items;

  public PoiResultAdapter() {
    super(R.layout.item_poi_result);

    if (items == null) {
      items = new ArrayList<>();
    }
  }

  @Override
  protected void convert(BaseViewHolder view, PoiItem item) {
    if (item != null) {
      view.setText(R.id.tv_poiSearchResultLocationName, item.getTitle())
          .setText(R.id.tv_poiSearchResultLocationStreet, item.getSnippet())
          .addOnClickListener(R.id.ll_poiSearchResult);
    }
  }

  /**
   * Keeps the caller's list object itself, so later changes made by either side are shared.
   */
  public void setData(List<PoiItem> items) {
    this.items = items;
    setNewData(this.items);
    notifyDataSetChanged();
  }

  /**
   * Clears the list last passed to setData, which empties the caller's list too; the view is not
   * notified.
   */
  public void clearData() {
    items.clear();
  }
}
