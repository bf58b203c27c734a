/*
 * Couples a presenter that saves a FullOrgCompanyBean and loads industries with a view that shows
 * the company, the CompanyIndustryBean list or a message. View2 adds showOrgIndustriesWarning as a
 * required method.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

import java.util.List;

public interface OrgCompanyContract {
    interface Presenter extends MarkerInterface {
        void saveOrgCompany(Activity activity, FullOrgCompanyBean bean);

        /**
         * Takes only the Activity, so no company is passed to pick the industries.
         */
        void loadOrgIndustries(Activity activity);
    }

    interface View extends MessageView {
        void showOrgCompany(FullOrgCompanyBean bean);

        void showOrgIndustries(List<CompanyIndustryBean> list);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void showOrgIndustriesWarning(String message);
    }
}
