/*
 * Joins a presenter that loads an organization list for a Context and a long type with a view that
 * gets OrganizationWithTypeBean items, a warning or a message.
 */
package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.OrganizationWithTypeBean;

import java.util.List;

public interface OrganizationListContract {
    interface Presenter extends MarkerInterface {
        void loadOrganizationList(Context context, long type);
    }

    interface View extends MessageView {
        void showWarningMessage(String message);

        /**
         * List errors are shown through showWarningMessage, as warnings.
         */
        default void showOrganizationListError(String message) {
            showWarningMessage(message);
        }

        void showOrganizationList(List<OrganizationWithTypeBean> items);

        void showMessage(String msg);
    }
}
