/*
 * loadPartners fetches a full company list through RemoteApi.getB2bOrgCompanyListAll and shows it
 * through showPartners. onStart and onSuccess are empty, so loading is hidden only in onData and
 * onWarning. Warnings go to showPartnersError and hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.PartnerContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for department/contact partner functionality
 */
public class DepartmentPresenter extends BasePresenter implements PartnerContract.Presenter {

    private PartnerContract.View view;

    public DepartmentPresenter(PartnerContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPartners(Activity context) {
        // No filter or paging is passed, only the Activity.
        RemoteApi.getB2bOrgCompanyListAll(context, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // This is a raw List cast, so the element types are unchecked until the view reads
                // them.
                view.showPartners((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showPartnersError(msg);
            }
        });
    }
}
