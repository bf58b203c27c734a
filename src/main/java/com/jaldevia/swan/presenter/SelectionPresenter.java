/*
 * Runs three campus-contract queries against RemoteApi, all reporting to the same view.
 * saveCampusContract fetches a list of contracts for a user and product. openCampusContract and
 * loadCampusContracts each fetch one contract's detail as a String through different RemoteApi
 * calls and show it with the same view method. In all three methods, loading is hidden when the
 * call starts, errors only show a message, warnings go to showCampusWarning, and onSuccess is
 * empty.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.CampusContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class SelectionPresenter extends BasePresenter implements CampusContract.Presenter {

    private CampusContract.View2 view;

    public SelectionPresenter(CampusContract.View2 view){
        this.view = view;
    }

    @Override
    public void saveCampusContract(Context context, long userId, int productId) {
        // The RemoteApi call is queryCampusContractsFromServer with userId and productId. Its data
        // is cast to a raw List for showCampusContracts.
        RemoteApi.queryCampusContractsFromServer(context, userId, productId, new ValueCallback2() {

            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {

                List campusList = (List)object;
                view.showCampusContracts(campusList);
            }

            @Override
            public void onWarning(String message) {
                view.showCampusWarning(message);
            }
        });
    }

    @Override
    public void openCampusContract(Context context,  int contractId) {
        // Uses getConferenceBookStatus with the contract id; the result is expected to be a
        // String.
        RemoteApi.getConferenceBookStatus(context, contractId, new ValueCallback2() {
            @Override
            public void onError(String message) {

                view.showMessage(message);
            }

            @Override
            public void onStart() {

                view.hideLoading();
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {

                // A non-String result would throw ClassCastException at this cast.
                String campusDetail = (String)object;

                view.showCampusDetail(campusDetail);
            }

            @Override
            public void onWarning(String message) {

                view.showCampusWarning(message);
            }
        });
    }

    @Override
    public void loadCampusContracts(Activity context, int contractId) {
        // Takes the same view path as openCampusContract but fetches with
        // queryCampusContractsById. Both end in showCampusDetail with only the String, so the view
        // cannot tell which call produced the detail.
        RemoteApi.queryCampusContractsById(context, contractId, new ValueCallback2() {
            @Override
            public void onError(String message) {

                view.showMessage(message);
            }

            @Override
            public void onStart() {

                view.hideLoading();
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {

                String campusDetail = (String)object;
                view.showCampusDetail(campusDetail);
            }

            @Override
            public void onWarning(String message) {

                view.showCampusWarning(message);
            }
        });
    }

}
