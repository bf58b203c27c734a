/*
 * Links a presenter that saves a company picked by a boxed Long id, which may be null, with a view
 * taking the company to edit, an error text or a message. View2 adds no members.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

public interface B2bCompanyEditContract {
    interface Presenter extends MarkerInterface {
        void saveCompany(Activity activity, Long companyId);
    }

    interface View extends MessageView {
        void showCompanyEditError(String message);

        void showCompanyEdit(B2bCompanyBean companyBean);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
