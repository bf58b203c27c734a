/*
 * Requests one page of clips for a team code through queryClipFromServer. It hands the list to
 * showClipPage together with the page and pageSize that were asked for. In onData and onWarning
 * the view is updated first and loading is hidden afterwards. onError only shows a message.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipListContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class ListPresenter extends BasePresenter implements ClipListContract.Presenter {

    private ClipListContract.View view;

    public ListPresenter(ClipListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadClipPage(Activity activity, String teamCode, final int page, final int pageSize) {
        RemoteApi.queryClipFromServer(activity, teamCode, page, pageSize, new ValueCallback2(){
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                // page and pageSize are the values requested, not values read from the response.
                view.showClipPage((List)data, page, pageSize);

                view.hideLoading();
            }

            @Override
            public void onError(String error) {
                // Leaves the loading indicator visible, unlike the other two result paths.
                view.showMessage(error);
            }

            @Override
            public void onWarning(String warning) {
                view.showError(warning);
                view.hideLoading();
            }
        });
    }
}
