/*
 * Sends a new company to the server and turns each callback into view calls. It shows a loading
 * dialog at the start. It then hides the loading and delivers the returned company, an error
 * message or a warning.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.B2bCustomerContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.utils.LoadingDialogUtil;

/**
 * Saves a new B2B customer and hands the company the server returns to the view.
 */
public class B2bCustomerPresenter extends MvpPresenter implements B2bCustomerContract.Presenter {

    private B2bCustomerContract.View2 view;

    public B2bCustomerPresenter(B2bCustomerContract.View2 view) {
        this.view = view;
    }

    @Override
    public void createCustomer(Context context, B2bCompanyBean company) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        RemoteApi.saveB2bCompany((Activity) context, company, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                LoadingDialogUtil.showLoading(context, "");
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // The data is cast to B2bCompanyBean, so the API must deliver that type to onData.
                view.onCustomerCreated((B2bCompanyBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showWarning(msg);
            }
        });
    }
}
