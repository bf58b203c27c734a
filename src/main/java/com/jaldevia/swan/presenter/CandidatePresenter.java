/*
 * Connects a CandidateContract view to two RemoteApi calls keyed by an int id. inviteCandidate
 * calls toRemindCandidateUser and shows the CandidateUserDTO it returns. rejectCandidate calls
 * getClipByCandidateUserId and shows the NewClip it returns. In both, onData and onWarning hide
 * the loading indicator first, while onError only shows a message.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.CandidateContract;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

public class CandidatePresenter extends BasePresenter implements CandidateContract.Presenter {

    private CandidateContract.View view;

    public CandidatePresenter(CandidateContract.View view) {
        this.view = view;
    }

    @Override
    public void inviteCandidate(Activity activity, int id) {
        // onData must deliver a CandidateUserDTO, or the cast below throws.
        RemoteApi.toRemindCandidateUser(activity, id, new ValueCallback2() {
            @Override
            public void onError(String error) {
                // Unlike onData and onWarning, this leaves the loading indicator as it is.
                view.showMessage(error);
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showCandidate((CandidateUserDTO)data);
            }

            @Override
            public void onWarning(String warning) {
                view.hideLoading();
                view.showError(warning);
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void rejectCandidate(Activity activity, int id) {
        // Loads the clip tied to the given candidate user id and passes it to showClipResult.
        RemoteApi.getClipByCandidateUserId(activity, id, new ValueCallback2() {
            @Override
            public void onError(String error) {
                // Leaves the loading indicator as it is, like onError in inviteCandidate.
                view.showMessage(error);
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // onData must deliver a NewClip, or this cast throws.
                view.showClipResult((NewClip)data);
            }

            @Override
            public void onWarning(String warning) {
                view.hideLoading();
                view.showError(warning);
            }

            @Override
            public void onStart() {

            }
        });
    }
}
