/*
 * Drives a clip detail screen. Each ClipDetailContract action sends the clip to one RemoteApi call
 * and forwards the reply to one view method. Every handler follows the same pattern: onData hides
 * loading and then shows the result, onWarning hides loading and then shows the error, onError
 * shows a message without hiding loading, and onStart does nothing. followClip is the only handler
 * that also uses onSuccess, passing the raw JSONObject to showClipData. Where onData casts to
 * NewClip, any other payload throws ClassCastException.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipDetailContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

import org.json.JSONObject;

public class ClipReviewPresenter extends BasePresenter implements ClipDetailContract.Presenter {

    private ClipDetailContract.View view;

    public ClipReviewPresenter(ClipDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void loadClipDetail(Activity activity, NewClip clip) {
        // Fetches through getClipById and shows the returned NewClip with showClipDetail.
        RemoteApi.getClipById(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipDetail((NewClip)data);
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
    public void likeClip(Activity activity, NewClip clip) {
        // Sends the clip through RemoteApi.deleteClip. The returned data is ignored, and onData
        // swaps the loading indicator for showProgress.
        RemoteApi.deleteClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showProgress();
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
    public void commentClip(Activity activity, NewClip clip) {
        // Sends the clip through completeClip and passes the returned NewClip to showClipLikes.
        RemoteApi.completeClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipLikes((NewClip)data);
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
    public void attachFile(Activity activity, NewClip clip) {
        // Sends the clip through cancelClip and passes the returned NewClip to showClipComments.
        RemoteApi.cancelClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipComments((NewClip)data);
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
    public void inviteMember(Activity activity, NewClip clip) {
        // Sends the clip through declineClip and passes the returned NewClip to showClipMembers.
        RemoteApi.declineClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipMembers((NewClip)data);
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
    public void viewHistory(Activity activity, NewClip clip) {
        // Sends the clip through acceptClip and passes the returned NewClip to showClipHistory.
        RemoteApi.acceptClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipHistory((NewClip)data);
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
    public void tagClip(Activity activity, NewClip clip) {
        // Uses the same saveClip call as followClip but discards the onSuccess result. Only the
        // NewClip from onData reaches the view, through showClipFiles.
        RemoteApi.saveClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showClipFiles((NewClip)data);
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
    public void pinClip(Activity activity, NewClip clip) {
        // Sends the clip through resetCandidateNumber. onData ignores the data and hides both the
        // loading and progress indicators.
        RemoteApi.resetCandidateNumber(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.hideProgress();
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
    public void archiveClip(Activity activity, NewClip clip) {
        // Sends the clip through resetMessageGroupNumber. onData ignores the data and tells the
        // view through onClipClosed.
        RemoteApi.resetMessageGroupNumber(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.onClipClosed();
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
    public void followClip(Activity activity, NewClip clip) {
        // Both result hooks are used: the raw JSONObject goes to showClipData, and the NewClip
        // from onData goes to showClipTags after loading is hidden.
        RemoteApi.saveClip(activity, clip, new ValueCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                view.showClipData((JSONObject) result);
            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // This local shadows the clip parameter, so the view gets the server's reply, not
                // the clip that was sent.
                NewClip clip = (NewClip)data;
                view.showClipTags(clip);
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
