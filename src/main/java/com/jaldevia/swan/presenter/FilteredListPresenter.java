/*
 * Forwards a filter request to RemoteApi.queryClipOfMeList and shows the returned list with
 * showFilteredClips. onData and onWarning hide the loading indicator; onError only shows a message
 * and leaves loading as it is.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipFilterContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class FilteredListPresenter extends BasePresenter implements ClipFilterContract.Presenter {

    private ClipFilterContract.View view;

    public FilteredListPresenter(ClipFilterContract.View view) {
        this.view = view;
    }

    @Override
    public void filterClips(Activity activity, boolean excluding, int filterType, String keyword) {
        // No checks are made here, so a null or empty keyword reaches RemoteApi exactly as given.
        RemoteApi.queryClipOfMeList(activity, excluding, filterType, keyword, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // Raw List cast: data that is not a List throws ClassCastException.
                view.showFilteredClips((List)data);
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }

            @Override
            public void onWarning(String warning) {
                view.hideLoading();
                view.showError(warning);
            }
        });
    }
}
