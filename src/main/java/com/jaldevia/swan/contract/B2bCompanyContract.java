/*
 * Couples a presenter that loads companies for an Activity and a String with a view that receives
 * a B2bCompanyBean list, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

import java.util.List;

public interface B2bCompanyContract {
    interface Presenter extends MarkerInterface {
        void loadCompanies(Activity activity, String str);
    }

    interface View extends MessageView {
        void showError(String message);

        /**
         * Forwards to showError, so implementers need only write showError, and overriding it
         * changes both.
         */
        default void showCompaniesError(String message) {
            showError(message);
        }

        void showMessage(String msg);

        void showCompanies(List<B2bCompanyBean> companies);
    }
}
