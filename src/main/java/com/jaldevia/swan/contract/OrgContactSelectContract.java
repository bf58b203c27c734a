/*
 * Pairs a presenter that loads org contacts for a boxed Long contact id, which may be null, with a
 * view that gets an OrgContactSelectBean list, an error or a message. View2 adds nothing.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.OrgContactSelectBean;

import java.util.List;

public interface OrgContactSelectContract {
    interface Presenter extends MarkerInterface {
        void loadOrgContacts(Activity activity, Long contactId);
    }

    interface View extends MessageView {
        void showError(String message);

        void showMessage(String msg);

        void showOrgContacts(List<OrgContactSelectBean> items);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
