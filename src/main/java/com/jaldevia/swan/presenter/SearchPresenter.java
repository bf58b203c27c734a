/*
 * loadCompanies sends a string to RemoteApi.getB2bOrgCompanyListByIdAndName and shows the
 * resulting list through showCompanies. Loading is hidden in onStart. Warnings go to
 * showCompaniesError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.B2bCompanyContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for organization search functionality
 */
public class SearchPresenter extends BasePresenter implements B2bCompanyContract.Presenter {

    private B2bCompanyContract.View view;

    public SearchPresenter(B2bCompanyContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCompanies(Activity context, String companyId) {
        // The id is a String and is forwarded unchanged. UserPresenter.searchCompanies makes the
        // same call with a keyword.
        RemoteApi.getB2bOrgCompanyListByIdAndName(context, companyId, new ValueCallback2() {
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
                // This is a raw List cast, so element types are unchecked until the view reads
                // them.
                view.showCompanies((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.showCompaniesError(msg);
            }
        });
    }
}
