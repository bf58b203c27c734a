/*
 * Links a presenter that searches contacts given only an Activity, with no keyword in the
 * signature, with a view that gets FullOrgContactBean results, an error or a message. View2 adds
 * nothing.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import java.util.List;

public interface OrgContactSearchContract {
    interface Presenter extends MarkerInterface {
        void searchContacts(Activity activity);
    }

    interface View extends MessageView {
        void showError(String message);

        void showSearchResults(List<FullOrgContactBean> beans);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
