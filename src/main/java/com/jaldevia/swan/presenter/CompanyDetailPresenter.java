/*
 * saveCompany fetches a company by id through RemoteApi.getB2bCompanyDetailById and hands the
 * returned bean to showCompanyEdit. Loading is hidden when the request starts. Warnings go
 * straight to showCompanyEditError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.B2bCompanyEditContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for company edit
 */
public class CompanyDetailPresenter extends BasePresenter implements B2bCompanyEditContract.Presenter {

    private B2bCompanyEditContract.View view;

    public CompanyDetailPresenter(B2bCompanyEditContract.View view) {
        this.view = view;
    }

    @Override
    public void saveCompany(Activity context, Long companyId) {
        // The boxed Long id is passed through unchanged; this presenter does no null check of its
        // own.
        RemoteApi.getB2bCompanyDetailById(context, companyId, new ValueCallback2() {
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
                // The cast is unchecked, so a payload other than a B2bCompanyBean throws
                // ClassCastException.
                view.showCompanyEdit((B2bCompanyBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.showCompanyEditError(msg);
            }
        });
    }
}
