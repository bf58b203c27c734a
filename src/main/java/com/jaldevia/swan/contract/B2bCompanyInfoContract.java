/*
 * Joins a presenter that updates a company from a whole B2bCompanyBean with a view that gets the
 * company back, an error text or a message. View2 adds no members, so both views require the same
 * methods.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

public interface B2bCompanyInfoContract {
    interface Presenter extends MarkerInterface {
        void updateCompanyInfo(Activity activity, B2bCompanyBean companyBean);
    }

    interface View extends MessageView {
        void showCompanyInfoError(String message);

        void showCompanyInfo(B2bCompanyBean companyBean);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
