/*
 * Links a presenter that loads cities with only a Context, so no Activity is needed, with a view
 * that receives them as a CityBean list. View2 adds nothing.
 */
package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.address.CityBean;

import java.util.List;

public interface CityContract {
    interface Presenter extends MarkerInterface {
        void loadCities(Context context);
    }

    interface View extends MessageView {
        void showCities(List<CityBean> cities);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
