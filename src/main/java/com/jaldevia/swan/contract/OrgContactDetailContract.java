/*
 * Pairs a presenter that loads one org contact from a FullOrgContactBean with a view that shows
 * the contact, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

public interface OrgContactDetailContract {
    interface Presenter extends MarkerInterface {
        void loadOrgContact(Activity activity, FullOrgContactBean contactBean);
    }

    interface View extends MessageView {
        void showError(String message);

        /**
         * Forwards to showError, so implementers need only supply showError.
         */
        default void showOrgContactError(String message) {
            showError(message);
        }

        void showOrgContact(FullOrgContactBean fullOrgContactBean);

        void showMessage(String msg);
    }
}
