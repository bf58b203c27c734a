/*
 * Loads the city list through CityDataUtil, fills in each city's pinyin from its name, sorts the
 * list and hands it to the view. A null list is logged and nothing is shown. An empty list is
 * sorted and shown as empty.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.contract.CityContract;
import com.jaldevia.swan.entity.address.CityBean;
import com.jaldevia.swan.utils.CityDataUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.PinyinUtils;

import java.util.Collections;
import java.util.List;

public class CityPresenter extends BasePresenter implements CityContract.Presenter {

    private CityContract.View view;

    public CityPresenter(CityContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCities(Context context) {
        // The null check below logs and stops when no list could be loaded.
        List<CityBean> mList = CityDataUtil.loadCitys(context);

        if (mList != null){
            Logger.logDebug("size: " + mList.size());
        } else {
            Logger.logDebug("mList is null");
            return;
        }
        for (CityBean cityBean : mList) {
            // Pinyin is set on every city before the sort, which uses CityBean's own compareTo.
            cityBean.setPinyin(PinyinUtils.toPinyin(cityBean.getCityName()));
        }
        // Sorts in place, so the list returned by CityDataUtil is itself reordered before the view
        // receives it.
        Collections.sort(mList);
        view.showCities(mList);

    }
}
