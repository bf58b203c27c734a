/*
 * Links a presenter that loads Opp contacts for an Activity with a view that gets an
 * OppContactListBean list, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.OppContactListBean;

import java.util.List;

public interface OppContactContract {
    interface Presenter extends MarkerInterface {
        void loadOppContacts(Activity activity);
    }

    interface View extends MessageView {
        void showError(String message);

        /**
         * Delegates to showError, so an override of showError covers this method too.
         */
        default void showOppContactsError(String message) {
            showError(message);
        }

        void showMessage(String msg);
        void showOppContacts(List<OppContactListBean> list);
    }
}
