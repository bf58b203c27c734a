/*
 * Sends an edited company bean to the server through RemoteApi.saveB2bCompany and passes each
 * callback outcome to the B2bCompanyInfoContract view given at construction. Hard errors go to
 * showMessage and warnings go to showCompanyInfoError. onSuccess is empty, so the saved company
 * reaches the screen only through onData.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.B2bCompanyInfoContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for company information editing
 */
public class B2bCompanyDetailPresenter extends BasePresenter implements B2bCompanyInfoContract.Presenter {

    /**
     * Set once in the constructor and read by every anonymous callback below.
     */
    private B2bCompanyInfoContract.View view;

    public B2bCompanyDetailPresenter(B2bCompanyInfoContract.View view) {
        this.view = view;
    }

    @Override
    public void updateCompanyInfo(Activity context, B2bCompanyBean companyBean) {
        RemoteApi.saveB2bCompany(context, companyBean, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                // Loading is hidden when the request reports its start, so onData does not hide it
                // again.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                // The payload is cast without a check, so anything other than a B2bCompanyBean
                // throws ClassCastException here.
                B2bCompanyBean bean = (B2bCompanyBean) data;
                view.showCompanyInfo(bean);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showCompanyInfoError(msg);
            }
        });
    }
}
