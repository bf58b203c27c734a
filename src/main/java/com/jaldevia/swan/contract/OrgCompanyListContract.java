/*
 * Links a presenter that loads org companies for an Activity with a view that receives them as a
 * FullOrgCompanyBean list. View2 adds nothing.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

import java.util.List;

public interface OrgCompanyListContract {
    interface Presenter extends MarkerInterface {
        void loadOrgCompanies(Activity activity);
    }

    interface View extends MessageView {
        void showOrgCompanies(List<FullOrgCompanyBean> list);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
