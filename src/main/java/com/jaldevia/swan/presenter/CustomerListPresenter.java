/*
 * Fetches the full B2B product list through RemoteApi.getB2bProductListAll and shows it in the
 * view. onData hides loading and shows the list, onWarning hides loading and opens a message
 * dialog, and onError only shows the message. onStart and onSuccess do nothing.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ProductListContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class CustomerListPresenter extends BasePresenter implements ProductListContract.Presenter{

    private ProductListContract.View view;

    public CustomerListPresenter(ProductListContract.View view){
        this.view = view;
    }

    @Override
    public void loadProductList(Activity context) {
        RemoteApi.getB2bProductListAll(context, new ValueCallback2() {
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
                // Unchecked cast to a raw List; a non-List result from RemoteApi would throw
                // ClassCastException here.
                List products = (List) object;
                view.showProductList(products);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showMessageDialog(message);

            }
        });

    }
}
