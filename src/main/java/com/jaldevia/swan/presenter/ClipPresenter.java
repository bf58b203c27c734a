/*
 * Sends a NewClip to the server in one of two ways and shows the clip the server returns.
 * printClip goes through RemoteApi.completeClip and exportClip through RemoteApi.saveClip. Both
 * hide loading and show the returned clip on data, hide loading and show a clip warning on a
 * warning, and only show a message on an error. The two methods differ only in the RemoteApi call
 * and in which view method receives the result.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;
import android.util.Log;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipExportContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

public class ClipPresenter extends BasePresenter implements ClipExportContract.Presenter{

    private ClipExportContract.View2 view;
    public ClipPresenter(ClipExportContract.View2 view){
        this.view = view;
    }

    @Override
    public void printClip(Activity context, NewClip clip) {
        RemoteApi.completeClip(context, clip, new ValueCallback2() {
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
                // This local shadows the printClip parameter, so the view gets the clip delivered
                // by the callback, not the one that was sent.
                NewClip clip = (NewClip) object;
                view.showExportedClipDetail(clip);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showClipWarning(message);

            }
        });
    }

    @Override
    public void exportClip(Activity context, NewClip clipDetail) {

        // Logs the level before the save. clipDetail must not be null, or this line throws
        // NullPointerException.
        Log.i("NewClip level","level = " + clipDetail.getLevel());

        RemoteApi.saveClip(context, clipDetail, new ValueCallback2() {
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
                // As in printClip, the view receives the object delivered by saveClip, not the
                // clipDetail argument.
                NewClip clip = (NewClip) object;
                view.showExportedClip(clip);

            }

            @Override
            public void onWarning(String message) {
                view.hideLoading();
                view.showClipWarning(message);

            }
        });

    }
}
