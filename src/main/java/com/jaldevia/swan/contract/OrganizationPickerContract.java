/*
 * Couples a presenter that loads organization options for an Activity with a view that gets an
 * OrganizationWithTypeBean list or a message. View2 adds showOrganizationsWarning, which screens
 * on View2 must implement.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.OrganizationWithTypeBean;

import java.util.List;

public interface OrganizationPickerContract {
    interface Presenter extends MarkerInterface {
        void loadOrganizationOptions(Activity activity);
    }

    interface View extends MessageView {
        void showOrganizations(List<OrganizationWithTypeBean> organizations);
        void showMessage(String msg);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void showOrganizationsWarning(String message);
    }
}
