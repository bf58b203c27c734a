/*
 * Requests a B2B product list from RemoteApi and passes the outcome to the view. Only onError,
 * onData and onWarning act; onStart and onSuccess are empty, so the start of a request changes
 * nothing in the view.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ProductContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class ClientListPresenter extends BasePresenter implements ProductContract.Presenter{

    private ProductContract.View view;

    public ClientListPresenter(ProductContract.View view){
        this.view = view;
    }

    @Override
    public void loadProducts(Activity context) {
        RemoteApi.getB2bProductListBySystemLayered(context, new ValueCallback2() {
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

            // Results reach the view only through onData. The object is cast to a raw List without
            // a check, so a non-List result would throw ClassCastException here.
            @Override
            public void onData(Object object) {
                view.hideLoading();
                List products = (List) object;
                view.showProducts(products);

            }

            // A warning hides loading and opens a dialog, while onError only shows the message and
            // leaves loading as it is.
            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showMessageDialog(message);

            }
        });
    }
}
