/*
 * Maps four ClipContract actions onto RemoteApi clip calls and routes each ValueCallback2 result
 * to the view. openClip goes through saveClip, shareClip through deleteClip, deleteClip through
 * completeClip, and editClip through getClipById. In every handler, onWarning hides loading before
 * showing the error, and onError only shows a message. openClip is the only method that uses
 * onSuccess: it passes the raw JSONObject to showClipData as well as the NewClip from onData.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

import org.json.JSONObject;

public class ClipActionPresenter extends BasePresenter implements ClipContract.Presenter {

    private ClipContract.View view;

    public ClipActionPresenter(ClipContract.View view) {
        this.view = view;
    }

    @Override
    public void openClip(Activity activity, NewClip selectedClip) {
        // Two results can arrive here: onSuccess with a JSONObject and onData with a NewClip.
        // Neither one hides the loading indicator.
        RemoteApi.saveClip(activity, selectedClip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // Throws ClassCastException if the result is not a JSONObject.
                view.showClipData((JSONObject) result);
            }

            @Override
            public void onData(Object data) {
                NewClip clip = (NewClip)data;
                view.showClip(clip);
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

    @Override
    public void shareClip(Activity activity, NewClip selectedClip) {
        // Sends the clip through RemoteApi.deleteClip. The returned data is ignored, and onData
        // only hides loading and dismisses the dialog.
        RemoteApi.deleteClip(activity, selectedClip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.dismissDialog();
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

    @Override
    public void deleteClip(Activity activity, NewClip selectedClip) {
        // Sends the clip through RemoteApi.completeClip and shows the returned NewClip with
        // showEditedClip.
        RemoteApi.completeClip(activity, selectedClip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showEditedClip((NewClip)data);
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

    @Override
    public void editClip(Activity activity, NewClip selectedClip) {
        // Fetches through RemoteApi.getClipById and shows the returned NewClip with
        // showDeletedClip.
        RemoteApi.getClipById(activity, selectedClip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showDeletedClip((NewClip)data);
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
