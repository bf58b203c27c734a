/*
 * Loads all contacts for the given oppId through RemoteApi.findOppAllContact and passes the list
 * to showOrgContacts. Loading is hidden when the request starts. Errors go to showMessage and
 * warnings to showError.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrgContactSelectContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class DetailPresenter extends BasePresenter implements OrgContactSelectContract.Presenter {

    private OrgContactSelectContract.View view;

    public DetailPresenter(OrgContactSelectContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOrgContacts(Activity activity, Long oppId) {
        RemoteApi.findOppAllContact(activity, oppId, new ValueCallback2() {
            @Override
            public void onStart() {
                // Loading is hidden as soon as the request starts, not when data arrives. onData,
                // onError and onWarning leave it alone.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                // Raw List cast: the element type is not checked here.
                view.showOrgContacts((List)data);
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }

            @Override
            public void onWarning(String warning) {
                view.showError(warning);
            }
        });
    }
}
