/*
 * Shows cities in a list where a letter header appears above the first city of each run that
 * shares a first letter. It also maps positions to sections and back for a SectionIndexer. setData
 * has to run before rows bind, because convert and both index methods read the cities field rather
 * than the adapter's own data.
 */
package com.jaldevia.swan.adapter.address;

import android.widget.SectionIndexer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.address.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder>
    implements SectionIndexer {
  private List<CityBean> cities;


  public CityListAdapter() {
    super(R.layout.item_city_real);

    if (cities == null) {
      cities = new ArrayList<>();
    }
  }


  @Override
  protected void convert(BaseViewHolder helper, CityBean city) {
    if (city != null) {
      helper.setText(R.id.tv_cityName, city.getCityName())
          .addOnClickListener(R.id.tv_cityName);


      // Position 0 always gets a header. Later rows compare their first letter with the previous
      // city's: for example, a 'B' city after an 'A' city shows a 'B' header, and a second 'B'
      // city hides it.
      int position = helper.getLayoutPosition();
      //  当前位置的首字母
      if (position == 0) {
        helper.setGone(R.id.tv_letter, true)
            .setText(R.id.tv_letter, city.getFirstChar());
      } else {
        CityBean preCity = cities.get(position - 1);
        //  上一条数据的首字母
        String preLetter = preCity.getFirstChar();

        if (!city.getFirstChar().equals(preLetter)) {
          helper.setGone(R.id.tv_letter, true)
              .setText(R.id.tv_letter, city.getFirstChar());
        } else {
          helper.setGone(R.id.tv_letter, false);
        }
      }

    }
  }


  public void setData(List<CityBean> cities) {
    this.cities = cities;
    setNewData(this.cities);
    notifyDataSetChanged();
  }

  public void clearData() {
    cities.clear();
  }


  /**
   * A section is the char code of the first letter, so a city whose first letter is "B" maps to
   * 66.
   */
  @Override public int getSectionForPosition(int position) {
    return cities.get(position).getFirstChar().charAt(0);
  }

  /**
   * Scans the list in order and returns the first city whose first letter equals the section, or
   * -1 when none does.
   */
  @Override public int getPositionForSection(int section) {
    for (int i = 0; i < cities.size(); i++) {
      String letter = cities.get(i).getFirstChar();
      char firstChar = letter.charAt(0);
      if (firstChar == section) {
        return i;
      }
    }
    return - 1;
  }


  @Override public Object[] getSections() {
    return null;
  }
}
