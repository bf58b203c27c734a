/*
 * Two server calls share one CompanyIndustryContract view. loadIndustries fetches a list through
 * RemoteApi.getB2bCustomFieldListByOrgSelf, and saveCompanyIndustry saves a company through
 * RemoteApi.saveB2bCompany. Both send hard errors to showMessage and send warnings to
 * showIndustryError after hideLoading. They differ in when loading is hidden on success: the list
 * call hides it in onData, while the save call hides it in onStart.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.CompanyIndustryContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for B2B company industry selection
 */
public class B2bCompanyListPresenter extends BasePresenter implements CompanyIndustryContract.Presenter {

    private CompanyIndustryContract.View view;

    public B2bCompanyListPresenter(CompanyIndustryContract.View view) {
        this.view = view;
    }

    @Override
    public void loadIndustries(Activity context) {
        // Only the Activity is passed, so which list comes back is decided inside RemoteApi and
        // not by any argument here.
        RemoteApi.getB2bCustomFieldListByOrgSelf(context, new ValueCallback2() {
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
                // This is a raw List cast, so the element type is not checked here. A list holding
                // the wrong type fails only when the view reads an item.
                view.showIndustries((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showIndustryError(msg);
            }
        });
    }

    @Override
    public void saveCompanyIndustry(Activity context, B2bCompanyBean group) {
        // The caller's bean is sent as is. The company the server returns comes back through
        // onData, not the object passed in.
        RemoteApi.saveB2bCompany(context, group, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                // For the save, loading is hidden at start, unlike loadIndustries, which waits for
                // onData.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                // The cast is unchecked, so a payload other than a B2bCompanyBean throws
                // ClassCastException.
                view.showCompany((B2bCompanyBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                // Save warnings use the same showIndustryError as the list load, so the view
                // cannot tell which call produced the message.
                view.showIndustryError(msg);
            }
        });
    }
}
