/*
 * Joins a presenter that loads org contact info from a FullOrgContactBean with a view that gets a
 * FullOrgContactBean back. View2 adds nothing to View.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

public interface OrgContactInfoContract {
    interface Presenter extends MarkerInterface {
        void loadOrgContactInfo(Activity activity, FullOrgContactBean fullOrgContactBean);
    }

    interface View extends MessageView {
        void showOrgContactInfo(FullOrgContactBean bean);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
