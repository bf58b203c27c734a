/*
 * searchOrgContacts sends a search string to RemoteApi.getB2bOrgContactListByOrgIdAndName and
 * shows the resulting list through showOrgContacts. Loading is hidden in onData and onWarning.
 * Warnings go to showOrgContactsError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrgContactListContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for organization contact search functionality
 */
public class ContactSearchPresenter extends BasePresenter implements OrgContactListContract.Presenter {

    private OrgContactListContract.View view;

    public ContactSearchPresenter(OrgContactListContract.View view) {
        this.view = view;
    }

    @Override
    public void searchOrgContacts(Activity context, String organization) {
        // The string is forwarded as given. Trimming and empty or null handling, if any, happen
        // inside RemoteApi.
        RemoteApi.getB2bOrgContactListByOrgIdAndName(context, organization, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // This is a raw List cast, so a wrong element type surfaces only when the view
                // reads an item.
                view.showOrgContacts((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showOrgContactsError(msg);
            }
        });
    }
}
