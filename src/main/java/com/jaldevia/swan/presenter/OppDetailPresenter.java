/*
 * Drives an opportunity detail screen through three RemoteApi calls, each with its own
 * ValueCallback2. loadOpp fetches a ManagedUser that is shown as the opportunity owner.
 * saveOppWithFlag sends an OppBean through saveB2bSimpleOpp and hands back the result with the
 * caller's isMyOpp flag. saveOpp passes an OppBean to getB2bSimpleOpp and shows the returned
 * OppBean. In all three methods errors only show a message and onSuccess is empty.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.OppDetailContract;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.network.RemoteApi;

public class OppDetailPresenter extends BasePresenter implements OppDetailContract.Presenter{

    private OppDetailContract.View2 view;
    public OppDetailPresenter(OppDetailContract.View2 view){
        this.view = view;
    }

    @Override
    public void loadOpp() {
        // Unlike the other two calls here, this one takes no Activity. The result is cast to
        // ManagedUser, and a warning is shown as a load failure.
        RemoteApi.sendGlobalOperation(new ValueCallback2() {
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {
                view.hideLoading();
                ManagedUser mu = (ManagedUser) object;
                view.showOppOwner(mu);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showLoadFailed(message);

            }
        });
    }

    @Override
    public void saveOppWithFlag(final Activity context, OppBean mOpp, final boolean isMyOpp) {
        RemoteApi.saveB2bSimpleOpp(context, mOpp, new ValueCallback2() {
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {
                view.hideLoading();
                OppBean opp = (OppBean) object;
                // isMyOpp is not sent to the server; it is only handed back to the view with the
                // result and with any warning.
                view.showOppWithFlag(opp, isMyOpp);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showOppStatus(message, isMyOpp);

            }
        });

    }

    @Override
    public void saveOpp(final Activity context, final OppBean mOpp) {
        RemoteApi.getB2bSimpleOpp(context, mOpp, new ValueCallback2() {
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onStart() {
                // Unlike the other two methods, this one hides loading when the call starts, so
                // onData and onWarning do not hide it again.
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {
                OppBean opp = (OppBean) object;
                view.showOpp(opp);

            }

            @Override
            public void onWarning(String message) {
                // The flag is fixed at false, since this method has no isMyOpp argument.
                view.showOppStatus(message, false);

            }
        });

    }
}
