/*
 * exportContacts passes a ContactExportListBean to RemoteApi.saveContactUserToOrg and reports the
 * outcome to the ContactExportContract view. Loading is hidden on start. Any data arriving means
 * success and triggers onExportDone, while warning text goes to showExportResult and hard errors
 * go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ContactExportContract;
import com.jaldevia.swan.entity.contact.ContactExportListBean;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for exporting contact information to organization
 */
public class ContactExportPresenter extends BasePresenter implements ContactExportContract.Presenter {

    private ContactExportContract.View view;

    public ContactExportPresenter(ContactExportContract.View view) {
        this.view = view;
    }

    @Override
    public void exportContacts(Activity context, ContactExportListBean contacts) {
        // The whole list bean is sent in one call; it is not split or checked here.
        RemoteApi.saveContactUserToOrg(context, contacts, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                // The payload is ignored; the view is only told that the export finished.
                view.onExportDone();
            }

            @Override
            public void onWarning(String msg) {
                // Warnings are shown through showExportResult rather than a separate error method.
                view.showExportResult(msg);
            }
        });
    }
}
