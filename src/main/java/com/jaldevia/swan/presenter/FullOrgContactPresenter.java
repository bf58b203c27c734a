/*
 * loadOrgContact sends the given contact to RemoteApi.createOrUpdateOrgContact and shows the bean
 * the server returns through showOrgContact. Loading is hidden in onData and onWarning. Warnings
 * go to showOrgContactError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrgContactDetailContract;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for organization contact detail
 */
public class FullOrgContactPresenter extends BasePresenter implements OrgContactDetailContract.Presenter {

    private OrgContactDetailContract.View view;

    public FullOrgContactPresenter(OrgContactDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOrgContact(Activity context, FullOrgContactBean contact) {
        // The contact is sent as is. The screen is then updated from the returned bean, not from
        // this argument.
        RemoteApi.createOrUpdateOrgContact(context, contact, new ValueCallback2() {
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
                // The cast is unchecked, so a payload other than a FullOrgContactBean throws
                // ClassCastException.
                view.showOrgContact((FullOrgContactBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showOrgContactError(msg);
            }
        });
    }
}
