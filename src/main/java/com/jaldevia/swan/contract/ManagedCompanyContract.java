/*
 * Joins a presenter that loads, searches and acts on managed companies with a view that shows
 * company lists by state, the manager as a ManagedUser, errors and messages. Each company action
 * is keyed by an int id, and transfer and reassign also take a reason and a transfer method.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.json.ManagedUser;

import java.util.List;

public interface ManagedCompanyContract {
    interface Presenter extends MarkerInterface {
        /**
         * Takes no Activity, unlike every other method of this presenter.
         */
        void loadManagedCompanies();

        void searchCompanies(Activity activity, String query);

        void approveCompany(Activity activity, int companyId);

        void transferCompany(Activity activity, int companyId, String reason, String transferMethod);

        void rejectCompany(Activity activity, int companyId);

        void reassignCompany(Activity activity, int companyId, String reason, String transferMethod);
    }

    interface View extends MessageView {
        void showManagerInfoError(String message);

        void showCompanies(List<B2bCompanyBean> companies);

        void showManager(ManagedUser user);

        void showMessage(String msg);
        /**
         * Managed, pending, closed and archived lists each arrive through their own callback, and
         * all of them are typed as B2bCompanyBean lists.
         */
        void showManagedCompanies(List<B2bCompanyBean> results);
        void showManagerError(String message);
        void showPendingCompanies(List<B2bCompanyBean> items);
        void showClosedCompanies(List<B2bCompanyBean> items);
        void showArchivedCompanies(List<B2bCompanyBean> items);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
