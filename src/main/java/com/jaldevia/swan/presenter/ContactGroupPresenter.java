/*
 * loadOppContacts fetches contacts through RemoteApi.getB2bOrgContactListByUserId and passes the
 * list to showOppContacts. onStart and onSuccess are empty, so loading is hidden only in onData
 * and onWarning. Warnings go to showOppContactsError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OppContactContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for contact group functionality
 */
public class ContactGroupPresenter extends BasePresenter implements OppContactContract.Presenter {

    private OppContactContract.View view;

    public ContactGroupPresenter(OppContactContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOppContacts(Activity context) {
        // No user id is passed from here, only the Activity. RemoteApi supplies whatever
        // identifies the user.
        RemoteApi.getB2bOrgContactListByUserId(context, new ValueCallback2() {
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
                // This is a raw List cast, so the element types are unchecked until the view reads
                // them.
                view.showOppContacts((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showOppContactsError(msg);
            }
        });
    }
}
