/*
 * Lists POI search results as name and street rows, with a child click on each row. Pages of
 * results build up in the adapter's own list.
 */
package com.jaldevia.swan.adapter.address;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAppendAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
  private List<PoiItem> items;

  public PoiAppendAdapter() {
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
   * Adds the new page to the accumulated list and hands the whole list to the adapter; a null
   * argument throws from addAll.
   */
  public void appendData(List<PoiItem> items) {
    this.items.addAll(items);
    setNewData(this.items);
    notifyDataSetChanged();
  }


  /**
   * Empties the accumulated list in place without notifying the view.
   */
  public void clearData() {
    items.clear();
  }
}
