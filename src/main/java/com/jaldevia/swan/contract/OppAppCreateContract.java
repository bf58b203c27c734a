/*
 * Couples a presenter that creates an app from an OppAppCreateBean with a view that gets a bean
 * back once it is created. View2 adds nothing to View.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.contact.OppAppCreateBean;

public interface OppAppCreateContract {
    interface Presenter extends MarkerInterface {
        void createOppApp(Activity activity, OppAppCreateBean bean);
    }

    interface View extends MessageView {
        void showAppCreated(OppAppCreateBean bean);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
