/*
 * Joins a presenter that loads and saves an OppBean, optionally with a boolean flag, with a view
 * that shows the bean, its owner as a ManagedUser, a status result code and messages. View2 adds a
 * load-failure callback. EditView extends View2 without adding members, so it requires the same
 * methods.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.ManagedUser;

public interface OppDetailContract {
    interface Presenter extends MarkerInterface {
        void loadOpp();

        void saveOpp(Activity activity, OppBean bean);

        void saveOppWithFlag(Activity activity, OppBean bean, boolean flag);
    }

    interface View extends MessageView {
        void showOppOwner(ManagedUser user);

        void showOpp(OppBean bean);
        void showOppWithFlag(OppBean bean, boolean flag);
        void showMessage(String s);
        void showOppStatus(String resultCode, boolean flag);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void showLoadFailed(String message);
    }

    /**
     * The editing screen's view.
     */
    interface EditView extends View2 {
    }
}
