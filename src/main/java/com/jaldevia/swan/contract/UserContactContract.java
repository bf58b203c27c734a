/*
 * Couples a presenter with three Activity-based actions, one of which takes the
 * FullUserContactBean to delete, with a view that shows one contact or the list and raw JSONObject
 * contact data. The view reports text through error, warning and message callbacks.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.contact.FullUserContactBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads, deletes and syncs the user's contacts.
 */
public interface UserContactContract {
    interface Presenter extends MarkerInterface {
        void loadContacts(Activity activity);

        void deleteUserContact(Activity activity, FullUserContactBean fullUserContactBean);

        void syncContacts(Activity activity);
    }

    interface View extends MessageView {
        /**
         * Failures for a single contact and for the list have their own callbacks, apart from the
         * general showError.
         */
        void showUserContactError(String message);
        void showUserContactsError(String message);

        void showUserContact(FullUserContactBean contact);

        void showContactData(JSONObject formBody);
        void showUserContacts(List<FullUserContactBean> list);

        void showMessage(String msg);
        void showError(String error);
        void showWarning(String warning);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
