/*
 * Loads two lists into an OrganizationContract view. loadClips fetches clips of the given type
 * through queryTodayClipFromServer and shows them with showOrganizationClips. loadOrganizations
 * fetches member cards for a personId through queryMemberCardFromServer and shows them with
 * showOrganizations. Both send errors to showMessage and warnings to showError.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OrganizationContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class TypePresenter extends BasePresenter implements OrganizationContract.Presenter {

    private OrganizationContract.View view;

    public TypePresenter(OrganizationContract.View view) {
        this.view = view;
    }

    @Override
    public void loadClips(Context context, final int type) {
        // loadClips never touches the loading indicator, while loadOrganizations hides it in
        // onStart.
        RemoteApi.queryTodayClipFromServer(context, type, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                
            }

            @Override
            public void onData(Object data) {
                // Raw List cast: data that is not a List throws ClassCastException.
                view.showOrganizationClips((List)data);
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

    @Override
    public void loadOrganizations(Context context, long personId) {
        RemoteApi.queryMemberCardFromServer(context, personId, new ValueCallback2() {
            @Override
            public void onStart() {
                // Loading is hidden when the request starts, not when the cards arrive.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                // Raw List cast, as in loadClips.
                view.showOrganizations((List)data);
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
