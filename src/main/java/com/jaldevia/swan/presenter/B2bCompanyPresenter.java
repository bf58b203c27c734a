/*
 * loadCompany posts the given body through RemoteApi.saveB2bCompany and shows the bean the server
 * returns through showCompany. Warnings hide loading and go to showCompanyError, and hard errors
 * go to showMessage. onSuccess is empty, so only onData updates the screen.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.B2bCompanyDetailContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for B2B company detail
 */
public class B2bCompanyPresenter extends BasePresenter implements B2bCompanyDetailContract.Presenter {

    private B2bCompanyDetailContract.View view;

    public B2bCompanyPresenter(B2bCompanyDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCompany(Activity context, B2bCompanyBean body) {
        // The body is sent unchanged; this presenter does not read or check it.
        RemoteApi.saveB2bCompany(context, body, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                // Loading is hidden as soon as the request starts, not when data arrives.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                // The cast is unchecked, so a payload of another type throws ClassCastException
                // before showCompany runs.
                B2bCompanyBean companyBean = (B2bCompanyBean) data;
                view.showCompany(companyBean);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showCompanyError(msg);
            }
        });
    }
}
