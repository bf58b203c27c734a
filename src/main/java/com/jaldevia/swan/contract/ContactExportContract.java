/*
 * Links a presenter that exports the contacts held in a ContactExportListBean with a view that
 * gets a result string, plus a separate no-argument notice when the export is done.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.contact.ContactExportListBean;

public interface ContactExportContract {
    interface Presenter extends MarkerInterface {
        void exportContacts(Activity activity, ContactExportListBean contactExportListBean);
    }

    interface View extends MessageView {
        void showExportResult(String result);

        void onExportDone();
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
