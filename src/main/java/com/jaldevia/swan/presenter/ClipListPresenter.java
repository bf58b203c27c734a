/*
 * Loads the options for an organization picker by calling RemoteApi.getResource and passing the
 * resulting list or warning to the view. Loading is hidden when the call reports onStart, not when
 * data arrives, and onSuccess does nothing.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrganizationPickerContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class ClipListPresenter extends BasePresenter implements OrganizationPickerContract.Presenter{

    private OrganizationPickerContract.View2 view;

    public ClipListPresenter(OrganizationPickerContract.View2 view){
        this.view = view;
    }

    @Override
    public void loadOrganizationOptions(Activity context) {
        RemoteApi.getResource(context, new ValueCallback2() {
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            // This is the only hideLoading call in this class, and it runs when the request
            // starts.
            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onData(Object object) {

                // Raw List cast; whatever element type RemoteApi delivers is passed to the view
                // unchanged.
                List clips = (List) object;
                view.showOrganizations(clips);
            }

            @Override
            public void onWarning(String message) {
                view.showOrganizationsWarning(message);
            }
        });
    }
}
