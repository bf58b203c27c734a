/*
 * Six server calls feed one ManagedCompanyContract view. loadManagedCompanies fetches the user
 * through RemoteApi.getUserInfo, which takes only the callback and no Activity. searchCompanies
 * runs a keyword search. The other four each fetch a company list by an int id, and two of them
 * also pass a date range. Each list lands in its own view method: showCompanies,
 * showPendingCompanies, showClosedCompanies or showArchivedCompanies. Warnings go to
 * showManagerInfoError for the user load and to the shared showManagerError for everything else.
 * Hard errors go to showMessage.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ManagedCompanyContract;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for user details and B2B company management
 */
public class UserPresenter extends BasePresenter implements ManagedCompanyContract.Presenter {

    private ManagedCompanyContract.View view;

    public UserPresenter(ManagedCompanyContract.View view) {
        this.view = view;
    }

    @Override
    public void loadManagedCompanies() {
        // This is the only call here without an Activity; RemoteApi must supply any context
        // itself.
        RemoteApi.getUserInfo(new ValueCallback2() {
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
                // The cast is unchecked, so a payload that is not a ManagedUser throws
                // ClassCastException before showManager runs.
                ManagedUser managedUser = (ManagedUser) data;
                view.showManager(managedUser);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showManagerInfoError(msg);
            }
        });
    }

    @Override
    public void searchCompanies(Activity context, String keyword) {
        // This is the same search call SearchPresenter uses. Unlike the other list calls in this
        // class, it hides loading in onStart, not in onData.
        RemoteApi.getB2bOrgCompanyListByIdAndName(context, keyword, new ValueCallback2() {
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
                view.showManagedCompanies((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.showManagerError(msg);
            }
        });
    }

    @Override
    public void approveCompany(Activity context, int companyId) {
        // The int id goes to RemoteApi.getB2bCompanyList, and the returned list is shown through
        // showCompanies. No approval state is sent from here.
        RemoteApi.getB2bCompanyList(context, companyId, new ValueCallback2() {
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
                // This is a raw List cast; the element types are not checked until the view reads
                // them.
                List list = (List) data;
                view.showCompanies(list);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showManagerError(msg);
            }
        });
    }

    @Override
    public void transferCompany(Activity context, int companyId, String startDate, String endDate) {
        // The start and end dates are plain strings passed without parsing or range checks. The
        // list they select goes to showPendingCompanies.
        RemoteApi.getB2bCompanyListWithDate(context, companyId, startDate, endDate, new ValueCallback2() {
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
                List list = (List) data;
                view.showPendingCompanies(list);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showManagerError(msg);
            }
        });
    }

    @Override
    public void rejectCompany(Activity context, int companyId) {
        // The id goes to RemoteApi.getB2bCompanyListTeam. The returned list is shown as closed
        // companies.
        RemoteApi.getB2bCompanyListTeam(context, companyId, new ValueCallback2() {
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
                List list = (List) data;
                view.showClosedCompanies(list);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showManagerError(msg);
            }
        });
    }

    @Override
    public void reassignCompany(Activity context, int companyId, String startDate, String endDate) {
        // This works like transferCompany, but uses the team variant of the call. The dates are
        // forwarded unparsed, and the result goes to showArchivedCompanies.
        RemoteApi.getB2bCompanyListTeamWithDate(context, companyId, startDate, endDate, new ValueCallback2() {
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
                List list = (List) data;
                view.showArchivedCompanies(list);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                // Warnings from approve, transfer, reject and reassign all end in
                // showManagerError, so the view cannot tell which call failed.
                view.showManagerError(msg);
            }
        });
    }
}
