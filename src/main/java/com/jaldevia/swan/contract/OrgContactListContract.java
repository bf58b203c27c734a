/*
 * Couples a presenter that searches org contacts by keyword with a view that gets a
 * FullOrgContactBean list, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.List;

public interface OrgContactListContract {
    interface Presenter extends MarkerInterface {
        void searchOrgContacts(Activity activity, String keyword);
    }

    interface View extends MessageView {
        void showError(String message);

        /**
         * Delegates to showError, so both kinds of error go through one method.
         */
        default void showOrgContactsError(String message) {
            showError(message);
        }

        void showMessage(String msg);
        void showOrgContacts(List<FullOrgContactBean> list);
    }
}
