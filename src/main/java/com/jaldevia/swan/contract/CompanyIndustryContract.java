/*
 * Joins a presenter that loads the industry list, and saves a company's industry through a
 * B2bCompanyBean, with a view that gets industries, the company, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.json.CompanyIndustryBean;

import java.util.List;

public interface CompanyIndustryContract {
    interface Presenter extends MarkerInterface {
        void loadIndustries(Activity activity);

        /**
         * The industry to save travels inside the bean, because no separate industry argument is
         * taken.
         */
        void saveCompanyIndustry(Activity activity, B2bCompanyBean company);
    }

    interface View extends MessageView {
        void showIndustryError(String message);

        void showMessage(String msg);

        void showIndustries(List<CompanyIndustryBean> industries);
        void showCompany(B2bCompanyBean bean);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
