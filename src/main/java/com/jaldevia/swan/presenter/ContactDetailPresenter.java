/*
 * loadOrganizationList sends a resource id to RemoteApi.queryReservationResourcesFromServer and
 * shows the returned list through showOrganizationList. It takes a plain Context rather than an
 * Activity. Loading is hidden on start, warnings go to showOrganizationListError and hard errors
 * go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrganizationListContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for contact detail organization list
 */
public class ContactDetailPresenter extends BasePresenter implements OrganizationListContract.Presenter {

    private OrganizationListContract.View view;

    public ContactDetailPresenter(OrganizationListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOrganizationList(Context context, long resourceId) {
        // The resource id is a primitive long, so it cannot be null. Any range check is left to
        // RemoteApi.
        RemoteApi.queryReservationResourcesFromServer(context, resourceId, new ValueCallback2() {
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
                // This is a raw List cast, so the element types are not checked here. A bad
                // element only fails when the view reads it.
                view.showOrganizationList((List) data);
            }

            @Override
            public void onWarning(String msg) {
                // Warnings do not hide loading here; that was already done in onStart.
                view.showOrganizationListError(msg);
            }
        });
    }
}
