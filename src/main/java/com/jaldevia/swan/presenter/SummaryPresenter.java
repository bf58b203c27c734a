/*
 * Offers two loads. loadOpps fetches the team's list through findTeamOpp and shows it with
 * showOpps. loadOppDetail fetches every contact for an oppId through findOppAllContact and shows
 * them with showOrgContactSelection. Both hide loading when the request starts and send errors to
 * showMessage, but their warnings go to different view methods.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OppContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class SummaryPresenter extends BasePresenter implements OppContract.Presenter {

    private OppContract.View view;

    public SummaryPresenter(OppContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOpps(Activity activity) {
        RemoteApi.findTeamOpp(activity, new ValueCallback2() {
            @Override
            public void onStart() {
                // Loading is hidden at the start of the request, before any data has arrived.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.showOpps((List)data);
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
    public void loadOppDetail(Activity activity, Long oppId) {
        // Same RemoteApi call as DetailPresenter.loadOrgContacts, but here the list goes to
        // showOrgContactSelection.
        RemoteApi.findOppAllContact(activity, oppId, new ValueCallback2() {
            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.showOrgContactSelection((List)data);
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }

            @Override
            public void onWarning(String warning) {
                // Warnings from this load go to showSubmitResult rather than showError.
                view.showSubmitResult(warning);
            }
        });
    }
}
