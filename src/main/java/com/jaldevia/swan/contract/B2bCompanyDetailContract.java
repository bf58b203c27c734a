/*
 * Couples a presenter that loads one company from a B2bCompanyBean with a view that receives a
 * company, an error text or a message. View2 adds nothing to View, so screens can implement either
 * one.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

public interface B2bCompanyDetailContract {
    interface Presenter extends MarkerInterface {
        void loadCompany(Activity activity, B2bCompanyBean company);
    }

    interface View extends MessageView {
        void showCompanyError(String message);

        void showCompany(B2bCompanyBean companyBean);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
